/*
 * Binds a start and end address row to a PublishOrderViewModel and forwards four click targets to
 * a ClickHandler. Setting the view model or the callback, or a change in either observed address
 * field, sets a bit in mDirtyFlags and asks for a rebind. executeBindings later reads and clears
 * those bits under the instance lock and updates only the views whose inputs changed. The two
 * address ObservableFields are watched through local slots 0 and 1, and their change events arrive
 * in onFieldChange. Each click listener carries a position number, and onItemClick turns that
 * number into one of four handler calls.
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

public class PublishHomeOrderSongFragmentBindingImpl extends PublishHomeOrderSongFragmentBinding implements PositionClickListener.OnItemClickListener {

    /**
     * There are no included sub-layouts, so every view is mapped directly from this layout.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views that have ids but no binding expressions, each paired with the bindings-array slot it
     * is placed in.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final View.OnClickListener mCallback10;
    @NonNull
    private final View.OnClickListener mCallback5;
    @NonNull
    private final View.OnClickListener mCallback9;
    @NonNull
    private final View.OnClickListener mCallback6;
    /**
     * Pending-work bits are 0x1 for a start field change, 0x2 for an end field change, 0x4 for a
     * new view model, 0x8 for a new callback and 0x10 for a full rebind. executeBindings adds 0x20
     * or 0x40 for a present or absent start address, and 0x80 or 0x100 for a present or absent end
     * address. Starting at -1 sets every bit until the constructor's invalidateAll replaces the
     * value.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        // The two image views go to slots 9 and 10, after the tagged views in slots 0 to 8, giving
        // 11 slots in all.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.startIv, 9);
        sViewsWithIds.put(R.id.endIv, 10);
    }

    public PublishHomeOrderSongFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and returns the 11-slot array that the private
        // constructor casts into typed fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private PublishHomeOrderSongFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable slots, one for the pickup address field and one for
        // the delivery address field.
        super(bindingComponent, root, 2
                , (TextView) bindings[7]
                , (ImageView) bindings[9]
                , (LinearLayout) bindings[5]
                , (TextView) bindings[6]
                , (TextView) bindings[8]
                , (ImageView) bindings[10]
                , (LinearLayout) bindings[1]
                , (TextView) bindings[2]
                , (TextView) bindings[4]
        );
        // Clears the tags that mapBindings read to find the bound views, now that they are held in
        // fields.
        this.nameTv.setTag(null);
        this.startLayout.setTag(null);
        this.addressTv.setTag(null);
        this.endLayout.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.floorLayout.setTag(null);
        this.placeTv.setTag(null);
        this.confirmTv.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        mCallback10 = new PositionClickListener(this, 4);
        mCallback5 = new PositionClickListener(this, 3);
        mCallback9 = new PositionClickListener(this, 2);
        mCallback6 = new PositionClickListener(this, 1);
        // Makes the first executeBindings pass set every text and listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites the flags instead of ORing into them. 0x10 is part of every mask in
            // executeBindings, so this one bit forces a full refresh; for example, 0x10 & 0x15 and
            // 0x10 & 0x16 are both nonzero.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any remaining bit means executeBindings has not run since the last change; there are
            // no child bindings to check.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids 1 and 2 are the bindable ids for viewModel and callback, the same ones passed to
        // notifyPropertyChanged. A value of the wrong type throws ClassCastException at the cast,
        // and any other id returns false.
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
        // Bit 0x4 is in both 0x15 and 0x16, so both address branches rerun and the new view
        // model's fields get registered.
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public void setCallback(@Nullable PublishOrderChildSongFragment.ClickHandler Callback) {
        this.callback = Callback;
        synchronized (this) {
            // Bit 0x8 is in no text mask, because the callback is read only when a click arrives,
            // so setting it refreshes no view.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 is the pickup address field, 1
        // is the delivery field, and other slots are ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelStartAddress((ObservableField<AddressBean>) object, fieldId);
            case 1 :
                return onChangeViewModelEndAddress((ObservableField<AddressBean>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelStartAddress(ObservableField<AddressBean> ViewModelStartAddress, int fieldId) {
        // fieldId 0 is the whole-value change that ObservableField reports on set, so a new pickup
        // address marks only the start side dirty. Returning true asks for a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelEndAddress(ObservableField<AddressBean> ViewModelEndAddress, int fieldId) {
        // Marks bit 0x2, so only the end row's texts are recomputed.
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
            // Taking and clearing the flags in one locked step means a change that lands during
            // this pass sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PublishOrderViewModel viewModel = this.viewModel;
        PublishOrderChildSongFragment.ClickHandler callback = this.callback;
        AddressBean viewModelStartAddress = null;
        String viewModelStartAddressName = null;
        boolean pickupAddressOrderIndicator = false;
        AddressBean viewModelEndAddress = null;
        String viewModelEndAddressName = null;
        boolean deliveryAddressOrderIndicator = false;

        // 0x17 covers a start change, an end change, a new view model or a full rebind; the inner
        // masks split this into the start side (0x15) and the end side (0x16).
        if ((dirtyFlags & 0x17L) != 0) {
            if ((dirtyFlags & 0x15L) != 0) {
                ObservableField<AddressBean> startAddressField = null;
                if (viewModel != null) {
                    // read viewModel.pickupAddress
                    startAddressField = viewModel.getPickupAddress();
                }
                // Points slot 0 at the current field, so swapping view models moves the listener
                // to the new field; a null field leaves the slot unwatched.
                updateRegistration(0, startAddressField);
                if (startAddressField != null) {
                    viewModelStartAddress = startAddressField.get();
                }
                if (viewModelStartAddress != null) {
                    // read viewModel.pickupAddress.name
                    viewModelStartAddressName = viewModelStartAddress.getName();
                }
                // read viewModel.pickupAddress == null
                pickupAddressOrderIndicator = viewModelStartAddress == null;
                // Whether the pickup address is absent sets bit 0x40 or 0x20, which then decides
                // whether placeTv gets only the place or the place followed by the floor.
                if ((dirtyFlags & 0x15L) != 0) {
                    if (pickupAddressOrderIndicator) {
                        dirtyFlags |= 0x40L;
                    }
                    else {
                        dirtyFlags |= 0x20L;
                    }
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
                if ((dirtyFlags & 0x16L) != 0) {
                    if (deliveryAddressOrderIndicator) {
                        dirtyFlags |= 0x100L;
                    }
                    else {
                        dirtyFlags |= 0x80L;
                    }
                }
            }
        }

        String pickupAddressPlace = null;
        // Bits 0x20 and 0x40 are set only by the start branch above, so this read happens only
        // when that branch ran; with no address the place stays null.
        if ((dirtyFlags & 0x60L) != 0 && viewModelStartAddress != null) {
            // read viewModel.pickupAddress.place
            pickupAddressPlace = viewModelStartAddress.getPlace();
        }
        String viewModelEndAddressFloor = null;
        // The floor is needed only for the joined end text, so it is read only under the present
        // bit 0x80.
        if ((dirtyFlags & 0x80L) != 0 && viewModelEndAddress != null) {
            // read viewModel.deliveryAddress.floor
            viewModelEndAddressFloor = viewModelEndAddress.getFloor();
        }
        String viewModelEndAddressPlace = null;
        String endAddressText = null;
        // 0x180 is either end bit, meaning the end branch ran.
        if ((dirtyFlags & 0x180L) != 0) {
            if (viewModelEndAddress != null) {
                // read viewModel.deliveryAddress.place
                viewModelEndAddressPlace = viewModelEndAddress.getPlace();
            }
            if ((dirtyFlags & 0x80L) != 0) {
                // Place and floor are joined with no separator; for example, "Block B" and "5F"
                // give "Block B5F".
                endAddressText = viewModelEndAddressPlace + viewModelEndAddressFloor;
            }
        }
        String startAddressText = null;
        if ((dirtyFlags & 0x20L) != 0) {
            // The start address is joined the same way, for example "Gate 2" and "1F" give "Gate
            // 21F", and only when the pickup address is present.
            startAddressText = pickupAddressPlace + (viewModelStartAddress != null ? viewModelStartAddress.getFloor() : null);
        }
        String placeText = null;
        if ((dirtyFlags & 0x15L) != 0) {
            // With no pickup address the chosen text is null and placeTv is cleared; otherwise
            // placeTv shows the joined text.
            placeText = pickupAddressOrderIndicator ? pickupAddressPlace : startAddressText;
        }
        String addressText = null;
        if ((dirtyFlags & 0x16L) != 0) {
            // The delivery side makes the same choice: null when the address is absent, the joined
            // place and floor when it is present.
            addressText = deliveryAddressOrderIndicator ? viewModelEndAddressPlace : endAddressText;
        }

        // The end row's name and address text update together whenever the end side was
        // recomputed.
        if ((dirtyFlags & 0x16L) != 0) {
            TextViewBindingAdapter.setText(this.nameTv, viewModelEndAddressName);
            TextViewBindingAdapter.setText(this.addressTv, addressText);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // Listeners are set only on a full rebind, which the constructor triggers, because the
            // listener objects never change.
            this.startLayout.setOnClickListener(mCallback5);
            this.endLayout.setOnClickListener(mCallback10);
            this.floorLayout.setOnClickListener(mCallback6);
            this.confirmTv.setOnClickListener(mCallback9);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            // mboundView3 is held only in this class and is not exposed by the base class; it
            // shows the pickup name.
            TextViewBindingAdapter.setText(this.mboundView3, viewModelStartAddressName);
            TextViewBindingAdapter.setText(this.placeTv, placeText);
        }
    }

    @Override
    public final void onItemClick(int position, View view) {
        // Reading the field once into a local keeps the null check and the call on the same object
        // even if setCallback runs in between.
        boolean callbackJavaLangObjectNull = false;
        PublishOrderChildSongFragment.ClickHandler callback = this.callback;

        // Position 1 calls onStartQuClick, 2 calls onStartUsualClick, 3 calls onEndQuClick and 4
        // calls onEndUsualClick. Any other position, or a null callback, does nothing.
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
