package jp.gr.java_conf.recorrect.doboku2_doboku_trial;

import android.app.Activity;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Measures the screen: every screen sizes its text from the diagonal in inches.
 */
public class DisplaySizeCheck {

	// 画面の大きさ（ピクセル）を取り出すメソッド
	public static Point getDisplayPixel(Activity activity) {
		Point point = new Point();
		activity.getWindowManager().getDefaultDisplay().getRealSize(point);
		return point;
	}

	// 画面の対角線の長さ（インチ）を取り出すメソッド
	public static double getDisplayInch(Activity activity) {
		Point point = getDisplayPixel(activity);
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		return Math.hypot(point.x / metrics.xdpi, point.y / metrics.ydpi);
	}
}
