/*
 * Checks the top screen's two buttons without going through the splash. The road-to-success button
 * leads to a menu whose three buttons each open a page that returns, and the product button asks
 * for a store page. Handlers are called directly with a null view, and next reaches the activity
 * each one starts.
 */
package jp.gr.java_conf.recorrect.doboku2_doboku_trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TopMenuTest extends AppTestCase {

    @Test
    public void roadToSuccessOpensEachPageAndReturns() {
        // setup drives the activity through create, start and resume so its views exist before any
        // handler is called.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onClickSuccessRoadButton(null);
        SuccessMenuActivity menu = next(main, SuccessMenuActivity.class);
        assertEquals(app().getString(R.string.successmenu_description), text(menu, R.id.successmenu_descriptionText));

        // The buttons and the opening words of their pages are parallel arrays, matched by index
        // in the loop.
        Runnable[] buttons = {() -> menu.onClickAboutDesButton(null), () -> menu.onClickGenreDesButton(null), () -> menu.onClickAppDesButton(null)};
        String[] pages = {"2級土木施工管理技術検定は", "学科試験は", "毎日のプログラムを"};
        for (int i = 0; i < 3; i++) {
            buttons[i].run();
            SuccessRoadActivity road = next(menu, SuccessRoadActivity.class);
            // The page's first text is taken as the first child of the layout's root view.
            ViewGroup page = (ViewGroup) ((ViewGroup) road.findViewById(android.R.id.content)).getChildAt(0);
            assertTrue(((TextView) page.getChildAt(0)).getText().toString().startsWith(pages[i]));
            road.onClickReturnButton(null);
            assertTrue(road.isFinishing());
        }
        menu.onClickReturnButton(null);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void productButtonAsksForTheFullEditionsStorePage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onClickProductButton(null);
        // getNextStartedActivity returns the intent the handler passed to startActivity, without
        // opening the store.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=jp.gr.java_conf.recorrect.doboku2_doboku", store.getDataString());
    }
}
