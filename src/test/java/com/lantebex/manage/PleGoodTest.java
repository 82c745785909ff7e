package com.lantebex.manage;

import static com.lantebex.host.Hands.*;

import static com.lantebex.manage.Screens.*;
import static org.junit.Assert.*;

import android.content.Intent;

import com.lantebex.host.StandIn;
import com.lantebex.sel.SelPro;
import com.lanverio.hdnewboss.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
		assertEquals("3##1%%5##12", StandIn.query("select p_id, quantity from b_productdetail where billid="
				+ "(select billid from billidx where billnumber='" + sn + "') order by p_id"));
		assertEquals(0, rows(g, R.id.lvBaseBill_list));
	}
}
