// Stand-in for the chart library (com.github.mikephil.charting, old 2.x API), which no registry
// here serves: only the members that the app calls.
package com.github.mikephil.charting.components;

/**
 * The value axis of a radar chart: the centre stands for min, the outer ring for max.
 */
public class YAxis {

	public float min = 0f;
	public float max = 100f;

	public void setAxisMaxValue(float max) {
		this.max = max;
	}

	public void setAxisMinValue(float min) {
		this.min = min;
	}
}
