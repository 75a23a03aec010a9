package com.qualanex.runfish.bean

/**
 * Declaration order fixes each constant's ordinal and values() order; appending new constants
 * keeps existing ordinals unchanged.
 */
enum class EventStatus {

    //登录状态
    LOGIN,

    //登出状态
    LOGINOUT,

    //tabbar 改变
    TAB_CHANGE,

    //微信支付
    WEIXIN_PAY,

    //微信登录
    WEIXIN_LOGIN,

    //微信分享
    WEIXIN_SHARE,

    //推送消息
    PUSH_MSG,

    //消息数量改变
    MSG_COUNT_CHANGE,

    //群提醒
    GROUP_NOTIFY,

    //群自定义消息
    GROUP_CUSTOMMSG,

    //订单改变
    ORDER_ChANGE,

    //订单删除
    ORDER_ChANGE_DELETE,

    //订单添加
    ORDER_ChANGE_ADD
}
