package com.github.mikephil.charting.utils;

/**
 * Stand-in for the MPAndroidChart 1.x chart library (com.github.mikephil.charting), which no
 * registry serves: a plain replacement with only the members the report screens call.
 * Where a chart draws its legend (a coloured square and a label per slice or data set) and
 * how big the squares are, in dp.
 */
public class Legend {

	public enum LegendPosition {
		RIGHT_OF_CHART, BELOW_CHART_LEFT
	}

	private LegendPosition position;
	private float formSize = 8f;

	public Legend(LegendPosition position) {
		this.position = position;
	}

	public void setPosition(LegendPosition position) {
		this.position = position;
	}

	public LegendPosition getPosition() {
		return position;
	}

	public void setFormSize(float formSize) {
		this.formSize = formSize;
	}

	public float getFormSize() {
		return formSize;
	}
}
