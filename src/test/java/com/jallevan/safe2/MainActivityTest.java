/*
 * Robolectric tests that play MainActivity's safe-cracking game through its views. Helpers press
 * buttons, send touches around the dial's centre and move the paused main looper's clock forward,
 * so the game's delayed steps and countdown run without real waiting. Most tests chain startRound,
 * go and crackStep, which read the activity's fields (newPoint, nextSafe, leftArrow) to learn
 * where to turn the dial and how many locks a safe has. The ad classes used here show each
 * interstitial as a plain dialog, so ads are counted as shown dialogs, and VK sign-in hands back a
 * token at once. Every test starts from a fresh activity at the menu.
 */
package com.jallevan.safe2;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.Tracker;
import com.vk.sdk.VKSdk;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Native graphics make Canvas drawing and BitmapFactory work on real pixels, which the share tests
 * rely on when they decode the saved JPEG's size and type.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * Kept so tests can drive the lifecycle later with pause, stop, restart and destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void launch() {
        // Every data source gets a MediaInfo of 1000 ms length and no preparation delay, so the
        // game's players prepare at once and can report isPlaying.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The menu buttons appear only after more than 4 s (see the launch test), and every test's
        // first click needs them visible, so 5 s are run here.
        idle(5000);
    }

    private void idle(long millis) {
        // idleFor moves the looper's fake clock forward and runs each posted task as its time
        // comes.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int drawableOf(int id) {
        // The shadow records the resource a drawable was loaded from, so images are compared by
        // their mipmap ids rather than by pixels.
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    private void click(int id) {
        // performClick fires the listener even on a hidden view, so this check keeps tests from
        // pressing a button the player could not see.
        assertEquals(View.VISIBLE, view(id).getVisibility());
        view(id).performClick();
    }

    private int dialogs() {
        // The list holds every dialog shown during the test, dismissed ones included, so tests
        // count new ads as a rise over a saved value.
        return ShadowDialog.getShownDialogs().size();
    }

    private void closeAds() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dismissing fires the interstitial's onAdClosed, and the idle below runs whatever the
            // activity posts in answer before the test goes on.
            dialog.dismiss();
        }
        shadowOf(getMainLooper()).idle();
    }

    /** The panel's start button and, on the first start, the tutorial's next button. */
    private void go() {
        click(R.id.start_but);
        // The tutorial shows only until the first step is ever found, as
        // firstFoundTargetIsRememberedAcrossStarts checks, so go() works on first and later starts
        // alike.
        if (view(R.id.tutorial).getVisibility() == View.VISIBLE) {
            click(R.id.button_next2);
            // 600 ms lets the tutorial close; the start test sees it invisible after this wait.
            idle(600);
        }
    }

    private void startRound() {
        click(R.id.menu_start);
        // 600 ms lets the menu give way to the start panel before its start button is pressed.
        idle(600);
        go();
    }

    private void touch(int action, float degrees) {
        // The touch lands on a circle of radius 100 px around safe_layout's centre, with 0°
        // straight up and angles growing clockwise: 90° gives (cx + 100, cy), -90° gives (cx -
        // 100, cy).
        View safe = view(R.id.safe_layout);
        // Half a degree is added away from zero, so 170 becomes 170.5 and -10 becomes -10.5 while
        // 0 stays 0; the point lies inside the asked degree on either side of zero rather than on
        // its edge.
        double r = Math.toRadians(degrees + Math.signum(degrees) * 0.5);
        float x = (float) (safe.getWidth() / 2 + 100 * Math.sin(r));
        float y = (float) (safe.getHeight() / 2 - 100 * Math.cos(r));
        long now = SystemClock.uptimeMillis();
        // The event is sent to safe_layout itself, so x and y are in its coordinates.
        safe.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A finger put on the dial where it shows, moved through the given angles and lifted. */
    private void turnTo(float... degrees) {
        // The grab is placed at the dial's shown rotation, so the first move turns the dial by its
        // difference from there; dialWrapsIntoHalfTurns instead grabs at 0 to turn it by a set
        // amount.
        touch(MotionEvent.ACTION_DOWN, view(R.id.safe_open).getRotation());
        for (float d : degrees) {
            touch(MotionEvent.ACTION_MOVE, d);
        }
        touch(MotionEvent.ACTION_UP, degrees[degrees.length - 1]);
    }

    /** Passes a click zone away from the target, then holds the dial on the target. */
    private void crackStep() {
        // newPoint is the target angle the game picked; rounding gives the whole degree that
        // touch() then aims at.
        float target = Math.round(activity.newPoint);
        // A negative target must be shown by the left arrow, zero or a positive one by the right
        // arrow.
        assertEquals(target < 0 ? R.mipmap.safe_arrow_left : R.mipmap.safe_arrow_right, drawableOf(R.id.safe_arrow));
        // ±10 leaves remainder ±4 by 6, a click zone in
        // clickZonesKeepTheSignAndCancelAPendingStep, so any step pending from earlier is
        // cancelled before the dial stops on the target; a target of 0 counts as right and goes
        // through 10 first.
        turnTo(target > 0 ? -10 : 10, target);
        // Holding still for 1100 ms lets the pending step complete, as the click zone test shows.
        idle(1100);
    }

    private void crackSafe() {
        startRound();
        // Safe 0 has two locks and every later safe three, so two or three found steps open it.
        int steps = activity.nextSafe == 0 ? 2 : 3;
        for (int i = 0; i < steps; i++) {
            crackStep();
        }
        // 3000 ms covers the opening and the share panel, which is up 2500 ms after the last step
        // in the safe one test; any interstitial shown on the way is then closed.
        idle(3000);
        closeAds();
    }

    @Test
    public void launchRequestsAdsAndShowsTheMenuAfterTheWait() {
        // A second activity is built so the loading screen can be watched from launch; the @Before
        // one is already past it.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        List<String> testers = Arrays.asList(activity.getResources().getStringArray(R.array.testersId));
        // Two test device ids are expected, and the banner and both interstitials must each carry
        // that list in the same order.
        assertEquals(2, testers.size());
        assertEquals(testers, ((AdView) view(R.id.adVi)).request.testDevices);
        assertEquals(testers, activity.adv.interstitial.request.testDevices);
        assertEquals(testers, activity.adv.interstitial2.request.testDevices);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // The menu replaces the loading screen after more than 4 s and no more than 6 s.
        idle(4000);
        assertEquals(View.VISIBLE, view(R.id.loading).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.menu_start).getVisibility());
        idle(2000);
        assertEquals(View.INVISIBLE, view(R.id.loading).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.menu_start).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.menu_more).getVisibility());
    }

    @Test
    public void startShowsSafeOnePanelAndTheFirstTutorial() {
        click(R.id.menu_start);
        idle(600);
        assertEquals(View.INVISIBLE, view(R.id.startscreen).getVisibility());
        // Safe one's panel: two keys, difficulty max, vibration on and 90 seconds; three_form
        // stays gone because this safe has two locks.
        assertEquals("1", text(R.id.start_text_safe));
        assertEquals("2", text(R.id.start_text_key));
        assertEquals("max", text(R.id.start_text_diff));
        assertEquals("on", text(R.id.start_text_vibro));
        assertEquals("90 sec", text(R.id.start_text_time));
        assertEquals(View.GONE, view(R.id.three_form).getVisibility());

        click(R.id.start_but);
        assertEquals(View.INVISIBLE, view(R.id.start_layout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.tutorial).getVisibility());
        // The first start opens the tutorial on its first picture; the second picture comes after
        // the first found step.
        assertEquals(R.mipmap.tutor_01, drawableOf(R.id.tutor_img));
        click(R.id.button_next2);
        idle(600);
        assertEquals(View.INVISIBLE, view(R.id.tutorial).getVisibility());
    }

    @Test
    public void crackingSafeOneOpensItAndFillsTheSharePanel() {
        startRound();
        // leftArrow decides which side the first target lies on, so the arrow drawable must match
        // it before any turn.
        boolean left = activity.leftArrow;
        assertEquals(left ? R.mipmap.safe_arrow_left : R.mipmap.safe_arrow_right, drawableOf(R.id.safe_arrow));

        crackStep();
        assertEquals(R.mipmap.lock_green, drawableOf(R.id.one));
        assertEquals(R.mipmap.lock_orange, drawableOf(R.id.two));
        // After a found step the arrow flips, since the next target lies on the other side.
        assertEquals(left ? R.mipmap.safe_arrow_right : R.mipmap.safe_arrow_left, drawableOf(R.id.safe_arrow));
        // With vibration on, a found step vibrates for 300 ms.
        assertEquals(300, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(View.VISIBLE, view(R.id.tutorial).getVisibility());
        assertEquals(R.mipmap.tutor_02, drawableOf(R.id.tutor_img));
        click(R.id.button_next2);
        idle(600);

        // The second step opens safe one: lock two turns green and the open safe with its contents
        // appears at once.
        crackStep();
        assertEquals(R.mipmap.lock_green, drawableOf(R.id.two));
        assertEquals(View.VISIBLE, view(R.id.safe_bg_open).getVisibility());
        assertEquals(R.mipmap.safe_open_01, drawableOf(R.id.safe_bg_open));
        assertEquals(View.VISIBLE, view(R.id.safe_inner).getVisibility());
        assertNotNull(((ImageView) view(R.id.safe_inner)).getDrawable());
        // The share picture is ready 1500 ms after the opening, and the share panel shows only
        // after a further second.
        idle(1500);
        assertTrue(((ImageView) view(R.id.share_safe)).getDrawable() instanceof BitmapDrawable);
        assertEquals(View.INVISIBLE, view(R.id.share_layout).getVisibility());
        idle(1000);
        assertEquals(View.VISIBLE, view(R.id.share_layout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.button_next).getVisibility());
        assertEquals("I cracked the safe!", text(R.id.share_text));
    }

    @Test
    public void timerCountsDownFromTheFirstTouchAndCallsThePoliceAtZero() {
        startRound();
        // Five seconds without a touch leave the clock at 90, so the countdown waits for the first
        // touch.
        idle(5000);
        assertEquals("Time: 90 sec", text(R.id.timer));
        touch(MotionEvent.ACTION_DOWN, 0);
        // 71.5 s into the countdown the clock shows a number in the teens and the hurry warning is
        // up.
        idle(71500);
        assertTrue(text(R.id.timer), text(R.id.timer).matches("Time: 1\\d sec"));
        assertEquals(View.VISIBLE, view(R.id.hurry).getVisibility());
        // Hiding the warning by hand shows that it is not put back in the last seconds.
        view(R.id.hurry).setVisibility(View.INVISIBLE);
        idle(11000);
        assertTrue(text(R.id.timer), text(R.id.timer).matches("Time: 0\\d sec"));
        assertEquals(View.INVISIBLE, view(R.id.hurry).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.police).getVisibility());

        // At 90.5 s time is up: 00 shows, the police animation runs, the lose sound plays and the
        // retry panel appears.
        idle(8000);
        assertEquals("Time: 00 sec", text(R.id.timer));
        assertEquals(View.VISIBLE, view(R.id.police).getVisibility());
        assertTrue(((AnimationDrawable) ((ImageView) view(R.id.police)).getDrawable()).isRunning());
        assertTrue(activity.lose.isPlaying());
        assertEquals(View.VISIBLE, view(R.id.repeat_lauout).getVisibility());
        // After the loss the dial no longer turns: a turn to 90° leaves it at 0.
        turnTo(90);
        assertEquals(0f, view(R.id.safe_open).getRotation(), 0f);
    }

    @Test
    public void retrySetsUpTheSameSafeWithAnAdOnOddRetries() {
        startRound();
        touch(MotionEvent.ACTION_DOWN, 0);
        // 91 s runs the countdown out and brings up the retry panel.
        idle(91000);
        int before = dialogs();
        // The first retry shows an ad and puts back safe one's panel with lock one orange again.
        click(R.id.repeat2);
        assertEquals(before + 1, dialogs());
        assertEquals(View.INVISIBLE, view(R.id.repeat_lauout).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.police).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.start_layout).getVisibility());
        assertEquals("1", text(R.id.start_text_safe));
        assertEquals(R.mipmap.lock_orange, drawableOf(R.id.one));

        closeAds();
        go();
        touch(MotionEvent.ACTION_DOWN, 0);
        idle(91000);
        click(R.id.repeat2);
        // The second retry adds no dialog, so only odd retries show an ad.
        assertEquals(before + 1, dialogs());
    }

    @Test
    public void nextWalksThroughTheFiveSafesToTheFinalWin() {
        crackSafe();
        int before = dialogs();
        // These arrays are indexed by safe - 1 for safes 1 to 4, the four after safe 0 cracked
        // above.
        int[] closed = {R.mipmap.safe_close_02, R.mipmap.safe_close_03, R.mipmap.safe_close_04, R.mipmap.safe_close_05};
        int[] dials = {R.mipmap.safe_close_02_01, R.mipmap.safe_close_03_01, R.mipmap.safe_close_04_01, R.mipmap.safe_close_05_01};
        int[] open = {R.mipmap.safe_open_02, R.mipmap.safe_open_03, R.mipmap.safe_open_04, R.mipmap.safe_open_05};
        // Columns follow the panel fields: safe number, keys, difficulty, vibration and time; only
        // the last safe has 60 s.
        String[][] panels = {
                {"2", "3", "max", "on", "90 sec"},
                {"3", "3", "min", "off", "90 sec"},
                {"4", "3", "min", "off", "90 sec"},
                {"5", "3", "min", "off", "60 sec"}};
        for (int safe = 1; safe <= 4; safe++) {
            click(R.id.button_next);
            idle(600);
            closeAds();
            // nextSafe counts from 0, so the second safe, shown as "2", has nextSafe 1.
            assertEquals(safe, activity.nextSafe);
            assertEquals(closed[safe - 1], drawableOf(R.id.safe_bg));
            assertEquals(dials[safe - 1], drawableOf(R.id.safe_open));
            assertEquals(View.VISIBLE, view(R.id.start_layout).getVisibility());
            String[] panel = panels[safe - 1];
            assertEquals(panel[0], text(R.id.start_text_safe));
            assertEquals(panel[1], text(R.id.start_text_key));
            assertEquals(panel[2], text(R.id.start_text_diff));
            assertEquals(panel[3], text(R.id.start_text_vibro));
            assertEquals(panel[4], text(R.id.start_text_time));
            assertEquals(View.VISIBLE, view(R.id.three_form).getVisibility());
            go();
            // These safes have three locks, so three found steps open each.
            for (int step = 0; step < 3; step++) {
                crackStep();
            }
            assertEquals(R.mipmap.lock_green, drawableOf(R.id.three));
            assertEquals(open[safe - 1], drawableOf(R.id.safe_bg_open));
            // 3000 ms covers the opening and the share panel before Next is pressed again.
            idle(3000);
            closeAds();
        }
        // Openings 1, 3 and 5 and Next presses 2 and 4 show the second interstitial.
        assertEquals(before + 4, dialogs());

        // Next after the fifth safe ends the game: the final sound, text and surprise images, with
        // Repeat in place of Next.
        click(R.id.button_next);
        idle(600);
        assertTrue(activity.totalwin.isPlaying());
        assertEquals("All five safes are cracked!", text(R.id.share_text));
        assertEquals(View.VISIBLE, view(R.id.share_finish).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.repeat).getVisibility());
        assertEquals(View.GONE, view(R.id.button_next).getVisibility());
        // The surprise image ids are looked up by name, surprise0 to surprise4, and each image
        // must hold a drawable.
        for (int i = 0; i < 5; i++) {
            int id = activity.getResources().getIdentifier("surprise" + i, "id", activity.getPackageName());
            assertNotNull(((ImageView) view(id)).getDrawable());
        }

        // Repeat returns to the menu.
        click(R.id.repeat);
        idle(600);
        assertEquals(View.VISIBLE, view(R.id.startscreen).getVisibility());
    }

    @Test
    public void backButtonsAndKeyReturnToTheMenuWithAnAd() {
        // 0 stands for the system back key, sent through onBackPressed.
        int[] ways = {R.id.button_back, R.id.button_back2, 0};
        for (int way : ways) {
            startRound();
            touch(MotionEvent.ACTION_DOWN, 0);
            // button_back2 is on the retry panel, so the countdown is run out first.
            if (way == R.id.button_back2) {
                idle(91000);
            }
            int before = dialogs();
            if (way == 0) {
                activity.onBackPressed();
            } else {
                click(way);
            }
            idle(600);
            // Each way back shows exactly one ad.
            assertEquals(before + 1, dialogs());
            closeAds();
            assertEquals(View.VISIBLE, view(R.id.startscreen).getVisibility());
            assertEquals(View.INVISIBLE, view(R.id.start_layout).getVisibility());
            assertEquals(View.INVISIBLE, view(R.id.police).getVisibility());
            // The countdown has stopped: the time shown does not change in 20 s.
            String shown = text(R.id.timer);
            idle(20000);
            assertEquals(shown, text(R.id.timer));
        }

        // Start pressed straight after Back, with no idle between, leaves the menu up.
        startRound();
        click(R.id.button_back);
        click(R.id.menu_start);
        idle(600);
        assertEquals(View.VISIBLE, view(R.id.startscreen).getVisibility());
        closeAds();

        // Back at the menu finishes the activity, again with an ad.
        int before = dialogs();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(before + 1, dialogs());
    }

    @Test
    public void vkAuthorisesThenOpensTheShareDialog() {
        crackSafe();
        // No token exists before the first press; the press asks for the wall and photos scope,
        // and the share dialog follows 300 ms later.
        assertNull(VKSdk.getAccessToken());
        click(R.id.vk);
        assertEquals(Arrays.asList("wall", "photos"), VKSdk.getAccessToken().scope);
        idle(300);
        // The dialog is found through its fragment's tag.
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("VK_SHARE_DIALOG")).getDialog();
        assertTrue(dialog.isShowing());
        // android.R.id.custom holds the AlertDialog's custom view; its first child is the post, a
        // picture followed by its text.
        ViewGroup post = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        assertTrue(((ImageView) post.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
        assertEquals("I cracked a safe in Safe2. Can you?\nI play\n"
                + "https://play.google.com/store/apps/details?id=com.jallevan.safe2",
                ((TextView) post.getChildAt(1)).getText().toString());
    }

    @Test
    public void targetsAlternateSidesStartingOnTheArrowSide() {
        for (boolean left : new boolean[] {true, false}) {
            // Each round sets the arrow side, resets countToOpen and asks newSafe for three
            // targets in turn.
            for (int round = 0; round < 20; round++) {
                activity.leftArrow = left;
                activity.countToOpen = 0;
                for (int step = 1; step <= 3; step++) {
                    activity.newSafe();
                    // Odd steps must lie on the arrow's side and even steps on the other: with a
                    // left arrow, steps 1 and 3 give newPoint ≤ 0 and step 2 gives ≥ 0; a target
                    // of 0 passes on either side.
                    boolean onLeft = (step % 2 == 1) == left;
                    assertTrue(onLeft ? activity.newPoint <= 0 : activity.newPoint >= 0);
                }
            }
        }
    }

    @Test
    public void clickZonesKeepTheSignAndCancelAPendingStep() {
        startRound();
        // Target 50 and angle 52 fall in the target window, so click3 plays and a step starts
        // pending.
        activity.newPoint = 50;
        activity.angle = 52;
        activity.clickSafe();
        assertTrue(activity.click3.isPlaying());
        activity.angle = -10; // -10 % 6 is -4: a click zone, which ticks and cancels the pending step
        activity.clickSafe();
        assertTrue(activity.click1.isPlaying());
        activity.angle = 53; // the window's bounds are exclusive
        activity.clickSafe();
        // With no step pending, 1100 ms pass and lock one stays orange.
        idle(1100);
        assertEquals(R.mipmap.lock_orange, drawableOf(R.id.one));

        // 50 starts a step again, and the quiet angle after it leaves the step pending, so lock
        // one turns green.
        activity.angle = 50;
        activity.clickSafe();
        activity.angle = 8; // 8 % 6 is 2: quiet, the step stays pending
        activity.clickSafe();
        idle(1100);
        assertEquals(R.mipmap.lock_green, drawableOf(R.id.one));
    }

    @Test
    public void dialWrapsIntoHalfTurns() {
        startRound();
        // The dial is left at 170°.
        turnTo(170);
        // Grabbing at 0 and moving to 30 turns the dial a further 30°: 170 + 30 = 200, shown as
        // 200 - 360 = -160.
        touch(MotionEvent.ACTION_DOWN, 0);
        touch(MotionEvent.ACTION_MOVE, 30);
        assertEquals(-160f, view(R.id.safe_open).getRotation(), 1f);
        touch(MotionEvent.ACTION_UP, 30);
        // The same on the other side: -170 - 30 = -200, shown as 160.
        turnTo(-170);
        touch(MotionEvent.ACTION_DOWN, 0);
        touch(MotionEvent.ACTION_MOVE, -30);
        assertEquals(160f, view(R.id.safe_open).getRotation(), 1f);
    }

    @Test
    public void firstFoundTargetIsRememberedAcrossStarts() {
        startRound();
        crackStep();
        // The first found step stores "1" under firststart in the game's preferences.
        assertEquals("1", activity.getSharedPreferences("var_com.jallevan.safe2", Context.MODE_PRIVATE)
                .getString("firststart", ""));

        // The old activity is ended and a new one launched, which the preference must outlive.
        controller.pause().stop().destroy();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(6000);
        click(R.id.menu_start);
        idle(600);
        click(R.id.start_but);
        // Neither the tutorial at start nor the one after the first step appears again.
        assertEquals(View.INVISIBLE, view(R.id.tutorial).getVisibility());
        crackStep();
        assertEquals(View.INVISIBLE, view(R.id.tutorial).getVisibility());
        assertEquals(R.mipmap.lock_green, drawableOf(R.id.one));
    }

    /** An app of the given package that handles the intent. */
    private void install(String packageName, Intent intent) {
        // The shadow package manager resolves the intent to this made-up activity, so the game
        // sees the package as installed.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = packageName;
        app.activityInfo.name = packageName + ".Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    private Intent lastStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Checks where the sent picture was saved and returns its decoded size and type. */
    private BitmapFactory.Options savedPicture(Intent intent) {
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        File file = new File(uri.getPath());
        // The picture must be safe_<number>.jpg in a Safe2 folder under Pictures.
        assertTrue(file.getName().matches("safe_\\d+\\.jpg"));
        assertEquals("Safe2", file.getParentFile().getName());
        assertEquals("Pictures", file.getParentFile().getParentFile().getName());
        BitmapFactory.Options picture = new BitmapFactory.Options();
        // Only the bounds and type are decoded, not the pixels.
        picture.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), picture);
        assertEquals("image/jpeg", picture.outMimeType);
        return picture;
    }

    @Test
    public void shareSendsTheSavedPictureWithTheCaption() {
        crackSafe();
        click(R.id.share);
        Intent send = lastStarted();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals("I play in the game Safe2 #safe2 https://play.google.com/store/apps/details?id=com.jallevan.safe2",
                send.getStringExtra(Intent.EXTRA_TEXT));
        // The saved picture is as wide as the share_inner view.
        assertEquals(view(R.id.share_inner).getWidth(), savedPicture(send).outWidth);
    }

    @Test
    public void shareGameSendsTheLauncherIcon() {
        crackSafe();
        click(R.id.sh);
        Intent send = lastStarted();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(48, savedPicture(send).outWidth);
    }

    @Test
    public void instagramGetsThePictureDirectlyOrThroughAChooser() {
        crackSafe();
        // With no app of that package, the send goes through a chooser titled "Share to" whose
        // EXTRA_INTENT carries the picture.
        click(R.id.in);
        Intent chooser = lastStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share to", chooser.getStringExtra(Intent.EXTRA_TITLE));
        savedPicture((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT));

        // Once the package resolves image sends, the next press is sent to it directly.
        install("com.instagram.android", new Intent(Intent.ACTION_SEND).setType("image/*"));
        click(R.id.in);
        Intent send = lastStarted();
        assertEquals("com.instagram.android", send.getPackage());
        savedPicture(send);
    }

    @Test
    public void saveIndexesThePictureAndSaysSo() {
        crackSafe();
        // The press broadcasts a media scan of the saved file, which must exist, and shows an
        // alert saying so.
        click(R.id.gal);
        List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertTrue(new File(scan.getData().getPath()).isFile());
        assertEquals("The picture is saved to the gallery",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void rateAndMoreOpenTheMarketOrTheWebStore() {
        // Market links come first; without checkActivities every start succeeds, so the web links
        // are not tried.
        click(R.id.rate);
        assertEquals("market://details?id=com.jallevan.safe2", lastStarted().getDataString());
        click(R.id.menu_more);
        assertEquals("market://search?q=pub:Example+Studio", lastStarted().getDataString());

        // With checkActivities on, starting an intent nothing resolves throws
        // ActivityNotFoundException; only the web store addresses are made resolvable, so both
        // presses fall back to them.
        shadowOf(activity.getApplication()).checkActivities(true);
        install("browser", new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=com.jallevan.safe2")));
        install("browser", new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:Example+Studio")));
        click(R.id.rate);
        assertEquals("http://play.google.com/store/apps/details?id=com.jallevan.safe2", lastStarted().getDataString());
        click(R.id.menu_more);
        assertEquals("http://play.google.com/store/search?q=pub:Example+Studio", lastStarted().getDataString());

        // After Start the more button is hidden; performClick skips click()'s visibility check,
        // and the press starts nothing.
        click(R.id.menu_start);
        view(R.id.menu_more).performClick();
        assertNull(lastStarted());
    }

    @Test
    public void menuKeyIsConsumed() {
        // The menu key is reported as handled and changes nothing on screen.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, view(R.id.startscreen).getVisibility());
    }

    @Test
    public void leavingStopsTheCountdownAndTheNextTouchRestartsIt() {
        startRound();
        touch(MotionEvent.ACTION_DOWN, 0);
        // 10.5 s after the first touch the clock shows 80.
        idle(10500);
        assertEquals("Time: 80 sec", text(R.id.timer));
        // While the activity is stopped the clock holds.
        controller.pause().stop();
        idle(5000);
        assertEquals("Time: 80 sec", text(R.id.timer));
        // On return the countdown begins again from 90 at the next touch: 1.5 s later it shows 89.
        controller.restart().resume();
        touch(MotionEvent.ACTION_DOWN, 0);
        idle(1500);
        assertEquals("Time: 89 sec", text(R.id.timer));
    }

    @Test
    public void applicationGivesOneTrackerPerName() {
        // The application keeps one tracker per TrackerName; the app tracker's id comes from its
        // config resource.
        GoogleAnalyticsApp app = (GoogleAnalyticsApp) activity.getApplication();
        Tracker tracker = app.getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);
        assertSame(tracker, app.getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER));
        assertNotSame(tracker, app.getTracker(GoogleAnalyticsApp.TrackerName.GLOBAL_TRACKER));
        assertEquals("UA-00000000-1", tracker.trackingId);
    }
}
