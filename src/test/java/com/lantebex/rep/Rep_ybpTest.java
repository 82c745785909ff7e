/*
 * Exercises the dashboard screen Rep_ybp as head office employee 2. The first test compares
 * today's figures with YZG_YBP_GetCurData run directly. It then opens the Day tab and reads each
 * chart's private mData by reflection, and picks shop 3 and waits for new chart data. A locale
 * test only waits for the first figures to appear. The last test holds the Day reply in the queue
 * while switching to Week, then checks that Week is drawn and that Day shows its own figures once
 * tapped again.
 */
package com.lantebex.rep;

import static com.lantebex.host.Hands.*;

import static com.lantebex.rep.Reports.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.lantebex.data.TCompanyInfo;
import com.lantebex.host.StandIn;
import com.lantebex.sel.SelShop;
import com.lanverio.hdnewboss.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The dashboard: today's figures, the three periods' charts, another shop. */
@RunWith(RobolectricTestRunner.class)
public class Rep_ybpTest {
	@Test
	public void todayThenTheDaysChartsThenAnotherShop() throws Exception {
		login(2); // the head office sees every shop
		final Rep_ybp a = Robolectric.buildActivity(Rep_ybp.class).setup().get();
		// Split on "##", index 0 is today's sales total, 1 the gross and 10 the request count, as
		// the asserts below read them.
		String[] cur = StandIn.query("exec YZG_YBP_GetCurData 2").split("##");
		until(() -> text(a, R.id.tvRepYBP_SaleGross).length() > 0);
		assertEquals("今日毛利 " + String.format("%.2f", Double.parseDouble(cur[1])), text(a, R.id.tvRepYBP_SaleGross));
		assertEquals("请货" + cur[10] + "品", text(a, R.id.tvPleaseGoodNum_ybp));
		// The total counts up to its value; two simulated seconds on the main looper let it reach
		// the end before the text is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the number rises to the total
		assertEquals(String.format("%.2f", Double.parseDouble(cur[0])), text(a, R.id.tvRepYBP_SaleTotal));

		// the Day tab: sales of the day before yesterday, yesterday and today
		a.findViewById(R.id.radio_TimeMode_Day).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.llChart_ybp).getVisibility());
		final BarChart sale = (BarChart) a.findViewById(R.id.bc_rep_ybp_sale);
		// mData is the chart's private data, null until the screen sets it.
		until(() -> field(sale, "mData") != null);
		BarData data = field(sale, "mData");
		assertEquals("[前天, 昨天, 今日]", data.getXVals().toString());
		assertEquals("所有销售额", data.getDataSets().get(1).getLabel());
		// Dataset 1, bar 2 is today's bar of all sales; it must equal today's total from the
		// direct query within 0.01.
		assertEquals(Float.parseFloat(cur[0]), data.getDataSets().get(1).getYVals().get(2).getVal(), 0.01);
		assertNotNull(field(a.findViewById(R.id.bc_rep_ybp_gross), "mData"));
		assertNotNull(field(a.findViewById(R.id.bc_rep_ybp_count), "mData"));

		// another shop: its name, and the charts fetched again for it
		a.findViewById(R.id.llRepYBP_shop).performClick();
		Intent pick = started(a, SelShop.class);
		TCompanyInfo shop = new TCompanyInfo();
		shop.iniWithID(3);
		shadowOf(a).receiveResult(pick, 1001, new Intent().putExtra("Company", shop));
		assertEquals("一分店", text(a, R.id.tvRepYBP_shop));
		// A final copy for the lambda; the wait compares references, so any new BarData object
		// ends it.
		final BarData before = data;
		until(() -> field(sale, "mData") != before);
		String today = StandIn.query("exec YZG_YBP_GetCurData 3").split("##")[0];
		data = field(sale, "mData");
		assertEquals(Float.parseFloat(today), data.getDataSets().get(1).getYVals().get(2).getVal(), 0.01);
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void todayInACommaLocale() throws Exception {
		login(2);
		final Rep_ybp a = Robolectric.buildActivity(Rep_ybp.class).setup().get();
		// Nothing is compared: under this locale String.format writes a decimal comma, and the
		// test only needs the gross text to appear within until's 30-second limit.
		until(() -> text(a, R.id.tvRepYBP_SaleGross).length() > 0);
	}

	/** The days' reply that comes after the user moved on to the weeks is kept for the days, not drawn as the weeks. */
	@Test
	public void aLateReplyIsKeptForItsOwnTab() throws Exception {
		login(2);
		final Rep_ybp a = Robolectric.buildActivity(Rep_ybp.class).setup().get();
		until(() -> text(a, R.id.tvRepYBP_SaleGross).length() > 0);
		// The Day reply is still queued when Week is tapped, so it is taken while Week is the tab
		// shown.
		switchBeforeTheReply(a, R.id.radio_TimeMode_Day, R.id.radio_TimeMode_Week);
		final BarChart sale = (BarChart) a.findViewById(R.id.bc_rep_ybp_sale);
		until(() -> field(sale, "mData") != null);
		assertEquals("[上上周, 上周, 本周]", ((BarData) field(sale, "mData")).getXVals().toString());
		// No wait follows this tap, so the Day chart must come from what was kept, not from a new
		// request.
		a.findViewById(R.id.radio_TimeMode_Day).performClick();
		BarData data = field(sale, "mData");
		assertEquals("[前天, 昨天, 今日]", data.getXVals().toString());
		assertEquals(Float.parseFloat(StandIn.query("exec YZG_YBP_GetCurData 2").split("##")[0]),
				data.getDataSets().get(1).getYVals().get(2).getVal(), 0.01);
	}
}
