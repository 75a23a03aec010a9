/*
 * Lets the user pick a time today, tomorrow or the day after on three linked NumberPickerView
 * wheels. setup must run before the view is built: it sets the title and puts a type-specific
 * "immediate" label at index 0 of todayHours. initTodayHours then appends the rest of today's
 * hours. onValueChange records the selected index of each wheel and reloads the lower wheels
 * whenever a higher wheel changes. On confirm, the three indices become a Unix-seconds timestamp,
 * a display string and the immediate flag, and all three are passed to the callback.
 */
package com.qualanex.runfish.widget.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView

import cn.carbswang.android.numberpickerview.library.NumberPickerView

import com.qualanex.runfish.R

import java.util.Calendar
import java.util.GregorianCalendar

class TaskTimeDialog(private val single: Boolean) : BaseDialogFragment(),
    NumberPickerView.OnValueChangeListener {
    private lateinit var title: String
    private lateinit var dayPicker: NumberPickerView
    private var type: Int? = null
    /**
     * Written by buildDisplayText and read right after it as the callback's third argument.
     */
    private var immediate = true
    private val tag = this::class.java.name
    /**
     * Index 0 holds the type's immediate label, index 1 the current hour, and the entries after
     * that the later hours up to 23.
     */
    private val todayHours = mutableListOf<String>()
    /**
     * Minute options for today. A single empty string is used when no minute applies.
     */
    private lateinit var todayMinutes: MutableList<String>
    private lateinit var hourPicker: NumberPickerView
    private lateinit var minutePicker: NumberPickerView
    private lateinit var titleView: TextView
    private lateinit var confirmView: TextView
    private lateinit var closeView: TextView
    /**
     * Each entry is two digits followed by a unit character; substring(0, 2) elsewhere recovers
     * the number.
     */
    private val hours: List<String> = (0..23).map { String.format("%02d时", it) }
    /**
     * Holds 55 entries, so index i stands for minute i + 1; for example, index 0 is "01".
     */
    private val minutes: List<String> = (1..55).map { String.format("%02d分", it) }

    private var callback: ResultListener? = null

    /**
     * Stays at -1 until initTodayHours resets all three indices to 0.
     */
    private var dayIndex = -1
    private var hourIndex = -1
    private var minuteIndex = -1

    /**
     * Only types 1 to 5 set a title and an immediate label. initView reads title, so this call has
     * to come before the view is created.
     */
    fun setup(type: Int, callback: ResultListener?) {
        this.callback = callback
        this.type = type
        when (type) {
            1 -> {
                title = "请选择取货时间"
                todayHours.add("立即取货")
            }
            2 -> {
                title = "请选择发货时间"
                todayHours.add("立即发货")
            }
            3 -> {
                title = "请选择购买时间"
                todayHours.add("立即购买")
            }
            4 -> {
                title = "请选择排队时间"
                todayHours.add("立即排队")
            }
            5 -> {
                title = "请选择前往时间"
                todayHours.add("立即前往")
            }
        }
    }

    /**
     * single chooses which of the two layouts is inflated.
     */
    override fun getLayoutId() =
        if (single) R.layout.dialog_task_time_signel_new else R.layout.dialog_task_time_new


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initTodayHours()
    }

    /**
     * Today's hours run from the current hour to 23.
     */
    private fun initTodayHours() {
        val hour = (GregorianCalendar.getInstance() as GregorianCalendar).get(Calendar.HOUR_OF_DAY)
        // Example: at 14:xx, hours 14 to 23 are appended after the label, giving 11 entries.
        todayHours.addAll((hour..23).map { String.format("%02d时", it) })
        dayIndex = 0
        hourIndex = 0
        minuteIndex = 0
        // The minute wheel starts with one blank entry because hour index 0 is the immediate
        // option.
        todayMinutes = mutableListOf("")
        setPickerValues(hourPicker, todayHours)
        setPickerValues(minutePicker, todayMinutes)
    }

    /**
     * Called only when today's current-hour entry (hourIndex 1) is chosen.
     */
    private fun refreshTodayMinutes() {
        val minute = (GregorianCalendar.getInstance() as GregorianCalendar).get(Calendar.MINUTE)
        todayMinutes.clear()
        // Example: at minute 20 the list becomes 20..55, which is 36 entries. Before minute 5 it
        // holds all of 1..55, and after minute 45 it is a single blank entry.
        if (minute < 5) {
            todayMinutes.addAll((1..55).map { String.format("%02d分", it) })
        } else if (minute in 5..45) {
            todayMinutes.addAll((minute..55).map { String.format("%02d分", it) })
        } else if (minute > 45) {
            todayMinutes = mutableListOf("")
        }
    }


    override fun initView(view: View) {
        titleView = view.findViewById(R.id.tvDialogTitle)
        confirmView = view.findViewById(R.id.tvDialogConfirm)
        closeView = view.findViewById(R.id.ivDialogClose)
        dayPicker = view.findViewById(R.id.npvDay)
        hourPicker = view.findViewById(R.id.nvHours)
        minutePicker = view.findViewById(R.id.npvMinutes)
        dayPicker.setOnValueChangedListener(this)
        hourPicker.setOnValueChangedListener(this)
        minutePicker.setOnValueChangedListener(this)
        // title must already have been set by setup.
        titleView.text = title
        closeView.setOnClickListener {
            dialog?.cancel()
        }
        confirmView.setOnClickListener {
            // Kotlin evaluates arguments left to right, so immediate is read only after
            // buildDisplayText has updated it.
            callback?.onResult(
                computeTimestamp(),
                buildDisplayText(),
                immediate
            )
            dialog!!.cancel()
        }
    }


    private fun buildDisplayText(): String {
        immediate = false
        if (dayIndex == 0) {
            // Index 0 for today is the immediate option, so its label is returned as it stands.
            if (hourIndex == 0) {
                immediate = true
                return todayHours[hourIndex]
            }
            var hour = ""
            var minute = ""
            // For the current hour the minutes come from todayMinutes, and a blank entry is shown
            // as 55.
            if (hourIndex == 1) {
                minute = todayMinutes[minuteIndex]
                if (minute.isEmpty()) {
                    minute = "55"
                }else{
                    minute = minute.substring(0,2)
                }
                hour = todayHours[hourIndex].substring(0, 2)
            } else {
                hour = todayHours[hourIndex].substring(0, 2)
                minute = minutes[minuteIndex].substring(0, 2)
            }
            return "今天 $hour:$minute"
        }
        if (dayIndex == 1) {
            val hour = hours[hourIndex].substring(0, 2)
            val minute = minutes[minuteIndex].substring(0, 2)
            return "明天 $hour:$minute"
        }
        // Reached when dayIndex is 2, the day after tomorrow.
        val hour = hours[hourIndex].substring(0, 2)
        val minute = minutes[minuteIndex].substring(0, 2)
        return "后天 $hour:$minute"
    }


    /**
     * A day change resets the hour and minute indices to 0 and reloads both wheels. An hour change
     * resets only the minute index and reloads the minute wheel.
     */
    override fun onValueChange(picker: NumberPickerView?, oldVal: Int, newVal: Int) {
        if (picker == dayPicker) {
            dayIndex = newVal
            hourIndex = 0
            minuteIndex = 0
            when (newVal) {
                0 -> {//today
                    // The hour wheel goes back to index 0, the immediate option, so today's
                    // minutes shrink to the blank entry.
                    todayMinutes = mutableListOf("")
                    setPickerValues(hourPicker, todayHours)
                    setPickerValues(minutePicker, todayMinutes)
                }
                1 -> {//tomorrow
                    setPickerValues(hourPicker, hours)
                    setPickerValues(minutePicker, minutes)
                }
                else -> {//back of tomorrow
                    setPickerValues(hourPicker, hours)
                    setPickerValues(minutePicker, minutes)
                }
            }
        } else if (picker == hourPicker) {
            hourIndex = newVal
            minuteIndex = 0
            if (dayIndex == 0) {
                if (newVal == 0) {
                    todayMinutes = mutableListOf("")
                    setPickerValues(minutePicker, todayMinutes)
                } else if (newVal == 1) {
                    refreshTodayMinutes()
                    setPickerValues(minutePicker, todayMinutes)
                } else {
                    setPickerValues(minutePicker, minutes)
                }
            } else {
                setPickerValues(minutePicker, minutes)
            }
        } else if (picker == minutePicker) {
            minuteIndex = newVal
        }
    }

    private fun setPickerValues(view: NumberPickerView, list: List<String>) {
        view.refreshByNewDisplayedValues(list.toTypedArray())
        // Sets the wheel's range to match the new list, which runs from 0 to size - 1.
        view.maxValue = list.size - 1
    }

    /**
     * Starts from the current time with seconds set to 0. For the immediate option nothing else
     * changes. For the current hour with a blank minute, the current minute is kept.
     */
    private fun computeTimestamp(): Int {
        val instance = Calendar.getInstance()
        instance.set(Calendar.SECOND, 0)
        if (dayIndex == 0) {
            if (hourIndex > 1) {
                val hour = todayHours[hourIndex].substring(0, 2)
                instance.set(Calendar.HOUR_OF_DAY, hour.toInt())
            }
            if (hourIndex == 1) {
                val minute = todayMinutes[minuteIndex]
                if (minute.isNotEmpty()) {
                    instance.set(Calendar.MINUTE, minute.substring(0, 2).toInt())
                }
            } else if (hourIndex > 1) {
                val minute = minutes[minuteIndex].substring(0, 2)
                instance.set(Calendar.MINUTE, minute.toInt())
            }
        } else {
            // With the default lenient Calendar, a day-of-year past the end of the year rolls into
            // the next year.
            instance.set(Calendar.DAY_OF_YEAR, instance.get(Calendar.DAY_OF_YEAR) + dayIndex)
            val hour = hours[hourIndex].substring(0, 2)
            instance.set(Calendar.HOUR_OF_DAY, hour.toInt())
            val minute = minutes[minuteIndex].substring(0, 2)
            instance.set(Calendar.MINUTE, minute.toInt())
        }
        // Milliseconds are divided down to epoch seconds; for example, 1700000000000 becomes
        // 1700000000.
        return (instance.timeInMillis / 1000).toInt()
    }

    private var viewCache111: HashMap<Any, Any>? = null


    override fun clearViewCache() {
        viewCache111?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the view cache each time the view is destroyed.
        clearViewCache()
    }

}
