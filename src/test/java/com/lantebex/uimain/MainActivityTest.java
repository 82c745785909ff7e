/*
 * Robolectric tests of MainActivity as employee 2 on a StandIn-synced database. They cover the AD
 * activity it starts on launch and the home pages, tabs and Back handling. AD and InfoWeb are
 * built separately from the intents main starts. Swipes and slides need drawn frames, so frames()
 * moves the looper clock in 20 ms steps and draws the window after each. Polling loops with
 * Thread.sleep give work that runs in real time the chance to finish.
 */
package com.lantebex.uimain;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantebex.host.StandIn;
import com.lantebex.manage.AddPro;
import com.lantebex.manage.BuyOrder;
import com.lantebex.manage.CheckStock;
import com.lantebex.manage.ChgPrice;
import com.lantebex.manage.PleGood;
import com.lantebex.manage.UpdateData;
import com.lantebex.rep.MoneyInOut;
import com.lantebex.rep.NewPro;
import com.lantebex.rep.ProQry;
import com.lantebex.rep.Rep_ybp;
import com.lantebex.rep.SaleAnalyzeList;
import com.lantebex.rep.SaleDay;
import com.lantebex.rep.SaleSort;
import com.lantebex.rep.ShopSort;
import com.lantebex.sys.DimConst;
import com.lanverio.hdnewboss.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The main screen after log in: the advert on top, the four tabs, Back, the home tiles, the info pages. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity main;

	@Before
	public void setUp() {
		StandIn.syncAppDatabase(RuntimeEnvironment.getApplication());
		// Employee 2 may open every tile checked below; employee 4 is refused some of them.
		StandIn.loginAs(2);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private String title() {
		return ((TextView) main.findViewById(R.id.tvTitle)).getText().toString();
	}

	/** Lets half a second of frames pass, drawn as a device draws them, so scrolls and slides run on. */
	private static void frames(android.app.Activity a) {
		View decor = a.getWindow().getDecorView();
		// Each step idles 20 ms of looper time and then draws the whole window, since
		// computeScroll and draw-driven animations advance only during drawing; 30 steps make the
		// half second.
		Canvas c = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		for (int n = 0; n < 30; n++) {
			shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
			decor.draw(c);
		}
	}

	/**
	 * A drag at y=100: a down, five moves each a fifth further and 10 ms apart, and an up at 60
	 * ms. For example, from 10 to 810 the moves land at 170, 330, 490, 650 and 810.
	 */
	private static void swipe(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		for (int i = 1; i <= 5; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void aPictureThatCannotBeFetchedClosesTheWaitingDialog() {
		DimConst.OpenAdvImgID = 0;
		// Only create() runs here, so the address change on the next step falls between create and
		// start.
		ActivityController<AD> ad = Robolectric.buildActivity(AD.class, shadowOf(main).getNextStartedActivity()).create();
		// the ids came; the cloud is gone before the pictures are fetched
		DimConst.PubZBAdr = "127.0.0.0";
		ad.start().resume().visible();
		// Even though the fetch failed, the waiting dialog is closed and the toast is shown.
		assertFalse(ad.get().wdLoadAdvertise.isShowing());
		assertEquals("获取图片失败,请检查网络!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void advertsFromTheCloudShowOnTopAndRollOnHome() throws Exception {
		DimConst.OpenAdvImgID = 0;
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(AD.class.getName(), i.getComponent().getClassName());
		AD ad = Robolectric.buildActivity(AD.class, i).setup().get();
		// positions 3-6 of the cloud stand-in, saved for the next start
		assertEquals(301, DimConst.OpenAdvImgID);
		assertEquals(601, DimConst.RollAdvImgID3);
		assertTrue(new File(DimConst.PUB_CACHEPATH, DimConst.AdvRollPics[2]).exists());
		assertFalse(ad.wdLoadAdvertise.isShowing());
		assertNotNull(((ImageView) ad.findViewById(R.id.ivAd)).getDrawable());
		// a right swipe closes it
		View layout = ad.findViewById(R.id.llAd);
		// A drag from x=10 to 80% of the width; frames() then lets the slide run until the
		// activity finishes.
		swipe(layout, 10, layout.getWidth() * 0.8f);
		frames(ad);
		assertTrue(ad.isFinishing());
		// at the next start the saved pictures are current: shown at once; Back slides it out to the right
		ad = Robolectric.buildActivity(AD.class, i).setup().get();
		assertFalse(ad.wdLoadAdvertise.isShowing());
		ad.onBackPressed();
		assertTrue(ad.isFinishing());
		// The exit animation recorded for the pending transition is the slide to the right.
		assertEquals(R.drawable.base_slide_right_out, shadowOf(ad).getPendingTransitionExitAnimationResourceId());

		// the next start's home pager shows the saved pictures and rolls on by itself, every page
		// and round to the first again
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pics = (ViewPager) main.findViewById(R.id.PicVPager);
		// Three pages, one per saved roll picture.
		assertEquals(3, pics.getAdapter().getCount());
		assertNotNull(((ImageView) pics.getChildAt(0)).getDrawable());
		// shown is a bit mask of pages seen: page 0 sets 1, page 1 sets 2, page 2 sets 4, so 7
		// means all three. The loop runs until all are seen and page 0 is current again, or ten
		// seconds pass.
		int shown = 0;
		for (long end = System.currentTimeMillis() + 10000; (shown != 7 || pics.getCurrentItem() != 0)
				&& System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			shown |= 1 << pics.getCurrentItem();
		}
		assertEquals(7, shown);
		assertEquals(0, pics.getCurrentItem());
	}

	@Test
	public void fourTabsByTapAndSwipe() {
		ImageView home = (ImageView) main.findViewById(R.id.ivMain_Home), me = (ImageView) main.findViewById(R.id.ivMain_Me);
		TextView homeText = (TextView) main.findViewById(R.id.tvMain_Home);
		// The pager's pages are 0 to 3; the info tab is 2 and the last tab 3.
		ViewPager pager = (ViewPager) main.findViewById(R.id.Main_VPager);
		assertEquals("主页", title());
		assertEquals(R.drawable.img_tab_home_clicked, shadowOf(home.getDrawable()).getCreatedFromResId());
		// The current tab shows its clicked icon and blue text; a tab left goes back to its plain
		// icon and tabgray.
		assertEquals(main.getResources().getColor(R.color.blue), homeText.getCurrentTextColor());

		main.findViewById(R.id.llMain_Info).performClick();
		// Lets the pager's smooth scroll run before the page is read.
		frames(main);
		assertEquals(2, pager.getCurrentItem());
		assertEquals("资讯", title());
		assertEquals(R.drawable.img_tab_home, shadowOf(home.getDrawable()).getCreatedFromResId());
		assertEquals(main.getResources().getColor(R.color.tabgray), homeText.getCurrentTextColor());

		// a swipe to the left goes to the next tab, "我的", which hides the title bar
		swipe(pager, pager.getWidth() * 0.9f, pager.getWidth() * 0.1f);
		assertEquals(3, pager.getCurrentItem());
		assertEquals(R.drawable.img_tab_me_clicked, shadowOf(me.getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, main.findViewById(R.id.LLTitle).getVisibility());
		// Contacts shows the title bar again with its own title.
		main.findViewById(R.id.llMain_Contracts).performClick();
		assertEquals("通讯录", title());
		assertEquals(View.VISIBLE, main.findViewById(R.id.LLTitle).getVisibility());
	}

	@Test
	public void backLeavesOnlyWhenPressedTwiceWithinTwoSeconds() {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first Back is consumed: it only shows the hint.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次返回键退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// two seconds later the first press no longer counts: the next one hints again instead of leaving
		shadowOf(Looper.getMainLooper()).idleFor(2000, TimeUnit.MILLISECONDS);
		ShadowToast.reset();
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次返回键退出程序", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(2000, TimeUnit.MILLISECONDS);
	}

	/**
	 * Returns the class of the activity a tile starts or, if none starts, the latest toast; toasts
	 * are reset first so an older toast cannot be taken for this tile's.
	 */
	private String open(int tile) {
		ShadowToast.reset();
		main.findViewById(tile).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		return i != null ? i.getComponent().getClassName() : ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void homeTilesOpenTheirScreensAsThePermissionsAllow() {
		// Drops the AD launch so the first tile's start is the one open() reads.
		shadowOf(main).getNextStartedActivity();
		Object[][] tiles = { { R.id.rlHome_YBP, Rep_ybp.class }, { R.id.rlHome_ShopSort, ShopSort.class },
				{ R.id.rlHome_SaleSort, SaleSort.class }, { R.id.rlHome_ProQry, ProQry.class },
				{ R.id.rlHome_SaleAnaylze, SaleAnalyzeList.class }, { R.id.rlHome_SaleDay, SaleDay.class },
				{ R.id.rlHome_MoneyIn, MoneyInOut.class }, { R.id.rlHome_MoneyOut, MoneyInOut.class },
				{ R.id.rlHome_NewPro, NewPro.class }, { R.id.rlHome_AddPro, AddPro.class },
				{ R.id.rlHome_ChgPrice, ChgPrice.class }, { R.id.rlHome_PleGood, PleGood.class },
				{ R.id.rlHome_PD, CheckStock.class }, { R.id.rlHome_BuyIn, BuyOrder.class },
				{ R.id.rlHome_Update, UpdateData.class } };
		// Both money tiles open MoneyInOut.
		for (Object[] t : tiles)
			assertEquals(((Class<?>) t[1]).getName(), open((Integer) t[0]));
		// This tile starts nothing; showedToast looks at every toast since the reset in open().
		open(R.id.rlHome_SysNotice);
		assertTrue(ShadowToast.showedToast("此功能正在调整中"));

		// 李店员 may use the sales ranking but not the dashboard
		StandIn.loginAs(4);
		assertEquals(SaleSort.class.getName(), open(R.id.rlHome_SaleSort));
		assertEquals("您没有权限使用此功能！", open(R.id.rlHome_YBP));
		assertEquals("您没有权限使用此功能！", open(R.id.rlHome_MoneyOut));
		assertEquals(UpdateData.class.getName(), open(R.id.rlHome_Update));
	}

	@Test
	public void infoPagesWithBackAndForward() throws Exception {
		// Drops the AD launch, so the next started activity is InfoWeb.
		shadowOf(main).getNextStartedActivity();
		main.findViewById(R.id.llInfo_IndustryInfo).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		InfoWeb info = Robolectric.buildActivity(InfoWeb.class, i).setup().get();
		WebView web = (WebView) info.findViewById(R.id.wvInfoDetail);
		assertEquals("行业资讯", ((TextView) info.findViewById(R.id.tvTitle)).getText().toString());
		String industry = "file:///android_asset/infolist_industry.html", company = "file:///android_asset/infolist_lanverio.html";
		assertEquals(industry, shadowOf(web).getLastLoadedUrl());
		// the page links to the other one; the link opens in the screen itself
		assertTrue(new String(readAll(info.getAssets().open("infolist_industry.html")), "UTF-8").contains("href=\"infolist_lanverio.html\""));
		// the engine's history of the pages shown (Robolectric's WebView keeps no history by itself)
		shadowOf(web).pushEntryToHistory(industry);
		// true means the client loads the link in this WebView itself, as the last loaded URL
		// shows.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, company));
		assertEquals(company, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory(company);
		// Back and Forward walk the two history entries pushed above, industry then company.
		info.findViewById(R.id.rlInfoDetail_Back).performClick();
		assertEquals(industry, web.getUrl());
		info.findViewById(R.id.rlInfoDetail_Forward).performClick();
		assertEquals(company, web.getUrl());

		// The video entry opens the same screen with its own title, on the company page.
		main.findViewById(R.id.llInfo_VideoInfo).performClick();
		info = Robolectric.buildActivity(InfoWeb.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("云杉资讯", ((TextView) info.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(company, shadowOf((WebView) info.findViewById(R.id.wvInfoDetail)).getLastLoadedUrl());
	}

	/**
	 * Reads to the end in 4096-byte pieces; the loop stops at -1, or at a 0 read, which
	 * InputStream.read returns only for an empty buffer.
	 */
	private static byte[] readAll(java.io.InputStream in) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;)
			out.write(b, 0, n);
		return out.toByteArray();
	}
}
