/*
 * Supplies a listener-builder extension for an Evaluate adapter, registering an item-click handler
 * whose body does nothing.
 */
package com.qualanex.runfish.shop

import android.view.View
import com.qualanex.runfish.bean.shop.Evaluate
import com.solrebex.toolslibrary.base.RecyclerAdapter

private fun setupEvaluate(): RecyclerAdapter<Evaluate>.ListenerBuilder.() -> Unit {
    return {
        onItemClick { shopCateBean: Evaluate, position: Int, view: View ->
        }
    }
}
