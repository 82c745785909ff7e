package com.lantebex.data;

import static org.junit.Assert.assertEquals;

import com.lantebex.host.StandIn;
import com.lantebex.sys.DB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The unit slot that a search text or a scanned code finds in a product loaded from the database. */
@RunWith(RobolectricTestRunner.class)
public class TProductInfoSearchTest {
	@Test
	public void unusedBarcodeSlotsHeldAsNullAreSearchedAsEmpty() {
		StandIn.syncAppDatabase(RuntimeEnvironment.getApplication());
		DB.execSQL("update ProductInfo set barCode3=null, barCode4=null, barCode5=null where Product_ID=1");
		TProductInfo p = new TProductInfo();
		p.getProByPID(1);
		assertEquals(0, p.getCurUnitIdxBySchString("阿莫"));
		assertEquals(2, p.getCurUnitIdxBySchString("6901234567893"));
		assertEquals(2, p.getCurUnitIdxByCode("6901234567893"));
	}
}
