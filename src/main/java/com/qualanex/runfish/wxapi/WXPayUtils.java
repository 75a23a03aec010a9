/*
 * Starts a WeChat payment from order data supplied by the caller, creating and registering one
 * shared SDK object on first use.
 */
package com.qualanex.runfish.wxapi;

import android.content.Context;
import android.widget.Toast;

import com.qualanex.runfish.bean.WXPayInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayUtils {
    private static IWXAPI api;

    private static void registerApi(Context context, String appId) {
        api = WXAPIFactory.createWXAPI(context, appId);
        api.registerApp(appId);
    }

    public static void pay(Context context, String appId, WXPayInfo wxPayInfo) {
        // The static api is built only once, with the first caller's appId; later calls reuse it
        // even if they pass a different id, though req.appId below still takes the new one.
        if (api == null) {
            registerApi(context, appId);
        }
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "微信未安装", Toast.LENGTH_LONG).show();
            return;
        }
        PayReq req = new PayReq();
        // A null order shows a toast and sends nothing.
        if (wxPayInfo != null) {
            req.appId = appId;
            req.partnerId = wxPayInfo.getPartnerid();
            req.prepayId = wxPayInfo.getPrepayid();
            req.packageValue = wxPayInfo.getPackage();
            req.nonceStr = wxPayInfo.getNoncestr();
            req.timeStamp = wxPayInfo.getTimestamp() + "";
            req.sign = wxPayInfo.getSign();
            api.sendReq(req);
        } else {
            Toast.makeText(context, "参数为空", Toast.LENGTH_LONG).show();
        }

    }
}
