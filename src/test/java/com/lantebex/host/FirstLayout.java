package com.lantebex.host;

import android.os.Handler;
import android.view.Choreographer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowLegacyChoreographer;
import org.robolectric.util.ReflectionHelpers;

/**
 * A new window's first layout comes before the messages already queued, as on a device, where
 * its traversal's sync barrier holds back what is posted after it and the frame comes long before
 * the reply to a request that the screen made in onCreate.
 */
@Implements(Choreographer.class)
public class FirstLayout extends ShadowLegacyChoreographer {
	@Implementation
	@Override
	protected void postCallbackDelayed(int callbackType, Runnable action, Object token, long delayMillis) {
		if (callbackType == Choreographer.CALLBACK_TRAVERSAL && delayMillis == 0
				&& ReflectionHelpers.<Boolean>getField(ReflectionHelpers.getField(action, "this$0"), "mFirst"))
			ReflectionHelpers.<Handler>getField(this, "handler").postAtFrontOfQueue(action);
		else
			super.postCallbackDelayed(callbackType, action, token, delayMillis);
	}

	@Resetter
	public static void reset() {
		ShadowLegacyChoreographer.reset();
	}
}
