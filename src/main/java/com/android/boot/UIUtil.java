/*
 * Draws a draggable privacy-policy icon over an activity's content and shows a support dialog.
 * getInstance hands out one lazily created instance, so the layer references and the remembered
 * icon position outlive any single activity. init must run before showPrivacy: it adds two
 * full-screen transparent layers with addContentView, and showPrivacy puts the icon into the
 * first. The icon's size and margins come from integer resources. A drag stores the icon's screen
 * position in curX and curY, and the next showPrivacy moves the new icon back there.
 */
package com.android.boot;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.android.common.CommonUtil;
import com.android.common.Logger;
import com.android.common.SDK;
import com.android.common.SDKUtils;
import com.android.common.WebViewActivity;
import com.tl.wdjyxsqxin.mi.R;

public class UIUtil {
    private static UIUtil sInstance;
    private RelativeLayout mNormalContainer = null;
    private RelativeLayout mExtraContainer = null;

    private UIUtil() {
    }

    public static UIUtil getInstance() {
        if (sInstance == null) {
            sInstance = new UIUtil();
        }

        return sInstance;
    }

    /**
     * Each call adds two new layers with addContentView. The previous layers are emptied and
     * taken out of their window before the references are replaced.
     */
    public void init(Activity ctx) {
        try {
            // FILL_PARENT in both directions makes each layer cover the whole content area, so the
            // icon can be placed anywhere on it.
            LayoutParams normalParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            if (mNormalContainer != null) {
                mNormalContainer.removeAllViews();
                ((ViewGroup) mNormalContainer.getParent()).removeView(mNormalContainer);
            }
            mNormalContainer = new RelativeLayout(ctx);
            mNormalContainer.setBackgroundColor(Color.TRANSPARENT);
            int left = ctx.getResources().getInteger(R.integer._uiu_yszc_margin___left);
            int right = ctx.getResources().getInteger(R.integer._uiu_yszc_margin__right);
            int top = ctx.getResources().getInteger(R.integer._uiu_yszc_margin____top);
            int bottom = ctx.getResources().getInteger(R.integer._uiu_yszc_margin_bottom);
            // Picks the layer's gravity from the margin resources: left > 0 gives left-top,
            // otherwise right-top, and right > 0 then wins. For example, left 12 and right 0 gives
            // left-top, while left 12 and right 8 gives right-top.
            if (left > 0) {
                mNormalContainer.setGravity(Gravity.LEFT | Gravity.TOP);
            } else {
                mNormalContainer.setGravity(Gravity.RIGHT | Gravity.TOP);
            }
            if (right > 0) {
                mNormalContainer.setGravity(Gravity.RIGHT | Gravity.TOP);
            }
            // addContentView stacks the layer above the existing content; the extra layer added
            // next sits above this one.
            ctx.addContentView(mNormalContainer, normalParams);

            LayoutParams extraParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            if (mExtraContainer != null) {
                mExtraContainer.removeAllViews();
                ((ViewGroup) mExtraContainer.getParent()).removeView(mExtraContainer);
            }
            mExtraContainer = new RelativeLayout(ctx);
            mExtraContainer.setGravity(Gravity.RIGHT | Gravity.TOP);
            ctx.addContentView(mExtraContainer, extraParams);
        } catch (Exception e) {
            // Failures are logged and not rethrown, so onResume's Runnable goes on to showPrivacy.
            Logger.error("init:normalContainer:" + e.getMessage());
        }
    }

    /**
     * Where and when the current touch went down, in the icon's own coordinates and in
     * milliseconds.
     */
    float downX, downY;
    long downTime;

    /**
     * -1024 on both axes marks an icon that was never dragged; showPrivacy restores a position
     * only when both values are above it.
     */
    float curX = -1024;
    float curY = -1024;
    public void showPrivacy(final Activity ctx) {
        try {

            LayoutParams params = new RelativeLayout
                    .LayoutParams(CommonUtil.dp2Pixel(ctx, ctx.getResources().getInteger(R.integer._uiu_yszc__width)), CommonUtil.dp2Pixel(ctx, ctx.getResources().getInteger(R.integer._uiu_yszc_height)));

            int left = ctx.getResources().getInteger(R.integer._uiu_yszc_margin___left);
            int right = ctx.getResources().getInteger(R.integer._uiu_yszc_margin__right);
            int top = ctx.getResources().getInteger(R.integer._uiu_yszc_margin____top);
            int bottom = ctx.getResources().getInteger(R.integer._uiu_yszc_margin_bottom);
            // Each nonzero margin pins the icon to that edge of the layer and sets the margin
            // through dp2Pixel; a zero adds no rule. With left 0, right 16, top 80 and bottom 0,
            // the icon sits at the top right, in from the right edge and down from the top.
            // Negative values also pass this != 0 test, unlike the > 0 test in init.
            if (left != 0) {
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.leftMargin = CommonUtil.dp2Pixel(ctx, left);
            }
            if (right != 0) {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.rightMargin = CommonUtil.dp2Pixel(ctx, right);
            }
            if (top != 0) {
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.topMargin = CommonUtil.dp2Pixel(ctx, top);
            }
            if (bottom != 0) {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.bottomMargin = CommonUtil.dp2Pixel(ctx, bottom);
            }

            final ImageView privacyIcon = new ImageView(ctx);
            privacyIcon.setImageResource(R.drawable.hx_privacy);
            // A short tap opens the privacy policy; dragging moves the icon and remembers its position.
            privacyIcon.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getX();
                            downY = event.getY();
                            downTime = System.currentTimeMillis();
                            // Returning true for the down event is what makes Android deliver the
                            // following move and up events of the gesture to this listener.
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            float x = event.getX();
                            float y = event.getY();
                            // Movement counts as a drag only past 10 pixels on either axis from
                            // the down point; for a down at (20, 20), a move to (25, 33) qualifies
                            // because y changed by 13.
                            if (Math.abs(x - downX) > 10 || Math.abs(y - downY) > 10) {
                                // Centres the icon under the finger: a raw touch at (300, 500) on
                                // an 80 by 80 icon gives (260, 460).
                                float nextX = event.getRawX() - v.getWidth() / 2.0F;
                                float nextY = event.getRawY() - v.getHeight() / 2.0F;
                                v.animate().x(nextX).y(nextY).setDuration(0).start();
                                // Reads back the icon's screen position and keeps it, so curX and
                                // curY hold screen coordinates for the next showPrivacy.
                                int[] location = new int[2];
                                v.getLocationOnScreen(location);
                                curX = location[0];
                                curY = location[1];
                                Log.i("THINKMAN", String.format("(%d, %d)", (int) curX, (int) curY));
                                return true;
                            }
                            return false;
                        case MotionEvent.ACTION_UP:
                            long delay = System.currentTimeMillis() - downTime;
                            // A release within 500 ms of the down event counts as a tap and opens
                            // the privacy page; a longer press is left unhandled.
                            if (delay < 500) {
                                WebViewActivity.startActivity(ctx, "隐私政策", SDK.PRIVACY_URL);
                                return true;
                            } else {
                                return false;
                            }
                    }
                    return false;
                }
            });

            if (mNormalContainer != null) {
                // Clearing first keeps a single icon in the layer when showPrivacy runs again on
                // the same layer.
                mNormalContainer.removeAllViews();
                mNormalContainer.addView(privacyIcon, params);

                // A saved position is restored by hiding the new icon and waiting 50 ms so the
                // layout pass can place it. The icon is then shifted by the gap between where it
                // landed and the saved spot, and shown again. Landing at (900, 120) with (300,
                // 500) saved moves it by (-600, 380).
                if (curX > -1024 && curY > -1024) {
                    privacyIcon.setVisibility(View.INVISIBLE);
                    SDKUtils.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int[] location = new int[2];
                            privacyIcon.getLocationOnScreen(location);
                            Log.i("THINKMAN", String.format("move from (%d, %d) to (%d, %d)", location[0], location[1], (int) curX, (int) curY));
                            privacyIcon.animate().xBy(curX - location[0]).yBy(curY - location[1]).setDuration(0).start();
                            privacyIcon.setVisibility(View.VISIBLE);
                        }
                    }, 50);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void showDialog(final Activity activity) {
        // The dialog can only be closed with its buttons: the positive one dismisses it, and the
        // negative one opens the privacy page and then dismisses it. SDK.showHybridAd(false) runs
        // right after show, without waiting for either button.
        new AlertDialog.Builder(activity).setCancelable(false).setMessage("客服邮箱：service@mail.example")
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setNegativeButton("隐私政策", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WebViewActivity.startActivity(activity, "隐私协议", SDK.PRIVACY_URL);
                dialog.dismiss();
            }
        }).create().show();
        SDK.showHybridAd(false);
    }
}
