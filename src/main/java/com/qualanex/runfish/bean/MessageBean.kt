package com.qualanex.runfish.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A message or article: title, picture, HTML content, time (seconds) and read status (0 unread).
 */
@Parcelize
data class MessageBean(
    var id: String = "",
    var title: String = "",
    var image: String = "",
    var content_html: String = "",
    var createtime: Long = 0,
    var status: Int = 0
) : Parcelable
