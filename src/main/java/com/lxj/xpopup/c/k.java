/*
 * Declares an image loader that either resolves a uri to a File or loads it into an ImageView.
 */
package com.lxj.xpopup.c;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

/**
 * Description: 图片加载器
 */
public interface k {
    File a(Context context, Object uri);
    void a(int position,  Object uri, ImageView imageView);
}
