/*
 * Binds a start and end address layout to a PublishOrderViewModel: the pickup address supplies one
 * name text, and the delivery address supplies a name and an address text. Four views forward
 * clicks to a ClickHandler. Setters and field-change callbacks only set bits in mDirtyFlags and
 * request a rebind. executeBindings takes and clears those bits under the lock, then recomputes
 * and applies just the affected texts. The pickup and delivery ObservableFields sit in local slots
 * 0 and 1, so their updates come back through onFieldChange, and onItemClick maps each listener's
 * position to a handler call.
 */
package com.qualanex.runfish.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.qualanex.runfish.R;
import com.qualanex.runfish.click.PositionClickListener;
import com.qualanex.runfish.bean.AddressBean;
import com.qualanex.runfish.publishorder.ui.frag.PublishOrderChildSongFragment;
import com.qualanex.runfish.publishorder.vm.PublishOrderViewModel;

public class PublishHomeOrderSongFragmentNewBindingImpl extends PublishHomeOrderSongFragmentNewBinding implements PositionClickListener.OnItemClickListener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Id-only views and their bindings-array slots, which are 8 to 10, after the tagged views in 0
     * to 7.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * The root container and a name text that the base class does not expose; both come from the
     * bindings array.
     */
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final View.OnClickListener mCallback5;
    @NonNull
    private final View.OnClickListener mCallback10;
    @NonNull
    private final View.OnClickListener mCallback9;
    @NonNull
    private final View.OnClickListener mCallback6;
    /**
     * Bits are 0x1 for a pickup field change, 0x2 for a delivery field change, 0x4 for the view
     * model, 0x8 for the callback and 0x10 for a full rebind. During executeBindings, 0x20 marks a
     * present delivery address and 0x40 an absent one. All bits start set until invalidateAll
     * narrows them to 0x10.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.startIv, 8);
        sViewsWithIds.put(R.id.endIv, 9);
        sViewsWithIds.put(R.id.startTitleTv, 10);
    }

    public PublishHomeOrderSongFragmentNewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 11 slots cover the highest index used, 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private PublishHomeOrderSongFragmentNewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are two observable slots, and the casts follow the base constructor's parameter
        // order, not the slot order.
        super(bindingComponent, root, 2
                , (TextView) bindings[6]
                , (ImageView) bindings[9]
                , (LinearLayout) bindings[4]
                , (TextView) bindings[5]
                , (TextView) bindings[7]
                , (ImageView) bindings[8]
                , (LinearLayout) bindings[1]
                , (TextView) bindings[10]
                , (TextView) bindings[3]
        );
        // Tags are cleared once mapBindings has used them to find these views.
        this.tvEndName.setTag(null);
        this.llEnd.setTag(null);
        this.tvStartAddress.setTag(null);
        this.tvEndAddress.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.llStart.setTag(null);
        this.tvEndTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback5 = new PositionClickListener(this, 4);
        mCallback10 = new PositionClickListener(this, 2);
        mCallback9 = new PositionClickListener(this, 3);
        mCallback6 = new PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 is in 0x15, 0x16 and 0x17, so this one bit makes every text and listener apply
            // on the next pass.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Nonzero flags mean a change is still waiting for executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Unknown ids return false, and known ids are cast, so a value of another type fails with
        // ClassCastException.
        if (1 == variableId) {
            setViewModel((PublishOrderViewModel) variable);
        }
        else if (2 == variableId) {
            setCallback((PublishOrderChildSongFragment.ClickHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable PublishOrderViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            // Both address masks contain 0x4, so a new view model makes both fields be read again
            // and registered again.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public void setCallback(@Nullable PublishOrderChildSongFragment.ClickHandler Callback) {
        this.callback = Callback;
        synchronized (this) {
            // The callback feeds no text and only onItemClick reads it, so 0x8 triggers no view
            // update.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot numbers are the ones given to updateRegistration in executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelStartAddress((ObservableField<AddressBean>) object, fieldId);
            case 1 :
                return onChangeViewModelEndAddress((ObservableField<AddressBean>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelStartAddress(ObservableField<AddressBean> ViewModelStartAddress, int fieldId) {
        // Only fieldId 0, the whole-value change sent by ObservableField.set, counts; other ids
        // return false and cause no rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelEndAddress(ObservableField<AddressBean> ViewModelEndAddress, int fieldId) {
        // Marks only the delivery side dirty.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and resetting in one locked step means a change made during this pass
            // schedules a later pass instead of being dropped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PublishOrderViewModel viewModel = this.viewModel;
        PublishOrderChildSongFragment.ClickHandler callback = this.callback;
        String addressText = null;
        String viewModelStartAddressName = null;
        AddressBean viewModelEndAddress = null;
        String viewModelEndAddressName = null;
        boolean deliveryAddressOrderIndicator = false;

        // The pickup side needs 0x1, 0x4 or 0x10 (mask 0x15), and the delivery side needs 0x2, 0x4
        // or 0x10 (mask 0x16).
        if ((dirtyFlags & 0x17L) != 0) {
            if ((dirtyFlags & 0x15L) != 0) {
                ObservableField<AddressBean> startAddressField = null;
                if (viewModel != null) {
                    // read viewModel.pickupAddress
                    startAddressField = viewModel.getPickupAddress();
                }
                // Moves slot 0's listener to whatever field the current view model returns; a null
                // view model leaves the slot with no field.
                updateRegistration(0, startAddressField);
                // Only the name is used from the pickup address, so the bean stays local to this
                // block.
                AddressBean viewModelStartAddress = null;
                if (startAddressField != null) {
                    viewModelStartAddress = startAddressField.get();
                }
                if (viewModelStartAddress != null) {
                    // read viewModel.pickupAddress.name
                    viewModelStartAddressName = viewModelStartAddress.getName();
                }
            }
            if ((dirtyFlags & 0x16L) != 0) {
                ObservableField<AddressBean> endAddressField = null;
                if (viewModel != null) {
                    // read viewModel.deliveryAddress
                    endAddressField = viewModel.getDeliveryAddress();
                }
                updateRegistration(1, endAddressField);
                if (endAddressField != null) {
                    viewModelEndAddress = endAddressField.get();
                }
                if (viewModelEndAddress != null) {
                    // read viewModel.deliveryAddress.name
                    viewModelEndAddressName = viewModelEndAddress.getName();
                }
                // read viewModel.deliveryAddress == null
                deliveryAddressOrderIndicator = viewModelEndAddress == null;
                // The presence bit chosen here decides, further down, whether the place is read
                // alone or together with the floor.
                if ((dirtyFlags & 0x16L) != 0) {
                    if (deliveryAddressOrderIndicator) {
                        dirtyFlags |= 0x40L;
                    }
                    else {
                        dirtyFlags |= 0x20L;
                    }
                }
            }
        }

        String viewModelEndAddressFloor = null;
        // The floor is read only when the delivery address exists, which is bit 0x20.
        if ((dirtyFlags & 0x20L) != 0 && viewModelEndAddress != null) {
            // read viewModel.deliveryAddress.floor
            viewModelEndAddressFloor = viewModelEndAddress.getFloor();
        }
        String viewModelEndAddressPlace = null;
        String endAddressText = null;
        // 0x60 means the delivery branch ran, whether or not an address was found.
        if ((dirtyFlags & 0x60L) != 0) {
            if (viewModelEndAddress != null) {
                // read viewModel.deliveryAddress.place
                viewModelEndAddressPlace = viewModelEndAddress.getPlace();
            }
            if ((dirtyFlags & 0x20L) != 0) {
                // Place and floor are joined directly; for example, "Tower A" and "12F" give
                // "Tower A12F".
                endAddressText = viewModelEndAddressPlace + viewModelEndAddressFloor;
            }
        }
        if ((dirtyFlags & 0x16L) != 0) {
            // An absent address leaves the text null, since the place was never read; a present
            // one gives the joined text.
            addressText = deliveryAddressOrderIndicator ? viewModelEndAddressPlace : endAddressText;
        }

        if ((dirtyFlags & 0x16L) != 0) {
            // The delivery side's name and address text change together.
            TextViewBindingAdapter.setText(this.tvEndName, viewModelEndAddressName);
            TextViewBindingAdapter.setText(this.tvStartAddress, addressText);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // Listeners are applied on each full rebind; the listener objects are final, so
            // repeating this sets the same ones again.
            this.llEnd.setOnClickListener(mCallback9);
            this.tvEndAddress.setOnClickListener(mCallback5);
            this.llStart.setOnClickListener(mCallback6);
            this.tvEndTitle.setOnClickListener(mCallback10);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            // Only the pickup name reaches a view; the pickup place and floor are not shown here.
            TextViewBindingAdapter.setText(this.mboundView2, viewModelStartAddressName);
        }
    }

    @Override
    public final void onItemClick(int position, View view) {
        boolean callbackJavaLangObjectNull = false;
        // A single read of the field makes the null test and the call see the same handler.
        PublishOrderChildSongFragment.ClickHandler callback = this.callback;

        // Position 1 calls onStartQuClick, 2 calls onStartUsualClick, 3 calls onEndQuClick and 4
        // calls onEndUsualClick. A null handler or any other position does nothing.
        switch (position) {
            case 1: {
                callbackJavaLangObjectNull = (callback) != (null);
                if (callbackJavaLangObjectNull) {
                    callback.onStartQuClick();
                }
                break;
            }
            case 2: {
                callbackJavaLangObjectNull = (callback) != (null);
                if (callbackJavaLangObjectNull) {
                    callback.onStartUsualClick();
                }
                break;
            }
            case 3: {
                callbackJavaLangObjectNull = (callback) != (null);
                if (callbackJavaLangObjectNull) {
                    callback.onEndQuClick();
                }
                break;
            }
            case 4: {
                callbackJavaLangObjectNull = (callback) != (null);
                if (callbackJavaLangObjectNull) {
                    callback.onEndUsualClick();
                }
                break;
            }
        }
    }
}
