package com.github.mikephil.charting.data;

import java.util.ArrayList;

/**
 * Stand-in for the MPAndroidChart 1.x chart library (com.github.mikephil.charting), which no
 * registry serves: a plain replacement with only the members the report screens call.
 * One series of bars; in a group of several series each takes its place in every x group.
 */
public class BarDataSet extends DataSet<BarEntry> {

	public BarDataSet(ArrayList<BarEntry> yVals, String label) {
		super(yVals, label);
	}
}
