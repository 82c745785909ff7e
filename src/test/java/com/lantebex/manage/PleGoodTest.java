package com.lantebex.manage;

import static com.lantebex.host.Hands.*;

import static com.lantebex.manage.Screens.*;
import static org.junit.Assert.*;

import android.content.Intent;

import com.lantebex.host.StandIn;
import com.lantebex.sel.SelPro;
import com.lantebex.sys.DB;
import com.lanverio.hdnewboss.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


/** The stock request (bill type 70) of shop 3 to the head office, against the stand-in shop server. */
@RunWith(RobolectricTestRunner.class)
public class PleGoodTest {
	@Test
	public void stockRequestFromTheProductScreenPosted() throws Exception {
		shopPhone(3);
		// the product screen opens the request with its product in the line editor
		PleGood g = Robolectric.buildActivity(PleGood.class, new Intent().putExtra("Product", product(5))).setup().get();
		AddProPleGood e = next(g, AddProPleGood.class);
		assertEquals("布洛芬缓释胶囊", text(e, R.id.tvAddProBase_name));
		tap(e, R.id.btnDel);
		tap(e, R.id.btn1);
		tap(e, R.id.btn2);
		tap(e, R.id.btnKeyBoardOK);
		back(g, e);
		tap(g, R.id.llBaseBill_selpro);
		SelPro p = next(g, SelPro.class);
		type(p, R.id.edtSearch_Search, "BLGKL");
		tap(p, R.id.tvSearch_Qry);
		tapRow(p, R.id.lvBaseSel_List, 0);
		back(g, p);
		e = next(g, AddProPleGood.class);
		tap(e, R.id.btnKeyBoardOK);
		back(g, e);
		assertEquals("13.0", text(g, R.id.tvBaseBill_allqty));

		String sn = text(g, R.id.tvBaseBill_billSN);
		tap(g, R.id.ivTopRight);
		assertEquals("保存单据成功!", ShadowToast.getTextOfLatestToast());
		// made out to the shop's own client on the head office's books
		assertEquals("70##4##3", StandIn.query(
				"select billtype, c_id, y_id from billidx where billnumber='" + sn + "'"));
		assertEquals("3##1%%5##12", postedRows(sn, "p_id, quantity"));
		assertEquals(0, rows(g, R.id.lvBaseBill_list));
	}

	@Test
	public void lineTotalFollowsEachKeyAndAnEmptyQuantityIsRefused() throws Exception {
		shopPhone(3);
		PleGood g = Robolectric.buildActivity(PleGood.class, new Intent().putExtra("Product", product(5))).setup().get();
		AddProPleGood e = next(g, AddProPleGood.class);
		String one = text(e, R.id.tvAddProBase_Total);
		tap(e, R.id.btn2);
		assertNotEquals(one, text(e, R.id.tvAddProBase_Total));
		tap(e, R.id.btnDel);
		assertEquals(one, text(e, R.id.tvAddProBase_Total));
		// no digits left, then only a point
		tap(e, R.id.btnDel);
		tap(e, R.id.btnTmpSave);
		assertEquals("输入数量不正确,请检查!", ShadowToast.getTextOfLatestToast());
		assertFalse(e.isFinishing());
		tap(e, R.id.btnd);
		tap(e, R.id.btnKeyBoardOK);
		back(g, e);
		assertEquals(0, rows(g, R.id.lvBaseBill_list));
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void aCommaLocaleAdds() throws Exception {
		shopPhone(3);
		PleGood g = Robolectric.buildActivity(PleGood.class, new Intent().putExtra("Product", product(5))).setup().get();
		AddProPleGood e = next(g, AddProPleGood.class);
		tap(e, R.id.btnKeyBoardOK);
		back(g, e);
		assertEquals("1.0", text(g, R.id.tvBaseBill_allqty));
	}

	@Test
	public void rowsKeptThroughDeleteEditAndAFailedPost() throws Exception {
		shopPhone(3);
		PleGood g = Robolectric.buildActivity(PleGood.class).setup().get();
		// 1 bottle of 维生素C片 (deleted) and 2 middle packs of 阿莫西林胶囊, then 布洛芬缓释胶囊 edited to 5
		line(g, "6901234567908", "");
		line(g, "6901234567893", "2");
		answer(OK);
		swipeMenu(g, R.id.lvBaseBill_list, 0, 1);
		line(g, "6901234567939", "");
		swipeMenu(g, R.id.lvBaseBill_list, 1, 0);
		AddProPleGood e = next(g, AddProPleGood.class);
		assertEquals("布洛芬缓释胶囊", text(e, R.id.tvAddProBase_name));
		line(e, "5");
		back(g, e);
		assertEquals("7.0", text(g, R.id.tvBaseBill_allqty));

		// the first post finds no server; the second still sends the middle packs as 20 boxes
		String sn = text(g, R.id.tvBaseBill_billSN);
		postAgainAfterAFailure(g);
		assertEquals("保存单据成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("1##20%%5##5", postedRows(sn, "p_id, quantity"));
	}

	@Test
	public void draftSavedWhenTheLoginShopIsNotOnThePhone() throws Exception {
		shopPhone(3);
		DB.execSQL("delete from company where company_id=3");
		PleGood g = Robolectric.buildActivity(PleGood.class, new Intent().putExtra("Product", product(5))).setup().get();
		AddProPleGood e = next(g, AddProPleGood.class);
		tap(e, R.id.btnKeyBoardOK);
		back(g, e);
		answer(row(0));
		tap(g, R.id.llBaseBill_draft);
		assertEquals("保存草稿成功!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aDraftWhoseRowsFailToSaveIsShownAsAFailure() throws Exception {
		shopPhone(3);
		PleGood g = Robolectric.buildActivity(PleGood.class, new Intent().putExtra("Product", product(5))).setup().get();
		AddProPleGood e = next(g, AddProPleGood.class);
		tap(e, R.id.btnKeyBoardOK);
		back(g, e);
		assertEquals("保存单据出现错误，错误信息：保存表体失败!", draftWithRowsRefused(g));
	}

	/** Scans code into a new row, its quantity keyed over the default 1 unless qty is empty. */
	private static void line(PleGood g, String code, String qty) {
		tap(g, R.id.llBaseBill_scan);
		scanned(g, code);
		AddProPleGood e = next(g, AddProPleGood.class);
		if (qty.length() > 0)
			line(e, qty);
		else
			tap(e, R.id.btnKeyBoardOK);
		back(g, e);
	}

	/** Clears the line editor's quantity, keys qty and taps OK. */
	private static void line(AddProPleGood e, String qty) {
		while (text(e, R.id.edtAddProBase_Qty).length() > 0)
			tap(e, R.id.btnDel);
		keys(e, qty);
		tap(e, R.id.btnKeyBoardOK);
	}
}
