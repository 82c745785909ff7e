package com.lantebex.rep;

import static com.lantebex.host.Hands.*;

import static com.lantebex.rep.Reports.*;
import static org.junit.Assert.*;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lantebex.data.TProductInfo;
import com.lanverio.hdnewboss.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The new products: the ones recorded lately that sold, under a heading per category; a row opens the detail. */
@RunWith(RobolectricTestRunner.class)
public class NewProTest {
	@Test
	public void newProductsByCategoryInTwoPeriods() throws Exception {
		login(2);
		final NewPro a = Robolectric.buildActivity(NewPro.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.lvNewPro_list);
		until(() -> list.getAdapter().getCount() > 0);
		// the last 15 days: products 6, 5 and 4 of the sample, the newest first, each under its category
		assertEquals("[大输液, 葡萄糖注射液, 解热镇痛, 布洛芬缓释胶囊, 无分类, 复方甘草片]", names(list.getAdapter()));
		assertFalse(list.getAdapter().isEnabled(0));
		assertEquals("葡萄糖注射液(2天前)", ((TextView) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.tvAdapter_newpro_name)).getText().toString());

		a.findViewById(R.id.radioNewPro_TimeMode_Last90day).performClick();
		until(() -> list.getAdapter().getCount() > 6);
		assertEquals(10, list.getAdapter().getCount()); // products 2 to 6, each under its category

		list.performItemClick(null, 1, 0);
		TProductInfo p = (TProductInfo) started(a, ProDetail.class).getSerializableExtra("Product");
		assertEquals(((Map<?, ?>) list.getAdapter().getItem(1)).get("p_name"), p.getName());
	}

	/** A period's reply that comes after the user moved on is kept for that period, not shown as the new one. */
	@Test
	public void aLateReplyIsKeptForItsOwnPeriod() throws Exception {
		login(2);
		final NewPro a = Robolectric.buildActivity(NewPro.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.lvNewPro_list);
		until(() -> list.getAdapter().getCount() > 0);
		switchBeforeTheReply(a, R.id.radioNewPro_TimeMode_Last30day, R.id.radioNewPro_TimeMode_Last90day);
		until(() -> list.getAdapter().getCount() != 6);
		assertEquals(10, list.getAdapter().getCount());
		a.findViewById(R.id.radioNewPro_TimeMode_Last30day).performClick();
		assertEquals(8, list.getAdapter().getCount()); // products 3 to 6, kept
	}

	private static String names(ListAdapter l) {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < l.getCount(); i++) {
			Map<?, ?> m = (Map<?, ?>) l.getItem(i);
			sb.append(i > 0 ? ", " : "").append("true".equals(m.get("istag")) ? m.get("tagname") : m.get("p_name"));
		}
		return sb.append("]").toString();
	}
}
