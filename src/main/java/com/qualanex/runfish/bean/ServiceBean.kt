/*
 * Holds three service text fields, all defaulting to empty strings.
 */
package com.qualanex.runfish.bean

data class ServiceBean(
    var online_customer_service_url: String = "",
    var tel: String = "",
    val kefu_service_date: String = ""
)
