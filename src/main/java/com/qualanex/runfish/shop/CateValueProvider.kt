/*
 * Returns its Int argument unchanged, so getValue(5) yields 5.
 */
package com.qualanex.runfish.shop

private fun getValue(value: Int): Int = value
