/*
 * Holds values under integer keys, storing each key only once.
 */
package com.solrebex.toolslibrary.store

import android.util.SparseArray

class ValueStore {
    val values = SparseArray<Any>()
    fun putIfAbsent(key:Int,any: Any):ValueStore{
        // Returns this to allow chaining, and never overwrites an existing key.
        if(values.get(key) == null ){
            values.put(key, any)
        }
        return this
    }
}
