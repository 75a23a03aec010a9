/*
 * Holds one address recognition result: each region level's name paired with its code, plus
 * person, phone number, street detail, source text and a Long log_id.
 */
package com.qualanex.runfish.bean

data class Discern(
    val city: String,
    val city_code: String,
    val county: String,
    val county_code: String,
    val detail: String,
    val log_id: Long,
    val person: String,
    val phonenum: String,
    val province: String,
    val province_code: String,
    val text: String,
    val town: String,
    val town_code: String
)
