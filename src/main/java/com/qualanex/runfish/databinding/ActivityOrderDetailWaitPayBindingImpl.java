/*
 * Holds the views of a wait-to-pay order detail layout for the Android data-binding runtime. The
 * static table maps view ids to slots. The public constructor has ViewDataBinding.mapBindings walk
 * the inflated tree into a 25-entry array, and the private constructor casts each slot into the
 * base class's typed arguments. Slot 0 is the root LinearLayoutCompat, and slots 1 to 24 are each
 * passed exactly once. No variables or observable fields are bound, so the dirty flag only records
 * that a rebind was requested, and the rebind pass just clears it.
 */
package com.qualanex.runfish.databinding;

import android.view.View;

public class ActivityOrderDetailWaitPayBindingImpl extends ActivityOrderDetailWaitPayBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The value stored for each id is its slot in the bindings array. For example,
        // R.id.llAddressStart goes to slot 1, which the private constructor casts to LinearLayout
        // and passes as the second LinearLayout argument.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.qualanex.runfish.R.id.llAddressStart, 1);
        sViewsWithIds.put(2131296893, 2);
        sViewsWithIds.put(2131297667, 3);
        sViewsWithIds.put(2131297687, 4);
        sViewsWithIds.put(2131296976, 5);
        sViewsWithIds.put(2131296891, 6);
        sViewsWithIds.put(2131297663, 7);
        sViewsWithIds.put(2131297685, 8);
        sViewsWithIds.put(2131296410, 9);
        sViewsWithIds.put(2131296407, 10);
        sViewsWithIds.put(2131296411, 11);
        sViewsWithIds.put(2131296409, 12);
        sViewsWithIds.put(2131296413, 13);
        sViewsWithIds.put(2131296412, 14);
        sViewsWithIds.put(2131296416, 15);
        sViewsWithIds.put(2131296417, 16);
        sViewsWithIds.put(2131296415, 17);
        sViewsWithIds.put(2131296414, 18);
        sViewsWithIds.put(2131297760, 19);
        sViewsWithIds.put(2131296785, 20);
        sViewsWithIds.put(2131297672, 21);
        sViewsWithIds.put(2131297693, 22);
        sViewsWithIds.put(2131297708, 23);
        sViewsWithIds.put(2131297733, 24);
    }
    // views
    private final androidx.appcompat.widget.LinearLayoutCompat rootLayout;

    public ActivityOrderDetailWaitPayBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The size 25 must stay one above the highest slot in the table, which is 24. A listed id
        // that is absent from the inflated layout leaves its slot null, and the cast passes that
        // null on unchanged.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private ActivityOrderDetailWaitPayBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the base constructor's parameter order, not in numeric order. The 0
        // is the observable field count, which matches onFieldChange never reporting a change.
        // Swapping two slots of the same widget type would still compile but would put the wrong
        // view in a field.
        super(bindingComponent, root, 0
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[10]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[12]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[9]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[11]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[14]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[13]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[18]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[17]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[15]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[16]
            , (com.solrebex.toolslibrary.library.nestfulllistview.NestFullListView) bindings[20]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[19]
            );
        this.rootLayout = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        // The root's layout tag is cleared so that setRootTag can attach this binding to the root
        // view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value of mDirtyFlags with 1 and asks the runtime for a
        // rebind pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag used. Writing it under the object's lock keeps it
                // consistent with hasPendingBindings and executeBindings, which use the same lock.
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
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The rebind pass resets the flag and writes nothing to any view, so hasPendingBindings
        // returns false until the next invalidateAll.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
