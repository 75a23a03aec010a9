/*
 * Mutable activity record whose fields all have defaults, so it builds with no arguments;
 * goodstype and useraddress hold nested beans.
 */
package com.qualanex.runfish.bean

data class ActivityBean(
    var activity_img: String = "",
    var activity_name: String = "",
    var address_id: Int = 0,
    var createtime: Int = 0,
    var deletetime: Any? = null,
    var goodstype: TaskTypeBean = TaskTypeBean(),
    var id: Int = 0,
    var num: Int = 0,
    var switch: Int = 0,
    var type_id: Int = 0,
    var updatetime: Int = 0,
    var useraddress: AddressBean = AddressBean(),
    var weigh: Int = 0
)
