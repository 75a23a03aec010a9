/*
 * Wraps a status and an event, given either as an int or as any object, in an EventFilterBean and
 * posts it on the default EventBus, where subscribers to that bean type receive it.
 */
package com.qualanex.runfish.image;

import com.qualanex.runfish.bean.EventFilterBean;
import com.qualanex.runfish.bean.EventStatus;

import org.greenrobot.eventbus.EventBus;

/**
 * 事件分发
 *
 */

public class EventPoster {
    public static void post(EventStatus eventStatus, int event) {
        EventBus.getDefault().post(new EventFilterBean(eventStatus, event));
    }
    public static void post(EventStatus eventStatus, Object event) {
        EventBus.getDefault().post(new EventFilterBean(eventStatus, event));
    }
}
