/* Replacement for the SDK's Logger, which is not part of this project: logs at error level. */
package com.android.common;

import android.util.Log;

public class Logger {
    public static void error(String msg) {
        Log.e("Logger", msg);
    }
}
