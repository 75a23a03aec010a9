/*
 * Connects the order evaluation layout to ActivityOrderEvaluateBinding. The static table assigns
 * ten view ids to slots 1 to 10, mapBindings fills an 11-entry array with the root
 * LinearLayoutCompat in slot 0, and the private constructor casts each slot once into the base
 * class's fields. No variables are bound, so the dirty bit only marks a requested rebind, which
 * clears it.
 */
package com.qualanex.runfish.databinding;

import android.view.View;

public class ActivityOrderEvaluateBindingImpl extends ActivityOrderEvaluateBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // R.id.rbFormalYes goes to slot 6 and R.id.rbFormalNo to slot 7, and the constructor
        // passes them to radioButtonYes and radioButtonNo. An id missing from the layout leaves
        // its field null.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(2131297747, 1);
        sViewsWithIds.put(2131297493, 2);
        sViewsWithIds.put(2131296701, 3);
        sViewsWithIds.put(2131297614, 4);
        sViewsWithIds.put(2131297314, 5);
        sViewsWithIds.put(com.qualanex.runfish.R.id.rbFormalYes, 6);
        sViewsWithIds.put(com.qualanex.runfish.R.id.rbFormalNo, 7);
        sViewsWithIds.put(2131296924, 8);
        sViewsWithIds.put(2131296919, 9);
        sViewsWithIds.put(2131297755, 10);
    }
    // views
    private final androidx.appcompat.widget.LinearLayoutCompat rootLayout;

    public ActivityOrderEvaluateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityOrderEvaluateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from field order: imageViewOne takes slot 9 and imageViewTwo slot 8,
        // while textViewOne takes slot 1 and textViewTwo slot 10. The 0 means no observable fields
        // are tracked.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatEditText) bindings[3]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.RadioButton) bindings[6]
            , (android.widget.RadioButton) bindings[7]
            , (android.widget.RadioGroup) bindings[5]
            , (com.willy.ratingbar.ScaleRatingBar) bindings[2]
            , (com.solrebex.toolslibrary.library.flowlayout.TagFlowLayout) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[10]
            );
        this.rootLayout = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value of mDirtyFlags with 1 and asks for a rebind pass,
        // which only resets the flag.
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
        // Returns true for any id without storing the value.
        boolean variableSet = true;
        return variableSet;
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
