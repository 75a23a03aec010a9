/*
 * Holds one application record with its applicant, shop name, image paths, status with text, and
 * creation and update times.
 */
package com.qualanex.runfish.bean

data class ApplyInfo(
        val back_image: String,
        val createtime: Int,
        val front_image: String,
        val id: Int,
        val license_image: String,
        val mobile: String,
        val name: String,
        val shop_name: String,
        val status: Int,
        val status_text: String,
        val updatetime: Int,
        val user_id: Int
)
