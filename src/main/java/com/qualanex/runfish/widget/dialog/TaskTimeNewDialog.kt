/*
 * Lets the user pick a start time for today, tomorrow or the day after from three linked pickers,
 * then reports it through ResultListener. The result comes as epoch seconds, display text and an
 * immediate flag. setData must run first: it sets the title and puts the immediate label at index
 * 0 of todayHours. initTimeOptions then appends the hours from the current one to 23, so for today
 * hour index 0 means immediate, 1 the current hour and anything higher a later hour. onValueChange
 * keeps dayIndex, hourIndex and minuteIndex in step with the pickers and swaps their lists, and
 * the confirm button turns those indices into the result with computeTimestamp and buildTimeText.
 */
package com.qualanex.runfish.widget.dialog

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import cn.carbswang.android.numberpickerview.library.NumberPickerView
import com.qualanex.runfish.R
import java.util.Calendar
import java.util.GregorianCalendar

/**
 * 任务开始时间选择对话框
 */
class TaskTimeNewDialog(private val singleLayout: Boolean) : BaseDialogFragment(), NumberPickerView.OnValueChangeListener {

    private var callback : ResultListener? = null

    private var type: Int ? = null
    //视图
    private lateinit var titleView : TextView
    private lateinit var closeView : TextView
    private lateinit var confirmView : TextView
    private lateinit var dayPicker : NumberPickerView
    private lateinit var hourPicker : NumberPickerView
    private lateinit var minutePicker : NumberPickerView
    //标题
    private lateinit var titleText : String

    private var cache : HashMap<*, *>? = null

    private val className = TaskTimeNewDialog::class.java.name

    override fun getLayoutId(): Int = if (singleLayout) R.layout.dialog_task_time_signel_new else R.layout.dialog_task_time_new

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initTimeOptions()
    }

    /**
     * 初始化时间选项datas
     */
    private val todayHours : MutableList<String> = mutableListOf()
    /**
     * Each entry starts with a two-digit number, so substring(0, 2) elsewhere recovers it; minutes
     * run 01 to 55, giving 55 entries.
     */
    private val hours : List<String> = (0..23).map { "%02d时".format(it) }
    private val minutes : List<String> = (1..55).map { "%02d分".format(it) }
    private lateinit var todayMinutes : MutableList<String>
    /**
     * Uses the pickers bound in initView and starts on today with every index at 0, so the hour
     * picker opens on the immediate label and the minute picker shows one empty entry.
     */
    private fun initTimeOptions() {
        val calendar = GregorianCalendar.getInstance() as GregorianCalendar
        val hour : Int = calendar.get(Calendar.HOUR_OF_DAY)
        todayHours.addAll((hour..23).map { "%02d时".format(it) })

        dayIndex = 0
        hourIndex = 0
        minuteIndex = 0
        todayMinutes = mutableListOf("")
        setPickerValues(hourPicker, todayHours)
        setPickerValues(minutePicker, todayMinutes)
    }

    /**
     * 更新当前可选分钟数
     */
    private fun refreshTodayMinutes() {
        val calendar = GregorianCalendar.getInstance() as GregorianCalendar
        val minute : Int = calendar.get(Calendar.MINUTE)
        todayMinutes.clear()
        // Offers only minutes still ahead in the current hour: at minute 20 the list is 20分 to 55分
        // (36 entries), below 5 it is the full 01 to 55, and past 45 it becomes a single empty
        // entry, which computeTimestamp treats as keep the current minute.
        if(minute < 5) {
            val a = 1..55
            todayMinutes.addAll(a.map { "%02d分".format(it) })
        }else {
            if(5 <= minute && 45 >= minute)
                todayMinutes.addAll((minute..55).map { "%02d分".format(it) })
            else if(minute > 45)
                todayMinutes = mutableListOf("")
        }
    }

    /**
     * 初始化视图组件
     */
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

        titleView.text = titleText
        closeView.setOnClickListener { dialog?.cancel() }
        confirmView.setOnClickListener {
            // Kotlin evaluates arguments left to right, so immediate is read after buildTimeText
            // has set it for this selection.
            callback?.onResult(computeTimestamp(), buildTimeText(), immediate)
            dialog!!.cancel()
        }
    }

    //选择选着字符串
    private var immediate : Boolean = true
    /**
     * immediate is reset on each call and set true only for today's index-0 label; for example
     * todayHours[2] = "15时" with minutes[9] = "10分" gives "今天 15:10", and the current hour with
     * its empty minute entry shows 55 as the minute.
     */
    private fun buildTimeText() : String {
        immediate = false
        return if(dayIndex == 0) {
            val sb = StringBuilder()
            when(hourIndex) {
                0 -> {
                    sb.append(todayHours[hourIndex])
                    immediate = true
                }
                1 -> {
                    val minutes = todayMinutes[minuteIndex]
                    val minuteStr = if (minutes.isEmpty()) "55" else minutes.substring(0, 2)
                    val hourStr = todayHours[hourIndex].substring(0, 2)
                    sb.append("今天 $hourStr:$minuteStr")
                }
                else -> {
                    val hourStr = todayHours[hourIndex].substring(0, 2)
                    val minuteStr = minutes[minuteIndex].substring(0, 2)
                    sb.append("今天 $hourStr:$minuteStr")
                }
            }
            sb.toString()
        }else if(dayIndex == 1) {
            val hourStr = hours[hourIndex].substring(0, 2)
            val minuteStr = minutes[minuteIndex].substring(0, 2)
            "明天 $hourStr:$minuteStr"
        }else {
            val hourStr = hours[hourIndex].substring(0, 2)
            val minuteStr = minutes[minuteIndex].substring(0, 2)
            "后天 $hourStr:$minuteStr"
        }
    }
    /**
     * Picker positions used directly as list indices; they stay -1 until initTimeOptions sets them
     * to 0.
     */
    private var dayIndex : Int = -1
    private var hourIndex : Int = -1
    private var minuteIndex : Int = -1
    /**
     * A change on an earlier picker resets the later indices to 0 and reloads the later pickers,
     * so a stored index never points past the list it is later used with; only today needs its own
     * hour and minute lists.
     */
    override fun onValueChange(picker: NumberPickerView?, oldVal: Int, newVal: Int) {
        Log.d("qiaotongtianxia", "onValueChange() oldVal = $oldVal, newVal=$newVal")
        if(picker == dayPicker) {
            dayIndex = newVal
            hourIndex = 0
            minuteIndex = 0
            if(newVal == 0) {
                todayMinutes = mutableListOf("")
                setPickerValues(hourPicker, todayHours)
                setPickerValues(minutePicker, todayMinutes)
            }else if(newVal == 1) {
                setPickerValues(hourPicker, hours)
                setPickerValues(minutePicker, minutes)
            } else {
                setPickerValues(hourPicker, hours)
                setPickerValues(minutePicker, minutes)
            }
        }else if(picker == hourPicker) {
            hourIndex = newVal
            minuteIndex = 0
            if(dayIndex == 0) {
                if(newVal == 0) {
                    todayMinutes = mutableListOf("")
                    setPickerValues(minutePicker, todayMinutes)
                }else if(newVal == 1) {
                    // The current hour offers only the minutes not yet passed.
                    refreshTodayMinutes()
                    setPickerValues(minutePicker, todayMinutes)
                }else {
                    setPickerValues(minutePicker, minutes)
                }
            }else if(dayIndex == 1) {
                setPickerValues(minutePicker, minutes)
            }else {
                setPickerValues(minutePicker, minutes)
            }
        }else if(picker == minutePicker) {
            minuteIndex = newVal
        }
    }

    /**
     * The max is set to size - 1 so the positions reported to onValueChange stay within the
     * indices of list.
     */
    private fun setPickerValues(picker: NumberPickerView, list : List<String>) {
        picker.refreshByNewDisplayedValues(list.toTypedArray())
        picker.setMaxValue(list.size - 1)
    }

    /**
     * 选择时间戳
     */
    private fun computeTimestamp() : Int {
        //应该是选择时间内的时间所以秒数为零
        val calendar = Calendar.getInstance()
        // Starts from the current time with seconds zeroed and overrides only what was chosen:
        // today at index 0 keeps the current hour and minute, index 1 sets just the minute (or
        // keeps the current one for the empty entry), and later hours set both.
        calendar.set(Calendar.SECOND, 0)
        if(dayIndex == 0) {//如果是今天
            if(hourIndex > 1) //如果小时索引大于1说明选的是之后的小时,才需要设置小时
                calendar.set(Calendar.HOUR_OF_DAY, todayHours[hourIndex].substring(0, 2).toInt())
            if(hourIndex == 1) {//如果是这个小时内则判断所选分钟是否为空
                val minuteStr = todayMinutes[minuteIndex]
                if(minuteStr.isNotEmpty())
                    calendar.set(Calendar.MINUTE, minuteStr.substring(0, 2).toInt())
            }else if(hourIndex > 1) //只有大于第二个时间并且滚动到第二个时间索引以上才设置分钟
                calendar.set(Calendar.MINUTE, minutes[minuteIndex].substring(0, 2).toInt())
        }else { //其他日期只要在天数上加上所选天数即可
            // A default Calendar is lenient, so adding the day offset past the last day of the
            // year rolls over into the next year.
            calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + dayIndex)
            calendar.set(Calendar.HOUR_OF_DAY, hours[hourIndex].substring(0, 2).toInt())
            calendar.set(Calendar.MINUTE, minutes[minuteIndex].substring(0, 2).toInt())
        }
        // Whole seconds since the epoch, narrowed to Int.
        return (calendar.timeInMillis / 1000).toInt()
    }

    /**
     * 设置数据回调
     */
    fun setData(type: Int , callback : ResultListener?) {
        this.callback = callback
        this.type = type
        // Only types 1 to 5 assign titleText, which initView reads, and each call appends another
        // label to todayHours, so this must be called once and before the view is created for the
        // label to sit at index 0.
        when(type) {
            1  -> {
                titleText = "请选择取货时间"
                todayHours.add("立即取货")
            }
            2 -> {
                titleText = "请选择发货时间"
                todayHours.add("立即发货")
            }
            3 -> {
                titleText = "请选择购买时间"
                todayHours.add("立即购买")
            }
            4 -> {
                titleText = "请选择排队时间"
                todayHours.add("立即排队")
            }
            5 -> {
                titleText = "请选择前往时间"
                todayHours.add("立即前往")
            }
        }
    }

    /**
     * 清除缓存
     */
    override fun clearViewCache() {
        cache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
