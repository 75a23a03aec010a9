/*
 * Shows a goods share card with a picture, prices, a name and a QR code for the share link. It
 * shares a snapshot of that card as an image to WeChat, or copies the link. launch packs the goods
 * data into extras. onCreate inflates the layout, registers with EventBus, binds the views, fills
 * the card and then creates the WeChat API handle. A share click draws the card into a bitmap on
 * the main thread, builds the image request on an IO thread, sends it on the main thread and
 * finishes the screen. A separate path saves a JPEG of the card under DCIM when a permission
 * result for request code 1001 comes back granted.
 */
package com.qualanex.runfish.base.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.qualanex.runfish.R;
import com.qualanex.runfish.image.GlideUtils;
import com.qualanex.runfish.bean.EventFilterBean;
import com.qualanex.runfish.bean.EventStatus;
import com.qualanex.runfish.mine.ui.QrCodeKt;
import com.solrebex.toolslibrary.utils.ClipboardUtils;
import com.solrebex.toolslibrary.utils.MediaStoreUtils;
import com.solrebex.toolslibrary.utils.ToastUtilsKt;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareWebPty2Activity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout wechatLayout, qqLayout, pyqLayout;
    private IWXAPI wxApi;
    private String shareUrl;
    private Context context;
    private ImageView goodsPicView;
    private TextView nowPriceText, oldPriceText, subsidyText, goodsNameText;
    private ImageView qrCodeView;
    /**
     * The only request code that onRequestPermissionsResult acts on.
     */
    private final int permissionRequestCode = 1001;
    /**
     * contentLayout is the card that gets captured and saved; containerLayout is the area around
     * it, and tapping it closes the screen.
     */
    private LinearLayout contentLayout, containerLayout;

    /**
     * @param url 分享的链接
     */
    public static void launch(Context context, String goodsPic, String nowPrice, String subsidyPrice, String oldPrice, String goodsName, String url, int type) {
        // Follows the same type rule as the other share screen: a non-zero type needs an Activity
        // context and uses request code 200. The extra keys, including the casing of
        // "subsidy_Price", must match fillData exactly.
        Intent intent = new Intent(context, ShareWebPty2Activity.class);
        intent.putExtra("goods_pic", goodsPic);
        intent.putExtra("now_price", nowPrice);
        intent.putExtra("subsidy_Price", subsidyPrice);
        intent.putExtra("old_price", oldPrice);
        intent.putExtra("goods_name", goodsName);
        intent.putExtra("share_url", url);
        intent.putExtra("type", type);
        if (type == 0) {
            context.startActivity(intent);
        } else {
            ((Activity) context).startActivityForResult(intent, 200);
        }
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        hideStatusBarColor();
        setContentView(R.layout.user_share_web_goods_dialog2);
        EventBus.getDefault().register(this);
        this.context = this;
        // getSupportActionBar() returns null when the theme has no action bar, and hide() would
        // then throw, so this screen depends on a theme that provides one.
        getSupportActionBar().hide();
        bindViews();
        fillData();
        // Creates the handle and registers the app id. shareImageToWeChat uses this handle for
        // both the install check and sendReq.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    // 通过反射去掉 Android 7.0 及以上状态栏的半透明底色
    protected void hideStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Below API 24 nothing is attempted. Any failure to find or set the hidden field is
            // swallowed by the empty catch, which leaves the default status bar colour.
            try {
                Class<?> mDecorView = Class.forName("com.android.internal.policy.DecorView");
                Field field = mDecorView.getDeclaredField("mSemiTransparentStatusBarColor");
                field.setAccessible(true);
                field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);
            } catch (Exception e) {
            }
        }
    }

    protected void bindViews() {
        qqLayout = findViewById(R.id.rl_qq);
        wechatLayout = findViewById(R.id.rl_wechat);
        pyqLayout = findViewById(R.id.rl_pyq);
        contentLayout = findViewById(R.id.shareContentLl);
        containerLayout = findViewById(R.id.ll_container);
        goodsPicView = findViewById(R.id.goods_pic_iv);
        nowPriceText = findViewById(R.id.nowPriceTv);
        subsidyText = findViewById(R.id.subsidy_tv);
        oldPriceText = findViewById(R.id.old_price_tv);
        goodsNameText = findViewById(R.id.goods_name_tv);
        qrCodeView = findViewById(R.id.qrcode_iv);
        // contentLayout has a listener but no matching case in onClick, so taps on the card are
        // consumed there. They do not fall through to containerLayout, whose tap finishes the
        // screen.
        containerLayout.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        pyqLayout.setOnClickListener(this);
    }

    private void fillData() {
        String goodsPic = getIntent().getStringExtra("goods_pic");
        String nowPricePrice = getIntent().getStringExtra("now_price");
        String subsidyPrice = getIntent().getStringExtra("subsidy_Price");
        String oldPrice = getIntent().getStringExtra("old_price");
        String goodsName = getIntent().getStringExtra("goods_name");
        shareUrl = getIntent().getStringExtra("share_url");
        // Without a picture URL, the image view keeps whatever the layout defines.
        if (!TextUtils.isEmpty(goodsPic))
            GlideUtils.load(goodsPicView, goodsPic);
        // Missing values become empty text. Present values get a label prefix: oldPrice "59" shows
        // 原价¥59 and subsidyPrice "5" shows 已补¥5, while nowPrice is shown as given.
        oldPriceText.setText(TextUtils.isEmpty(oldPrice) ? "" : "原价¥" + oldPrice);
        subsidyText.setText(TextUtils.isEmpty(subsidyPrice) ? "" : "已补¥" + subsidyPrice);
        nowPriceText.setText(TextUtils.isEmpty(nowPricePrice) ? "" : nowPricePrice);
        goodsNameText.setText(TextUtils.isEmpty(goodsName) ? "" : goodsName);
        // Encodes the share link into a 400x400 bitmap, drawn in opaque black (0xFF000000) on
        // opaque white (0xFFFFFFFF).
        Bitmap shareQrFile = QrCodeKt.encodeQrCode(shareUrl, 400, 400, "UTF-8", "", "1", 0xFF000000, 0xFFFFFFFF);
        qrCodeView.setImageBitmap(shareQrFile);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.ll_container:
                finish();
                break;
            case R.id.rl_qq:
                // Copies the link, shows a toast and leaves the card open.
                ClipboardUtils.copyText(shareUrl);
                ToastUtilsKt.showToast("已复制到粘贴板");
                break;
            case R.id.rl_wechat:
                // The card is captured here on the main thread, before finish(), so the snapshot
                // matches what is on screen. The request itself is sent later by the background
                // chain.
                shareImageToWeChat(false, captureView(contentLayout));
                finish();
                break;
            case R.id.rl_pyq:
                // Works the same as the chat branch, but targets the timeline scene.
                shareImageToWeChat(true, captureView(contentLayout));
                finish();
                break;
        }
    }

    private void saveShareImage() {
        // Names the file with a 14-digit timestamp to the second plus ".JPEG". Two saves in the
        // same second get the same name, and saveBitmap handles that by deleting the older file.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String name = dateFormat.format(new Date()) + ".JPEG";
        saveBitmap(MediaStoreUtils.viewToBitmap(contentLayout), name);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            // Only the first grant result is checked. A grant saves the card; a denial or an empty
            // result array shows a toast instead.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveShareImage();
            } else {
                Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void saveBitmap(Bitmap bitmap, String fileName) {
        String path;
        // 小米机型保存到 DCIM/Camera 目录
        if (Build.BRAND.equals("xiaomi")) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/" + "Camera" + "/" + fileName;
        } else {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/" + fileName;
        }
        File file = new File(path);
        Log.d("ShareTag", "分享商品信息 saveBitmap = " + file);
        // Deletes any file already at the path, so the new image replaces it.
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            // Writes the JPEG at quality 90. The stream is flushed and closed, and the toast
            // shown, only when compress reports success.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                out.flush();
                out.close();
                ToastUtils.showShort("已保存到相册");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.d("ShareTag", "分享商品信息 saveBitmap FileNotFoundException = " + e);
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("ShareTag", "分享商品信息 saveBitmap IOException = " + e);
        }
        Log.d("ShareTag", "分享商品信息 saveBitmap sendBroadcast = " + path);
        // This media scan broadcast is sent whatever happened above, so the path is rescanned even
        // when no file was written.
        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
    }

    /**
     * Draws the view into a bitmap of its current size. RGB_565 drops alpha and uses 2 bytes per
     * pixel, so a 1080x1500 view takes about 3.2 MB. The view must already be laid out, because
     * createBitmap throws for a zero width or height.
     */
    private Bitmap captureView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * 分享Imgage到朋友圈或者会话界面
     *
     * @param isShareToTimeLine true为分享到朋友圈，false为分享到会话界面
     * @param shareBitmap       分享的Bitmap
     */
    private void shareImageToWeChat(boolean isShareToTimeLine, Bitmap shareBitmap) {
        // Without the client, the captured bitmap goes unused and nothing is sent, though onClick
        // still finishes the screen.
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        // 在子线程生成请求，再切回主线程发送
        Observable.create(new ObservableOnSubscribe<SendMessageToWX.Req>() {
            @Override
            public void subscribe(ObservableEmitter<SendMessageToWX.Req> emitter) throws Exception {
                // The 60x60 thumbnail is scaled from the full snapshot, and the full snapshot
                // itself goes into WXImageObject as the image content.
                Bitmap bitmap = Bitmap.createScaledBitmap(shareBitmap, 60, 60, true);
                WXImageObject wxImageObject = new WXImageObject(shareBitmap);
                //图片对象的WXMediaMessage
                WXMediaMessage imgMsg = new WXMediaMessage();
                imgMsg.mediaObject = wxImageObject;
                //缩略图转为字节数组
                imgMsg.thumbData = ConvertUtils.bitmap2Bytes(bitmap);
                //Req请求
                SendMessageToWX.Req imgReq = new SendMessageToWX.Req();
                //创建请求的唯一标记
                imgReq.transaction = createTransaction("img");
                imgReq.message = imgMsg;
                //发送的目标 换成SendMessageToWX.Req.WXSceneTimeline --->朋友圈
                if (isShareToTimeLine) {
                    imgReq.scene = SendMessageToWX.Req.WXSceneTimeline;
                } else {
                    imgReq.scene = SendMessageToWX.Req.WXSceneSession;
                }
                emitter.onNext(imgReq);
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
                });
    }

    private String createTransaction(String prefix) {
        // Appends the prefix to the current millisecond clock: a clock of 123 with prefix "img"
        // gives "123img". An empty or null prefix leaves just the digits.
        return String.valueOf(System.currentTimeMillis()) + (TextUtils.isEmpty(prefix) ? "" : prefix);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs for every finish path, including close() from onEvent, so the screen always leaves
        // with the exit animation.
        overridePendingTransition(R.anim.exit, 0);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register in onCreate, so the bus stops delivering share events to this
        // destroyed instance.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // 微信分享
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventFilterBean baseEvent) {
        if (EventStatus.WEIXIN_SHARE.equals(baseEvent.type)) {
            // Same rule as the other share screen: only a value reading "0" on a WEIXIN_SHARE event
            // closes this screen.
            if ("0".equals(String.valueOf(baseEvent.value))) {
                close();
            }
        }
    }

    private void close() {
        finish();
    }
}
