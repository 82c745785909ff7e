package com.lantebex.manage;

import static com.lantebex.host.Hands.*;

import static com.lantebex.manage.Screens.*;
import static org.junit.Assert.*;

import com.lantebex.host.StandIn;
import com.lantebex.sel.SelPro;
import com.lantebex.sys.DB;
import com.lanverio.hdnewboss.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The price change of shop 3, against the stand-in shop server. */
@RunWith(RobolectricTestRunner.class)
public class ChgPriceTest {
	@Test
	public void pricesUpdatedOrInsertedOnTheShopServer() throws Exception {
		shopPhone(3);
		// the shop has no own price row for product 6's bottle, neither here nor on the server
		DB.execSQL("delete from Px_price where P_id=6 and U_id=4 and Y_id=3");
		StandIn.query("delete from Px_price where P_id=6 and U_id=4 and Y_id=3");
		ChgPrice g = Robolectric.buildActivity(ChgPrice.class).setup().get();

		// the shop's own row of product 2: its middle pack's retail price becomes 66
		tap(g, R.id.llChgPrice_selpro);
		SelPro p = next(g, SelPro.class);
		type(p, R.id.edtSearch_Search, "维生素");
		tap(p, R.id.tvSearch_Qry);
		tapRow(p, R.id.lvBaseSel_List, 0);
		back(g, p);
		AddProChgPrice e = next(g, AddProChgPrice.class);
		// The base unit shows 6.0, and the middle pack picked through the unit popup shows 60.0.
		assertEquals("6.0", text(e, R.id.edtAddProChgPrice_retailprice));
		unit(e, R.id.llAddProChgPrice_Unit, R.id.tvUnit1);
		assertEquals("60.0", text(e, R.id.edtAddProChgPrice_retailprice));
		tap(e, R.id.llAddProChgPrice_RetailPrice);
		// Four deletes clear the four characters of 60.0 before 66 is keyed; the scanned product's
		// 4.5 is later cleared with three.
		for (int i = 0; i < 4; i++)
			tap(e, R.id.btnDel);
		keys(e, "66");
		tap(e, R.id.btnKeyBoardOK);
		back(g, e);

		// product 6 shows the head office's price; saved as the shop's own row
		tap(g, R.id.llChgPrice_scan);
		scanned(g, "6901234567946");
		e = next(g, AddProChgPrice.class);
		assertEquals("4.5", text(e, R.id.edtAddProChgPrice_retailprice));
		tap(e, R.id.llAddProChgPrice_RetailPrice);
		for (int i = 0; i < 3; i++)
			tap(e, R.id.btnDel);
		keys(e, "4.8");
		tap(e, R.id.btnKeyBoardOK);
		back(g, e);
		assertEquals(2, rows(g, R.id.lvChgPrice_list));

		tap(g, R.id.ivTopRight);
		assertEquals("价格调整成功!", ShadowToast.getTextOfLatestToast());
		// A successful post empties the list.
		assertEquals(0, rows(g, R.id.lvChgPrice_list));
		assertEquals("66", StandIn.query("select retailPrice from Px_price where P_id=2 and U_id=2 and Y_id=3"));
		// The inserted row carries UnitType 1 and the new price, while the same product's Y_id 0
		// row keeps 4.5.
		assertEquals("1##4.8", StandIn.query("select UnitType, retailPrice from Px_price where P_id=6 and U_id=4 and Y_id=3"));
		assertEquals("4.5", StandIn.query("select retailPrice from Px_price where P_id=6 and U_id=4 and Y_id=0"));
	}

	@Test
	public void aPriceEmptiedOrLeftAsAPointIsHinted() throws Exception {
		shopPhone(3);
		ChgPrice g = Robolectric.buildActivity(ChgPrice.class).setup().get();
		tap(g, R.id.llChgPrice_scan);
		scanned(g, "6901234567946");
		AddProChgPrice e = next(g, AddProChgPrice.class);
		tap(e, R.id.llAddProChgPrice_RetailPrice);
		for (int i = 0; i < 3; i++)
			tap(e, R.id.btnDel);
		// Three deletes leave the price empty, so the temporary-save key is refused and the editor
		// stays open.
		tap(e, R.id.btnTmpSave);
		assertEquals("输入的价格不正确,请检查!", ShadowToast.getTextOfLatestToast());
		assertFalse(e.isFinishing());
		keys(e, ".");
		// Resetting the toast means the next assertion sees a toast from the OK tap, not the
		// earlier one.
		ShadowToast.reset();
		tap(e, R.id.btnKeyBoardOK);
		assertEquals("输入的价格不正确,请检查!", ShadowToast.getTextOfLatestToast());
		// back still checks that the editor finished, yet the list stays empty, so no row was
		// added.
		back(g, e);
		assertEquals(0, rows(g, R.id.lvChgPrice_list));

		// an edit whose price is emptied leaves the row as it was
		tap(g, R.id.llChgPrice_scan);
		scanned(g, "6901234567946");
		e = next(g, AddProChgPrice.class);
		// Keeping the shown price adds one row; swipe menu item 0 of that row reopens it in the
		// editor.
		tap(e, R.id.btnKeyBoardOK);
		back(g, e);
		swipeMenu(g, R.id.lvChgPrice_list, 0, 0);
		e = next(g, AddProChgPrice.class);
		tap(e, R.id.llAddProChgPrice_RetailPrice);
		for (int i = 0; i < 3; i++)
			tap(e, R.id.btnDel);
		tap(e, R.id.btnKeyBoardOK);
		back(g, e);
		assertEquals(1, rows(g, R.id.lvChgPrice_list));
	}
}
