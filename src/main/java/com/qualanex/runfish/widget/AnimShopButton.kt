package com.qualanex.runfish.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The cart counter of a goods row: "−", the count and "+". The minus and the count show only
 * while the count is above 0. Each tap tells the CountLimiter the new count: setMaxCount after
 * "+", setMinCount after "−".
 */
class AnimShopButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private var number = 0
    private var countLimiter: CountLimiter? = null
    private val minusView = button("−")
    private val numberView = TextView(context).apply { gravity = Gravity.CENTER; minWidth = 48 }
    private val plusView = button("+")

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(minusView)
        addView(numberView)
        addView(plusView)
        plusView.setOnClickListener { setNumber(number + 1); countLimiter?.setMaxCount(number) }
        minusView.setOnClickListener {
            if (number > 0) {
                setNumber(number - 1)
                countLimiter?.setMinCount(number)
            }
        }
        setNumber(0)
    }

    private fun button(label: String) = TextView(context).apply {
        text = label
        gravity = Gravity.CENTER
        minWidth = 64
        minHeight = 64
    }

    val count: Int get() = number

    fun setNumber(number: Int) {
        this.number = number
        numberView.text = number.toString()
        val shown = if (number > 0) VISIBLE else INVISIBLE
        minusView.visibility = shown
        numberView.visibility = shown
    }

    fun setCountLimiter(countLimiter: CountLimiter) {
        this.countLimiter = countLimiter
    }
}
