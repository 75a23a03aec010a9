/*
 * Dialog callback that, on completion, asks the fragment's view model to receive the coupon with
 * this item's id.
 */
package com.qualanex.runfish

import com.qualanex.runfish.bean.ResCouponListItem
import com.qualanex.runfish.widget.dialog.TaskCallback

internal class CouponSelectListener(
    private val item: ResCouponListItem,
    private val handler: CouponResultHandler) : TaskCallback {
    override fun onComplete() {
        handler.fragment.mainViewModel.receiveCoupon(item.id)
    }
}
