/*
 * Draws a pattern on a 300 px GestureLockView under Robolectric and checks that the finish
 * listener reports nothing until ACTION_UP, then reports the crossed nodes in order.
 */
package com.lantebex.control;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GestureLockViewTest {

	@Test
	public void aDrawnPatternGivesTheNodesItCrossedInOrder() {
		GestureLockView view = new GestureLockView(RuntimeEnvironment.getApplication());
		view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 300, 300);
		final String[] key = { null };
		view.setOnGestureFinishListener(k -> key[0] = k);

		// nodes 1..9 sit at the centres of a 3×3 grid of 100 px cells; (100, 50) lies between 1 and 2
		float[][] path = { { 50, 50 }, { 100, 50 }, { 150, 50 }, { 150, 150 }, { 50, 50 }, { 250, 250 } };
		// The first point is a DOWN and the others are MOVEs, fed straight to onTouchEvent without
		// the view being attached.
		for (int i = 0; i < path.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			view.onTouchEvent(MotionEvent.obtain(0, i, action, path[i][0], path[i][1], 0));
		}
		assertEquals(null, key[0]);
		view.onTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 250, 250, 0));
		// "1259" expects the point between nodes 1 and 2 to hit no node, and the return to node 1
		// to add nothing.
		assertEquals("1259", key[0]);
	}
}
