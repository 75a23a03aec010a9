// Stand-in for the toast library that the code calls under the name com.a.a.g: init with the application, then show texts.
package com.a.a;

import android.app.Application;
import android.widget.Toast;

public class g {
    private static Application application;

    /** init */
    public static void a(Application app) {
        application = app;
    }

    /** show */
    public static void a(CharSequence text) {
        if (text == null || text.length() == 0) return;
        Toast.makeText(application, text, Toast.LENGTH_SHORT).show();
    }
}
