package com.solrebex.toolslibrary.net.bean

import java.io.File

/**
 * A file part of a multipart upload: [fileKey] is the form field, [fileValue] the file name sent.
 */
data class UploadFile(val file: File, val fileKey: String, val fileValue: String)
