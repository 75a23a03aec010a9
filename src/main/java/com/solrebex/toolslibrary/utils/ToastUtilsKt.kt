@file:JvmName("ToastUtilsKt")

package com.solrebex.toolslibrary.utils

import com.a.a.g

fun showToast(text:String?){
    g.a(text)
}
/**
 * Without this name, the receiver-style function would clash in bytecode with showToast(String?).
 */
@JvmName("showToastOnString")
fun String.showToast() = showToast(this)
fun String.toast(){
    showToast(this)
}
fun showToastExt(text: String?) = showToast(text)
/**
 * Returns its receiver, so the call can sit inside an expression.
 */
fun Any.retrunToast(text:String?): Any{
    g.a(text)
    return this
}
