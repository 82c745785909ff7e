package com.lantebex.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyLooper;
import org.robolectric.util.Scheduler;

/**
 * The device's main looper. Its scheduler stays paused for good: a message posted from any thread
 * waits in the queue, and messages run one at a time, in the order they were posted, only while
 * the loop runs (a test's or the launcher's idle, or the nested loop of a blocking dialog), never
 * inside addView or another message. The app's blocking dialogs nest Looper.loop() on the main
 * thread and leave it through an exception thrown from a Handler: the nested loop runs what is
 * posted until that exception reaches the dialog's catch.
 */
@Implements(Looper.class)
public class NestedLooper extends ShadowLegacyLooper {
	/** Loops running on the main thread now. */
	private static int loops;

	@Implementation
	protected static void loop() {
		Scheduler s = shadowOf(Looper.getMainLooper()).getScheduler();
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			// waiting on the scheduler frees its lock, which a dialog reached from a message holds,
			// so that other threads can post meanwhile
			synchronized (s) {
				try {
					s.wait(5);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}

	@Override
	public void resetScheduler() {
		super.resetScheduler();
		if (getScheduler() == RuntimeEnvironment.getMasterScheduler())
			getScheduler().pause();
	}

	@Override
	public void unPause() {
		if (getScheduler() != RuntimeEnvironment.getMasterScheduler())
			super.unPause();
	}

	/** Nothing runs meanwhile anyway: the main looper is paused for good. */
	@Override
	public void runPaused(Runnable r) {
		r.run();
	}

	/**
	 * Robolectric idles here after it starts a screen, as a device's loop runs on after the
	 * launch; called from inside a message, it runs no other message there.
	 */
	@Override
	public void idleIfPaused() {
		if (loops == 0)
			idle();
	}

	@Override
	public void idleFor(long time, TimeUnit unit) {
		loops++;
		try {
			super.idleFor(time, unit);
		} finally {
			loops--;
		}
	}
}
