/*
 * Starts RiseNumberTextView's count-up toward 1234.5 over 1500 ms and advances Robolectric's main
 * looper by hand. It checks an intermediate value, then the final text and the end callback.
 */
package com.lantebex.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RiseNumberTextViewTest {

	@Test
	public void countsUpToItsNumberThenCallsTheListener() {
		RiseNumberTextView view = new RiseNumberTextView(RuntimeEnvironment.getApplication());
		final boolean[] ended = { false };
		view.setOnEnd(() -> ended[0] = true);
		view.withNumber(1234.5f).setDuration(1500).start();

		// At 700 ms, about halfway, the text must hold a number strictly between 0 and the target,
		// and the listener must not have run yet.
		ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
		float halfway = Float.parseFloat(view.getText().toString());
		assertTrue(halfway > 0 && halfway < 1234.5f);
		assertFalse(ended[0]);

		// At 1.7 s in total, past the duration, the text shows the target with two decimal places
		// and the listener has run.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("1234.50", view.getText().toString());
		assertTrue(ended[0]);
	}
}
