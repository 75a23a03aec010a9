package com.solrebex.toolslibrary.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.provider.MediaStore
import android.view.View
import java.io.File
import java.io.FileOutputStream

object MediaStoreUtils {

    /**
     * Writes [bitmap] to [file] (replacing it, creating its folders) in [format].
     */
    @JvmStatic
    fun saveBitmap(bitmap: Bitmap, file: File, format: Bitmap.CompressFormat) {
        file.parentFile?.mkdirs()
        if (file.exists()) file.delete()
        FileOutputStream(file).use { bitmap.compress(format, 100, it) }
    }

    /**
     * What [view] shows now, at its laid-out size.
     */
    @JvmStatic
    fun viewToBitmap(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * Lists the image file at [path] in the phone's gallery.
     */
    @JvmStatic
    fun addImageToGallery(context: Context, path: String?) {
        val file = File(path ?: return)
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
            put(MediaStore.Images.Media.MIME_TYPE, MimeUtils.getMimeType(file.path) ?: "image/jpeg")
            @Suppress("DEPRECATION")
            put(MediaStore.Images.Media.DATA, file.absolutePath)
        }
        context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
    }
}
