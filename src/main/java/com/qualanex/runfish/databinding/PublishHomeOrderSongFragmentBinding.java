/*
 * Declares the same nine view fields and two bindable variables as
 * PublishHomeOrderQuFragmentNewBinding, here for the song-order layout. The constructor passes the
 * component, root and local slot count to ViewDataBinding and stores each view it receives.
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

public abstract class PublishHomeOrderSongFragmentBinding extends ViewDataBinding {
    // views
    public final TextView nameTv;
    public final ImageView startIv;
    public final LinearLayout startLayout;
    public final TextView addressTv;
    /**
     * endLayout is typed as a TextView, not a layout.
     */
    public final TextView endLayout;
    public final ImageView endIv;
    public final LinearLayout floorLayout;
    public final TextView placeTv;
    public final TextView confirmTv;
    // variables
    @Bindable
    protected PublishOrderViewModel viewModel;
    /**
     * callback holds the ClickHandler for clicks, and viewModel holds the view model whose address
     * fields a subclass can observe.
     */
    @Bindable
    protected PublishOrderChildSongFragment.ClickHandler callback;

    protected PublishHomeOrderSongFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
            , TextView nameTv
            , ImageView startIv
            , LinearLayout startLayout
            , TextView addressTv
            , TextView endLayout
            , ImageView endIv
            , LinearLayout floorLayout
            , TextView placeTv
            , TextView confirmTv
    ) {
        // _localFieldCount tells the base class how many observable slots to track before any view
        // is stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.nameTv = nameTv;
        this.startIv = startIv;
        this.startLayout = startLayout;
        this.addressTv = addressTv;
        this.endLayout = endLayout;
        this.endIv = endIv;
        this.floorLayout = floorLayout;
        this.placeTv = placeTv;
        this.confirmTv = confirmTv;
    }
}
