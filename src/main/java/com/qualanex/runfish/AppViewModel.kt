/*
 * ViewModel that, on construction, stores the result of AppUtils2.getLocation() in a private
 * UnPeekLiveData of LocalLocationBean.
 */
package com.qualanex.runfish

import androidx.lifecycle.ViewModel
import com.qualanex.runfish.bean.LocalLocationBean
import com.qualanex.runfish.image.AppUtils2
import com.solrebex.toolslibrary.library.unpeeklivedata.UnPeekLiveData

class AppViewModel:ViewModel() {
    private val locationLiveData = UnPeekLiveData<LocalLocationBean>()

    init {
        locationLiveData.value = AppUtils2.getLocation()
    }
}
