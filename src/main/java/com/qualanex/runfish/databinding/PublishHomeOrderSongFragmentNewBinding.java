/*
 * Declares the binding surface for a start and end address layout: two bindable variables, a view
 * model and a click handler, plus nine public view references. A subclass supplies the views from
 * its bindings array and reacts to changes.
 */
package com.qualanex.runfish.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.qualanex.runfish.publishorder.ui.frag.PublishOrderChildSongFragment;
import com.qualanex.runfish.publishorder.vm.PublishOrderViewModel;

public abstract class PublishHomeOrderSongFragmentNewBinding extends ViewDataBinding {

    /**
     * Read by the subclass when texts are rebuilt, and changed through its setter so that the
     * change is tracked.
     */
    @Bindable
    protected PublishOrderViewModel viewModel;

    @Bindable
    protected PublishOrderChildSongFragment.ClickHandler callback;

    public final TextView tvEndName;
    public final ImageView ivEnd;
    public final LinearLayout llEnd;
    public final TextView tvStartAddress;
    public final TextView tvEndAddress;
    public final ImageView ivStart;
    public final LinearLayout llStart;
    public final TextView tvStartTitle;
    public final TextView tvEndTitle;

    /**
     * Only stores the views it is given; the local field count goes to ViewDataBinding to size its
     * observer slots.
     */
    protected PublishHomeOrderSongFragmentNewBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView tvEndName,
                                                     ImageView ivEnd, LinearLayout llEnd, TextView tvStartAddress, TextView tvEndAddress,
                                                     ImageView ivStart, LinearLayout llStart, TextView tvStartTitle, TextView tvEndTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvEndName = tvEndName;
        this.ivEnd = ivEnd;
        this.llEnd = llEnd;
        this.tvStartAddress = tvStartAddress;
        this.tvEndAddress = tvEndAddress;
        this.ivStart = ivStart;
        this.llStart = llStart;
        this.tvStartTitle = tvStartTitle;
        this.tvEndTitle = tvEndTitle;
    }
}
