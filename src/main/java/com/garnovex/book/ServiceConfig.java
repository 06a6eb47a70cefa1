/*
 * Builds and holds the client's process-wide configuration. load combines values from the
 * config.properties asset, from Build, from an OMS check based on class presence, and from two
 * ConfigStore groups: "functionentry" rows and "uclient_framework_cfg" rows. It also picks the
 * cache directory. Provider values win over the properties; a properties value is used, and
 * written back, only when the provider has none. getInstance creates the singleton lazily under
 * lock, reload replaces it only on success, and saveToProvider writes the provider-backed fields
 * back to the same group that loadFromProvider reads.
 */
package com.garnovex.book;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public final class ServiceConfig {
    private static final Logger log = LoggerFactory.getLogger();

    /**
     * A zero-length array that serves only as the monitor guarding instance.
     */
    private static byte[] lock = new byte[0];
    private static ServiceConfig instance = null;

    private ServiceConfig() {
    }

    /**
     * If load throws or returns null, a default-constructed instance is stored. Later calls then
     * return those defaults without retrying; only reload replaces them.
     */
    public static ServiceConfig getInstance(Context ctx) {
        synchronized (lock) {
            if (instance == null) {
                try {
                    instance = load(ctx);
                } catch (Throwable t) {
                    log.error("exception load cfg, reset to default, t: " + t);
                    instance = null;
                }
                if (instance == null) {
                    instance = new ServiceConfig();
                }
            }
        }
        return instance;
    }

    /**
     * load runs outside the lock, so slow provider queries do not block getInstance; on failure
     * the current instance is kept.
     */
    public static void reload(Context ctx) {
        ServiceConfig tmp = null;
        try {
            tmp = load(ctx);
        } catch (Throwable t) {
            log.error("Exception reload cfg, t: " + t);
            tmp = null;
        }
        if (tmp != null) {
            synchronized (lock) {
                instance = tmp;
            }
        }
    }

    /**
     * Steps are ordered: the provider values must be read before the market and admob fallbacks,
     * which only fill gaps left by the provider.
     */
    private static ServiceConfig load(Context ctx) {
        ServiceConfig cfg = new ServiceConfig();

        try {
            Properties p = new Properties();
            InputStream in = ctx.getAssets().open("config.properties");
            try {
                p.load(in);
            } finally {
                in.close();
            }
            // Absent keys yield null. If the asset cannot be read, the fields keep their ""
            // defaults and loading continues.
            cfg.marketProp = p.getProperty("market");
            cfg.admobProp = p.getProperty("admob");
            log.fine("property market = " + cfg.marketProp);
            cfg.adConfigProp = p.getProperty("adcfg");
            log.fine("property adcfg=" + cfg.adConfigProp);
        } catch (Exception e) {
            log.error("Exception load conf.properties, e: " + e.toString());
        }

        log.fine("service entry: " + cfg.serviceUrl + ", host: " + cfg.host);

        // Get phone model os version
        cfg.sdkVersion = StringUtil.parseIntOrDefault(Build.VERSION.SDK, 3);
        // OMS is assumed when the probed class loads; the class probed depends on whether
        // sdkVersion is at most 3. ClassNotFoundException is caught here and sets oms to false.
        try {
            if (cfg.sdkVersion <= 3) {
                Class.forName("oms.mms.IDMService");
            } else {
                Class.forName("oms.frmwork.gesture.GestureEvent");
            }
            cfg.oms = true;
        } catch (Exception e) {
            log.fine("The os is not OMS");
            cfg.oms = false;
        }
        // Example: not OMS, release "2.2", brand "B", model "M" give "Android2.2/book/B/M".
        StringBuilder b = new StringBuilder();
        b.append(cfg.oms ? "OPhone" : "Android").append(Build.VERSION.RELEASE).append("/book/").append(Build.BRAND)
         .append("/").append(Build.MODEL);
        cfg.clientType = b.toString();
        log.fine("OMS = " + cfg.oms + ", sdkVersion = " + cfg.sdkVersion);
        log.fine("hdrClientType: " + cfg.clientType);

        cfg.loadFunctionEntries(ctx.getContentResolver());

        // Get the phone and cache path
        String phonePath = ctx.getFilesDir().getAbsolutePath();
        // The trailing separator lets the ".MobeeBook/cache/" subpath be appended directly.
        if (!phonePath.endsWith(File.separator)) {
            phonePath = phonePath + File.separator;
        }
        String cachePath = ctx.getCacheDir().getAbsolutePath();
        if (!cachePath.endsWith(File.separator)) {
            cachePath = cachePath + File.separator;
        }
        log.debug("phonePath: " + phonePath + ", cachePath: " + cachePath);
        cfg.sdcardAvailable = SdCardConfig.HasSd();
        // With an SD card the cache is a fixed absolute path; without one it goes under the app's
        // cache directory.
        if (cfg.sdcardAvailable) {
            cfg.cachePath = "/sdcard/.MobeeBook/cache/";
        } else {
            cfg.cachePath = cachePath + ".MobeeBook/cache/";
        }
        log.fine("cache_path=" + cfg.cachePath);

        cfg.loadFromProvider(ctx.getContentResolver());

        // Runs only when the provider supplied no market and the properties did, and saves the
        // value so the next load finds it in the provider.
        if ((cfg.market == null || cfg.market.length() <= 0) && cfg.marketProp != null &&
                cfg.marketProp.length() > 0) {
            cfg.market = cfg.marketProp;
            String group = "uclient_framework_cfg";
            String key = "market";
            ConfigStore.setValue(ctx.getContentResolver(), group, key, cfg.market);
            log.trace("Load market flag from properties. " + cfg.market);
        }

        if ((cfg.admob == null || cfg.admob.length() <= 0) && cfg.admobProp != null &&
                cfg.admobProp.length() > 0) {
            cfg.admob = cfg.admobProp;
            String group = "uclient_framework_cfg";
            String key = "admob";
            ConfigStore.setValue(ctx.getContentResolver(), group, key, cfg.admob);
            log.trace("Load admob flag from properties. " + cfg.admob);
        }

        // market cannot be null here: it stays "", or was set from a non-empty provider or
        // properties value. The value "all", in any case, is mapped to "ziyou".
        if (cfg.market.equalsIgnoreCase("all")) {
            cfg.market = "ziyou";
        }

        return cfg;
    }

    /**
     * Fills fields from the "uclient_framework_cfg" rows. Null or empty values are skipped so the
     * field defaults remain, unknown keys are ignored, and the numeric fields parse with a
     * fallback of 0. Any failure, including a null cursor, is logged. The host fallback below
     * still runs afterwards, so host is set when this method returns.
     */
    private void loadFromProvider(ContentResolver cr) {
        Uri uri = ConfigStore.CONFIG_URI;
        Cursor c = null;

        try {
            c = cr.query(uri, null, "confgroup=\"uclient_framework_cfg\"", null, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    String key = c.getString(c.getColumnIndexOrThrow("name"));
                    String value = c.getString(c.getColumnIndexOrThrow("value"));
                    log.fine(key + " = " + value);
                    if (value == null || value.length() <= 0) {
                        continue;
                    }

                    if ("ap_name".equals(key)) {
                        apName = value;
                    } else if ("last_network_connect_ts".equals(key)) {
                        lastNetworkConnectTs = StringUtil.parseLongOrDefault(value, 0L);
                    } else if ("market".equals(key)) {
                        market = value;
                    } else if ("admob".equals(key)) {
                        admob = value;
                    } else if ("ad_cfg".equals(key)) {
                        adConfig = value;
                    } else if ("server_host".equals(key)) {
                        host = value;
                    } else if ("back_host_list".equals(key)) {
                        backHostList = StringUtil.parseKeyValuePairs(value);
                    } else if ("back_host_urls".equals(key)) {
                        backHostUrls = StringUtil.splitCommaList(value);
                    } else if ("host_reach_check_url".equals(key)) {
                        hostReachCheckUrl = value;
                    } else if ("host_failed_ts".equals(key)) {
                        hostFailedTs = StringUtil.parseLongOrDefault(value, 0L);
                    } else if ("host_failed_cnt".equals(key)) {
                        hostFailedCnt = StringUtil.parseLongOrDefault(value, 0L);
                    }

                } while (c.moveToNext());
            }
            c.deactivate();
        } catch (Exception e) {
            log.error("Exception: " + e.toString());
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                }
            }
        }
        // A host that is missing or shorter than 2 characters is replaced by the built-in default.
        if (host == null || host.length() < 2)
            host = "www.bookserver.example";
        log.error("server_host:" + host);
    }

    /**
     * Returns defaultValue both when the entry is missing and when it is stored as an empty
     * string.
     */
    public final String getEntry(String name, String defaultValue) {
        String s = (String) functionEntries.get(name);
        if (s == null || s.length() <= 0) {
            s = defaultValue;
        }
        return s;
    }

    /**
     * Writes every provider-backed field under the keys loadFromProvider reads, so saving and
     * loading make a round trip. Only the back_host_urls write is guarded: a failure there is
     * logged and the remaining keys are still written. Always returns true.
     */
    public final boolean saveToProvider(ContentResolver cr) {
        String group = "uclient_framework_cfg";
        ConfigStore.setValue(cr, group, "ap_name", apName);
        ConfigStore.setValue(cr, group, "last_network_connect_ts", Long.toString(lastNetworkConnectTs));
        ConfigStore.setValue(cr, group, "market", market);
        ConfigStore.setValue(cr, group, "admob", admob);
        ConfigStore.setValue(cr, group, "ad_cfg", adConfig);
        ConfigStore.setValue(cr, group, "server_host", host);
        ConfigStore.setValue(cr, group, "back_host_list", StringUtil.buildCookieString("", backHostList));

        try {
            ConfigStore.setValue(cr, group, "back_host_urls", StringUtil.joinUrlEncoded(backHostUrls));
        } catch (Throwable t) {
            log.error("Exception save cfg, t: " + t.toString());
        }
        ConfigStore.setValue(cr, group, "host_reach_check_url", hostReachCheckUrl);
        ConfigStore.setValue(cr, group, "host_failed_ts", Long.toString(hostFailedTs));
        ConfigStore.setValue(cr, group, "host_failed_cnt", Long.toString(hostFailedCnt));

        return true;
    }

    public final void loadFunctionEntries(ContentResolver cr) {
        // Cleared first, so entries from an earlier load do not survive even if this query fails.
        functionEntries.clear();
        Uri uri2 = ConfigStore.CONFIG_URI;
        Cursor c = null;
        try {
            c = cr.query(uri2, null, "confgroup=\"functionentry\"", null, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    String name = c.getString(c.getColumnIndexOrThrow("name"));
                    String value = c.getString(c.getColumnIndexOrThrow("value"));
                    functionEntries.put(name, value);
                } while (c.moveToNext());
            }
            log.trace("Service entry loaded: " + c.getCount());
            c.deactivate();
        } catch (Exception e) {
            log.error("Exception: " + e.toString());
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                }
            }
        }
    }


    public String apName = "internet";
    public String serviceUrl = "http://" + this.host + "/phone/services";
    public String host;

    /**
     * Maps a function entry name to its value, as read from the "functionentry" rows.
     */
    private Map functionEntries = new TreeMap();
    private boolean sdcardAvailable = false;
    public String cachePath = "/sdcard/.MobeeBook/cache/";
    public String clientType = "";

    private String marketProp = "";
    public String market = "";

    public String admob = "";
    private String admobProp = "";

    public String adConfigProp = "";
    public String adConfig = "";


    public boolean oms = true;
    public int sdkVersion = 3;

    public long lastNetworkConnectTs = 0;

    public Map backHostList = new HashMap();
    public ArrayList backHostUrls = new ArrayList();
    public String hostReachCheckUrl = "";

    public long hostFailedTs = 0;
    public long hostFailedCnt = 0;

    public String pendingValue;

}
