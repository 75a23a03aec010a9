/*
 * Handles a coupon list result: if it has data, the fragment's coupon dialog gets that data and a
 * select listener, then is shown; null data does nothing.
 */
package com.qualanex.runfish

import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.ResCouponListItem

internal class CouponResultHandler(val fragment: MainFragment) : (NetResult<ResCouponListItem>) -> Unit {
    override fun invoke(result: NetResult<ResCouponListItem>) {
        result.data?.apply {
            // The listener keeps this handler to reach the fragment later.
            fragment.couponDialog.setData(this, CouponSelectListener(this, this@CouponResultHandler))
            fragment.couponDialog.show(fragment.childFragmentManager, fragment.couponDialog.javaClass.name)
        }
    }
}
