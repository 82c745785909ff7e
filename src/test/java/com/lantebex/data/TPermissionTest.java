/*
 * Copies the bundled seed database into the files dir named by PUB_CACHEPATH, adds three LimitStr
 * rows, then checks which employees TPermission accepts and which flags it grants. The copy has to
 * exist before DB.openDatabase is called. The handle is closed before any iniWithID call, so the
 * checks run only after the inserts are finished.
 */
package com.lantebex.data;

import static org.junit.Assert.*;

import android.database.sqlite.SQLiteDatabase;

import com.lantebex.sys.DB;
import com.lantebex.sys.DimConst;
import com.lanverio.hdnewboss.R;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An employee's permissions, read from the 14 flags of px_Limit_HDBoss.LimitStr. */
@RunWith(RobolectricTestRunner.class)
public class TPermissionTest {
	@Test
	public void limitStringParsing() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		DimConst.PUB_CACHEPATH = dir.getPath();
		try (InputStream is = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.hdnewboss)) {
			Files.copy(is, new File(dir, "hdnewboss.db").toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		SQLiteDatabase db = DB.openDatabase();
		// Employee 7 has 14 flags, employee 8 has only three, and employee 9's last flag is not a
		// number.
		for (Object[] row : new Object[][] { { 7, "1,0,2,1,0,0,0,0,0,0,0,0,0,01" }, { 8, "1,1,1" }, { 9, "1,1,1,1,1,1,1,1,1,1,1,1,1,x" } })
			db.execSQL("insert into px_Limit_HDBoss (e_id, LimitStr) values (?, ?)", row);
		// This handle is closed here, before TPermission reads the seeded rows.
		db.close();

		// only 1 grants ("01" is 1, 2 is not)
		TPermission p = new TPermission();
		assertTrue(p.iniWithID(7));
		assertTrue(p.getPermission_YBP() && p.getPermission_PROQRY() && p.getPermission_BUYORDER());
		assertFalse(p.getPermission_SHOPSORT() || p.getPermission_SALESORT() || p.getPermission_CHECKSTOCK());
		// too few flags, a flag that is no number, no row at all: refused
		assertFalse(new TPermission().iniWithID(8));
		assertFalse(new TPermission().iniWithID(9));
		p = new TPermission();
		// Employee 10 has no row and is not employee 2, so it is refused.
		assertFalse(p.iniWithID(10));
		// A refused load leaves the flags false.
		assertFalse(p.getPermission_YBP() || p.getPermission_BUYORDER());
		// employee 2 may use everything without a row
		p = new TPermission();
		assertTrue(p.iniWithID(2));
		assertTrue(p.getPermission_YBP() && p.getPermission_SYSNOTICE() && p.getPermission_BUYORDER());
	}
}
