package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.utils.Legend;

/**
 * Stand-in for the MPAndroidChart 1.x chart library (com.github.mikephil.charting), which no
 * registry serves: a plain replacement with only the members the report screens call.
 * A chart view that keeps the data it is given and draws it plainly: no animation, grid,
 * shadow, zoom, drag or rotation; the calls for those are accepted and change nothing. Sizes
 * are in dp.
 */
public abstract class Chart<T extends ChartData<?>> extends View {

	protected T mData;
	protected String description = "";
	protected String noDataText = "";
	protected boolean drawYValues = true;
	protected boolean drawLegend = true;
	protected float valueTextSize = 9f;
	protected int valueTextColor = Color.BLACK;
	protected final Legend legend;
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Chart(Context context, AttributeSet attrs, Legend.LegendPosition legendPosition) {
		super(context, attrs);
		legend = new Legend(legendPosition);
	}

	public void setData(T data) {
		mData = data;
		invalidate();
	}

	public void clear() {
		mData = null;
		invalidate();
	}

	public void setDescription(String description) {
		this.description = description == null ? "" : description;
	}

	public void setNoDataText(String text) {
		this.noDataText = text == null ? "" : text;
	}

	public void setDrawYValues(boolean enabled) {
		this.drawYValues = enabled;
	}

	public void setDrawLegend(boolean enabled) {
		this.drawLegend = enabled;
	}

	public void setValueTextSize(float size) {
		this.valueTextSize = size;
	}

	public void setValueTextColor(int color) {
		this.valueTextColor = color;
	}

	public void setTouchEnabled(boolean enabled) {
	}

	public Legend getLegend() {
		return legend;
	}

	public void animateXY(int durationX, int durationY) {
		invalidate();
	}

	public void animateY(int durationY) {
		invalidate();
	}

	protected float dp(float value) {
		return value * getResources().getDisplayMetrics().density;
	}

	protected boolean hasData() {
		return mData != null && !mData.getDataSets().isEmpty();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!hasData()) {
			paint.setColor(Color.GRAY);
			paint.setTextSize(dp(12));
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
			return;
		}
		drawChart(canvas);
		if (description.length() > 0) {
			paint.setColor(Color.BLACK);
			paint.setTextSize(dp(9));
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(description, getWidth() - dp(4), getHeight() - dp(4), paint);
		}
	}

	protected abstract void drawChart(Canvas canvas);

	/** A legend entry at (x, y): a square in the colour, then the label. Returns its width. */
	protected float drawLegendEntry(Canvas canvas, float x, float y, int color, String label) {
		float form = dp(legend.getFormSize());
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		canvas.drawRect(x, y - form, x + form, y, paint);
		paint.setColor(Color.BLACK);
		paint.setTextSize(dp(9));
		paint.setTextAlign(Paint.Align.LEFT);
		String text = label == null ? "" : label;
		canvas.drawText(text, x + form + dp(3), y, paint);
		return form + dp(3) + paint.measureText(text) + dp(8);
	}
}
