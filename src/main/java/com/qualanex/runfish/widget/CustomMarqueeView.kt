/*
 * A ViewFlipper that shows one message title per child and moves between children with the marquee
 * in and out animations.
 */
package com.qualanex.runfish.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.core.content.ContextCompat
import com.qualanex.runfish.R
import com.qualanex.runfish.bean.MessageBean

/**
 * 跑马灯：消息标题逐条上下翻动
 */
class CustomMarqueeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewFlipper(context, attrs) {

    init {
        // In milliseconds, so each title stays for three seconds.
        flipInterval = 3000
        setInAnimation(context, R.anim.widget_marquee_in)
        setOutAnimation(context, R.anim.widget_marquee_out)
    }

    fun setData(list: List<MessageBean>) {
        // Clearing first makes each call replace the titles rather than append to them; an empty
        // list leaves no children.
        removeAllViews()
        list.forEach { bean ->
            addView(TextView(context).apply {
                text = bean.title
                // One line, cut with an ellipsis at the end, so a long title stays within a single
                // line of the flipper.
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                gravity = Gravity.CENTER_VERTICAL
                setTextColor(ContextCompat.getColor(context, R.color.widget_text))
            }, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }
}
