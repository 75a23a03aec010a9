/*
 * Supplies the bybt1Iv image view from a row holder, looking it up and casting it on each call.
 */
package com.qualanex.runfish.shop

import android.widget.ImageView
import com.qualanex.runfish.R
import com.solrebex.toolslibrary.base.RecyclerViewHolder

class Bybt1ImageGetter(private val holder: RecyclerViewHolder) : () -> ImageView {
    override fun invoke(): ImageView = holder.getView(R.id.bybt1Iv) as ImageView
}
