package jp.gr.java_conf.recorrect.doboku2_doboku_trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * Starts the app as the launcher does: the manifest's launcher activity shows the splash for a
 * second, ignores Back, then opens the top screen. `mvn test -Dtest=StartTest` is the README's
 * start command.
 */
public class StartTest extends AppTestCase {

    @Test
    public void launcherShowsSplashThenTopScreen() throws Exception {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = start(launcher, launch);
        assertEquals(SplashActivity.class, launcher);
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(500);
        assertFalse(splash.isFinishing());
        ViewGroup content = splash.findViewById(android.R.id.content);
        TextView name = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
        assertEquals(app().getString(R.string.app_name), name.getText().toString());

        idle(500);
        assertTrue(splash.isFinishing());
        MainActivity top = next(splash, MainActivity.class);
        assertEquals(app().getString(R.string.top_description), text(top, R.id.top_discriptionText));
    }
}
