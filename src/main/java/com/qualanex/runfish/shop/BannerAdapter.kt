/*
 * Binds each shop banner into the banner library's image holder, loading the bean's banner image
 * into the holder's image view with rounded corners and a placeholder drawable.
 */
package com.qualanex.runfish.shop

import com.qualanex.runfish.R
import com.qualanex.runfish.bean.shop.ShopBannerBean
import com.solrebex.toolslibrary.utils.extensions.loadRoundImage
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

class BannerAdapter(list: MutableList<ShopBannerBean>) : BannerImageAdapter<ShopBannerBean>(list) {

    override fun onBindView(
        holder: BannerImageHolder,
        data: ShopBannerBean,
        position: Int,
        size: Int
    ) {
        // The radius of 25 is passed unchanged to loadRoundImage.
        holder.imageView.loadRoundImage(
            data.banner,
            placeholderId = R.drawable.default_image_360_360,
            radius = 25
        )
    }
}
