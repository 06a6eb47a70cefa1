package com.garnovex.book;

/**
 * Checks the RSA signature of an Alipay result such as
 * resultStatus={9000};memo={};result={partner="1"&...&sign_type="RSA"&sign="..."}.
 */
public final class AlipayResultParser {
    /** Alipay's public key is not in the build, so no signature verifies. */
    private static final String ALIPAY_PUBLIC_KEY = "";

    private String result;

    public AlipayResultParser(String result) {
        this.result = result;
    }

    /**
     * 0 when the result carries no signed content (a cancelled payment, for one), 1 when the
     * signature fails, 2 when it verifies. The signed content is everything inside result={...}
     * before "&sign_type=".
     */
    public final int checkCode() {
        int contentIndex = result.indexOf("result={");
        int signTypeIndex = result.indexOf("&sign_type=");
        int signIndex = result.indexOf("&sign=\"");
        if (contentIndex < 0 || signTypeIndex < 0 || signIndex < 0) {
            return 0;
        }
        String content = result.substring(contentIndex + "result={".length(), signTypeIndex);
        String sign = result.substring(signIndex + "&sign=\"".length(), result.indexOf('"', signIndex + "&sign=\"".length()));
        return SearchDownloadCallback.doCheck(content, sign, ALIPAY_PUBLIC_KEY) ? 2 : 1;
    }
}
