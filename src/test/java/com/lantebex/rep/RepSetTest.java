/*
 * Unit tests of RepSet's static helpers, run without an activity: the default report dates, the
 * period labels and placeholder replacement in a statement.
 */
package com.lantebex.rep;

import static org.junit.Assert.*;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** RepSet's rules: the default report dates, the periods' labels, the replacements in a statement. */
public class RepSetTest {
	@Test
	public void theDefaultDatesRunFromTheFirstOfTheMonthToToday() throws Exception {
		String[] d = RepSet.getRepDate();
		// Parsing with "M" and "d" accepts padded and unpadded month and day alike; both sides are
		// then written as "yyyy-MM-dd" so they compare in one form.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d");
		Calendar c = Calendar.getInstance();
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()),
				new SimpleDateFormat("yyyy-MM-dd").format(f.parse(d[1])));
		// The same Calendar moved to day 1 gives the month's first day, expected in d[0].
		c.set(Calendar.DAY_OF_MONTH, 1);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()),
				new SimpleDateFormat("yyyy-MM-dd").format(f.parse(d[0])));
	}

	@Test
	public void eachPeriodLabelsItsThreeBars() {
		assertEquals("[前天, 昨天, 今日]", RepSet.getXLables(RepSet.TimeMode_Day).toString());
		assertEquals("[上上周, 上周, 本周]", RepSet.getXLables(RepSet.TimeMode_Week).toString());
		assertEquals("[上上月, 上月, 本月]", RepSet.getXLables(RepSet.TimeMode_Month).toString());
		assertEquals("[前年, 去年, 今年]", RepSet.getXLables(RepSet.TimeMode_Year).toString());
	}

	@Test
	public void everyMarkInTheStatementIsReplaced() {
		// Marks and values are paired by position in the two arrays.
		String sql = RepSet.ReplaceSQLCondition(RepSet.rp_MoneyIn, new String[] { "BeginDate", "EndDate", "CClassId", "YID" },
				new String[] { "2026-12-01", "2026-12-17", "%000003%", "3" });
		for (String mark : new String[] { "BeginDate", "EndDate", "CClassId", "YID" })
			assertFalse(mark, sql.contains(mark));
		assertTrue(sql.contains("ab.y_id=3"));
		// The begin date is written with a midnight time part after it, not as the bare value.
		assertTrue(sql.contains("billdate>='2026-12-01 12:00:00:000AM'"));
		assertTrue(sql.contains("c.class_id like '%000003%'"));
	}
}
