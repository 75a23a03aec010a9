/*
 * Draws five dots in equal columns across the width. Each index below rating uses the accent
 * colour and the rest use widget_type_normal; setRating stores the value and redraws.
 */
package com.qualanex.runfish.widget.ratingstar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.qualanex.runfish.R

/**
 * 评分星级（只读）：五颗，前 rating 颗点亮
 */
class RatingStarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private var rating = 0f
    private val onPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.widget_accent) }
    private val offPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.widget_type_normal) }

    fun setRating(rating: Float) {
        this.rating = rating
        invalidate()
    }

    fun setRating(rating: Int) = setRating(rating.toFloat())

    fun getRating() = rating

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cell = width / 5f
        // The radius is 40% of the smaller of column width and height, so the dots fit whether the
        // view is wide or short.
        val radius = minOf(cell, height.toFloat()) * 0.4f
        for (i in 0 until 5) {
            // Because the test is i < rating, a fraction lights the next dot: 3.5 lights indices 0
            // to 3, which is four dots.
            canvas.drawCircle(cell * i + cell / 2, height / 2f, radius, if (i < rating) onPaint else offPaint)
        }
    }
}
