package com.lantebex.sys;

import static org.junit.Assert.*;

import com.lantebex.host.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SystemComm.getDataFromServerBySQL against the stand-in shop server. */
@RunWith(RobolectricTestRunner.class)
public class ServerQueryTest {
	@Before
	public void setUp() {
		StandIn.start();
		// Each test starts from an empty account-set name; the "nosuchset" test changes it.
		DimConst.DBName = "";
	}

	private static String ask(String sql) {
		return SystemComm.getDataFromServerBySQL(DimConst.PubZBAdr, sql);
	}

	@Test
	public void answersASelectAnExecAndWhatItCannotRun() throws Exception {
		// Two rows of two fields: "3##一分店" and "4##二分店", joined by "%%".
		assertEquals("3##一分店%%4##二分店", ask("select [company_id], [name] from [company] where company_id > 2 order by company_id"));
		assertEquals("", ask("select name from company where company_id = 99"));
		// exec runs the server's own query for the procedure, with the arguments bound in order
		String[] rows = ask(" exec YZG_SaleSort '2000-01-01','2100-01-01',3").split("%%");
		int qty = 0;
		for (String row : rows) {
			String[] f = row.split("##");
			assertEquals(5, f.length);
			// Integer.valueOf throws on anything but a whole number, so this line fails the test
			// if the first field is not numeric.
			Integer.valueOf(f[0]);
			qty += Integer.valueOf(f[2]);
		}
		assertEquals(StandIn.query("select sum(quantity) from r_sale_p where y_id = 3"), String.valueOf(qty));
		// An unknown procedure, a procedure given too few arguments, and a statement that is
		// neither a select nor an exec all answer "ERROR".
		assertEquals("ERROR", ask("exec YZG_NoSuchProc 1"));
		assertEquals("ERROR", ask("exec YZG_SaleSort '2000-01-01'"));
		assertEquals("ERROR", ask("if object_id('tempdb..##NowArap') is not null drop table ##NowArap"));
	}

	@Test
	public void anAccountSetTheServerDoesNotHoldGetsError() {
		DimConst.DBName = "nosuchset";
		assertEquals("ERROR", ask("select name from company"));
	}

	@Test
	public void noServerGivesError() {
		DimConst.PubZBAdr = "127.0.0.0";
		assertEquals("ERROR", ask("select name from company"));
	}
}
