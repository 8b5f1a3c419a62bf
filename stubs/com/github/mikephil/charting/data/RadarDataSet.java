// Stand-in for the chart library (com.github.mikephil.charting, old 2.x API), which no registry
// here serves: only the members that the app calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/**
 * One polygon of a radar chart: its entries, its name in the legend and how it is drawn.
 */
public class RadarDataSet {

	public final List<Entry> entries;
	public final String label;
	public int color = Color.BLACK;
	public boolean drawFilled = false;
	public boolean drawValues = true;

	public RadarDataSet(List<Entry> entries, String label) {
		this.entries = entries;
		this.label = label;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setDrawFilled(boolean drawFilled) {
		this.drawFilled = drawFilled;
	}

	public void setDrawValues(boolean drawValues) {
		this.drawValues = drawValues;
	}
}
