/*
 * Holds an optional Userinfo and download_url; both are mutable and nullable.
 */
package com.qualanex.runfish.bean

data class UserParent(var userinfo: Userinfo? = null, var download_url: String? = "")
