/*
 * Binds a layout rooted at a LinearLayoutCompat to typed fields, with no variables. mapBindings
 * fills a 28-slot array from the id-to-slot table. The private constructor casts each slot into
 * the superclass's parameter order. mDirtyFlags, guarded by the instance lock, is set by
 * invalidateAll and cleared by executeBindings.
 */
package com.qualanex.runfish.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ActivityOrderDetailRunningBindingImpl extends ActivityOrderDetailRunningBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Example: the view with id 2131296547 goes to slot 1, and bindings[1] is cast to
        // CoordinatorLayout in the constructor, so the id, the slot and the cast must change
        // together.
        sViewsWithIds.put(2131296547, 1);
        sViewsWithIds.put(2131297164, 2);
        sViewsWithIds.put(2131297010, 3);
        sViewsWithIds.put(2131297767, 4);
        sViewsWithIds.put(2131297758, 5);
        sViewsWithIds.put(2131297753, 6);
        sViewsWithIds.put(2131296377, 7);
        sViewsWithIds.put(2131296378, 8);
        sViewsWithIds.put(2131296379, 9);
        sViewsWithIds.put(2131296380, 10);
        sViewsWithIds.put(2131297678, 11);
        sViewsWithIds.put(2131297730, 12);
        sViewsWithIds.put(2131297216, 13);
        sViewsWithIds.put(2131297217, 14);
        sViewsWithIds.put(2131296991, 15);
        sViewsWithIds.put(2131297748, 16);
        sViewsWithIds.put(2131296900, 17);
        sViewsWithIds.put(2131296384, 18);
        sViewsWithIds.put(2131296385, 19);
        sViewsWithIds.put(2131296381, 20);
        sViewsWithIds.put(2131296382, 21);
        sViewsWithIds.put(2131296383, 22);
        sViewsWithIds.put(2131296386, 23);
        sViewsWithIds.put(2131296785, 24);
        sViewsWithIds.put(2131297708, 25);
        sViewsWithIds.put(2131297693, 26);
        // Slot 27 is the highest index, matching the 28 slots requested below.
        sViewsWithIds.put(2131297672, 27);
    }
    // views
    @NonNull
    private final androidx.appcompat.widget.LinearLayoutCompat mboundView0;

    public ActivityOrderDetailRunningBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 28 sizes the bindings array (indices 0 to 27); sIncludes is null, so no included layouts
        // are resolved.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private ActivityOrderDetailRunningBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means nothing is observed. The casts follow the superclass parameter
        // order, and a wrong index throws ClassCastException or binds the wrong view.
        super(bindingComponent, root, 0
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[7]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[8]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[9]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[10]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[20]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[21]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[22]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[18]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[19]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[23]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[1]
            , (com.solrebex.toolslibrary.library.nestfulllistview.NestFullListView) bindings[24]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.LinearLayout) bindings[15]
            , (androidx.core.widget.NestedScrollView) bindings[3]
            , (com.tencent.tencentmap.mapsdk.maps.MapView) bindings[2]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        // The root has no id entry, so it was found by its binding tag, which is cleared here.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after every field is assigned, so the scheduled executeBindings sees a complete
        // binding.
        invalidateAll();
    }

    /**
     * Marks flag 1 dirty under the lock, then schedules a rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Pending until executeBindings resets mDirtyFlags to 0.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ignores the value and returns true for every id, since this binding holds no variables.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    /**
     * False because no fields were registered for observation.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }



    /**
     * Only clears the dirty flags, since there are no expressions to evaluate.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
