/*
 * Binds the order screen's pickup and delivery addresses from PublishOrderViewModel into text
 * views, and routes four clicks to a ClickHandler. Setters and observable-field callbacks only OR
 * bits into mDirtyFlags and request a rebind. executeBindings later copies and clears those bits
 * under the lock and refreshes only the views whose inputs changed. Each address ObservableField
 * is observed in its own local slot (pickup 0, delivery 1), so a set on it arrives in
 * onFieldChange. Click listeners are attached on a full rebind and look up the current handler
 * when clicked.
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
 * Implements OnItemClickListener so the four PositionClickListener instances can call back into
 * onItemClick, each with its fixed id.
 */
public class PublishHomeOrderQuFragmentBindingImpl extends PublishHomeOrderQuFragmentBinding implements PositionClickListener.OnItemClickListener {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Only views with no binding expression are mapped by id here: startIv and endIv take
        // slots 9 and 10 of the 11. The other views are found through their layout tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.startIv, 9);
        sViewsWithIds.put(R.id.endIv, 10);
    }
    // views
    private final TextView titleTv;
    private final LinearLayout rootLayout;
    // listeners
    private final View.OnClickListener mCallbackEndClickListener;
    private final View.OnClickListener mCallbackConfirmClickListener;
    private final View.OnClickListener mCallbackStartClickListener;
    private final View.OnClickListener mCallbackFloorClickListener;
    // dirty flags
    private long mDirtyFlags = -1L;

    public PublishHomeOrderQuFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills an array of 11 slots, one per bound or id-mapped view, and the private
        // constructor casts each slot into a field by index.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private PublishHomeOrderQuFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of local observable slots, matching the pickup and delivery fields
        // that executeBindings registers as slots 0 and 1.
        super(bindingComponent, root, 2
                , (TextView) bindings[7]
                , (ImageView) bindings[10]
                , (LinearLayout) bindings[5]
                , (TextView) bindings[6]
                , (TextView) bindings[8]
                , (ImageView) bindings[9]
                , (LinearLayout) bindings[1]
                , (TextView) bindings[2]
                , (TextView) bindings[4]
        );
        // initialize views
        this.titleView.setTag(null);
        // Each setTag(null) clears the tag that mapBindings used to find the view, so the binding
        // tags do not stay on the views.
        this.rowOne.setTag(null);
        this.textOne.setTag(null);
        this.textTwo.setTag(null);
        // Slot 0 is the root layout and slot 3 the pickup-name text view; this class holds both as
        // its own private fields.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleTv = (TextView) bindings[3];
        this.titleTv.setTag(null);
        this.rowTwo.setTag(null);
        this.textThree.setTag(null);
        this.textFour.setTag(null);
        // Tags the root with this binding, so a later lookup of the binding from that view finds
        // this instance.
        setRootTag(root);
        // listeners
        this.mCallbackConfirmClickListener = new PositionClickListener(this, 3);
        this.mCallbackStartClickListener = new PositionClickListener(this, 1);
        this.mCallbackEndClickListener = new PositionClickListener(this, 4);
        this.mCallbackFloorClickListener = new PositionClickListener(this, 2);
        // Sets the full-rebind bit, so the first executeBindings fills every view and attaches the
        // click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. Bit 0x10 falls inside every mask executeBindings tests, so
            // on its own it forces a full refresh.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, including the initial -1 before the constructor calls
            // invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 1 takes the view model and id 2 the click handler. Any other id returns false, so the
        // caller knows the variable was not consumed.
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
            // Bit 0x4 is in both address masks, so a new view model makes executeBindings re-read
            // and re-register both address fields.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public void setCallback(PublishOrderChildSongFragment.ClickHandler variable) {
        this.childFragment = variable;
        synchronized (this) {
            // Bit 0x8 is not in any mask that executeBindings tests, so a new handler changes no
            // views. onItemClick reads this field at click time instead.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration: 0 for the pickup field, 1 for the
        // delivery field. Returning true makes the base class request a rebind.
        switch (localFieldId) {
            case 0:
                return onStartAddressChanged((ObservableField<AddressBean>) object, fieldId);
            case 1:
                return onEndAddressChanged((ObservableField<AddressBean>) object, fieldId);
        }
        return false;
    }

    private boolean onStartAddressChanged(ObservableField<AddressBean> viewModelPickupAddress, int fieldId) {
        // ObservableField.set notifies with field id 0, so any new pickup value sets bit 0x1.
        // Other field ids are ignored and return false.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onEndAddressChanged(ObservableField<AddressBean> viewModelDeliveryAddress, int fieldId) {
        // Same as the pickup case but with bit 0x2, which only the delivery mask 0x16 and the
        // union 0x17 cover.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Dirty bits: 0x1 pickup value changed, 0x2 delivery value changed, 0x4 view model set, 0x8
     * handler set, 0x10 full rebind. 0x20 and 0x40 mark pickup present or absent, and 0x80 and
     * 0x100 mark delivery present or absent; this pass adds those four locally. So 0x15 means
     * anything that affects pickup and 0x16 anything that affects delivery.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a change that arrives during the pass sets
        // fresh bits and gets its own pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final PublishOrderViewModel viewModel = this.viewModel;
        final PublishOrderChildSongFragment.ClickHandler childFragment = this.childFragment;

        AddressBean viewModelPickupAddressGet = null;
        AddressBean viewModelDeliveryAddressGet = null;
        String viewModelPickupAddressName = null;
        String viewModelDeliveryAddressName = null;
        boolean viewModelPickupAddressNull = false;
        boolean viewModelDeliveryAddressNull = false;

        // 0x17 is the union of both address masks, so this block runs whenever either address may
        // need re-reading.
        if ((dirtyFlags & 0x17L) != 0) {
            if ((dirtyFlags & 0x15L) != 0) {
                // read viewModel.pickupAddress
                ObservableField<AddressBean> viewModelPickupAddress = (viewModel != null) ? viewModel.getPickupAddress() : null;
                // Registering slot 0 replaces any pickup field observed before, so after a new
                // view model only its field is observed. With a null view model nothing is
                // observed.
                updateRegistration(0, viewModelPickupAddress);
                viewModelPickupAddressGet = (viewModelPickupAddress != null) ? viewModelPickupAddress.get() : null;
                viewModelPickupAddressName = (viewModelPickupAddressGet != null) ? viewModelPickupAddressGet.getName() : null;
                // A missing view model, a missing field and an empty field all end up as null
                // here.
                viewModelPickupAddressNull = viewModelPickupAddressGet == null;
                if ((dirtyFlags & 0x15L) != 0) {
                    if (viewModelPickupAddressNull) {
                        // Records the outcome as a local bit, 0x40 for no pickup address and 0x20
                        // for one present; the later steps test these bits.
                        dirtyFlags |= 0x40L;
                    } else {
                        dirtyFlags |= 0x20L;
                    }
                }
            }
            if ((dirtyFlags & 0x16L) != 0) {
                // read viewModel.deliveryAddress
                ObservableField<AddressBean> viewModelDeliveryAddress = (viewModel != null) ? viewModel.getDeliveryAddress() : null;
                // Slot 1 does for the delivery field what slot 0 does for pickup.
                updateRegistration(1, viewModelDeliveryAddress);
                viewModelDeliveryAddressGet = (viewModelDeliveryAddress != null) ? viewModelDeliveryAddress.get() : null;
                viewModelDeliveryAddressName = (viewModelDeliveryAddressGet != null) ? viewModelDeliveryAddressGet.getName() : null;
                viewModelDeliveryAddressNull = viewModelDeliveryAddressGet == null;
                if ((dirtyFlags & 0x16L) != 0) {
                    if (viewModelDeliveryAddressNull) {
                        // 0x100 means no delivery address and 0x80 means one is present.
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x80L;
                    }
                }
            }
        }

        String viewModelPickupAddressGetPlace = null;
        // 0x60 is either pickup outcome bit, but the place is read only when an address exists;
        // with none, it stays null.
        if ((dirtyFlags & 0x60L) != 0 && viewModelPickupAddressGet != null) {
            viewModelPickupAddressGetPlace = viewModelPickupAddressGet.getPlace();
        }
        long deliveryFloorFlag = dirtyFlags & 0x80L;
        // The floor is read only when the delivery address is present (bit 0x80).
        String viewModelDeliveryAddressGetFloor = (deliveryFloorFlag != 0 && viewModelDeliveryAddressGet != null) ? viewModelDeliveryAddressGet.getFloor() : null;
        String viewModelDeliveryAddressGetPlace = null;
        String viewModelDeliveryAddressPlaceAndFloor = null;
        // Example: a delivery address with place Dock and floor 3F sets 0x80 and yields Dock3F,
        // joined with no separator. With no address the combined text stays null.
        if ((dirtyFlags & 0x180L) != 0) {
            if (viewModelDeliveryAddressGet != null) {
                viewModelDeliveryAddressGetPlace = viewModelDeliveryAddressGet.getPlace();
            }
            if (deliveryFloorFlag != 0) {
                // read viewModel.deliveryAddress.get().place + viewModel.deliveryAddress.get().floor
                viewModelDeliveryAddressPlaceAndFloor = viewModelDeliveryAddressGetPlace + viewModelDeliveryAddressGetFloor;
            }
        }
        // read viewModel.pickupAddress.get().place + viewModel.pickupAddress.get().floor
        String viewModelPickupAddressPlaceAndFloor = (dirtyFlags & 0x20L) != 0
                ? viewModelPickupAddressGetPlace + (viewModelPickupAddressGet != null ? viewModelPickupAddressGet.getFloor() : null)
                : null;
        // place with floor, or only the place when the address is missing
        String pickupAddressText = null;
        // With no pickup address both choices are null, because the place is read only from a
        // present address, so the pickup text view receives null.
        if ((dirtyFlags & 0x15L) != 0) {
            pickupAddressText = viewModelPickupAddressNull ? viewModelPickupAddressGetPlace : viewModelPickupAddressPlaceAndFloor;
        }
        String deliveryAddressText = null;
        if ((dirtyFlags & 0x16L) != 0) {
            // Present delivery gives place plus floor; absent gives the place, which is null here
            // for the same reason as on the pickup side.
            deliveryAddressText = viewModelDeliveryAddressNull ? viewModelDeliveryAddressGetPlace : viewModelDeliveryAddressPlaceAndFloor;
        }

        if ((dirtyFlags & 0x16L) != 0) {
            // titleView shows the delivery name and textOne the delivery text. Both refresh on any
            // bit in 0x16.
            TextViewBindingAdapter.setText(this.titleView, viewModelDeliveryAddressName);
            TextViewBindingAdapter.setText(this.textOne, deliveryAddressText);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // Listeners are set only on a full rebind. rowOne calls onEndQuClick (id 3),
            // textTwo onEndUsualClick (4), rowTwo onStartQuClick (1) and textFour
            // onStartUsualClick (2).
            this.rowOne.setOnClickListener(mCallbackConfirmClickListener);
            this.textTwo.setOnClickListener(mCallbackEndClickListener);
            this.rowTwo.setOnClickListener(mCallbackStartClickListener);
            this.textFour.setOnClickListener(mCallbackFloorClickListener);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            // titleTv and textThree show the pickup name and text, and refresh on any bit in 0x15.
            TextViewBindingAdapter.setText(this.titleTv, viewModelPickupAddressName);
            TextViewBindingAdapter.setText(this.textThree, pickupAddressText);
        }
    }

    // Listener Stub Implementations
    @Override
    public final void onItemClick(int sourceId, final View view) {
        // localize variables for thread safety
        switch (sourceId) {
            // Each case re-reads the handler field at click time, so a click before setCallback,
            // or after it is set to null, does nothing.
            case 1: {
                PublishOrderChildSongFragment.ClickHandler childFragment = this.childFragment;
                boolean childFragmentJavaLangObjectNull = false;


                // True when a handler is present.
                childFragmentJavaLangObjectNull = (childFragment) != (null);
                if (childFragmentJavaLangObjectNull) {


                    childFragment.onStartQuClick();
                }
                break;
            }
            case 2: {
                PublishOrderChildSongFragment.ClickHandler childFragment = this.childFragment;
                boolean childFragmentJavaLangObjectNull = false;


                childFragmentJavaLangObjectNull = (childFragment) != (null);
                if (childFragmentJavaLangObjectNull) {


                    childFragment.onStartUsualClick();
                }
                break;
            }
            case 3: {
                PublishOrderChildSongFragment.ClickHandler childFragment = this.childFragment;
                boolean childFragmentJavaLangObjectNull = false;


                childFragmentJavaLangObjectNull = (childFragment) != (null);
                if (childFragmentJavaLangObjectNull) {


                    childFragment.onEndQuClick();
                }
                break;
            }
            case 4: {
                PublishOrderChildSongFragment.ClickHandler childFragment = this.childFragment;
                boolean childFragmentJavaLangObjectNull = false;


                childFragmentJavaLangObjectNull = (childFragment) != (null);
                if (childFragmentJavaLangObjectNull) {


                    childFragment.onEndUsualClick();
                }
                break;
            }
        }
    }
}
