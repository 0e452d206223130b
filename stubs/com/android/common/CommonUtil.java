/* Replacement for the SDK's CommonUtil, which is not part of this project: dp to pixels. */
package com.android.common;

import android.content.Context;

public class CommonUtil {
    public static int dp2Pixel(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
