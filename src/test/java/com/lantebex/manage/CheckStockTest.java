package com.lantebex.manage;

import static com.lantebex.host.Hands.*;

import static com.lantebex.manage.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import com.lantebex.host.StandIn;
import com.lantebex.sel.SelClient;
import com.lantebex.sel.SelLocation;
import com.lantebex.sel.SelProductBatch;
import com.lantebex.sel.SelStorage;
import com.lantebex.sys.DB;
import com.lantebex.sys.DimConst;
import com.lanverio.hdnewboss.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The stock count (bill type 61) of shop 3's storage, against the stand-in shop server. */
@RunWith(RobolectricTestRunner.class)
public class CheckStockTest {
	/**
	 * Runs before each test: it resyncs the database, logs in as 3 and zeroes defStorageID,
	 * defClientID and the bill counter, so a storage picked in one test never reaches another.
	 */
	@Before
	public void phone() throws Exception {
		shopPhone(3);
	}

	/** Opens the batch picker on product name, answering its batch combo with click. */
	private static SelProductBatch pickProduct(CheckStock c, String name, java.util.function.Consumer<android.app.Dialog> click) {
		// The answer is registered before the row tap because tapping the product row is what
		// shows the batch combo dialog; the picker is returned so the caller can take the screen
		// it starts next.
		tap(c, R.id.llBaseBill_selpro);
		SelProductBatch s = next(c, SelProductBatch.class);
		type(s, R.id.edtSearch_Search, name);
		tap(s, R.id.tvSearch_Qry);
		answer(click);
		tapRow(s, R.id.lvBaseSel_List, 0);
		return s;
	}

	/** The new batch that the batch picker s opened, with its supplier, batch code and dates filled. */
	private static NewBatch newBatch(SelProductBatch s) {
		// Supplier row 1 is posted as supply_id 2, and the valid date typed as year and month
		// only, 2028-02, is posted as 2028-02-01.
		NewBatch n = next(s, NewBatch.class);
		tap(n, R.id.llNewBatch_Supply);
		SelClient sup = next(n, SelClient.class);
		tapRow(sup, R.id.lvBaseSel_List, 1);
		back(n, sup);
		type(n, R.id.edtNewBatch_batchCode, "B-NEW");
		type(n, R.id.edtNewBatch_ProductDate, "2026-03-01");
		type(n, R.id.edtNewBatch_ValidDate, "2028-02");
		return n;
	}

	@Test
	public void stockCountOfABatchAndANewBatchPosted() throws Exception {
		// The storage row picked here is posted as ss_id 2.
		CheckStock c = Robolectric.buildActivity(CheckStock.class).setup().get();
		tap(c, R.id.llBaseBill_billStorage);
		SelStorage st = next(c, SelStorage.class);
		tapRow(st, R.id.lvBaseSel_List, 1);
		back(c, st);

		// a batch the storage holds: counted 25
		SelProductBatch s = pickProduct(c, "阿莫西林", d -> tapRow((ListView) d.findViewById(R.id.lvSelList_SelProduct), 0));
		// A batch the storage holds opens the count editor straight away; keys 2 then 5 enter 25.
		AddProCheckStock e = next(s, AddProCheckStock.class);
		assertEquals("2025011", text(e, R.id.tvAddProCheckStock_BatchCode));
		tap(e, R.id.btn2);
		tap(e, R.id.btn5);
		tap(e, R.id.btnKeyBoardOK);
		back(s, e);
		back(c, s);

		// a new batch: supplier, location, batch code, dates; counted 3
		s = pickProduct(c, "板蓝根", d -> d.findViewById(R.id.tvTopRight).performClick());
		NewBatch n = newBatch(s);
		tap(n, R.id.llNewBatch_Location);
		SelLocation l = next(n, SelLocation.class);
		tapRow(l, R.id.lvBaseSel_List, 1);
		back(n, l);
		// ivTopRight saves the new batch and finishes its screen; the picker then starts the count
		// editor for it, where key 3 counts 3.
		tap(n, R.id.ivTopRight);
		back(s, n);
		e = next(s, AddProCheckStock.class);
		tap(e, R.id.btn3);
		tap(e, R.id.btnKeyBoardOK);
		back(s, e);
		back(c, s);
		// One list row per counted batch.
		assertEquals(2, rows(c, R.id.lvBaseBill_list));

		// The bill number is read before posting because the server's rows are looked up by it.
		String sn = text(c, R.id.tvBaseBill_billSN);
		tap(c, R.id.ivTopRight);
		assertEquals("保存单据成功!", ShadowToast.getTextOfLatestToast());
		// The index row reads as bill type 61, storage 2 and shop 3.
		assertEquals("61##2##3", StandIn.query("select billtype, ss_id, y_id from billidx where billnumber='" + sn + "'"));
		// Rows are ordered by p_id: product 1's batch counted 25 against 21 in stock, then product
		// 3's new batch counted 3 against 0, both from supplier 2; substr keeps the valid date's
		// first ten characters.
		assertEquals("1##2025011##25##21##2##2025-01-01##2027-01-01%%3##B-NEW##3##0##2##2026-03-01##2028-02-01",
				postedRows(sn, "p_id, batchcode, quantity, stockqty, supply_id, productdate, substr(validdate, 1, 10)"));
	}

	@Test
	public void aNewBatchCostPriceMustBeANumber() throws Exception {
		// product 3 has no stored cost price, so the new batch asks for one
		DB.execSQL("update Px_price set RecBuyPrice=0 where P_id=3");
		DB.execSQL("update s_storehouse set costprice=0 where p_id=3");
		// Setting the storage before the screen is built takes the place of picking storage 2 on
		// it.
		DimConst.defStorageID = 2;
		CheckStock c = Robolectric.buildActivity(CheckStock.class).setup().get();
		NewBatch n = newBatch(pickProduct(c, "板蓝根", d -> d.findViewById(R.id.tvTopRight).performClick()));
		// An empty cost price is refused with a toast and the screen stays open; 2.5 is then
		// accepted and the screen finishes.
		type(n, R.id.edtNewBatch_CostPrice, "");
		tap(n, R.id.ivTopRight);
		assertEquals("错误的成本价,请检查", ShadowToast.getTextOfLatestToast());
		assertFalse(n.isFinishing());
		type(n, R.id.edtNewBatch_CostPrice, "2.5");
		tap(n, R.id.ivTopRight);
		assertTrue(n.isFinishing());
	}

	/** Counts the first batch of 阿莫西林 (in its middle pack if asked) and ends with key; the OK key's label. */
	private static String count(CheckStock c, boolean middlePack, String qty, int key) {
		// The OK key's label is read before the tap because it shows whether the batch already has
		// a line: 确定 the first time, 覆盖 after.
		SelProductBatch s = pickProduct(c, "阿莫西林", d -> tapRow((ListView) d.findViewById(R.id.lvSelList_SelProduct), 0));
		AddProCheckStock e = next(s, AddProCheckStock.class);
		if (middlePack)
			unit(e, R.id.llAddProCheckStock_Unit, R.id.tvUnit1);
		keys(e, qty);
		String label = text(e, R.id.btnKeyBoardOK);
		// Whichever key ends the count, the result still goes back through the picker to the bill.
		tap(e, key);
		back(s, e);
		back(c, s);
		return label;
	}

	@Test
	public void aBatchCountedAgainIsAddedToOrOverwritten() throws Exception {
		// With storage 2 set before the screen is built, the counts need no storage pick.
		DimConst.defStorageID = 2;
		CheckStock c = Robolectric.buildActivity(CheckStock.class).setup().get();
		// a new line (1008) in base units: 2 middle packs are 20 boxes
		assertEquals("确定", count(c, true, "2", R.id.btnKeyBoardOK));
		// Quantity is kept in base units, while the taxprice checked next is in middle packs: 21
		// boxes are 2.1 packs, so 2 counted gives -0.1.
		assertEquals(20, CheckStock.getDetailList().get(0).getQuantity(), 0);
		// profit and loss in middle packs: 2 counted against 21 boxes in stock
		assertEquals(2 - 2.1, CheckStock.getDetailList().get(0).getTaxprice(), 1e-9);
		// 暂存 (1010) adds to the line, 覆盖 (1009) replaces it
		assertEquals("覆盖", count(c, false, "5", R.id.btnTmpSave));
		// 5 in base units added to the 20 already counted gives 25.
		assertEquals(25, CheckStock.getDetailList().get(0).getQuantity(), 0);
		// Ending with OK now overwrites: one line stays, and its 25 becomes 7.
		assertEquals("覆盖", count(c, false, "7", R.id.btnKeyBoardOK));
		assertEquals(1, CheckStock.getDetailList().size());
		assertEquals(7, CheckStock.getDetailList().get(0).getQuantity(), 0);
	}

	@Test
	public void aScanWantsAStorage() throws Exception {
		// After shopPhone, defStorageID is 0, so the bill has no storage; the scan is refused with
		// a toast and no scanner screen is started.
		CheckStock c = Robolectric.buildActivity(CheckStock.class).setup().get();
		tap(c, R.id.llBaseBill_scan);
		assertEquals("请选择盘点仓库", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(c).getNextStartedActivityForResult());
	}

	@Test
	public void aDraftKeepsItsPickedDate() throws Exception {
		DimConst.defStorageID = 2;
		CheckStock c = Robolectric.buildActivity(CheckStock.class).setup().get();
		count(c, false, "5", R.id.btnKeyBoardOK);
		tap(c, R.id.llBaseBill_billdate);
		DatePickerDialog p = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 0 is January and the draft's date is
		// 2024-01-15.
		p.updateDate(2024, 0, 15);
		p.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs what the positive button posted, so the picked date is in
		// place before the draft is saved.
		shadowOf(Looper.getMainLooper()).idle();
		// row(0) is registered before the draft tap, which shows the dialog it answers.
		answer(row(0));
		tap(c, R.id.llBaseBill_draft);
		assertEquals("保存草稿成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("2024-01-15", local("select billdate from billidx where billtype=61"));
	}
}
