/*
 * Fetches the homeRv RecyclerView from a row holder; the cast throws if that id holds another view
 * type.
 */
package com.qualanex.runfish.shop

import androidx.recyclerview.widget.RecyclerView
import com.qualanex.runfish.R
import com.solrebex.toolslibrary.base.RecyclerViewHolder

class HomeRecyclerGetter(private val holder: RecyclerViewHolder) : () -> RecyclerView {
    override fun invoke(): RecyclerView = holder.getView(R.id.homeRv) as RecyclerView
}
