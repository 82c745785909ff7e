package com.github.mikephil.charting.data;

import java.util.ArrayList;

/**
 * Stand-in for the MPAndroidChart 1.x chart library (com.github.mikephil.charting), which no
 * registry serves: a plain replacement with only the members the report screens call.
 * The slices of a pie chart, one per entry.
 */
public class PieDataSet extends DataSet<Entry> {

	private float sliceSpace;

	public PieDataSet(ArrayList<Entry> yVals, String label) {
		super(yVals, label);
	}

	/** Degrees of gap left between neighbouring slices. */
	public void setSliceSpace(float degrees) {
		this.sliceSpace = Math.max(0, degrees);
	}

	public float getSliceSpace() {
		return sliceSpace;
	}
}
