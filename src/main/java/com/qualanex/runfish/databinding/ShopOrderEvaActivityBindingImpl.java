/*
 * Finds the views of the rating screen layout and hands them to ShopOrderEvaActivityBinding, with
 * nothing to bind. Every view except the root is found through the id table in sViewsWithIds. With
 * no variables or observed fields, setVariable, onFieldChange and executeBindings do no binding
 * work, and the dirty flag only tracks whether a pass is due.
 */
package com.qualanex.runfish.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.qualanex.runfish.R;
import com.solrebex.toolslibrary.library.flowlayout.TagFlowLayout;
import com.willy.ratingbar.ScaleRatingBar;

public class ShopOrderEvaActivityBindingImpl extends ShopOrderEvaActivityBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final LinearLayoutCompat mboundView0;
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        // Each entry pairs an id key with the bindings slot that mapBindings fills; the entries
        // use slots 1 to 11, and slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131297747, 1);
        sViewsWithIds.put(2131297493, 2);
        sViewsWithIds.put(2131296701, 3);
        sViewsWithIds.put(2131297614, 4);
        sViewsWithIds.put(2131297314, 5);
        sViewsWithIds.put(R.id.rbFormalYes, 6);
        sViewsWithIds.put(R.id.rbFormalNo, 7);
        sViewsWithIds.put(2131296924, 8);
        sViewsWithIds.put(2131296919, 9);
        // This id comes from another module's R class rather than this app's.
        sViewsWithIds.put(com.solrebex.basiclib.R.id.recyclerView, 10);
        sViewsWithIds.put(2131297755, 11);
    }

    public ShopOrderEvaActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 12 slots are the root plus the eleven id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private ShopOrderEvaActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are zero observable slots, because no field here is watched.
        super(bindingComponent, root, 0
                , (AppCompatEditText) bindings[3]
                , (ImageView) bindings[9]
                , (ImageView) bindings[8]
                , (RadioButton) bindings[7]
                , (RadioButton) bindings[6]
                , (RecyclerView) bindings[10]
                , (RadioGroup) bindings[5]
                , (ScaleRatingBar) bindings[2]
                , (TagFlowLayout) bindings[4]
                , (TextView) bindings[1]
                , (TextView) bindings[11]
        );
        // The root is the only tagged view, so its tag is the only one cleared.
        this.mboundView0 = (LinearLayoutCompat) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // One bit is enough, since there is only one kind of pending work.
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
        // Every id is reported as taken but nothing is stored, because there are no variables to
        // set.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is all a pass does, so hasPendingBindings returns false afterward.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
