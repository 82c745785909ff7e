/*
 * Tests the best sellers screen for shop 3. The first test compares the opening rows with
 * YZG_SaleSort run for yesterday and checks that a row click starts ProDetail with that product's
 * id and name. The second inserts a large sale dated yesterday after the first fetch. It shows the
 * sale reaching the 7 days and expects yesterday's kept top seller to be unchanged, and it removes
 * the inserted rows in finally. The third holds the 7-day reply while switching to 30 days and
 * checks that each period shows its own best seller.
 */
package com.lantebex.rep;

import static com.lantebex.host.Hands.*;

import static com.lantebex.rep.Reports.*;
import static org.junit.Assert.*;

import android.widget.ListView;

import com.lantebex.data.TProductInfo;
import com.lantebex.host.StandIn;
import com.lanverio.hdnewboss.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** The best sellers: three periods, a row opens the product's detail; a period seen once is kept. */
@RunWith(RobolectricTestRunner.class)
public class SaleSortTest {
	@Test
	public void yesterdaysBestSellersAndARowOpensTheProduct() throws Exception {
		login(3); // shop 3's own sales
		final SaleSort a = Robolectric.buildActivity(SaleSort.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.lvSaleSort_list);
		until(() -> list.getAdapter().getCount() > 0);
		// Rows are split on "%%" and fields on "##": field 0 is the product id, 1 its name and 2
		// the quantity, as used here and in first.
		String[] rows = StandIn.query("exec YZG_SaleSort '" + day(-1, " 00:00:00") + "','" + day(-1, " 23:59:59") + "',3")
				.split("%%");
		assertEquals(rows.length, list.getAdapter().getCount());
		String[] first = rows[0].split("##");
		assertEquals(first[1], ((Map<?, ?>) list.getAdapter().getItem(0)).get("p_name"));

		list.performItemClick(null, 0, 0);
		TProductInfo p = (TProductInfo) started(a, ProDetail.class).getSerializableExtra("Product");
		assertEquals(Integer.parseInt(first[0]), p.getProduct_ID());
		assertEquals(first[1], p.getName());
	}

	@Test
	public void aPeriodSeenOnceIsNotFetchedAgain() throws Exception {
		login(3);
		final SaleSort a = Robolectric.buildActivity(SaleSort.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.lvSaleSort_list);
		until(() -> list.getAdapter().getCount() > 0);
		Object yesterday = ((Map<?, ?>) list.getAdapter().getItem(0)).get("p_name");
		// a large sale of yesterday reaches the server after the screen fetched yesterday
		StandIn.query("insert into billidx (billid, billdate, billtype, billstate, y_id, VIPCardID) values"
				+ " (90001, '" + day(-1, "") + "', 12, 6, 3, 0)");
		try {
			// 500 units of product 6 with a total of 2250, enough to lead the 7 days, as the wait
			// below expects.
			StandIn.query("insert into b_productdetail (billid, p_id, quantity, taxtotal, costtotal) values (90001, 6, 500, 2250, 1250)");
			a.findViewById(R.id.radio_TimeMode_Near7day).performClick();
			// The 7 days were not fetched before, so this period asks the server and sees the new
			// sale.
			until(() -> "葡萄糖注射液".equals(((Map<?, ?>) list.getAdapter().getItem(0)).get("p_name")));
			a.findViewById(R.id.radio_TimeMode_Yesterday).performClick();
			// No wait here: yesterday is shown from the screen's kept list, so the inserted sale
			// must not appear.
			assertEquals(yesterday, ((Map<?, ?>) list.getAdapter().getItem(0)).get("p_name"));
		} finally {
			// Details are deleted before the header they refer to, and in finally, so the rows are
			// gone even when an assertion fails.
			StandIn.query("delete from b_productdetail where billid = 90001");
			StandIn.query("delete from billidx where billid = 90001");
		}
	}

	/** The 7 days' reply that comes after the user moved on to 30 days is kept for the 7 days. */
	@Test
	public void aLateReplyIsKeptForItsOwnPeriod() throws Exception {
		login(3);
		final SaleSort a = Robolectric.buildActivity(SaleSort.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.lvSaleSort_list);
		until(() -> list.getAdapter().getCount() > 0);
		switchBeforeTheReply(a, R.id.radio_TimeMode_Near7day, R.id.radio_TimeMode_Near30day);
		// list30Day is the screen's private 30-day cache; once it is filled, the 30-day reply has
		// been handled.
		until(() -> !((List<?>) field(a, "list30Day")).isEmpty());
		assertEquals(first(30), ((Map<?, ?>) list.getAdapter().getItem(0)).get("quantity"));
		a.findViewById(R.id.radio_TimeMode_Near7day).performClick();
		// No wait: the 7-day rows must already be kept from the late reply.
		assertEquals(first(7), ((Map<?, ?>) list.getAdapter().getItem(0)).get("quantity"));
	}

	/** The quantity of the best seller of the last days. */
	private static String first(int days) {
		// The whole reply is split on "##" only, so index 2 still falls in the first row and gives
		// its quantity.
		return StandIn.query("exec YZG_SaleSort '" + day(-days, " 00:00:00") + "','" + day(0, " 23:59:59") + "',3").split("##")[2];
	}
}
