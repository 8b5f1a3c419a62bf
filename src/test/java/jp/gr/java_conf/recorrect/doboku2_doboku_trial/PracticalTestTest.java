/*
 * Checks the practical test screen, which draws a year at random between 4 and 8. The test repeats
 * the run until both result layouts have appeared. Each run compares the ten questions with that
 * year's lines in the jicchi.txt asset, judges every third one right and checks the per-question
 * marks, the total and the stored score.
 */
package jp.gr.java_conf.recorrect.doboku2_doboku_trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class PracticalTestTest extends AppTestCase {

    @Test
    public void practicalTestAsksOneYearAndShowsEachJudgementInItsFormat() throws Exception {
        firstLaunch();
        List<String> lines;
        // Each asset line is tab-separated; field 1 holds the question, with "///" standing for a
        // line break.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(app().getAssets().open("jicchi.txt"), StandardCharsets.UTF_8))) {
            lines = reader.lines().collect(Collectors.toList());
        }

        // the year is drawn at random: run until both result formats have shown
        Set<String> formats = new HashSet<>();
        // The year is random, so the run repeats until both formats have been seen, capped at 60
        // runs so the test cannot loop forever.
        for (int run = 0; formats.size() < 2; run++) {
            assertTrue(run < 60);
            JicchiTestDisplayActivity test = start(JicchiTestDisplayActivity.class, new Intent());
            // The screen stores the drawn year as a string preference, which is read back here.
            int year = Integer.parseInt(prefs().getString(JicchiTestDisplayActivity.JICCHI_ORDER, ""));
            assertTrue(4 <= year && year <= 8);
            int first = (year - 4) * 10;
            for (int number = 1; number <= 10; number++) {
                assertEquals(number + " / 10", text(test, R.id.program_progress));
                assertEquals(lines.get(first + number - 1).split("\t")[1].replace("///", "\n"), text(test, R.id.question_text));
                // Questions 3, 6 and 9 are judged right, giving 3 of 10.
                judge(test, number % 3 == 0);
            }
            JicchiTestResultActivity result = next(test, JicchiTestResultActivity.class);
            // Years 7 and 8 show the 25 layout; years 4 to 6 show the 27 layout.
            String format = year > 6 ? "25" : "27";
            formats.add(format);
            assertTrue(visible(result, R.id.testresult_27format) == format.equals("27"));
            assertTrue(visible(result, R.id.testresult_25format) == format.equals("25"));
            for (int number = 1; number <= 10; number++) {
                int seigo = app().getResources().getIdentifier("testresult_" + format + "seigo" + number, "id", app().getPackageName());
                assertEquals(number % 3 == 0 ? "正解" : "不正解", text(result, seigo));
            }
            assertEquals("正解数　　3／10", text(result, R.id.testresult_result));
            DBAdapter scores = new DBAdapter(app(), "score").open();
            // The first element of the stored 実地 score equals this run's 3.
            assertEquals(3, scores.getScore("実地")[0]);
            scores.close();
        }
        // re-created (after a rotation), the result screen closes and scores nothing again
        assertTrue(Robolectric.buildActivity(JicchiTestResultActivity.class).setup(new Bundle()).get().isFinishing());
    }
}
