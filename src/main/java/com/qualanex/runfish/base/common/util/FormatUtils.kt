/*
 * Turns byte counts and second counts into display text: formatSize divides by 1024 per step and
 * shows the first of K, M or G whose next unit would be below 1, otherwise T, rounded half-up to
 * two places; formatDuration builds mm:ss or hh:mm:ss through padTwoDigits.
 */
package com.qualanex.runfish.base.common.util

import java.math.BigDecimal

/**
 * 格式化大小
 */
fun formatSize(bytes: Long): String {
    val kB = bytes / 1024.0
    val mB = kB / 1024.0
    // For example, 1536 bytes gives kB 1.5 and mB below 1, so "1.50K".
    if (mB < 1) return "${BigDecimal(kB.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toString()}K"
    val gB = mB / 1024.0
    if (gB < 1) return "${BigDecimal(mB.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toString()}M"
    val tB = gB / 1024.0
    if (tB < 1) return "${BigDecimal(gB.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toString()}G"
    return "${BigDecimal(tB.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toString()}T"
}

/**
 * 格式化时长
 */
fun formatDuration(duration: Long): String {
    if (duration <= 0) return "00:00"
    val minute = duration / 60L
    val second: String
    if (minute < 60L) {
        second = (duration % 60L).toString()
        return padTwoDigits(minute) + ":" + padTwoDigits(second.toLong())
    }
    val hour = minute / 60L
    // Durations over 99 hours are capped; 3725 gives minute 62, hour 1, minute1 2 and second 5, so
    // "01:02:05".
    if (hour > 99L) return "99:59:59"
    val minute1 = minute % 60L
    second = (duration - hour * 3600L - minute1 * 60L).toString()
    return padTwoDigits(hour) + ":" + padTwoDigits(minute1) + ":" + padTwoDigits(second.toLong())
}

fun padTwoDigits(n: Long): String {
    return if (0 <= n && 9 >= n) {
        "0$n"
    } else {
        n.toString() + ""
    }
}
