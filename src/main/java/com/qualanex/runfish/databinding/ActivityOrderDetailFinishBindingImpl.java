/*
 * Builds the finished-order detail binding. mapBindings fills a seventeen-slot array from the
 * root, and the private constructor casts sixteen slots into the base class fields in a fixed
 * order and slot 0 into the LinearLayoutCompat root, then schedules a rebind. The views are eight
 * AttrsItemInfo rows, a NestFullListView and seven text views. The class binds no data, so its
 * only state is the dirty flag that invalidateAll sets and executeBindings clears.
 */
package com.qualanex.runfish.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.qualanex.runfish.R;

public class ActivityOrderDetailFinishBindingImpl extends ActivityOrderDetailFinishBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Ids take slots 1 to 16 in order; the slot number, not the id, decides which constructor
        // argument a view becomes.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvStatus, 1);
        sViewsWithIds.put(R.id.tvContact, 2);
        sViewsWithIds.put(R.id.tvPhone, 3);
        sViewsWithIds.put(R.id.aivStartPrice, 4);
        sViewsWithIds.put(R.id.aivRemainPrice, 5);
        sViewsWithIds.put(R.id.aivSendTime, 6);
        sViewsWithIds.put(R.id.aivFinishTime, 7);
        sViewsWithIds.put(R.id.aivReceiveTime, 8);
        sViewsWithIds.put(R.id.aivStartTime, 9);
        sViewsWithIds.put(R.id.tvItem, 10);
        sViewsWithIds.put(R.id.tvDetail, 11);
        sViewsWithIds.put(R.id.lvDetail, 12);
        sViewsWithIds.put(R.id.tvPayTitle, 13);
        sViewsWithIds.put(R.id.tvPriceTitle, 14);
        sViewsWithIds.put(R.id.aivTotalPrice, 15);
        sViewsWithIds.put(R.id.aivFreight, 16);
    }
    // views
    private final androidx.appcompat.widget.LinearLayoutCompat mboundView0;

    public ActivityOrderDetailFinishBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Seventeen is the root at index 0 plus sixteen ids; adding an id means raising this count
        // and adding a slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ActivityOrderDetailFinishBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are passed by position, and eight of them share the AttrsItemInfo type, so
        // reordering these casts still compiles but hands the wrong row to a field.
        super(bindingComponent, root, 0
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[7]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[16]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[8]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[5]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[6]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[4]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[9]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[15]
            , (com.solrebex.toolslibrary.library.nestfulllistview.NestFullListView) bindings[12]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[1]
            );
        // Unlike the other bindings here, the root is read as LinearLayoutCompat, so the layout's
        // top element must be that type or the cast fails.
        this.mboundView0 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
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
            // Clearing the flag is all a rebind does here; no view is written.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
