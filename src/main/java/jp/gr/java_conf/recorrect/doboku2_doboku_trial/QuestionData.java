/*
 * Holds a genre's question lines and steps through them one at a time. The lines come either from
 * an asset text file chosen by genre, optionally limited to a range of lines, or from the "data"
 * column of a database cursor. setQuestion splits the current line on tabs into fields and
 * advances questionNum. Answers are collected only from a cursor whose genre is "テスト".
 */
package jp.gr.java_conf.recorrect.doboku2_doboku_trial;

import android.content.res.AssetManager;
import android.database.Cursor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;

public class QuestionData implements Serializable
{
	// 分野文字列
	public static final String IPPAN = "土木一般";
	public static final String SEKOU = "施工管理";
	public static final String HOUKI = "法規";
	public static final String SENMON = "専門土木";
	public static final String JICCHI = "実地";

	private static final long serialVersionUID = 2679338024151945026L;
	// 問題行
	private String questionLine;
	// 問題リスト
	private ArrayList<String> question = new ArrayList<>();
	// テキストから読み取った問題
	private final ArrayList<String> questionText;
	/**
	 * Filled only by the cursor constructor for genre "テスト". Otherwise it stays empty and
	 * setQuestion never sets judge.
	 */
	private final ArrayList<String> judgeText;
	// 問題の答え（テストのみ）
	private String judge;
	// 問題番目
	private int questionNum;
	// ジャンル
	private String genre;

    // コンストラクタ
    public QuestionData(AssetManager assetManager, String _genre, int fromNo, int cutnum) throws IOException
    {
		questionText = new ArrayList<>();
		judgeText = new ArrayList<>();

		genre = _genre;

		// With no asset manager the lists stay empty, so getQuestionCount returns 0.
		if(assetManager==null)
			return;

		// Any genre not matched below falls back to ippan.txt.
		String fileName = "ippan.txt";
		switch (genre) {
			case QuestionData.IPPAN:
				fileName = "ippan.txt";
				break;
			case QuestionData.SEKOU:
				fileName = "sekou.txt";
				break;
			case QuestionData.HOUKI:
				fileName = "houki.txt";
				break;
			case QuestionData.SENMON:
				fileName = "senmon.txt";
				break;
			case QuestionData.JICCHI:
				fileName = "jicchi.txt";
				break;
		}
		int line_cnt = 0;
		InputStream inputStream = assetManager.open(fileName);
		BufferedReader reader = null;

		try {
			reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (cutnum==0)
					questionText.add(line);
				else {
					if (fromNo - 1 <= line_cnt && line_cnt < fromNo + cutnum - 1) {
						questionText.add(line);
					}
				}
				line_cnt++;
			}
		} finally {
			if (reader != null)
				reader.close();
		}
    }

    public QuestionData(Cursor cursor, String genre)
    {
    	this.genre = genre;
    	questionText = new ArrayList<>();
		judgeText = new ArrayList<>();

		// The cursor's position is saved here and restored after the loop, so the caller's
		// position is unchanged. The do-while reads the first row unconditionally, so the cursor
		// must have at least one row.
		int curPointer = cursor.getPosition();

		cursor.moveToFirst();
		do
		{
			questionText.add(cursor.getString(cursor.getColumnIndex("data")));
			if(genre.equals("テスト"))
				judgeText.add(cursor.getString(cursor.getColumnIndex("judge")));
		} while (cursor.moveToNext());
		cursor.moveToPosition(curPointer);
    }

    public void setQuestionNum(int _questionNum)
    {
    	questionNum = _questionNum;
    }

    public void backQuestionNum()
    {
    	// setQuestion leaves questionNum one past the shown question. Stepping back 2 and calling
    	// setQuestion reloads the previous one: showing index 4 leaves 5, which becomes 3.
    	questionNum-=2;
    }

	/**
	 * Returns false when a question was loaded and true when none remain. In that case
	 * getQuestionLine is null and getQuestion is empty.
	 */
	public boolean setQuestion()
	{
		questionLine = null;
		question=new ArrayList<>();
		if (questionNum < questionText.size()) {
			questionLine = questionText.get(questionNum);
			if(judgeText.size()!=0)
				judge=judgeText.get(questionNum);

			// Each tab-separated field becomes one list element; String.split drops trailing empty
			// fields.
			for (int j = 0; j < questionLine.split("\t").length; j++) {
				question.add(questionLine.split("\t")[j]);
			}

			questionNum++;
			return false;
		} else {
			return true;
		}
	}

	public String getGenre()
	{
		return genre;
	}

	public int getQuestionCount()
	{
		return questionText.size();
	}

	public int getQuestionNum() {
		return questionNum;
	}

	public String getQuestionLine()
	{
		return questionLine;
	}

	public ArrayList<String> getQuestion()
	{
		return question;
	}

	public String getJudge()
	{
		return judge;
	}
}
