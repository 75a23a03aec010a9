/*
 * Connects the newer order evaluation layout to ActivityOrderEvaluateNewBinding. Fourteen ids get
 * slots 1 to 14, mapBindings fills a 15-entry array with the root LinearLayoutCompat in slot 0,
 * and the private constructor casts every slot exactly once, in the base constructor's parameter
 * order. Compared with ActivityOrderEvaluateBindingImpl, the table adds a TextView, a second
 * ScaleRatingBar and a second AppCompatEditText, found by R.id.orderDoneTimeTv, R.id.srbScoreShop
 * and R.id.etContentShop. As there, no variables are bound and the rebind pass only clears the
 * dirty bit.
 */
package com.qualanex.runfish.databinding;

import android.view.View;

public class ActivityOrderEvaluateNewBindingImpl extends ActivityOrderEvaluateNewBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Example trace: R.id.srbScoreShop is placed in slot 10, which the constructor casts to
        // ScaleRatingBar and passes as the second rating-bar argument, after slot 3.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(2131297747, 1);
        sViewsWithIds.put(com.qualanex.runfish.R.id.orderDoneTimeTv, 2);
        sViewsWithIds.put(2131297493, 3);
        sViewsWithIds.put(2131296701, 4);
        sViewsWithIds.put(2131297614, 5);
        sViewsWithIds.put(2131297314, 6);
        sViewsWithIds.put(com.qualanex.runfish.R.id.rbFormalYes, 7);
        sViewsWithIds.put(com.qualanex.runfish.R.id.rbFormalNo, 8);
        sViewsWithIds.put(com.qualanex.runfish.R.id.tvShopName, 9);
        sViewsWithIds.put(com.qualanex.runfish.R.id.srbScoreShop, 10);
        sViewsWithIds.put(com.qualanex.runfish.R.id.etContentShop, 11);
        sViewsWithIds.put(2131296924, 12);
        sViewsWithIds.put(2131296919, 13);
        sViewsWithIds.put(2131297755, 14);
    }
    // views
    private final androidx.appcompat.widget.LinearLayoutCompat rootLayout;

    public ActivityOrderEvaluateNewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The size 15 is one above the highest slot, 14. A listed id missing from the layout
        // leaves its slot and its field null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ActivityOrderEvaluateNewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The RadioButton arguments run slot 8 (R.id.rbFormalNo) then slot 7 (R.id.rbFormalYes).
        // Which base field gets which button therefore depends on the base constructor's parameter
        // order.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatEditText) bindings[4]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[11]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.TextView) bindings[2]
            , (android.widget.RadioButton) bindings[8]
            , (android.widget.RadioButton) bindings[7]
            , (android.widget.RadioGroup) bindings[6]
            , (com.willy.ratingbar.ScaleRatingBar) bindings[3]
            , (com.willy.ratingbar.ScaleRatingBar) bindings[10]
            , (com.solrebex.toolslibrary.library.flowlayout.TagFlowLayout) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[14]
            );
        this.rootLayout = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value of mDirtyFlags with 1 and requests a rebind pass.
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
        boolean variableSet = true;
        // Accepts any variable id without storing it.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the bit; no view is written here.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
