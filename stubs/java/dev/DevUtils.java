// Stand-in for the DevUtils library (dev.DevUtils): the activity on top, from utilcode's activity tracker.
package dev;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;

public class DevUtils {
    public static Activity getTopActivity() {
        return ActivityUtils.getTopActivity();
    }
}
