/*
 * Downloads the StandIn server's database and logs in employee 3. It then checks the price that
 * index 13 gives for product 2 in unit 4. That price comes first from the shop's own Px_price row.
 * Once that price is zeroed, it comes from the shop's stock cost.
 */
package com.lantebex.data;

import static org.junit.Assert.assertEquals;

import com.lantebex.host.StandIn;
import com.lantebex.sys.DB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The price row that a bill line's purchase price (price index 13) comes from, for shop 3. */
@RunWith(RobolectricTestRunner.class)
public class TProductInfoPriceTest {
	@Test
	public void theShopsOwnRowWinsAndAZeroPriceFallsBackToTheShopsStockCost() {
		StandIn.syncAppDatabase(RuntimeEnvironment.getApplication());
		StandIn.loginAs(3);
		TProductInfo p = new TProductInfo();
		p.setProduct_ID(2);
		DB.execSQL("update Px_price set RecBuyPrice=3.6 where P_id=2 and U_id=4 and Y_id=3");
		assertEquals(3.6, p.getPrice(1, 4, 0, 10), 0);

		DB.execSQL("update Px_price set RecBuyPrice=0 where P_id=2 and U_id=4");
		DB.execSQL("update s_storehouse set costprice=3.7 where p_id=2 and y_id=3");
		// A stock row of another shop (y_id 0) with cost 9.9 is added, so the expected 3.7 shows
		// that the shop's own row is picked.
		DB.execSQL("insert into s_storehouse (st_id, y_id, p_id, s_id, quantity, costprice) values (9001, 0, 2, 1, 1, 9.9)");
		assertEquals(3.7, p.getPrice(1, 4, 0, 10), 0);
	}
}
