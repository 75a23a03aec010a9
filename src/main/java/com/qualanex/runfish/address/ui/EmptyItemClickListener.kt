/*
 * Item-click callback for search results that ignores every click: invoke only forwards data,
 * position and view to onItemClick, whose body is empty.
 */
package com.qualanex.runfish.address.ui

import android.view.View
import com.tencent.lbssearch.`object`.result.SearchResultObject

internal object EmptyItemClickListener : Function3<SearchResultObject.SearchResultData, Int, View, Unit> {
    override fun invoke(data: SearchResultObject.SearchResultData, position: Int, v: View) {
        val method = EmptyItemClickListener::onItemClick
        method(data, position, v)
    }

    fun onItemClick(data: SearchResultObject.SearchResultData, position: Int, v: View) {
    }
}
