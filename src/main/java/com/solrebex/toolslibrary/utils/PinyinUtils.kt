package com.solrebex.toolslibrary.utils

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType

/**
 * Chinese characters to pinyin (pinyin4j); other characters stay as they are.
 */
object PinyinUtils {
    fun ccs2Pinyin(ccs: String): String {
        val format = HanyuPinyinOutputFormat().apply { toneType = HanyuPinyinToneType.WITHOUT_TONE }
        return ccs.map { c -> PinyinHelper.toHanyuPinyinStringArray(c, format)?.firstOrNull() ?: c.toString() }
            .joinToString("")
    }
}
