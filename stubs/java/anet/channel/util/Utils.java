// Stand-in for the Alibaba network SDK's anet.channel.util.Utils: its global context, here the application.
package anet.channel.util;

import android.content.Context;

public class Utils {
    public static Context context = com.blankj.utilcode.util.Utils.getApp();
}
