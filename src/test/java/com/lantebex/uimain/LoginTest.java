/*
 * Robolectric tests of Login against StandInServer. They cover syncing an empty database through
 * UpdateData, then logging in by shop, employee and password, with the account-set and
 * server-version checks. A further test covers the gesture lock that Login asks for at start.
 * setUp calls StandIn.start() and empties DimConst.DBName, and clear() puts back the server
 * version, the pattern and the database name that tests change. unlock() drives the GestureLock
 * that Login starts and hands its result back by hand.
 */
package com.lantebex.uimain;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lantebex.host.Hands;
import com.lantebex.control.GestureLockView;
import com.lantebex.host.StandIn;
import com.lantebex.manage.UpdateData;
import com.lantebex.sel.SelShop;
import com.lantebex.sys.DB;
import com.lantebex.sys.DimConst;
import com.lantebex.sys.SystemComm;
import com.lanverio.hdnewboss.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The start against the stand-in shop server: first start and sync, log in, the gesture asked at start. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private Login login;

	@Before
	public void setUp() {
		StandIn.start();
		DimConst.DBName = "";
	}

	@After
	public void clear() {
		StandInServer.VERSION = "5.7.6.13";
		DimConst.sGestruePwd = "";
		DimConst.DBName = "";
	}

	/**
	 * Runs count(*) through DB.openSQL and returns it; -1 stays if the callback never runs. The
	 * one-element array lets the lambda store a value, since it cannot assign a local.
	 */
	private static int count(String table) {
		final int[] n = { -1 };
		DB.openSQL("select count(*) from " + table, c -> {
			c.moveToFirst();
			n[0] = c.getInt(0);
		});
		return n[0];
	}

	private void type(int id, String text) {
		((EditText) login.findViewById(id)).setText(text);
	}

	/**
	 * Returns the latest toast shown so far, which is an earlier one if this click shows none.
	 */
	private String hintAfter(int id) {
		login.findViewById(id).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/** The shop server's data synced to where Login keeps the database. */
	private static void synced() throws Exception {
		StandIn.syncAppDatabase(RuntimeEnvironment.getApplication());
		// The sync leaves hdnewboss.db under DimConst.PUB_CACHEPATH; the copy replaces any file
		// already at the target, so each test starts from the freshly synced data.
		Files.copy(new File(DimConst.PUB_CACHEPATH, "hdnewboss.db").toPath(),
				new File(SystemComm.getPubCachePath(), "hdnewboss.db").toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** Login on a database already synced from the stand-in, the server's address typed. */
	private void startSynced() throws Exception {
		synced();
		String server = DimConst.PubMDAdr;
		login = Robolectric.buildActivity(Login.class).setup().get();
		type(R.id.edtLogin_adress, server);
	}

	/** The gesture lock Login asks for at its start, drawn with each key in turn (forgotten when none is given), its answer handed back. */
	private void unlock(String... keys) {
		login = Robolectric.buildActivity(Login.class).setup().get();
		Intent i = shadowOf(login).getNextStartedActivity();
		assertEquals(GestureLock.class.getName(), i.getComponent().getClassName());
		GestureLock lock = Robolectric.buildActivity(GestureLock.class, i).setup().get();
		for (String key : keys)
			Drive.draw((GestureLockView) lock.findViewById(R.id.glvLock), key);
		// With no keys, the forget link is clicked instead, so Login receives the forget result.
		if (keys.length == 0)
			lock.findViewById(R.id.tvGestureLock_forget).performClick();
		// Separately built activities pass no results to each other, so the lock's code is
		// delivered to Login here.
		shadowOf(login).receiveResult(i, shadowOf(lock).getResultCode(), null);
	}

	@Test
	public void firstStartSyncsTheShopServersData() throws Exception {
		String server = DimConst.PubMDAdr;
		login = Robolectric.buildActivity(Login.class).setup().get();
		// the empty seed database is in place
		assertEquals(0, count("employees"));
		// An empty address is refused with a hint before UpdateData is started.
		type(R.id.edtLogin_adress, "");
		assertEquals("请输入服务器地址", hintAfter(R.id.tvLogin_update));
		type(R.id.edtLogin_adress, server);
		login.findViewById(R.id.tvLogin_update).performClick();
		Intent i = shadowOf(login).getNextStartedActivity();
		assertEquals(UpdateData.class.getName(), i.getComponent().getClassName());

		UpdateData update = Robolectric.buildActivity(UpdateData.class, i).setup().get();
		update.findViewById(R.id.tvUpdateData_update).performClick();
		// The sync needs real time to pass, so the loop idles the main looper every 10 ms until
		// UpdateData finishes or 20 seconds go by; if time runs out, the asserts below fail.
		for (long end = System.currentTimeMillis() + 20000; !update.isFinishing() && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals("同步资料成功！", ShadowToast.getTextOfLatestToast());
		// Five employees after the sync, none before.
		assertEquals(5, count("employees"));
	}

	@Test
	public void logInWithShopEmployeeAndPassword() throws Exception {
		startSynced();
		// With no shop chosen, login is refused with this hint; the same hint later shows each
		// earlier check passed.
		assertEquals("请选择登录门店", hintAfter(R.id.btnLogin));

		// a named account set is checked with the server first ("35")
		Hands.answer(Hands.row(1));
		login.findViewById(R.id.rlLogin_SelDataBase).performClick();
		type(R.id.edtLogin_Database, "nosuch");
		// An unknown account set is refused by its name.
		assertEquals("帐套nosuch不存在", hintAfter(R.id.btnLogin));
		type(R.id.edtLogin_Database, "hdnewboss");
		assertEquals("请选择登录门店", hintAfter(R.id.btnLogin));
		// which needs a server from 5.7.6.13 on, however many parts its version has
		StandInServer.VERSION = "6.0.0.0";
		assertEquals("请选择登录门店", hintAfter(R.id.btnLogin));
		// 5.8 passes with only two parts, being higher at the second part.
		StandInServer.VERSION = "5.8";
		assertEquals("请选择登录门店", hintAfter(R.id.btnLogin));
		// 5.7.6 is refused: the missing fourth part counts as below 13, not as equal.
		StandInServer.VERSION = "5.7.6";
		assertEquals("当前服务器版本过低，只能以默认帐套登陆", hintAfter(R.id.btnLogin));
		StandInServer.VERSION = "5.7.6.13";

		login.findViewById(R.id.tvLogin_SelShop).performClick();
		Drive.choose(login, SelShop.class, "一分店");
		assertEquals("一分店", ((TextView) login.findViewById(R.id.tvLogin_SelShop)).getText().toString());
		assertEquals("请选择登录用户", hintAfter(R.id.btnLogin));

		// the shop's employees that have a password
		List<String> emps = new ArrayList<String>();
		// The list passed with the answer ends up holding the names the picker offered, two here.
		Hands.answer(Hands.row(1, emps));
		login.findViewById(R.id.tvLogin_SelEmp).performClick();
		assertEquals(Arrays.asList("张店长", "李店员"), emps);
		type(R.id.edtLogin_pwd, "123");
		// 123 is wrong for employee 4, chosen as row 1; 456 below is right.
		assertEquals("密码错误", hintAfter(R.id.btnLogin));
		assertFalse(login.isFinishing());

		type(R.id.edtLogin_pwd, "456");
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
		// A successful login fills the DimConst statics: employee, shop, database name and
		// permissions, here without YBP but with SALESORT.
		assertEquals(4, DimConst.LoginEmp.getEmp_id());
		assertEquals("一分店", DimConst.LoginCompany.getName());
		assertEquals("hdnewboss", DimConst.DBName);
		assertFalse(DimConst.LoginPermission.getPermission_YBP());
		assertTrue(DimConst.LoginPermission.getPermission_SALESORT());
	}

	@Test
	public void gesturePasswordAskedAtTheNextStart() throws Exception {
		// Preferences are written with employee 3 logged in and pattern 14789, so each new Login
		// starts GestureLock first.
		synced();
		StandIn.loginAs(3);
		DimConst.sGestruePwd = "14789";
		SystemComm.writePubVar(RuntimeEnvironment.getApplication());

		// Three wrong patterns use up the tries; Login shows a toast and starts nothing.
		unlock("123", "456", "789");
		assertEquals("手势密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());

		unlock("14789");
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals(3, DimConst.LoginEmp.getEmp_id());

		// forgotten: log in with the password, and the pattern is asked no more
		unlock();
		// After forgetting, Login waits for the password instead of starting MainActivity.
		assertNull(shadowOf(login).getNextStartedActivity());
		type(R.id.edtLogin_pwd, "123");
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// A fresh Login starts nothing at once, so the log in saved the empty pattern.
		login = Robolectric.buildActivity(Login.class).setup().get();
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
