/*
 * Helpers for checking network state and formatting time as text.
 */
package com.alsavo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alsavo.ui.context.DDUIApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DDUtil {

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) DDUIApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, which gives false.
        return info != null && info.isConnected();
    }

    public static String convertTime(long time) {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe. The default
        // time zone applies, and the output is to the minute.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }
}
