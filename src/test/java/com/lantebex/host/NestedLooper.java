package com.lantebex.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyLooper;

/**
 * The device's looper for the app's blocking dialogs, which nest Looper.loop() on the main thread
 * and leave it through an exception thrown from a Handler: the nested loop runs what is posted
 * to the main looper until that exception reaches the dialog's catch.
 */
@Implements(Looper.class)
public class NestedLooper extends ShadowLegacyLooper {
	@Implementation
	protected static void loop() {
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
