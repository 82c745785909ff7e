package com.github.mikephil.charting.utils;

import android.graphics.Color;

/**
 * Stand-in for the MPAndroidChart 1.x chart library (com.github.mikephil.charting), which no
 * registry serves: a plain replacement with only the members the report screens call.
 * Three palettes of five distinct colours each, for charts with many slices.
 */
public class ColorTemplate {

	public static final int[] COLORFUL_COLORS = {
			Color.rgb(220, 60, 60), Color.rgb(240, 150, 40), Color.rgb(240, 210, 50),
			Color.rgb(90, 180, 70), Color.rgb(50, 130, 210) };

	public static final int[] JOYFUL_COLORS = {
			Color.rgb(170, 90, 200), Color.rgb(250, 120, 160), Color.rgb(60, 190, 190),
			Color.rgb(150, 110, 70), Color.rgb(120, 200, 140) };

	public static final int[] LIBERTY_COLORS = {
			Color.rgb(110, 130, 160), Color.rgb(200, 170, 120), Color.rgb(100, 70, 150),
			Color.rgb(180, 200, 60), Color.rgb(130, 170, 230) };
}
