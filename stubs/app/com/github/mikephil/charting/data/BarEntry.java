package com.github.mikephil.charting.data;

/**
 * Stand-in for the MPAndroidChart 1.x chart library (com.github.mikephil.charting), which no
 * registry serves: a plain replacement with only the members the report screens call.
 * One bar's value, at the x index (group) it belongs to.
 */
public class BarEntry extends Entry {

	public BarEntry(float val, int xIndex) {
		super(val, xIndex);
	}
}
