package com.qualanex.runfish.publishorder.search

import com.tencent.lbssearch.`object`.param.SearchParam

/**
 * Builds the place-search request of the address search screens: the keyword inside a region.
 */
object SearchParamFactory {
    fun createSearchParam(keyword: String?, region: SearchParam.Region): SearchParam =
        SearchParam(keyword, region)
}
