/*
 * Robolectric tests that start MainActivity from the manifest's launcher intent and check what it
 * hands to the native side, the SDK stubs and its own overlay. Native-side traffic is read as
 * lines on System.err, such as registerCallBack and callCppReward, and as lines on System.out. SDK
 * traffic is read from Robolectric's log buffer by tag. Overlay behaviour is read from the views
 * under android.R.id.content. launch() runs before every test and restore() after it. Most checks
 * first call idle(), which moves the main looper's clock forward so that delayed or posted work,
 * such as the one-second icon delay and dialog clicks, has run.
 */
package com.android.boot;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.android.common.SDK;
import com.android.common.SDKUtils;
import com.android.common.WebViewActivity;
import com.tl.wdjyxsqxin.mi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The jobs of MainActivity and UIUtil, each started where the game or Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Buffers that take the redirected streams: err holds native-side lines such as callCppReward,
     * and out holds the interstitial and trace lines.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final ByteArrayOutputStream err = new ByteArrayOutputStream();
    /**
     * Taken when JUnit builds the instance for each test, so restore() can always put the real
     * streams back.
     */
    private final PrintStream systemOut = System.out;
    private final PrintStream systemErr = System.err;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * The streams are redirected before setup() so that whatever the activity prints during
     * onCreate is captured too.
     */
    @Before
    public void launch() {
        // The UIUtil singleton outlives each test's activity: forget the last test's drag.
        UIUtil.getInstance().curX = UIUtil.getInstance().curY = -1024;
        System.setOut(new PrintStream(out, true));
        System.setErr(new PrintStream(err, true));
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() takes the activity through create, start, resume and visible, as a real launch
        // would.
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        activity = controller.get();
    }

    @After
    public void restore() {
        System.setOut(systemOut);
        System.setErr(systemErr);
    }

    @Test
    public void launchRegistersWithNativeLibraryAndSdk() {
        // trim drops the trailing newline: launch must write exactly one line to err.
        assertEquals("registerCallBack", err.toString().trim());
        // Only one SDKUtils line so far, because resume logs nothing through the stub.
        assertEquals(List.of("onCreate " + activity), logs("SDKUtils"));
    }

    @Test
    public void privacyIconShowsTopRightOneSecondAfterResume() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Before the delay has run, the content view is still empty.
        assertEquals(0, content.getChildCount());
        idle();
        assertEquals(2, content.getChildCount());
        ImageView icon = icon();
        assertEquals(R.drawable.hx_privacy, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(40, icon.getWidth());
        assertEquals(40, icon.getHeight());
        // The icon is 40 px square with a 10 px margin, so for a content width W it sits at x = W
        // - 40 - 10 = W - 50 and y = 10.
        assertArrayEquals(new int[] {content.getWidth() - 40 - 10, 10}, at(icon));
    }

    @Test
    public void tapOnIconOpensPrivacyPolicy() {
        idle();
        // Down and up at the same point inside the 40 px icon count as a tap.
        touch(icon(), MotionEvent.ACTION_DOWN, 5, 5);
        touch(icon(), MotionEvent.ACTION_UP, 5, 5);
        assertOpensPrivacyPage("隐私政策");
    }

    @Test
    public void longPressAndSmallMoveNeitherOpenNorDrag() throws Exception {
        idle();
        ImageView icon = icon();
        int[] start = at(icon);
        touch(icon, MotionEvent.ACTION_DOWN, 5, 5);
        // A 10 px move in each direction stays under the drag threshold: the move is not consumed
        // and the icon does not move.
        assertFalse(touch(icon, MotionEvent.ACTION_MOVE, 15, 15));
        assertArrayEquals(start, at(icon));
        // Over half a second of wall time between down and up makes this a long press, which must
        // not open the page either.
        Thread.sleep(550);
        assertFalse(touch(icon, MotionEvent.ACTION_UP, 15, 15));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void draggedIconFollowsFingerAndStaysThereOnNextResume() {
        idle();
        ImageView icon = icon();
        touch(icon, MotionEvent.ACTION_DOWN, 20, 20);
        // The icon was grabbed at (20, 20), so the finger at (120, 220) puts its corner at (120 -
        // 20, 220 - 20) = (100, 200).
        assertTrue(touch(icon, MotionEvent.ACTION_MOVE, 120, 220));
        assertArrayEquals(new int[] {100, 200}, at(icon));
        // Resuming adds a fresh icon, which must reuse the position saved in the UIUtil singleton;
        // this is why launch resets curX and curY.
        controller.pause().resume();
        idle();
        assertNotSame(icon, icon());
        assertEquals(View.VISIBLE, icon().getVisibility());
        assertArrayEquals(new int[] {100, 200}, at(icon()));
    }

    @Test
    public void watchedVideoRewardsTheGame() {
        watch("coin_100", BUTTON_POSITIVE);
        // In the stub, Watched calls onReward and then onRewardHidden, which makes one successful
        // reward.
        assertEquals(List.of("callCppReward(true, coin_100)"), rewards());
    }

    @Test
    public void closedOrUnloadedVideoFailsAndAClickRewardsOnlyAVideoWatchedOnce() {
        // Close gives a failed reward for a. For b, Click ad shows the dialog again and Watched
        // then rewards once. For c, Close after a click fails.
        watch("a", BUTTON_NEGATIVE);
        watch("b", BUTTON_NEUTRAL); // the ad is clicked and the video plays on
        click(ShadowAlertDialog.getLatestAlertDialog(), BUTTON_POSITIVE);
        watch("c", BUTTON_NEUTRAL);
        click(ShadowAlertDialog.getLatestAlertDialog(), BUTTON_NEGATIVE);
        // The stub keeps its activity in a static field, and the next test's launch sets it again.
        SDKUtils.onCreate(null); // the SDK has no activity: the video fails to load
        activity.onJniCallVideo("d");
        idle();
        assertEquals(List.of("callCppReward(false, a)", "callCppReward(true, b)", "callCppReward(false, c)",
                "callCppReward(false, d)"), rewards());
    }

    @Test
    public void gameEventsLogAndOnlyTheirExactOrAnyCaseNamesShowInterstitial() {
        activity.onTJ("app_loading_show", "b");
        activity.onTJ("app_home_show", "b");
        activity.onTJ("App_Home_Show", "b");
        activity.onJniCallPlaque("LEVEL_WIN", 3);
        activity.onJniCallPlaque("level_lose", 4);
        activity.onJniCall("block");
        activity.onJniCallMsg("msg", 1);
        activity.onJniCallCloseMsg("msg");
        activity.onJniMoreGame("msg");
        // Each onTJ event is logged with its name as given, case included, whether or not it shows
        // an interstitial.
        assertEquals(List.of("排重app_loading_show", "排重app_home_show", "排重App_Home_Show"), logs("SHLog"));
        // Three interstitial lines in all. The message, close-message and more-game calls write
        // nothing to out.
        assertEquals("onShowInterstitial\nonShowInterstitial\n--> onJniCallPlaque : LEVEL_WIN;3\nonShowInterstitial\n"
                + "--> onJniCallPlaque : level_lose;4\n--> onJniCall : block\n", out.toString());
    }

    @Test
    public void adQueriesAnswerReadyAndAdCallsDoNothing() {
        // Both readiness queries answer 1, and none of the ad calls below shows a dialog or starts
        // an activity.
        assertEquals(1, MainActivity.isInterReady());
        assertEquals(1, MainActivity.isBigNativeAdReady());
        MainActivity.loadInterstitialAd();
        MainActivity.loadBanner();
        MainActivity.showBanner(0);
        MainActivity.closeBanner();
        MainActivity.loadBigNativeAd(0, 0);
        MainActivity.showBigNativeAd(0);
        MainActivity.closeBigNativeAd();
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backKeyAsksBeforeExit() {
        AlertDialog dialog = pressBack();
        // The back key does not finish at once: it must raise this confirmation dialog.
        assertEquals("您确定退出游戏吗？", shadowOf(dialog).getMessage());
        click(dialog, BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        click(pressBack(), BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseAndRestartReachTheSdk() {
        controller.pause().stop().restart();
        // Stop logs nothing through the stub, so only pause and restart follow onCreate.
        assertEquals(List.of("onCreate " + activity, "onPause " + activity, "onRestart " + activity), logs("SDKUtils"));
    }

    @Test
    public void destroyingAnActivityThatIsNotTaskRootKeepsTheProcess() {
        // When the activity is not task root, destroy has to finish normally; only isDestroyed is
        // checked.
        shadowOf(activity).setIsTaskRoot(false);
        controller.pause().stop().destroy();
        assertTrue(activity.isDestroyed());
    }

    @Test
    public void serviceDialogOpensPrivacyAgreementOrCloses() {
        UIUtil.getInstance().showDialog(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("客服邮箱：service@mail.example", shadowOf(dialog).getMessage());
        // Opening the service dialog hides the hybrid ad through the SDK stub.
        assertEquals(List.of("showHybridAd(false)"), logs("SDK"));
        click(dialog, BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        // The negative button opens the privacy agreement page, titled differently from the icon's
        // privacy policy page but loading the same URL.
        assertOpensPrivacyPage("隐私协议");
        UIUtil.getInstance().showDialog(activity);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        click(dialog, BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        // The positive button only closes the dialog; no page is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static void idle() {
        // Runs every task due within 2 s of looper time, which covers the 1 s delay after resume
        // and any posted dialog work.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** The icon of the latest showPrivacy: in the first of the two layers that the latest init added. */
    private ImageView icon() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Each init adds two layers and earlier ones stay, so the latest pair is the last two
        // children. With 4 children after one resume, the icon's layer is child 2.
        return (ImageView) ((ViewGroup) content.getChildAt(content.getChildCount() - 2)).getChildAt(0);
    }

    private static boolean touch(View view, int action, float x, float y) {
        // Both down time and event time are 0. x and y are relative to the view, and the result is
        // whether the view consumed the event.
        return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static int[] at(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    private void watch(String block, int button) {
        activity.onJniCallVideo(block);
        idle();
        click(ShadowAlertDialog.getLatestAlertDialog(), button);
    }

    /** The dialog runs a button's listener and dismisses itself through the main looper. */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    private AlertDialog pressBack() {
        // Both down and up are sent, since the activity may act on either one.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void assertOpensPrivacyPage(String title) {
        // getNextStartedActivity removes the intent it returns, so a later assertNull sees only
        // starts made after this one.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // The page is built from the very intent the activity sent, so its title and URL extras
        // are what gets checked.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(title, page.getTitle());
        // The WebViewActivity stub sets the WebView itself as content, so it is child 0.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(SDK.PRIVACY_URL, shadowOf(web).getLastLoadedUrl());
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        // Robolectric clears ShadowLog between tests, so each list holds only this test's lines.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private List<String> rewards() {
        // Lines such as registerCallBack are dropped; the reward lines keep their order.
        List<String> lines = new ArrayList<>(List.of(err.toString().split("\n")));
        lines.removeIf(line -> !line.startsWith("callCppReward"));
        return lines;
    }
}
