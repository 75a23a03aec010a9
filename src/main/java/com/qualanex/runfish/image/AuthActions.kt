/*
 * Holds action-name string constants in a companion object, one public and three private.
 */
package com.qualanex.runfish.image

class AuthActions {
    companion object {
        val register = "register"
        private val bind = "bind"// 绑定
        private val changeMobile = "changemobile"// 修改手机号
        private val resetPwd = "resetpwd"// 重置密码
    }
}
