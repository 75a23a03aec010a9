/*
 * Singleton interpolator with a piecewise curve: quadratic up to the midpoint, square-root based
 * after it.
 */
package com.qualanex.runfish

import android.view.animation.Interpolator
import kotlin.math.sqrt

object EaseInOutInterpolator : Interpolator {
    override fun getInterpolation(input: Float): Float {
        // Traced: 0 gives 0, 0.5 gives 0.5, 1 gives 0.
        return if (input <= 0.5) {
            (0.5f - 2 * (0.5 - input) * (0.5 - input)).toFloat()
        } else {
            (0.5f - sqrt((input - 0.5f).toDouble() * (1.5f - input))).toFloat()
        }
    }
}
