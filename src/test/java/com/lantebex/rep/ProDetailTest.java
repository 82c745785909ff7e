/*
 * Checks the product detail screen from start to finish. It logs in as employee 3 and opens
 * ProDetail with product 1 as the "Product" extra. It then waits for the reply and compares each
 * figure with the same stored procedure run directly through StandIn. It taps the three action
 * views and checks that each started activity carries product 1. Last, it feeds the screen's
 * mHandler a short reply and expects the connection-failure toast.
 */
package com.lantebex.rep;

import static com.lantebex.host.Hands.*;

import static com.lantebex.rep.Reports.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.lantebex.control.ProInfoPopupWindow;
import com.lantebex.data.TProductInfo;
import com.lantebex.host.StandIn;
import com.lantebex.manage.ChgPrice;
import com.lantebex.manage.PleGood;
import com.lanverio.hdnewboss.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The product detail: price, gross rate, stocks and sales; it opens the product's info, price change and request. */
@RunWith(RobolectricTestRunner.class)
public class ProDetailTest {
	@Test
	public void figuresOfTheProductAndItsThreeActions() throws Exception {
		login(3);
		TProductInfo p = new TProductInfo();
		p.getProByPID(1);
		final ProDetail a = Robolectric.buildActivity(ProDetail.class,
				new Intent(RuntimeEnvironment.getApplication(), ProDetail.class).putExtra("Product", p)).setup().get();
		assertEquals("阿莫西林胶囊", text(a, R.id.tvProDetail_name));
		// The figures arrive through a reply handled off the test thread, so without this wait the
		// asserts below would read empty text.
		until(() -> text(a, R.id.tvProDetail_shopprice).length() > 0);
		// Split on "##", index 0 is the price, 1 the gross rate, 2 and 3 the two stock figures and
		// 7 the 30-day sales, as the asserts read them; the indexes between are not checked.
		String[] f = StandIn.query("exec YZG_ProDetail 1,3").split("##");
		// Each figure is written with two decimals, e.g. "12.5" gives "12.50元".
		assertEquals(String.format("%.2f", Double.parseDouble(f[0])) + "元", text(a, R.id.tvProDetail_shopprice));
		assertEquals(String.format("%.2f", Double.parseDouble(f[1])) + "%", text(a, R.id.tvProDetail_grossrate));
		assertEquals(String.format("%.2f", Double.parseDouble(f[2])), text(a, R.id.tvProDetail_storeqty));
		assertEquals(String.format("%.2f", Double.parseDouble(f[3])), text(a, R.id.tvProDetail_zbstoreqty));
		assertEquals(String.format("%.2f", Double.parseDouble(f[7])), text(a, R.id.tvProDetail_30dayssaletotal));

		a.findViewById(R.id.tvProDetail_pinfo).performClick();
		// started throws if no activity or another class was started, so each tap must open
		// exactly the screen named, with product 1 as a Serializable extra.
		assertEquals(1, ((TProductInfo) started(a, ProInfoPopupWindow.class).getSerializableExtra("Product")).getProduct_ID());
		a.findViewById(R.id.tvProDetail_chgprice).performClick();
		assertEquals(1, ((TProductInfo) started(a, ChgPrice.class).getSerializableExtra("Product")).getProduct_ID());
		a.findViewById(R.id.tvProDetail_plegood).performClick();
		assertEquals(1, ((TProductInfo) started(a, PleGood.class).getSerializableExtra("Product")).getProduct_ID());

		// a row whose last fields are empty is not the row of eight: the screen says so
		Message m = new Message();
		// Java's split drops trailing empty strings, so this reply yields seven fields instead of
		// the eight read above (f[7]).
		m.getData().putString("result", "12.5##30##100##200##0##0##0##");
		((Handler) field(a, "mHandler")).dispatchMessage(m);
		assertEquals("连接服务器失败！", ShadowToast.getTextOfLatestToast());
	}
}
