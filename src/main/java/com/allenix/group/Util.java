/*
 * Static helpers: one asks the system connectivity service whether an active network is connected,
 * the other tests a string for non-blank content.
 */
package com.allenix.group;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Util {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // When there is no active network, the info is null and the result is false.
        return info != null && info.isConnected();
    }

    public static boolean isNotEmpty(String text) {
        // Text made only of whitespace counts as empty.
        return text != null && text.trim().length() > 0;
    }
}
