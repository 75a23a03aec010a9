// Stand-in for the obfuscated toast library the app calls as com.a.a.g: init with the Application, then show text.
package com.a.a;

import android.app.Application;
import android.widget.Toast;

public final class g {
    private static Application application;

    public static void a(Application app) {
        application = app;
    }

    public static void a(CharSequence text) {
        if (application != null && text != null) {
            Toast.makeText(application, text, Toast.LENGTH_SHORT).show();
        }
    }
}
