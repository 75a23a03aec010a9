/*
 * Shows images in a full-screen black ViewPager built in code. start packs the image list, an
 * optional URL prefix and a start position into the Intent. onCreate reads them back by the same
 * keys to build ImageBrowserAdapter and select the first page.
 */
package com.solrebex.toolslibrary.library.picture

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

/**
 * Shows images full screen, one a page, starting at the given one; a tap closes it.
 */
class ImageBrowserActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pager = ViewPager(this)
        // A generated id lets the ViewPager save and restore its page when the activity is
        // recreated.
        pager.id = View.generateViewId()
        pager.setBackgroundColor(Color.BLACK)
        setContentView(pager)
        pager.adapter = ImageBrowserAdapter(intent.getStringArrayListExtra(KEY_IMAGES), this).apply {
            setUrlPrefix(intent.getStringExtra(KEY_PREFIX))
        }
        // This is set after the adapter, since ViewPager ignores a current item while it has no
        // adapter; with no extra it opens at the first image.
        pager.currentItem = intent.getIntExtra(KEY_POSITION, 0)
    }

    companion object {
        private const val KEY_IMAGES = "images"
        private const val KEY_PREFIX = "prefix"
        private const val KEY_POSITION = "position"

        /**
         * Opens [images] (each prefixed with [prefix] when it is not empty) at [position].
         */
        @JvmStatic
        fun start(context: Context, images: List<String>, prefix: String?, position: Int) {
            context.startActivity(
                Intent(context, ImageBrowserActivity::class.java)
                    .putStringArrayListExtra(KEY_IMAGES, ArrayList(images))
                    .putExtra(KEY_PREFIX, prefix)
                    .putExtra(KEY_POSITION, position)
            )
        }
    }
}
