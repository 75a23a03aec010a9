/*
 * Provides one emptiness check that treats as empty a null value, a zero-length string or array,
 * and any of the listed collection, map and sparse-array types with no entries. Every other object
 * counts as non-empty. The checks run in order, and the first match returns true.
 */
package com.solrebex.toolslibrary.utils

import android.os.Build
import android.util.SparseArray
import android.util.SparseBooleanArray
import android.util.SparseIntArray
import android.util.SparseLongArray
import androidx.collection.LongSparseArray
import androidx.collection.SimpleArrayMap
import java.lang.reflect.Array

class EmptyUtils {
    companion object{
        fun Any?.isEmpty(): Boolean {
            if (this == null) {
                return true
            }
            // Only String is matched, so an empty StringBuilder or other CharSequence is reported
            // as non-empty.
            if (this is String && this.toString().length == 0) {
                return true
            }
            if (this.javaClass.isArray && Array.getLength(this) == 0) {
                return true
            }
            // The member isEmpty takes precedence over this extension, so this call does not
            // recurse.
            if (this is Collection<*> && this.isEmpty()) {
                return true
            }
            if (this is Map<*, *> && this.isEmpty()) {
                return true
            }
            if (this is SimpleArrayMap<*, *> && this.isEmpty) {
                return true
            }
            if (this is SparseArray<*> && this.size() == 0) {
                return true
            }
            if (this is SparseBooleanArray && this.size() == 0) {
                return true
            }
            if (this is SparseIntArray && this.size() == 0) {
                return true
            }
            // Below the required API level the type test is skipped, and the object falls through
            // as non-empty.
            if (Build.VERSION.SDK_INT >= 18 && this is SparseLongArray && this.size() == 0) {
                return true
            }
            if (this is LongSparseArray<*> && this.size() == 0) {
                return true
            }
            return Build.VERSION.SDK_INT >= 16 && this is android.util.LongSparseArray<*> && this.size() == 0
        }

        fun isNotEmpty(obj: Any): Boolean {
            return !obj.isEmpty()
        }
    }
}
