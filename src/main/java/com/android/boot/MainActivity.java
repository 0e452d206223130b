/*
 * Runs the game as a Unity player activity and links it to a native library and a rewarded-video
 * SDK. The static initializer loads the library, and onCreate hands this activity to it through
 * registerCallBack before Unity starts. onJniCallVideo stores a string in videoStr and opens a
 * rewarded video. The listener in showVideo sends the outcome back through callCppReward on the UI
 * thread, paired with that string. Lifecycle and key events are passed to SDKUtils, onResume
 * rebuilds the privacy overlay through UIUtil, and Back asks for confirmation before finishing.
 */
package com.android.boot;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;

import com.android.common.SDKUtils;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {

    static {
        // Loading in the static initializer binds registerCallBack and callCppReward before any
        // instance exists, which onCreate relies on since its first call is native.
        System.loadLibrary("native-lib");
    }

    /**
     * Set in onCreate; the static video callbacks and the JNI handlers post to the UI thread
     * through it, so they need onCreate to have run first.
     */
    private static Activity mActivity;
    private static Context mContext = null;
    private static boolean isSuccess = false;
    @Override
    public void onCreate(Bundle bundle)
    {
        registerCallBack(this);
        super.onCreate(bundle);
        // Kept for showExitDialog, which builds its dialog from this field.
        context = this;
        mActivity = this;
        SDKUtils.onCreate(this);
    }

    public static native void callCppReward(boolean success, String videoStr);

    public void onJniCallCloseMsg(String msg)
    {
    }

    public static void loadInterstitialAd() {

    }



    public  void onTJ(final String event, String block) {

        Log.i("SHLog", "排重" + event );
        if (event.equals("app_loading_show") || event.equals("app_home_show")) {
            System.out.println("onShowInterstitial");
            mActivity.runOnUiThread( new Runnable() {
                public void run() {

                }
            });
        }
    }
    public  void onJniCallPlaque(final String event, int block) {
        System.out.println("--> onJniCallPlaque : " + event + ";" + block);

        // Matched with equalsIgnoreCase, so any casing of level_win counts, unlike the exact
        // equals checks in onTJ.
        if (event.equalsIgnoreCase("level_win")) {
            System.out.println("onShowInterstitial");
            mActivity.runOnUiThread( new Runnable() {
                public void run() {

                }
            });
        }
    }

    public static int isBigNativeAdReady() {

        return 1;
    }

    public static void showBanner(int position) {

    }

    public static void loadBanner() {

    }

    public static void closeBanner() {

    }

    /**
     * isSuccess is reset for each show. Once onReward sets it, a later hidden or load-failed
     * callback for the same show no longer reports failure. A click on the ad reports nothing.
     */
    public static void showVideo() {
        isSuccess = false;
        SDKUtils.showRewardedVideo(new SDKUtils.IRewardVideoListener() {
            @Override
            public void onRewardLoadedFail() {
                if (!isSuccess) {
                    videoFail();
                }

            }

            @Override
            public void onRewardLoaded() {
            }

            @Override
            public void onReward() {
                isSuccess = true;
                videoSuccess();
            }

            @Override
            public void onRewardHidden() {
                if (!isSuccess) {
                    videoFail();
                }
            }

            @Override
            public void onRewardClicked() {
            }
        });

    }


    public static int isInterReady() {
        return 1;
    }

    public static void loadBigNativeAd(int position, int offset) {

    }

    public static void showBigNativeAd(int position) {

    }

    public static void closeBigNativeAd(){

    }

    public  native void registerCallBack(Object obj);

    /**
     * Static and overwritten on each onJniCallVideo, so a result reports whatever string the
     * latest request stored by the time its Runnable runs.
     */
    public static String videoStr = "";

    public static void videoSuccess() {
        Log.w("qwer", "videoSuccess: ");
        // Posting makes callCppReward run on the UI thread, whatever thread the SDK listener was
        // called on.
        mActivity.runOnUiThread( new Runnable() {
            public void run() {
                callCppReward(true, videoStr);
            }
        } );

    }

    public static  void videoFail(){
        Log.w("qwer", "videoFail: ");
        mActivity.runOnUiThread( new Runnable() {
            public void run() {
                callCppReward(false, videoStr);
            }
        } );
    }

    public void onJniCallMsg(String msg, int i)
    {

    }


    public  void onJniCall(final String block) {
        System.out.println("--> onJniCall : " + block);
    }
    public  void onJniCallVideo(final String block) {
        Log.i("SHLog", "视频:" + block);
        // Stored before the video is shown so videoSuccess and videoFail can send it back with the
        // result.
        videoStr = block;
        System.out.println("onShowVideo");
        mActivity.runOnUiThread( new Runnable() {
            public void run() {
                Log.w("qwer", "run: ");
                showVideo();
            }
        } );
    }


    public void onJniMoreGame(String msg)
    {

    }

    private Context context;

    @Override
    public void onResume()
    {
        super.onResume();

        // The Handler is created on the main thread in onResume, so the Runnable runs there one
        // second later. init must come first: it rebuilds the overlay layers and drops those from
        // the last resume, and showPrivacy only places the icon when the normal layer exists.
        new Handler().postDelayed( new Runnable() {

            @Override
            public void run() {
                Log.i("jill", "onResume");

                UIUtil.getInstance().init(MainActivity.this);
                UIUtil.getInstance().showPrivacy(MainActivity.this);
            }}, 1000 );



    }

    @Override
    public void onPause(){
        super.onPause();
        SDKUtils.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The process is ended only when this activity is the root of its task; otherwise
        // destruction ends normally.
        if (!isTaskRoot()) {
            return;
        }
        System.exit(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKUtils.onRestart(this);
    }

    @Override
    public void onStop(){
        super.onStop();
    }
    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes the activity directly; only the dialog's
        // confirm button finishes it.
        showExitDialog();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    @Override
    public void onStart(){
        super.onStart();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // SDKUtils gets each key first; when it reports the key as consumed, Unity's handling is
        // skipped.
        if(SDKUtils.onKeyDown(this, keyCode, event)){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showExitDialog() {
        // Posted to the main looper so the dialog is built on the UI thread. It cannot be
        // cancelled by Back or an outside touch; confirm finishes the activity, which then reaches
        // onDestroy, and the negative button only closes the dialog.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context).setMessage("您确定退出游戏吗？").setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MainActivity.this.finish();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
            }
        });
    }

}
