package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;

/**
 * Stand-in for the MPAndroidChart 1.x chart library (com.github.mikephil.charting), which no
 * registry serves: a plain replacement with only the members the report screens call.
 * A labelled list of entries and the colours they are drawn in (used in turn).
 */
public abstract class DataSet<T extends Entry> {

	private final ArrayList<T> yVals;
	private final String label;
	private ArrayList<Integer> colors = new ArrayList<Integer>();

	public DataSet(ArrayList<T> yVals, String label) {
		this.yVals = yVals == null ? new ArrayList<T>() : yVals;
		this.label = label;
		colors.add(Color.rgb(140, 234, 255));
	}

	public ArrayList<T> getYVals() {
		return yVals;
	}

	public String getLabel() {
		return label;
	}

	public void setColor(int color) {
		colors = new ArrayList<Integer>();
		colors.add(color);
	}

	public void setColors(ArrayList<Integer> colors) {
		if (colors != null && !colors.isEmpty()) {
			this.colors = colors;
		}
	}

	public int getColor(int index) {
		return colors.get(index % colors.size());
	}

	public float getYValueSum() {
		float sum = 0;
		for (T e : yVals) {
			sum += e.getVal();
		}
		return sum;
	}
}
