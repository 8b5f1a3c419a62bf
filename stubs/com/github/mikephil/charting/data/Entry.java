// Stand-in for the chart library (com.github.mikephil.charting, old 2.x API), which no registry
// here serves: only the members that the app calls.
package com.github.mikephil.charting.data;

/**
 * One value of a data set, at the label of the given index.
 */
public class Entry {

	public final float value;
	public final int index;

	public Entry(float value, int index) {
		this.value = value;
		this.index = index;
	}
}
