/*
 * Runs one of three database jobs on a background thread while a spinner dialog that cannot be
 * cancelled covers the screen. The constructor's db_frag and move_day pick the job. With db_frag
 * true, move_day 100 rewrites question text in place and any other value builds every table from
 * scratch. With db_frag false, the program table is rebuilt and the schedule is moved to day
 * move_day. Each job reads schedule.txt from assets, splits each line into groups of four
 * tab-separated fields and writes the questions QuestionData reads into DBAdapter, one transaction
 * per table. Results go to the "doboku2_doboku" preferences, and onPostExecute then closes the
 * dialog and shows an alert or restarts MainActivity.
 */
package jp.gr.java_conf.recorrect.doboku2_doboku_trial;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/************************************************************************************
* CreateDBクラス
* schedule.txtと問題データを読み込み、DBの作成・更新・日数移動をバックグラウンドで行う。
* 各テーブルへの書き込みはそれぞれ1つのトランザクションで行う。
************************************************************************************/
    public class CreateDB extends AsyncTask<String, Integer, String> {

        /**
         * Context for assets, strings, preferences, dialogs and every DBAdapter; it is held for
         * the whole task so onPostExecute can start MainActivity and finish this activity.
         */
        private Activity mActivity = null;
        /**
         * True selects createAllDB or updateAllDB; false selects moveProgram.
         */
        private boolean db_frag;
        private ProgressDialog progressDialog;
        /**
         * Zero-based day index, shown to the user as move_day + 1; when db_frag is true, 100
         * selects the update job and 0 makes onPostExecute show the font alert.
         */
        private int move_day;

        /**
         * Only stores the arguments; no work starts until the task is executed.
         */
        public CreateDB(Activity kCon, int move_day, boolean db_frag){
            super();
            mActivity = kCon;
            this.move_day = move_day;
            this.db_frag = db_frag;
        }

        /**
         * Runs on the UI thread before doInBackground and uses the same db_frag and move_day tests
         * so the message matches the job that will run.
         */
        @Override
        protected void onPreExecute() {

            String starting_message;

            if (db_frag) {
                if (move_day == 100) {
                    starting_message = mActivity.getString(R.string.progressdialog_message_update);
                }else{
                    starting_message = mActivity.getString(R.string.progressdialog_message);
                }
            }else{
                // The additions run left to right, so move_day + 1 is integer addition before the
                // text is joined; move_day 4 gives a message starting with 5.
                starting_message = move_day + 1 + "日目に移動しています。\nお使いの機種によっては時間がかかる場合があります。\nホームボタンや戻るボタンを押さないでください。";
            }

            progressDialog = new ProgressDialog(mActivity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle(mActivity.getString(R.string.progressdialog_title));        // プログレスダイアログのタイトルを設定
            progressDialog.setMessage(starting_message);     // プログレスダイアログのメッセージを設定
            // Back presses cannot close the dialog while tables are being written; only
            // onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();                // プログレスダイアログを表示
        }

        /**
         * The params are ignored and the result is always null; the work is chosen only by the
         * constructor's values.
         */
        @Override
        protected String doInBackground(String... params) {

            if (db_frag){
                if (move_day == 100){
                    updateAllDB(); //既存データの更新
                }else{
                    createAllDB(); //初回作成時の時間のかかるメソッド
                }
            } else {
                moveProgram();     //指定日へのプログラム移動
            }
            return null;
        }

        /**
         * Builds the program, genre, score and test tables in that order, then saves DayCount and
         * CreateDB together.
         */
        private void createAllDB(){
        //アプリの初回起動時に、設定値類や各種DBを作成して、保存するメソッド

            //アプリの環境設定値を保存する設定インスタンスの生成
            SharedPreferences startDateSettings = mActivity.getSharedPreferences("doboku2_doboku", Context.MODE_PRIVATE);

        //テキストファイル読み込み
            ArrayList<String> programList = new ArrayList<String>();    //スケジュールの各行（1行＝1日分）

            // An IOException while reading is only printed, so programList may be partial or empty
            // and the steps below still run; an empty list leaves the program table cleared and
            // stores DayCount 0.
            AssetManager assetManager = mActivity.getAssets();
            try {
                InputStream inputStream = assetManager.open("schedule.txt");
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    String str;
                    while ((str = reader.readLine()) != null) {
                        programList.add(str);
                    }
                } finally {
                    if (reader != null) reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            DBAdapter dbAdapter = new DBAdapter(mActivity,"program");
            dbAdapter.open();
            // deleteTable and all inserts share this transaction, and successfulTransaction is
            // reached only if no IOException escapes; endTransaction in finally runs either way.
            dbAdapter.beginTransaction(); //↓やりたい処理
            try {
                dbAdapter.deleteTable();

                String[][] dieries;
                for (int k = 0; k < programList.size(); k++) {
            //タブ区切りの行を、先頭列を除いて4列ずつの組に分ける。
                    int i, j, l, d = 0;

                    // Example: "x\tA\t1\t10\t0\tB\t11\t5\t1" splits into 9 fields, and (9 - 1) / 4
                    // = 2 groups of 4 columns. Leftover fields that do not fill a group are
                    // dropped, and a blank line gives 0 groups.
                    dieries = new String[(programList.get(k).split("\t").length-1) / 4][5 - 1];

                    for (i = 0; i < dieries.length; i++) {
                        for (j = 0; j < 5 - 1; j++) {
                            // d counts the fields copied so far, so d + 1 skips the first column;
                            // group i receives fields 1 + 4i through 4 + 4i. The line is split
                            // again on every access.
                            dieries[i][j] = programList.get(k).split("\t")[d + 1];
                            d++;
                        }
                    }

                //各組は、ジャンル名、開始位置、範囲、プログラムに保存する数値の順
                    for (l = 0; l < dieries.length; l++) {

                        // A group's columns are genre, start, range and the number stored with
                        // each row. Columns 1 to 3 must parse as integers, because a
                        // NumberFormatException is not caught here.
                        QuestionData multiQuestion = new QuestionData(mActivity.getAssets(), dieries[l][0],Integer.parseInt(dieries[l][1]), Integer.parseInt(dieries[l][2]));

                        // The loop stores one row each time setQuestion returns false and stops
                        // when it returns true.
                        while (!multiQuestion.setQuestion()){ //問題を1問ずつ読み込んで保存する
                            // Each row carries the day index k, the group index l, the group's
                            // fourth column, and the genre and question line.
                            dbAdapter.saveAllProgramQuestion(k,l,Integer.parseInt(dieries[l][3]), multiQuestion.getGenre(), multiQuestion.getQuestionLine());
                        }

                    }
                }

                dbAdapter.successfulTransaction();

            } catch(IOException e) {
                 e.printStackTrace();
            }finally {
                dbAdapter.endTransaction();
            }
            dbAdapter.close();

            //日数をSharedPreferencesに保存しておく。
            SharedPreferences.Editor editor = startDateSettings.edit();
            // DayCount is the line count of schedule.txt, so a blank line counts as a day with no
            // rows. The editor is applied only at the end, so DayCount and CreateDB are saved
            // together.
            editor.putInt("DayCount",programList.size()); //programListには、毎日のプログラムリストが入っているので、Listのサイズ＝日数である。

            //代表ジャンルデータを元に、ジャンル名を取得して、順番に処理。
            DBAdapter dbAdGenre = new DBAdapter(mActivity,"genre");
            dbAdGenre.open();
            dbAdGenre.beginTransaction(); //↓やりたい処理
            try {
                 dbAdGenre.deleteTable();

                 // Range 0,0 loads each genre in MainActivity.allGenre without a range limit, so
                 // the genre table holds every question of every listed genre.
                 for (int m = 0;m < MainActivity.allGenre.length;m++){
                    QuestionData multiGenreQuestion = new QuestionData(mActivity.getAssets(),MainActivity.allGenre[m], 0,0);

                    while (!multiGenreQuestion.setQuestion()){
                         dbAdGenre.saveAllGenreQuestion(0, multiGenreQuestion.getGenre(), multiGenreQuestion.getQuestionLine());
                    }

                 }

                 dbAdGenre.successfulTransaction();

             } catch(IOException e) {
                 e.printStackTrace();
            }finally {
                 dbAdGenre.endTransaction();
            }
            dbAdGenre.close();

            //得点テーブルに学科と実地の行を作成する。
            dbAdGenre = new DBAdapter(mActivity, "score");
            dbAdGenre.open();
            // These two rows are added without deleting existing score rows and outside any
            // transaction.
            dbAdGenre.createScore("学科");
            dbAdGenre.createScore("実地");
            dbAdGenre.close();

            //全てのジャンルのテストの作成
            dbAdGenre = new DBAdapter(mActivity,"test");
            dbAdGenre.open();
            dbAdGenre.beginTransaction(); //↓やりたい処理
            try {
                 dbAdGenre.deleteTable();

                for (int m = 0;m < MainActivity.allGenre.length;m++){
                    if (MainActivity.allGenre[m].equals("実地")){ //もし、実地だったら・・・
                        // 実地 gets one block per entry in jicchiYear: year ke covers 10 questions
                        // from 1 + 10 * ke, so ke 2 covers questions 21 to 30.
                        for (int ke = 0;ke < MainActivity.jicchiYear.length;ke++){ //実地テストの年数分
                            QuestionData multiGenreQuestion = new QuestionData(mActivity.getAssets(),MainActivity.allGenre[m],1 + 10 * ke ,10); //実地は年ごとに10問ずつの範囲を指定する。

                            while (!multiGenreQuestion.setQuestion()){
                                // The test index is m + ke, so each 実地 year shifts the index by
                                // its position in jicchiYear.
                                dbAdGenre.saveAllTest(0, m + ke, 0, multiGenreQuestion.getGenre(), multiGenreQuestion.getQuestionLine());
                            }
                        }
                    }else{ //学科は範囲指定なし（0,0）でテストを生成します。
                        QuestionData multiGenreQuestion = new QuestionData(mActivity.getAssets(),MainActivity.allGenre[m],0,0);

                        while (!multiGenreQuestion.setQuestion()){
                            dbAdGenre.saveAllTest(0, m, 0, multiGenreQuestion.getGenre(), multiGenreQuestion.getQuestionLine());
                        }
                    }
                }

                dbAdGenre.successfulTransaction();
            } catch(IOException e) {
                 e.printStackTrace();
            }finally {
                 dbAdGenre.endTransaction();
            }
            dbAdGenre.close();

            //DB作成済みをtrueにして、日数とあわせて保存する。
            editor.putBoolean("CreateDB",true);
            // apply writes the preferences asynchronously, after all four tables are done.
            editor.apply();
        } //テーブルなどの作成修了

        /**
         * Rewrites question text without deleting rows. In each table, updateID starts at 1 and
         * rises by one per question read, so row n gets the nth question in the same reading order
         * the tables were filled; rows are matched only by this count.
         */
        private void updateAllDB(){
            //既存の各テーブルの問題文を、IDの順に更新する

            ArrayList<String> programList = new ArrayList<String>();    //スケジュールの各行（1行＝1日分）

            AssetManager assetManager = mActivity.getAssets();
            try {
                InputStream inputStream = assetManager.open("schedule.txt");
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    String str;
                    while ((str = reader.readLine()) != null) {
                        programList.add(str);
                    }
                } finally {
                    if (reader != null) reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            DBAdapter dbAdapter = new DBAdapter(mActivity,"program");
            dbAdapter.open();
            dbAdapter.beginTransaction(); //↓やりたい処理
            try {
                int updateID = 1;

                String[][] dieries;
                for (int k = 0; k < programList.size(); k++) {
                    //タブ区切りの行を、先頭列を除いて4列ずつの組に分ける。
                    int i, j, l, d = 0;

                    // The same grouping as in createAllDB, so questions are read in the same
                    // order.
                    dieries = new String[(programList.get(k).split("\t").length-1) / 4][5 - 1];

                    for (i = 0; i < dieries.length; i++) {
                        for (j = 0; j < 5 - 1; j++) {
                            dieries[i][j] = programList.get(k).split("\t")[d + 1];
                            d++;
                        }
                    }

                    for (l = 0; l < dieries.length; l++) {

                        QuestionData multiQuestion = new QuestionData(mActivity.getAssets(), dieries[l][0],Integer.parseInt(dieries[l][1]), Integer.parseInt(dieries[l][2]));

                        while (!multiQuestion.setQuestion()){ //問題を1問ずつ読み込んで更新する
                            dbAdapter.updateAllData(updateID, multiQuestion.getQuestionLine());
                            updateID++;
                        }
                    }
                }

                dbAdapter.successfulTransaction();

            } catch(IOException e) {
                e.printStackTrace();
            }finally {
                dbAdapter.endTransaction();
            }
            dbAdapter.close();

            //代表ジャンルデータを元に、ジャンル名を取得して、順番に処理。
            DBAdapter dbAdGenre = new DBAdapter(mActivity,"genre");
            dbAdGenre.open();
            dbAdGenre.beginTransaction(); //↓やりたい処理
            try {
                int updateID = 1;
                for (int m = 0;m < MainActivity.allGenre.length;m++){
                    QuestionData multiGenreQuestion = new QuestionData(mActivity.getAssets(),MainActivity.allGenre[m], 0,0);

                    while (!multiGenreQuestion.setQuestion()){
                        dbAdGenre.updateAllData(updateID, multiGenreQuestion.getQuestionLine());
                        updateID++;
                    }
                }
                dbAdGenre.successfulTransaction();
            } catch(IOException e) {
                e.printStackTrace();
            }finally {
                dbAdGenre.endTransaction();
            }
            dbAdGenre.close();

            // Every genre, 実地 included, is read here with range 0,0, not per year as in
            // createAllDB, and the ID sequence follows this reading order.
            dbAdapter = new DBAdapter(mActivity,"test");
            dbAdapter.open();
            dbAdapter.beginTransaction(); //↓やりたい処理
            try {
                int updateID = 1;
                for (int m = 0;m < MainActivity.allGenre.length;m++){
                    QuestionData multiGenreQuestion = new QuestionData(mActivity.getAssets(),MainActivity.allGenre[m], 0,0);

                    while (!multiGenreQuestion.setQuestion()){
                        dbAdapter.updateAllData(updateID, multiGenreQuestion.getQuestionLine());
                        updateID++;
                    }
                }
                dbAdapter.successfulTransaction();
            } catch(IOException e) {
                e.printStackTrace();
            }finally {
                dbAdapter.endTransaction();
            }
            dbAdapter.close();
        }

        /**
         * Rebuilds the program table from schedule.txt as createAllDB does, then moves the round
         * marker from day 0 to move_day and saves the new position.
         */
        private void moveProgram(){
            //プログラムテーブルを作り直し、指定された日へ移動する

            DBAdapter dbAdapter = new DBAdapter(mActivity,"program");
            dbAdapter.open();

            //テキストファイル読み込み
            ArrayList<String> programList = new ArrayList<String>();    //スケジュールの各行（1行＝1日分）

            AssetManager assetManager = mActivity.getAssets();
            try {
                InputStream inputStream = assetManager.open("schedule.txt");
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    String str;
                    while ((str = reader.readLine()) != null) {
                        programList.add(str);
                    }
                } finally {
                    if (reader != null) reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The adapter stays open across the file read and stays open after the transaction so
            // the marker can be moved before close.
            dbAdapter.beginTransaction(); //↓やりたい処理
            try {
                dbAdapter.deleteTable();

                String[][] dieries;
                for (int k = 0; k < programList.size(); k++) {
                    //タブ区切りの行を、先頭列を除いて4列ずつの組に分ける。
                    int i, j, l, d = 0;

                    dieries = new String[(programList.get(k).split("\t").length-1) / 4][5 - 1];

                    for (i = 0; i < dieries.length; i++) {
                        for (j = 0; j < 5 - 1; j++) {
                            dieries[i][j] = programList.get(k).split("\t")[d + 1];
                            d++;
                        }
                    }
                    //組ごとに問題を読み込んで保存する
                    for (l = 0; l < dieries.length; l++) {

                        QuestionData multiQuestion = new QuestionData(mActivity.getAssets(), dieries[l][0],Integer.parseInt(dieries[l][1]), Integer.parseInt(dieries[l][2]));

                        while (!multiQuestion.setQuestion()){ //問題を1問ずつ読み込んで保存する
                            dbAdapter.saveAllProgramQuestion(k,l,Integer.parseInt(dieries[l][3]), multiQuestion.getGenre(), multiQuestion.getQuestionLine());
                        }

                    }
                }

                dbAdapter.successfulTransaction();

            } catch(IOException e) {
                e.printStackTrace();
            }finally {
                dbAdapter.endTransaction();
            }

            //日数を保存する。
            SharedPreferences.Editor editor3 = mActivity.getSharedPreferences("doboku2_doboku",Context.MODE_PRIVATE).edit();
            editor3.putInt("DayCount",programList.size());
            editor3.apply();

            //1日目の先頭の設定を解除してから、移動先の日の先頭を設定する
            String remember_order = dbAdapter.getProgramGenre("0","0");
            dbAdapter.unsetProgramRound("0","0", remember_order);
            String last_order = dbAdapter.getProgramGenre(Integer.toString(move_day),"0");
            dbAdapter.setProgramRound(Integer.toString(move_day), "0", last_order);

            dbAdapter.close();

            //移動先の日数と、その日の先頭の順番をpreferenceに書き込む。
            SharedPreferences.Editor editor2 = mActivity.getSharedPreferences("doboku2_doboku",Context.MODE_PRIVATE).edit();
            // Days holds the zero-based index, and ProgramOrderNum is reset to 0 so the moved day
            // starts at its first group.
            editor2.putInt("Days",move_day);
            editor2.putInt("ProgramOrderNum",0);
            editor2.apply();
        }

        /**
         * Runs on the UI thread after doInBackground returns; the dialog is dismissed first in
         * every case.
         */
        @Override
        protected void onPostExecute(String result) {
            //result パラメーターは doInBackground の戻り値
            progressDialog.dismiss();

            if (db_frag){
                 // Only the creation job with move_day 0 shows the font alert; the update job
                 // (100) and creation with other values show nothing.
                 if (move_day == 0){
                     new AlertDialog.Builder(mActivity)
                             .setTitle(R.string.alert_font_title)
                             .setMessage(R.string.alert_font_message)
                             .setPositiveButton(R.string.alert_font_btn, null)
                             .show();
                 }
            } else {
                // MainActivity is started again and the current activity is finished, so the main
                // screen is rebuilt after the move.
                Intent intent = new Intent(mActivity, MainActivity.class); //メイン画面を開き直す
                mActivity.startActivity(intent);
                mActivity.finish();

                //最後にテキストを表示したいので、toastをする。
                Toast toast = Toast.makeText(mActivity, "「" + (move_day + 1) + "日目」に移動しました。", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }
