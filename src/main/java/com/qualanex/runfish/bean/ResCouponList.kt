/*
 * Names a list type for ResCouponListItem values; its overrides only call ArrayList, so it behaves
 * like a plain ArrayList.
 */
package com.qualanex.runfish.bean

class ResCouponList : ArrayList<ResCouponListItem>(){
    override val size: Int
        get() = super.size

    /**
     * Removes only the first equal element, returning false if none.
     */
    override fun remove(element: ResCouponListItem): Boolean {
        return super.remove(element)
    }

    override fun contains(element: ResCouponListItem): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: ResCouponListItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: ResCouponListItem): Int {
        return super.lastIndexOf(element)
    }
}
