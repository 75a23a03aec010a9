/*
 * Keeps each view of the layout in a public final field, so screens use it without findViewById. A
 * concrete subclass finds the 27 views and passes them to the protected constructor. That
 * constructor hands the binding component, root and observed local field count to ViewDataBinding,
 * then stores each view. Besides content views it also holds a CoordinatorLayout, a
 * NestedScrollView and a Tencent MapView.
 */
package com.qualanex.runfish.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding base of activity_order_detail_running.xml: the views its ids name, in the subclass's argument order.
 */
public abstract class ActivityOrderDetailRunningBinding extends ViewDataBinding {
    /**
     * Ten AttrsItemInfo fields named One to Ten; which row each holds is set by the layout's ids,
     * not by the ordinal.
     */
    public final com.qualanex.runfish.base.common.ui.AttrsItemInfo attrsItemOne;
    public final com.qualanex.runfish.base.common.ui.AttrsItemInfo attrsItemTwo;
    public final com.qualanex.runfish.base.common.ui.AttrsItemInfo attrsItemThree;
    public final com.qualanex.runfish.base.common.ui.AttrsItemInfo attrsItemFour;
    public final com.qualanex.runfish.base.common.ui.AttrsItemInfo attrsItemFive;
    public final com.qualanex.runfish.base.common.ui.AttrsItemInfo attrsItemSix;
    public final com.qualanex.runfish.base.common.ui.AttrsItemInfo attrsItemSeven;
    public final com.qualanex.runfish.base.common.ui.AttrsItemInfo attrsItemEight;
    public final com.qualanex.runfish.base.common.ui.AttrsItemInfo attrsItemNine;
    public final com.qualanex.runfish.base.common.ui.AttrsItemInfo attrsItemTen;
    /**
     * Containers kept as fields too, unlike in the wait-pay binding, which holds none of these
     * three types.
     */
    public final androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout;
    public final com.solrebex.toolslibrary.library.nestfulllistview.NestFullListView nestFullListView;
    public final android.widget.ImageView imageViewOne;
    public final android.widget.LinearLayout linearLayoutOne;
    public final androidx.core.widget.NestedScrollView nestedScrollView;
    /**
     * The binding only stores this reference; creating, resuming and destroying the map is left to
     * whoever holds the binding.
     */
    public final com.tencent.tencentmap.mapsdk.maps.MapView mapView;
    public final android.widget.LinearLayout linearLayoutTwo;
    /**
     * Ten TextViews, again named by ordinal from One to Ten.
     */
    public final android.widget.TextView textViewOne;
    public final android.widget.TextView textViewTwo;
    public final android.widget.TextView textViewThree;
    public final android.widget.TextView textViewFour;
    public final android.widget.TextView textViewFive;
    public final android.widget.TextView textViewSix;
    public final android.widget.TextView textViewSeven;
    public final android.widget.TextView textViewEight;
    public final android.widget.TextView textViewNine;
    public final android.widget.TextView textViewTen;

    /**
     * After the three ViewDataBinding arguments come 27 views. Ten are AttrsItemInfo and ten are
     * TextView, so an argument in the wrong slot compiles and is bound silently to the wrong
     * field.
     */
    protected ActivityOrderDetailRunningBinding(Object _bindingComponent, View _root, int _localFieldCount
            , com.qualanex.runfish.base.common.ui.AttrsItemInfo attrsItemOne
            , com.qualanex.runfish.base.common.ui.AttrsItemInfo attrsItemTwo
            , com.qualanex.runfish.base.common.ui.AttrsItemInfo attrsItemThree
            , com.qualanex.runfish.base.common.ui.AttrsItemInfo attrsItemFour
            , com.qualanex.runfish.base.common.ui.AttrsItemInfo attrsItemFive
            , com.qualanex.runfish.base.common.ui.AttrsItemInfo attrsItemSix
            , com.qualanex.runfish.base.common.ui.AttrsItemInfo attrsItemSeven
            , com.qualanex.runfish.base.common.ui.AttrsItemInfo attrsItemEight
            , com.qualanex.runfish.base.common.ui.AttrsItemInfo attrsItemNine
            , com.qualanex.runfish.base.common.ui.AttrsItemInfo attrsItemTen
            , androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout
            , com.solrebex.toolslibrary.library.nestfulllistview.NestFullListView nestFullListView
            , android.widget.ImageView imageViewOne
            , android.widget.LinearLayout linearLayoutOne
            , androidx.core.widget.NestedScrollView nestedScrollView
            , com.tencent.tencentmap.mapsdk.maps.MapView mapView
            , android.widget.LinearLayout linearLayoutTwo
            , android.widget.TextView textViewOne
            , android.widget.TextView textViewTwo
            , android.widget.TextView textViewThree
            , android.widget.TextView textViewFour
            , android.widget.TextView textViewFive
            , android.widget.TextView textViewSix
            , android.widget.TextView textViewSeven
            , android.widget.TextView textViewEight
            , android.widget.TextView textViewNine
            , android.widget.TextView textViewTen
    ) {
        // Java requires super first; ViewDataBinding keeps the root and sizes its observed fields
        // from the local field count.
        super(_bindingComponent, _root, _localFieldCount);
        // Each argument is copied to the field of the same name; being final, the fields are set
        // only here.
        this.attrsItemOne = attrsItemOne;
        this.attrsItemTwo = attrsItemTwo;
        this.attrsItemThree = attrsItemThree;
        this.attrsItemFour = attrsItemFour;
        this.attrsItemFive = attrsItemFive;
        this.attrsItemSix = attrsItemSix;
        this.attrsItemSeven = attrsItemSeven;
        this.attrsItemEight = attrsItemEight;
        this.attrsItemNine = attrsItemNine;
        this.attrsItemTen = attrsItemTen;
        this.coordinatorLayout = coordinatorLayout;
        this.nestFullListView = nestFullListView;
        this.imageViewOne = imageViewOne;
        this.linearLayoutOne = linearLayoutOne;
        this.nestedScrollView = nestedScrollView;
        this.mapView = mapView;
        this.linearLayoutTwo = linearLayoutTwo;
        this.textViewOne = textViewOne;
        this.textViewTwo = textViewTwo;
        this.textViewThree = textViewThree;
        this.textViewFour = textViewFour;
        this.textViewFive = textViewFive;
        this.textViewSix = textViewSix;
        this.textViewSeven = textViewSeven;
        this.textViewEight = textViewEight;
        this.textViewNine = textViewNine;
        this.textViewTen = textViewTen;
    }
}
