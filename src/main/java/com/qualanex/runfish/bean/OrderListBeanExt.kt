package com.qualanex.runfish.bean

/**
 * The order's fees as a pre-order, the "Bean" that FeeDetailActivity shows.
 */
fun OrderListBean.cover(): ResPreOrder = ResPreOrder(
    coupon_id = coupon_id.toString(),
    coupon_money = coupon_money,
    createtime = createtime,
    deliver_fee = deliver_fee,
    distance = distance.toString(),
    firstAddress = first_address,
    good_price = good_price.toDoubleOrNull() ?: 0.0,
    goods_type = goods_type,
    lastAddress = last_address,
    lat = lat,
    lng = lng,
    money = money,
    no = no,
    remark = remark,
    pay_rider_fee = pay_rider_fee.toDoubleOrNull() ?: 0.0,
    service_fee = service_fee,
    spend_time = spend_time,
    start_time = start_time.toString(),
    status = status,
    type = type.toString(),
    arrive_time = expect_pickup_time ?: start_time_text,
    user_id = 0
)
