/*
 * Caches findViewById results per id, so later lookups in a dialog's root view skip the search.
 * The cast to T is unchecked, so asking for the wrong type fails with a ClassCastException in the
 * caller.
 */
package com.solrebex.toolslibrary.base

import android.util.SparseArray
import android.view.View

class DialogViewHolder constructor(private val itemView: View) {
    private val views: SparseArray<View> = SparseArray()

    fun<T: View> findView(id: Int): T {
        var view = views.get(id)
        if (view == null) {
            view = itemView.findViewById(id)
            views.put(id, view)
        }
        return view as T
    }
}
