/*
 * Loads an image URL into an ImageView with Glide, showing a placeholder drawable both while
 * loading and on error. The convenience overloads build RequestOptions for a center-crop, circle,
 * rounded, or cropped-and-rounded image, and all of them end in the RequestOptions overload, which
 * rejects a null ImageView. Every option set built here turns Glide's disk cache off.
 */
package com.qualanex.runfish.image;

import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.qualanex.runfish.R;

/**
 * Description: Glide图片加载工具类
 */

public class GlideUtils {
    /**
     * 默认加载方法
     */
    public static void load(ImageView imageView, String imgUrl ) {
        // Uses the app's default drawable as both the placeholder and the error image.
        load(imageView, imgUrl,R.drawable.default_image_360_360);
    }

    /**
     * 通用加载方法
     */
    public static void load(ImageView imageView, String imgUrl, int placeholder ) {
        RequestOptions requestOptions = RequestOptions.placeholderOf(placeholder)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(placeholder)
                .centerCrop();
        load(imageView, imgUrl, requestOptions);
    }
    /**
     * 加载圆形图片
     */
    public static void loadCircle(ImageView imageView, String imgUrl) {

        loadCircle(imageView, imgUrl,R.drawable.default_image_360_360);
    }

    /**
     * 加载圆形图
     */
    public static void loadCircle(ImageView imageView, String imgUrl, int placeholder ) {
        RequestOptions requestOptions = RequestOptions.placeholderOf(placeholder)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(placeholder)
                .circleCrop();
        load(imageView, imgUrl, requestOptions);
    }

    /**
     * 加载圆角图片
     */
    public static void loadCroppedRounded(ImageView imageView, String imgUrl, int placeholder, int dp ) {
        // Cropping runs before rounding, so the corners are rounded on the cropped bitmap; dp is
        // converted to pixels, for example 8 dp at density 2 gives a 16 px radius.
        RequestOptions requestOptions = RequestOptions.placeholderOf(placeholder)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(placeholder)
                .transforms(new CenterCrop(),
                        new RoundedCorners(SizeUtils.dp2px(dp)));
        load(imageView, imgUrl, requestOptions);
    }

    /**
     * 加载圆角图片
     */
    public static void loadRounded(ImageView imageView, String imgUrl, int placeholder, int dp ) {
        // Unlike loadCroppedRounded, no center crop runs before the corners are rounded.
        RequestOptions requestOptions = RequestOptions.placeholderOf(placeholder)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(placeholder)
                .transform(new RoundedCorners(SizeUtils.dp2px(dp)));
        load(imageView, imgUrl, requestOptions);
    }
    /**
     * 加载方法
     */
    public static void load(ImageView imageView, String imgUrl, RequestOptions options ) {
        // Checking here gives a clear message instead of a failure inside imageView.getContext().
        if (imageView == null) {
            throw new IllegalArgumentException("GlideUtils Exception:You cannot start a load on a null  ImageView");
        }
        // Glide.with ties the request to the lifecycle of the view's context.
        Glide.with(imageView.getContext())
                .load(imgUrl)
                .apply(options)
                .into(imageView);
    }
}
