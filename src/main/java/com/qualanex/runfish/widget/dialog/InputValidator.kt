/*
 * Declares an input validator returning an optional result, plus a reset hook.
 */
package com.qualanex.runfish.widget.dialog

interface InputValidator {
    fun validate(input: String): ValidationResult?

    // 确认并关闭对话框后调用
    fun reset()

    open class ValidationResult {

        // 通过校验
        var isValid = false
            private set

    }
}
