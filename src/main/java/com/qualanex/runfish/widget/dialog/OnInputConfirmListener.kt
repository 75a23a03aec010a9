package com.qualanex.runfish.widget.dialog

/** An InputValidator written as check-then-confirm: checkInput validates, onConfirm runs once the dialog has closed. */
interface OnInputConfirmListener : InputValidator {
    fun onConfirm()

    fun checkInput(input: String): CheckResult?

    override fun validate(input: String): InputValidator.ValidationResult? = checkInput(input)

    override fun reset() = onConfirm()

    class CheckResult : InputValidator.ValidationResult()
}
