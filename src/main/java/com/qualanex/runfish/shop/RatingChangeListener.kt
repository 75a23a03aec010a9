/*
 * Writes the rating bar's value into the bean's scores, cut to an Int (3.5 becomes 3), whether or
 * not the user made the change.
 */
package com.qualanex.runfish.shop

import com.qualanex.runfish.bean.shop.OrderGoodsList
import com.willy.ratingbar.BaseRatingBar

class RatingChangeListener(private val bean: OrderGoodsList) : BaseRatingBar.OnRatingChangeListener {
    override fun onRatingChange(ratingBar: BaseRatingBar?, rating: Float, fromUser: Boolean) {
        bean.scores= rating.toInt()
    }
}
