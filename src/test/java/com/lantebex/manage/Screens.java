package com.lantebex.manage;

import static com.lantebex.host.Hands.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantebex.control.WaitingDialog;
import com.lantebex.data.TProductInfo;
import com.lantebex.host.StandIn;
import com.lantebex.sys.DB;
import com.lantebex.sys.DimConst;
import com.lanverio.hdnewboss.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The tests' hand on the screens: a shop's phone synced from the stand-in and logged in, the
 * screens one screen starts for a result, and the answers to the app's blocking dialogs.
 */
public final class Screens {
	private static final Map<Activity, Intent> started = new HashMap<Activity, Intent>();
	private static int phone;

	/**
	 * Syncs the app's database from the stand-in's account set and logs employee eId in; bill
	 * numbers of this phone are new.
	 */
	public static void shopPhone(int eId) throws Exception {
		DimConst.DBName = "";
		StandIn.syncAppDatabase(RuntimeEnvironment.getApplication());
		StandIn.loginAs(eId);
		DimConst.PhoneNum = "T" + System.nanoTime() % 100000000 + (phone++);
		DimConst.iCurBillSN = 0;
		DimConst.defClientID = 0;
		DimConst.defStorageID = 0;
		DimConst.BatchCheck = true;
	}

	/** Taps the view with this id; getCurrentFocus answers with the window's focused view as on a device. */
	public static void tap(Activity a, int id) {
		shadowOf(a).setCurrentFocus(a.getWindow().getDecorView().findFocus());
		assertTrue(a.findViewById(id).performClick());
	}

	/** Types text into the edit box with this id, which takes the focus as under a finger. */
	public static void type(Activity a, int id, String text) {
		EditText e = (EditText) a.findViewById(id);
		assertTrue(e.requestFocus());
		e.setText(text);
	}

	/** Taps row i of the list with this id. */
	public static void tapRow(Activity a, int listId, int i) {
		tapRow((ListView) a.findViewById(listId), i);
	}

	/** The rows of the list with this id. */
	public static int rows(Activity a, int listId) {
		return ((ListView) a.findViewById(listId)).getAdapter().getCount();
	}

	/** The first column of sql's rows on the app's own database, joined by commas. */
	public static String local(String sql) {
		SQLiteDatabase db = DB.openDatabase();
		StringBuilder sb = new StringBuilder();
		try (Cursor c = db.rawQuery(sql, null)) {
			while (c.moveToNext())
				sb.append(sb.length() > 0 ? "," : "").append(c.getString(0));
		} finally {
			db.close();
		}
		return sb.toString();
	}

	/** Product id as the app's own database holds it. */
	public static TProductInfo product(int id) {
		SQLiteDatabase db = DB.openDatabase();
		try (Cursor c = db.rawQuery("select *, 0 as stockqty from ProductInfo where Product_ID=" + id, null)) {
			TProductInfo p = new TProductInfo();
			assertTrue(c.moveToFirst() && p.getInfoFromCursor(c));
			return p;
		} finally {
			db.close();
		}
	}

	private static final int[] DIGITS = { R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6,
			R.id.btn7, R.id.btn8, R.id.btn9 };

	/** Taps the keypad's keys for text: digits and the point. */
	public static void keys(Activity a, String text) {
		for (char ch : text.toCharArray())
			tap(a, ch == '.' ? R.id.btnd : DIGITS[ch - '0']);
	}

	/** Picks unit view (R.id.tvUnit to tvUnit3) in the unit popup that tapping row opens. */
	public static void unit(Activity a, int row, int unit) {
		tap(a, row);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(unit).performClick());
	}

	/** Taps row i of a list. */
	public static void tapRow(ListView lv, int i) {
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
	}

	/** The screen that from started for a result, checked to be of class c and opened. */
	public static <T extends Activity> T next(Activity from, Class<T> c) {
		ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(c.getName(), r.intent.getComponent().getClassName());
		T a = Robolectric.buildActivity(c, r.intent).setup().get();
		started.put(a, r.intent);
		return a;
	}

	/** Hands the result of the finished screen back to from. */
	public static void back(Activity from, Activity finished) {
		assertTrue(finished.isFinishing());
		shadowOf(from).receiveResult(started.remove(finished), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	/** The camera's answer to the scan that from started: the code read. */
	public static void scanned(Activity from, String code) {
		ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
		assertEquals("com.lantebex.scanbycamera.CaptureActivity", r.intent.getComponent().getClassName());
		shadowOf(from).receiveResult(r.intent, Activity.RESULT_OK, new Intent().putExtra("scan_result", code));
	}

	/** Taps OK of a confirmation. */
	public static final Consumer<Dialog> OK = d -> d.findViewById(R.id.dgbtnok).performClick();

	/** Posts the bill of a with no server to answer, taps OK of the error, then posts it again to the stand-in. */
	public static void postAgainAfterAFailure(Activity a) {
		DimConst.InetPort = 1;
		okOnMessage();
		tap(a, R.id.ivTopRight);
		StandIn.start();
		tap(a, R.id.ivTopRight);
	}

	/** The columns asked of the rows of bill number sn on the stand-in server, by product. */
	public static String postedRows(String sn, String columns) {
		return StandIn.query("select " + columns + " from b_productdetail where billid="
				+ "(select billid from billidx where billnumber='" + sn + "') order by p_id");
	}

	/** Saves the bill of a as a draft while the local database refuses its rows, and returns the message shown. */
	public static String draftWithRowsRefused(Activity a) {
		DB.execSQL("create trigger norow before insert on b_productdetail begin select raise(abort, 'full'); end");
		String[] shown = { null };
		answer(row(0), d -> {
			shown[0] = ((TextView) d.findViewById(R.id.dgtextinfo)).getText().toString();
			OK.accept(d);
		});
		tap(a, R.id.llBaseBill_draft);
		return shown[0];
	}

	/** Taps OK of the message that a failed post shows after its waiting dialog, which may be the one answered first. */
	private static void okOnMessage() {
		answer(d -> {
			Dialog latest = ShadowDialog.getLatestDialog();
			if (latest instanceof WaitingDialog)
				answer(OK);
			else
				OK.accept(latest);
		});
	}

	/** Taps item of the swipe menu of row i of a SwipeMenuListView. */
	public static void swipeMenu(Activity a, int listId, int i, int item) {
		ListView lv = (ListView) a.findViewById(listId);
		ViewGroup row = (ViewGroup) lv.getAdapter().getView(i, null, lv);
		assertTrue(((ViewGroup) row.getChildAt(1)).getChildAt(item).performClick());
	}
}
