/*
 * Draws the bars straight onto the canvas in one pass, scaled so that the range from the lowest
 * value (never above 0) to the highest fills the height. Unlike MPAndroidChart, it draws no y-axis
 * labels.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.XLabels;

import java.util.ArrayList;

/**
 * Stand-in for the MPAndroidChart 1.x chart library (com.github.mikephil.charting), which no
 * registry serves: a plain replacement with only the members the report screens call.
 * A bar chart: one group per x label, one bar per data set in each group, heights from 0 to the
 * largest value, values above the bars, x labels above or below, the legend below.
 */
public class BarChart extends Chart<BarData> {

	private final XLabels xLabels = new XLabels();

	public BarChart(Context context) {
		this(context, null);
	}

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs, Legend.LegendPosition.BELOW_CHART_LEFT);
	}

	public XLabels getXLabels() {
		return xLabels;
	}

	/**
	 * This setter and the next four ignore their argument. In MPAndroidChart they switch bar
	 * shadows, the vertical grid, the grid background, double-tap zoom and dragging.
	 */
	public void setDrawBarShadow(boolean enabled) {
	}

	public void setDrawVerticalGrid(boolean enabled) {
	}

	public void setDrawGridBackground(boolean enabled) {
	}

	public void setDoubleTapToZoomEnabled(boolean enabled) {
	}

	public void setDragEnabled(boolean enabled) {
	}

	@Override
	protected void drawChart(Canvas canvas) {
		ArrayList<BarDataSet> sets = mData.getDataSets();
		ArrayList<String> labels = mData.getXVals();
		int groups = labels.size();
		for (BarDataSet set : sets) {
			for (BarEntry e : set.getYVals()) {
				groups = Math.max(groups, e.getXIndex() + 1);
			}
		}
		float max = 0, min = 0;
		for (BarDataSet set : sets) {
			for (BarEntry e : set.getYVals()) {
				max = Math.max(max, e.getVal());
				min = Math.min(min, e.getVal());
			}
		}
		if (groups == 0 || max == min) {
			return;
		}
		float labelHeight = dp(xLabels.getTextSize()) + dp(4);
		float legendHeight = drawLegend ? dp(20) : 0;
		boolean labelsBottom = xLabels.getPosition() == XLabels.XLabelPosition.BOTTOM;
		float top = dp(valueTextSize) + dp(4) + (labelsBottom ? 0 : labelHeight);
		float bottom = getHeight() - legendHeight - (labelsBottom ? labelHeight : 0);
		float left = dp(4), right = getWidth() - dp(4);
		if (bottom <= top || right <= left) {
			return;
		}
		float zero = bottom - (bottom - top) * (0 - min) / (max - min);
		float groupWidth = (right - left) / groups;
		float barWidth = groupWidth / (sets.size() + mData.getGroupSpace() / 100f);
		float gap = groupWidth - barWidth * sets.size();

		paint.setTextAlign(Paint.Align.CENTER);
		for (int s = 0; s < sets.size(); s++) {
			BarDataSet set = sets.get(s);
			ArrayList<BarEntry> entries = set.getYVals();
			for (int i = 0; i < entries.size(); i++) {
				BarEntry e = entries.get(i);
				float x = left + e.getXIndex() * groupWidth + gap / 2 + s * barWidth;
				float y = zero - (bottom - top) * e.getVal() / (max - min);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(set.getColor(i));
				canvas.drawRect(x, Math.min(y, zero), x + barWidth, Math.max(y, zero), paint);
				if (drawYValues) {
					paint.setColor(valueTextColor);
					paint.setTextSize(dp(valueTextSize));
					canvas.drawText(String.valueOf(e.getVal()), x + barWidth / 2, Math.min(y, zero) - dp(2), paint);
				}
			}
		}
		paint.setColor(Color.BLACK);
		paint.setTextSize(dp(xLabels.getTextSize()));
		float labelY = labelsBottom ? bottom + labelHeight - dp(2) : top - dp(valueTextSize) - dp(6);
		for (int i = 0; i < labels.size(); i += xLabels.getSpaceBetweenLabels() + 1) {
			paint.setTextAlign(xLabels.isCenterXLabelText() ? Paint.Align.CENTER : Paint.Align.LEFT);
			float x = left + i * groupWidth + (xLabels.isCenterXLabelText() ? groupWidth / 2 : gap / 2);
			canvas.drawText(labels.get(i), x, labelY, paint);
		}
		if (drawLegend) {
			float x = dp(4);
			for (BarDataSet set : sets) {
				x += drawLegendEntry(canvas, x, getHeight() - dp(6), set.getColor(0), set.getLabel());
			}
		}
	}
}
