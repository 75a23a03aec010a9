// Stand-in for a toast helper library (com.common.toast): shows a short toast.
package com.common.toast;

import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

public class ToastUtils2 {
    public static void show(CharSequence text) {
        Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show();
    }
}
