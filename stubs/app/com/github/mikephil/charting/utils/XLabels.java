package com.github.mikephil.charting.utils;

/**
 * Stand-in for the MPAndroidChart 1.x chart library (com.github.mikephil.charting), which no
 * registry serves: a plain replacement with only the members the report screens call.
 * How a bar chart draws its x labels: above or below the bars, centred under their group or
 * at its start, their size in dp, and how many groups' labels are skipped between two drawn.
 */
public class XLabels {

	public enum XLabelPosition {
		TOP, BOTTOM
	}

	private XLabelPosition position = XLabelPosition.TOP;
	private boolean centerXLabelText;
	private float textSize = 10f;
	private int spaceBetweenLabels;

	public void setPosition(XLabelPosition position) {
		this.position = position;
	}

	public XLabelPosition getPosition() {
		return position;
	}

	public void setCenterXLabelText(boolean center) {
		this.centerXLabelText = center;
	}

	public boolean isCenterXLabelText() {
		return centerXLabelText;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setSpaceBetweenLabels(int spaceBetweenLabels) {
		this.spaceBetweenLabels = Math.max(0, spaceBetweenLabels);
	}

	public int getSpaceBetweenLabels() {
		return spaceBetweenLabels;
	}
}
