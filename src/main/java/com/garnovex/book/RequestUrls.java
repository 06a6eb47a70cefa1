/*
 * Builds the request paths and query strings the client sends to the server's book, payment and
 * mservices endpoints. Most methods return a path relative to the host, to be joined after
 * getHostUrl; commentQueryUrl alone includes the host. Several paths come from named ServiceConfig
 * entries and fall back to a built-in path when the entry is null or empty. Some builders return
 * null for a missing id or key value. Only some arguments are URL-encoded; the rest are appended
 * exactly as passed.
 */
package com.garnovex.book;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class RequestUrls {
    private static final Logger log = LoggerFactory.getLogger();

    public static String getNewUserDataUrl() {
        return "/book/client/getNewUserData.action";
    }

    /**
     * 支付宝快捷充值, param - money -- 用户充值的金额
     */
    public static String alipaySecurePayUrl(int rechargeAmount) {
        // The amount goes in as a plain integer, e.g. 30 gives
        // /payment/client/alipaySecurePay.action?fee=30.
        return "/payment/client/alipaySecurePay.action?fee=" + rechargeAmount;
    }

    /**
     * 充值消费记录, param - type -- 充值、消费 pos -- 起始位置, 每页20条记录
     */
    public static String transRecordUrl(int type, int pos) {
        // serviceId is always 5. For example, type 1 and pos 40 give
        // /payment/client/transRecord.action?serviceId=5&type=1&pos=40&count=20, which is the
        // third page.
        return "/payment/client/transRecord.action?serviceId=5&type=" + type
                + "&pos=" + pos + "&count=20";
    }

    public static String getHostUrl(Context ctx) {
        // No trailing slash is added, so the built-in paths here, which start with a slash, can be
        // appended directly.
        return "http://" + ServiceConfig.getInstance(ctx).host;
    }

    public static String bindUrl(Context ctx, String imsi) {
        String path = ServiceConfig.getInstance(ctx)
                .getEntry("bind", null);
        // A null or empty configured entry falls back to the built-in bind path; several other
        // builders below follow the same pattern.
        if (path == null || path.length() <= 0) {
            path = "/mservices/phone/bind.action";
        }
        // imsi is appended without URL encoding.
        return path + "?user=" + imsi;
    }

    /**
     * Book download url in server.
     *
     * @return null if bookId == null
     */
    public static String downloadBookUrl(Context ctx, String bookId, int free) {
        String url = null;
        // Only a null bookId gives null; an empty one still builds a URL. With no configured
        // entry, bookId 12 and free 1 give /book/client/filedown/?id=12&free=1.
        if (bookId == null) {
            log.debug("[mkDownloadBookUrl] Invalid param, bookId: " + bookId);
        } else {
            String path = ServiceConfig.getInstance(ctx).getEntry("bookDownload", null);
            if (path == null || path.length() <= 0) {
                path = "/book/client/filedown/";
            }
            url = path + "?id=" + bookId + "&free=" + free;
        }

        return url;
    }

    /**
     * Download one chapter.
     *
     * @return null if bookId == null || chapterId == null
     */
    public static String downloadChapterUrl(Context ctx, String bookId, String chapterId) {
        String url = null;
        // Either id being null returns null. Otherwise, with no entry set, book 7 and chapter 3
        // give /book/client/downloadbookitem.action?id=7&bookitem=3.
        if (bookId == null || chapterId == null) {
            log.debug("[mkDownloadChapterUrl] Invalid p" +
                    "aram, bookId: " + bookId + ", chapterId: " + chapterId);
        } else {
            String path = ServiceConfig.getInstance(ctx).getEntry("bookDownloadChapter", null);
            if (path == null || path.length() <= 0) {
                path = "/book/client/downloadbookitem.action";
            }
            url = path + "?id=" + bookId + "&bookitem=" + chapterId;
        }

        return url;
    }

    public static String bindActivateUrl(Context ctx, String imsi, String authCode, String pw,
                                         String nickname, String iCode) {
        String path = ServiceConfig.getInstance(ctx).getEntry("bindact", null);
        if (path == null || path.length() <= 0) {
            path = "/mservices/phone/secure/bindact.action";
        }
        // The invite code is added only when non-empty. Of all the values, only the nickname is
        // URL-encoded; the rest go in as given.
        if (iCode != null && iCode.length() > 0) {
            return path + "?user=" + imsi + "&vcode=" + authCode + "&passwordenc="
                    + pw + "&nickname=" + StringUtil.urlEncode(nickname) + "&invitecode=" + iCode;
        } else {
            return path + "?user=" + imsi + "&vcode=" + authCode + "&passwordenc="
                    + pw + "&nickname=" + StringUtil.urlEncode(nickname);
        }
    }

    /**
     * Get book logo.
     */
    public static String downloadLogoUrl(Context ctx, String bookId, boolean isLarge) {
        String url = null;
        if (bookId == null) {
            log.debug("[mkDownloadLogoUrl] Invalid param, bookId: " + bookId);
        } else {
            String path = ServiceConfig.getInstance(ctx).getEntry("bookIcon", null);
            if (path == null || path.length() <= 0) {
                path = "/book/client/icon.action";
            }

            // Large requests a 100 by 124 image and small a 66 by 82 one, keyed by id.
            if (isLarge) {
                url = path + "?width=100&height=124&id=" + bookId;
            } else {
                url = path + "?width=66&height=82&id=" + bookId;
            }
        }

        return url;
    }

    public static String addHotFromClientUrl(String keyword) {
        // keyword is placed straight after the question mark without encoding, so it serves as the
        // whole query string.
        String url = "/book/client/AddHotFromClient.action?" + keyword;
        return url;
    }

    public static String bookSetQueryUrl(String setId, int pos) {
        // For example, setId 9 and pos 20 give
        // /book/client/booksetquery.action?setid=9&pos=20&cnt=20.
        String url = "/book/client/booksetquery.action?setid=" + setId + "&pos=" + pos + "&cnt=20";
        return url;
    }

    /**
     * Get book info.
     */
    public static String bookInfoUrl(String bookId) {
        // bookId is appended without encoding.
        String strUrl = "/book/client/bookinfo.action?bookid=" + bookId;
        return strUrl;
    }

    public static String rechargeUrl(String tid, String money) {
        String url = "/payment/client/recharge.action?id=" + tid + "&fee=" + money;
        return url;
    }

    public static String resetPhonePwdUrl(String imsi, String authCode, String pwd) {
        // imsi is encoded and sent as the email parameter, and pwd is sent twice, as passwordenc
        // and repassword.
        String url = "/mservices/reg/ResetPhoneClientPwd.action?email=" + StringUtil.urlEncode(imsi) + "&sid=" + authCode
                + "&passwordenc=" + pwd + "&repassword=" + pwd;
        return url;
    }

    public static String bookListQueryUrl(String keyword, String catone, String cattwo, int position) {
        String url = "/book/client/booklistquery.action?";

        // Each non-empty filter adds name=value& in order, and only keyword is encoded. For
        // example, keyword null, catone 2, cattwo empty and position 0 give
        // /book/client/booklistquery.action?catone=2&pos=0&cnt=20.
        if (keyword != null && keyword.length() > 0) {
            url += "keyword=" + StringUtil.urlEncode(keyword) + "&";
        }
        if (catone != null && catone.length() > 0) {
            url += "catone=" + catone + "&";
        }
        if (cattwo != null && cattwo.length() > 0) {
            url += "cattwo=" + cattwo + "&";
        }

        url += "pos=" + position + "&cnt=20";
        return url;
    }

    public static String loadingScreenUrl() {
        String strUrl = "/loading_screen/android_book.xml";
        return strUrl;
    }

    public static String buyFreeVersionUrl(int fee) {
        // fee is sent under the parameter name type.
        String url = "/payment/client/buyFreeVersion.action?type=" + fee;
        return url;
    }

    /**
     * Get client URI.
     *
     * @return The client URL.
     */
    public static String clientParamsUrl(Context ctx) {
        ServiceConfig cfg = ServiceConfig.getInstance(ctx);

        String path = cfg.getEntry("clientversion", "/mservices/phone/clientVersion.action");
        String man = "google", psType = "gphone";
        // Three man and psType pairs are possible. Non-oms configurations keep the first pair, oms
        // with sdkVersion 2 gets one shared value for both, and any other oms sdkVersion gets
        // distinct man and psType values.
        if (cfg.oms) {
            if (cfg.sdkVersion == 2) {
                man = psType = "ophone";
            } else {
                man = "ophone";
                psType = "ophone1.5";
            }
        } else {
            man = "google";
            psType = "gphone";
        }

        String os = "u";
        String osVer = "u";

        String swType = "book";
        String swVersion = AppUtils.getVersionName(ctx);

        String lang = "zhcn";
        // lang stays zhcn only when the lang_zh_cn resource text equals the literal compared here,
        // ignoring case; any other text gives en.
        final boolean isZh = "Chinses".equalsIgnoreCase(ctx.getString(R.string.lang_zh_cn));
        if (!isZh) {
            lang = "en";
        }

        // Each value is set through StringUtil.setUrlParam in this fixed order; os and osVersion
        // are always u.
        path = StringUtil.setUrlParam(path, "man", man);
        path = StringUtil.setUrlParam(path, "psType", psType);
        path = StringUtil.setUrlParam(path, "osVersion", osVer);
        path = StringUtil.setUrlParam(path, "os", os);
        path = StringUtil.setUrlParam(path, "swType", swType);
        path = StringUtil.setUrlParam(path, "swVersion", swVersion);
        path = StringUtil.setUrlParam(path, "lang", lang);
        // market is added only when it is configured and non-empty.
        if (cfg.market != null && cfg.market.length() > 0) {
            path = StringUtil.setUrlParam(path, "market", cfg.market);
        }

        return path;
    }

    /**
     * Get book Set logo.
     */
    public static String downloadSetLogoUrl(Context ctx, String bookId, boolean isLarge) {
        // Uses the same icon endpoint and sizes as downloadLogoUrl, but sends the id as setid
        // instead of id.
        String url = null;
        if (bookId == null) {
            log.debug("[mkDownloadLogoUrl] Invalid param, bookId: " + bookId);
        } else {
            String path = ServiceConfig.getInstance(ctx).getEntry("bookIcon", null);
            if (path == null || path.length() <= 0) {
                path = "/book/client/icon.action";
            }

            if (isLarge) {
                url = path + "?width=100&height=124&setid=" + bookId;
            } else {
                url = path + "?width=66&height=82&setid=" + bookId;
            }
        }

        return url;
    }

    public static String adConfigUrl(String username) {
        // username becomes the file name without encoding, e.g. user a gives
        // /ad_cfg/android_book/a.xml.
        String data = "/ad_cfg/android_book/" + username + ".xml";
        return data;
    }

    /**
     * 相关书籍列表，最多5条
     */
    public static String relatedBooksUrl(String bookId, int count) {
        String data = "/book/client/relatedbookquery.action?bookid=" + bookId + "&cnt=5";
        return data;
    }

    public static String checkUpdateUrl(String rid, String bid) {
        String data = null;
        // An id of length 0 or 1 counts as absent. A short rid gives only charge=bid, even when
        // bid is short too, and a short bid with a valid rid gives only update=rid. For example,
        // rid 12 and bid 34 give /book/client/checkbookupdate.action?update=12&charge=34.
        if (rid == null || rid.length() <= 1) {
            data = "/book/client/checkbookupdate.action?charge=" + bid;
        } else if (bid == null || bid.length() <= 1) {
            data = "/book/client/checkbookupdate.action?update=" + rid;
        } else {
            data = "/book/client/checkbookupdate.action?update=" + rid
                    + "&charge=" + bid;
        }
        return data;
    }

    /**
     * 获取收藏列表
     */
    public static String favListUrl(String keyword, String catone, String cattwo, int position) {
        String data = "/book/client/listfav.action";

        // A non-empty keyword is encoded and placed first; catone and cattwo are always appended
        // as given. For example, an empty keyword with catone 1, cattwo 2 and position 20 gives
        // /book/client/listfav.action?catone=1&cattwo=2&pos=20&cnt=20.
        if (keyword != null && keyword.length() > 0) {
            data += "?keyword=" + StringUtil.urlEncode(keyword) + "&";
        } else {
            data += "?";
        }

        data += "catone=" + catone + "&cattwo=" + cattwo + "&pos=" + position
                + "&cnt=20";

        return data;
    }

    /**
     * 发表书评
     */
    public static String postCommentUrl() {
        String strUrl = "/book/client/postcomment.action?";
        return strUrl;
    }

    /**
     * 查询书评
     */
    public static String commentQueryUrl(Context ctx) {
        // Unlike the other builders, this returns a full URL that includes the host, ending in a
        // bare question mark.
        String strUrl = getHostUrl(ctx) + "/book/client/commentquery.action?";
        return strUrl;
    }

    /**
     * 充话费: telOp 运营商简写, cardNum 充值卡卡号, cardPass 充值卡密码（卡号与密码均经编码）,
     * amount 充值金额（元）
     *
     * @return null if any of telOp, cardNum, cardPass is empty
     */
    public static String speedPayUrl(String telOp, String cardNum, String cardPass,
                                     int amount) {
        String url = null;
        if (telOp != null && telOp.length() > 0 && cardNum != null && cardNum.length() > 0
                && cardPass != null && cardPass.length() > 0) {
            try {
                // The card number and password go through ScrambledBase64Codec.encode and are then
                // URL-encoded as UTF-8 along with telOp. amount is appended as a plain integer.
                String encodeNum = ScrambledBase64Codec.encode(cardNum);
                String encodePas = ScrambledBase64Codec.encode(cardPass);
                url = "/payment/client/speedpay.action?telOp=" + URLEncoder.encode(telOp, "UTF-8")
                        + "&cardNum=" + URLEncoder.encode(encodeNum, "UTF-8") + "&cardPass="
                        + URLEncoder.encode(encodePas, "UTF-8") + "&amount=" + amount;
            } catch (UnsupportedEncodingException e) {

            }
        }
        return url;
    }

    /**
     * 书籍分类查询
     */
    public static String bookCatQueryUrl() {
        String strUrl = "/book/client/bookcatquery.action";
        return strUrl;
    }

    /**
     * 热门主题查询
     */
    public static String topicQueryUrl() {
        String strUrl = "/book/client/topicquery.action";
        return strUrl;
    }

    /**
     * 热门主题 返回书籍列表
     */
    public static String topicBooksUrl(String topicName) {
        // topicName is appended without encoding.
        String strUrl = "/book/client/booktopiclistquery.action?topic=" + topicName;
        return strUrl;
    }

    /**
     * Book set info by service id.
     */
    public static String bookSetInfoUrl(String serviceId) {
        String strUrl = "/book/client/booksetinfo.action?setid=" + serviceId;
        return strUrl;
    }

    public static String accountUrl() {
        String strUrl = "/payment/client/account.action";
        return strUrl;
    }

    public static String chapterQueryUrl(String serviceId) {
        // serviceId is sent under the parameter name bookid.
        String strUrl = "/book/client/chapterquery.action?bookid=" + serviceId;
        return strUrl;
    }

    public static String rechargePageUrl() {
        return "/payment/client/recharge.action";
    }

    public static String addFavUrl(String bookid) {
        String strUrl = "/book/client/addfav.action?bookid=" + bookid;
        return strUrl;
    }

    public static String buyUrl() {
        String strUrl = "/payment/client/buy.action";
        return strUrl;
    }

    public static String delFavUrl(String id) {
        String strUrl = "/book/client/delfav.action?bookid=" + id;
        return strUrl;
    }

    public static String packageUrl() {
        String strUrl = "/payment/client/package.action";
        return strUrl;
    }

    public static String passwordFindUrl(String id) {
        String url = "/mservices/reg/ClientPasswordFind.action?findName=" + StringUtil.urlEncode(id);
        return url;
    }

    public static String boughtUrl() {
        String strUrl = "/payment/client/bought.action";
        return strUrl;
    }

    public static String updateNicknameUrl(String nickname) {
        String strUrl = "/mservices/user/updateNickname.action?nickname=" + StringUtil.urlEncode(nickname);
        return strUrl;
    }

    public static String noticeUrl() {
        String strUrl = "/mservices/phone/notice.action";
        return strUrl;
    }

    /**
     * 充值排行榜, 按 date 查询
     *
     * @return null if date is empty
     */
    public static String consumeRankUrl(String date) {
        String strUrl = null;
        if (date != null && date.length() > 0) {
            strUrl = "/book/active/consumeRank.action?date=" + date;
        }
        return strUrl;
    }

    public static String promptUrl() {
        String strUrl = "/book/active/prompt.action";
        return strUrl;
    }

    public static String queryOrderUrl(String orderNo) {
        String url = null;
        // A null or empty orderNo gives null instead of a path.
        if (orderNo != null && orderNo.length() > 0) {
            url = "/payment/client/queryOrder.action?orderNo=" + orderNo;
        }
        return url;
    }

    /**
     * 充值排行榜
     */
    public static String consumeRankPageUrl() {
        String strUrl = "/book/active/consumeRank.action";
        return strUrl;
    }

    public static String operatorListUrl() {
        // Ends with a bare question mark and no parameters.
        String strUrl = "/payment/client/operatorlist.action?";
        return strUrl;
    }

    public static String inviteValueUrl() {
        String strUrl = "/mservices/invite/getInviteValue.action";
        return strUrl;
    }

    public static String defaultBookListUrl() {
        // Fixed query for the first 3 books with catone 0 and cattwo 1.
        String strUrl = "/book/client/booklistquery.action?catone=0&cattwo=1&pos=0&cnt=3";
        return strUrl;
    }
}
