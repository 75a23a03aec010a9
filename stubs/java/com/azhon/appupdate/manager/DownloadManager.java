// Stand-in for the AppUpdate library (com.azhon.appupdate.manager): offers a newer version in a dialog and downloads its apk through OkHttp.
package com.azhon.appupdate.manager;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.azhon.appupdate.config.UpdateConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadManager {

    private static DownloadManager manager;

    private Context context;
    private String apkUrl = "";
    private String apkName = "";
    private int smallIcon = -1;
    private boolean showNewerToast;
    private UpdateConfiguration configuration = new UpdateConfiguration();
    private int apkVersionCode = Integer.MIN_VALUE;
    private String apkVersionName = "";
    private String apkSize = "";
    private String apkDescription = "";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Call call;
    private volatile boolean downloading;

    public static DownloadManager getInstance(Context context) {
        if (manager == null) {
            manager = new DownloadManager();
        }
        manager.context = context;
        return manager;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    /** The notification icon. */
    public DownloadManager setSmallIcon(int smallIcon) {
        // The icon is stored but never read: no notification is posted here, while the library
        // shows download progress in a notification.
        this.smallIcon = smallIcon;
        return this;
    }

    /** Say so when this is already the newest version. */
    public DownloadManager setShowNewerToast(boolean showNewerToast) {
        this.showNewerToast = showNewerToast;
        return this;
    }

    public DownloadManager setConfiguration(UpdateConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public DownloadManager setApkVersionCode(int apkVersionCode) {
        this.apkVersionCode = apkVersionCode;
        return this;
    }

    public DownloadManager setApkVersionName(String apkVersionName) {
        this.apkVersionName = apkVersionName;
        return this;
    }

    /** In MB. */
    public DownloadManager setApkSize(String apkSize) {
        this.apkSize = apkSize;
        return this;
    }

    public DownloadManager setApkDescription(String apkDescription) {
        this.apkDescription = apkDescription;
        return this;
    }

    /** Offers the update when apkVersionCode is above the installed one. */
    public void download() {
        if (apkVersionCode <= installedVersionCode()) {
            if (showNewerToast) {
                Toast.makeText(context, "当前已是最新版本!", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        boolean forced = configuration.isForcedUpgrade();
        String size = apkSize == null || apkSize.isEmpty() ? "" : "新版本大小：" + apkSize + "M\n\n";
        // A plain AlertDialog takes the place of the library's own update dialog.
        AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + apkVersionName)
                .setMessage(size + apkDescription)
                .setCancelable(!forced)
                .setPositiveButton("升级", (d, which) -> startDownload());
        if (!forced) {
            dialog.setNegativeButton("取消", null);
        }
        dialog.show();
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
        downloading = false;
    }

    public void release() {
        manager = null;
    }

    @SuppressWarnings("deprecation")
    private int installedVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private void startDownload() {
        if (downloading) {
            return;
        }
        downloading = true;
        if (configuration.isShowBgdToast()) {
            Toast.makeText(context, "正在后台下载新版本…", Toast.LENGTH_SHORT).show();
        }
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File apk = new File(dir, apkName);
        Context appContext = context.getApplicationContext();
        // The apk is fetched straight through OkHttp with no progress callbacks, where the library
        // runs the download in its own service.
        call = new OkHttpClient().newCall(new Request.Builder().url(apkUrl).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                finished(appContext, null);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                if (!response.isSuccessful() || response.body() == null) {
                    response.close();
                    finished(appContext, null);
                    return;
                }
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(apk)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                    finished(appContext, apk);
                } catch (IOException e) {
                    finished(appContext, null);
                }
            }
        });
    }

    private void finished(Context appContext, File apk) {
        mainHandler.post(() -> {
            if (!downloading) {
                return; // cancelled
            }
            downloading = false;
            if (apk == null) {
                Toast.makeText(appContext, "下载出错", Toast.LENGTH_SHORT).show();
            } else if (configuration.isJumpInstallPage()) {
                // The installer is handed a file: uri; the library builds a FileProvider uri for
                // this on newer Android.
                Intent install = new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    appContext.startActivity(install);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(appContext, "没有可安装的程序", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
