/*
 * View model shared with ShopHomeItemFragment through activityViewModels, and it holds one private
 * Int LiveData.
 */
package com.qualanex.runfish.shop

import androidx.lifecycle.MutableLiveData
import com.qualanex.runfish.base.BaseViewModel

class ShopHomeViewModel : BaseViewModel() {

    private val valueData: MutableLiveData<Int> = MutableLiveData()
}
