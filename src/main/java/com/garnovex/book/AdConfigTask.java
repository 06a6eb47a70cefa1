/*
 * Fetches the ad network configuration and stores it in ServiceConfig. doWork sends a non-blocking
 * GET to a path chosen by the configured market, and AdConfigHandler passes the reply body to
 * parseAdXml. parseAdXml collects platform ratios and a display flag into one map. normalizeRatios
 * rescales the known network ratios toward a total of 100, and toConfigString flattens the map
 * into "name:value" text. That text and the display flag are then saved through the config's
 * content provider.
 */
package com.garnovex.book;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.kxml2.io.KXmlParser;

public final class AdConfigTask extends AbstractTask {

    /**
     * Package-visible so that AdConfigHandler can log through it.
     */
    static final Logger LOG = LoggerFactory.getLogger();

    public AdConfigTask(Context context, TaskCallback listener) {
        super(context, listener);
    }

    /**
     * Joins "key:value" pairs with commas in the map's iteration order, skipping null values and
     * null or empty keys. For example {a=60, b=40} can give "a:60,b:40" or "b:40,a:60", since a
     * HashMap has no fixed order. A null or empty map gives "".
     */
    private static String toConfigString(Map map) {
        StringBuilder sb = new StringBuilder();
        if (map != null && map.size() > 0) {
            Set keys = map.keySet();
            for (Object k : keys) {
                Integer v = (Integer)map.get(k);
                if (v != null) {
                    String ks = k != null ? k.toString() : "";
                    if (ks != null && ks.length() > 0) {
                        if (sb.length() > 0) {
                            sb.append(",");
                        }

                        sb.append(ks);
                        sb.append(":");
                        String vs = "" + v;
                        sb.append(vs);
                    }
                }
            }
        }

        return sb.toString();
    }

    // Scales the known ad network ratios so that they add up to 100
    private static Map normalizeRatios(Map map) {
        if (map == null || map.size() <= 0) {
            return map;
        }

        // Only keys listed in AdRotator.AD_NETWORKS count toward the total; "showAd" and unknown
        // names are ignored.
        Set<String> ad_network_set = new HashSet<String>(Arrays.asList(AdRotator.AD_NETWORKS));
        Set keys = map.keySet();
        int total = 0;
        for (Object o : keys) {
            String k = (String)o;
            if ("showAd".equals(k)) {
                continue;
            }

            if (ad_network_set.contains(k)) {
                Integer v = (Integer)map.get(k);
                if (v != null) {
                    total += v;
                }
            }
        }

        // A total of exactly 100 returns the same map object unchanged.
        if (total == 100) {
            return map;
        }

        // When no known network has a positive ratio, ads are switched off by writing showAd=0
        // into the given map, which is changed in place and returned.
        if (total <= 0) {
            map.put("showAd",new Integer(0));
            return map;
        }

        // Rescaling uses integer division, so results round down. Ratios 30 and 30 (total 60)
        // become 50 and 50, but 1, 1, 1 (total 3) become 33, 33, 33. Unknown network names are
        // left out of the new map.
        Map out = new HashMap(map.size());
        for (Object o : keys) {
            String k = (String)o;
            Integer v = (Integer)map.get(k);
            if ("showAd".equals(k) && v != null) {
                out.put(k, map.get(k));
            }

            if (ad_network_set.contains(k) && v != null) {
                out.put(k, new Integer(v * 100 / total));
            }
        }

        return out;
    }

    @Override
    public void doWork() {
        // The handler holds this task and calls back checkResponse, setError and parseAdXml on it.
        HttpResponseCallback callback = new AdConfigHandler(this);

        ServiceConfig config = ServiceConfig.getInstance(context);
        String host = RequestUrls.getHostUrl(context);
        String url = host + RequestUrls.adConfigUrl(config.market);
        callback.setBlocking(false);
        response.sendRequest("GET", url, null, null, callback, false, getTag());
    }

    /**
     * Walks the root's children. Each ad_platform inside ad_platform_list adds name to ratio; an
     * unparsable ratio becomes 0, and an entry lacking a name or ratio is skipped. A display
     * element sets showAd to 1 or 0, with true as the default for unparsable text, and other
     * elements are skipped whole. The charsetName argument is not used. A parse exception is
     * logged and nothing is saved. The method returns true in every case.
     */
    protected boolean parseAdXml(byte[] respBody, String charsetName) {
        Map map = new HashMap(10);
        try {

            ByteArrayInputStream inputStream = new ByteArrayInputStream(respBody);
            ServiceConfig config = ServiceConfig.getInstance(context);
            KXmlParser parser = new KXmlParser();
            parser.setInput(inputStream, "UTF-8");

            // The first nextTag moves onto the root element, so the loop below visits the root's
            // children.
            int tag = parser.nextTag();
            while (parser.END_DOCUMENT != parser.getEventType() && parser.START_TAG == (tag = parser.nextTag())) {
                String name = parser.getName();
                if (name != null && name.length() > 0) {
                    if ("ad_platform_list".equals(name)) {

                        while (parser.START_TAG == (tag = parser.nextTag())) {
                            if ("ad_platform".equals(parser.getName())) {

                                // Reset for each ad_platform so that a value from the previous
                                // platform cannot carry over.
                                String name2 = "", ratio2 = "";
                                while (parser.START_TAG == (tag = parser.nextTag())) {

                                    // Reuses the outer name variable. The outer loop calls getName
                                    // again on each pass, so this does not disturb it.
                                    name = parser.getName();
                                    String value = parser.nextText();

                                    if ("name".equals(name)) {
                                        name2 = value;
                                    } else if ("ratio".equals(name)) {
                                        ratio2 = value;
                                    }
                                }

                                if (name2 != null && name2.length() > 0
                                        && ratio2 != null && ratio2.length() > 0) {
                                    // A later ad_platform with the same name overwrites the
                                    // earlier ratio.
                                    map.put(name2,new Integer(StringUtil.parseIntOrDefault(ratio2,0)));
                                }
                            } else {
                                parser.skipSubTree();
                            }
                        }

                    } else if ("display".equals(name)) {
                        String confval = parser.nextText();
                        boolean b = StringUtil.parseBooleanOrDefault(confval, true);
                        map.put("showAd",b ? new Integer(1) : new Integer(0));
                    } else {
                        parser.skipSubTree();
                    }
                }
            }

            // When the reply held neither platforms nor a display element, nothing is written and
            // the previous config stays.
            if (map.size() > 0) {
                Log.i("parseAdmobXml", "got Network ad cfg: " + config.market + ", " + map);
                Map map2 = new HashMap(10);
                Map m = normalizeRatios(map);
                map2.putAll(m);
                Integer v = (Integer)map2.get("showAd");
                if (v != null) {
                    v.intValue();
                }
                // If showAd was never set, String.valueOf on the null Integer stores the text
                // "null".
                config.admob = String.valueOf(v);
                // The stored string includes the showAd entry as well, for example
                // "showAd:1,x:50,y:50" in some order.
                config.adConfig = toConfigString(map2);
                config.saveToProvider(context.getContentResolver());
            }
        }  catch (Exception ex) {
            Log.e("parseAdmobXml", "exception" + ex);
        }

        return true;
    }

    @Override
    protected void release() {
        // Only a task that was not cancelled calls super.release().
        if (isCancelled()) {

        } else {
            super.release();
        }
    }
}
