/*
 * Drives the purchase-order screen and its pickers through whole bills on shop 3's phone, which
 * phone() sets up before each test. Lines are added by search, by scan and through the product
 * combo. They are edited or deleted from the swipe menu. Drafts are saved locally and reloaded,
 * and bills are posted, with what the server stored read back by query. order() opens a bill with
 * a default client and storage, so lines can be scanned at once.
 */
package com.lantebex.manage;

import static com.lantebex.host.Hands.*;

import static com.lantebex.manage.Screens.*;
import static org.junit.Assert.*;


import com.lantebex.host.StandIn;
import com.lantebex.sel.SelClient;
import com.lantebex.sel.SelDraft;
import com.lantebex.sel.SelPro;
import com.lantebex.sel.SelStorage;
import com.lantebex.sys.DB;
import com.lantebex.sys.DimConst;
import com.lanverio.hdnewboss.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


/** The purchase order (bill type 10) of shop 3's manager, against the stand-in shop server. */
@RunWith(RobolectricTestRunner.class)
public class BuyOrderTest {
	@Before
	public void phone() throws Exception {
		shopPhone(3);
	}

	@Test
	public void purchaseOrderPostedToShopServer() throws Exception {
		BuyOrder b = Robolectric.buildActivity(BuyOrder.class).setup().get();
		tap(b, R.id.llBaseBill_billClient);
		SelClient c = next(b, SelClient.class);
		tapRow(c, R.id.lvBaseSel_List, 0);
		back(b, c);
		tap(b, R.id.llBaseBill_billStorage);
		SelStorage s = next(b, SelStorage.class);
		tapRow(s, R.id.lvBaseSel_List, 1);
		back(b, s);
		assertEquals("东方医药公司", text(b, R.id.tvBaseBill_billClient));
		assertEquals("一分店仓库", text(b, R.id.tvBaseBill_billStorage));

		// by search: 3 bottles at the shop's purchase price; 暂存 keeps the line and clears the form
		tap(b, R.id.llBaseBill_selpro);
		SelPro p = next(b, SelPro.class);
		type(p, R.id.edtSearch_Search, "维生素");
		tap(p, R.id.tvSearch_Qry);
		tapRow(p, R.id.lvBaseSel_List, 0);
		back(b, p);
		// Leaving the product picker opens the line form for the picked product.
		AddProBuyOrder e = next(b, AddProBuyOrder.class);
		assertEquals("3.5", text(e, R.id.edtAddProBase_Price));
		tap(e, R.id.btn3);
		// btnTmpSave keeps the typed line of 3 and empties the form. The later totals of 5 show
		// that the OK after it adds no second line.
		tap(e, R.id.btnTmpSave);
		assertEquals("", text(e, R.id.tvAddProBase_name));
		tap(e, R.id.btnKeyBoardOK);
		back(b, e);

		// by scan: the barcode of the middle pack (10 boxes) picks that unit and its price
		tap(b, R.id.llBaseBill_scan);
		scanned(b, "6901234567893");
		e = next(b, AddProBuyOrder.class);
		assertEquals("中包", text(e, R.id.tvAddProBase_unit));
		assertEquals("80.0", text(e, R.id.edtAddProBase_Price));
		tap(e, R.id.btn2);
		tap(e, R.id.btnKeyBoardOK);
		back(b, e);
		assertEquals("5.0", text(b, R.id.tvBaseBill_allqty));
		// 3 bottles at 3.5 plus 2 middle packs at 80 give a quantity of 5 and 10.5 + 160 = 170.5.
		assertEquals("170.5", text(b, R.id.tvBaseBill_allprice));

		String sn = text(b, R.id.tvBaseBill_billSN);
		tap(b, R.id.ivTopRight);
		assertEquals("保存单据成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("10##1##2##170.5##5", StandIn.query(
				"select billtype, c_id, ss_id, billtotal, billqty from billidx where billnumber='" + sn + "'"));
		// the server gets base units: 2 middle packs are 20 boxes
		assertEquals("1##2##20%%2##4##3", postedRows(sn, "p_id, unitid, quantity"));
		// a new bill with the next number
		assertEquals(1, DimConst.iCurBillSN);
		assertTrue(text(b, R.id.tvBaseBill_billSN).endsWith("-000002"));
		assertEquals(0, rows(b, R.id.lvBaseBill_list));
	}

	@Test
	public void linesEditedByTheSwipeMenuAndKeptAsDraft() throws Exception {
		// a code that two products share goes through the product combo
		DB.execSQL("update ProductInfo set SupplierNo='GH-7' where Product_ID in (3, 4)");
		BuyOrder b = order();
		tap(b, R.id.llBaseBill_scan);
		// For the code shared by products 3 and 4, the combo's second row is taken, which is
		// 复方甘草片.
		answer(row(1));
		scanned(b, "GH-7");
		AddProBuyOrder e = next(b, AddProBuyOrder.class);
		assertEquals("复方甘草片", text(e, R.id.tvAddProBase_name));
		tap(e, R.id.btn4);
		tap(e, R.id.btnKeyBoardOK);
		back(b, e);
		tap(b, R.id.llBaseBill_scan);
		scanned(b, "6901234567892");
		e = next(b, AddProBuyOrder.class);
		tap(e, R.id.btnKeyBoardOK);
		back(b, e);

		// edit line 1 to 6, delete line 2
		swipeMenu(b, R.id.lvBaseBill_list, 0, 0);
		e = next(b, AddProBuyOrder.class);
		assertEquals("4.0", text(e, R.id.edtAddProBase_Qty));
		tap(e, R.id.btnDel);
		tap(e, R.id.btn6);
		tap(e, R.id.btnKeyBoardOK);
		back(b, e);
		// The delete asks for confirmation, so OK is queued before the swipe that raises it.
		answer(OK);
		swipeMenu(b, R.id.lvBaseBill_list, 1, 1);
		assertEquals(1, rows(b, R.id.lvBaseBill_list));
		assertEquals("6.0", text(b, R.id.tvBaseBill_allqty));

		String sn = text(b, R.id.tvBaseBill_billSN);
		// Row 0 of the draft menu saves the bill as a local draft.
		answer(row(0));
		tap(b, R.id.llBaseBill_draft);
		assertEquals("保存草稿成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(sn, local("select billnumber from billidx where billtype=10"));

		BuyOrder again = Robolectric.buildActivity(BuyOrder.class).setup().get();
		// Row 1 of the same menu opens the draft picker.
		answer(row(1));
		tap(again, R.id.llBaseBill_draft);
		SelDraft d = next(again, SelDraft.class);
		tapRow(d, R.id.lvBaseSel_List, 0);
		back(again, d);
		assertEquals(sn, text(again, R.id.tvBaseBill_billSN));
		assertEquals("6.0", text(again, R.id.tvBaseBill_allqty));

		// Row 2 deletes the draft after an OK, leaving no type-10 header locally.
		answer(row(2), OK);
		tap(again, R.id.llBaseBill_draft);
		assertEquals("", local("select billnumber from billidx where billtype=10"));
	}

	/** A new purchase order with client 1 and storage 2 as the defaults. */
	private static BuyOrder order() {
		// These defaults fill in the bill's client and storage, so no picker has to be used.
		DimConst.defClientID = 1;
		DimConst.defStorageID = 2;
		return Robolectric.buildActivity(BuyOrder.class).setup().get();
	}

	/** Adds a line of the product with this code by scan, its quantity typed over the selected 1. */
	private static void line(BuyOrder b, String code, String qty) {
		tap(b, R.id.llBaseBill_scan);
		scanned(b, code);
		AddProBuyOrder e = next(b, AddProBuyOrder.class);
		keys(e, qty);
		tap(e, R.id.btnKeyBoardOK);
		back(b, e);
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void aQuantityThatIsNoNumberIsHintedAndACommaLocaleAdds() throws Exception {
		BuyOrder b = order();
		tap(b, R.id.llBaseBill_scan);
		scanned(b, "6901234567892");
		AddProBuyOrder e = next(b, AddProBuyOrder.class);
		// Del clears the selected quantity; the form closes without a line
		tap(e, R.id.btnDel);
		tap(e, R.id.btnKeyBoardOK);
		// With the selected quantity cleared, OK finds no number and shows a hint instead of
		// adding a line.
		assertEquals("输入的数字不正确,请重新输入!", ShadowToast.getTextOfLatestToast());
		back(b, e);
		// 1..2 is not a number, so no line is added.
		line(b, "6901234567892", "1..2");
		assertEquals(0, rows(b, R.id.lvBaseBill_list));
		line(b, "6901234567892", "2.5");
		assertEquals("2.5", text(b, R.id.tvBaseBill_allqty));
		// Under the German locale, 2.5 is still read with its point, and 2.5 at 8.0 gives 20.0.
		assertEquals("20.0", text(b, R.id.tvBaseBill_allprice));
		// the discount's first key of ".5" counts as none yet
		type(b, R.id.edtBaseBill_billDiscount, ".");
		assertEquals("20.0", text(b, R.id.edtBaseBill_billSFMoney));
	}

	@Test
	public void aFailedPostLeavesTheQuantitiesAsEntered() throws Exception {
		BuyOrder b = order();
		line(b, "6901234567893", "2");
		String sn = text(b, R.id.tvBaseBill_billSN);
		postAgainAfterAFailure(b);
		assertEquals("保存单据成功!", ShadowToast.getTextOfLatestToast());
		// The stored quantity is 20: the 2 middle packs of 10 in base units, the same as after a
		// single post.
		assertEquals("20", postedRows(sn, "quantity"));
	}

	@Test
	public void aLineAddedAfterADeleteIsTheOneEdited() throws Exception {
		BuyOrder b = order();
		line(b, "6901234567892", "3");
		line(b, "6901234567892", "4");
		answer(OK);
		swipeMenu(b, R.id.lvBaseBill_list, 0, 1);
		line(b, "6901234567892", "5");
		swipeMenu(b, R.id.lvBaseBill_list, 1, 0);
		AddProBuyOrder e = next(b, AddProBuyOrder.class);
		assertEquals("5.0", text(e, R.id.edtAddProBase_Qty));
		tap(e, R.id.btnDel);
		keys(e, "6");
		tap(e, R.id.btnKeyBoardOK);
		back(b, e);
		assertEquals("10.0", text(b, R.id.tvBaseBill_allqty));
	}

	@Test
	public void aDraftWhoseRowsFailToSaveIsShownAsAFailure() throws Exception {
		BuyOrder b = order();
		line(b, "6901234567892", "3");
		// The draft's header is written but its rows are refused, and that refusal is shown as the
		// save error.
		assertEquals("保存单据出现错误，错误信息：保存表体失败!", draftWithRowsRefused(b));
	}
}
