/*
 * Stand-in for the ad and channel SDK's facade, which is not part of this project. It keeps the
 * activity, logs the lifecycle calls, consumes no key, and shows a plain dialog in place of a
 * rewarded video.
 */
package com.android.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;

public class SDKUtils {
    public static Handler handler = new Handler(Looper.getMainLooper());
    private static Activity activity;

    public interface IRewardVideoListener {
        void onRewardLoadedFail();

        void onRewardLoaded();

        void onReward();

        void onRewardHidden();

        void onRewardClicked();
    }

    public static void onCreate(Activity a) {
        activity = a;
        Log.i("SDKUtils", "onCreate " + a);
    }

    public static void onPause(Activity a) {
        Log.i("SDKUtils", "onPause " + a);
    }

    public static void onRestart(Activity a) {
        Log.i("SDKUtils", "onRestart " + a);
    }

    public static boolean onKeyDown(Activity a, int keyCode, KeyEvent event) {
        return false;
    }

    /** The dialog stands for the video: watch it to the end, click the ad (it plays on), or close it. */
    public static void showRewardedVideo(final IRewardVideoListener listener) {
        if (activity == null) {
            listener.onRewardLoadedFail();
            return;
        }
        new AlertDialog.Builder(activity).setCancelable(false).setMessage("Rewarded video (ad stand-in)")
                .setPositiveButton("Watched", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onReward();
                        listener.onRewardHidden();
                    }
                }).setNeutralButton("Click ad", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onRewardClicked();
                        showRewardedVideo(listener);
                    }
                }).setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onRewardHidden();
                    }
                }).show();
        listener.onRewardLoaded();
    }
}
