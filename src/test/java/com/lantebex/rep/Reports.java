package com.lantebex.rep;

import static com.lantebex.host.Hands.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lantebex.host.StandIn;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;

/** What the report tests share: the app's database from the stand-in, a login, and the wait for a screen's server reply. */
final class Reports {
	private Reports() {
	}

	/** Syncs the app's database from the stand-in server and logs employee eId in. */
	static void login(int eId) throws Exception {
		StandIn.syncAppDatabase(RuntimeEnvironment.getApplication());
		StandIn.loginAs(eId);
	}

	/** Runs the main looper until c holds: the screens get their replies on worker threads. */
	static void until(Callable<Boolean> c) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!c.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("the screen did not show its data");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Waits, without running the main looper, until a reply waits in its queue for the screen's mHandler. */
	static void replyWaits(Object screen) throws Exception {
		Handler h = field(screen, "mHandler");
		long end = System.currentTimeMillis() + 30000;
		while (!h.hasMessagesOrCallbacks()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("no reply came");
			Thread.sleep(10);
		}
	}

	/** Taps the tab asked, lets its request go and waits until the reply waits; then taps the tab next before it is taken. */
	static void switchBeforeTheReply(Activity a, int asked, int next) throws Exception {
		a.findViewById(asked).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		replyWaits(a);
		a.findViewById(next).performClick();
	}

	/** The activity the screen started last, checked to be of class c. */
	static Intent started(Activity a, Class<?> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		if (i == null || !c.getName().equals(i.getComponent().getClassName()))
			throw new AssertionError("expected " + c.getSimpleName() + " to start, got " + i);
		return i;
	}

	/** A field the screen keeps to itself (its period caches, a chart's data). */
	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** Today moved by days, as the screens write dates: "yyyy-MM-dd" + suffix. */
	static String day(int days, String suffix) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + suffix;
	}
}
