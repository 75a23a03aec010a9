/*
 * Builds the binding for a name-editing layout. The public constructor has mapBindings walk the
 * root and fill a three-slot array, and the private constructor casts those slots into the base
 * fields and the root layout. No variables or observable fields are bound, so the dirty flag is
 * the only state: invalidateAll marks it, hasPendingBindings reads it, and executeBindings just
 * clears it.
 */
package com.qualanex.runfish.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.qualanex.runfish.R;

public class ActivityModifyNameBindingImpl extends ActivityModifyNameBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; slot 0 is not listed and is read
        // below as the root layout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.name_title, 1);
        sViewsWithIds.put(R.id.iptName, 2);
    }
    // views
    private final android.widget.LinearLayout mboundView0;

    public ActivityModifyNameBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The count 3 is the array length: the root at index 0 plus the two ids at 1 and 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityModifyNameBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (com.solrebex.toolslibrary.widget.ClearEditText) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
