// Stand-in for the chart library (com.github.mikephil.charting, old 2.x API), which no registry
// here serves: only the members that the app calls.
package com.github.mikephil.charting.animation;

public class Easing {

	public enum EasingOption {
		EaseInOutQuad
	}
}
