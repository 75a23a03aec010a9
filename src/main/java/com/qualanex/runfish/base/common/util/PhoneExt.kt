/*
 * Masks characters four to seven with asterisks when the string has at least 11 characters.
 */
package com.qualanex.runfish.base.common.util

fun String.maskPhone() : String{
    if (this.length<11){
        return this
    }
    return replaceRange(3,7,"****")
}
