/*
 * Holds the Application passed to init in a static field; getApp throws NullPointerException with
 * a message if init has not run yet.
 */
package com.qualanex.runfish.image;

import android.app.Application;

import java.util.Objects;

/**
 * Description: 保存全局Application
 */

public final class AppUtils {
    private static Application app;

    public static void init(Application application) {
        app = application;
    }

    public static Application getApp() {
        return Objects.requireNonNull(app, "u should init first");
    }
}
