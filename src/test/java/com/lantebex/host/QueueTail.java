package com.lantebex.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's message queue finds every message from its head. SDK 35's MessageQueue appends a
 * message at its tail pointer, which a device's looper keeps up to date as it takes messages off
 * the list. Robolectric's legacy queue takes each message off by hand when it runs it and leaves
 * that pointer behind; when two threads post at once, their messages can enter the list and the
 * scheduler in different orders, so one runs out of list order and the next message appended
 * hangs off a node no longer in the list, to be dropped unrun once the list is empty. With the
 * pointer off, as before SDK 35, each message is put in place from the head.
 */
@Implements(className = "com.android.internal.hidden_from_bootclasspath.android.os.Flags", isInAndroidSdk = false)
public class QueueTail {
	@Implementation
	protected static boolean messageQueueTailTracking() {
		return false;
	}
}
