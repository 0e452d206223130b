/*
 * Stand-in for the ad SDK's SDK class, which is not part of this project: the privacy page's
 * address (a placeholder on this machine) and showHybridAd, which only logs.
 */
package com.android.common;

import android.util.Log;

public class SDK {
    public static final String PRIVACY_URL = "http://localhost/privacy.html";

    public static void showHybridAd(boolean show) {
        Log.i("SDK", "showHybridAd(" + show + ")");
    }
}
