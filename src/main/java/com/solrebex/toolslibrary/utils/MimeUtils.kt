package com.solrebex.toolslibrary.utils

import android.webkit.MimeTypeMap
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

object MimeUtils {
    /**
     * The extension of the file an URL or path names, without the dot ("" when it has none).
     */
    @JvmStatic
    fun getFileExtension(url: String): String {
        val name = url.substringBefore('#').substringBefore('?').substringAfterLast('/')
        return if (name.contains('.')) name.substringAfterLast('.').lowercase() else ""
    }

    /**
     * The MIME type for the path's extension ("image/gif" for "a.GIF"), or null when unknown.
     */
    @JvmStatic
    fun getMimeType(path: String): String? {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtension(path))
    }

    /**
     * Copies [input] into the file at [path] (creating its folders), appended when [append];
     * closes the stream.
     */
    @JvmStatic
    fun writeFileFromStream(input: InputStream, path: String, append: Boolean) {
        val file = File(path)
        file.parentFile?.mkdirs()
        input.use { src -> FileOutputStream(file, append).use { src.copyTo(it) } }
    }
}
