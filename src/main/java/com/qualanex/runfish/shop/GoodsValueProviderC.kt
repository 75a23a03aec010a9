/*
 * Returns the value it receives untouched; getValue(0) is 0 and getValue(-4) is -4.
 */
package com.qualanex.runfish.shop

private fun getValue(value: Int): Int = value
