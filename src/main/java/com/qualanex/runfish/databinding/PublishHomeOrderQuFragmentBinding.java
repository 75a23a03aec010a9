/*
 * Gives the publish-order fragment typed references to its nine views and declares the two
 * variables its layout binds to: a PublishOrderViewModel and a
 * PublishOrderChildSongFragment.ClickHandler. The constructor passes the binding component, root
 * and local field count to ViewDataBinding and stores each view. It does not touch the two
 * variables, so they stay null until assigned.
 */
package com.qualanex.runfish.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.Bindable;

import com.qualanex.runfish.publishorder.ui.frag.PublishOrderChildSongFragment;
import com.qualanex.runfish.publishorder.vm.PublishOrderViewModel;

/**
 * Binding base of publish_home_order_qu_fragment.xml: its views and the two variables (1 viewModel, 2 the click handler).
 */
public abstract class PublishHomeOrderQuFragmentBinding extends ViewDataBinding {
    public final android.widget.TextView titleView;
    public final android.widget.ImageView endIv;
    public final android.widget.LinearLayout rowOne;
    public final android.widget.TextView textOne;
    public final android.widget.TextView textTwo;
    public final android.widget.ImageView startIv;
    public final android.widget.LinearLayout rowTwo;
    public final android.widget.TextView textThree;
    public final android.widget.TextView textFour;
    @Bindable
    protected PublishOrderViewModel viewModel;
    @Bindable
    protected PublishOrderChildSongFragment.ClickHandler childFragment;

    /**
     * Views arrive by position, so swapping two of the ImageView, LinearLayout or TextView
     * parameters compiles but binds the wrong views.
     */
    protected PublishHomeOrderQuFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.TextView titleView
            , android.widget.ImageView endIv
            , android.widget.LinearLayout rowOne
            , android.widget.TextView textOne
            , android.widget.TextView textTwo
            , android.widget.ImageView startIv
            , android.widget.LinearLayout rowTwo
            , android.widget.TextView textThree
            , android.widget.TextView textFour
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.endIv = endIv;
        this.rowOne = rowOne;
        this.textOne = textOne;
        this.textTwo = textTwo;
        this.startIv = startIv;
        this.rowTwo = rowTwo;
        this.textThree = textThree;
        this.textFour = textFour;
    }
}
