package com.qualanex.runfish.image

/**
 * 本地持久化存储的公共 Key 定义
 */
class PrefKeys {
    companion object {
        /**
         * Preference keys used by the top-level accessors in AppUtils2; user stays private.
         */
        val phone = "phone"
        val token = "token"
        private val user = "user"
        val searchTags = "search_tags"
        val userId = "userid"
    }
}
