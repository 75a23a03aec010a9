/*
 * Fragment whose only behavior beyond BaseFragment is returning R.layout.fragment_shop as its
 * layout id.
 */
package com.qualanex.runfish

import com.qualanex.runfish.base.BaseFragment

class ShopFragment : BaseFragment() {


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {}

    override fun getLayoutId() = R.layout.fragment_shop

    override fun initView() {

    }

    override fun initData() {

    }

}
