/*
 * Copies a list into a new mutable ArrayList, keeping element order.
 */
package com.solrebex.toolslibrary.utils.extensions

fun <T> List<T>.toArrayList(): ArrayList<T> {
    return ArrayList<T>().also { list ->
        forEach {
            list.add(it)
        }
    }
}
