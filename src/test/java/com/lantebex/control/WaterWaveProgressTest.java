/*
 * Checks that the wave view keeps its progress between 0 and its max, whether the progress or the
 * max changes.
 */
package com.lantebex.control;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WaterWaveProgressTest {

	@Test
	public void progressStaysWithinItsMax() {
		WaterWaveProgress view = new WaterWaveProgress(RuntimeEnvironment.getApplication());
		view.setMaxProgress(200);
		view.setProgress(150);
		assertEquals(150, view.getProgress());
		view.setProgress(view.getProgress() + 100);
		assertEquals(200, view.getProgress());
		// Lowering the max below the current progress of 200 pulls the progress down with it, to
		// 80.
		view.setMaxProgress(80);
		assertEquals(80, view.getProgress());
		view.setProgress(-5);
		assertEquals(0, view.getProgress());
	}
}
