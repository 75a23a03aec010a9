/*
 * Shows a full-window share sheet that turns a title, text, thumbnail link and target link into a
 * WeChat web-page share, or copies the link to the clipboard. The static launchers pack these
 * values into Intent extras. onCreate inflates the layout, registers with EventBus and wires the
 * clicks; initData then lays the extras over the built-in defaults and creates the WeChat API
 * handle. Because a share must download its thumbnail, the request is built on an IO thread and
 * sent on the main thread. The screen closes on cancel, after a chat share, on an outside touch,
 * or when a WeChat share event with value "0" arrives.
 */
package com.qualanex.runfish.base.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualanex.runfish.R;
import com.qualanex.runfish.bean.EventFilterBean;
import com.qualanex.runfish.bean.EventStatus;
import com.solrebex.toolslibrary.base.BaseApplication;
import com.solrebex.toolslibrary.utils.ClipboardUtils;
import com.solrebex.toolslibrary.utils.ToastUtilsKt;
import com.solrebex.toolslibrary.utils.ToolbarUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareWebActivity extends Activity implements View.OnClickListener {

    private Context context;
    private IWXAPI wxApi;

    private RelativeLayout wechatLayout;
    private RelativeLayout qqLayout;
    private RelativeLayout pyqLayout;
    private TextView cancelText;
    private View rootView;

    /**
     * These are defaults only until initData runs. initData always overwrites content, shareTitle
     * and appName, and it keeps imageUrl and url only when the matching extra is empty.
     */
    private String content = "扫码进店、线上下单、线下送货";
    private String shareTitle = "亲，本店已开通线上商城，快来看看吧！";
    private String appName = "跑腿鱼";
    private String imageUrl = "https://shop.example/api/uploads/20200423/d482822fadc5e6137c935ef45002d310.jpg";
    private String url = "https://shop.example/api/register?invite_code=LARGH7";
    /**
     * Holds the raw "title" extra, which may be null; the value actually sent is shareTitle.
     */
    private String title;

    /**
     * @param url 分享的链接
     * */
    public static void launch(Context context, String title, String content, String iconUrl, String url) {
        // Delegates with type 0, so the screen starts as a plain activity and returns no result.
        launchWithType(context, title, content, iconUrl, url, 0);
    }

    /**
     * @param url 分享的链接
     * */
    public static void launchWithType(Context context, String title, String content, String iconUrl, String url, int type) {
        Intent intent = new Intent(context, ShareWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("image", iconUrl);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        // Type 0 accepts any Context. Any non-zero type casts context to Activity and starts with
        // request code 200, so such callers must pass an Activity.
        if (type == 0) {
            context.startActivity(intent);
        } else {
            ((Activity) context).startActivityForResult(intent, 200);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindListeners needs the views that bindViews found, and initData must fill url and the
        // texts before any click can share them.
        initLayout();
        bindViews();
        bindListeners();

        initData();
        initExtra();
    }

    protected void initLayout() {
        setContentView(R.layout.user_share_web_dialog);
        // Unregistered in onDestroy; while registered, the bus delivers share-result events to
        // onEvent on the main thread.
        EventBus.getDefault().register(this);
    }

    protected void bindViews() {
        rootView = findViewById(R.id.view);
        qqLayout = findViewById(R.id.rl_qq);
        wechatLayout = findViewById(R.id.rl_wechat);
        pyqLayout = findViewById(R.id.rl_pyq);
        cancelText = findViewById(R.id.tv_cancel);
    }

    protected void bindListeners() {
        // Clicks on rootView reach onClick but match no case, so they are consumed without any
        // action.
        rootView.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        pyqLayout.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    protected void initData() {
        context = ShareWebActivity.this;
        getWindowManager().getDefaultDisplay();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window is sized to the full screen width and to the screen height minus the status
        // bar. For example, a 1920 px screen with a 60 px bar gives 1920 - 60 = 1860 px.
        lp.width = BaseApplication.Companion.getInstance().getScreenWidth();
        lp.height = BaseApplication.Companion.getInstance().getScreenHeight() - ToolbarUtils.getStatusBarHeight();
        // A touch outside the window bounds finishes the activity, which also runs the exit
        // animation in finish().
        setFinishOnTouchOutside(true);
        dialogWindow.setAttributes(lp);
        appName = getResources().getString(R.string.app_name);
        String content1 = getIntent().getStringExtra("content");
        title = getIntent().getStringExtra("title");
        String image = getIntent().getStringExtra("image");
        String url1 = getIntent().getStringExtra("url");
        // An empty or missing extra falls back to a line built from the app name. Title gets the
        // same fallback, so when both are missing the share title and the description are
        // identical.
        if (! TextUtils.isEmpty(content1)) {
            content = content1;
        } else {
            content = "来自" + appName + "APP的分享";
        }
        if (! TextUtils.isEmpty(title)) {
            shareTitle = title;
        } else {
            shareTitle = "来自" + appName + "APP的分享";
        }
        if (! TextUtils.isEmpty(image)) {
            imageUrl = image;
        }
        if (! TextUtils.isEmpty(url1)) {
            url = url1;
        }
        // Creates the handle and registers the app id. shareToWeChat needs this handle both for
        // the install check and for sendReq.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void initExtra() {

    }

    /**
     * With timeline true, the message title becomes content instead of shareTitle, and the scene
     * value switches to 1.
     */
    private void shareToWeChat(final boolean timeline) {
        // If the client is not installed, a toast is shown and no request is built.
        if (! wxApi.isWXAppInstalled()) {
            Toast.makeText(context,"您还未安装微信客户端",Toast.LENGTH_SHORT).show();
            return;
        }
        // 在子线程下载缩略图并生成请求，再切回主线程发送
        Observable.create(new ObservableOnSubscribe<SendMessageToWX.Req>() {
            @Override
            public void subscribe(ObservableEmitter<SendMessageToWX.Req> emitter) throws Exception {
                // 初始化一个WXWebpageObject对象
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                // 用WXWebpageObject对象初始化一个WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage(webpage);
                if(timeline)
                    msg.title = content;
                else
                    msg.title = shareTitle;
                msg.description = content;
                Bitmap thumb = null;
                // The download runs on the IO thread. An unreachable address throws here, and the
                // error reaches the error consumer, which only prints the trace, so nothing is
                // sent.
                URL url1 = new URL(imageUrl);
                InputStream in = url1.openStream();
                try {
                    // decodeStream returns null for data it cannot decode. createScaledBitmap then
                    // throws, and the share is dropped in the same way.
                    thumb = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
                // The thumbnail is forced to 60x60 whatever the source aspect ratio. The full-size
                // bitmap is recycled at once, and bitmapToBytes recycles the scaled one after
                // encoding.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 60,60, true);
                thumb.recycle();
                msg.thumbData = bitmapToBytes(thumbBmp, true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // transaction字段用于唯一标识一个请求
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                // 发送到聊天界面 — WXSceneSession
                // 发送到朋友圈 — WXSceneTimeline
                req.scene = timeline ? 1 : 0;
                // Emits the single request and never completes; the subscriber only sends that one
                // item.
                emitter.onNext(req);
            }
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Consumer() {
              @Override
              public void accept(Object o) throws Exception {
                  send((SendMessageToWX.Req) o);
              }

              public void send(SendMessageToWX.Req req) throws Exception {
                  wxApi.sendReq(req);
              }
          }, new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                  throwable.printStackTrace();
              }
          });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            // This entry does not hand off to any app. It copies the link, shows a toast and keeps
            // the sheet open.
            case R.id.rl_qq:
                ClipboardUtils.copyText(url);
                ToastUtilsKt.showToast("已复制到粘贴板");
                break;
            case R.id.rl_wechat:
                // The screen finishes right away, but the chain already started still builds and
                // sends the request afterwards.
                shareToWeChat(false);
                finish();
                break;
            case R.id.rl_pyq:
                // The timeline branch leaves the sheet open; it closes later through onEvent,
                // cancel or an outside touch.
                shareToWeChat(true);
                break;
        }
    }

    /**
     * Encodes as PNG, which ignores the quality value of 100. With isRecycle set, the bitmap is
     * recycled after compressing, so the caller must not use it afterwards.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean isRecycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        if (isRecycle) {
            bitmap.recycle();
        }
        byte[] temps = baos.toByteArray();
        // 关闭流
        try {
            // Closing a ByteArrayOutputStream has no effect, so the catch never changes the
            // returned bytes.
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return temps;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs for every finish path, including close() from onEvent and outside touches, so the
        // screen always leaves with the exit animation.
        overridePendingTransition(R.anim.exit, 0);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register in initLayout, so the bus stops delivering events to this
        // destroyed instance.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // 微信分享
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventFilterBean baseEvent) {
        // Only WEIXIN_SHARE events whose value reads "0" (WXEntryActivity posts the int code 0)
        // close the screen.
        if (EventStatus.WEIXIN_SHARE.equals(baseEvent.type)) {
            if ("0".equals(String.valueOf(baseEvent.value))) {
                close();
            }
        }
    }

    private void close(){
        finish();
    }
}
