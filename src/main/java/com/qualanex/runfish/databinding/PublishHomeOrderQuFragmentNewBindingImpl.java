/*
 * Binds the pickup name and address, and only the name of the delivery address, from
 * PublishOrderViewModel into this layout, and routes four clicks to a ClickHandler. Setters and
 * field callbacks OR bits into mDirtyFlags and request a rebind. executeBindings copies and clears
 * the bits under the lock, then refreshes only the views whose inputs changed. Both address fields
 * are observed, in slots 0 and 1. Click listeners are attached on a full rebind and fetch the
 * handler when clicked.
 */
package com.qualanex.runfish.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.qualanex.runfish.R;
import com.qualanex.runfish.bean.AddressBean;
import com.qualanex.runfish.click.PositionClickListener;
import com.qualanex.runfish.publishorder.ui.frag.PublishOrderChildSongFragment;
import com.qualanex.runfish.publishorder.vm.PublishOrderViewModel;

/**
 * onItemClick receives the fixed id of whichever PositionClickListener fired.
 */
public class PublishHomeOrderQuFragmentNewBindingImpl extends PublishHomeOrderQuFragmentNewBinding implements PositionClickListener.OnItemClickListener {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Three views without binding expressions are found by id, in slots 8, 9 and 10 of the 11.
        // endTitleTv in slot 10 becomes the addressTv field.
        sViewsWithIds.put(R.id.startIv, 8);
        sViewsWithIds.put(R.id.endIv, 9);
        sViewsWithIds.put(R.id.endTitleTv, 10);
    }
    // views
    private final TextView titleTv;
    private final LinearLayout rootLayout;
    // listeners
    private final View.OnClickListener mCallbackEndClickListener;
    private final View.OnClickListener mCallbackConfirmClickListener;
    private final View.OnClickListener mCallbackFloorClickListener;
    private final View.OnClickListener mCallbackStartClickListener;
    // dirty flags
    private long mDirtyFlags = -1L;

    public PublishHomeOrderQuFragmentNewBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills 11 slots, which the private constructor casts into fields by index.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private PublishHomeOrderQuFragmentNewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 local slots hold the pickup and delivery ObservableFields. Slot 7 is a TextView
        // stored as endLayout, and slot 6 (nameTv) shows the delivery name.
        super(bindingComponent, root, 2
                , (TextView) bindings[6]
                , (ImageView) bindings[8]
                , (LinearLayout) bindings[5]
                , (TextView) bindings[10]
                , (TextView) bindings[7]
                , (ImageView) bindings[9]
                , (LinearLayout) bindings[1]
                , (TextView) bindings[2]
                , (TextView) bindings[4]
        );
        // initialize views
        this.nameTv.setTag(null);
        this.startLayout.setTag(null);
        this.endLayout.setTag(null);
        // Slot 0 is the root layout and slot 3 the pickup-name text view; this class holds both as
        // private fields.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleTv = (TextView) bindings[3];
        this.titleTv.setTag(null);
        this.floorLayout.setTag(null);
        this.placeTv.setTag(null);
        this.confirmTv.setTag(null);
        setRootTag(root);
        // listeners
        this.mCallbackEndClickListener = new PositionClickListener(this, 4);
        this.mCallbackConfirmClickListener = new PositionClickListener(this, 2);
        this.mCallbackFloorClickListener = new PositionClickListener(this, 3);
        this.mCallbackStartClickListener = new PositionClickListener(this, 1);
        // Sets the full-rebind bit, so the first pass fills the views and attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x10 on its own falls inside every mask that executeBindings tests.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, including the initial -1.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 1 takes the view model and id 2 the click handler; any other id returns false.
        if (1 == variableId) {
            setViewModel((PublishOrderViewModel) variable);
        } else if (2 == variableId) {
            setCallback((PublishOrderChildSongFragment.ClickHandler) variable);
        } else variableSet = false;

        return variableSet;
    }

    public void setViewModel(PublishOrderViewModel variable) {
        this.viewModel = variable;
        synchronized (this) {
            // Bit 0x4 is in both address masks, so a new view model re-reads and re-registers both
            // fields.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public void setCallback(PublishOrderChildSongFragment.ClickHandler variable) {
        this.callback = variable;
        synchronized (this) {
            // Bit 0x8 is in no mask that executeBindings tests, so a new handler changes no views;
            // clicks read the field directly.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the pickup field and slot 1 the delivery field. Returning true makes the base
        // class request a rebind.
        switch (localFieldId) {
            case 0:
                return onStartAddressChanged((ObservableField<AddressBean>) object, fieldId);
            case 1:
                return onEndAddressChanged((ObservableField<AddressBean>) object, fieldId);
        }
        return false;
    }

    private boolean onStartAddressChanged(ObservableField<AddressBean> viewModelPickupAddress, int fieldId) {
        // ObservableField.set notifies with field id 0, which marks pickup as changed; other ids
        // are ignored.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onEndAddressChanged(ObservableField<AddressBean> viewModelDeliveryAddress, int fieldId) {
        // Bit 0x2 triggers a delivery re-read, which here only updates nameTv.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bits: 0x1 pickup changed, 0x2 delivery changed, 0x4 view model set, 0x8 handler set, 0x10
     * full rebind. 0x20 and 0x40 are added locally for pickup present or absent. Delivery needs no
     * presence bits because only its name is read.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock keeps changes that arrive mid-pass for the next
        // pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final PublishOrderViewModel viewModel = this.viewModel;
        final PublishOrderChildSongFragment.ClickHandler callback = this.callback;

        AddressBean viewModelPickupAddressGet = null;
        String viewModelPickupAddressName = null;
        String viewModelDeliveryAddressName = null;
        boolean viewModelPickupAddressNull = false;

        // 0x17 joins the pickup mask 0x15 and the delivery mask 0x16.
        if ((dirtyFlags & 0x17L) != 0) {
            if ((dirtyFlags & 0x15L) != 0) {
                // read viewModel.pickupAddress
                ObservableField<AddressBean> viewModelPickupAddress = (viewModel != null) ? viewModel.getPickupAddress() : null;
                // Re-registering slot 0 swaps observation to the current view model's pickup
                // field, or to nothing when the view model is null.
                updateRegistration(0, viewModelPickupAddress);
                viewModelPickupAddressGet = (viewModelPickupAddress != null) ? viewModelPickupAddress.get() : null;
                viewModelPickupAddressName = (viewModelPickupAddressGet != null) ? viewModelPickupAddressGet.getName() : null;
                viewModelPickupAddressNull = viewModelPickupAddressGet == null;
                if ((dirtyFlags & 0x15L) != 0) {
                    if (viewModelPickupAddressNull) {
                        // 0x40 means no pickup address and 0x20 means one is present; the text
                        // steps below test these bits.
                        dirtyFlags |= 0x40L;
                    } else {
                        dirtyFlags |= 0x20L;
                    }
                }
            }
            if ((dirtyFlags & 0x16L) != 0) {
                // read viewModel.deliveryAddress
                ObservableField<AddressBean> viewModelDeliveryAddress = (viewModel != null) ? viewModel.getDeliveryAddress() : null;
                // Registered even though only the name is shown, so a new delivery value still
                // refreshes nameTv.
                updateRegistration(1, viewModelDeliveryAddress);
                AddressBean viewModelDeliveryAddressGet = (viewModelDeliveryAddress != null) ? viewModelDeliveryAddress.get() : null;
                // A null view model, field or value leaves the name null.
                viewModelDeliveryAddressName = (viewModelDeliveryAddressGet != null) ? viewModelDeliveryAddressGet.getName() : null;
            }
        }

        String viewModelPickupAddressGetPlace = null;
        // The place is read only from a present address, so with none it stays null.
        if ((dirtyFlags & 0x60L) != 0 && viewModelPickupAddressGet != null) {
            viewModelPickupAddressGetPlace = viewModelPickupAddressGet.getPlace();
        }
        // read viewModel.pickupAddress.get().place + viewModel.pickupAddress.get().floor
        String viewModelPickupAddressPlaceAndFloor = (dirtyFlags & 0x20L) != 0
                ? viewModelPickupAddressGetPlace + (viewModelPickupAddressGet != null ? viewModelPickupAddressGet.getFloor() : null)
                : null;
        // place with floor, or only the place when the address is missing
        String pickupAddressText = null;
        // Example: a pickup address with place Gate and floor 2 sets 0x20 and gives Gate2. With no
        // address the place is null too, so placeTv receives null.
        if ((dirtyFlags & 0x15L) != 0) {
            pickupAddressText = viewModelPickupAddressNull ? viewModelPickupAddressGetPlace : viewModelPickupAddressPlaceAndFloor;
        }

        if ((dirtyFlags & 0x16L) != 0) {
            // nameTv shows the delivery name and refreshes on any bit in 0x16.
            TextViewBindingAdapter.setText(this.nameTv, viewModelDeliveryAddressName);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // Set only on a full rebind. startLayout calls onEndQuClick (3), endLayout
            // onEndUsualClick (4), floorLayout onStartQuClick (1) and confirmTv
            // onStartUsualClick (2).
            this.startLayout.setOnClickListener(mCallbackFloorClickListener);
            this.endLayout.setOnClickListener(mCallbackEndClickListener);
            this.floorLayout.setOnClickListener(mCallbackStartClickListener);
            this.confirmTv.setOnClickListener(mCallbackConfirmClickListener);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            // titleTv and placeTv show the pickup side and refresh on any bit in 0x15.
            TextViewBindingAdapter.setText(this.titleTv, viewModelPickupAddressName);
            TextViewBindingAdapter.setText(this.placeTv, pickupAddressText);
        }
    }

    // Listener Stub Implementations
    @Override
    public final void onItemClick(int sourceId, final View view) {
        // localize variables for thread safety
        switch (sourceId) {
            // Each case reads the handler at click time, so a click with no handler set does
            // nothing.
            case 1: {
                PublishOrderChildSongFragment.ClickHandler callback = this.callback;
                boolean callbackJavaLangObjectNull = false;


                // True when a handler is present.
                callbackJavaLangObjectNull = (callback) != (null);
                if (callbackJavaLangObjectNull) {


                    callback.onStartQuClick();
                }
                break;
            }
            case 2: {
                PublishOrderChildSongFragment.ClickHandler callback = this.callback;
                boolean callbackJavaLangObjectNull = false;


                callbackJavaLangObjectNull = (callback) != (null);
                if (callbackJavaLangObjectNull) {


                    callback.onStartUsualClick();
                }
                break;
            }
            case 3: {
                PublishOrderChildSongFragment.ClickHandler callback = this.callback;
                boolean callbackJavaLangObjectNull = false;


                callbackJavaLangObjectNull = (callback) != (null);
                if (callbackJavaLangObjectNull) {


                    callback.onEndQuClick();
                }
                break;
            }
            case 4: {
                PublishOrderChildSongFragment.ClickHandler callback = this.callback;
                boolean callbackJavaLangObjectNull = false;


                callbackJavaLangObjectNull = (callback) != (null);
                if (callbackJavaLangObjectNull) {


                    callback.onEndUsualClick();
                }
                break;
            }
        }
    }
}
