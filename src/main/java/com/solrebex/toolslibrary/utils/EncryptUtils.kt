package com.solrebex.toolslibrary.utils

import java.security.MessageDigest

object EncryptUtils {
    /**
     * The MD5 of the UTF-8 bytes of [data] as 32 upper-case hex digits.
     */
    @JvmStatic
    fun encryptMD5ToString(data: String): String {
        return MessageDigest.getInstance("MD5").digest(data.toByteArray())
            .joinToString("") { "%02X".format(it) }
    }
}
