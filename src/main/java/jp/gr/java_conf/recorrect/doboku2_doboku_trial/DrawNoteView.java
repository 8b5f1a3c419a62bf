/*
 * Lets the user draw freehand notes: each touch event adds its point to a list, and onDraw replays
 * the list as white line segments over a background colour. A point with x of -1 splits the list
 * into separate strokes, so lifting the finger breaks the line. clearDraw empties the list, and
 * onMeasure sizes the view from the screen size given to the constructor.
 */
package jp.gr.java_conf.recorrect.doboku2_doboku_trial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class DrawNoteView extends View {
	private double width, height;
	private ArrayList<Point> draw_list = new ArrayList<Point>();
	private Context context;

	public DrawNoteView(Context context, double screenWidth, double screenHeight) {
		super(context);
		this.context = context;
		this.width = screenWidth;
		this.height = screenHeight;

		setFocusable(true);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// 背景色
		canvas.drawColor(ContextCompat.getColor(context, R.color.transmissionblack));

		// ペイントインスタンス生成
		Paint p = new Paint();

		// 色を設定
		p.setColor(Color.WHITE);
		p.setStyle(Style.FILL);
		// 線の幅を設定
		p.setStrokeWidth(6);

		// タッチした軌跡を線で描く（x が -1 の点で線を区切る）
		Point pp = new Point(-1, -1);
		// pp starts as a separator, so the first point of each stroke is drawn as a zero-length
		// line; for points (10,10), (20,20), separator, (5,5) it draws (10,10)-(10,10),
		// (10,10)-(20,20), then (5,5)-(5,5).
		for (int i = 0; i < draw_list.size(); i++) {
			Point point = draw_list.get(i);
			if (point.x >= 0) {
				if (pp.x == -1)
					pp = point;
				canvas.drawLine(pp.x, pp.y, point.x, point.y, p);
			}
			pp = point;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x, y;

		x = (int) event.getX();
		y = (int) event.getY();

		Point pos = new Point(x, y);
		draw_list.add(pos);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			// This sentinel marks the end of the stroke when the finger lifts or the touch is
			// cancelled.
			draw_list.add(new Point(-1, -1));
		}
		invalidate();

		return true;
	}

	public void clearDraw() {
		draw_list = new ArrayList<Point>();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Ignores the measure specs: the width is the screen width given, and the height is 48.5%
		// of the screen height, so 1000 gives 485.
		setMeasuredDimension((int) width, (int) (height * 0.485));
	}
}
