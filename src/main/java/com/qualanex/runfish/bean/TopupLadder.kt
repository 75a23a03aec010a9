/*
 * Gives ArrayList of TopupLadderItem its own type. Each override passes straight to ArrayList, so
 * lookups and removal use data class equality, where an item with a different isChoice does not
 * match.
 */
package com.qualanex.runfish.bean

import java.util.ArrayList

class TopupLadder : ArrayList<TopupLadderItem>() {

    override fun contains(element: TopupLadderItem): Boolean {
        return super.contains(element)
    }


    override fun indexOf(element: TopupLadderItem): Int {
        return super.indexOf(element)
    }


    override fun lastIndexOf(element: TopupLadderItem): Int {
        return super.lastIndexOf(element)
    }


    override fun remove(element: TopupLadderItem): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): TopupLadderItem {
        return super.removeAt(index)
    }
}
