/*
 * Declares the typed view fields for a screen that combines a map, a scrolling content area, a
 * nested list and an expandable section, and fills them once in its constructor. A concrete
 * subclass finds the views, casts them and passes them in, in the exact order of the parameter
 * list, together with the binding component, root view and local field count for ViewDataBinding.
 * Every field is public and final, so callers read views straight from the binding, and a new view
 * tree needs a new binding instance.
 */
package com.qualanex.runfish.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.qualanex.runfish.base.common.ui.AttrsItemInfo;
import com.solrebex.toolslibrary.library.nestfulllistview.NestFullListView;
import com.tencent.tencentmap.mapsdk.maps.MapView;

/**
 * Abstract because finding views and running bindings is left to a subclass; this class only
 * stores the references and passes the first three arguments on to ViewDataBinding.
 */
public abstract class ActivityOrderDetailRunningNewBinding extends ViewDataBinding {
    /**
     * The five AttrsItemInfo fields are filled from the first five constructor arguments, in
     * declaration order.
     */
    @NonNull
    public final AttrsItemInfo itemInfoOne;
    @NonNull
    public final AttrsItemInfo itemInfoTwo;
    @NonNull
    public final AttrsItemInfo itemInfoThree;
    @NonNull
    public final AttrsItemInfo itemInfoFour;
    @NonNull
    public final AttrsItemInfo itemInfoFive;
    @NonNull
    public final ImageView ivLocationIcon;
    @NonNull
    public final ImageView ivPhoneIcon;
    @NonNull
    public final ImageView ivArrowIcon;
    /**
     * Receives the subclass's CoordinatorLayout slot; the view type is fixed by the parameter, so
     * a slot of another type fails at the subclass's cast.
     */
    @NonNull
    public final CoordinatorLayout coordinatorRoot;
    @NonNull
    public final LinearLayout llTopBar;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final FrameLayout flStepOne;
    @NonNull
    public final FrameLayout flStepTwo;
    @NonNull
    public final FrameLayout flStepThree;
    @NonNull
    public final FrameLayout flStepFour;
    @NonNull
    public final ImageView ivStepOne;
    @NonNull
    public final ImageView ivStepTwo;
    @NonNull
    public final ImageView ivStepThree;
    @NonNull
    public final ImageView ivStepFour;
    @NonNull
    public final LinearLayout llInfoOne;
    @NonNull
    public final TextView tvInfoOne;
    @NonNull
    public final LinearLayout llInfoTwo;
    @NonNull
    public final TextView tvInfoTwo;
    @NonNull
    public final LinearLayoutCompat llcContent;
    /**
     * The NestFullListView is stored like any other view, and this class sets no adapter or items
     * on it.
     */
    @NonNull
    public final NestFullListView nestedListView;
    @NonNull
    public final TextView tvStatus;
    public final LinearLayout llBottom;
    public final ImageView ivCallIconOne;
    public final  ImageView ivCallIconTwo;
    public final ImageView ivCallIconThree;
    public final  LinearLayout llRowOne;
    public final LinearLayout llRowTwo;
    public final LinearLayout llRowThree;
    public final LinearLayout llRowFour;
    public final NestedScrollView scrollView;
    public final LinearLayout llExtra;
    /**
     * Typed as plain View, so the matching slot may hold any view class; dividerTwo below is typed
     * the same way.
     */
    public final View dividerOne;
    /**
     * Holds the map widget found in the layout; this class makes no calls on it, so any map
     * lifecycle handling lies with the code that uses the binding.
     */
    public final MapView mapView;
    public final FrameLayout flMap;
    public final LinearLayout llRoute;
    public final TextView tvRouteStart;
    public final TextView tvRouteEnd;
    public final View dividerTwo;
    public final ImageView ivCarIcon;
    public final TextView tvCarNo;
    public final ImageView ivCallOne;
    public final ImageView ivCallTwo;
    public final LinearLayout llDriver;
    public final TextView tvDriverName;
    public final TextView tvDriverPhone;
    public final TextView tvOrderNo;
    public final TextView tvOrderTime;
    public final TextView tvPriceTotal;
    public final TextView tvPriceBase;
    public final TextView tvPriceDistance;
    public final TextView tvPriceTime;
    public final TextView tvPriceExtra;
    public final TextView tvPriceDiscount;
    public final TextView tvPayType;
    public final TextView tvPayStatus;
    public final TextView tvRemark;
    public final TextView tvCreateTime;
    public final TextView tvPickupTime;
    public final TextView tvFinishTime;
    public final TextView tvCancelReason;
    public final TextView tvWeight;
    public final TextView tvVolume;
    /**
     * The last constructor parameter, so it takes the final argument the subclass passes.
     */
    @NonNull
    public final com.qualanex.runfish.widget.UMExpandLayout expandLayout;

    /**
     * The parameter order is the contract with the subclass, which passes 68 view arguments after
     * the three base arguments. Inserting, removing or swapping a parameter shifts every later
     * argument.
     */
    protected ActivityOrderDetailRunningNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
        AttrsItemInfo itemInfoOne, AttrsItemInfo itemInfoTwo, AttrsItemInfo itemInfoThree, AttrsItemInfo itemInfoFour,
        AttrsItemInfo itemInfoFive, ImageView ivLocationIcon, ImageView ivPhoneIcon, ImageView ivArrowIcon,
        CoordinatorLayout coordinatorRoot, LinearLayout llTopBar, TextView tvTitle, FrameLayout flStepOne, FrameLayout flStepTwo,
        FrameLayout flStepThree, FrameLayout flStepFour, ImageView ivStepOne, ImageView ivStepTwo, ImageView ivStepThree,
        ImageView ivStepFour, LinearLayout llInfoOne, TextView tvInfoOne, LinearLayout llInfoTwo, TextView tvInfoTwo,
        LinearLayoutCompat llcContent, NestFullListView nestedListView, TextView tvStatus, LinearLayout llBottom,
        ImageView ivCallIconOne,ImageView ivCallIconTwo,ImageView ivCallIconThree,LinearLayout llRowOne,
        LinearLayout llRowTwo,LinearLayout llRowThree,LinearLayout llRowFour,NestedScrollView scrollView,LinearLayout llExtra,
        View dividerOne,MapView mapView,FrameLayout flMap,LinearLayout llRoute,TextView tvRouteStart,TextView tvRouteEnd,
        View dividerTwo,ImageView ivCarIcon,TextView tvCarNo,ImageView ivCallOne,ImageView ivCallTwo,LinearLayout llDriver,
        TextView tvDriverName, TextView tvDriverPhone,TextView tvOrderNo,TextView tvOrderTime,
        TextView tvPriceTotal,TextView tvPriceBase, TextView tvPriceDistance,TextView tvPriceTime,TextView tvPriceExtra,
        TextView tvPriceDiscount, TextView tvPayType,TextView tvPayStatus,TextView tvRemark,TextView tvCreateTime,
        TextView tvPickupTime,TextView tvFinishTime,TextView tvCancelReason,TextView tvWeight,TextView tvVolume,
        com.qualanex.runfish.widget.UMExpandLayout expandLayout) {
        // Must come first, as Java requires. The local field count is forwarded to
        // ViewDataBinding, and the shown subclass passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        // Each assignment happens once because the fields are final; nothing else in the class
        // writes them.
        this.itemInfoOne = itemInfoOne;
        this.itemInfoTwo = itemInfoTwo;
        this.itemInfoThree = itemInfoThree;
        this.itemInfoFour = itemInfoFour;
        this.itemInfoFive = itemInfoFive;
        this.ivLocationIcon = ivLocationIcon;
        this.ivPhoneIcon = ivPhoneIcon;
        this.ivArrowIcon = ivArrowIcon;
        this.coordinatorRoot = coordinatorRoot;
        this.llTopBar = llTopBar;
        this.tvTitle = tvTitle;
        this.flStepOne = flStepOne;
        this.flStepTwo = flStepTwo;
        this.flStepThree = flStepThree;
        this.flStepFour = flStepFour;
        this.ivStepOne = ivStepOne;
        this.ivStepTwo = ivStepTwo;
        this.ivStepThree = ivStepThree;
        this.ivStepFour = ivStepFour;
        this.llInfoOne = llInfoOne;
        this.tvInfoOne = tvInfoOne;
        this.llInfoTwo = llInfoTwo;
        this.tvInfoTwo = tvInfoTwo;
        this.llcContent = llcContent;
        this.nestedListView = nestedListView;
        this.tvStatus = tvStatus;
        this.llBottom = llBottom;
        this.ivCallIconOne = ivCallIconOne;
        this.ivCallIconTwo = ivCallIconTwo;
        this.ivCallIconThree = ivCallIconThree;
        this.llRowOne = llRowOne;
        this.llRowTwo = llRowTwo;
        this.llRowThree = llRowThree;
        this.llRowFour = llRowFour;
        this.scrollView = scrollView;
        this.llExtra = llExtra;
        this.dividerOne = dividerOne;
        this.mapView = mapView;
        this.flMap = flMap;
        this.llRoute = llRoute;
        this.tvRouteStart = tvRouteStart;
        this.tvRouteEnd = tvRouteEnd;
        this.dividerTwo = dividerTwo;
        this.ivCarIcon = ivCarIcon;
        this.tvCarNo = tvCarNo;
        this.ivCallOne = ivCallOne;
        this.ivCallTwo = ivCallTwo;
        this.llDriver = llDriver;
        this.tvDriverName = tvDriverName;
        this.tvDriverPhone = tvDriverPhone;
        this.tvOrderNo = tvOrderNo;
        this.tvOrderTime = tvOrderTime;
        this.tvPriceTotal = tvPriceTotal;
        this.tvPriceBase = tvPriceBase;
        this.tvPriceDistance = tvPriceDistance;
        this.tvPriceTime = tvPriceTime;
        this.tvPriceExtra = tvPriceExtra;
        this.tvPriceDiscount = tvPriceDiscount;
        this.tvPayType = tvPayType;
        this.tvPayStatus = tvPayStatus;
        this.tvRemark = tvRemark;
        this.tvCreateTime = tvCreateTime;
        this.tvPickupTime = tvPickupTime;
        this.tvFinishTime = tvFinishTime;
        this.tvCancelReason = tvCancelReason;
        this.tvWeight = tvWeight;
        this.tvVolume = tvVolume;
        // expandLayout is assigned last, matching its place as the final parameter.
        this.expandLayout = expandLayout;
    }

}
