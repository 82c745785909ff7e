/*
 * Checks SystemComm's helpers: padding and byte-length framing, decimal rounding, number and date
 * checks, and saved settings read back through a seeded local database. It also checks the
 * blocking dialogs, each answered by an action queued with answer before the call, and the framed
 * SQL request to a shop server over a socket. Settings live in static DimConst fields, so
 * restoreSettings resets the ones the tests change.
 */
package com.lantebex.sys;

import static com.lantebex.host.Hands.*;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantebex.data.TBatchInfo;
import com.lantebex.data.TProductInfo;
import com.lanverio.hdnewboss.R;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemCommTest {

	@After
	public void restoreSettings() {
		// Runs after every test, so later tests do not see this test's cache path, account set,
		// port, gesture password or login.
		DimConst.PUB_CACHEPATH = "";
		DimConst.DBName = "";
		DimConst.InetPort = 1213;
		DimConst.sGestruePwd = "";
		DimConst.LoginCompany = null;
		DimConst.LoginEmp = null;
	}

	@Test
	public void framingAndNumberRules() {
		// fillString pads on the left to the given width: "153" to width 7 becomes "0000153". A
		// width of 2, shorter than the text, leaves it unchanged.
		assertEquals("0000153", SystemComm.fillString("153", "0", 0, 7));
		assertEquals("153", SystemComm.fillString("153", "0", 0, 2));
		// the frames count bytes: a Chinese character is three
		assertEquals(8, SystemComm.length("ab账套"));
		// getDBName puts the name's byte length, padded to seven digits, in front of the name; an
		// empty name gives seven zeros.
		assertEquals("0000008ab账套", SystemComm.getDBName("ab账套"));
		assertEquals("0000000", SystemComm.getDBName(""));
		// The third argument is the number of decimal places. 1/3 gives 0.3333 and 2/3 gives
		// 0.6667; 0.125 to two places gives 0.13, so a half rounds up.
		assertEquals(0.3333, SystemComm.div_Ex(1, 3, 4, 4), 0);
		assertEquals(0.6667, SystemComm.div_Ex(2, 3, 4, 4), 0);
		assertEquals(0.13, SystemComm.div_Ex(0.125, 1, 2, 4), 0);
		// A sign and a leading or trailing dot are allowed, but not two dots, an exponent, NaN, a
		// lone minus or an empty string.
		for (String s : new String[] { "12", "-3.5", ".5", "1." })
			assertTrue(s, SystemComm.isNumber(s));
		for (String s : new String[] { "", "abc", "1.2.3", "1e5", "NaN", "-" })
			assertFalse(s, SystemComm.isNumber(s));
		// Every "#" is removed: "1#23#.5" becomes "123.5".
		assertEquals("123.5", SystemComm.removeString("1#23#.5", "#"));
	}

	@Test
	public void dateFormat() {
		// Month and day are padded to two digits, and a year-month gets day 01. An impossible date
		// (29 February 2015, month 13), a two-digit year or text gives "".
		assertEquals("2015-03-01", SystemComm.getDateFormat("2015-3-1"));
		assertEquals("2015-03-01", SystemComm.getDateFormat("2015-03"));
		assertEquals("2016-02-29", SystemComm.getDateFormat("2016-02-29"));
		assertEquals("", SystemComm.getDateFormat("2015-02-29"));
		assertEquals("", SystemComm.getDateFormat("2015-13-01"));
		assertEquals("", SystemComm.getDateFormat("15-03-01"));
		assertEquals("", SystemComm.getDateFormat("abc"));
		// The current time comes as "yyyy-MM-dd HH:mm:ss".
		assertTrue(SystemComm.getCurDateTimeString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void settingsRoundTripAndFirstRun() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		// the seed database in the app's data folder, as Login copies it
		DimConst.PUB_CACHEPATH = SystemComm.getPubCachePath();
		assertTrue(new File(DimConst.PUB_CACHEPATH).isDirectory());
		try (InputStream is = c.getResources().openRawResource(R.raw.hdnewboss)) {
			Files.copy(is, new File(DimConst.PUB_CACHEPATH, "hdnewboss.db").toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// Company 3 and employee 7 are added so the saved login ids can later be rebuilt from this
		// database.
		assertTrue(DB.execSQL("insert into company (company_id, Isdir, deleted, name) values (3, 0, 0, '一号店')"));
		assertTrue(DB.execSQL("insert into employees (emp_id, Isdir, deleted, name) values (7, 0, 0, '张三')"));
		// first run: nothing saved, yet Login can read the login company and employee at once
		SystemComm.readPubVar(c);
		assertEquals("", DimConst.LoginCompany.getName());
		assertEquals(0, DimConst.LoginEmp.getEmp_id());
		assertEquals("", DimConst.sGestruePwd);

		DimConst.PubMDAdr = "127.0.0.1";
		DimConst.InetPort = 1300;
		DimConst.DBName = "账套";
		DimConst.sGestruePwd = "0124";
		DimConst.PhoneNum = "007";
		DimConst.iCurBillSN = 41;
		DimConst.defClientID = 5;
		DimConst.BatchCheck = false;
		DimConst.RollAdvImgID2 = 9;
		DimConst.LoginCompany.setCompany_id(3);
		DimConst.LoginEmp.setEmp_id(7);
		// writePubVar saves bill number 41, then setCurBillSN saves 42 on its own; reading back 42
		// shows the later save wins.
		SystemComm.writePubVar(c);
		DimConst.iCurBillSN = 42;
		SystemComm.setCurBillSN(c);
		// the gesture password lives where GestureLock clears it
		assertEquals("0124", c.getSharedPreferences("perference", Context.MODE_PRIVATE).getString("GesturePwd", null));

		// Every saved setting is blanked, so readPubVar must restore each of them from storage.
		DimConst.PubMDAdr = "";
		DimConst.InetPort = 0;
		DimConst.DBName = "";
		DimConst.sGestruePwd = "";
		DimConst.PhoneNum = "";
		DimConst.iCurBillSN = 0;
		DimConst.defClientID = 0;
		DimConst.BatchCheck = true;
		DimConst.RollAdvImgID2 = 0;
		DimConst.LoginCompany = null;
		DimConst.LoginEmp = null;
		SystemComm.readPubVar(c);
		// the login company and employee rebuilt from the local database by their ids
		assertEquals("一号店", DimConst.LoginCompany.getName());
		assertEquals("张三", DimConst.LoginEmp.getName());
		assertEquals("127.0.0.1", DimConst.PubMDAdr);
		assertEquals(1300, DimConst.InetPort);
		assertEquals("账套", DimConst.DBName);
		assertEquals("0124", DimConst.sGestruePwd);
		assertEquals("007", DimConst.PhoneNum);
		assertEquals(42, DimConst.iCurBillSN);
		assertEquals(5, DimConst.defClientID);
		assertFalse(DimConst.BatchCheck);
		// With BatchCheck false, getSelBatch answers false even for a null argument.
		assertFalse(SystemComm.getSelBatch(null));
		assertEquals(9, DimConst.RollAdvImgID2);
		// BatchCheck is not reset by restoreSettings, so it is put back to its default here.
		DimConst.BatchCheck = true;
	}

	@Test
	public void blockingDialogs() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();

		final String[] title = { null };
		// The queued action runs on the dialog the next call shows: it reads the title, then taps
		// OK.
		answer(d -> {
			title[0] = ((TextView) d.findViewById(R.id.dgtexttitle)).getText().toString();
			d.findViewById(R.id.dgbtnok).performClick();
		});
		// OK answers 1001 and No answers 1002.
		assertEquals(1001, SystemComm.OkCancelDlg(a, "提示", "是否删除该行?"));
		assertEquals("提示", title[0]);
		answer(d -> d.findViewById(R.id.dgbtnno).performClick());
		assertEquals(1002, SystemComm.OkCancelDlg(a, "提示", "是否清空所有行?"));

		answer(d -> {
			((EditText) d.findViewById(R.id.edtInputDlg_Value)).setText("127.0.0.1");
			d.findViewById(R.id.btnInputDlg_OK).performClick();
		});
		// InputDlg returns the typed text on OK and null on Cancel.
		assertEquals("127.0.0.1", SystemComm.InputDlg(a, "总部服务器地址", "", 1));
		answer(d -> d.findViewById(R.id.btnInputDlg_Cancel).performClick());
		assertNull(SystemComm.InputDlg(a, "提示", "本机编号", 1));

		answer(d -> {
			title[0] = ((TextView) d.findViewById(R.id.tvCombox_Title)).getText().toString();
			ListView lv = (ListView) d.findViewById(R.id.lvCombox_list);
			// Clicking list item 1 makes showComboBox return that index.
			lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		});
		assertEquals(1, SystemComm.showComboBox(a, new String[] { "默认帐套", "自定义帐套" }, "选择帐套"));
		assertEquals("选择帐套", title[0]);

		ArrayList<TProductInfo> pList = new ArrayList<>();
		pList.add(new TProductInfo());
		pList.add(new TProductInfo());
		pList.get(1).setName("阿莫西林胶囊");
		answer(d -> {
			// a tap beside the list leaves it open
			d.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, -100, -100, 0));
			assertTrue(d.isShowing());
			ListView lv = (ListView) d.findViewById(R.id.lvCombox_list);
			View row = lv.getAdapter().getView(1, null, lv);
			title[0] = ((TextView) row.findViewById(R.id.tvAdapter_p_name)).getText().toString();
			lv.performItemClick(row, 1, 1);
		});
		assertEquals(1, SystemComm.showComboBox_SelProduct(a, pList, "请选择商品"));
		assertEquals("商品名称: 阿莫西林胶囊", title[0]);

		ArrayList<TBatchInfo> bList = new ArrayList<>();
		bList.add(new TBatchInfo(pList.get(1)));
		answer(d -> {
			ListView lv = (ListView) d.findViewById(R.id.lvSelList_SelProduct);
			title[0] = ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tvAdapter_selProBatch_ProDate)).getText().toString();
			// Tapping "新建" returns the list's size, 1, which is one past the last index, so it
			// cannot be mistaken for a row.
			d.findViewById(R.id.tvTopRight).performClick();
		});
		// "新建" answers the list's size
		assertEquals(1, SystemComm.showComboBox_SelProductBatch(a, bList, "请选择商品批次"));
		// A batch made from a product with no production date shows 1900-01-01.
		assertEquals("生产日期: 1900-01-01", title[0]);
	}

	@Test
	public void sqlRequestToShopServer() throws Exception {
		// Port 0 lets the system pick a free port, which is then given to DimConst.InetPort.
		final ServerSocket server = new ServerSocket(0);
		final List<String> requests = new ArrayList<>();
		// One reply per connection, in order: a two-row answer, then an empty one.
		final String[] replies = { "1##a%%2##账", "" };
		Thread t = new Thread() {
			@Override
			public void run() {
				for (String reply : replies)
					try (Socket s = server.accept()) {
						DataInputStream in = new DataInputStream(s.getInputStream());
						byte[] head = new byte[9];
						in.readFully(head);
						// The request starts with a 9-byte head: two characters, then the body's
						// length in seven digits. For example, "400000021" means 21 bytes:
						// "0000006账套" (13) plus "select 1" (8).
						byte[] body = new byte[Integer.parseInt(new String(head, "UTF-8").substring(2))];
						in.readFully(body);
						ByteArrayOutputStream all = new ByteArrayOutputStream();
						all.write(head);
						all.write(body);
						requests.add(all.toString("UTF-8"));
						OutputStream out = s.getOutputStream();
						// Each reply is sent as one line ending in a newline.
						out.write((reply + "\n").getBytes("UTF-8"));
						out.flush();
					} catch (Exception e) {
						// A failure is stored as text in requests, so the later comparisons fail
						// and show it.
						requests.add(e.toString());
					}
			}
		};
		t.start();
		DimConst.InetPort = server.getLocalPort();
		DimConst.DBName = "账套";
		assertEquals("1##a%%2##账", SystemComm.getDataFromServerBySQL("127.0.0.1", "select 1"));
		assertEquals("", SystemComm.getDataFromServerBySQL("127.0.0.1", "select 商品"));
		// Waits up to five seconds for both connections to be served before closing the socket.
		t.join(5000);
		server.close();
		assertEquals("400000021" + "0000006账套" + "select 1", requests.get(0));
		// "select 商品" is 13 bytes, and 13 + 13 gives the 26 in the head.
		assertEquals("400000026" + "0000006账套" + "select 商品", requests.get(1));
		// nothing listens any more
		assertEquals("ERROR", SystemComm.getDataFromServerBySQL("127.0.0.1", "select 1"));
	}
}
