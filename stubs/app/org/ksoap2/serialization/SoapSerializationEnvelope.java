// Stand-in for ksoap2's SoapSerializationEnvelope (not served by any registry): writes a SOAP 1.2
// envelope (the app's version 120) with header elements and a SoapObject body through kxml2, and
// reads the response body's first element back into a SoapObject; only the members the app calls.
package org.ksoap2.serialization;

import java.io.IOException;

import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope {
	static final String env = "http://www.w3.org/2003/05/soap-envelope";

	public Object bodyOut;
	public Object bodyIn;
	public Element[] headerOut;
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	public void write(XmlSerializer xw) throws IOException {
		xw.setPrefix("v", env);
		xw.startTag(env, "Envelope");
		xw.startTag(env, "Header");
		for (int i = 0; headerOut != null && i < headerOut.length; i++)
			headerOut[i].write(xw);
		xw.endTag(env, "Header");
		xw.startTag(env, "Body");
		SoapObject so = (SoapObject) bodyOut;
		xw.startTag(so.namespace, so.name);
		for (int i = 0; i < so.names.size(); i++) {
			// property elements are unqualified unless the envelope is for .NET
			String ns = dotNet ? so.namespace : "";
			xw.startTag(ns, so.names.get(i));
			Object v = so.values.get(i);
			if (v != null)
				xw.text(v.toString());
			xw.endTag(ns, so.names.get(i));
		}
		xw.endTag(so.namespace, so.name);
		xw.endTag(env, "Body");
		xw.endTag(env, "Envelope");
	}

	/** Reads an envelope; a Fault in the body is thrown as an IOException with its text. */
	public void parse(XmlPullParser xp) throws IOException, XmlPullParserException {
		while (!(xp.next() == XmlPullParser.START_TAG && "Body".equals(xp.getName())))
			if (xp.getEventType() == XmlPullParser.END_DOCUMENT)
				throw new IOException("no SOAP Body");
		xp.nextTag();
		SoapObject so = new SoapObject(xp.getNamespace(), xp.getName());
		if ("Fault".equals(so.name))
			throw new IOException("SOAP Fault: " + allText(xp));
		while (xp.nextTag() == XmlPullParser.START_TAG)
			so.addProperty(xp.getName(), xp.nextText());
		bodyIn = so;
	}

	private static String allText(XmlPullParser xp) throws IOException, XmlPullParserException {
		StringBuilder sb = new StringBuilder();
		for (int depth = 1; depth > 0;) {
			int e = xp.next();
			if (e == XmlPullParser.START_TAG) depth++;
			else if (e == XmlPullParser.END_TAG) depth--;
			else if (e == XmlPullParser.TEXT) sb.append(xp.getText().trim()).append(' ');
			else if (e == XmlPullParser.END_DOCUMENT) break;
		}
		return sb.toString().trim();
	}
}
