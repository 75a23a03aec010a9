/*
 * Binds a layout rooted at a FrameLayout to the fields declared in
 * ActivityOrderDetailRunningNewBinding; the layout has no data variables. The public constructor
 * has mapBindings fill a 69-slot array, with sViewsWithIds naming the slot for each view id. The
 * private constructor casts those slots in the superclass's parameter order, clears the root's
 * tag, links the root and requests a first rebind. mDirtyFlags, guarded by the instance lock, is
 * the only state after that: invalidateAll sets it and executeBindings clears it.
 */
package com.qualanex.runfish.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ActivityOrderDetailRunningNewBindingImpl extends ActivityOrderDetailRunningNewBinding  {

    /**
     * Null means the layout has no included sub-layouts for mapBindings to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * View id to bindings-array slot; the same id can map to different slots in different layouts.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Example: the view with id 2131297164 goes to slot 1, bindings[1] is cast to MapView, and
        // the superclass stores it in mapView.
        sViewsWithIds.put(2131297164, 1);
        sViewsWithIds.put(2131297057, 2);
        sViewsWithIds.put(2131297215, 3);
        // The view with id 2131296547 is in slot 1 in the running layout above, but here it goes
        // to slot 4; the constructor casts bindings[4] to CoordinatorLayout for coordinatorRoot.
        sViewsWithIds.put(2131296547, 4);
        sViewsWithIds.put(2131297010, 5);
        sViewsWithIds.put(2131297306, 6);
        sViewsWithIds.put(2131297753, 7);
        sViewsWithIds.put(2131297274, 8);
        sViewsWithIds.put(2131297221, 9);
        sViewsWithIds.put(2131297318, 10);
        sViewsWithIds.put(2131297317, 11);
        sViewsWithIds.put(2131297319, 12);
        sViewsWithIds.put(2131297366, 13);
        sViewsWithIds.put(2131297359, 14);
        sViewsWithIds.put(2131296503, 15);
        sViewsWithIds.put(2131296992, 16);
        // An id from another module's R class works the same way: this view goes to slot 17, and
        // bindings[17] becomes the plain View stored in dividerTwo.
        sViewsWithIds.put(com.solrebex.basiclib.R.id.placeholderView, 17);
        sViewsWithIds.put(2131297016, 18);
        sViewsWithIds.put(2131297767, 19);
        sViewsWithIds.put(2131297758, 20);
        sViewsWithIds.put(com.qualanex.runfish.R.id.llAddressStart, 21);
        sViewsWithIds.put(2131296893, 22);
        sViewsWithIds.put(2131297667, 23);
        sViewsWithIds.put(2131296566, 24);
        sViewsWithIds.put(2131297687, 25);
        sViewsWithIds.put(2131297736, 26);
        sViewsWithIds.put(2131296504, 27);
        sViewsWithIds.put(2131296668, 28);
        sViewsWithIds.put(2131296976, 29);
        sViewsWithIds.put(2131296891, 30);
        sViewsWithIds.put(2131297663, 31);
        sViewsWithIds.put(2131297685, 32);
        sViewsWithIds.put(2131297735, 33);
        sViewsWithIds.put(2131296502, 34);
        sViewsWithIds.put(2131296667, 35);
        sViewsWithIds.put(2131297678, 36);
        sViewsWithIds.put(2131297730, 37);
        sViewsWithIds.put(2131297216, 38);
        sViewsWithIds.put(2131297217, 39);
        sViewsWithIds.put(2131296991, 40);
        sViewsWithIds.put(2131297748, 41);
        sViewsWithIds.put(2131296900, 42);
        sViewsWithIds.put(2131296784, 43);
        sViewsWithIds.put(2131296786, 44);
        sViewsWithIds.put(2131296724, 45);
        sViewsWithIds.put(2131296725, 46);
        sViewsWithIds.put(2131296723, 47);
        sViewsWithIds.put(2131296419, 48);
        sViewsWithIds.put(2131296580, 49);
        sViewsWithIds.put(2131296420, 50);
        sViewsWithIds.put(2131296421, 51);
        sViewsWithIds.put(2131296422, 52);
        sViewsWithIds.put(2131296423, 53);
        sViewsWithIds.put(2131296732, 54);
        sViewsWithIds.put(2131297708, 55);
        sViewsWithIds.put(2131297672, 56);
        sViewsWithIds.put(2131296721, 57);
        sViewsWithIds.put(2131296873, 58);
        sViewsWithIds.put(2131296623, 59);
        sViewsWithIds.put(2131297278, 60);
        sViewsWithIds.put(2131296625, 61);
        sViewsWithIds.put(2131296779, 62);
        sViewsWithIds.put(2131296626, 63);
        sViewsWithIds.put(2131297410, 64);
        sViewsWithIds.put(2131296624, 65);
        sViewsWithIds.put(2131297693, 66);
        sViewsWithIds.put(2131297797, 67);
        // Slot 68 is the highest index, hence the 69 slots requested in the public constructor.
        sViewsWithIds.put(2131296785, 68);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ActivityOrderDetailRunningNewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 69 gives indices 0 to 68; slot 0 is the root, found by its tag because it has no id
        // entry.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 69, sIncludes, sViewsWithIds));
    }
    private ActivityOrderDetailRunningNewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields are registered, so onFieldChange never needs to react. The 68 cast
        // arguments must follow the superclass parameter order one for one. For example,
        // bindings[2] is cast to View for dividerOne, and bindings[67] to UMExpandLayout for
        // expandLayout.
        super(bindingComponent, root, 0
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[48]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[50]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[51]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[52]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[53]
            , (android.widget.ImageView) bindings[34]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[27]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.TextView) bindings[49]
            , (android.widget.FrameLayout) bindings[59]
            , (android.widget.FrameLayout) bindings[65]
            , (android.widget.FrameLayout) bindings[61]
            , (android.widget.FrameLayout) bindings[63]
            , (android.widget.ImageView) bindings[35]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.ImageView) bindings[57]
            , (android.widget.ImageView) bindings[47]
            , (android.widget.LinearLayout) bindings[45]
            , (android.widget.TextView) bindings[46]
            , (android.widget.LinearLayout) bindings[54]
            , (android.widget.TextView) bindings[62]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[43]
            , (com.solrebex.toolslibrary.library.nestfulllistview.NestFullListView) bindings[68]
            , (android.widget.TextView) bindings[44]
            , (android.widget.LinearLayout) bindings[58]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[42]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[40]
            , (android.widget.LinearLayout) bindings[16]
            , (androidx.core.widget.NestedScrollView) bindings[5]
            , (android.widget.LinearLayout) bindings[18]
            , (android.view.View) bindings[2]
            , (com.tencent.tencentmap.mapsdk.maps.MapView) bindings[1]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[38]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[9]
            , (android.view.View) bindings[17]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[60]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[64]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[56]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[66]
            , (android.widget.TextView) bindings[55]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[41]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[19]
            , (com.qualanex.runfish.widget.UMExpandLayout) bindings[67]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the binding tag that mapBindings used to locate the root, leaving the tag free.
        this.mboundView0.setTag(null);
        // Links the root to this binding, so it can be recovered from the view through
        // DataBindingUtil.getBinding.
        setRootTag(root);
        // Last step, so the first executeBindings only runs once all fields and tags are in place.
        invalidateAll();
    }

    /**
     * Sets flag 1 under the lock, then asks the framework to schedule executeBindings.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * True from construction or invalidateAll until executeBindings writes 0; the field's initial
     * all-ones value also counts as pending.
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
     * Discards the value and reports true for any id, because this binding keeps no variables.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    /**
     * False because no observable fields were registered in the constructor.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }



    /**
     * No expressions exist, so a rebind just resets the flags under the lock, and
     * hasPendingBindings then returns false.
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
