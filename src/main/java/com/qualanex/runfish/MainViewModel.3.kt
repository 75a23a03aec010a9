package com.qualanex.runfish

import com.qualanex.runfish.base.BaseViewModel

class MainViewModel : BaseViewModel() {

    // Loads the first page of the article list, ten items per page
    val infoListLiveData = apiCall {
        // Query values are strings, so page numbers are converted before the request.
        val params = mutableMapOf<String, String>()
        params["page_size"] = 10.toString()
        params["page"] = 1.toString()
        netService.getArticleList(params)
    }

}
