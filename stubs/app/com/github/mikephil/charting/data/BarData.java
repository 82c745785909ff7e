package com.github.mikephil.charting.data;

import java.util.ArrayList;

/**
 * Stand-in for the MPAndroidChart 1.x chart library (com.github.mikephil.charting), which no
 * registry serves: a plain replacement with only the members the report screens call.
 * A bar chart's data: one group of bars per x label, one bar per data set in each group.
 */
public class BarData extends ChartData<BarDataSet> {

	private float groupSpace = 80f;

	public BarData(ArrayList<String> xVals, ArrayList<BarDataSet> dataSets) {
		super(xVals, dataSets);
	}

	/** Space between groups, in percent of one bar's width. */
	public void setGroupSpace(float percent) {
		this.groupSpace = Math.max(0, percent);
	}

	public float getGroupSpace() {
		return groupSpace;
	}
}
