/*
 * Declares the typed view holder for the newer wait-to-pay order detail layout. It is an abstract
 * ViewDataBinding whose constructor receives 74 already located views and stores each in a public
 * final field. ActivityOrderDetailWaitPayNewBindingImpl finds the views, casts them and calls this
 * constructor once per instance, so every field is set before any caller reads it and never
 * changes afterwards. Besides standard Android and AndroidX widgets, the fields hold
 * AttrsItemInfo, ExpandCollapseLayout and UMExpandLayout views, a NestFullListView and a Tencent
 * map MapView.
 */
package com.qualanex.runfish.databinding;

/**
 * Because the class is abstract it is never created directly. A subclass passes every view up
 * through the constructor, while ViewDataBinding itself receives only the component, the root and
 * the observable field count.
 */
public abstract class ActivityOrderDetailWaitPayNewBinding extends  androidx.databinding.ViewDataBinding {

    /**
     * Arguments are matched by position only: the Impl passes bindings[50] first, so attrsItemOne
     * holds slot 50. Long runs share one type, such as nineteen TextViews in a row starting at
     * textViewFive. Reordering parameters of the same type therefore still compiles against the
     * Impl's cast list, but it shifts views into the wrong fields.
     */
    protected ActivityOrderDetailWaitPayNewBinding(java.lang.Object _bindingComponent, android.view.View _root, int _localFieldCount
        , com.qualanex.runfish.base.common.ui.AttrsItemInfo attrsItemOne, com.qualanex.runfish.base.common.ui.AttrsItemInfo attrsItemTwo, com.qualanex.runfish.base.common.ui.AttrsItemInfo attrsItemThree, com.qualanex.runfish.base.common.ui.AttrsItemInfo attrsItemFour, com.qualanex.runfish.base.common.ui.AttrsItemInfo attrsItemFive, com.qualanex.runfish.base.common.ui.AttrsItemInfo attrsItemSix, com.qualanex.runfish.base.common.ui.AttrsItemInfo attrsItemSeven, com.qualanex.runfish.base.common.ui.AttrsItemInfo attrsItemEight, com.qualanex.runfish.base.common.ui.AttrsItemInfo attrsItemNine, com.qualanex.runfish.base.common.ui.AttrsItemInfo attrsItemTen, com.qualanex.runfish.base.common.ui.AttrsItemInfo attrsItemEleven, com.qualanex.runfish.base.common.ui.AttrsItemInfo attrsItemTwelve, com.qualanex.runfish.base.common.ui.AttrsItemInfo attrsItemThirteen, com.qualanex.runfish.base.common.ui.AttrsItemInfo attrsItemFourteen, com.qualanex.runfish.base.common.ui.AttrsItemInfo attrsItemFifteen, android.widget.ImageView imageViewOne, android.widget.ImageView imageViewTwo, androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout, android.widget.TextView titleTextView, android.widget.FrameLayout frameLayoutOne, android.widget.FrameLayout frameLayoutTwo, android.widget.FrameLayout frameLayoutThree, android.widget.FrameLayout frameLayoutFour, android.widget.ImageView imageViewThree, android.widget.ImageView imageViewFour, android.widget.ImageView imageViewFive, com.qualanex.runfish.widget.ExpandCollapseLayout expandCollapseLayout, android.widget.ImageView imageViewSix, android.widget.LinearLayout linearLayoutOne, android.widget.TextView textViewTwo, android.widget.LinearLayout linearLayoutTwo, android.widget.TextView textViewThree, androidx.appcompat.widget.LinearLayoutCompat linearLayoutCompat, com.solrebex.toolslibrary.library.nestfulllistview.NestFullListView nestFullListView, android.widget.TextView textViewFour, android.widget.LinearLayout linearLayoutThree, android.widget.ImageView imageViewSeven, android.widget.ImageView imageViewEight, android.widget.ImageView imageViewNine, android.widget.ImageView imageViewTen, android.widget.LinearLayout linearLayoutFour, android.widget.LinearLayout linearLayoutFive, android.widget.LinearLayout linearLayoutSix, android.widget.LinearLayout linearLayoutSeven, android.widget.LinearLayout linearLayoutEight, androidx.core.widget.NestedScrollView nestedScrollView, android.widget.LinearLayout linearLayoutNine, android.widget.LinearLayout linearLayoutTen, android.view.View view2, com.tencent.tencentmap.mapsdk.maps.MapView mapView, android.widget.FrameLayout frameLayoutFive, android.widget.ImageView imageViewEleven, android.widget.TextView textViewFive, android.widget.TextView textViewSix, android.widget.TextView textViewSeven, android.widget.TextView textViewEight, android.widget.TextView textViewNine, android.widget.TextView textViewTen, android.widget.TextView textViewEleven, android.widget.TextView textViewTwelve, android.widget.TextView textViewThirteen, android.widget.TextView textViewFourteen, android.widget.TextView textViewFifteen, android.widget.TextView textViewSixteen, android.widget.TextView textViewSeventeen, android.widget.TextView textViewEighteen, android.widget.TextView textViewNineteen, android.widget.TextView textViewTwenty, android.widget.TextView textViewTwentyOne, android.widget.TextView textViewTwentyTwo, android.widget.TextView textViewTwentyThree, com.qualanex.runfish.widget.UMExpandLayout UMExpandLayout, android.widget.LinearLayout linearlayoutLeft, android.widget.TextView textViewTwentyFour) {
            // Java requires this call to come first. The Impl passes 0 here, so ViewDataBinding
            // tracks no observable fields for this layout.
            super(_bindingComponent, _root, _localFieldCount);
                // The fifteen AttrsItemInfo fields are filled from slots 50, 52, 49, 51, 54, 53,
                // 58, 57, 55, 56, 43, 45, 46, 47 and 48, in that order, so field numbering does
                // not follow slot numbering.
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
                this.attrsItemEleven = attrsItemEleven;
                this.attrsItemTwelve = attrsItemTwelve;
                this.attrsItemThirteen = attrsItemThirteen;
                this.attrsItemFourteen = attrsItemFourteen;
                this.attrsItemFifteen = attrsItemFifteen;
                // imageViewOne and imageViewTwo come from slots 28 and 21. coordinatorLayout is
                // slot 4 and titleTextView is slot 44.
                this.imageViewOne = imageViewOne;
                this.imageViewTwo = imageViewTwo;
                this.coordinatorLayout = coordinatorLayout;
                this.titleTextView = titleTextView;
                // frameLayoutOne to frameLayoutFour come from slots 64, 70, 66 and 68.
                this.frameLayoutOne = frameLayoutOne;
                this.frameLayoutTwo = frameLayoutTwo;
                this.frameLayoutThree = frameLayoutThree;
                this.frameLayoutFour = frameLayoutFour;
                // imageViewThree, imageViewFour and imageViewFive come from slots 29, 22 and 62.
                // expandCollapseLayout is the view with R.id.expandCollapseLayout, in slot 73.
                this.imageViewThree = imageViewThree;
                this.imageViewFour = imageViewFour;
                this.imageViewFive = imageViewFive;
                this.expandCollapseLayout = expandCollapseLayout;
                // imageViewSix is slot 42. linearLayoutOne, textViewTwo, linearLayoutTwo and
                // textViewThree are slots 40, 41, 59 and 67.
                this.imageViewSix = imageViewSix;
                this.linearLayoutOne = linearLayoutOne;
                this.textViewTwo = textViewTwo;
                this.linearLayoutTwo = linearLayoutTwo;
                this.textViewThree = textViewThree;
                // linearLayoutCompat is slot 38 and nestFullListView is slot 74, the highest slot.
                // textViewFour is slot 39 and linearLayoutThree is slot 63.
                this.linearLayoutCompat = linearLayoutCompat;
                this.nestFullListView = nestFullListView;
                this.textViewFour = textViewFour;
                this.linearLayoutThree = linearLayoutThree;
                // imageViewSeven to imageViewTen come from slots 24, 35, 16 and 31. So
                // imageViewEight is the view with R.id.ivAddressEnd_ and imageViewTen is the one
                // with R.id.ivAddressStart_.
                this.imageViewSeven = imageViewSeven;
                this.imageViewEight = imageViewEight;
                this.imageViewNine = imageViewNine;
                this.imageViewTen = imageViewTen;
                // linearLayoutFour to linearLayoutEight come from slots 23, 34, 15, 30 and 10.
                // linearLayoutFive is the view with R.id.llAddressEnd_, linearLayoutSix the one
                // with R.id.llAddressStart, and linearLayoutSeven the one with
                // R.id.llAddressStart_.
                this.linearLayoutFour = linearLayoutFour;
                this.linearLayoutFive = linearLayoutFive;
                this.linearLayoutSix = linearLayoutSix;
                this.linearLayoutSeven = linearLayoutSeven;
                this.linearLayoutEight = linearLayoutEight;
                // nestedScrollView is slot 5. linearLayoutNine and linearLayoutTen are slots 12
                // and 11, in reverse slot order.
                this.nestedScrollView = nestedScrollView;
                this.linearLayoutNine = linearLayoutNine;
                this.linearLayoutTen = linearLayoutTen;
                // The parameter view2 is stored under the field name view. It is slot 2, not the
                // root in slot 0.
                this.view = view2;
                // mapView is slot 1, the first id in the Impl's table. frameLayoutFive is slot 3
                // and imageViewEleven is slot 8.
                this.mapView = mapView;
                this.frameLayoutFive = frameLayoutFive;
                this.imageViewEleven = imageViewEleven;
                // textViewFive through textViewTwentyThree come from slots 65, 69, 25, 36, 17, 32,
                // 61, 26, 37, 19, 33, 71, 60, 27, 20, 6, 14, 7 and 13. For instance, textViewEight
                // is R.id.tvAddressEnd_ (slot 36), textViewTen is R.id.tvAddressStart_ (slot 32),
                // and textViewFifteen is R.id.tvContactStart_ (slot 33).
                this.textViewFive = textViewFive;
                this.textViewSix = textViewSix;
                this.textViewSeven = textViewSeven;
                this.textViewEight = textViewEight;
                this.textViewNine = textViewNine;
                this.textViewTen = textViewTen;
                this.textViewEleven = textViewEleven;
                this.textViewTwelve = textViewTwelve;
                this.textViewThirteen = textViewThirteen;
                this.textViewFourteen = textViewFourteen;
                this.textViewFifteen = textViewFifteen;
                this.textViewSixteen = textViewSixteen;
                this.textViewSeventeen = textViewSeventeen;
                this.textViewEighteen = textViewEighteen;
                this.textViewNineteen = textViewNineteen;
                this.textViewTwenty = textViewTwenty;
                this.textViewTwentyOne = textViewTwentyOne;
                this.textViewTwentyTwo = textViewTwentyTwo;
                this.textViewTwentyThree = textViewTwentyThree;
                // Two fields are named differently from their parameters: UMExpandLayout is stored
                // as umExpandLayout (slot 72) and linearlayoutLeft as linearLayoutEleven (slot
                // 18). textViewTwentyFour is slot 9.
                this.umExpandLayout = UMExpandLayout;
                this.linearLayoutEleven = linearlayoutLeft;
                this.textViewTwentyFour = textViewTwentyFour;
        }
    /**
     * Each public final reference is assigned once in the constructor, so the reference cannot be
     * replaced, though the view it points to can still be changed through it.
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
    public final com.qualanex.runfish.base.common.ui.AttrsItemInfo attrsItemEleven;
    public final com.qualanex.runfish.base.common.ui.AttrsItemInfo attrsItemTwelve;
    public final com.qualanex.runfish.base.common.ui.AttrsItemInfo attrsItemThirteen;
    public final com.qualanex.runfish.base.common.ui.AttrsItemInfo attrsItemFourteen;
    public final com.qualanex.runfish.base.common.ui.AttrsItemInfo attrsItemFifteen;
    public final android.widget.ImageView imageViewOne;
    public final android.widget.ImageView imageViewTwo;
    public final androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout;
    public final android.widget.TextView titleTextView;
    public final android.widget.FrameLayout frameLayoutOne;
    public final android.widget.FrameLayout frameLayoutTwo;
    public final android.widget.FrameLayout frameLayoutThree;
    public final android.widget.FrameLayout frameLayoutFour;
    public final android.widget.ImageView imageViewThree;
    public final android.widget.ImageView imageViewFour;
    public final android.widget.ImageView imageViewFive;
    public final com.qualanex.runfish.widget.ExpandCollapseLayout expandCollapseLayout;
    public final android.widget.ImageView imageViewSix;
    public final android.widget.LinearLayout linearLayoutOne;
    public final android.widget.TextView textViewTwo;
    public final android.widget.LinearLayout linearLayoutTwo;
    public final android.widget.TextView textViewThree;
    public final androidx.appcompat.widget.LinearLayoutCompat linearLayoutCompat;
    public final com.solrebex.toolslibrary.library.nestfulllistview.NestFullListView nestFullListView;
    public final android.widget.TextView textViewFour;
    public final android.widget.LinearLayout linearLayoutThree;
    public final android.widget.ImageView imageViewSeven;
    public final android.widget.ImageView imageViewEight;
    public final android.widget.ImageView imageViewNine;
    public final android.widget.ImageView imageViewTen;
    public final android.widget.LinearLayout linearLayoutFour;
    public final android.widget.LinearLayout linearLayoutFive;
    public final android.widget.LinearLayout linearLayoutSix;
    public final android.widget.LinearLayout linearLayoutSeven;
    public final android.widget.LinearLayout linearLayoutEight;
    public final androidx.core.widget.NestedScrollView nestedScrollView;
    public final android.widget.LinearLayout linearLayoutNine;
    public final android.widget.LinearLayout linearLayoutTen;
    /**
     * A plain View in slot 2, separate from the root view held in slot 0.
     */
    public final android.view.View view;
    /**
     * Only the reference to the map view is held here; nothing in this class calls its methods.
     */
    public final com.tencent.tencentmap.mapsdk.maps.MapView mapView;
    public final android.widget.FrameLayout frameLayoutFive;
    public final android.widget.ImageView imageViewEleven;
    public final android.widget.TextView textViewFive;
    public final android.widget.TextView textViewSix;
    public final android.widget.TextView textViewSeven;
    public final android.widget.TextView textViewEight;
    public final android.widget.TextView textViewNine;
    public final android.widget.TextView textViewTen;
    public final android.widget.TextView textViewEleven;
    public final android.widget.TextView textViewTwelve;
    public final android.widget.TextView textViewThirteen;
    public final android.widget.TextView textViewFourteen;
    public final android.widget.TextView textViewFifteen;
    public final android.widget.TextView textViewSixteen;
    public final android.widget.TextView textViewSeventeen;
    public final android.widget.TextView textViewEighteen;
    public final android.widget.TextView textViewNineteen;
    public final android.widget.TextView textViewTwenty;
    public final android.widget.TextView textViewTwentyOne;
    public final android.widget.TextView textViewTwentyTwo;
    public final android.widget.TextView textViewTwentyThree;
    public final com.qualanex.runfish.widget.UMExpandLayout umExpandLayout;
    /**
     * Filled from the linearlayoutLeft parameter.
     */
    public final android.widget.LinearLayout linearLayoutEleven;
    public final android.widget.TextView textViewTwentyFour;

    }
