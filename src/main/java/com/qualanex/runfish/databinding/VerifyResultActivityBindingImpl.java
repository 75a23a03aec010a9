/*
 * Looks up the result screen's five views by id and passes them to VerifyResultActivityBinding.
 * With no variables or observed fields, its bind pass only clears the single dirty bit that the
 * constructor's invalidateAll set.
 */
package com.qualanex.runfish.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class VerifyResultActivityBindingImpl extends VerifyResultActivityBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final LinearLayout mboundView0;
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Entries pair an id key with slots 1 to 5; slot 0 is the root.
        sViewsWithIds.put(2131297831, 1);
        sViewsWithIds.put(2131297520, 2);
        sViewsWithIds.put(2131296571, 3);
        sViewsWithIds.put(2131296652, 4);
        sViewsWithIds.put(2131296470, 5);
    }

    public VerifyResultActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 6 slots are the root plus five id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private VerifyResultActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views are passed in the base constructor's order, which differs from slot order; for
        // example, slot 5 becomes btnConfirm and slot 1 becomes btnCancel.
        super(bindingComponent, root, 0
                , (AppCompatButton) bindings[5]
                , (TextView) bindings[3]
                , (TextView) bindings[4]
                , (TextView) bindings[2]
                , (AppCompatButton) bindings[1]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This is the only dirty bit: it is set here and cleared in executeBindings.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables exist, and every id returns true.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // No view depends on data, so resetting the flag is the whole pass.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
