/*
 * Takes the 40-question 学科 mock test from the top screen, answering right a chosen number of the
 * first questions of each genre. It then checks the score, the pass or fail judgement, the radar
 * chart's labels and the past-score table on the description screen, which also counts two seeded
 * scores. Legacy graphics mode is what lets ShadowCanvas record the text the chart draws. A second
 * test checks that a question-mode result started from the test retries in that mode.
 */
package jp.gr.java_conf.recorrect.doboku2_doboku_trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.github.mikephil.charting.charts.RadarChart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MockTestTest extends AppTestCase {

    /**
     * The colour expected on the second past-score slot only.
     */
    private static final int ORANGE = Color.rgb(244, 165, 0);

    /**
     * Takes the test from its description screen, answering right the first rightPerGenre
     * questions of each genre, and returns the result screen.
     */
    private static TestResultActivity takeTest(MainActivity main, Map<String, Integer> rightPerGenre) {
        main.onClickStartTestButton(null);
        TestDescriptionActivity description = next(main, TestDescriptionActivity.class);
        // The description screen keeps the practical start button disabled.
        assertFalse(description.findViewById(R.id.testDescription_startjicchi).isEnabled());
        description.onClickStartgakkaButton(null);
        TestDisplayActivity test = next(description, TestDisplayActivity.class);
        // The test screen hides both the interruption button and the back-one button.
        assertFalse(visible(test, R.id.program_interruption) || visible(test, R.id.program_backone));

        Map<String, Integer> asked = new LinkedHashMap<>();
        for (int number = 1; number <= 40; number++) {
            assertEquals(number + " / 40", text(test, R.id.program_progress));
            String genre = text(test, R.id.program_title);
            // merge returns the running count for the question's genre, so with 7 the first seven
            // 土木一般 questions are answered right and the rest wrong.
            int count = asked.merge(genre, 1, Integer::sum);
            answer(test, count <= rightPerGenre.get(genre));
        }
        // LinkedHashMap keeps first-seen order, so this also fixes the order in which the genres
        // first appear; 9 + 6 + 6 + 19 = 40.
        assertEquals(Arrays.asList("土木一般", "専門土木", "法規", "施工管理"), new ArrayList<>(asked.keySet()));
        assertEquals(Arrays.asList(9, 6, 6, 19), new ArrayList<>(asked.values()));
        return next(test, TestResultActivity.class);
    }

    /**
     * Builds the right-answer counts in the same genre order that takeTest checks.
     */
    private static Map<String, Integer> right(int ippan, int senmon, int houki, int sekou) {
        Map<String, Integer> right = new LinkedHashMap<>();
        right.put("土木一般", ippan);
        right.put("専門土木", senmon);
        right.put("法規", houki);
        right.put("施工管理", sekou);
        return right;
    }

    /**
     * Draws the chart onto a new canvas and collects every string recorded in the shadow canvas's
     * text history, in drawing order.
     */
    private static List<String> drawnTexts(RadarChart chart) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            texts.add(drawn.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    @Test
    public void mockTestScoresEachGenreJudgesAndKeepsTheHistory() {
        MainActivity main = firstLaunch();
        // Seeds two earlier 学科 scores, 30 and then 10, before any test is taken.
        DBAdapter scores = new DBAdapter(app(), "score").open();
        scores.setScore(30, "学科");
        scores.setScore(10, "学科");
        scores.close();

        // 7 + 3 + 6 + 8 = 24 points, judged 合格.
        TestResultActivity result = takeTest(main, right(7, 3, 6, 8));
        assertEquals("24点 / 40点", text(result, R.id.testresult_resultscore));
        assertEquals("合格", text(result, R.id.testresult_resultjedge));
        // The chart is read after 2000 ms; one more millisecond brings the total to 2001 before
        // the return press.
        idle(2000);
        RadarChart chart = result.findViewById(R.id.testresult_radarchart);
        assertTrue(drawnTexts(chart).containsAll(Arrays.asList("土木一般 (7/9)", "専門土木 (3/6)", "法規 (6/6)", "施工管理 (8/19)",
                app().getString(R.string.test_radar_result), app().getString(R.string.test_radar_average))));
        idle(1);
        result.onClickReturnButton(null);
        assertTrue(result.isFinishing());
        // re-created (after a rotation), the result screen closes and scores nothing again
        assertTrue(Robolectric.buildActivity(TestResultActivity.class).setup(new Bundle()).get().isFinishing());

        // 9 + 0 + 6 + 8 = 23 points, one fewer than before, judged 不合格.
        result = takeTest(main, right(9, 0, 6, 8));
        assertEquals("23点 / 40点", text(result, R.id.testresult_resultscore));
        assertEquals("不合格", text(result, R.id.testresult_resultjedge));

        main.onClickStartTestButton(null);
        TestDescriptionActivity description = next(main, TestDescriptionActivity.class);
        // Newest first: 23, then 24, then the seeded 10; the oldest seeded 30 falls out of the
        // three slots, and only the 24 slot is orange.
        String[] expected = {"23", "24", "10"};
        for (int i = 0; i < 3; i++) {
            TextView score = description.findViewById(app().getResources().getIdentifier("test_pastGakkaScore" + (i + 1), "id", app().getPackageName()));
            assertEquals(expected[i], score.getText().toString());
            assertEquals(i == 1, score.getCurrentTextColor() == ORANGE);
            // No practical score exists, so each practical slot shows "－".
            assertEquals("－", text(description, app().getResources().getIdentifier("test_pastJicchiScore" + (i + 1), "id", app().getPackageName())));
        }
        scores = new DBAdapter(app(), "score").open();
        // Four 学科 entries: the two seeded scores plus the two tests taken.
        assertEquals(4, scores.getTestTimes("学科"));
        scores.close();
    }

    @Test
    public void questionModeResultRetriesATestInItsMode() {
        firstLaunch();
        // The result screen is started directly with FROM "test"; retry opens the question screen
        // and passes FROM on unchanged.
        ResultActivity result = start(ResultActivity.class, new Intent().putExtra("FROM", "test"));
        idle(2001);
        result.onClickRetryButton(null);
        Intent retry = shadowOf(result).getNextStartedActivity();
        assertEquals(QuestionDisplayActivity.class.getName(), retry.getComponent().getClassName());
        assertEquals("test", retry.getStringExtra("FROM"));
    }
}
