/*
 * Collects final typed references to every view of a finished-order detail screen so callers can
 * reach them without lookups. A subclass passes all sixty-one views, plus the binding component,
 * root and local field count, through the single constructor. That constructor forwards the first
 * three to ViewDataBinding and stores each view argument unchanged. The fields fall into item
 * rows, step and status views, contact and address blocks, a nested item list, price sections, pay
 * summary views, label and value text pairs, and an expandable layout.
 */
package com.qualanex.runfish.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;

import com.qualanex.runfish.base.common.ui.AttrsItemInfo;
import com.qualanex.runfish.widget.UMExpandLayout;
import com.solrebex.toolslibrary.library.nestfulllistview.NestFullListView;

public abstract class ActivityOrderDetailFinishNewBinding extends ViewDataBinding {
  /**
   * Thirteen AttrsItemInfo rows come first in the constructor and share one type, so their
   * argument order alone decides which row lands in which field.
   */
  public final AttrsItemInfo orderNoItem;

  public final AttrsItemInfo orderTimeItem;

  public final AttrsItemInfo payTypeItem;

  public final AttrsItemInfo payTimeItem;

  public final AttrsItemInfo shipTimeItem;

  public final AttrsItemInfo receiverItem;

  public final AttrsItemInfo addressItem;

  public final AttrsItemInfo phoneItem;

  public final AttrsItemInfo remarkItem;

  public final AttrsItemInfo invoiceItem;

  public final AttrsItemInfo couponItem;

  public final AttrsItemInfo totalItem;

  public final AttrsItemInfo freightItem;

  /**
   * The ImageView fields, statusIcon, the step, arrow and price icons and payIcon, number eight in
   * total and share one type, so their positions must match the constructor order exactly.
   */
  public final ImageView statusIcon;

  public final ImageView stepIconOne;

  public final ImageView stepIconTwo;

  public final TextView statusText;

  public final FrameLayout stepLayoutOne;

  public final FrameLayout stepLayoutTwo;

  public final FrameLayout stepLayoutThree;

  public final ImageView arrowIconOne;

  public final ImageView arrowIconTwo;

  /**
   * Contact and address each pair a LinearLayout with a TextView, passed container first.
   */
  public final LinearLayout contactLayout;

  public final TextView contactText;

  public final LinearLayout addressLayout;

  public final TextView addressText;

  /**
   * itemListHeader is the only LinearLayoutCompat field; the other linear containers are plain
   * LinearLayout.
   */
  public final LinearLayoutCompat itemListHeader;

  /**
   * The item list is a NestFullListView from toolslibrary, a different type from the RecyclerView
   * in the cancel binding.
   */
  public final NestFullListView itemList;

  public final TextView itemCountText;

  public final LinearLayout priceLayout;

  public final ImageView priceIconOne;

  public final ImageView priceIconTwo;

  /**
   * Discount, coupon, points, freight and total are five consecutive LinearLayout arguments, so
   * they too depend on exact order.
   */
  public final LinearLayout discountLayout;

  public final LinearLayout couponLayout;

  public final LinearLayout pointsLayout;

  public final LinearLayout freightLayout;

  public final LinearLayout totalLayout;

  /**
   * footerLayout is the fourth FrameLayout, after the three step layouts.
   */
  public final FrameLayout footerLayout;

  public final TextView payAmountText;

  public final TextView payStatusText;

  public final ImageView payIcon;

  public final LinearLayout bottomLayout;

  /**
   * Ten label TextViews precede eight value TextViews; no value field pairs with labelRemark or
   * labelInvoice.
   */
  public final TextView labelOrderNo;

  public final TextView labelOrderTime;

  public final TextView labelPayType;

  public final TextView labelPayTime;

  public final TextView labelShipTime;

  public final TextView labelReceiver;

  public final TextView labelAddress;

  public final TextView labelPhone;

  public final TextView labelRemark;

  public final TextView labelInvoice;

  /**
   * Value views follow the same order as the labels, orderNo through phone, so the i-th value
   * lines up with the i-th of the first eight labels.
   */
  public final TextView valueOrderNo;

  public final TextView valueOrderTime;

  public final TextView valuePayType;

  public final TextView valuePayTime;

  public final TextView valueShipTime;

  public final TextView valueReceiver;

  public final TextView valueAddress;

  public final TextView valuePhone;

  /**
   * The UMExpandLayout is the last constructor argument and the only field of that type.
   */
  public final UMExpandLayout expandLayout;

  /**
   * Among sixty-one positional parameters, twenty-four are TextViews and thirteen are
   * AttrsItemInfo, so a caller that shifts one argument gets no compile error and fields end up
   * pointing at the wrong views.
   */
  protected ActivityOrderDetailFinishNewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AttrsItemInfo orderNoItem, AttrsItemInfo orderTimeItem,
      AttrsItemInfo payTypeItem, AttrsItemInfo payTimeItem, AttrsItemInfo shipTimeItem,
      AttrsItemInfo receiverItem, AttrsItemInfo addressItem, AttrsItemInfo phoneItem,
      AttrsItemInfo remarkItem, AttrsItemInfo invoiceItem, AttrsItemInfo couponItem,
      AttrsItemInfo totalItem, AttrsItemInfo freightItem, ImageView statusIcon,
      ImageView stepIconOne, ImageView stepIconTwo, TextView statusText, FrameLayout stepLayoutOne,
      FrameLayout stepLayoutTwo, FrameLayout stepLayoutThree, ImageView arrowIconOne,
      ImageView arrowIconTwo, LinearLayout contactLayout, TextView contactText,
      LinearLayout addressLayout, TextView addressText, LinearLayoutCompat itemListHeader,
      NestFullListView itemList, TextView itemCountText, LinearLayout priceLayout,
      ImageView priceIconOne, ImageView priceIconTwo, LinearLayout discountLayout,
      LinearLayout couponLayout, LinearLayout pointsLayout, LinearLayout freightLayout,
      LinearLayout totalLayout, FrameLayout footerLayout, TextView payAmountText,
      TextView payStatusText, ImageView payIcon, LinearLayout bottomLayout, TextView labelOrderNo,
      TextView labelOrderTime, TextView labelPayType, TextView labelPayTime,
      TextView labelShipTime, TextView labelReceiver, TextView labelAddress, TextView labelPhone,
      TextView labelRemark, TextView labelInvoice, TextView valueOrderNo, TextView valueOrderTime,
      TextView valuePayType, TextView valuePayTime, TextView valueShipTime, TextView valueReceiver,
      TextView valueAddress, TextView valuePhone, UMExpandLayout expandLayout) {
    // The fields are final, so each is assigned exactly once here and cannot be replaced
    // afterwards.
    super(_bindingComponent, _root, _localFieldCount);
    this.orderNoItem = orderNoItem;
    this.orderTimeItem = orderTimeItem;
    this.payTypeItem = payTypeItem;
    this.payTimeItem = payTimeItem;
    this.shipTimeItem = shipTimeItem;
    this.receiverItem = receiverItem;
    this.addressItem = addressItem;
    this.phoneItem = phoneItem;
    this.remarkItem = remarkItem;
    this.invoiceItem = invoiceItem;
    this.couponItem = couponItem;
    this.totalItem = totalItem;
    this.freightItem = freightItem;
    this.statusIcon = statusIcon;
    this.stepIconOne = stepIconOne;
    this.stepIconTwo = stepIconTwo;
    this.statusText = statusText;
    this.stepLayoutOne = stepLayoutOne;
    this.stepLayoutTwo = stepLayoutTwo;
    this.stepLayoutThree = stepLayoutThree;
    this.arrowIconOne = arrowIconOne;
    this.arrowIconTwo = arrowIconTwo;
    this.contactLayout = contactLayout;
    this.contactText = contactText;
    this.addressLayout = addressLayout;
    this.addressText = addressText;
    this.itemListHeader = itemListHeader;
    this.itemList = itemList;
    this.itemCountText = itemCountText;
    this.priceLayout = priceLayout;
    this.priceIconOne = priceIconOne;
    this.priceIconTwo = priceIconTwo;
    this.discountLayout = discountLayout;
    this.couponLayout = couponLayout;
    this.pointsLayout = pointsLayout;
    this.freightLayout = freightLayout;
    this.totalLayout = totalLayout;
    this.footerLayout = footerLayout;
    this.payAmountText = payAmountText;
    this.payStatusText = payStatusText;
    this.payIcon = payIcon;
    this.bottomLayout = bottomLayout;
    this.labelOrderNo = labelOrderNo;
    this.labelOrderTime = labelOrderTime;
    this.labelPayType = labelPayType;
    this.labelPayTime = labelPayTime;
    this.labelShipTime = labelShipTime;
    this.labelReceiver = labelReceiver;
    this.labelAddress = labelAddress;
    this.labelPhone = labelPhone;
    this.labelRemark = labelRemark;
    this.labelInvoice = labelInvoice;
    this.valueOrderNo = valueOrderNo;
    this.valueOrderTime = valueOrderTime;
    this.valuePayType = valuePayType;
    this.valuePayTime = valuePayTime;
    this.valueShipTime = valueShipTime;
    this.valueReceiver = valueReceiver;
    this.valueAddress = valueAddress;
    this.valuePhone = valuePhone;
    this.expandLayout = expandLayout;
  }
}
