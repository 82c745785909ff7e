/*
 * Checks the daily sales screen for shop 3, which has one bill a day. The list holds one row per
 * day from the month's first day to today, and the total equals the rows' sum with two decimals.
 * The test then picks a begin date two days back in the date dialog, queries again and expects
 * three rows starting on that day.
 */
package com.lantebex.rep;

import static com.lantebex.host.Hands.*;

import static com.lantebex.rep.Reports.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import com.lanverio.hdnewboss.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Map;

/** The daily sales: a row per day between two picked dates, with the totals. */
@RunWith(RobolectricTestRunner.class)
public class SaleDayTest {
	@Test
	public void theMonthsDaysThenThreePickedDays() throws Exception {
		login(3); // one bill a day in shop 3
		final SaleDay a = Robolectric.buildActivity(SaleDay.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.lvSaleDay_list);
		until(() -> text(a, R.id.tvSaleDay_Total).length() > 0);
		Calendar today = Calendar.getInstance();
		// With one bill a day, the month so far gives as many rows as today's day of month, e.g.
		// 17 rows on the 17th.
		assertEquals(today.get(Calendar.DAY_OF_MONTH), list.getAdapter().getCount());
		double total = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			total += Double.parseDouble((String) ((Map<?, ?>) list.getAdapter().getItem(i)).get("total"));
		// The rows' "total" strings are summed as doubles and written with "%.2f" to match the
		// total text.
		assertEquals(String.format("%.2f", total), text(a, R.id.tvSaleDay_Total));

		// from the day before yesterday, then 查询
		a.findViewById(R.id.llSaleDay_begintime).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		today.add(Calendar.DATE, -2);
		// updateDate sets the picker without taps; the positive button then hands the date to the
		// dialog's listener.
		d.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the date on through its handler
		assertEquals(day(-2, ""), text(a, R.id.tvValue));
		a.findViewById(R.id.tvTopRight).performClick();
		// Three rows: the day before yesterday, yesterday and today, one bill each.
		until(() -> list.getAdapter().getCount() == 3);
		// The first ten characters of billdate are the "yyyy-MM-dd" part compared with day(-2,
		// "").
		assertEquals(day(-2, ""), ((Map<?, ?>) list.getAdapter().getItem(0)).get("billdate").toString().substring(0, 10));
	}
}
