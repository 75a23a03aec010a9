package com.qualanex.runfish.image

/**
 * 本地持久化存储的公共 Key 定义
 */
class PrefKeys {
    companion object {
        /**
         * Preference keys used by the accessors in AppUtils2.
         */
        val phone = "phone"
        val token = "token"
        val user = "user"
        val searchTags = "search_tags"
        val userId = "userid"
    }
}
