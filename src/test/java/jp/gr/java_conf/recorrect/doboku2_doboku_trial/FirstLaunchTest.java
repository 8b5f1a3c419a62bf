/*
 * Drives the top screen's first start and its later starts through the paused background executor.
 * It checks the progress dialogs shown while the work is queued, the alerts that follow once it
 * runs, the rows the build leaves in each table and the preference flags that stop a second build.
 * The update pass is run again by clearing its flag, and the overlay alert's button is followed to
 * the settings intent and back.
 */
package jp.gr.java_conf.recorrect.doboku2_doboku_trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class FirstLaunchTest extends AppTestCase {

    /**
     * Opens a DBAdapter on the named table, counts the rows of getAll and closes the adapter
     * before returning, so no call leaves a database open.
     */
    private static int rows(String table) {
        DBAdapter db = new DBAdapter(app(), table).open();
        Cursor c = db.getAll();
        int count = c.getCount();
        db.close();
        return count;
    }

    /**
     * Keeps the progress dialogs in the order they were shown, so index 0 is the first one
     * started.
     */
    private static List<ProgressDialog> progress() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).map(d -> (ProgressDialog) d).collect(Collectors.toList());
    }

    /** The titles of the alerts shown, progress dialogs left out. */
    private static List<String> alerts() {
        // ProgressDialog is a subclass of AlertDialog, so it has to be excluded by name; without
        // that, progress dialogs would be counted as alerts.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog && !(d instanceof ProgressDialog))
                .map(d -> shadowOf((AlertDialog) d).getTitle().toString()).collect(Collectors.toList());
    }

    @Test
    public void firstStartBuildsTheDataOnceAndShowsTheFontNotice() {
        // With the overlay permission granted up front, no overlay alert is expected and the font
        // alert is the only one.
        ShadowSettings.setCanDrawOverlays(true);
        // setup runs create, start and resume, but the tasks only queue on the paused executor, so
        // both progress dialogs are up and no alert exists yet.
        Robolectric.buildActivity(MainActivity.class).setup();
        List<ProgressDialog> progress = progress();
        assertEquals(app().getString(R.string.progressdialog_message), shadowOf(progress.get(0)).getMessage());
        assertEquals(app().getString(R.string.progressdialog_message_update), shadowOf(progress.get(1)).getMessage());
        assertTrue(progress.get(0).isShowing());
        assertTrue(alerts().isEmpty());

        // Running the queued tasks and then idling the main looper delivers their results on the
        // UI thread, which closes the dialogs and shows the alert.
        background.runAll();
        idle(0);
        assertFalse(progress.get(0).isShowing() || progress.get(1).isShowing());
        assertEquals(Arrays.asList(app().getString(R.string.alert_font_title)), alerts());

        // schedule: 4 + 3, 3 + 4, 3 questions; genre and test tables: 10 + 7 + 7 + 20 + 50
        assertEquals(17, rows("program"));
        assertEquals(94, rows("genre"));
        assertEquals(94, rows("test"));
        assertEquals(2, rows("score"));
        // 3 equals the number of groups listed in the schedule comment.
        assertEquals(3, prefs().getInt(MainActivity.KEY_DAYCOUNT, 0));
        assertTrue(prefs().getBoolean(MainActivity.KEY_CREATEDB, false));
        assertTrue(prefs().getBoolean(MainActivity.KEY_UPDATE1_0_2, false));

        // With KEY_CREATEDB and the update flag already set, a second start queues no task and
        // leaves the row count unchanged, which shows the build runs only once.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(background.hasQueuedTasks());
        assertEquals(17, rows("program"));
    }

    @Test
    public void updatePassRewritesTheStoredTextsByTheirOrder() {
        // After the first build, row 60 of genre is overwritten with another text and the update
        // flag is cleared, so the next start must run the update pass again.
        firstLaunch();
        DBAdapter db = new DBAdapter(app(), "genre").open();
        Cursor c = db.getAll();
        c.moveToPosition(60);
        String line = c.getString(c.getColumnIndex(DBAdapter.COL_DATA));
        db.updateData(line, "古い問題文");
        db.close();
        prefs().edit().putBoolean(MainActivity.KEY_UPDATE1_0_2, false).commit();

        Robolectric.buildActivity(MainActivity.class).setup();
        background.runAll();
        idle(0);
        db = new DBAdapter(app(), "genre").open();
        c = db.getAll();
        c.moveToPosition(60);
        // The pass restores row 60 to its built text, matched by its position in getAll order.
        assertEquals(line, c.getString(c.getColumnIndex(DBAdapter.COL_DATA)));
        db.close();
        // Three progress dialogs over both starts: two on the first start and one for the update
        // pass.
        assertEquals(3, progress().size());
        // This test never grants the overlay permission, so the overlay alert shows on each start,
        // before and after the font alert.
        assertEquals(Arrays.asList(app().getString(R.string.alert_overray_title), app().getString(R.string.alert_font_title),
                app().getString(R.string.alert_overray_title)), alerts());
    }

    @Test
    public void overlayDialogOpensTheSettingsWhileThePermissionIsMissing() {
        // Without the permission, the first dialog shown is the overlay alert.
        MainActivity main = firstLaunch();
        assertEquals(app().getString(R.string.alert_overray_title), alerts().get(0));
        AlertDialog overlay = (AlertDialog) ShadowDialog.getShownDialogs().get(0);

        // The positive button starts the settings screen for a result; idling lets the click's
        // work on the main looper finish.
        overlay.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // The data URI is "package:" plus this app's package name, so the settings screen opens on
        // this app.
        assertEquals("package:" + main.getPackageName(), settings.getDataString());
        assertEquals("Please turn ON", ShadowToast.getTextOfLatestToast());

        // A returned result while the permission is still missing starts the same settings action
        // again.
        shadowOf(main).receiveResult(settings, 0, null);
        assertEquals(settings.getAction(), shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }
}
