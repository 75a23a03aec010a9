package com.solrebex.toolslibrary.utils

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Decimal arithmetic without binary rounding errors; results are rounded half up to [scale]
 * decimals.
 */
object MathUtils {

    private fun Number.toDecimal() = BigDecimal(toString())

    @JvmStatic
    fun add(a: Double, b: Double): Double = a.toDecimal().add(b.toDecimal()).toDouble()

    /**
     * [a] - [b] as text with [scale] decimals ("10.00" - "2" = "8.00").
     */
    @JvmStatic
    fun subtract(a: String, b: String, scale: Int): String =
        BigDecimal(a).subtract(BigDecimal(b)).setScale(scale, RoundingMode.HALF_UP).toPlainString()

    @JvmStatic
    @JvmOverloads
    fun multiply(a: Number, b: Number, scale: Int = 2): Double =
        a.toDecimal().multiply(b.toDecimal()).setScale(scale, RoundingMode.HALF_UP).toDouble()

    @JvmStatic
    fun divide(a: Number, b: Number, scale: Int): Double =
        a.toDecimal().divide(b.toDecimal(), scale, RoundingMode.HALF_UP).toDouble()

    /**
     * [fraction] (0..1) mapped linearly from [from] to [to].
     */
    @JvmStatic
    fun mapRange(fraction: Float, to: Int, from: Int): Float = from + (to - from) * fraction
}
