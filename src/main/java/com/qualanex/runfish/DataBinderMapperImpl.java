package com.qualanex.runfish;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.qualanex.runfish.databinding.ActivityAccountCloseBindingImpl;
import com.qualanex.runfish.databinding.ActivityAccountSecurityBindingImpl;
import com.qualanex.runfish.databinding.ActivityAddressUsualBindingImpl;
import com.qualanex.runfish.databinding.ActivityApplyMerchantsBindingImpl;
import com.qualanex.runfish.databinding.ActivityApplyMerchantsNewBindingImpl;
import com.qualanex.runfish.databinding.ActivityAuthSmscodeBindingImpl;
import com.qualanex.runfish.databinding.ActivityFeedbackBindingImpl;
import com.qualanex.runfish.databinding.ActivityForgetPassBindingImpl;
import com.qualanex.runfish.databinding.ActivityHelpAnyBindingImpl;
import com.qualanex.runfish.databinding.ActivityHelpAnyNewBindingImpl;
import com.qualanex.runfish.databinding.ActivityHelpMaiBindingImpl;
import com.qualanex.runfish.databinding.ActivityHelpMaiNewBindingImpl;
import com.qualanex.runfish.databinding.ActivityHelpPaiBindingImpl;
import com.qualanex.runfish.databinding.ActivityHelpPaiNewBindingImpl;
import com.qualanex.runfish.databinding.ActivityHelpSendTakeBindingImpl;
import com.qualanex.runfish.databinding.ActivityHelpSendTakeNewBindingImpl;
import com.qualanex.runfish.databinding.ActivityLoginBindingImpl;
import com.qualanex.runfish.databinding.ActivityLoginWithPassBindingImpl;
import com.qualanex.runfish.databinding.ActivityLoginWithSmsBindingImpl;
import com.qualanex.runfish.databinding.ActivityMainBindingImpl;
import com.qualanex.runfish.databinding.ActivityMainNewBindingImpl;
import com.qualanex.runfish.databinding.ActivityMineBindingImpl;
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
import com.qualanex.runfish.databinding.ActivityOrderMangerBindingImpl;
import com.qualanex.runfish.databinding.ActivityOrderMangerNewBindingImpl;
import com.qualanex.runfish.databinding.ActivityRebindPhoneBindingImpl;
import com.qualanex.runfish.databinding.ActivitySetPassBindingImpl;
import com.qualanex.runfish.databinding.ActivitySettingBindingImpl;
import com.qualanex.runfish.databinding.ActivityTopupBindingImpl;
import com.qualanex.runfish.databinding.ActivityTopupDetailBindingImpl;
import com.qualanex.runfish.databinding.ActivityTopupPayBindingImpl;
import com.qualanex.runfish.databinding.BangBuyActivityBindingImpl;
import com.qualanex.runfish.databinding.BangPaiActivityBindingImpl;
import com.qualanex.runfish.databinding.BangWanActivityBindingImpl;
import com.qualanex.runfish.databinding.ChangeAddress2ActivityBindingImpl;
import com.qualanex.runfish.databinding.DeleteAccountActivityBindingImpl;
import com.qualanex.runfish.databinding.HistoryAddressActivityBindingImpl;
import com.qualanex.runfish.databinding.HistoryAddressNewActivityBindingImpl;
import com.qualanex.runfish.databinding.IncludeHomeMainViewpagerBindingImpl;
import com.qualanex.runfish.databinding.OrderInfoModifyActivityBindingImpl;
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
 * Maps this module's layout resources to their binding classes and back. Four tables have to agree
 * for every layout: the internal id constant, its entry in INTERNAL_LAYOUT_ID_LOOKUP, a case with
 * the exact tag string in one of the two helper methods, and the tag entry in InnerLayoutIdLookup.
 * A layout left out of any one of them either yields null or throws when its view is bound.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal ids run from 1 without gaps, in the same order as the cases below. Zero is never used
   * because it is the not-found value of INTERNAL_LAYOUT_ID_LOOKUP. Renumbering a constant across
   * the 50 boundary moves it into the other helper method, and its case must move with it.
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

  private static final int LAYOUT_PUBLISHHOMEORDERQUFRAGMENT = 52;

  private static final int LAYOUT_PUBLISHHOMEORDERQUFRAGMENTNEW = 53;

  private static final int LAYOUT_PUBLISHHOMEORDERSONGFRAGMENT = 54;

  private static final int LAYOUT_PUBLISHHOMEORDERSONGFRAGMENTNEW = 55;

  private static final int LAYOUT_SHOPORDEREVAACTIVITY = 56;

  private static final int LAYOUT_VERIFYRESULTACTIVITY = 57;

  /**
   * Maps a layout resource id to the dense internal id, 1 to 57, that the switch statements use.
   * The capacity of 57 equals the number of entries put in the static block below. Every internal
   * id placed here needs a matching case in the helper chosen by (id - 1) / 50, or lookups for
   * that layout end in a null binding.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(57);

  static {
    // Each entry must use the same constant as the case that constructs that layout's binding. If
    // two constants were swapped, the other layout's case would be reached, its tag test would
    // fail and the call would throw.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_account_close, LAYOUT_ACTIVITYACCOUNTCLOSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_account_security, LAYOUT_ACTIVITYACCOUNTSECURITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_address_usual, LAYOUT_ACTIVITYADDRESSUSUAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_apply_merchants, LAYOUT_ACTIVITYAPPLYMERCHANTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_apply_merchants_new, LAYOUT_ACTIVITYAPPLYMERCHANTSNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_auth_smscode, LAYOUT_ACTIVITYAUTHSMSCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_feedback, LAYOUT_ACTIVITYFEEDBACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_forget_pass, LAYOUT_ACTIVITYFORGETPASS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_help_any, LAYOUT_ACTIVITYHELPANY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_help_any_new, LAYOUT_ACTIVITYHELPANYNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_help_mai, LAYOUT_ACTIVITYHELPMAI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_help_mai_new, LAYOUT_ACTIVITYHELPMAINEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_help_pai, LAYOUT_ACTIVITYHELPPAI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_help_pai_new, LAYOUT_ACTIVITYHELPPAINEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_help_send_take, LAYOUT_ACTIVITYHELPSENDTAKE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_help_send_take_new, LAYOUT_ACTIVITYHELPSENDTAKENEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login_with_pass, LAYOUT_ACTIVITYLOGINWITHPASS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login_with_sms, LAYOUT_ACTIVITYLOGINWITHSMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main_new, LAYOUT_ACTIVITYMAINNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_mine, LAYOUT_ACTIVITYMINE);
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
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_order_manger, LAYOUT_ACTIVITYORDERMANGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_order_manger_new, LAYOUT_ACTIVITYORDERMANGERNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_rebind_phone, LAYOUT_ACTIVITYREBINDPHONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_set_pass, LAYOUT_ACTIVITYSETPASS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setting, LAYOUT_ACTIVITYSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_topup, LAYOUT_ACTIVITYTOPUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_topup_detail, LAYOUT_ACTIVITYTOPUPDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_topup_pay, LAYOUT_ACTIVITYTOPUPPAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bang_buy_activity, LAYOUT_BANGBUYACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bang_pai_activity, LAYOUT_BANGPAIACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bang_wan_activity, LAYOUT_BANGWANACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.change_address2_activity, LAYOUT_CHANGEADDRESS2ACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.delete_account_activity, LAYOUT_DELETEACCOUNTACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.history_address_activity, LAYOUT_HISTORYADDRESSACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.history_address_new_activity, LAYOUT_HISTORYADDRESSNEWACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_home_main_viewpager, LAYOUT_INCLUDEHOMEMAINVIEWPAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.order_info_modify_activity, LAYOUT_ORDERINFOMODIFYACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.publish_home_order_qu_fragment, LAYOUT_PUBLISHHOMEORDERQUFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.publish_home_order_qu_fragment_new, LAYOUT_PUBLISHHOMEORDERQUFRAGMENTNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.publish_home_order_song_fragment, LAYOUT_PUBLISHHOMEORDERSONGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.publish_home_order_song_fragment_new, LAYOUT_PUBLISHHOMEORDERSONGFRAGMENTNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shop_order_eva_activity, LAYOUT_SHOPORDEREVAACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.verify_result_activity, LAYOUT_VERIFYRESULTACTIVITY);
  }

  /**
   * Builds the binding for internal ids 1 to 50. The caller has already checked that tag is not
   * null. A known id with the wrong tag throws rather than returning null, so a view inflated from
   * a different layout is reported instead of being bound to the wrong class.
   */
  private final ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component, View view, int internalId, Object tag) {
    switch(internalId) {
      case  LAYOUT_ACTIVITYACCOUNTCLOSE: {
        // The tag must equal this exact string, suffix included. Because equals is called on the
        // literal, a tag that is not a String is simply unequal and never causes a cast failure.
        if ("layout/activity_account_close_0".equals(tag)) {
          return new ActivityAccountCloseBindingImpl(component, view);
        }
        // The message carries the received tag, so the mismatching view can be identified from the
        // exception alone.
        throw new IllegalArgumentException("The tag for activity_account_close is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYACCOUNTSECURITY: {
        if ("layout/activity_account_security_0".equals(tag)) {
          return new ActivityAccountSecurityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_account_security is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYADDRESSUSUAL: {
        if ("layout/activity_address_usual_0".equals(tag)) {
          return new ActivityAddressUsualBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_address_usual is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYAPPLYMERCHANTS: {
        if ("layout/activity_apply_merchants_0".equals(tag)) {
          return new ActivityApplyMerchantsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_apply_merchants is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYAPPLYMERCHANTSNEW: {
        if ("layout/activity_apply_merchants_new_0".equals(tag)) {
          return new ActivityApplyMerchantsNewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_apply_merchants_new is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYAUTHSMSCODE: {
        if ("layout/activity_auth_smscode_0".equals(tag)) {
          return new ActivityAuthSmscodeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_auth_smscode is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYFEEDBACK: {
        if ("layout/activity_feedback_0".equals(tag)) {
          return new ActivityFeedbackBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_feedback is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYFORGETPASS: {
        if ("layout/activity_forget_pass_0".equals(tag)) {
          return new ActivityForgetPassBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_forget_pass is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYHELPANY: {
        if ("layout/activity_help_any_0".equals(tag)) {
          return new ActivityHelpAnyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_help_any is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYHELPANYNEW: {
        if ("layout/activity_help_any_new_0".equals(tag)) {
          return new ActivityHelpAnyNewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_help_any_new is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYHELPMAI: {
        if ("layout/activity_help_mai_0".equals(tag)) {
          return new ActivityHelpMaiBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_help_mai is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYHELPMAINEW: {
        if ("layout/activity_help_mai_new_0".equals(tag)) {
          return new ActivityHelpMaiNewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_help_mai_new is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYHELPPAI: {
        if ("layout/activity_help_pai_0".equals(tag)) {
          return new ActivityHelpPaiBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_help_pai is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYHELPPAINEW: {
        if ("layout/activity_help_pai_new_0".equals(tag)) {
          return new ActivityHelpPaiNewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_help_pai_new is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYHELPSENDTAKE: {
        if ("layout/activity_help_send_take_0".equals(tag)) {
          return new ActivityHelpSendTakeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_help_send_take is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYHELPSENDTAKENEW: {
        if ("layout/activity_help_send_take_new_0".equals(tag)) {
          return new ActivityHelpSendTakeNewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_help_send_take_new is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYLOGIN: {
        if ("layout/activity_login_0".equals(tag)) {
          return new ActivityLoginBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYLOGINWITHPASS: {
        if ("layout/activity_login_with_pass_0".equals(tag)) {
          return new ActivityLoginWithPassBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_login_with_pass is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYLOGINWITHSMS: {
        if ("layout/activity_login_with_sms_0".equals(tag)) {
          return new ActivityLoginWithSmsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_login_with_sms is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMAIN: {
        if ("layout/activity_main_0".equals(tag)) {
          return new ActivityMainBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMAINNEW: {
        if ("layout/activity_main_new_0".equals(tag)) {
          return new ActivityMainNewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_main_new is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMINE: {
        if ("layout/activity_mine_0".equals(tag)) {
          return new ActivityMineBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_mine is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMODIFYNAME: {
        if ("layout/activity_modify_name_0".equals(tag)) {
          return new ActivityModifyNameBindingImpl(component, view);
        }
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
      case  LAYOUT_ACTIVITYORDERMANGER: {
        if ("layout/activity_order_manger_0".equals(tag)) {
          return new ActivityOrderMangerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_order_manger is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYORDERMANGERNEW: {
        if ("layout/activity_order_manger_new_0".equals(tag)) {
          return new ActivityOrderMangerNewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_order_manger_new is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYREBINDPHONE: {
        if ("layout/activity_rebind_phone_0".equals(tag)) {
          return new ActivityRebindPhoneBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_rebind_phone is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSETPASS: {
        if ("layout/activity_set_pass_0".equals(tag)) {
          return new ActivitySetPassBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_set_pass is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSETTING: {
        if ("layout/activity_setting_0".equals(tag)) {
          return new ActivitySettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYTOPUP: {
        if ("layout/activity_topup_0".equals(tag)) {
          return new ActivityTopupBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_topup is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYTOPUPDETAIL: {
        if ("layout/activity_topup_detail_0".equals(tag)) {
          return new ActivityTopupDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_topup_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYTOPUPPAY: {
        if ("layout/activity_topup_pay_0".equals(tag)) {
          return new ActivityTopupPayBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_topup_pay is invalid. Received: " + tag);
      }
      case  LAYOUT_BANGBUYACTIVITY: {
        if ("layout/bang_buy_activity_0".equals(tag)) {
          return new BangBuyActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for bang_buy_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_BANGPAIACTIVITY: {
        if ("layout/bang_pai_activity_0".equals(tag)) {
          return new BangPaiActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for bang_pai_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_BANGWANACTIVITY: {
        if ("layout/bang_wan_activity_0".equals(tag)) {
          return new BangWanActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for bang_wan_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_CHANGEADDRESS2ACTIVITY: {
        if ("layout/change_address2_activity_0".equals(tag)) {
          return new ChangeAddress2ActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for change_address2_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_DELETEACCOUNTACTIVITY: {
        if ("layout/delete_account_activity_0".equals(tag)) {
          return new DeleteAccountActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for delete_account_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_HISTORYADDRESSACTIVITY: {
        if ("layout/history_address_activity_0".equals(tag)) {
          return new HistoryAddressActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for history_address_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_HISTORYADDRESSNEWACTIVITY: {
        if ("layout/history_address_new_activity_0".equals(tag)) {
          return new HistoryAddressNewActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for history_address_new_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_INCLUDEHOMEMAINVIEWPAGER: {
        if ("layout/include_home_main_viewpager_0".equals(tag)) {
          return new IncludeHomeMainViewpagerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for include_home_main_viewpager is invalid. Received: " + tag);
      }
    }
    // Reached only for an id with no case in this helper, such as 51 to 57, which getDataBinder
    // sends to the second helper instead.
    return null;
  }

  /**
   * Builds the binding for internal ids 51 to 57 under the same rule as the first helper. A
   * matching tag yields a new binding, and any other tag throws IllegalArgumentException.
   */
  private final ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component, View view, int internalId, Object tag) {
    switch(internalId) {
      case  LAYOUT_ORDERINFOMODIFYACTIVITY: {
        if ("layout/order_info_modify_activity_0".equals(tag)) {
          return new OrderInfoModifyActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for order_info_modify_activity is invalid. Received: " + tag);
      }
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
    // Reached for any id outside 51 to 57.
    return null;
  }

  /**
   * Returns the binding for one inflated view, or null when layoutId is not one of this module's
   * layouts. For a known layout it throws when the view has no tag or carries the tag of another
   * layout.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // SparseIntArray.get returns 0 for a key it does not hold, and the internal ids start at 1. So
    // 0 here means the layout id is none of this module's layouts. Such ids skip the tag check
    // entirely, and the method returns null instead of throwing.
    if(localizedLayoutId > 0) {
      // Only this view's own tag is read. The helpers compare it against the tag string of the
      // layout that layoutId names.
      final Object tag = view.getTag();
      // A missing tag is reported with a plain RuntimeException before dispatch. This is kept
      // apart from the IllegalArgumentException thrown for a tag that is present but wrong.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Layouts are handled in groups of 50 per helper method
      int methodIndex = (localizedLayoutId - 1) / 50;
      // The internal ids are split across the two helpers in bands of 50. The formula (id - 1) /
      // 50 sends ids 1 to 50 to helper 0 and ids 51 to 57 to helper 1. For example, id 50 gives 49
      // / 50 = 0 and id 51 gives 50 / 50 = 1. An id of 101 or more would give index 2, match no
      // case here and fall through to the null return, so layouts numbered past 100 need their own
      // helper and case.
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

  /**
   * Variant taking an array of views; the checks below use only its first element.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array yields null before any lookup, so views[0] below is never read from an
    // empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked, and only for layouts this module knows. An unknown
      // layout id returns null without looking at any tag.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Maps a view tag back to its layout resource id, the reverse of the tag checks in the helper
   * methods.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag yields 0 without a lookup. Since 0 is also the answer for a tag missing from the
    // table, callers cannot tell the two cases apart.
    if (tag == null) {
      return 0;
    }
    // The first call here loads InnerLayoutIdLookup and fills its map, because a nested class is
    // not initialized until one of its fields is first used.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null test keeps an absent key from being unboxed, which would throw
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id it does not hold, so any id other than 0 to 3 yields
    // null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A fresh list and fresh mapper instances are built on every call. The capacity of 5 matches
    // the five mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.drake.brv.DataBinderMapperImpl());
    result.add(new com.github.gcacace.signaturepad.DataBinderMapperImpl());
    result.add(new com.solrebex.basiclib.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the names for ids 0 to 3. The table is filled only when convertBrIdToString first reads
   * sKeys, not when the outer class loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      // "VM" under id 1 and "vm" under id 3 are distinct keys, because the stored strings differ
      // in case.
      sKeys.put(0, "_all");
      sKeys.put(1, "VM");
      sKeys.put(2, "click");
      sKeys.put(3, "vm");
    }
  }

  /**
   * Maps each tag string accepted by the helper methods to its layout resource id. Each key must
   * be spelled exactly like the literal in the matching case, or getLayoutId returns 0 for a tag
   * the helpers would accept.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(57);

    static {
      sKeys.put("layout/activity_account_close_0", com.qualanex.runfish.R.layout.activity_account_close);
      sKeys.put("layout/activity_account_security_0", com.qualanex.runfish.R.layout.activity_account_security);
      sKeys.put("layout/activity_address_usual_0", com.qualanex.runfish.R.layout.activity_address_usual);
      sKeys.put("layout/activity_apply_merchants_0", com.qualanex.runfish.R.layout.activity_apply_merchants);
      sKeys.put("layout/activity_apply_merchants_new_0", com.qualanex.runfish.R.layout.activity_apply_merchants_new);
      sKeys.put("layout/activity_auth_smscode_0", com.qualanex.runfish.R.layout.activity_auth_smscode);
      sKeys.put("layout/activity_feedback_0", com.qualanex.runfish.R.layout.activity_feedback);
      sKeys.put("layout/activity_forget_pass_0", com.qualanex.runfish.R.layout.activity_forget_pass);
      sKeys.put("layout/activity_help_any_0", com.qualanex.runfish.R.layout.activity_help_any);
      sKeys.put("layout/activity_help_any_new_0", com.qualanex.runfish.R.layout.activity_help_any_new);
      sKeys.put("layout/activity_help_mai_0", com.qualanex.runfish.R.layout.activity_help_mai);
      sKeys.put("layout/activity_help_mai_new_0", com.qualanex.runfish.R.layout.activity_help_mai_new);
      sKeys.put("layout/activity_help_pai_0", com.qualanex.runfish.R.layout.activity_help_pai);
      sKeys.put("layout/activity_help_pai_new_0", com.qualanex.runfish.R.layout.activity_help_pai_new);
      sKeys.put("layout/activity_help_send_take_0", com.qualanex.runfish.R.layout.activity_help_send_take);
      sKeys.put("layout/activity_help_send_take_new_0", com.qualanex.runfish.R.layout.activity_help_send_take_new);
      sKeys.put("layout/activity_login_0", com.qualanex.runfish.R.layout.activity_login);
      sKeys.put("layout/activity_login_with_pass_0", com.qualanex.runfish.R.layout.activity_login_with_pass);
      sKeys.put("layout/activity_login_with_sms_0", com.qualanex.runfish.R.layout.activity_login_with_sms);
      sKeys.put("layout/activity_main_0", com.qualanex.runfish.R.layout.activity_main);
      sKeys.put("layout/activity_main_new_0", com.qualanex.runfish.R.layout.activity_main_new);
      sKeys.put("layout/activity_mine_0", com.qualanex.runfish.R.layout.activity_mine);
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
      sKeys.put("layout/activity_order_manger_0", com.qualanex.runfish.R.layout.activity_order_manger);
      sKeys.put("layout/activity_order_manger_new_0", com.qualanex.runfish.R.layout.activity_order_manger_new);
      sKeys.put("layout/activity_rebind_phone_0", com.qualanex.runfish.R.layout.activity_rebind_phone);
      sKeys.put("layout/activity_set_pass_0", com.qualanex.runfish.R.layout.activity_set_pass);
      sKeys.put("layout/activity_setting_0", com.qualanex.runfish.R.layout.activity_setting);
      sKeys.put("layout/activity_topup_0", com.qualanex.runfish.R.layout.activity_topup);
      sKeys.put("layout/activity_topup_detail_0", com.qualanex.runfish.R.layout.activity_topup_detail);
      sKeys.put("layout/activity_topup_pay_0", com.qualanex.runfish.R.layout.activity_topup_pay);
      sKeys.put("layout/bang_buy_activity_0", com.qualanex.runfish.R.layout.bang_buy_activity);
      sKeys.put("layout/bang_pai_activity_0", com.qualanex.runfish.R.layout.bang_pai_activity);
      sKeys.put("layout/bang_wan_activity_0", com.qualanex.runfish.R.layout.bang_wan_activity);
      sKeys.put("layout/change_address2_activity_0", com.qualanex.runfish.R.layout.change_address2_activity);
      sKeys.put("layout/delete_account_activity_0", com.qualanex.runfish.R.layout.delete_account_activity);
      sKeys.put("layout/history_address_activity_0", com.qualanex.runfish.R.layout.history_address_activity);
      sKeys.put("layout/history_address_new_activity_0", com.qualanex.runfish.R.layout.history_address_new_activity);
      sKeys.put("layout/include_home_main_viewpager_0", com.qualanex.runfish.R.layout.include_home_main_viewpager);
      sKeys.put("layout/order_info_modify_activity_0", com.qualanex.runfish.R.layout.order_info_modify_activity);
      sKeys.put("layout/publish_home_order_qu_fragment_0", com.qualanex.runfish.R.layout.publish_home_order_qu_fragment);
      sKeys.put("layout/publish_home_order_qu_fragment_new_0", com.qualanex.runfish.R.layout.publish_home_order_qu_fragment_new);
      sKeys.put("layout/publish_home_order_song_fragment_0", com.qualanex.runfish.R.layout.publish_home_order_song_fragment);
      sKeys.put("layout/publish_home_order_song_fragment_new_0", com.qualanex.runfish.R.layout.publish_home_order_song_fragment_new);
      sKeys.put("layout/shop_order_eva_activity_0", com.qualanex.runfish.R.layout.shop_order_eva_activity);
      sKeys.put("layout/verify_result_activity_0", com.qualanex.runfish.R.layout.verify_result_activity);
    }
  }
}
