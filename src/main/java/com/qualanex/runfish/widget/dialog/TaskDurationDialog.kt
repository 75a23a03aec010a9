/*
 * Lets the user pick a task duration from three NumberPickerViews and reports it through a
 * ResultListener. The dialog receives each picker's value changes and records the new value for
 * that picker. onViewCreated zeroes those selections and loads the day, hour and minute string
 * arrays. On confirm it turns the hour and minute selections into a minute count and a label built
 * from the arrays, passes both with false to the callback, and cancels the dialog.
 */
package com.qualanex.runfish.widget.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.carbswang.android.numberpickerview.library.NumberPickerView
import com.qualanex.runfish.R

class TaskDurationDialog : BaseDialogFragment(), NumberPickerView.OnValueChangeListener {


    private lateinit var tvDialogConfirm: TextView

    private lateinit var ivDialogClose: ImageView

    private lateinit var npvDay: NumberPickerView

    private lateinit var npvHours: NumberPickerView

    private lateinit var npvMinutes: NumberPickerView

    private lateinit var dayNames: Array<String>

    private lateinit var arrHour: Array<String>

    private lateinit var arrMinute: Array<String>

    private var callback: ResultListener? = null

    fun setCallback(callback: ResultListener?) {
        this.callback = callback
    }

    private val TAG = TaskDurationDialog::class.java.name

    /**
     * Hold picker values that are used as array indexes; they stay -1 until onViewCreated sets
     * them to 0.
     */
    private var selectedDay = -1

    private var selectedHour = -1

    private var selectedMinute = -1

    override fun getLayoutId(): Int {
        return R.layout.dialog_task_queue
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With all selections at 0, confirming without touching a picker gives 60 minutes and the
        // label arrHour[0] alone.
        selectedDay = 0
        selectedHour = 0
        selectedMinute = 0
        dayNames = resources.getStringArray(R.array.QueueDay)
        arrHour = resources.getStringArray(R.array.QueueHour)
        arrMinute = resources.getStringArray(R.array.QueueMinute)
    }

    override fun initView(view: View) {
        tvDialogConfirm = view.findViewById(R.id.tvDialogConfirm)
        ivDialogClose = view.findViewById(R.id.ivDialogClose)
        npvDay = view.findViewById(R.id.npvDay)
        npvHours = view.findViewById(R.id.nvHours)
        npvMinutes = view.findViewById(R.id.npvMinutes)
        npvDay.setOnValueChangedListener(this)
        npvHours.setOnValueChangedListener(this)
        npvMinutes.setOnValueChangedListener(this)
        ivDialogClose.setOnClickListener {
            dialog?.cancel()
        }
        tvDialogConfirm.setOnClickListener {
            callback?.onResult(computeDurationMinutes(), buildDurationText(), false)
            dialog!!.cancel()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Identifies the sender by comparing it with the three bound pickers; a picker that matches
     * none of them changes nothing.
     */
    override fun onValueChange(picker: NumberPickerView?, oldVal: Int, newVal: Int) {
        if (picker == npvDay) {
            selectedDay = newVal
        } else if (picker == npvHours) {
            selectedHour = newVal
        } else if (picker == npvMinutes) {
            selectedMinute = newVal
        }
    }

    /**
     * Appends the minute label only when a non-zero minute is chosen: hour 2 with minute 1 gives
     * arrHour[2] + arrMinute[1], while minute 0 gives arrHour[2] alone.
     */
    private fun buildDurationText(): String {
        var text = arrHour[selectedHour]
        val sb = StringBuilder(text)
        if (selectedMinute != 0) {
            sb.append(arrMinute[selectedMinute])
        }
        text = sb.toString()
        return text
    }

    // Hour options start at one hour; each minute option adds 30 minutes.
    private fun computeDurationMinutes(): Int {
        // Example: selectedHour 2 and selectedMinute 1 give (2+1)*60 = 180, plus 30, for 210.
        var minutes = (selectedHour + 1) * 60
        val actualMinute = selectedMinute * 30
        minutes += actualMinute
        return minutes
    }
}
