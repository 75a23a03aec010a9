/*
 * Tracks live activities in a stack held by the companion object, so callers can finish all of
 * them or only a chosen subset. The stack is created on the first pushActivity, so calls made
 * before any push return without doing anything. Callers push an activity when it starts and pop
 * it when it closes. finishAllActivities finishes every entry that is not already finishing and
 * then empties the stack.
 */
package com.solrebex.toolslibrary.utils

import android.app.Activity
import java.util.Stack

class ActivityStackManager private constructor() {
    
    companion object {
        private var instance: ActivityStackManager? = null
        private var activityStack: Stack<Activity>? = null

        fun getInstance(): ActivityStackManager {
            if (instance == null) {
                instance = ActivityStackManager()
            }
            return instance!!
        }
    }
    fun pushActivity(activity: Activity) {
        if (activityStack == null) {
            activityStack = Stack()
        }
        activityStack!!.add(activity)
    }
    fun popActivity(activity: Activity?) {
        if (activityStack==null)
            return
        activity?.let {
            activityStack!!.remove(it)
        }
        LogUtils.d("ActivityManager", "close ${activity?.javaClass?.name}  left activity size ${activityStack?.size}")
    }

    fun finishAllActivities() {
        if (activityStack==null)return
        activityStack!!.forEach {
            if (it != null && !it.isFinishing){
                it.finish()
            }
        }
        activityStack!!.clear()
    }
    /**
     * A null predicate finishes every entry that is not already finishing, but unlike
     * finishAllActivities it leaves the stack uncleared.
     */
    fun finishActivitiesIf(predicate: ((Activity) -> Boolean)?) {
        if (activityStack==null)return
        activityStack!!.forEach {
            if (it != null && !it.isFinishing){
                if (predicate == null)
                    it.finish()
                else{
                    if (predicate.invoke(it))
                        it.finish()
                }
            }
        }
    }
    
}
