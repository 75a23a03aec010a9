/*
 * Keeps each view of the layout in a public final field, so callers reach it directly with no
 * lookup. A concrete subclass finds the views and passes them to the protected constructor. That
 * constructor first hands the binding component, the root view and the count of observed local
 * fields to ViewDataBinding. It then stores each view under its id's name, and the fields never
 * change afterwards.
 */
package com.qualanex.runfish.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding base of activity_order_detail_finish.xml: the views its ids name, in the subclass's argument order.
 */
public abstract class ActivityOrderDetailFinishBinding extends ViewDataBinding {
    /**
     * The eight AttrsItemInfo fields, like the TextViews below, are listed alphabetically by id,
     * not by their place on screen.
     */
    public final com.qualanex.runfish.base.common.ui.AttrsItemInfo aivFinishTime;
    public final com.qualanex.runfish.base.common.ui.AttrsItemInfo aivFreight;
    public final com.qualanex.runfish.base.common.ui.AttrsItemInfo aivReceiveTime;
    public final com.qualanex.runfish.base.common.ui.AttrsItemInfo aivRemainPrice;
    public final com.qualanex.runfish.base.common.ui.AttrsItemInfo aivSendTime;
    public final com.qualanex.runfish.base.common.ui.AttrsItemInfo aivStartPrice;
    public final com.qualanex.runfish.base.common.ui.AttrsItemInfo aivStartTime;
    public final com.qualanex.runfish.base.common.ui.AttrsItemInfo aivTotalPrice;
    /**
     * The only list view in this layout.
     */
    public final com.solrebex.toolslibrary.library.nestfulllistview.NestFullListView lvDetail;
    public final android.widget.TextView tvContact;
    public final android.widget.TextView tvDetail;
    public final android.widget.TextView tvItem;
    public final android.widget.TextView tvPayTitle;
    public final android.widget.TextView tvPhone;
    public final android.widget.TextView tvPriceTitle;
    public final android.widget.TextView tvStatus;

    /**
     * The seven TextView parameters share a type, so passing two in swapped slots still compiles
     * and binds each field to the wrong view.
     */
    protected ActivityOrderDetailFinishBinding(Object _bindingComponent, View _root, int _localFieldCount
            , com.qualanex.runfish.base.common.ui.AttrsItemInfo aivFinishTime
            , com.qualanex.runfish.base.common.ui.AttrsItemInfo aivFreight
            , com.qualanex.runfish.base.common.ui.AttrsItemInfo aivReceiveTime
            , com.qualanex.runfish.base.common.ui.AttrsItemInfo aivRemainPrice
            , com.qualanex.runfish.base.common.ui.AttrsItemInfo aivSendTime
            , com.qualanex.runfish.base.common.ui.AttrsItemInfo aivStartPrice
            , com.qualanex.runfish.base.common.ui.AttrsItemInfo aivStartTime
            , com.qualanex.runfish.base.common.ui.AttrsItemInfo aivTotalPrice
            , com.solrebex.toolslibrary.library.nestfulllistview.NestFullListView lvDetail
            , android.widget.TextView tvContact
            , android.widget.TextView tvDetail
            , android.widget.TextView tvItem
            , android.widget.TextView tvPayTitle
            , android.widget.TextView tvPhone
            , android.widget.TextView tvPriceTitle
            , android.widget.TextView tvStatus
    ) {
        // Java requires super first; ViewDataBinding keeps the root and uses the local field count
        // to size its set of observed fields.
        super(_bindingComponent, _root, _localFieldCount);
        // Each argument goes to the field of the same name; as the fields are final, this is the
        // only place they are set.
        this.aivFinishTime = aivFinishTime;
        this.aivFreight = aivFreight;
        this.aivReceiveTime = aivReceiveTime;
        this.aivRemainPrice = aivRemainPrice;
        this.aivSendTime = aivSendTime;
        this.aivStartPrice = aivStartPrice;
        this.aivStartTime = aivStartTime;
        this.aivTotalPrice = aivTotalPrice;
        this.lvDetail = lvDetail;
        this.tvContact = tvContact;
        this.tvDetail = tvDetail;
        this.tvItem = tvItem;
        this.tvPayTitle = tvPayTitle;
        this.tvPhone = tvPhone;
        this.tvPriceTitle = tvPriceTitle;
        this.tvStatus = tvStatus;
    }
}
