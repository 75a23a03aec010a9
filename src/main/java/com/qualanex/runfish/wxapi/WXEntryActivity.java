/*
 * Handles callbacks from the WeChat app. On create and on each new intent, the SDK parses the
 * intent and calls onReq or onResp; if it cannot, the activity closes. A message shown from WeChat
 * is read as JSON, and a goods or store id in it is broadcast on a LiveEventBus channel a second
 * later. A response becomes a toast or, for a successful login, an event carrying the auth code,
 * and every response closes the activity.
 */
package com.qualanex.runfish.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.qualanex.runfish.R;
import com.qualanex.runfish.image.EventPoster;
import com.qualanex.runfish.bean.EventStatus;
import com.solrebex.toolslibrary.utils.ToastUtilsKt;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import dev.DevUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;
    private WXEntryActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        activity = this;

        // handleIntent needs this registered object, so it must be built before the try below;
        // onNewIntent reuses it.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        try {
            // A false result means the SDK found nothing to dispatch, so the screen closes instead
            // of staying blank; a NullPointerException while handling is only logged.
            if (!api.handleIntent(this.getIntent(), this)) {
                finish();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("WXEntryActivity", "onNewIntent");
        // setIntent makes getIntent return the new intent, so the handler below parses it and not
        // the one that started the activity.
        setIntent(intent);

        try {
            if (!api.handleIntent(this.getIntent(), this)) {
                finish();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.i("WXEntryActivity", "onReq");
        if (baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            if (baseReq instanceof ShowMessageFromWX.Req) {
                ShowMessageFromWX.Req req = (ShowMessageFromWX.Req) baseReq;
                // The extra data is parsed as JSON; each key is read only when the object itself
                // has it as a top-level key.
                String extData = req.message.messageExt;
                Log.d("qiaotongtianxia", "=============> " + extData);
                Log.d("qiaotongtianxia", "DevUtils.getTopActivity() = " + DevUtils.getTopActivity().getClass().getSimpleName());
                try {
                    JSONObject jsonObject = new JSONObject(extData);
                    if (jsonObject.has("goods_id")) {
                        String goods_id = jsonObject.getString("goods_id");
                        if (!TextUtils.isEmpty(goods_id)) {
                            // The post runs a second later on a Handler bound to this thread's
                            // looper, after finish() was requested; postGoodId is static, so the
                            // lambda captures only the id. If both ids are present, both events
                            // fire and finish() runs twice.
                            new Handler().postDelayed(() -> postGoodId(goods_id), 1000);
                            finish();
                        }
                    }

                    if (jsonObject.has("store_id")) {
                        String store_id = jsonObject.getString("store_id");
                        Log.d("qiaotongtianxia", "店铺 id =============> " + extData);
                        if (!TextUtils.isEmpty(store_id)) {
                            new Handler().postDelayed(() -> postStoreId(store_id), 1000);
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void postGoodId(String goodId) {

        LiveEventBus.get("wx_open_app_good_id").post(goodId);
    }

    private static void postStoreId(String storeId) {

        LiveEventBus.get("wx_open_app_store_id").post(storeId);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        int stringId;
        // E.g. ERR_USER_CANCEL selects errcode_cancel, which is shown as a toast below; an
        // unrecognized code first toasts its raw number, then shows the unknown message.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                stringId = R.string.errcode_deny;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                stringId = R.string.errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_OK:
                stringId = R.string.errcode_success;
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                stringId = R.string.errcode_unsupported;
                break;
            default:
                ToastUtilsKt.showToast(String.valueOf(baseResp.errCode));
                stringId = R.string.errcode_unknown;
                break;
        }
        /**微信登录**/
        if (stringId == R.string.errcode_success) {
            try {
                // Only an auth response survives this cast; another successful response, such as a
                // share, throws ClassCastException, and the catch posts WEIXIN_SHARE with the
                // error code. The login event fires only when state equals login_state, and
                // carries the one-time code.
                SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                if (resp.state.equals("login_state")) {
                    final String code = resp.code;
                    EventPoster.post(EventStatus.WEIXIN_LOGIN, code);
                }
            } catch (Exception e) {
                EventPoster.post(EventStatus.WEIXIN_SHARE, baseResp.errCode);
            }
        } else {
            ToastUtilsKt.showToast(getString(stringId));
        }
        finish();

    }
}
