/*
 * Wraps a single required url string from an upload result.
 */
package com.qualanex.runfish.bean

data class Upload(val url: String)
