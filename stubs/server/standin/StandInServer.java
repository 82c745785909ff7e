// Stand-in for the shop's server (the TCP protocol on port 1213) and the maker's cloud service
// (SOAP 1.2 on port 8080, see CloudStandIn), which cannot be had here. Its data is a SQLite file
// built afresh at each start from the app's schema src/main/sql/hdnewboss.sql and the sample data
// stubs/server/data.sql. Started from the project root:
//   mvn -B -q test-compile exec:java [-Dexec.args="HOST SHOPPORT CLOUDPORT"]
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

public class StandInServer {
	/** The version it reports ("24"); tests may set another. */
	public static String VERSION = "5.7.6.13";
	/** The named account set it holds, besides the default one ("", DbForAndroid.zip). */
	public static final String ACCOUNT = "hdnewboss";
	static final Pattern EXEC = Pattern.compile("\\s*exec\\s+(\\w+)\\s*(.*?)\\s*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	static final Pattern ARG = Pattern.compile("\\s*(?:'((?:[^']|'')*)'|([^,']*?))\\s*(?:,|$)");
	/** The fields of TBillDetailInfo.getDetailString, in its order. */
	static final String[] DETAIL_COLS = ("p_id unitid quantity WholeQty OddQty price total discount discountprice"
			+ " discounttotal taxrate taxprice taxtotal taxmoney costprice productdate validdate ss_id sd_id ls_id"
			+ " ld_id supply_id batchcode batchbarcode indate batchEx1 batchEx2 batchEx3 batchEx4 batchEx5"
			+ " batchState remark remark1 remark2 islargess stockqty refbillid refdetailid iotag custom_num1"
			+ " custom_num2 custom_num3 custom_num4 custom_num5 custom_str1 custom_str2 custom_str3 custom_str4"
			+ " custom_str5 rowIndex rowe_id cxbillid cxdetailid cxName").split(" ");

	final Connection db;
	final File dbFile;
	final File procs = new File("stubs/server/procs");
	ServerSocket shop;
	CloudStandIn cloud;

	public static void main(String[] a) throws Exception {
		File f = File.createTempFile("standin", ".db");
		f.deleteOnExit();
		StandInServer s = new StandInServer(f);
		s.listen(a.length > 0 ? a[0] : "127.0.0.1", a.length > 1 ? Integer.parseInt(a[1]) : 1213,
				a.length > 2 ? Integer.parseInt(a[2]) : 8080);
		System.out.println("shop server on port " + s.shopPort() + ", cloud service on port "
				+ (a.length > 2 ? a[2] : "8080"));
		Thread.currentThread().join();
	}

	/** Builds a fresh database in dbFile from the schema and the sample data. */
	public StandInServer(File dbFile) throws Exception {
		this.dbFile = dbFile;
		dbFile.delete();
		db = open("jdbc:sqlite:" + dbFile.getPath());
		script(db, new File("src/main/sql/hdnewboss.sql"));
		script(db, new File("stubs/server/data.sql"));
	}

	static Connection open(String url) throws SQLException {
		return new org.sqlite.JDBC().connect(url, new Properties());
	}

	/** Runs a file of statements, each ending with ';' at a line's end. */
	static void script(Connection c, File f) throws Exception {
		try (Statement st = c.createStatement()) {
			for (String s : read(f).split(";\\s*(\\n|$)"))
				if (!s.replaceAll("(?m)--.*$", "").trim().isEmpty())
					st.executeUpdate(s);
		}
	}

	static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	/** Listens for the shop protocol on shopPort (0 for a free one) and the cloud on cloudPort. */
	public void listen(String host, int shopPort, int cloudPort) throws Exception {
		InetAddress addr = InetAddress.getByName(host);
		cloud = new CloudStandIn(addr, cloudPort);
		shop = new ServerSocket(shopPort, 50, addr);
		daemon(() -> {
			while (true) {
				try {
					final Socket s = shop.accept();
					daemon(() -> serve(s));
				} catch (IOException e) {
					return;
				}
			}
		});
	}

	public int shopPort() {
		return shop.getLocalPort();
	}

	static void daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	void serve(Socket c) {
		try (Socket s = c) {
			s.setSoTimeout(60000);
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			byte[] zip = null;
			for (String code; (code = text(in, 2)).length() == 2;) {
				if (code.equals("24")) {
					line(out, VERSION);
					return;
				} else if (code.equals("35")) {
					String name = text(in, length(in));
					JSONObject j = new JSONObject().put("Err", holds(name) ? 0 : 1)
							.put("szErr", holds(name) ? "" : "帐套" + name + "不存在");
					line(out, j.toString());
					return;
				} else if (code.equals("26")) {
					// the file name has no length before it: it ends with ".zip"
					StringBuilder path = new StringBuilder();
					for (int b; !path.toString().endsWith(".zip") && (b = in.read()) >= 0;)
						path.append((char) b);
					String name = path.substring(path.lastIndexOf("\\") + 1);
					zip = name.equals("DbForAndroid.zip") || name.equals(ACCOUNT + ".zip") ? zip() : new byte[0];
					new DataOutputStream(out).writeInt(zip.length);
				} else if (code.equals("27")) {
					int off = Integer.parseInt(text(in, length(in)));
					out.write(zip, off, Math.min(32768, zip.length - off));
					out.flush();
				} else if (code.equals("28")) {
					zip = null;
				} else {
					line(out, answer(code, readFully(in, length(in))));
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	boolean holds(String account) {
		return account.equals("") || account.equals(ACCOUNT);
	}

	/** A request framed as code + length + getDBName segment (7-digit byte length + name) + body. */
	String answer(String code, byte[] frame) {
		int n = Integer.parseInt(new String(frame, 0, 7, StandardCharsets.UTF_8));
		String account = new String(frame, 7, n, StandardCharsets.UTF_8);
		int start = 7 + n;
		String body = new String(frame, start, frame.length - start, StandardCharsets.UTF_8);
		boolean ok = holds(account);
		switch (code) {
		case "40":
			return ok ? query(body) : "ERROR";
		case "09":
		case "19":
			return ok ? bill(body) : "0";
		case "20":
			return ok ? product(body) : "0";
		case "12":
			return ok ? update(body) : "-1";
		default:
			return "ERROR";
		}
	}

	/** A plain statement, or "exec NAME args" run as its procedure's file (proc) with the args bound in order. */
	public String query(String sql) {
		synchronized (db) {
			try {
				Matcher m = EXEC.matcher(sql);
				List<Object> args = new ArrayList<Object>();
				if (m.matches()) {
					Matcher a = ARG.matcher(m.group(2));
					for (int pos = 0; pos < m.group(2).length() && a.find(pos) && a.start() == pos && a.end() > pos; pos = a.end())
						args.add(a.group(1) != null ? a.group(1).replace("''", "'") : number(a.group(2)));
					File f = proc(m.group(1), args);
					if (f == null)
						return "ERROR";
					sql = read(f);
				}
				try (PreparedStatement ps = db.prepareStatement(sql)) {
					if (ps.getParameterMetaData().getParameterCount() != args.size())
						return "ERROR";
					for (int i = 0; i < args.size(); i++)
						ps.setObject(i + 1, args.get(i));
					return ps.execute() ? rows(ps.getResultSet()) : "";
				}
			} catch (Exception e) {
				return "ERROR";
			}
		}
	}

	/**
	 * procs/NAME.sql; a procedure whose rows follow one of its arguments has a file per value instead,
	 * procs/NAME/KEY.sql, KEY being the first argument that, kept to its letters and digits, names one
	 * (exec rp_ReportR 'b','e','','class0(max(4));',2,2 runs procs/rp_ReportR/class0max4.sql).
	 */
	File proc(String name, List<Object> args) {
		File f = new File(procs, name + ".sql");
		for (int i = 0; !f.isFile() && i < args.size(); i++)
			if (args.get(i) instanceof String)
				f = new File(new File(procs, name), ((String) args.get(i)).replaceAll("[^A-Za-z0-9]", "") + ".sql");
		return f.isFile() ? f : null;
	}

	static Object number(String s) {
		if (s.isEmpty())
			return null;
		return s.matches("-?\\d+") ? (Object) Long.valueOf(s) : (Object) Double.valueOf(s);
	}

	/** Rows joined by %%, fields by ##; a whole REAL drops its ".0"; a row never ends in an empty field. */
	static String rows(ResultSet rs) throws SQLException {
		StringBuilder sb = new StringBuilder();
		int n = rs.getMetaData().getColumnCount();
		for (boolean first = true; rs.next(); first = false) {
			if (!first)
				sb.append("%%");
			String v = "";
			for (int i = 1; i <= n; i++) {
				Object o = rs.getObject(i);
				v = o == null ? "" : o instanceof Double ? BigDecimal.valueOf((Double) o).stripTrailingZeros().toPlainString() : o.toString();
				sb.append(i > 1 ? "##" : "").append(v);
			}
			if (v.isEmpty())
				sb.append(' ');
		}
		return sb.toString();
	}

	/** Stores a bill of "09"/"19": strIdx in DimConst.BILLTITILE_SQL order, strDetail rows of getDetailString. */
	String bill(String body) {
		synchronized (db) {
			try {
				JSONObject j = new JSONObject(body);
				List<String> cols = new ArrayList<String>();
				for (Matcher m = Pattern.compile("\\[(\\w+)\\]").matcher(com.lantebex.sys.DimConst.BILLTITILE_SQL); m.find();)
					if (!m.group(1).equals("billidx"))
						cols.add(m.group(1));
				String[] idx = j.getString("strIdx").split("\u0001", -1);
				String detail = j.getString("strDetail");
				if (idx.length != cols.size() || !detail.startsWith("55AA"))
					return "0";
				idx[cols.indexOf("billstate")] = j.getString("BillState");
				db.setAutoCommit(false);
				try {
					int billid = insert("billidx", cols.subList(1, cols.size()), idx, 1);
					for (String row : detail.substring(4).split("\u0002")) {
						if (row.isEmpty())
							continue;
						String[] f = row.split("\u0001", -1);
						List<String> dcols = new ArrayList<String>(java.util.Arrays.asList(DETAIL_COLS));
						dcols.add("billid");
						String[] v = java.util.Arrays.copyOf(f, dcols.size());
						v[dcols.size() - 1] = String.valueOf(billid);
						insert("b_productdetail", dcols, v, 0);
					}
					db.commit();
					return String.valueOf(billid);
				} catch (Exception e) {
					db.rollback();
					throw e;
				} finally {
					db.setAutoCommit(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "0";
			}
		}
	}

	/** Inserts values[from..] into cols ("null" as NULL); returns the new rowid. */
	int insert(String table, List<String> cols, Object[] values, int from) throws SQLException {
		StringBuilder q = new StringBuilder("insert into " + table + "(" + String.join(",", cols) + ") values (?");
		for (int i = 1; i < cols.size(); i++)
			q.append(",?");
		try (PreparedStatement ps = db.prepareStatement(q.append(")").toString())) {
			for (int i = 0; i < cols.size(); i++)
				ps.setObject(i + 1, "null".equals(values[from + i]) ? null : values[from + i]);
			ps.executeUpdate();
		}
		try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery("select last_insert_rowid()")) {
			return rs.getInt(1);
		}
	}

	/** Stores a new product of "20": the JSON keys are ProductInfo's columns, unitid its U_ID. */
	String product(String body) {
		synchronized (db) {
			try (Statement st = db.createStatement()) {
				JSONObject j = new JSONObject(body);
				List<String> cols = new ArrayList<String>();
				List<Object> values = new ArrayList<Object>();
				try (ResultSet rs = st.executeQuery("pragma table_info(ProductInfo)")) {
					while (rs.next()) {
						String c = rs.getString("name");
						String k = c.equalsIgnoreCase("U_ID") ? "unitid" : c.toLowerCase();
						if (j.has(k) && !k.equals("p_id")) {
							cols.add(c);
							values.add(j.get(k));
						}
					}
				}
				int id;
				try (ResultSet rs = st.executeQuery("select ifnull(max(Product_ID),0)+1 from ProductInfo")) {
					id = rs.getInt(1);
				}
				String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
				cols.addAll(java.util.Arrays.asList("Product_ID", "Isdir", "deleted", "InputDate"));
				values.addAll(java.util.Arrays.asList(id, 0, 0, now));
				insert("ProductInfo", cols, values.toArray(), 0);
				try (PreparedStatement ps = db.prepareStatement("update ProductInfo set UName=(select name from px_unit where unit_id=U_ID) where Product_ID=?")) {
					ps.setInt(1, id);
					ps.executeUpdate();
				}
				return String.valueOf(id);
			} catch (Exception e) {
				e.printStackTrace();
				return "0";
			}
		}
	}

	/** The price statement of "12": the count of changed rows, -1 on failure. */
	String update(String sql) {
		synchronized (db) {
			try (Statement st = db.createStatement()) {
				return String.valueOf(st.executeUpdate(sql));
			} catch (Exception e) {
				return "-1";
			}
		}
	}

	/** A zip holding a consistent copy of the current database. */
	byte[] zip() throws Exception {
		File copy = File.createTempFile("standin", ".db");
		copy.delete();
		try {
			synchronized (db) {
				try (PreparedStatement ps = db.prepareStatement("vacuum into ?")) {
					ps.setString(1, copy.getPath());
					ps.executeUpdate();
				}
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try (ZipOutputStream z = new ZipOutputStream(bos)) {
				z.putNextEntry(new ZipEntry("hdnewboss.db"));
				z.write(Files.readAllBytes(copy.toPath()));
			}
			return bos.toByteArray();
		} finally {
			copy.delete();
		}
	}

	static int length(InputStream in) throws IOException {
		return Integer.parseInt(text(in, 7));
	}

	static String text(InputStream in, int n) throws IOException {
		return new String(readFully(in, n), StandardCharsets.UTF_8);
	}

	static byte[] readFully(InputStream in, int n) throws IOException {
		byte[] b = new byte[n];
		int got = 0;
		for (int r; got < n && (r = in.read(b, got, n - got)) > 0;)
			got += r;
		return got == n ? b : java.util.Arrays.copyOf(b, got);
	}

	static void line(OutputStream out, String s) throws IOException {
		out.write((s + "\n").getBytes(StandardCharsets.UTF_8));
		out.flush();
	}
}
