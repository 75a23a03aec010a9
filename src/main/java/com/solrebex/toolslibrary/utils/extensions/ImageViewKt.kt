package com.solrebex.toolslibrary.utils.extensions

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.solrebex.basiclib.R

@JvmOverloads
fun ImageView.loadImage(url: String, @DrawableRes defalutimage: Int = R.drawable.default_image_360_360, imgResize: Int = 0) {
    // Placeholder and error share defalutimage, so a failed load looks the same as one still
    // pending.
    loadImage(url, RequestOptions.placeholderOf(defalutimage).error(defalutimage).centerCrop(), imgResize)
}

fun ImageView.loadCircleAvatar(url: String, @DrawableRes defalutimage: Int = R.drawable.base_user_avatar_default, imgResize: Int = 0) {
    loadImage(url, RequestOptions.placeholderOf(defalutimage).error(defalutimage).circleCrop(), imgResize)
}

fun ImageView.loadRoundCenterImage(url: String, @DrawableRes defalutimage: Int = R.drawable.default_image_360_360, radius: Int = 5, imgResize: Int = 0) {
    // CenterCrop runs before RoundedCorners, so the corners are cut on the cropped bitmap; radius
    // is in dp.
    loadImage(url, RequestOptions.placeholderOf(defalutimage).error(defalutimage).transforms(CenterCrop(), RoundedCorners(radius.dp2px())), imgResize)
}

fun ImageView.loadRoundImage(url: String, @DrawableRes placeholderId: Int = R.drawable.default_image_360_360, radius: Int = 5, imgResize: Int = 0) {
    // Unlike loadRoundCenterImage, nothing is cropped here; only the corners are rounded.
    loadImage(url, RequestOptions.placeholderOf(placeholderId).error(placeholderId).transform(RoundedCorners(radius.dp2px())), imgResize)
}

/**
 * Loads [url] with [options]; a non-zero [imgR] overrides the target size.
 */
fun ImageView.loadImage(url: String, options: RequestOptions, imgR: Int) {
    val builder = Glide.with(context).load(url).apply(options)
    // override(imgR) sets both width and height to imgR pixels; 0 keeps Glide's size taken from
    // the view.
    if (imgR != 0) builder.override(imgR).into(this) else builder.into(this)
}
