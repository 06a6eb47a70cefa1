/*
 * Finds backup server hosts and moves the app to one of them. doWork fetches the first of the
 * configured back-host URLs, seeding that list from defaultUrls when it is empty.
 * HostDiscoveryHandler passes the body to parseHostList, which decrypts a marked segment into XML
 * and replaces ServiceConfig's host map, reach-check URL and URL list. trySwitchHost then points
 * config.host at an untried backup host and queues a FunctionEntryTask. On error, release moves
 * the failed URL to the end of the list so the next run starts with another.
 */
package com.garnovex.book;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

public final class HostDiscoveryTask extends AbstractTask {

    /**
     * Copied in this order into config.backHostUrls when config has none.
     */
    private String[] defaultUrls = new String[]{
            "http://mirror1.example/blog/item/1.html",
            "",
            "http://mirror2.example/blog/static/2/",
            "",
            "http://mirror3.example/3_d.html",
            "http://mirror4.example/post_read.asp?BlogID=4&PostID=4",
            "http://mirror5.example/viewdiary.5.html",
            "http://mirror6.example/phone/enchost.txt"
    };
    /**
     * The URL this run fetched, used by parseHostList to keep it first and by release to rotate
     * it.
     */
    private String currentUrl = "";
    static final Logger log = LoggerFactory.getLogger();

    public HostDiscoveryTask(Context context, TaskCallback listener) {
        super(context, listener);
    }

    /**
     * backHostList maps each host to a status: "1" marks it as used, while null, empty or "0"
     * marks it as available. The current host is marked "1" as it is passed over. The first
     * available host in the map's iteration order becomes config.host. The method returns true
     * only when a switch happened, and switches at most once per call.
     */
    public static boolean trySwitchHost(Context context, FunctionScheduler scheduler, HttpManager request) {
        boolean switched = false;
        ServiceConfig config = ServiceConfig.getInstance(context);
        String currentHost = config.host;
        if (null == currentHost) currentHost = "";
        if (null != config.backHostList && config.backHostList.size() > 0) {
            Set<String> hosts = config.backHostList.keySet();
            for (String host : hosts) {
                if (null != host && host.length() > 0) {
                    String status = (String) config.backHostList.get(host);
                    if (host.equals(currentHost)) {
                        config.backHostList.put(host, "1");
                    } else if (null == status || status.length() <= 0 || "0".equalsIgnoreCase(status)) {
                        log.info("Host switch! " + config.host + "->" + host);
                        config.host = host;
                        config.backHostList.put(host, "1");

                        // Clears the old host's function entries and zeroes their recorded fetch
                        // time before reloading them from the provider.
                        ConfigStore.deleteByGroup(context.getContentResolver(), "functionentry", null);
                        ConfigStore.setValue(context.getContentResolver(), "functionentry", "_LastFetchTime", "0");
                        config.loadFunctionEntries(context.getContentResolver());
                        config.saveToProvider(context.getContentResolver());

                        // A scheduling failure is swallowed and the switch is still saved and
                        // reported.
                        try {
                            AbstractTask fet = new FunctionEntryTask(context, null);
                            fet.response = request;
                            scheduler.submit(fet, 0);
                        } catch (Throwable throwable) {
                            // Scheduling failure is ignored; the host switch stands
                        }
                        config.saveToProvider(context.getContentResolver());
                        switched = true;
                        break;
                    }
                }
            }
        }
        return switched;
    }

    @Override
    public final void doWork() {
        ServiceConfig config = ServiceConfig.getInstance(context);
        if (null == config.backHostUrls || config.backHostUrls.size() <= 0) {
            ArrayList<String> list = new ArrayList<String>();
            for (int i = 0; i < defaultUrls.length; i++) {
                list.add(defaultUrls[i]);
            }
            config.backHostUrls = list;
            config.saveToProvider(context.getContentResolver());
        }

        if (null != config.backHostUrls && config.backHostUrls.size() > 0) {
            // Always fetches the head of the list; release's rotation decides which URL that is on
            // the next run.
            currentUrl = (String) config.backHostUrls.get(0);
            HostDiscoveryHandler responseHandler = new HostDiscoveryHandler(this);
            responseHandler.setBlocking(false);

            response.sendRequest("GET", currentUrl, null, null, responseHandler, false, getTag());
        } else {
            log.error("No back urls");
            setError(-1, "No back urls");
        }
    }


    /**
     * Decodes the body as UTF-8 and takes the text between a fixed start marker and the first end
     * marker after it. That text is decrypted with BookClickHandler.decryptHex into XML and read
     * element by element. Each "host" gets status "0", the last "reach" wins, and "url" values are
     * collected in order. Returns true only when at least one of those tags was found, and the
     * config is updated only in that case.
     */
    protected final boolean parseHostList(byte[] data) {
        boolean result = false;
        try {
            String str = new String(data, "UTF-8");

            int start = str.indexOf("");
            int end = (start >= 0) ? str.indexOf("", start + "".length()) : -1;
            if (end > 0) {
                String encStr = str.substring(start + "".length(), end);
                log.fine("" + encStr);
                String decryptedStr = BookClickHandler.decryptHex(encStr, "");
                log.fine("Dec: " + decryptedStr);
                ByteArrayInputStream is = new ByteArrayInputStream(decryptedStr.getBytes("UTF-8"));
                KXmlParser parser = new KXmlParser();
                parser.setInput(is, null);
                // The two nextTag calls step past the root start tag to its first child.
                parser.nextTag();
                parser.nextTag();
                HashMap<String, String> hosts = new HashMap<String, String>();
                ArrayList<String> urls = new ArrayList<String>();
                String reachCheckUrl = null;
                boolean found = false;
                // After nextText, nextTag moves to the next sibling start tag or to the root's end
                // tag, and the end tag stops the loop.
                while (XmlPullParser.START_TAG == parser.getEventType()) {
                    String name = parser.getName();
                    String value = parser.nextText();
                    if (name != null && value != null) {
                        log.fine("name: " + name + ", value: " + value);
                        if ("host".equals(name)) {
                            found = true;
                            hosts.put(value, "0");
                        } else if ("reach".equals(name)) {
                            found = true;
                            reachCheckUrl = value;
                        } else if ("url".equals(name)) {
                            found = true;
                            // The URL just fetched goes to the front, so a working source stays
                            // first. With [A, B] already collected and current URL C, the list
                            // becomes [C, A, B].
                            if (value.equals(currentUrl) && urls.size() > 0) {
                                urls.add(0, value);
                            } else {
                                urls.add(value);
                            }
                        } else {
                            log.error("Unsupported tag: " + name + "=" + value);
                        }
                    }
                    parser.nextTag();
                }
                if (found) {
                    log.fine("Got. host: " + hosts + ", reach: " + reachCheckUrl + ", urls: " + urls);
                    ServiceConfig config = ServiceConfig.getInstance(context);
                    // All three config values are replaced outright. Every host starts as "0", so
                    // trySwitchHost may pick any host other than the current one.
                    config.backHostList = hosts;
                    config.hostReachCheckUrl = reachCheckUrl;
                    config.backHostUrls = urls;
                    // trySwitchHost saves the config itself when it switches; only the no-switch
                    // case needs this save. The task's listener serves as the scheduler here.
                    if (!trySwitchHost(context, listener, response)) {
                        config.saveToProvider(context.getContentResolver());
                    }
                    result = true;
                } else {
                    log.error("No encrypt content");
                }
            } else {
                log.error("No encrypt data in str");
            }
        } catch (Exception e) {
            log.error("" + e);
            // Any parse or decode exception makes the method return false after setting error -1.
            setError(-1, context.getResources().getString(R.string.client_data_corrupted));
        }
        return result;
    }
        
    /**
     * For a task that was not cancelled but failed, rotates the tried URL from the head to the
     * tail. For example, [A, B, C] failing on A becomes [B, C, A]. The rotation happens only when
     * the head still equals the tried URL, so a list that was replaced in the meantime is left as
     * it is.
     */
    @Override
    protected final void release() {
        if (!isCancelled()) {
            if (getErrorCode() != 0) {
                // If this URL can't been reached, move it to list tail 
                log.error("error. move url back: " + currentUrl);
                ServiceConfig config = ServiceConfig.getInstance(context);
                if (null != currentUrl && currentUrl.length() > 0 && null != config.backHostUrls && config.backHostUrls.size() > 0) {
                    String nextUrl = (String) config.backHostUrls.get(0);
                    if (null != nextUrl && nextUrl.length() > 0 && nextUrl.equals(currentUrl)) {
                        config.backHostUrls.remove(0);
                        config.backHostUrls.add(currentUrl);

                        config.saveToProvider(context.getContentResolver());
                    }
                }
            }
            super.release();
        }
    }
}
