package com.lantebex.rep;

import static com.lantebex.host.Hands.*;

import static com.lantebex.rep.Reports.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantebex.data.TClientInfo;
import com.lanverio.hdnewboss.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

/** Receivables and payables: the filter screen returns its choice; the stand-in cannot run the T-SQL batch. */
@RunWith(RobolectricTestRunner.class)
public class MoneyInOutTest {
	@Test
	public void theFilterReturnsAClientAndDatesAndTheScreenStaysEmpty() throws Exception {
		login(2);
		final MoneyInOut a = Robolectric.buildActivity(MoneyInOut.class, new Intent(RuntimeEnvironment.getApplication(),
				MoneyInOut.class).putExtra("MoneyType", R.id.rlHome_MoneyIn)).setup().get();
		assertEquals("应收账款", text(a, R.id.tvTitle));
		// Waiting for the failure toast makes sure the request has ended before the list is
		// checked.
		until(() -> "连接服务器失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(((ListView) a.findViewById(R.id.lvMoneyInOut_list)).getAdapter());

		a.findViewById(R.id.tvTopRight).performClick();
		// The intent the screen asked to start for RepCondition is kept and handed back with the
		// filter's result.
		Intent filter = started(a, RepCondition.class);
		RepCondition c = Robolectric.buildActivity(RepCondition.class, filter).setup().get();
		((EditText) c.findViewById(R.id.edtSearch_Search)).setText("康宁");
		c.findViewById(R.id.tvSearch_Qry).performClick();
		ListView clients = (ListView) c.findViewById(R.id.lvRepCon_List);
		assertEquals(1, clients.getAdapter().getCount());
		assertEquals("吴医生", ((TextView) clients.getAdapter().getView(0, null, clients)
				.findViewById(R.id.tvAdapter_c_contact)).getText().toString());
		// The click passes no view, only position 0, the single client the search matched.
		clients.performItemClick(null, 0, 0);
		assertEquals("康宁诊所", text(c, R.id.tvRepCon_client));
		c.findViewById(R.id.tvRepCon_ok).performClick();
		assertTrue(c.isFinishing());
		assertEquals(1001, shadowOf(c).getResultCode());
		Intent choice = shadowOf(c).getResultIntent();
		assertEquals("康宁诊所", ((TClientInfo) choice.getSerializableExtra("Client")).getName());
		// BeginTime is RepSet's first report date, since no date was changed on the filter.
		assertEquals(RepSet.getRepDate()[0], choice.getStringExtra("BeginTime"));

		// Resetting the toast makes the next wait need a fresh failure after the filter's result
		// arrives.
		ShadowToast.reset();
		shadowOf(a).receiveResult(filter, 1001, choice);
		until(() -> "连接服务器失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(((ListView) a.findViewById(R.id.lvMoneyInOut_list)).getAdapter());
	}

	/** A row of the server's answer: receivables label their opening balance as receivables. */
	@Test
	public void rowsOfReceivablesAndPayables() throws Exception {
		login(2);
		// Fields are split by ## and rows by %%, so the payables answer below holds the same row
		// twice.
		String row = "7##01##KH01##康宁诊所##吴医生##100##0##30##0##20##0##110##0##5";
		// The receivables label has two spaces before 100; the payables one has none.
		assertEquals("此前应收  100", ini(R.id.rlHome_MoneyIn, row).get(0).get("ini"));
		ArrayList<Map<String, String>> out = ini(R.id.rlHome_MoneyOut, row + "%%" + row);
		assertEquals("此前应付100", out.get(0).get("ini"));
		assertEquals("康宁诊所(吴医生)", out.get(1).get("name"));
		assertEquals("当前累计  110", out.get(1).get("total"));
	}

	@SuppressWarnings("unchecked")
	private static ArrayList<Map<String, String>> ini(int type, String answer) throws Exception {
		// Only create runs, so the screen is not started or resumed; analyData is private and is
		// reached by reflection.
		MoneyInOut a = Robolectric.buildActivity(MoneyInOut.class, new Intent(RuntimeEnvironment.getApplication(),
				MoneyInOut.class).putExtra("MoneyType", type)).create().get();
		Method m = MoneyInOut.class.getDeclaredMethod("analyData", String.class);
		m.setAccessible(true);
		return (ArrayList<Map<String, String>>) m.invoke(a, answer);
	}
}
