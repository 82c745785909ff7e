/*
 * Tests the shop ranking as head office employee 2. It waits for the details list, then checks
 * that both lists have one row per company from YZG_ShopSort over 30 days. It also checks the
 * chosen shop's rank and score. After picking shop 4 and switching to 90 days, it compares rank
 * and score with the procedure run for shop 4. The second test holds the 90-day reply while
 * switching to the history period and checks that each period shows its own first total.
 */
package com.lantebex.rep;

import static com.lantebex.host.Hands.*;

import static com.lantebex.rep.Reports.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.lantebex.data.TCompanyInfo;
import com.lantebex.host.StandIn;
import com.lantebex.sel.SelShop;
import com.lanverio.hdnewboss.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** The shops' ranking: the chosen shop's score and rank, every shop's bar and details, three periods. */
@RunWith(RobolectricTestRunner.class)
public class ShopSortTest {
	@Test
	public void rankOfTheChosenShopInEachPeriod() throws Exception {
		login(2);
		final ShopSort a = Robolectric.buildActivity(ShopSort.class).setup().get();
		final ListView bars = (ListView) a.findViewById(R.id.lvShopSortAni);
		final ListView details = (ListView) a.findViewById(R.id.lvShopSort);
		until(() -> details.getAdapter().getCount() > 0);
		// the last 30 days, every company ranked
		String[] rows = StandIn.query("exec YZG_ShopSort '" + day(-30, " 00:00:00") + "','" + day(0, " 23:59:59") + "',2")
				.split("%%");
		// Bars and details hold the same rows, one per ranked company.
		assertEquals(rows.length, bars.getAdapter().getCount());
		assertEquals(rows.length, details.getAdapter().getCount());
		assertEquals("近30天", text(a, R.id.tvShopSort_time));
		// A row's field 1 is the company id, field 0 its rank and field 3 its score, as row and
		// the asserts below read them.
		String[] mine = row(rows, "2");
		assertEquals("排名: " + mine[0], text(a, R.id.tvShopSort_rank));
		assertEquals("得分: " + mine[3], text(a, R.id.tvShopSort_point));

		// another shop, then the last 90 days
		a.findViewById(R.id.LLSelShop).performClick();
		Intent pick = started(a, SelShop.class);
		TCompanyInfo shop = new TCompanyInfo();
		shop.iniWithID(4);
		shadowOf(a).receiveResult(pick, 1001, new Intent().putExtra("Company", shop));
		// Waited for because the 90-day asserts below expect shop 4's figures, not shop 2's.
		until(() -> "二分店".equals(text(a, R.id.tvShopSort_shopname)));
		a.findViewById(R.id.radioShopSort_TimeMode_Near90day).performClick();
		until(() -> "近90天".equals(text(a, R.id.tvShopSort_time)));
		// The last argument is now 4, the picked shop, so the ranking is asked for as that shop.
		rows = StandIn.query("exec YZG_ShopSort '" + day(-90, " 00:00:00") + "','" + day(0, " 23:59:59") + "',4").split("%%");
		assertEquals("排名: " + row(rows, "4")[0], text(a, R.id.tvShopSort_rank));
		assertEquals("得分: " + row(rows, "4")[3], text(a, R.id.tvShopSort_point));
	}

	/** The 90 days' reply that comes after the user moved on to the history is kept for the 90 days. */
	@Test
	public void aLateReplyIsKeptForItsOwnPeriod() throws Exception {
		login(2);
		final ShopSort a = Robolectric.buildActivity(ShopSort.class).setup().get();
		final ListView details = (ListView) a.findViewById(R.id.lvShopSort);
		until(() -> details.getAdapter().getCount() > 0);
		switchBeforeTheReply(a, R.id.radioShopSort_TimeMode_Near90day, R.id.radioShopSort_TimeMode_CurTime);
		// listCurTime is the history period's private cache; once it is filled, that period's
		// reply has been handled.
		until(() -> !((List<?>) field(a, "listCurTime")).isEmpty());
		// The history period begins at a fixed early date, so it covers all sales up to today.
		assertEquals(firstTotal("1900-01-01 00:00:00"), ((Map<?, ?>) details.getAdapter().getItem(0)).get("total"));
		a.findViewById(R.id.radioShopSort_TimeMode_Near90day).performClick();
		assertEquals("近90天", text(a, R.id.tvShopSort_time));
		// Checked right after the tap, so the 90-day first total must come from the late reply
		// that was kept.
		assertEquals(firstTotal(day(-90, " 00:00:00")), ((Map<?, ?>) details.getAdapter().getItem(0)).get("total"));
	}

	/** The sales amount of the first company in the ranking from begin to today. */
	private static String firstTotal(String begin) {
		// Splitting the whole reply on "##" puts index 5 inside the first row, that company's
		// sales amount.
		return StandIn.query("exec YZG_ShopSort '" + begin + "','" + day(0, " 23:59:59") + "',2").split("##")[5];
	}

	/**
	 * Finds one company's row by field 1 and fails with an AssertionError if that company is not
	 * ranked.
	 */
	private static String[] row(String[] rows, String yid) {
		for (String r : rows)
			if (r.split("##")[1].equals(yid))
				return r.split("##");
		throw new AssertionError("no row of shop " + yid);
	}
}
