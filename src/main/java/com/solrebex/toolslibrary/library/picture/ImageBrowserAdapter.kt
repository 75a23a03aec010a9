/*
 * Shows one full-screen, zoomable image per page of a ViewPager, built from a list of image paths.
 * Each page is inflated and added to the container when the pager asks for it, and removed when
 * the pager destroys it. Glide loads the image into a PhotoView while a spinner shows. The spinner
 * is hidden on success or failure, and a failed load shows a default picture. The URL prefix is
 * read only when a page is built, so set it before pages are created.
 */
package com.solrebex.toolslibrary.library.picture

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.github.chrisbanes.photoview.PhotoView
import com.solrebex.basiclib.R
import java.util.ArrayList

class ImageBrowserAdapter(urls: List<String>?, private val context: Context): PagerAdapter() {
    private var urls: List<String> = ArrayList()
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var urlPrefix:String? = null


    override fun getCount(): Int {
        return this.urls.size
    }

    /**
     * The object returned by instantiateItem is the page view itself, so an identity check is
     * enough.
     */
    override fun isViewFromObject(view: View, item: Any): Boolean {
        return view == item
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return createItemView(container, position)
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }

    fun createItemView(container: ViewGroup, position: Int): View {
        val itemView = inflater.inflate(R.layout.image_brose_item, container, false)
        val ivImage = itemView.findViewById<View>(R.id.image_brose_item_iv) as PhotoView
        // The context must be an Activity, or this cast throws when the image is tapped.
        ivImage.setOnViewTapListener { view, x, y ->
            //退出Activity
            (context as Activity).finish()
        }
        val loadingView = itemView.findViewById<View>(R.id.image_brose_item_loading) as ProgressBar
        loadingView.visibility = View.VISIBLE
        val options = RequestOptions()

        val url = urls[position]

        // For example, prefix "img/" and url "a.png" give "img/a.png"; a null or empty prefix uses
        // the url unchanged.
        val imgPath = if (!TextUtils.isEmpty(this.urlPrefix)) this.urlPrefix + url else url

        // SIZE_ORIGINAL loads the full resolution, so zooming in keeps its detail.
        Glide.with(context).load(imgPath)
            .apply(options.fitCenter().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL))
            .listener(
                ImageLoadListener(
                    loadingView,
                    ivImage
                )
            ).into(ivImage)
        container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return itemView
    }

    fun setUrlPrefix(urlPrefix:String?){
        this.urlPrefix = urlPrefix
    }

    class ImageLoadListener(private val bar: ProgressBar, private val photoView: PhotoView): RequestListener<Drawable> {
        override fun onResourceReady(
            resource: Drawable?,
            model: Any,
            target: Target<Drawable>,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            bar.visibility = View.GONE
            // Returning false lets Glide put the drawable into the view.
            return false
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            bar.visibility = View.GONE
            photoView.setImageResource(R.drawable.default_image_360_360)
            // Returning true marks the failure as handled, so the fallback image set above stays.
            return true
        }
    }

    /**
     * A null list leaves the empty default, so getCount returns 0.
     */
    init {
        if(urls != null) {
            this.urls = urls
        }
    }
}
