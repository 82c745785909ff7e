package com.lantebex.rep;

import static com.lantebex.host.Hands.*;

import static com.lantebex.rep.Reports.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.data.PieData;
import com.lantebex.host.StandIn;
import com.lanverio.hdnewboss.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The sales analyses: the menu, each analysis's pie and list with shares, the periods and the metric switch. */
@RunWith(RobolectricTestRunner.class)
public class SaleAnalyzeTest {
	private static final int[] ROWS = { R.id.rlSaleAnalyze_Price, R.id.rlSaleAnalyze_Shop, R.id.rlSaleAnalyze_Supply,
			R.id.rlSaleAnalyze_Factory, R.id.rlSaleAnalyze_BilMan, R.id.rlSaleAnalyze_Client, R.id.rlSaleAnalyze_date,
			R.id.rlSaleAnalyze_Gsp, R.id.rlSaleAnalyze_Indate, R.id.rlSaleAnalyze_abc, R.id.rlSaleAnalyze_Function,
			R.id.rlSaleAnalyze_ClientArea };
	private static final Class<?>[] SCREENS = { SaleAnalyze_Price.class, SaleAnalyze_Shop.class, SaleAnalyze_Supply.class,
			SaleAnalyze_Factory.class, SaleAnalyze_Emp.class, SaleAnalyze_Client.class, SaleAnalyze_Day.class,
			SaleAnalyze_GSP.class, SaleAnalyze_BuildDate.class, SaleAnalyze_ABC.class, SaleAnalyze_Function.class,
			SaleAnalyze_ClientArea.class };

	@Test
	public void eachRowOfTheMenuOpensItsAnalysisAndEachShowsItsGroups() throws Exception {
		login(2);
		SaleAnalyzeList menu = Robolectric.buildActivity(SaleAnalyzeList.class).setup().get();
		for (int i = 0; i < ROWS.length; i++) {
			menu.findViewById(ROWS[i]).performClick();
			started(menu, SCREENS[i]);
			@SuppressWarnings("unchecked")
			SaleAnalyze a = shown(Robolectric.buildActivity((Class<SaleAnalyze>) SCREENS[i]).setup().get());
			assertTrue(SCREENS[i].getSimpleName(), a.lvList.getAdapter().getCount() > 0);
			assertNotNull(field(a.pc, "mData"));
		}
	}

	@Test
	public void sharesOfTheShopsInTwoPeriodsAndByGross() throws Exception {
		login(2);
		SaleAnalyze_Shop a = shown(Robolectric.buildActivity(SaleAnalyze_Shop.class).setup().get());
		String[] rows = StandIn.query("exec rp_ReportR '" + day(-29, " 00:00:00") + "','" + day(0, " 23:59:59")
				+ "','','company;',2,2").split("%%");
		assertEquals(rows.length, a.lvList.getAdapter().getCount());
		double all = 0;
		for (String r : rows)
			all += Double.parseDouble(r.split("##")[2]);
		String[] first = rows[0].split("##");
		double share = Math.round(Double.parseDouble(first[2]) / all * 10000) / 100.0;
		View row = a.lvList.getAdapter().getView(0, null, a.lvList);
		assertEquals(first[1], ((TextView) row.findViewById(R.id.tvAdapter_saleanalyze_name)).getText().toString());
		assertEquals("金额占比:" + String.format("%.2f", share) + "%",
				((TextView) row.findViewById(R.id.tvAdapter_saleanalyze_totalscale)).getText().toString());
		assertEquals(View.GONE, a.rStock.getVisibility());

		// yesterday's sales only: one bill a shop
		a.lvList.getLayoutParams().height = ListView.LayoutParams.WRAP_CONTENT;
		a.rYesterday.performClick();
		shown(a);
		assertEquals("1", a.adapter.getList().get(0).get("billcount"));

		// by gross: the pie takes the gross shares
		a.rGross.performClick();
		Reports.until(() -> !a.wd.isShowing());
		PieData pie = field(a.pc, "mData");
		assertEquals(Float.parseFloat(a.list.get(0).get("GrossScale")), pie.getDataSets().get(0).getYVals().get(0).getVal(), 1e-4);
	}

	/** A second query: the rows on screen stay whole while the new ones are parsed on a worker. */
	@Test
	public void theRowsShownStayWholeWhileANewQueryIsParsed() throws Exception {
		login(2);
		final SaleAnalyze_Day a = shown(Robolectric.buildActivity(SaleAnalyze_Day.class).setup().get());
		int days = a.lvList.getCount();
		a.lvList.getLayoutParams().height = ListView.LayoutParams.WRAP_CONTENT;
		a.rYesterday.performClick();
		shadowOf(Looper.getMainLooper()).idle(); // yesterday is asked for
		replyWaits(a);
		while (a.mHandler.hasMessages(0))
			shadowOf(Looper.getMainLooper()).getScheduler().runOneTask(); // the reply is taken to a worker
		replyWaits(a); // which has parsed it
		assertEquals(days, a.lvList.getAdapter().getCount());
		shown(a);
		assertEquals(1, a.lvList.getAdapter().getCount());
	}

	/** A metric tap sorts the rows for the pie on a worker; the list shows the new order only when it is redrawn. */
	@Test
	public void theRowsShownKeepTheirOrderWhileAMetricTapSortsThePie() throws Exception {
		login(2);
		final SaleAnalyze_Factory a = shown(Robolectric.buildActivity(SaleAnalyze_Factory.class).setup().get());
		ArrayList<Map<String, String>> before = new ArrayList<Map<String, String>>(a.adapter.getList());
		a.rStock.performClick(); // the second factory holds the most stock
		replyWaits(a); // the pie is drawn
		assertEquals(before, a.adapter.getList());
		Reports.until(() -> !a.wd.isShowing());
		assertNotEquals(before, a.adapter.getList());
		assertEquals(a.list, a.adapter.getList());
	}

	/** Shares of each row in its column; a zero row keeps a zero share. */
	@Test
	public void sharesOfTheRows() throws Exception {
		SaleAnalyze a = Robolectric.buildActivity(SaleAnalyze_Shop.class).get();
		ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		rows.add(row("100", "0", "1"));
		rows.add(row("300", "50", "#3"));
		rows.add(row("600", "50", null));
		a.CaleScale(rows);
		assertEquals("0.1", rows.get(0).get("TotalScale"));
		assertEquals("0.6", rows.get(2).get("TotalScale"));
		assertEquals("0", rows.get(0).get("GrossScale"));
		assertEquals("0.5", rows.get(1).get("GrossScale"));
		assertEquals("0.75", rows.get(1).get("BillCountScale"));
		assertEquals("0", rows.get(2).get("BillCountScale"));
	}

	/** The pie shows the ten largest shares and one slice "其他" for the rest. */
	@Test
	public void thePieTakesTheTopTenAndOthers() throws Exception {
		login(2);
		SaleAnalyze a = Robolectric.buildActivity(SaleAnalyze_Shop.class).create().get();
		a.list = new ArrayList<Map<String, String>>();
		for (int i = 1; i <= 12; i++) {
			Map<String, String> m = row(String.valueOf(i), "0", "0");
			m.put("name", "门店" + i);
			a.list.add(m);
		}
		a.list = a.CaleScale(a.list);
		a.OrderByData();
		a.reFreshPieChart();
		PieData pie = field(a.pc, "mData");
		assertEquals(11, pie.getXVals().size());
		assertEquals("门店12", pie.getXVals().get(0));
		assertEquals("其他", pie.getXVals().get(10));
		assertEquals((1 + 2) / 78f, pie.getDataSets().get(0).getYVals().get(10).getVal(), 1e-3);
	}

	private static Map<String, String> row(String total, String gross, String billcount) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("total", total);
		m.put("gross", gross);
		m.put("storetotal", "0");
		if (billcount != null)
			m.put("billcount", billcount);
		return m;
	}

	/** Waits until the analysis has drawn its list (the last step sets the list's height). */
	private static <T extends SaleAnalyze> T shown(final T a) throws Exception {
		until(() -> a.lvList.getLayoutParams().height >= 0 && !a.wd.isShowing());
		return a;
	}
}
