package com.lantebex.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lantebex.host.StandIn;
import com.lantebex.sys.DimConst;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The database download (26/27/28) from the stand-in shop server. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadThreadTest {
	/**
	 * Message codes, in the order the handler received them.
	 */
	private final List<Integer> what = new ArrayList<Integer>();
	/**
	 * The download's total byte count, taken from the code-1 message's "process_count".
	 */
	private int size;
	/**
	 * The handler is bound to the main looper, so its messages wait in the queue until the test
	 * idles that looper.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			what.add(msg.what);
			if (msg.what == 1)
				size = msg.getData().getInt("process_count");
		}
	};

	@Before
	public void setUp() {
		StandIn.start();
		// DimConst fields are static, so each test starts from an empty account-set name and the
		// "nosuchset" test cannot leak into the others.
		DimConst.DBName = "";
		// The zip lands in the app's files folder, where the test then looks for DbForAndroid.zip.
		DimConst.PUB_CACHEPATH = RuntimeEnvironment.getApplication().getFilesDir().getPath();
	}

	@Test
	public void downloadsAZipOfTheServersDatabase() throws Exception {
		download();
		// The first message announces the size and the last ends the download; every message in
		// between is a block. For example, size 40000 gives (40000 + 32767) / 32768 = 2 blocks, so
		// 4 messages.
		assertEquals(1, (int) what.get(0));
		assertEquals(3, (int) what.get(what.size() - 1));
		// one block message per 32 KB block asked for
		assertEquals((size + 32767) / 32768, what.size() - 2);
		File zip = new File(DimConst.PUB_CACHEPATH, "DbForAndroid.zip");
		// The zip on disk must be exactly the size announced, so no block went missing or was
		// written twice.
		assertEquals(size, zip.length());
		File db = new File(DimConst.PUB_CACHEPATH, "hdnewboss.db");
		try (ZipFile z = new ZipFile(zip); FileOutputStream out = new FileOutputStream(db)) {
			// The zip's first entry is unpacked as the database file.
			out.write(readAll(z.getInputStream(z.entries().nextElement())));
		}
		SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// Company rows 3 and 4 hold the two shops; reading them proves the unpacked file is a
		// working SQLite database.
		Cursor c = d.rawQuery("select name from company where company_id in (3, 4) order by company_id", null);
		List<String> shops = new ArrayList<String>();
		while (c.moveToNext())
			shops.add(c.getString(0));
		c.close();
		d.close();
		assertEquals(Arrays.asList("一分店", "二分店"), shops);
	}

	@Test
	public void anAccountSetTheServerDoesNotHoldEndsInMessage5() {
		DimConst.DBName = "nosuchset";
		download();
		// Code 5 comes alone: no size message precedes it, and no block or end message follows it.
		assertEquals(Arrays.asList(5), what);
	}

	@Test
	public void noServerEndsInMessage5() {
		DimConst.PubMDAdr = "127.0.0.0";
		download();
		assertEquals(Arrays.asList(5), what);
	}

	/** Runs the download here, then lets the main loop hand its messages to the handler. */
	private void download() {
		// run() is called directly instead of start(), so the whole download finishes on the test
		// thread before any assertion.
		new DownLoadThread(handler).run();
		// Idling delivers the queued messages to the handler in the order they were posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static byte[] readAll(java.io.InputStream in) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] b = new byte[8192];
		// The loop ends when read returns -1 at end of stream.
		for (int n; (n = in.read(b)) > 0;)
			out.write(b, 0, n);
		return out.toByteArray();
	}
}
