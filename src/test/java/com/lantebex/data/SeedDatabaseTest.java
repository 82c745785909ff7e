package com.lantebex.data;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lantebex.sys.DB;
import com.lantebex.sys.DimConst;
import com.lanverio.hdnewboss.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The data classes on the seed database R.raw.hdnewboss, copied to PUB_CACHEPATH as Login does.
 */
@RunWith(RobolectricTestRunner.class)
public class SeedDatabaseTest {
	private SQLiteDatabase db;

	@Before
	public void copySeed() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		DimConst.PUB_CACHEPATH = dir.getAbsolutePath();
		try (InputStream is = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.hdnewboss)) {
			Files.copy(is, new File(dir, "hdnewboss.db").toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		db = DB.openDatabase();
	}

	@After
	public void close() {
		if (db.isOpen())
			db.close();
	}

	private static TBillDetailInfo row(int pid, double qty, String batch) {
		TBillDetailInfo bd = new TBillDetailInfo();
		bd.setP_id(pid);
		bd.setQuantity(qty);
		bd.setBatchcode(batch);
		return bd;
	}

	/** Saves header and rows in one transaction as BuyOrder.saveBillToDB does. */
	private int saveDraft(TBillTitleInfo bt, boolean bCommit, TBillDetailInfo... rows) {
		db.beginTransaction();
		int nBillID;
		try {
			nBillID = bt.SaveToDB(db);
			for (TBillDetailInfo bd : rows)
				assertTrue(bd.saveToDB(db, nBillID, true));
			if (bCommit)
				db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return nBillID;
	}

	@Test
	public void draftSavedWithRowsLoadsBackFromCache() {
		TBillTitleInfo bt = new TBillTitleInfo();
		bt.setBillnumber("CG-0001");
		bt.setBilltype(10);
		bt.setBillqty(5);
		bt.setBilltotal(12.5);
		bt.setNote("O'Brien 备注");
		bt.setPriceType(3);
		int nBillID = saveDraft(bt, true, row(7, 2, "B1"), row(8, 3, "B'2"));
		assertTrue(nBillID > 0);
		assertTrue(db.isOpen());

		ArrayList<TBillTitleInfo> drafts = new TBillTitleInfo().loadFromCache(10);
		assertEquals(1, drafts.size());
		TBillTitleInfo got = drafts.get(0);
		assertEquals(nBillID, got.getBillid());
		assertEquals("CG-0001", got.getBillnumber());
		assertEquals(5, got.getBillqty(), 0);
		assertEquals(12.5, got.getBilltotal(), 0);
		assertEquals("O'Brien 备注", got.getNote());
		assertEquals(3, got.getPriceType());
		assertTrue(new TBillTitleInfo().loadFromCache(70).isEmpty());

		ArrayList<TBillDetailInfo> rows = TBillDetailInfo.loadFromCache(nBillID);
		assertEquals(2, rows.size());
		assertEquals(3, rows.get(1).getQuantity(), 0);
		assertEquals("B'2", rows.get(1).getBatchcode());

		// The header for the server: the 54 columns of BILLTITILE_SQL, billid first.
		String[] idx = got.toIdxString().split("\u0001", -1);
		assertEquals(54, idx.length);
		assertEquals(String.valueOf(nBillID), idx[0]);
		assertEquals("CG-0001", idx[2]);
		assertEquals("3", idx[49]);
	}

	@Test
	public void headerRollsBackWhenTheTransactionIsNotMarkedSuccessful() {
		TBillTitleInfo bt = new TBillTitleInfo();
		bt.setBilltype(61);
		assertTrue(saveDraft(bt, false, row(7, 1, "")) > 0);
		assertTrue(bt.loadFromCache(61).isEmpty());
		assertFalse(new TBillTitleInfo().iniWithID(1));
	}

	@Test
	public void locationIsFoundByIdUnlessDeleted() {
		db.execSQL("insert into location(loc_id, s_id, code, name, deleted, IndexNO, Voluem) values (?,?,?,?,?,?,?)",
				new Object[]{5, 1, "A-01", "一号货位", 0, "1", 2.5});
		db.execSQL("insert into location(loc_id, s_id, code, name, deleted) values (6, 1, 'A-02', 'x', 1)");
		TLocInfo l = new TLocInfo();
		assertTrue(l.iniWithID(5));
		assertEquals(5, l.getLoc_id());
		assertEquals("A-01", l.getCode());
		assertEquals("一号货位", l.getName());
		assertEquals(2.5, l.getVoluem(), 0);
		assertFalse(new TLocInfo().iniWithID(6));
	}

	/**
	 * Every SQL string of DimConst runs on the seed schema, and where a class reads its rows, the
	 * class finds each column it asks for (Cursor.getColumnIndex is case-sensitive).
	 */
	@Test
	public void everyDimConstQueryRunsAndItsReaderFindsItsColumns() throws Exception {
		Map<String, Class<?>> readers = new HashMap<String, Class<?>>();
		readers.put("CLIENT_SQL", TClientInfo.class);
		readers.put("BILLTITILE_SQL", TBillTitleInfo.class);
		readers.put("EMP_SQL", TEmpInfo.class);
		readers.put("PRODUCT_SQL", TProductInfo.class);
		readers.put("COMPANY_SQL", TCompanyInfo.class);
		readers.put("LOCATION_SQL", TLocInfo.class);
		readers.put("Contact_SQL", TContact.class);
		readers.put("PX_PRICESQLSTRING", TPriceDetail.class);
		readers.put("STORAGE_SQL", TStorageInfo.class);
		Cursor tables = db.rawQuery("select name from sqlite_master where type='table'", null);
		while (tables.moveToNext())
			db.execSQL("insert into [" + tables.getString(0) + "] default values");
		tables.close();

		int nQueries = 0;
		for (Field f : DimConst.class.getFields()) {
			if (f.getType() != String.class || !f.getName().contains("SQL"))
				continue;
			Cursor cursor = db.rawQuery((String) f.get(null), null);
			try {
				assertTrue(f.getName(), cursor.moveToFirst());
				Class<?> reader = readers.remove(f.getName());
				if (reader != null)
					assertEquals(f.getName(), true, reader.getMethod("getInfoFromCursor", Cursor.class)
							.invoke(reader.newInstance(), cursor));
			} finally {
				cursor.close();
			}
			nQueries++;
		}
		assertEquals(11, nQueries);
		assertTrue(readers.isEmpty());
	}
}
