/*
 * Turns an Android layout resource id and an inflated root view into the generated data-binding
 * object for that layout. getDataBinder first maps the resource id to a small internal id. It then
 * picks a helper method by that id; the helper checks the root view's tag string and constructs
 * the matching binding class. getLayoutId works the other way, from a tag string back to a
 * resource id, and convertBrIdToString turns a binding-variable id into its name. All lookup
 * tables are static, filled once when their class is initialized and only read afterwards.
 */
package com.qualanex.runfish;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.qualanex.runfish.databinding.ActivityModifyNameBindingImpl;
import com.qualanex.runfish.databinding.ActivityModifyPassBindingImpl;
import com.qualanex.runfish.databinding.ActivityMyWalletBindingImpl;
import com.qualanex.runfish.databinding.ActivityOrderCancelBindingImpl;
import com.qualanex.runfish.databinding.ActivityOrderDetailFinishBindingImpl;
import com.qualanex.runfish.databinding.ActivityOrderDetailFinishNewBindingImpl;
import com.qualanex.runfish.databinding.ActivityOrderDetailRunningBindingImpl;
import com.qualanex.runfish.databinding.ActivityOrderDetailRunningNewBindingImpl;
import com.qualanex.runfish.databinding.ActivityOrderDetailWaitPayBindingImpl;
import com.qualanex.runfish.databinding.ActivityOrderDetailWaitPayNewBindingImpl;
import com.qualanex.runfish.databinding.ActivityOrderEvaluateBindingImpl;
import com.qualanex.runfish.databinding.ActivityOrderEvaluateNewBindingImpl;
import com.qualanex.runfish.databinding.PublishHomeOrderQuFragmentBindingImpl;
import com.qualanex.runfish.databinding.PublishHomeOrderQuFragmentNewBindingImpl;
import com.qualanex.runfish.databinding.PublishHomeOrderSongFragmentBindingImpl;
import com.qualanex.runfish.databinding.PublishHomeOrderSongFragmentNewBindingImpl;
import com.qualanex.runfish.databinding.ShopOrderEvaActivityBindingImpl;
import com.qualanex.runfish.databinding.VerifyResultActivityBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Instances hold no fields of their own and read only the static tables, so every instance answers
 * identically. collectDependencies adds four further mappers from other packages beside this one.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal ids run from 1 to 57 with no gaps. They must stay above 0, because 0 is what
   * INTERNAL_LAYOUT_ID_LOOKUP returns for an absent key. Only ids that are put into that lookup
   * can ever reach a helper switch.
   */
  private static final int LAYOUT_ACTIVITYACCOUNTCLOSE = 1;

  private static final int LAYOUT_ACTIVITYACCOUNTSECURITY = 2;

  private static final int LAYOUT_ACTIVITYADDRESSUSUAL = 3;

  private static final int LAYOUT_ACTIVITYAPPLYMERCHANTS = 4;

  private static final int LAYOUT_ACTIVITYAPPLYMERCHANTSNEW = 5;

  private static final int LAYOUT_ACTIVITYAUTHSMSCODE = 6;

  private static final int LAYOUT_ACTIVITYFEEDBACK = 7;

  private static final int LAYOUT_ACTIVITYFORGETPASS = 8;

  private static final int LAYOUT_ACTIVITYHELPANY = 9;

  private static final int LAYOUT_ACTIVITYHELPANYNEW = 10;

  private static final int LAYOUT_ACTIVITYHELPMAI = 11;

  private static final int LAYOUT_ACTIVITYHELPMAINEW = 12;

  private static final int LAYOUT_ACTIVITYHELPPAI = 13;

  private static final int LAYOUT_ACTIVITYHELPPAINEW = 14;

  private static final int LAYOUT_ACTIVITYHELPSENDTAKE = 15;

  private static final int LAYOUT_ACTIVITYHELPSENDTAKENEW = 16;

  private static final int LAYOUT_ACTIVITYLOGIN = 17;

  private static final int LAYOUT_ACTIVITYLOGINWITHPASS = 18;

  private static final int LAYOUT_ACTIVITYLOGINWITHSMS = 19;

  private static final int LAYOUT_ACTIVITYMAIN = 20;

  private static final int LAYOUT_ACTIVITYMAINNEW = 21;

  private static final int LAYOUT_ACTIVITYMINE = 22;

  /**
   * Ids 23 through 34 form the block that the lookup maps and that internalGetViewDataBinding0
   * handles, since (23 - 1) / 50 and (34 - 1) / 50 are both 0.
   */
  private static final int LAYOUT_ACTIVITYMODIFYNAME = 23;

  private static final int LAYOUT_ACTIVITYMODIFYPASS = 24;

  private static final int LAYOUT_ACTIVITYMYWALLET = 25;

  private static final int LAYOUT_ACTIVITYORDERCANCEL = 26;

  private static final int LAYOUT_ACTIVITYORDERDETAILFINISH = 27;

  private static final int LAYOUT_ACTIVITYORDERDETAILFINISHNEW = 28;

  private static final int LAYOUT_ACTIVITYORDERDETAILRUNNING = 29;

  private static final int LAYOUT_ACTIVITYORDERDETAILRUNNINGNEW = 30;

  private static final int LAYOUT_ACTIVITYORDERDETAILWAITPAY = 31;

  private static final int LAYOUT_ACTIVITYORDERDETAILWAITPAYNEW = 32;

  private static final int LAYOUT_ACTIVITYORDEREVALUATE = 33;

  private static final int LAYOUT_ACTIVITYORDEREVALUATENEW = 34;

  private static final int LAYOUT_ACTIVITYORDERMANGER = 35;

  private static final int LAYOUT_ACTIVITYORDERMANGERNEW = 36;

  private static final int LAYOUT_ACTIVITYREBINDPHONE = 37;

  private static final int LAYOUT_ACTIVITYSETPASS = 38;

  private static final int LAYOUT_ACTIVITYSETTING = 39;

  private static final int LAYOUT_ACTIVITYTOPUP = 40;

  private static final int LAYOUT_ACTIVITYTOPUPDETAIL = 41;

  private static final int LAYOUT_ACTIVITYTOPUPPAY = 42;

  private static final int LAYOUT_BANGBUYACTIVITY = 43;

  private static final int LAYOUT_BANGPAIACTIVITY = 44;

  private static final int LAYOUT_BANGWANACTIVITY = 45;

  private static final int LAYOUT_CHANGEADDRESS2ACTIVITY = 46;

  private static final int LAYOUT_DELETEACCOUNTACTIVITY = 47;

  private static final int LAYOUT_HISTORYADDRESSACTIVITY = 48;

  private static final int LAYOUT_HISTORYADDRESSNEWACTIVITY = 49;

  private static final int LAYOUT_INCLUDEHOMEMAINVIEWPAGER = 50;

  private static final int LAYOUT_ORDERINFOMODIFYACTIVITY = 51;

  /**
   * Ids 52 through 57 form the second mapped block. (52 - 1) / 50 = 1, so these go to
   * internalGetViewDataBinding1 rather than the first helper.
   */
  private static final int LAYOUT_PUBLISHHOMEORDERQUFRAGMENT = 52;

  private static final int LAYOUT_PUBLISHHOMEORDERQUFRAGMENTNEW = 53;

  private static final int LAYOUT_PUBLISHHOMEORDERSONGFRAGMENT = 54;

  private static final int LAYOUT_PUBLISHHOMEORDERSONGFRAGMENTNEW = 55;

  private static final int LAYOUT_SHOPORDEREVAACTIVITY = 56;

  private static final int LAYOUT_VERIFYRESULTACTIVITY = 57;

  /**
   * Maps a layout resource id to the dense internal id, 1 to 57, that the switch statements use.
   * The capacity of 18 equals the number of entries put in the static block below. Every internal
   * id placed here needs a matching case in the helper chosen by (id - 1) / 50, or lookups for
   * that layout end in a null binding.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(18);

  static {
    // Keys are R.layout resource ids and values are internal ids. A second put with the same key
    // would replace the first value. InnerLayoutIdLookup lists these same 18 layouts, keyed by tag
    // string instead.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_modify_name, LAYOUT_ACTIVITYMODIFYNAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_modify_pass, LAYOUT_ACTIVITYMODIFYPASS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_my_wallet, LAYOUT_ACTIVITYMYWALLET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_order_cancel, LAYOUT_ACTIVITYORDERCANCEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_order_detail_finish, LAYOUT_ACTIVITYORDERDETAILFINISH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_order_detail_finish_new, LAYOUT_ACTIVITYORDERDETAILFINISHNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_order_detail_running, LAYOUT_ACTIVITYORDERDETAILRUNNING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_order_detail_running_new, LAYOUT_ACTIVITYORDERDETAILRUNNINGNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_order_detail_wait_pay, LAYOUT_ACTIVITYORDERDETAILWAITPAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_order_detail_wait_pay_new, LAYOUT_ACTIVITYORDERDETAILWAITPAYNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_order_evaluate, LAYOUT_ACTIVITYORDEREVALUATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_order_evaluate_new, LAYOUT_ACTIVITYORDEREVALUATENEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.publish_home_order_qu_fragment, LAYOUT_PUBLISHHOMEORDERQUFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.publish_home_order_qu_fragment_new, LAYOUT_PUBLISHHOMEORDERQUFRAGMENTNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.publish_home_order_song_fragment, LAYOUT_PUBLISHHOMEORDERSONGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.publish_home_order_song_fragment_new, LAYOUT_PUBLISHHOMEORDERSONGFRAGMENTNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shop_order_eva_activity, LAYOUT_SHOPORDEREVAACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.verify_result_activity, LAYOUT_VERIFYRESULTACTIVITY);
  }

  /**
   * Handles the twelve layouts with internal ids 23 to 34. A matching tag yields a new binding
   * built on the given view. A mismatched tag throws, so a view inflated from a different layout
   * or variant is never bound by the wrong class.
   */
  private final ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component, View view, int internalId, Object tag) {
    switch(internalId) {
      case  LAYOUT_ACTIVITYMODIFYNAME: {
        // The literal is the receiver of equals, so a tag that is not a String, or that names
        // another layout or suffix, fails and falls through to the throw. The same pattern repeats
        // in every case below.
        if ("layout/activity_modify_name_0".equals(tag)) {
          return new ActivityModifyNameBindingImpl(component, view);
        }
        // The message includes the received tag, which is often the quickest way to see which
        // layout the view really came from.
        throw new IllegalArgumentException("The tag for activity_modify_name is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMODIFYPASS: {
        if ("layout/activity_modify_pass_0".equals(tag)) {
          return new ActivityModifyPassBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_modify_pass is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMYWALLET: {
        if ("layout/activity_my_wallet_0".equals(tag)) {
          return new ActivityMyWalletBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_my_wallet is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYORDERCANCEL: {
        if ("layout/activity_order_cancel_0".equals(tag)) {
          return new ActivityOrderCancelBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_order_cancel is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYORDERDETAILFINISH: {
        if ("layout/activity_order_detail_finish_0".equals(tag)) {
          return new ActivityOrderDetailFinishBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_order_detail_finish is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYORDERDETAILFINISHNEW: {
        if ("layout/activity_order_detail_finish_new_0".equals(tag)) {
          return new ActivityOrderDetailFinishNewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_order_detail_finish_new is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYORDERDETAILRUNNING: {
        if ("layout/activity_order_detail_running_0".equals(tag)) {
          return new ActivityOrderDetailRunningBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_order_detail_running is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYORDERDETAILRUNNINGNEW: {
        if ("layout/activity_order_detail_running_new_0".equals(tag)) {
          return new ActivityOrderDetailRunningNewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_order_detail_running_new is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYORDERDETAILWAITPAY: {
        if ("layout/activity_order_detail_wait_pay_0".equals(tag)) {
          return new ActivityOrderDetailWaitPayBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_order_detail_wait_pay is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYORDERDETAILWAITPAYNEW: {
        if ("layout/activity_order_detail_wait_pay_new_0".equals(tag)) {
          return new ActivityOrderDetailWaitPayNewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_order_detail_wait_pay_new is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYORDEREVALUATE: {
        if ("layout/activity_order_evaluate_0".equals(tag)) {
          return new ActivityOrderEvaluateBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_order_evaluate is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYORDEREVALUATENEW: {
        if ("layout/activity_order_evaluate_new_0".equals(tag)) {
          return new ActivityOrderEvaluateNewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_order_evaluate_new is invalid. Received: " + tag);
      }
    }
    // Reached only for an internal id that has no case here. getDataBinder sends ids 1 to 50 to
    // this method, so with the current tables that means an id that was never put into the lookup.
    return null;
  }

  /**
   * Handles the six layouts with internal ids 52 to 57 and uses the same check: an exact tag match
   * builds the binding, and a mismatch throws IllegalArgumentException.
   */
  private final ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component, View view, int internalId, Object tag) {
    switch(internalId) {
      case  LAYOUT_PUBLISHHOMEORDERQUFRAGMENT: {
        if ("layout/publish_home_order_qu_fragment_0".equals(tag)) {
          return new PublishHomeOrderQuFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for publish_home_order_qu_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_PUBLISHHOMEORDERQUFRAGMENTNEW: {
        if ("layout/publish_home_order_qu_fragment_new_0".equals(tag)) {
          return new PublishHomeOrderQuFragmentNewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for publish_home_order_qu_fragment_new is invalid. Received: " + tag);
      }
      case  LAYOUT_PUBLISHHOMEORDERSONGFRAGMENT: {
        if ("layout/publish_home_order_song_fragment_0".equals(tag)) {
          return new PublishHomeOrderSongFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for publish_home_order_song_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_PUBLISHHOMEORDERSONGFRAGMENTNEW: {
        if ("layout/publish_home_order_song_fragment_new_0".equals(tag)) {
          return new PublishHomeOrderSongFragmentNewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for publish_home_order_song_fragment_new is invalid. Received: " + tag);
      }
      case  LAYOUT_SHOPORDEREVAACTIVITY: {
        if ("layout/shop_order_eva_activity_0".equals(tag)) {
          return new ShopOrderEvaActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for shop_order_eva_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_VERIFYRESULTACTIVITY: {
        if ("layout/verify_result_activity_0".equals(tag)) {
          return new VerifyResultActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for verify_result_activity is invalid. Received: " + tag);
      }
    }
    // As in the first helper, an id with no case yields null rather than an exception.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a key it does not hold. Any layout that is not among the 18
    // listed therefore produces 0, whether it belongs to another module's mapper or is not a
    // layout id at all.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // The view is read only for a known layout. For an unknown one the method returns null without
    // touching the view.
    if(localizedLayoutId > 0) {
      // The tag read here is the root view's tag, and it is what the helper compares against its
      // "layout/..._0" literal.
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout whose root view carries no tag is treated as an error rather than as "not
        // mine". The RuntimeException comes before any helper runs.
        throw new RuntimeException("view must have a tag");
      }
      // Layouts are handled in groups of 50 per helper method
      int methodIndex = (localizedLayoutId - 1) / 50;
      // Examples: activity_my_wallet maps to 25, and (25 - 1) / 50 = 0 selects the first helper.
      // verify_result_activity maps to 57, and (57 - 1) / 50 = 1 selects the second. Any other
      // index would fall through to the final null.
      switch(methodIndex) {
        case 0: {
          return internalGetViewDataBinding0(component, view, localizedLayoutId, tag);
        }
        case 1: {
          return internalGetViewDataBinding1(component, view, localizedLayoutId, tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // This guard runs before views[0] is indexed, so a null or empty array returns null instead of
    // throwing.
    if(views == null || views.length == 0) {
      return null;
    }
    // The same lookup as the single-view overload, so 0 again means a layout this mapper does not
    // list.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined; later views in the array are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0, the same value used for an unknown tag. Callers therefore see one "no
    // layout" answer for both.
    if (tag == null) {
      return 0;
    }
    // The first call here initializes InnerLayoutIdLookup. The match is exact and case-sensitive,
    // so "layout/activity_my_wallet_1" or a differently cased name finds nothing.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing happens only after the null check, so a missing key gives 0 rather than a
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id it does not hold. Only ids 0 to 3 produce a name; 4
    // or -1 returns null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A fresh list and fresh mapper instances are built on every call. The capacity of 4 matches
    // the four mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    // The list keeps the order of these add calls, and each call builds a new mapper object, so
    // callers never share an instance through this method.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.drake.brv.DataBinderMapperImpl());
    result.add(new com.github.gcacace.signaturepad.DataBinderMapperImpl());
    result.add(new com.solrebex.basiclib.DataBinderMapperImpl());
    return result;
  }

  /**
   * As a nested holder class, it is initialized only when convertBrIdToString first reads sKeys,
   * not when the outer class loads.
   */
  private static class InnerBrLookup {
    /**
     * The capacity of 4 matches the four ids put below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      // "VM" here and "vm" under id 3 are separate names, because string keys are case-sensitive
      // and each has its own id.
      sKeys.put(1, "VM");
      sKeys.put(2, "click");
      sKeys.put(3, "vm");
    }
  }

  /**
   * Holds the reverse direction of the helpers' tag checks: tag string to resource id. It is
   * initialized the first time getLayoutId reads sKeys.
   */
  private static class InnerLayoutIdLookup {
    /**
     * With the default load factor of 0.75, an initial capacity of 18 rounds up to a table of 32
     * with a threshold of 24. The 18 entries below therefore fit without a resize.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(18);

    static {
      // Each key must be the exact string that the corresponding helper case compares against. If
      // one side is edited without the other, getLayoutId and getDataBinder stop agreeing about
      // that layout.
      sKeys.put("layout/activity_modify_name_0", com.qualanex.runfish.R.layout.activity_modify_name);
      sKeys.put("layout/activity_modify_pass_0", com.qualanex.runfish.R.layout.activity_modify_pass);
      sKeys.put("layout/activity_my_wallet_0", com.qualanex.runfish.R.layout.activity_my_wallet);
      sKeys.put("layout/activity_order_cancel_0", com.qualanex.runfish.R.layout.activity_order_cancel);
      sKeys.put("layout/activity_order_detail_finish_0", com.qualanex.runfish.R.layout.activity_order_detail_finish);
      sKeys.put("layout/activity_order_detail_finish_new_0", com.qualanex.runfish.R.layout.activity_order_detail_finish_new);
      sKeys.put("layout/activity_order_detail_running_0", com.qualanex.runfish.R.layout.activity_order_detail_running);
      sKeys.put("layout/activity_order_detail_running_new_0", com.qualanex.runfish.R.layout.activity_order_detail_running_new);
      sKeys.put("layout/activity_order_detail_wait_pay_0", com.qualanex.runfish.R.layout.activity_order_detail_wait_pay);
      sKeys.put("layout/activity_order_detail_wait_pay_new_0", com.qualanex.runfish.R.layout.activity_order_detail_wait_pay_new);
      sKeys.put("layout/activity_order_evaluate_0", com.qualanex.runfish.R.layout.activity_order_evaluate);
      sKeys.put("layout/activity_order_evaluate_new_0", com.qualanex.runfish.R.layout.activity_order_evaluate_new);
      sKeys.put("layout/publish_home_order_qu_fragment_0", com.qualanex.runfish.R.layout.publish_home_order_qu_fragment);
      sKeys.put("layout/publish_home_order_qu_fragment_new_0", com.qualanex.runfish.R.layout.publish_home_order_qu_fragment_new);
      sKeys.put("layout/publish_home_order_song_fragment_0", com.qualanex.runfish.R.layout.publish_home_order_song_fragment);
      sKeys.put("layout/publish_home_order_song_fragment_new_0", com.qualanex.runfish.R.layout.publish_home_order_song_fragment_new);
      sKeys.put("layout/shop_order_eva_activity_0", com.qualanex.runfish.R.layout.shop_order_eva_activity);
      // The last of 18 entries, one for each key in INTERNAL_LAYOUT_ID_LOOKUP. A new layout needs
      // an entry in both tables and a case in the helper its internal id selects.
      sKeys.put("layout/verify_result_activity_0", com.qualanex.runfish.R.layout.verify_result_activity);
    }
  }
}
