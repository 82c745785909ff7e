package com.github.mikephil.charting.data;

import java.util.ArrayList;

/**
 * Stand-in for the MPAndroidChart 1.x chart library (com.github.mikephil.charting), which no
 * registry serves: a plain replacement with only the members the report screens call.
 * The x labels of a chart and its data sets.
 */
public abstract class ChartData<D extends DataSet<?>> {

	private final ArrayList<String> xVals;
	private final ArrayList<D> dataSets;

	protected ChartData(ArrayList<String> xVals, ArrayList<D> dataSets) {
		this.xVals = xVals == null ? new ArrayList<String>() : xVals;
		this.dataSets = dataSets == null ? new ArrayList<D>() : dataSets;
	}

	public ArrayList<String> getXVals() {
		return xVals;
	}

	public ArrayList<D> getDataSets() {
		return dataSets;
	}
}
