/*
 * Covers two pickers. The batch picker, given a storage, narrows its product list to the one
 * product whose code a scan delivers. The cloud-product picker, given a list of name maps, returns
 * the tapped map as its result.
 */
package com.lantebex.sel;

import static com.lantebex.host.Hands.*;

import static com.lantebex.manage.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lantebex.data.TStorageInfo;
import com.lanverio.hdnewboss.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The pickers that no bill screen's test passes through. */
@RunWith(RobolectricTestRunner.class)
public class SelProductBatchTest {
	@Test
	public void aScanInTheBatchPickerSearchesTheProducts() throws Exception {
		shopPhone(3);
		TStorageInfo st = new TStorageInfo();
		// iniWithID must find storage 2, or the picker would open without a valid storage.
		assertTrue(st.iniWithID(2));
		SelProductBatch s = Robolectric.buildActivity(SelProductBatch.class, new Intent().putExtra("Storage", st)).setup().get();
		// The scan icon is tapped first so the scanned code then arrives as that request's answer,
		// which filters the list.
		tap(s, R.id.ivSearch_Scan);
		scanned(s, "6901234567908");
		ListView lv = (ListView) s.findViewById(R.id.lvBaseSel_List);
		assertEquals(1, lv.getAdapter().getCount());
		// Each row shows the product's name behind a "商品名称: " label.
		assertEquals("商品名称: 维生素C片",
				((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tvAdapter_p_name)).getText().toString());
	}

	@Test
	public void oneOfSeveralCloudProductsPicked() {
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (String name : new String[] { "阿莫西林胶囊", "维生素C片" }) {
			Map<String, String> m = new HashMap<String, String>();
			m.put("name", name);
			list.add(m);
		}
		// The maps travel as a Serializable ArrayList under "listmed".
		SelProFromCloud s = Robolectric.buildActivity(SelProFromCloud.class, new Intent().putExtra("listmed", list)).setup().get();
		// Tapping row 1 must end the picker with RESULT_OK and hand back that same map under
		// "SelectProduct".
		tapRow(s, R.id.lvProFromCloud, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		assertEquals(list.get(1), shadowOf(s).getResultIntent().getSerializableExtra("SelectProduct"));
	}
}
