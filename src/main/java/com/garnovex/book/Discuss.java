/*
 * Web page screen whose URL is the host URL followed by the customer-service ask action path.
 */
package com.garnovex.book;

public class Discuss extends AbstractSingleWebPage {
    @Override
    protected final String getPageUrl() {
        String url = null;
        try {
            url = RequestUrls.getHostUrl(this) + "/mobile/customservice/executeask.action";
        } catch (Exception e) {
            // If building the URL fails, the error is logged and null is returned.
            LoggerFactory.getLogger().error(e.toString());
        }

        return url;
    }
}
