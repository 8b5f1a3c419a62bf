/*
 * Exercises the genre screen, opened directly from an empty intent. A 法規 round is interrupted
 * partway, its share of answered questions shows as a percentage, and the round is then resumed
 * and finished; returning from the result resets the round. The second test stocks chosen
 * questions during a round and checks that the stock button replays exactly those, in the same
 * order, and that unstocking one leaves one.
 */
package jp.gr.java_conf.recorrect.doboku2_doboku_trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GenreTest extends AppTestCase {

    /**
     * A fresh screen is built on each call, so its progress texts are read again from the stored
     * state.
     */
    private static GenreDescriptionActivity genreScreen() {
        return start(GenreDescriptionActivity.class, new Intent());
    }

    @Test
    public void genreIsAnsweredThroughAndItsShareShown() {
        // the trial's top screen keeps the genre button disabled: the genre screen opens directly
        assertFalse(firstLaunch().findViewById(R.id.top_startGenre).isEnabled());
        GenreDescriptionActivity genres = genreScreen();
        assertEquals("0%", text(genres, R.id.genre_houkiProgress));

        genres.findViewById(R.id.genre_houki_btn).performClick();
        QuestionDisplayActivity questions = next(genres, QuestionDisplayActivity.class);
        assertEquals("法規", text(questions, R.id.program_title));
        answer(questions, true, false, true);
        // The interruption is confirmed with the dialog's positive button, and idling lets the
        // screen finish, keeping the three answers given so far.
        questions.onClickInterruptionButton(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(questions.isFinishing());

        // three of seven answered
        genres = genreScreen();
        // 3 / 7 is 42.86 %, shown as 42%, so the share is truncated rather than rounded; the
        // untouched genre stays at 0%.
        assertEquals("42%", text(genres, R.id.genre_houkiProgress));
        assertEquals("0%", text(genres, R.id.genre_ippanProgress));
        genres.findViewById(R.id.genre_houki_btn).performClick();
        questions = next(genres, QuestionDisplayActivity.class);
        // The resumed round carries on at the fourth question instead of starting over.
        assertEquals("4 / 7", text(questions, R.id.program_progress));
        // Three more right answers added to the two right from before give 5 / 7, which is 71.4 %,
        // shown truncated as 71%.
        answer(questions, true, true, false, true);

        ResultActivity result = next(questions, ResultActivity.class);
        assertEquals("5 / 7 問", text(result, R.id.result_score));
        assertEquals("71%", text(result, R.id.result_percentage));
        assertTrue(visible(result, R.id.result_return));
        // re-created (after a rotation), the result screen closes instead of scoring a cleared round
        assertTrue(Robolectric.buildActivity(ResultActivity.class, new Intent().putExtra("FROM", "genre")).setup(new Bundle()).get().isFinishing());
        // The main looper is advanced 2001 ms before the return press.
        idle(2001);
        result.onClickReturnButton(null);
        genres = next(result, GenreDescriptionActivity.class);
        // a finished round starts again from its first question
        assertEquals("0%", text(genres, R.id.genre_houkiProgress));
    }

    @Test
    public void stockedQuestionsAndOnlyThoseComeBack() {
        firstLaunch();
        GenreDescriptionActivity genres = genreScreen();
        // Nothing has been stocked yet, so the stock button starts disabled.
        assertFalse(genres.findViewById(R.id.stock_houki_btn).isEnabled());
        genres.findViewById(R.id.genre_houki_btn).performClick();
        QuestionDisplayActivity questions = next(genres, QuestionDisplayActivity.class);

        List<String> stocked = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            // Answering shows the stock-on button and hides stock-off for a question that is not
            // yet stocked.
            questions.clickAnswerButton("×");
            assertTrue(visible(questions, R.id.stock_on_button));
            assertFalse(visible(questions, R.id.stock_off_button));
            // The second and fifth questions are stocked and their texts recorded, so the replayed
            // round can be compared in order.
            if (i == 1 || i == 4) {
                stocked.add(text(questions, R.id.question_text));
                questions.findViewById(R.id.stock_on_button).performClick();
                assertFalse(visible(questions, R.id.stock_on_button));
                assertTrue(visible(questions, R.id.stock_off_button));
            }
            questions.findViewById(R.id.next_button).performClick();
        }
        ResultActivity result = next(questions, ResultActivity.class);
        idle(2001);
        result.onClickReturnButton(null);

        genres = next(result, GenreDescriptionActivity.class);
        // "2問" counts the two stocked questions, and only the genre that has stock gets an enabled
        // button.
        assertEquals("2問", text(genres, R.id.stock_houkiProgress));
        assertTrue(genres.findViewById(R.id.stock_houki_btn).isEnabled());
        assertFalse(genres.findViewById(R.id.stock_ippan_btn).isEnabled());
        genres.findViewById(R.id.stock_houki_btn).performClick();
        questions = next(genres, QuestionDisplayActivity.class);

        List<String> asked = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            asked.add(text(questions, R.id.question_text));
            questions.clickAnswerButton("1");
            // A replayed question already shows as stocked, so stock-off is the visible button.
            assertTrue(visible(questions, R.id.stock_off_button));
            if (i == 0) {
                // Unstocking the first replayed question leaves one, which the result comment
                // reports.
                questions.findViewById(R.id.stock_off_button).performClick();
            }
            questions.findViewById(R.id.next_button).performClick();
        }
        assertEquals(stocked, asked);
        result = next(questions, ResultActivity.class);
        assertTrue(text(result, R.id.result_comment).startsWith("現在1問ストックされています。"));
        // A stock round shows no score bar on its result.
        assertFalse(visible(result, R.id.result_scoreBar_area));
    }
}
