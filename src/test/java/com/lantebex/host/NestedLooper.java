package com.lantebex.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyLooper;
import org.robolectric.util.Scheduler;

/**
 * The device's looper for the app's blocking dialogs, which nest Looper.loop() on the main thread
 * and leave it through an exception thrown from a Handler: the nested loop runs what is posted
 * to the main looper until that exception reaches the dialog's catch. Views that the app inflates
 * on a worker thread (the sales analyses measure their rows there) are added without pausing the
 * main looper, whose lock the main thread may hold while it waits for the inflater's lock.
 */
@Implements(Looper.class)
public class NestedLooper extends ShadowLegacyLooper {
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
	public void runPaused(Runnable r) {
		if (Thread.currentThread() == Looper.getMainLooper().getThread())
			super.runPaused(r);
		else
			r.run();
	}
}
