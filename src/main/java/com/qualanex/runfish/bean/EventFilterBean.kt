package com.qualanex.runfish.bean

/**
 * An EventBus event: what happened (type) and its value.
 */
class EventFilterBean(val type: EventStatus, val value: Any?)
