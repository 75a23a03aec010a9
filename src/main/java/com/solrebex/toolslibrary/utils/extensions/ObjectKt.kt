/*
 * Converts any value to its string, turning null into an empty string.
 */
package com.solrebex.toolslibrary.utils.extensions

fun Any?.toStringOrEmpty(): String {
    return this?.toString() ?: ""
}
