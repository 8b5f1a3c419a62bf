// Stand-in for the chart library (com.github.mikephil.charting, old 2.x API), which no registry
// here serves: only the members that the app calls.
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * What a radar chart shows: one spoke per label, and the data sets drawn over them.
 */
public class RadarData {

	public final List<String> labels;
	public final List<RadarDataSet> dataSets;

	public RadarData(List<String> labels, List<RadarDataSet> dataSets) {
		this.labels = labels;
		this.dataSets = dataSets;
	}
}
