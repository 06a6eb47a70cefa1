/*
 * Parses operator XML from a stream into OperatorInfo records holding a name and a telop value. A
 * single pass over pull-parser events starts a record at each operator start tag and adds it to
 * the result at the matching end tag. Bee, beelist and value elements are stepped through, but
 * their contents are not kept. Any exception is logged and stops the pass, returning the operators
 * completed so far.
 */
package com.garnovex.book;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class OperatorInfo {

	private static Logger log = LoggerFactory.getLogger();

	public String name = "";
	public String telop = "";
	
	
	/**
	 * Never returns null; a null stream or context gives an empty list.
	 */
	public static List parseOperators(Context cxt, InputStream is) {
		List operators = new ArrayList();
		if (is != null && cxt != null) {
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();
				xpp.setInput(is, "UTF-8");
				int eventType = xpp.getEventType();
				OperatorInfo operator = null;
				BeeItem bee = null;
				List beeList = null;
				// 1 while inside an operator, before its bee list
				int depth = 0;
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						String name = xpp.getName();
						if ("operator".equalsIgnoreCase(name) ) {
							operator = new OperatorInfo();
							depth = 1;
						} else if ("name".equalsIgnoreCase(name)) {
							// A beelist start resets depth to 0, so a name inside a bee is read
							// and dropped instead of overwriting the operator name. For example,
							// operator A holding a bee named x keeps the name A.
							if (depth != 0) {
								if (operator != null)
									operator.name = xpp.nextText().trim();
							} else
								if (bee != null) {
									xpp.nextText().trim();
								}
						} else if ("telop".equalsIgnoreCase(name) ) {
							operator.telop = xpp.nextText().trim();
						} else if ("beelist".equalsIgnoreCase(name)) {
							beeList = new ArrayList();
							depth = 0;
						} else if ("bee".equalsIgnoreCase(name)) {
							bee = new BeeItem();
						} else if ("value".equalsIgnoreCase(name)) {
							xpp.nextText().trim();
						}
						
						break;

					case XmlPullParser.END_TAG:
						name = xpp.getName();
						
						if ("bee".equalsIgnoreCase(name)) {
							if ((bee != null) && (beeList != null)) {
								beeList.add(bee);
								bee = null;
							}
						} else if ("operator".equalsIgnoreCase(name)) {
							if ((operators != null)	&& (operator != null)) {
								operators.add(operator);
								operator = null;
							}
						}
						break;
						
					default:
						break;
					}
					eventType = xpp.next();
				}
			} catch (Exception ex) {
				log.error("Exception, ex: " + ex.toString());
			}
		} else {
			log.error("invalid param, InputStream: " + is + ", Context: " + cxt);
		}
		return operators;
	}
}
