/*
 * Robolectric tests of the settings tab in MainActivity, each run as employee 3 on a database that
 * StandIn syncs before the activity is built. setUp drains the activities started on launch, so
 * each test's getNextStartedActivity sees only what its own clicks start. Settings are checked in
 * the "perference" shared preferences, read through saved(). They are also checked in static
 * DimConst fields, which clear sets back to fixed values after each test, because statics outlive
 * the activity.
 */
package com.lantebex.uimain;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lantebex.host.Hands;
import com.lantebex.control.GestureLockView;
import com.lantebex.host.StandIn;
import com.lantebex.scanbycamera.CaptureActivityTest;
import com.lantebex.sel.SelClient;
import com.lantebex.sel.SelStorage;
import com.lantebex.sys.DimConst;
import com.lanverio.hdnewboss.R;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The "me" tab: own picture, login, gesture password, bill and network settings, about. */
@RunWith(RobolectricTestRunner.class)
public class Fragment_MeTest {
	/**
	 * Built anew in setUp for every test; tests click its views and read the activities it starts
	 * through its shadow.
	 */
	private MainActivity main;

	@Before
	public void setUp() {
		StandIn.syncAppDatabase(RuntimeEnvironment.getApplication());
		StandIn.loginAs(3);
		// Registers CaptureActivityTest.MediaScanner under MediaStore.AUTHORITY before the
		// activity exists, so requests to that authority during the tests reach this provider.
		Robolectric.setupContentProvider(CaptureActivityTest.MediaScanner.class, MediaStore.AUTHORITY);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the advert it opened on top
		shadowOf(main).getNextStartedActivity();
		// Also drains the for-result queue, because the gesture test asserts it is empty after a
		// cancelled prompt and a leftover launch intent would break that.
		shadowOf(main).getNextStartedActivityForResult();
	}

	@After
	public void clear() {
		// These are the statics the tests below change (the pattern and the bill settings);
		// without this they would carry into the next test run in the same JVM.
		DimConst.sGestruePwd = "";
		DimConst.PhoneNum = "001";
		DimConst.iCurBillSN = 0;
		DimConst.defClientID = 0;
		DimConst.defStorageID = 0;
		DimConst.BatchCheck = true;
		// Called here as LoginTest's setUp calls it before each of its tests.
		StandIn.start();
	}

	/**
	 * Opens the file under the exact name the app saves to; any other name would open a separate,
	 * empty file, and every read would give its default.
	 */
	private static SharedPreferences saved() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("perference", Context.MODE_PRIVATE);
	}

	/**
	 * Throws ClassCastException if the view is not a TextView and NullPointerException if the id
	 * is not in that activity.
	 */
	private String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void ownPictureAndLoginSettings() throws Exception {
		// Name and shop of employee 3, the one StandIn.loginAs(3) set up in setUp.
		assertEquals("张店长", text(main, R.id.tvMe_name));
		assertEquals("一分店", text(main, R.id.tvMe_shopname));
		Hands.answer(Hands.row(0));
		main.findViewById(R.id.ivMeCarmera).performClick();
		// With row 0 answered, the click leads first to a camera capture and then to a crop;
		// answering both leaves the picture cached as emp_3.jpg, 3 being the logged-in employee.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, Fragment_ContactsTest.answerPicture(main, 0xFF00AA00).getAction());
		assertEquals("com.android.camera.action.CROP", Fragment_ContactsTest.answerPicture(main, 0xFF0000AA).getAction());
		assertTrue(new File(DimConst.PUB_CACHEPATH, "emp_3.jpg").exists());
		// Row 2 of the same menu deletes that cached file and puts the default contacts drawable
		// back in the ImageView.
		Hands.answer(Hands.row(2));
		main.findViewById(R.id.ivMeCarmera).performClick();
		assertFalse(new File(DimConst.PUB_CACHEPATH, "emp_3.jpg").exists());
		assertEquals(R.drawable.img_contacts_default, shadowOf(((ImageView) main.findViewById(R.id.ivMe)).getDrawable()).getCreatedFromResId());

		// switching the account goes back to Login, which then asks no gesture
		Hands.answer(Hands.row(0));
		// The Login intent's extra is read with default true, so a missing extra would fail the
		// check as well as a true one.
		main.findViewById(R.id.llMe_LoginSet).performClick();
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(Login.class.getName(), login.getComponent().getClassName());
		assertFalse(login.getBooleanExtra("bShowGsetureLock", true));
		assertTrue(main.isFinishing());
	}

	@Test
	public void gesturePasswordSetAfterTheLoginPasswordAndForgotten() {
		// Back on the password prompt cancels it and stops here
		Hands.answer(Hands.row(0), Dialog::cancel);
		// Watchdog: if the click below is still blocked after five seconds, it posts an
		// AssertionError to the main looper; interrupting it once the click returns makes it exit
		// without posting.
		Thread stillWaiting = new Thread(() -> {
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				return;
			}
			new Handler(Looper.getMainLooper()).post(() -> {
				throw new AssertionError("the prompt still waits after Back");
			});
		});
		stillWaiting.start();
		main.findViewById(R.id.llMe_PwdSet).performClick();
		stillWaiting.interrupt();
		// Nothing started for result means no GestureLock was opened after the cancel.
		assertNull(shadowOf(main).getNextStartedActivityForResult());

		// a wrong login password stops here
		Hands.answer(Hands.row(0), Drive.text("999"));
		main.findViewById(R.id.llMe_PwdSet).performClick();
		assertNull(shadowOf(main).getNextStartedActivityForResult());

		// 123 is employee 3's login password (LoginTest logs in with it too), so GestureLock opens
		// for result with ShowType 7, the setting mode.
		Hands.answer(Hands.row(0), Drive.text("123"));
		main.findViewById(R.id.llMe_PwdSet).performClick();
		ShadowActivity.IntentForResult r = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(7, r.intent.getIntExtra("ShowType", 0));
		GestureLock lock = Robolectric.buildActivity(GestureLock.class, r.intent).setup().get();
		// Drawing the same pattern twice sets it; the lock's result code is then handed to main by
		// hand, since separately built activities do not pass results to each other.
		Drive.draw((GestureLockView) lock.findViewById(R.id.glvLock), "2589");
		Drive.draw((GestureLockView) lock.findViewById(R.id.glvLock), "2589");
		shadowOf(main).receiveResult(r.intent, shadowOf(lock).getResultCode(), null);
		assertEquals("手势密码设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals("2589", saved().getString("GesturePwd", null));

		// Row 1 with the right password clears the pattern. The read's default is null, so the
		// empty string shows the key is kept with an empty value, not removed.
		Hands.answer(Hands.row(1), Drive.text("123"));
		main.findViewById(R.id.llMe_PwdSet).performClick();
		assertEquals("", saved().getString("GesturePwd", null));
	}

	@Test
	public void billSettings() {
		main.findViewById(R.id.llMe_BillSet).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		BillSet set = Robolectric.buildActivity(BillSet.class, i).setup().get();
		// Each text answer is set up before the click that asks for it: the phone number 008, then
		// the current bill number 41.
		Hands.answer(Drive.text("008"));
		set.findViewById(R.id.llBillSet_PhoneNum).performClick();
		Hands.answer(Drive.text("41"));
		set.findViewById(R.id.llBillSet_CurBillSn).performClick();
		set.findViewById(R.id.llBillSet_DefClient).performClick();
		// The client and storage are picked by their shown names; the preferences keep their ids,
		// 3 for this client and 2 for this storage.
		Drive.choose(set, SelClient.class, "康宁诊所");
		set.findViewById(R.id.llBillSet_DefStorage).performClick();
		Drive.choose(set, SelStorage.class, "一分店仓库");
		((ToggleButton) set.findViewById(R.id.tgbBillSet_Batch)).setChecked(false);
		// Each setting is saved as it changes; nothing else is pressed before these reads.
		assertEquals("008", saved().getString("PhoneNum", null));
		assertEquals(41, saved().getInt("iCurBillSN", 0));
		assertEquals(3, saved().getInt("defClientID", 0));
		assertEquals(2, saved().getInt("defStorageID", 0));
		assertFalse(saved().getBoolean("BatchCheck", true));

		// shown again when the screen opens next
		set = Robolectric.buildActivity(BillSet.class, i).setup().get();
		assertEquals("008 41 康宁诊所 一分店仓库", text(set, R.id.tvBillSet_PhoneNum) + " " + text(set, R.id.tvBillSet_CurBillSn) + " "
				+ text(set, R.id.tvBillSet_DefClient) + " " + text(set, R.id.tvBillSet_DefStorage));
		assertFalse(((ToggleButton) set.findViewById(R.id.tgbBillSet_Batch)).isChecked());
	}

	@Test
	public void networkSettingsAndAbout() {
		// Each row of the connection menu sets one value: row 0 PubZBAdr, row 1 PubMDAdr, row 2
		// the port, stored as an int.
		Hands.answer(Hands.row(0), Drive.text("127.0.0.1"));
		main.findViewById(R.id.llMe_ConnectSet).performClick();
		Hands.answer(Hands.row(1), Drive.text("127.0.0.2"));
		main.findViewById(R.id.llMe_ConnectSet).performClick();
		Hands.answer(Hands.row(2), Drive.text("1300"));
		main.findViewById(R.id.llMe_ConnectSet).performClick();
		assertEquals("127.0.0.1 127.0.0.2 1300",
				saved().getString("PubZBAdr", null) + " " + saved().getString("PubMDAdr", null) + " " + saved().getInt("InetPort", 0));

		// Row 0 of the about menu opens the web site through ACTION_VIEW; row 1 starts a tel: URI.
		Hands.answer(Hands.row(0));
		main.findViewById(R.id.llMe_AboutLanveRio).performClick();
		Intent site = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.vendor.example", site.getDataString());
		Hands.answer(Hands.row(1));
		main.findViewById(R.id.llMe_AboutLanveRio).performClick();
		assertEquals("tel:400-000-0000", shadowOf(main).getNextStartedActivity().getDataString());
	}
}
