/*
 * A Matisse selection filter that checks the byte size first and only then reads the image bounds;
 * it returns a cause to refuse the image or null to accept it.
 */
package com.solrebex.toolslibrary.library.picture

import android.content.Context
import android.graphics.BitmapFactory
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.IncapableCause
import com.zhihu.matisse.internal.entity.Item

/**
 * Refuses images smaller than [minWidth] x [minHeight] pixels or larger than [maxSize] bytes.
 */
class MaxSizeFilter(private val minWidth: Int, private val minHeight: Int, private val maxSize: Int) : Filter() {

    override fun filter(context: Context, item: Item): IncapableCause? {
        if (item.size > maxSize) {
            return IncapableCause("图片不能超过${maxSize / 1024 / 1024}M")
        }
        // inJustDecodeBounds fills outWidth and outHeight without decoding any pixels.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        context.contentResolver.openInputStream(item.contentUri)?.use {
            BitmapFactory.decodeStream(it, null, options)
        }
        // The ranges start at 1, so an image whose size could not be read passes. With minWidth
        // 200, widths 1 to 199 are refused and 200 is accepted.
        if (options.outWidth in 1 until minWidth || options.outHeight in 1 until minHeight) {
            return IncapableCause("图片尺寸不能小于${minWidth}x${minHeight}")
        }
        return null
    }
}
