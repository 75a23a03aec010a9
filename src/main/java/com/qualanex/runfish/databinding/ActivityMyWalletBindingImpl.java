/*
 * Creates the wallet binding. mapBindings fills a five-slot array from the root view, and the
 * private constructor casts slots 1 to 4 into the base fields and slot 0 into the root layout,
 * then schedules one rebind. The only state is the dirty flag, which executeBindings clears
 * without writing any view.
 */
package com.qualanex.runfish.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.qualanex.runfish.R;

public class ActivityMyWalletBindingImpl extends ActivityMyWalletBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvLabelBalance, 1);
        sViewsWithIds.put(R.id.tvBalance, 2);
        sViewsWithIds.put(R.id.tvIncome, 3);
        sViewsWithIds.put(R.id.tvWithdraw, 4);
    }
    // views
    private final android.widget.LinearLayout mboundView0;

    public ActivityMyWalletBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Length 5 comes from the root at index 0 plus the four ids at 1 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityMyWalletBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the dirty flag to 0x1 and requests a rebind, so hasPendingBindings reports true until
     * executeBindings runs.
     */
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

    /**
     * Returns false for every field change, matching the zero local field count passed to the base
     * constructor, so no change ever triggers a rebind.
     */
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
