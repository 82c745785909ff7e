/*
 * Robolectric tests of GestureLock, whose mode comes from the ShowType extra: with 7 a pattern is
 * set, with 8 the drawn pattern is checked against DimConst.sGestruePwd and the forget link is
 * shown. Each test builds the activity through open(), draws patterns with Drive.draw, and checks
 * the label, the latest toast, the result code and whether the activity finishes. clear() empties
 * the static pattern so no test sees another's.
 */
package com.lantebex.uimain;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.lantebex.control.GestureLockView;
import com.lantebex.sys.DimConst;
import com.lantebex.sys.SystemComm;
import com.lanverio.hdnewboss.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The gesture checks: set (the same pattern twice), unlock (three tries), forget. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {
	private GestureLock lock;

	@After
	public void clear() {
		DimConst.sGestruePwd = "";
	}

	private GestureLockView open(int showType) {
		// lock is replaced on every call, so label() always reads the screen built last.
		lock = Robolectric.buildActivity(GestureLock.class, new Intent().putExtra("ShowType", showType)).setup().get();
		return (GestureLockView) lock.findViewById(R.id.glvLock);
	}

	private String label() {
		return ((TextView) lock.findViewById(R.id.tvGestureLock_lable)).getText().toString();
	}

	@Test
	public void settingTakesTheSamePatternTwice() {
		GestureLockView v = open(7);
		assertEquals("请滑动手势设置密码", label());
		Drive.draw(v, "1235");
		assertEquals("请再次滑动手势确认密码", label());
		// A different second pattern gives a toast and starts setting over from the first prompt
		// without finishing.
		Drive.draw(v, "1236");
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		assertEquals("请滑动手势设置密码", label());
		assertFalse(lock.isFinishing());
		Drive.draw(v, "14789");
		Drive.draw(v, "14789");
		assertTrue(lock.isFinishing());
		// 1001 is the success code in both modes; the set pattern is in the static afterwards.
		assertEquals(1001, shadowOf(lock).getResultCode());
		assertEquals("14789", DimConst.sGestruePwd);
	}

	@Test
	public void unlockingGivesThreeTries() {
		DimConst.sGestruePwd = "14789";
		GestureLockView v = open(8);
		assertTrue(lock.findViewById(R.id.tvGestureLock_forget).isShown());
		Drive.draw(v, "123");
		// One wrong try out of three leaves two, counted down in the label.
		assertEquals("密码错误，请再次滑动解锁，还有2次机会", label());
		Drive.draw(v, "14789");
		assertEquals(1001, shadowOf(lock).getResultCode());
		assertTrue(lock.isFinishing());

		v = open(8);
		// Two wrong tries keep it open; the third ends it with 1003.
		Drive.draw(v, "123");
		Drive.draw(v, "1478");
		assertFalse(lock.isFinishing());
		Drive.draw(v, "987");
		assertTrue(lock.isFinishing());
		assertEquals(1003, shadowOf(lock).getResultCode());
	}

	@Test
	public void forgettingClearsThePatternForGood() {
		DimConst.sGestruePwd = "14789";
		open(8);
		// Writes the current pattern to the preferences first, so the forget has a stored value to
		// clear.
		SystemComm.writePubVar(lock);
		lock.findViewById(R.id.tvGestureLock_forget).performClick();
		assertEquals(1005, shadowOf(lock).getResultCode());
		// the next save (Login's, on log in) must not bring the old pattern back
		SystemComm.writePubVar(lock);
		assertEquals("", lock.getSharedPreferences("perference", Context.MODE_PRIVATE).getString("GesturePwd", null));
		SystemComm.readPubVar(lock);
		assertEquals("", DimConst.sGestruePwd);
	}
}
