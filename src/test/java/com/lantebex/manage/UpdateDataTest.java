package com.lantebex.manage;

import static com.lantebex.host.Hands.*;

import static com.lantebex.manage.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lantebex.host.StandIn;
import com.lantebex.sys.DimConst;
import com.lanverio.hdnewboss.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** The sync screen: the stand-in's database replaces the app's. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDataTest {
	@Test
	public void syncReplacesTheAppDatabase() throws Exception {
		StandIn.start();
		DimConst.DBName = "";
		// a new install: the seed database, without data
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		DimConst.PUB_CACHEPATH = dir.getPath();
		// The seed is copied to hdnewboss.db in the files directory, which PUB_CACHEPATH now
		// names, replacing any earlier copy.
		try (InputStream is = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.hdnewboss)) {
			Files.copy(is, new File(dir, "hdnewboss.db").toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		assertEquals("0", local("select count(*) from ProductInfo"));

		UpdateData u = Robolectric.buildActivity(UpdateData.class).setup().get();
		// a first tap that cannot reach the server can be tried again
		int port = DimConst.InetPort;
		// Port 0 asks the system for a free port; closing the socket at once leaves that port with
		// no listener, so the connection is refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			DimConst.InetPort = closed.getLocalPort();
		}
		tap(u, R.id.tvUpdateData_update);
		// Polls for up to 20 seconds, idling the main looper on each pass so work posted to it
		// runs, and stops as soon as a toast appears.
		for (long end = System.currentTimeMillis() + 20000; ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals("服务器连接异常,请检查网络设置!", ShadowToast.getTextOfLatestToast());
		DimConst.InetPort = port;
		tap(u, R.id.tvUpdateData_update);
		for (long end = System.currentTimeMillis() + 20000; !u.isFinishing() && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals("同步资料成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(local("select count(*) from ProductInfo").compareTo("0") > 0);
		assertEquals("一分店,二分店", local("select name from company where company_id in (3, 4) order by company_id"));
	}
}
