/*
 * Builds the view holder for the newer wait-to-pay order detail layout. The static table gives 74
 * view ids a slot each, ViewDataBinding.mapBindings fills a 75-entry array from the inflated tree,
 * and the private constructor casts slots 1 to 74 into ActivityOrderDetailWaitPayNewBinding's
 * fields, using each slot exactly once. Slot 0 is the root FrameLayout. No variables or observable
 * fields are bound, so a single dirty bit records that a rebind was requested, and the rebind pass
 * only clears it.
 */
package com.qualanex.runfish.databinding;

import android.view.View;

public class ActivityOrderDetailWaitPayNewBindingImpl extends ActivityOrderDetailWaitPayNewBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Entries mix R.id constants with literal ids, and in both cases the value is the slot.
        // For example, R.id.llAddressStart goes to slot 15 and ends up in linearLayoutSix, while
        // R.id.mapView's slot 1 ends up in mapView.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(2131297164, 1);
        sViewsWithIds.put(2131297057, 2);
        sViewsWithIds.put(2131297215, 3);
        sViewsWithIds.put(2131296547, 4);
        sViewsWithIds.put(2131297010, 5);
        sViewsWithIds.put(2131297753, 6);
        sViewsWithIds.put(2131297760, 7);
        sViewsWithIds.put(2131297274, 8);
        sViewsWithIds.put(2131297854, 9);
        sViewsWithIds.put(2131296992, 10);
        sViewsWithIds.put(2131297020, 11);
        sViewsWithIds.put(2131297016, 12);
        sViewsWithIds.put(2131297767, 13);
        sViewsWithIds.put(2131297758, 14);
        // R.id.llAddressStart and R.id.llAddressStart_ are separate ids with separate slots, 15
        // and 30, and they fill different fields.
        sViewsWithIds.put(com.qualanex.runfish.R.id.llAddressStart, 15);
        sViewsWithIds.put(2131296893, 16);
        sViewsWithIds.put(2131297667, 17);
        sViewsWithIds.put(2131297821, 18);
        sViewsWithIds.put(2131297687, 19);
        sViewsWithIds.put(2131297736, 20);
        sViewsWithIds.put(2131296504, 21);
        sViewsWithIds.put(2131296668, 22);
        sViewsWithIds.put(2131296976, 23);
        sViewsWithIds.put(2131296891, 24);
        sViewsWithIds.put(2131297663, 25);
        sViewsWithIds.put(2131297685, 26);
        sViewsWithIds.put(2131297735, 27);
        sViewsWithIds.put(2131296502, 28);
        sViewsWithIds.put(2131296667, 29);
        // Slots 30 to 37 hold the underscore-suffixed start and end address views. For example,
        // R.id.tvAddressEnd_ in slot 36 becomes textViewEight and R.id.ivAddressEnd_ in slot 35
        // becomes imageViewEight.
        sViewsWithIds.put(com.qualanex.runfish.R.id.llAddressStart_, 30);
        sViewsWithIds.put(com.qualanex.runfish.R.id.ivAddressStart_, 31);
        sViewsWithIds.put(com.qualanex.runfish.R.id.tvAddressStart_, 32);
        sViewsWithIds.put(com.qualanex.runfish.R.id.tvContactStart_, 33);
        sViewsWithIds.put(com.qualanex.runfish.R.id.llAddressEnd_, 34);
        sViewsWithIds.put(com.qualanex.runfish.R.id.ivAddressEnd_, 35);
        sViewsWithIds.put(com.qualanex.runfish.R.id.tvAddressEnd_, 36);
        sViewsWithIds.put(com.qualanex.runfish.R.id.tvContactEnd_, 37);
        sViewsWithIds.put(2131296784, 38);
        sViewsWithIds.put(2131296786, 39);
        sViewsWithIds.put(2131296724, 40);
        sViewsWithIds.put(2131296725, 41);
        sViewsWithIds.put(2131296723, 42);
        sViewsWithIds.put(2131296419, 43);
        sViewsWithIds.put(2131296580, 44);
        sViewsWithIds.put(2131296420, 45);
        sViewsWithIds.put(2131296421, 46);
        sViewsWithIds.put(2131296422, 47);
        sViewsWithIds.put(2131296423, 48);
        sViewsWithIds.put(2131296410, 49);
        sViewsWithIds.put(2131296407, 50);
        sViewsWithIds.put(2131296411, 51);
        sViewsWithIds.put(2131296409, 52);
        sViewsWithIds.put(2131296413, 53);
        sViewsWithIds.put(2131296412, 54);
        sViewsWithIds.put(2131296416, 55);
        sViewsWithIds.put(2131296417, 56);
        sViewsWithIds.put(2131296415, 57);
        sViewsWithIds.put(2131296414, 58);
        sViewsWithIds.put(2131296732, 59);
        sViewsWithIds.put(2131297708, 60);
        sViewsWithIds.put(2131297672, 61);
        sViewsWithIds.put(2131296721, 62);
        sViewsWithIds.put(2131296873, 63);
        sViewsWithIds.put(2131296623, 64);
        sViewsWithIds.put(2131297278, 65);
        sViewsWithIds.put(2131296625, 66);
        sViewsWithIds.put(2131296779, 67);
        sViewsWithIds.put(2131296626, 68);
        sViewsWithIds.put(2131297410, 69);
        sViewsWithIds.put(2131296624, 70);
        sViewsWithIds.put(2131297693, 71);
        sViewsWithIds.put(2131297797, 72);
        // The view with this id is cast to ExpandCollapseLayout. If the layout gives the id to
        // another widget type, the cast in the private constructor throws ClassCastException.
        sViewsWithIds.put(com.qualanex.runfish.R.id.expandCollapseLayout, 73);
        // Slot 74 is the highest slot, which is why mapBindings below is given a size of 75.
        sViewsWithIds.put(2131296785, 74);
    }
    // views
    private final android.widget.FrameLayout rootLayout;

    public ActivityOrderDetailWaitPayNewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // A listed id that is missing from the inflated layout leaves its slot null, so the
        // matching field is null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 75, sIncludes, sViewsWithIds));
    }
    private ActivityOrderDetailWaitPayNewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the base constructor's parameter order rather than slot order: bindings[50]
        // becomes attrsItemOne and bindings[1] becomes mapView. Passing 0 as the observable field
        // count matches onFieldChange, which never reports a change.
        super(bindingComponent, root, 0
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[50]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[52]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[49]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[51]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[54]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[53]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[58]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[57]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[55]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[56]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[43]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[45]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[46]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[47]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[48]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.ImageView) bindings[21]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[4]
            , (android.widget.TextView) bindings[44]
            , (android.widget.FrameLayout) bindings[64]
            , (android.widget.FrameLayout) bindings[70]
            , (android.widget.FrameLayout) bindings[66]
            , (android.widget.FrameLayout) bindings[68]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[62]
            , (com.qualanex.runfish.widget.ExpandCollapseLayout) bindings[73]
            , (android.widget.ImageView) bindings[42]
            , (android.widget.LinearLayout) bindings[40]
            , (android.widget.TextView) bindings[41]
            , (android.widget.LinearLayout) bindings[59]
            , (android.widget.TextView) bindings[67]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[38]
            , (com.solrebex.toolslibrary.library.nestfulllistview.NestFullListView) bindings[74]
            , (android.widget.TextView) bindings[39]
            , (android.widget.LinearLayout) bindings[63]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ImageView) bindings[35]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[34]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[30]
            , (android.widget.LinearLayout) bindings[10]
            , (androidx.core.widget.NestedScrollView) bindings[5]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[11]
            , (android.view.View) bindings[2]
            , (com.tencent.tencentmap.mapsdk.maps.MapView) bindings[1]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[65]
            , (android.widget.TextView) bindings[69]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[61]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[71]
            , (android.widget.TextView) bindings[60]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[13]
            , (com.qualanex.runfish.widget.UMExpandLayout) bindings[72]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.TextView) bindings[9]
            );
        // The root here is a FrameLayout, while the other order layouts in this package use a
        // LinearLayoutCompat root. This cast throws if the layout's root type changes.
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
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
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, including the all-ones start value. The read is
            // done under the same lock that invalidateAll and executeBindings use for writing.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Returns true for any variable id and stores nothing, so setting a variable has no effect
        // on the views.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is registered, so this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears the bit without writing to any view. hasPendingBindings then returns false
            // until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
