/*
 * Provides a DSL entry point that configures and immediately starts a DownLoadManager, plus
 * builders for multipart upload bodies. The upload body carries plain form fields and file parts,
 * and it is wrapped so that a callback can follow upload progress.
 */
@file:JvmName("DownLoadManagerKt")

package com.solrebex.toolslibrary.net.file

import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.solrebex.toolslibrary.net.bean.UploadFile
import java.io.File
import java.net.URLConnection
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

fun downLoadFile(
    url: String,
    owner: LifecycleOwner? = null,
    event: Lifecycle.Event = Lifecycle.Event.ON_DESTROY,
    existRule: DownLoadManager.EXISTRULE = DownLoadManager.EXISTRULE.DELETE,
    block: (DownLoadManager.() -> Unit)
): DownLoadManager {
    // block runs before downLoad, so callbacks, path and exist rule set inside it are in place
    // when the download starts. The manager is returned so that the caller can cancle it.
    return DownLoadManager(url, owner, existRule, event).also { f ->
        f.block()
    }.also {
        it.downLoad()
    }
}

fun getRequestBody(
    files: Array<UploadFile>,
    params: Map<String, String> = mapOf(),
    callback: ProgressCallback
): RequestBody {
    val builder = MultipartBody.Builder()
    builder.setType(MultipartBody.FORM)
    for ((key, value) in params) {
        builder.addFormDataPart(key, value)
    }
    files.forEach {
        // Missing paths and directories are skipped without an error, so the body may contain only
        // the params.
        if (it.file.exists() && it.file.isFile) {
            // The type is guessed from the file name, and octet-stream is used when no guess is
            // found.
            var contentType = URLConnection.guessContentTypeFromName(it.file.name)
            if (TextUtils.isEmpty(contentType)) {
                contentType = "application/octet-stream"
            }
            val fileBody: RequestBody = it.file.asRequestBody(
                contentType?.toMediaTypeOrNull()
            )
            builder.addFormDataPart(it.fileKey, it.fileValue, fileBody)
        }
    }
    return ProgressRequestBody(builder.build(), callback)
}

fun String.toMultipartBody(name: String = "file"): MultipartBody.Part{
    return getMultipartBody(this, name)
}

fun getMultipartBody(path: String, name: String = "file"): MultipartBody.Part {
    val file = File(path)
    // The media type is always multipart/form-data, whatever the file extension.
    return MultipartBody.Part.createFormData(
        name, file.name, file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
    )
}
