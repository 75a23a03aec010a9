/*
 * Draws A to Z down the view in equal rows and turns a touch into a letter. While a finger is down
 * or moving, the letter under it is shown in textView and passed to the listener. Any other action
 * hides textView.
 */
package com.qualanex.runfish.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.qualanex.runfish.R

/**
 * 城市列表右侧 A-Z 字母条：按住滑动时在 textView 中显示字母并回调
 */
class AlphabetInviteScrollBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    /** Shows the touched letter while the bar is held. */
    var textView: TextView? = null

    private var listener: OnTouchBarListener? = null
    private val letters = ('A'..'Z').map { it.toString() }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.widget_text)
        textAlign = Paint.Align.CENTER
        // 11 scaled pixels are converted to pixels, so the letters follow the user's font size
        // setting.
        textSize = 11 * resources.displayMetrics.scaledDensity
    }

    fun setOnTouchBarListener(listener: OnTouchBarListener?) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cell = height.toFloat() / letters.size
        // The baseline sits at the row's middle plus a third of the text size, which lowers the
        // glyph so it looks centred; with height 520 each row is 20 px, and A's baseline is at 10
        // + textSize / 3.
        letters.forEachIndexed { i, letter ->
            canvas.drawText(letter, width / 2f, cell * i + cell / 2 + paint.textSize / 3, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // The row comes from the touch's share of the height: with height 520, y = 105
                // gives 5.25, so index 5 and "F". coerceIn keeps drags above or below the bar on A
                // or Z.
                val index = (event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)
                val letter = letters[index]
                textView?.text = letter
                textView?.visibility = VISIBLE
                listener?.onTouchBar(letter)
            }
            else -> textView?.visibility = GONE
        }
        // Consuming every event keeps the later moves and the final up coming to this view.
        return true
    }

    interface OnTouchBarListener {
        fun onTouchBar(letter: String)
    }
}
