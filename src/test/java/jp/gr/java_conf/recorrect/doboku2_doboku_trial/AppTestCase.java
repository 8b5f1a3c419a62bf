package jp.gr.java_conf.recorrect.doboku2_doboku_trial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

/**
 * Runs the app's AsyncTasks on a paused executor and walks the screens as a user does: each
 * screen is built from the intent that the one before it started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    private static final int[] CHOICES = {R.id.answer1_button, R.id.answer2_button, R.id.answer3_button, R.id.answer4_button, R.id.answerbatsu_button};
    private static final String[] LABELS = {"1", "2", "3", "4", "×"};

    protected PausedExecutorService background;

    @Before
    public void pauseBackground() {
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @After
    public void releaseBackground() {
        ShadowPausedAsyncTask.overrideExecutor(null);
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        return app().getSharedPreferences(MainActivity.PREF_KEY, Context.MODE_PRIVATE);
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The first start of the top screen, with the database built from the assets. */
    protected MainActivity firstLaunch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        background.runAll();
        idle(0);
        return main;
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen that the one given started last, built from its intent. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** The window added over the screens that holds the view id, or null once it is removed. */
    protected static View overlay(int id) {
        ShadowWindowManagerImpl windows = Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view.findViewById(id) != null) {
                return view;
            }
        }
        return null;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Answers the question shown on a 学科 screen right or wrong, then presses next. */
    protected static void answer(Activity screen, boolean... right) {
        for (boolean r : right) {
            String key = text(screen, R.id.answer);
            for (int i = 0; i < LABELS.length; i++) {
                if (LABELS[i].equals(key) == r) {
                    screen.findViewById(CHOICES[i]).performClick();
                    break;
                }
            }
            screen.findViewById(R.id.next_button).performClick();
        }
    }

    /** Shows the answer on a practical screen and judges it, then moves on. */
    protected static void judge(Activity screen, boolean... right) {
        for (boolean r : right) {
            screen.findViewById(R.id.program_showAnswer).performClick();
            screen.findViewById(r ? R.id.program_correct : R.id.program_incorrect).performClick();
        }
    }
}
