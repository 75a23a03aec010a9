/*
 * Binds one layout's views to typed fields; the layout has no data variables or expressions. The
 * public constructor has mapBindings walk the view tree into a 63-slot array, using sViewsWithIds
 * to put each view that has an id into its slot. The private constructor casts the slots and hands
 * them to the superclass in parameter order, then keeps the two root containers itself. From then
 * on, mDirtyFlags is the only state: invalidateAll sets it, executeBindings clears it, and
 * hasPendingBindings reads it, each under the instance lock.
 */
package com.qualanex.runfish.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ActivityOrderDetailFinishNewBindingImpl extends ActivityOrderDetailFinishNewBinding  {

    /**
     * Null tells mapBindings that the layout includes no sub-layouts, so no slots are reserved for
     * nested bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Key is a view's resource id, value is the index in the bindings array where mapBindings
     * stores that view; the slot numbers only have meaning for this layout.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Example: the view with id 2131297215 lands in slot 2, and the private constructor casts
        // bindings[2] to FrameLayout, so changing one number without the other breaks that cast at
        // inflation.
        sViewsWithIds.put(2131297215, 2);
        sViewsWithIds.put(2131297753, 3);
        sViewsWithIds.put(2131297221, 4);
        sViewsWithIds.put(2131297318, 5);
        sViewsWithIds.put(2131297317, 6);
        sViewsWithIds.put(2131297319, 7);
        sViewsWithIds.put(2131297366, 8);
        sViewsWithIds.put(2131297359, 9);
        sViewsWithIds.put(2131296503, 10);
        sViewsWithIds.put(2131297019, 11);
        sViewsWithIds.put(2131297016, 12);
        sViewsWithIds.put(2131297767, 13);
        sViewsWithIds.put(2131297758, 14);
        // Keys written as R.id references behave exactly like the literal ints, and
        // SparseIntArray.put keeps only the last value for a repeated key.
        sViewsWithIds.put(com.qualanex.runfish.R.id.llAddressStart, 15);
        sViewsWithIds.put(2131296893, 16);
        sViewsWithIds.put(2131297667, 17);
        sViewsWithIds.put(2131297166, 18);
        sViewsWithIds.put(2131297687, 19);
        sViewsWithIds.put(2131297736, 20);
        sViewsWithIds.put(2131296504, 21);
        sViewsWithIds.put(2131296976, 22);
        sViewsWithIds.put(2131296891, 23);
        sViewsWithIds.put(2131297663, 24);
        sViewsWithIds.put(2131297685, 25);
        sViewsWithIds.put(2131297735, 26);
        sViewsWithIds.put(2131296502, 27);
        sViewsWithIds.put(2131296784, 28);
        sViewsWithIds.put(2131296786, 29);
        sViewsWithIds.put(2131296724, 30);
        sViewsWithIds.put(2131296725, 31);
        sViewsWithIds.put(2131296723, 32);
        sViewsWithIds.put(2131296419, 33);
        sViewsWithIds.put(2131296580, 34);
        sViewsWithIds.put(2131296420, 35);
        sViewsWithIds.put(2131296421, 36);
        sViewsWithIds.put(2131296422, 37);
        sViewsWithIds.put(2131296423, 38);
        sViewsWithIds.put(2131296732, 39);
        sViewsWithIds.put(2131297708, 40);
        sViewsWithIds.put(2131297672, 41);
        sViewsWithIds.put(2131296721, 42);
        sViewsWithIds.put(2131296873, 43);
        sViewsWithIds.put(2131296623, 44);
        sViewsWithIds.put(2131297278, 45);
        sViewsWithIds.put(2131296625, 46);
        sViewsWithIds.put(2131296779, 47);
        sViewsWithIds.put(2131296624, 48);
        sViewsWithIds.put(2131297693, 49);
        sViewsWithIds.put(2131297797, 50);
        sViewsWithIds.put(2131296384, 51);
        sViewsWithIds.put(2131296385, 52);
        sViewsWithIds.put(2131296377, 53);
        sViewsWithIds.put(2131296378, 54);
        sViewsWithIds.put(2131296379, 55);
        sViewsWithIds.put(2131296380, 56);
        sViewsWithIds.put(com.qualanex.runfish.R.id.tvItem, 57);
        sViewsWithIds.put(2131296408, 58);
        sViewsWithIds.put(2131296414, 59);
        sViewsWithIds.put(2131297706, 60);
        sViewsWithIds.put(2131297730, 61);
        // Slot 62 is the highest index used, which is why the public constructor asks mapBindings
        // for 63 slots.
        sViewsWithIds.put(2131296785, 62);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * Slots 0 and 1 have no entry in sViewsWithIds, so mapBindings finds these two containers by
     * their binding tags rather than by id.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public ActivityOrderDetailFinishNewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 63 sizes the bindings array, giving indices 0 to 62.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 63, sIncludes, sViewsWithIds));
    }
    private ActivityOrderDetailFinishNewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields because nothing is observed. Each later argument is one slot cast
        // to the type of the superclass parameter in the same position, so reordering them gives a
        // ClassCastException or puts a view in the wrong field.
        super(bindingComponent, root, 0
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[53]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[54]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[55]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[56]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[51]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[52]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[58]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[59]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[33]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[35]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[36]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[37]
            , (com.qualanex.runfish.base.common.ui.AttrsItemInfo) bindings[38]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.TextView) bindings[34]
            , (android.widget.FrameLayout) bindings[44]
            , (android.widget.FrameLayout) bindings[48]
            , (android.widget.FrameLayout) bindings[46]
            , (android.widget.ImageView) bindings[42]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.LinearLayout) bindings[30]
            , (android.widget.TextView) bindings[31]
            , (android.widget.LinearLayout) bindings[39]
            , (android.widget.TextView) bindings[47]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[28]
            , (com.solrebex.toolslibrary.library.nestfulllistview.NestFullListView) bindings[62]
            , (android.widget.TextView) bindings[29]
            , (android.widget.LinearLayout) bindings[43]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[45]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[41]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[49]
            , (android.widget.TextView) bindings[60]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[57]
            , (android.widget.TextView) bindings[61]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (com.qualanex.runfish.widget.UMExpandLayout) bindings[50]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clearing the tag removes the marker mapBindings used to find this view, freeing the tag
        // for other code; the same is done for mboundView1.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Links the root view to this binding, so DataBindingUtil.getBinding can later return it
        // from the view.
        setRootTag(root);
        // Called last so that the rebind it requests only runs after every field and tag above is
        // set.
        invalidateAll();
    }

    /**
     * Sets mDirtyFlags to 1, the one flag this binding uses, under the lock, then asks the
     * framework to schedule executeBindings.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * True from construction or invalidateAll until executeBindings zeroes mDirtyFlags; the
     * field's initial all-ones value also counts as pending.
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
     * Returns true for any id yet stores nothing, as this binding has no variable fields.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    /**
     * Returns false because zero local fields were registered, so no field change can require a
     * rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }



    /**
     * With no expressions to apply, a rebind only resets mDirtyFlags to 0, which makes
     * hasPendingBindings false until the next invalidateAll.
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
