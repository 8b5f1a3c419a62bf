// Stand-in for the chart library (com.github.mikephil.charting, old 2.x API), which no registry
// here serves: only the members that the app calls.
package com.github.mikephil.charting.charts;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;

/**
 * Draws a web with one spoke per label and the label's text, and each data set as a polygon in
 * its colour, filled where asked, its values scaled between the y axis' min and max. It neither
 * rotates nor highlights on touch.
 */
public class RadarChart extends View {

	private static final int WEB_RINGS = 5;

	private final YAxis yAxis = new YAxis();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RadarData data;
	private int skipWebLineCount = 0;
	private String description = "";
	// The share of each value drawn, from 0 to 1 while an animation runs.
	private float phase = 1f;

	public RadarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(12 * getResources().getDisplayMetrics().density);
	}

	public void setData(RadarData data) {
		this.data = data;
		invalidate();
	}

	public YAxis getYAxis() {
		return yAxis;
	}

	public void setRotationEnabled(boolean enabled) {
	}

	public void setHighlightEnabled(boolean enabled) {
	}

	public void setSkipWebLineCount(int count) {
		skipWebLineCount = count;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Grows the data sets from the centre; only EaseInOutQuad exists here.
	 */
	public void animateXY(int durationX, int durationY, Easing.EasingOption easingX, Easing.EasingOption easingY) {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(Math.max(durationX, durationY));
		animator.setInterpolator(new TimeInterpolator() {
			@Override
			public float getInterpolation(float t) {
				return t < 0.5f ? 2 * t * t : 1 - 2 * (1 - t) * (1 - t);
			}
		});
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				phase = (float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (data == null || data.labels.isEmpty()) {
			return;
		}
		float lineHeight = paint.getTextSize() * 1.5f;
		float cx = getWidth() / 2f;
		float cy = (getHeight() - lineHeight * data.dataSets.size()) / 2f;
		float radius = Math.min(cx, cy) * 0.7f;
		int count = data.labels.size();

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(Color.GRAY);
		for (int ring = 1; ring <= WEB_RINGS; ring++) {
			canvas.drawPath(polygon(cx, cy, radius * ring / WEB_RINGS, null), paint);
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < count; i++) {
			if (i % (skipWebLineCount + 1) == 0) {
				canvas.drawLine(cx, cy, x(cx, radius, i), y(cy, radius, i), paint);
			}
			paint.setColor(Color.BLACK);
			// a label stays inside the view, however near its spoke ends to the edge
			String label = data.labels.get(i);
			float half = paint.measureText(label) / 2;
			float labelX = Math.max(half, Math.min(getWidth() - half, x(cx, radius * 1.2f, i)));
			canvas.drawText(label, labelX, y(cy, radius * 1.2f, i), paint);
			paint.setColor(Color.GRAY);
		}

		float legendY = getHeight() - lineHeight * data.dataSets.size();
		for (RadarDataSet set : data.dataSets) {
			Path path = polygon(cx, cy, radius * phase, set);
			paint.setColor(set.color);
			if (set.drawFilled) {
				paint.setAlpha(80);
				canvas.drawPath(path, paint);
				paint.setAlpha(255);
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(3);
			canvas.drawPath(path, paint);
			paint.setStyle(Paint.Style.FILL);
			if (set.drawValues) {
				for (Entry entry : set.entries) {
					float r = radius * phase * scaled(entry.value);
					canvas.drawText(String.valueOf(entry.value), x(cx, r, entry.index), y(cy, r, entry.index), paint);
				}
			}
			paint.setTextAlign(Paint.Align.LEFT);
			legendY += lineHeight;
			canvas.drawText(set.label, 0, legendY, paint);
			paint.setTextAlign(Paint.Align.CENTER);
		}
		if (!description.isEmpty()) {
			paint.setColor(Color.BLACK);
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(description, getWidth(), getHeight(), paint);
		}
	}

	// The polygon through every label's spoke: a web ring when set is null, else the set's values.
	private Path polygon(float cx, float cy, float radius, RadarDataSet set) {
		Path path = new Path();
		int count = set == null ? data.labels.size() : set.entries.size();
		for (int i = 0; i < count; i++) {
			int index = set == null ? i : set.entries.get(i).index;
			float r = set == null ? radius : radius * scaled(set.entries.get(i).value);
			if (i == 0) {
				path.moveTo(x(cx, r, index), y(cy, r, index));
			} else {
				path.lineTo(x(cx, r, index), y(cy, r, index));
			}
		}
		path.close();
		return path;
	}

	private float scaled(float value) {
		float share = (value - yAxis.min) / (yAxis.max - yAxis.min);
		return Math.max(0f, Math.min(1f, share));
	}

	private double angle(int index) {
		return 2 * Math.PI * index / data.labels.size() - Math.PI / 2;
	}

	private float x(float cx, float r, int index) {
		return (float) (cx + r * Math.cos(angle(index)));
	}

	private float y(float cy, float r, int index) {
		return (float) (cy + r * Math.sin(angle(index)));
	}
}
