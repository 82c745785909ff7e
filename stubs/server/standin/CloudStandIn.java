// Stand-in for the maker's cloud service (SOAP 1.2, namespace http://service.example, path
// /axis2/services/testfw), which cannot be had here: GetAdvertisingID, GetAdvertisingPic and
// GetProduct answered from its own small data, stubs/server/cloud.sql, kept in memory.
package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class CloudStandIn {
	static final String ENV = "http://www.w3.org/2003/05/soap-envelope";
	final Connection db;

	CloudStandIn(InetAddress addr, int port) throws Exception {
		db = StandInServer.open("jdbc:sqlite::memory:");
		StandInServer.script(db, new File("stubs/server/cloud.sql"));
		HttpServer http = HttpServer.create(new InetSocketAddress(addr, port), 0);
		http.createContext("/axis2/services/testfw", this::handle);
		http.setExecutor(null);
		http.start();
	}

	void handle(HttpExchange ex) {
		String reply;
		int status = 200;
		try {
			// the request's Header and Body elements' texts, by element name
			Map<String, String> header = new HashMap<String, String>();
			Map<String, String> body = new HashMap<String, String>();
			String method = null;
			XmlPullParser xp = new KXmlParser();
			xp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			xp.setInput(ex.getRequestBody(), null);
			Map<String, String> into = null;
			String name = null;
			for (int e = xp.next(); e != XmlPullParser.END_DOCUMENT; e = xp.next()) {
				if (e == XmlPullParser.START_TAG) {
					name = xp.getName();
					if (ENV.equals(xp.getNamespace()))
						into = name.equals("Header") ? header : name.equals("Body") ? body : null;
					else if (into == body && method == null)
						method = name;
				} else if (e == XmlPullParser.END_TAG) {
					name = null;
				} else if (e == XmlPullParser.TEXT && into != null && name != null) {
					into.put(name, xp.getText());
				}
			}
			if (!header.containsKey("UserName") || !header.containsKey("Password"))
				throw new IllegalArgumentException("no auth header");
			reply = "<ns:" + method + "Response xmlns:ns=\"http://service.example\"><ns:return>"
					+ escape(call(method, body)) + "</ns:return></ns:" + method + "Response>";
		} catch (Exception e) {
			status = 500;
			reply = "<v:Fault><v:Code><v:Value>v:Sender</v:Value></v:Code><v:Reason><v:Text xml:lang=\"en\">"
					+ escape(String.valueOf(e)) + "</v:Text></v:Reason></v:Fault>";
		}
		try {
			byte[] b = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"" + ENV + "\"><v:Body>"
					+ reply + "</v:Body></v:Envelope>").getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/soap+xml;charset=utf-8");
			ex.sendResponseHeaders(status, b.length);
			OutputStream os = ex.getResponseBody();
			os.write(b);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	String call(String method, Map<String, String> p) throws Exception {
		if ("GetAdvertisingID".equals(method)) {
			ResultSet rs = select("select pic_id from advert where position=?", Integer.valueOf(p.get("iPosition")));
			return rs.next() ? rs.getString(1) : "0";
		} else if ("GetAdvertisingPic".equals(method)) {
			ResultSet rs = select("select rgb from advert where pic_id=?", Integer.valueOf(p.get("id")));
			if (!rs.next())
				return "";
			// a plain placeholder picture in the advert's own colour
			BufferedImage img = new BufferedImage(96, 48, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics g = img.getGraphics();
			g.setColor(new Color(rs.getInt(1)));
			g.fillRect(0, 0, 96, 48);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ImageIO.write(img, "jpg", bos);
			return Base64.getEncoder().encodeToString(bos.toByteArray());
		} else if ("GetProduct".equals(method)) {
			String code = p.containsKey("Code") ? p.get("Code") : "";
			String permit = p.containsKey("PermitCode") ? p.get("PermitCode") : "";
			ResultSet rs = select("select * from product where (Code<>'' and Code=?) or (Permitcode<>'' and Permitcode=?)", code, permit);
			JSONArray data = new JSONArray();
			while (rs.next()) {
				JSONObject o = new JSONObject();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					o.put(rs.getMetaData().getColumnLabel(i), rs.getString(i) == null ? "" : rs.getString(i));
				data.put(o);
			}
			return data.length() == 0 ? "" : new JSONObject().put("Data", data).toString();
		}
		throw new IllegalArgumentException("no operation " + method);
	}

	ResultSet select(String sql, Object... args) throws Exception {
		PreparedStatement ps = db.prepareStatement(sql);
		ps.closeOnCompletion();
		for (int i = 0; i < args.length; i++)
			ps.setObject(i + 1, args[i]);
		return ps.executeQuery();
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
