/*
 * Draws only the first data set as a pie in one pass: slices start at the top and run clockwise by
 * each entry's share of the sum, then the hole, centre text and legend follow.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.Legend;

import java.util.ArrayList;

/**
 * Stand-in for the MPAndroidChart 1.x chart library (com.github.mikephil.charting), which no
 * registry serves: a plain replacement with only the members the report screens call.
 * A pie chart: one slice per entry of the data set, sized by its share of the sum, in the data
 * set's colours, named by the x labels in order; an optional hole with centre text.
 */
public class PieChart extends Chart<PieData> {

	private boolean drawXValues = true;
	private boolean drawHole = true;
	private boolean drawCenterText = true;
	private boolean usePercentValues;
	private int holeColor = Color.WHITE;
	private float holeRadius = 50f;
	private String centerText = "";
	private float centerTextSize = 12f;

	public PieChart(Context context) {
		this(context, null);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs, Legend.LegendPosition.BELOW_CHART_LEFT);
	}

	public void setDrawXValues(boolean enabled) {
		this.drawXValues = enabled;
	}

	public void setDrawHoleEnabled(boolean enabled) {
		this.drawHole = enabled;
	}

	public void setDrawCenterText(boolean enabled) {
		this.drawCenterText = enabled;
	}

	public void setUsePercentValues(boolean enabled) {
		this.usePercentValues = enabled;
	}

	/**
	 * Ignores its argument. In MPAndroidChart this setting decides whether the pie can be turned
	 * by dragging it.
	 */
	public void setRotationEnabled(boolean enabled) {
	}

	public void setHoleColor(int color) {
		this.holeColor = color;
	}

	/** Radius of the hole, in percent of the pie's radius. */
	public void setHoleRadius(float percent) {
		this.holeRadius = percent;
	}

	public void setCenterText(String text) {
		this.centerText = text == null ? "" : text;
	}

	public void setCenterTextSize(float size) {
		this.centerTextSize = size;
	}

	@Override
	protected void drawChart(Canvas canvas) {
		PieDataSet set = mData.getDataSets().get(0);
		ArrayList<Entry> entries = set.getYVals();
		ArrayList<String> labels = mData.getXVals();
		float sum = set.getYValueSum();
		boolean legendRight = drawLegend && legend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART;
		float legendHeight = drawLegend && !legendRight ? dp(20) : 0;
		float width = legendRight ? getWidth() * 0.65f : getWidth();
		float radius = Math.min(width, getHeight() - legendHeight) / 2f - dp(6);
		if (radius <= 0 || sum <= 0) {
			return;
		}
		float cx = width / 2f, cy = (getHeight() - legendHeight) / 2f;
		RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
		float angle = -90f;
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < entries.size(); i++) {
			float sweep = 360f * entries.get(i).getVal() / sum;
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(set.getColor(i));
			canvas.drawArc(oval, angle + set.getSliceSpace() / 2, Math.max(0, sweep - set.getSliceSpace()), true, paint);
			double mid = Math.toRadians(angle + sweep / 2);
			float tx = cx + (float) Math.cos(mid) * radius * 0.75f, ty = cy + (float) Math.sin(mid) * radius * 0.75f;
			paint.setColor(valueTextColor);
			paint.setTextSize(dp(valueTextSize));
			if (drawYValues) {
				float value = entries.get(i).getVal();
				canvas.drawText(usePercentValues ? String.format("%.1f %%", value / sum * 100) : String.valueOf(value), tx, ty, paint);
			}
			if (drawXValues && i < labels.size()) {
				canvas.drawText(labels.get(i), tx, ty + dp(valueTextSize) + dp(2), paint);
			}
			angle += sweep;
		}
		if (drawHole) {
			paint.setColor(holeColor);
			canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
		}
		if (drawCenterText && centerText.length() > 0) {
			paint.setColor(Color.BLACK);
			paint.setTextSize(dp(centerTextSize));
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(centerText, cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
		}
		if (drawLegend) {
			float x = legendRight ? width : dp(4);
			float y = legendRight ? dp(16) : getHeight() - dp(6);
			for (int i = 0; i < entries.size() && i < labels.size(); i++) {
				float w = drawLegendEntry(canvas, x, y, set.getColor(i), labels.get(i));
				if (legendRight) {
					y += dp(legend.getFormSize()) + dp(6);
				} else {
					x += w;
				}
			}
		}
	}
}
