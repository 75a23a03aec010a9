/*
 * Immutable record of an address split into province, city, county and town names with their
 * codes, plus detail, coordinates, recipient and phones.
 */
package com.qualanex.runfish.bean

/**
 * Every field is non-null, so each value must be given at construction.
 */
data class DiscernBean(
    val area: String, //区 -
    val city: String, //市 -
    val city_code: String,
    val county: String, //县 -
    val county_code: String,
    val detail: String, //详细地址 -
    val lat: Double, //纬度 -
    val lng: Double, //经度 -
    val log_id: Long,
    val name: String,
    val person: String, //收货人 -
    val phone: String,
    val phonenum: String, //电话 -
    val place: String,
    val province: String, //省 -
    val province_code: String,
    val text: String,
    val town: String,
    val town_code: String
)
