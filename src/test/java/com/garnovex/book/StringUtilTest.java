/*
 * Checks that StringUtil.setUrlParam form-encodes the value it adds and replaces a parameter the
 * URL already has.
 */
package com.garnovex.book;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {
    @Test
    public void setUrlParamAddsEncodedValueAndReplacesAnOldOne() {
        String url = StringUtil.setUrlParam("http://h/book/client/booklistquery.action", "keyword", "a b&c");
        // The space becomes '+' and '&' becomes %26, so the value cannot split the query.
        assertEquals("http://h/book/client/booklistquery.action?keyword=a+b%26c", url);
        // The old pos pair is dropped and the new one is appended after cnt, so the order of the
        // pairs changes.
        assertEquals("http://h/q?cnt=20&pos=40", StringUtil.setUrlParam("http://h/q?pos=0&cnt=20", "pos", "40"));
    }
}
