package com.lantebex.host;

import android.content.Context;

import com.lantebex.data.TCompanyInfo;
import com.lantebex.data.TEmpInfo;
import com.lantebex.data.TPermission;
import com.lantebex.sys.DimConst;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.zip.ZipInputStream;

import standin.StandInServer;

/**
 * The tests' host of the stand-in shop server and cloud service (stubs/server): started in-process
 * once per JVM on a random loopback address, on a fresh copy of its data. Each Robolectric sandbox
 * loads this class anew, so the address is kept in a system property.
 */
public final class StandIn {
	private static final String KEY = "standin.address";

	/** Starts the stand-in (once) and points DimConst.PubMDAdr, PubZBAdr and InetPort at it. */
	public static void start() {
		synchronized (System.class) {
			if (System.getProperty(KEY) == null)
				System.setProperty(KEY, launch());
		}
		String[] a = System.getProperty(KEY).split(":");
		DimConst.PubMDAdr = a[0];
		DimConst.PubZBAdr = a[0];
		DimConst.InetPort = Integer.parseInt(a[1]);
	}

	private static String launch() {
		try {
			File f = File.createTempFile("standin", ".db");
			f.deleteOnExit();
			StandInServer s = new StandInServer(f);
			Random r = new Random();
			for (int i = 0;; i++) {
				// the cloud's port is fixed (CloudService names 8080), so each run takes its own address
				String host = "127." + (1 + r.nextInt(254)) + "." + (1 + r.nextInt(254)) + "." + (1 + r.nextInt(254));
				try {
					s.listen(host, 0, 8080);
					return host + ":" + s.shopPort();
				} catch (BindException e) {
					if (i > 20)
						throw e;
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Sets DimConst.PUB_CACHEPATH to the app's files dir and downloads the server's database there as hdnewboss.db. */
	public static void syncAppDatabase(Context context) {
		start();
		DimConst.PUB_CACHEPATH = context.getFilesDir().getPath();
		try (Socket s = new Socket(DimConst.PubMDAdr, DimConst.InetPort)) {
			OutputStream out = s.getOutputStream();
			DataInputStream in = new DataInputStream(s.getInputStream());
			out.write("26\\PosDB\\DbForAndroid.zip".getBytes(StandardCharsets.UTF_8));
			byte[] zip = new byte[in.readInt()];
			for (int off = 0; off < zip.length; off += 32768) {
				String o = String.valueOf(off);
				out.write(("27" + String.format("%07d", o.length()) + o).getBytes(StandardCharsets.UTF_8));
				in.readFully(zip, off, Math.min(32768, zip.length - off));
			}
			out.write("28".getBytes(StandardCharsets.UTF_8));
			ZipInputStream z = new ZipInputStream(new java.io.ByteArrayInputStream(zip));
			z.getNextEntry();
			try (FileOutputStream db = new FileOutputStream(new File(DimConst.PUB_CACHEPATH, "hdnewboss.db"))) {
				byte[] b = new byte[8192];
				for (int n; (n = z.read(b)) > 0;)
					db.write(b, 0, n);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Logs employee eId in as Login's success path does: the employee, the shop it belongs to, its permissions. */
	public static void loginAs(int eId) {
		TEmpInfo emp = new TEmpInfo();
		emp.iniWithID(eId);
		TCompanyInfo co = new TCompanyInfo();
		co.iniWithID(emp.getY_id());
		TPermission per = new TPermission();
		per.iniWithID(emp.getEmp_id());
		DimConst.LoginCompany = co;
		DimConst.LoginEmp = emp;
		DimConst.LoginPermission = per;
	}

	/** Runs sql on the stand-in's own data (account set DimConst.DBName); the reply line, rows %%, fields ##. */
	public static String query(String sql) {
		start();
		try (Socket s = new Socket(DimConst.PubMDAdr, DimConst.InetPort)) {
			String body = String.format("%07d", DimConst.DBName.getBytes(StandardCharsets.UTF_8).length) + DimConst.DBName + sql;
			s.getOutputStream().write(("40" + String.format("%07d", body.getBytes(StandardCharsets.UTF_8).length) + body)
					.getBytes(StandardCharsets.UTF_8));
			InputStream in = s.getInputStream();
			return new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)).readLine();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
