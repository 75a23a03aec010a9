package com.qualanex.runfish.bean

/**
 * An EventBus event: what happened (type) and its value.
 */
class EventFilterBean(@JvmField val type: EventStatus, @JvmField val value: Any?)
