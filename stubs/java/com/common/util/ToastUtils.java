// Stand-in for a toast helper library (com.common.util): shows a short toast of a string resource, or of the number itself when it names none.
package com.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

public class ToastUtils {
    public static void show(int id) {
        Context context = Utils.getApp();
        CharSequence text;
        try {
            text = context.getResources().getText(id);
        } catch (Resources.NotFoundException e) {
            text = String.valueOf(id);
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
