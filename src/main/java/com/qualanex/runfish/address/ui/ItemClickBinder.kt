/*
 * Configures a search-result adapter's listener builder so that item clicks go to
 * EmptyItemClickListener. Clicks on those rows are registered but have no effect.
 */
package com.qualanex.runfish.address.ui

import com.solrebex.toolslibrary.base.RecyclerAdapter
import com.tencent.lbssearch.`object`.result.SearchResultObject

internal object ItemClickBinder : Function1<RecyclerAdapter<SearchResultObject.SearchResultData>.ListenerBuilder, Unit> {
    override fun invoke(receiver: RecyclerAdapter<SearchResultObject.SearchResultData>.ListenerBuilder) {
        val method = ItemClickBinder::bindItemClick
        method(receiver)
    }

    fun bindItemClick(builder: RecyclerAdapter<SearchResultObject.SearchResultData>.ListenerBuilder) {
        builder.onItemClick(EmptyItemClickListener)
    }
}
