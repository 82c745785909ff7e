/*
 * Tests the product lookup, first as shop employee 3 and then as head office employee 2. A name
 * search fills the list, and the test checks the row count, the name, and a stock summed by direct
 * SQL over the shop's default storage. A scan result delivered through receiveResult replaces the
 * shown product, and clicking row 0 starts ProDetail with that product. The second test picks shop
 * 3 through SelShop and expects that shop's stock.
 */
package com.lantebex.rep;

import static com.lantebex.host.Hands.*;

import static com.lantebex.rep.Reports.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantebex.data.TCompanyInfo;
import com.lantebex.data.TProductInfo;
import com.lantebex.host.StandIn;
import com.lantebex.scanbycamera.CaptureActivity;
import com.lantebex.sel.SelShop;
import com.lanverio.hdnewboss.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The product lookup: by name or by scan, stock summed over the shop's storage; a row opens the detail. */
@RunWith(RobolectricTestRunner.class)
public class ProQryTest {
	@Test
	public void searchByNameThenByScanAndOpenARow() throws Exception {
		login(3); // shop 3 sums its default storage
		ProQry a = Robolectric.buildActivity(ProQry.class).setup().get();
		EditText search = (EditText) a.findViewById(R.id.edtSearch_Search);
		shadowOf(a).setCurrentFocus(search); // the user taps the search box
		search.setText("阿莫");
		a.findViewById(R.id.tvSearch_Qry).performClick();
		ListView list = (ListView) a.findViewById(R.id.lvProQry_list);
		assertEquals(1, list.getAdapter().getCount());
		// Expected stock is the sum of quantity for product 1 in the storage whose id is company
		// 3's DefSid.
		String stock = StandIn.query("select sum(quantity) from s_storehouse where p_id = 1 and s_id ="
				+ " (select DefSid from company where company_id = 3)");
		// Concatenating a parsed double writes Java's double form, e.g. "150" becomes "库存:150.0",
		// so the screen must show the same form.
		assertEquals("库存:" + Double.parseDouble(stock), row(list, R.id.tvAdapter_p_stockqty));
		assertEquals("商品名称: 阿莫西林胶囊", row(list, R.id.tvAdapter_p_name));

		a.findViewById(R.id.ivSearch_Scan).performClick();
		Intent scan = started(a, CaptureActivity.class);
		// The barcode comes back as a "scan_result" extra with RESULT_OK; no query tap follows, so
		// the list must update from the result alone.
		shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("scan_result", "6901234567908"));
		assertEquals("商品名称: 维生素C片", row(list, R.id.tvAdapter_p_name));

		// Position 0 with a null view and id 0 is enough to reach the list's item click listener.
		list.performItemClick(null, 0, 0);
		assertEquals("维生素C片", ((TProductInfo) started(a, ProDetail.class).getSerializableExtra("Product")).getName());
	}

	/** The head office picks a shop: the stock is that shop's. */
	@Test
	public void stockOfThePickedShop() throws Exception {
		login(2);
		ProQry a = Robolectric.buildActivity(ProQry.class).setup().get();
		a.findViewById(R.id.LLSelShop).performClick();
		Intent pick = started(a, SelShop.class);
		TCompanyInfo shop = new TCompanyInfo();
		shop.iniWithID(3);
		// The result is delivered under request code 1001; the stock assertion below holds only if
		// the screen takes that code as the shop pick.
		shadowOf(a).receiveResult(pick, 1001, new Intent().putExtra("Company", shop));
		EditText search = (EditText) a.findViewById(R.id.edtSearch_Search);
		shadowOf(a).setCurrentFocus(search);
		search.setText("阿莫");
		a.findViewById(R.id.tvSearch_Qry).performClick();
		String stock = StandIn.query("select sum(quantity) from s_storehouse where p_id = 1 and s_id ="
				+ " (select DefSid from company where company_id = 3)");
		ListView list = (ListView) a.findViewById(R.id.lvProQry_list);
		assertEquals("库存:" + Double.parseDouble(stock), row(list, R.id.tvAdapter_p_stockqty));
	}

	/**
	 * Builds row 0's view fresh from the adapter, with no recycled view, and reads one child's
	 * text, so it always looks at the first row.
	 */
	private static String row(ListView list, int id) {
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
	}
}
