/*
 * Drives MainActivity under Robolectric's paused main looper to check the repair screen: the
 * repair button, the three OK images, the closing toast and the history log kept in the activity's
 * preferences. Shared helpers do the common steps: tap sends real touch events so a disabled
 * button ignores them, finishRun makes each stage end quickly and polls until the button is
 * enabled again, and openFromMenu with shownText opens a dialog from the options menu and reads
 * its text. A test that starts a run must call finishRun, because ticks come in real time and only
 * take effect when the looper is idled. Other tests check the dialog activity's layout and the
 * protection level of the app's permission.
 */
package com.calrovia.myandroid.systemrepairmyandroid;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The three images must be hidden right after setup and all shown once a run has finished.
     */
    private static final int[] OK_IMAGES = {
            R.id.imageView_system_ok, R.id.imageView_boot_ok, R.id.imageView_file_ok};

    @Test
    public void startShowsTheScreenAndItsMenu() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button button = activity.findViewById(R.id.button_repair);
        assertEquals("Start Repair Now", button.getText().toString());
        assertTrue(button.isEnabled());
        for (int id : OK_IMAGES) {
            assertFalse(activity.findViewById(id).isShown());
        }
        // The toolbar's menu is filled by a task posted to the looper, so the looper is drained
        // before the menu is read.
        shadowOf(getMainLooper()).idle();
        Menu menu = ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
        assertNotNull(menu.findItem(R.id.history_log_dialog));
        assertNotNull(menu.findItem(R.id.info_dialog));
    }

    @Test
    public void repairRunsAllFourStagesAndLogsThem() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button button = activity.findViewById(R.id.button_repair);
        // The first tap starts the run; the second lands on the now disabled button and must leave
        // no trace in the log.
        tap(button);
        assertEquals("Running", button.getText().toString());
        assertFalse(button.isEnabled());
        tap(button);
        finishRun(activity);

        for (int id : OK_IMAGES) {
            assertTrue(activity.findViewById(id).isShown());
        }
        assertTrue(button.isEnabled());
        assertEquals("Start Repair Now", button.getText().toString());
        // The text is compared character for character, so any edit to the message in MainActivity
        // breaks this line.
        assertEquals("Repairs Completed, problems fixed.We recommend that you make frequent Scan",
                ShadowToast.getTextOfLatestToast());
        String log = log(activity);
        int started = log.indexOf("-Repair Started ");
        assertTrue(started >= 0 && started < log.indexOf("-Repair Completed "));
        // If the second tap had started another run, lastIndexOf would find a later entry than
        // indexOf, and the two positions would differ.
        assertEquals("the disabled button started a second run", started, log.lastIndexOf("-Repair Started "));
    }

    @Test
    public void leavingTheScreenMidRunStopsItsTicks() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        tap(controller.get().findViewById(R.id.button_repair));
        controller.pause().stop().destroy();
        // Each sleep gives the screen's timer real time to post; idling in between drains whatever
        // was posted before destroy. A tick posted during the last wait leaves the looper not
        // idle, and the assertion fails.
        Thread.sleep(100);
        shadowOf(getMainLooper()).idle();
        Thread.sleep(1000);
        assertTrue("the timer still posts to the destroyed screen", shadowOf(getMainLooper()).isIdle());
    }

    @Test
    public void historyShowsTheLogAndClearEmptiesIt() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(activity.findViewById(R.id.button_repair));
        finishRun(activity);

        Dialog dialog = openFromMenu(activity, R.id.history_log_dialog);
        String shown = shownText(dialog);
        assertTrue(shown.contains("-Repair Completed "));
        // The dialog must show the stored "My_log" value exactly, not a trimmed or reformatted
        // copy.
        assertEquals(log(activity), shown);
        dialog.findViewById(R.id.dialog_clear_btn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("All Logs Cleaned.", ShadowToast.getTextOfLatestToast());

        dialog = openFromMenu(activity, R.id.history_log_dialog);
        // Reopening after Clear proves the stored log was emptied as well as the dialog closed.
        assertEquals("", shownText(dialog));
    }

    @Test
    public void historyWithNoLogIsEmptyAndBackOrClearClosesIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = openFromMenu(activity, R.id.history_log_dialog);
        // With nothing stored, log and dialog both fall back to the empty string.
        assertEquals("", shownText(dialog));
        dialog.findViewById(R.id.dialog_back_btn).performClick();
        assertFalse(dialog.isShowing());

        dialog = openFromMenu(activity, R.id.history_log_dialog);
        dialog.findViewById(R.id.dialog_clear_btn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("All Logs Cleaned.", ShadowToast.getTextOfLatestToast());
        assertEquals("", log(activity));
    }

    @Test
    public void infoShowsTheSystemAndBackClosesIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = openFromMenu(activity, R.id.info_dialog);
        String shown = shownText(dialog);
        assertTrue(shown, shown.contains("SDK VERSION : " + Build.VERSION.SDK_INT));
        dialog.findViewById(R.id.info_dialog_back_btn).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dialogActivityShowsTheHistoryLayout() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, dialog.class);
        // resolveActivity gives null when the class is not declared in the manifest, so this check
        // fails with a plain message before the activity is built.
        assertNotNull("not declared", context.getPackageManager().resolveActivity(intent, 0));
        dialog activity = Robolectric.buildActivity(dialog.class, intent).setup().get();
        assertTrue(activity.findViewById(R.id.info_dialog_tv).isShown());
        assertEquals("Back", ((Button) activity.findViewById(R.id.dialog_back_btn)).getText().toString());
        assertEquals("Clear", ((Button) activity.findViewById(R.id.dialog_clear_btn)).getText().toString());
    }

    @Test
    public void permissionNameIsTheOneTheAppDeclares() throws PackageManager.NameNotFoundException {
        PermissionInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0);
        // The permission is looked up by the name in the generated Manifest class, so the test
        // passes only if the manifest declares it under that name and at signature level.
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE, info.getProtection());
    }

    /** A finger's tap: unlike performClick, it does nothing on a disabled view. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // A down then an up at the same instant and point (1, 1) form a tap, which the view turns
        // into a click only when it is enabled.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // The view posts the click itself to the looper on the up event, so the looper must be
        // drained before the click's effects can be seen.
        shadowOf(getMainLooper()).idle();
    }

    /** Lets the started run end quickly: each tick's step ends its stage. */
    private static void finishRun(MainActivity activity) throws InterruptedException {
        // Whatever bound is given, this nextInt returns 101, so every call to nextInt on r from
        // then on gets that value.
        activity.r = new Random() {
            @Override
            public int nextInt(int bound) {
                return 101;
            }
        };
        Button button = activity.findViewById(R.id.button_repair);
        // Polls every 50 ms for at most 10 seconds: the sleep lets real-time ticks arrive, and
        // idle runs them.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!button.isEnabled() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue("the run did not end", button.isEnabled());
    }

    private static Dialog openFromMenu(MainActivity activity, int itemId) {
        // clickMenuItem returns false when no handler takes the item, so a missing menu entry
        // fails here rather than giving a stale dialog.
        assertTrue(shadowOf(activity).clickMenuItem(itemId));
        return ShadowDialog.getLatestDialog();
    }

    private static String shownText(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.info_dialog_tv)).getText().toString();
    }

    private static String log(MainActivity activity) {
        // getPreferences is the activity's own preference file, the same one the activity reads
        // and writes; a missing key reads as "".
        return activity.getPreferences(Context.MODE_PRIVATE).getString("My_log", "");
    }
}
