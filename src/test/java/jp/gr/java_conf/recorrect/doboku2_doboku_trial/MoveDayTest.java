/*
 * Runs CreateDB directly against the top screen to move the programme to its second day. Once the
 * queued task runs, the top screen finishes with a toast, the day preference becomes 1 and the
 * order number resets to 0. The program table is checked by round, and the top screen the task
 * restarts leads to day two's 法規 round of three questions.
 */
package jp.gr.java_conf.recorrect.doboku2_doboku_trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MoveDayTest extends AppTestCase {

    @Test
    public void moveToDayTwoRebuildsTheProgrammeAndReopensTheTop() {
        MainActivity main = firstLaunch();
        // The order number is set to 1 so that its reset to 0 can be seen.
        prefs().edit().putInt(MainActivity.KEY_ORDERNUM, 1).commit();

        // The task only queues on the paused executor; runAll runs it, and idling delivers its
        // result on the main looper.
        new CreateDB(main, 1, false).execute("");
        background.runAll();
        idle(0);
        assertTrue(main.isFinishing());
        assertEquals("「2日目」に移動しました。", ShadowToast.getTextOfLatestToast());
        assertEquals(1, prefs().getInt(MainActivity.KEY_DAYS, -1));
        assertEquals(0, prefs().getInt(MainActivity.KEY_ORDERNUM, -1));

        DBAdapter db = new DBAdapter(app(), "program").open();
        Cursor all = db.getAll();
        assertEquals(17, all.getCount());
        // After the move, the first round query for 土木一般 returns no rows, while the 法規 query for
        // day index 1 returns three.
        assertEquals(0, db.getProgramRound("0", "0", "土木一般").getCount());
        assertEquals(3, db.getProgramRound("1", "0", "法規").getCount());
        db.close();

        // The top screen that the task started is rebuilt from its intent.
        main = next(main, MainActivity.class);
        main.onClickStartProgramButton(null);
        ProgramDescriptionActivity description = next(main, ProgramDescriptionActivity.class);
        assertEquals(app().getString(R.string.day_2), text(description, R.id.genre_descriptionText));
        assertEquals("法規", text(description, R.id.programDiscription_nextprogram));
        description.onClickNextButton(null);
        QuestionDisplayActivity questions = next(description, QuestionDisplayActivity.class);
        assertEquals("1 / 3", text(questions, R.id.program_progress));
    }
}
