package com.garnovex.book;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Guesses the charset of book text: a UTF-8 or UTF-16 byte order mark decides; otherwise text
 * that is valid UTF-8 is "UTF-8" and anything else "GBK". Null when there is nothing to test.
 */
public final class EncodingDetector {
    private static final Logger LOG = LoggerFactory.getLogger();

    public static String detectEncoding(byte[] data) {
        if (data == null || data.length <= 0) {
            return null;
        }
        int b0 = data[0] & 0xFF;
        int b1 = data.length > 1 ? data[1] & 0xFF : -1;
        if (b0 == 0xEF && b1 == 0xBB && data.length > 2 && (data[2] & 0xFF) == 0xBF) {
            return "UTF-8";
        }
        if (b0 == 0xFF && b1 == 0xFE) {
            return "UTF-16LE";
        }
        if (b0 == 0xFE && b1 == 0xFF) {
            return "UTF-16BE";
        }
        int i = 0;
        while (i < data.length) {
            int b = data[i] & 0xFF;
            int follow;
            if (b < 0x80) {
                follow = 0;
            } else if (b >= 0xC2 && b <= 0xDF) {
                follow = 1;
            } else if (b >= 0xE0 && b <= 0xEF) {
                follow = 2;
            } else if (b >= 0xF0 && b <= 0xF4) {
                follow = 3;
            } else {
                return "GBK";
            }
            for (int j = 1; j <= follow; j++) {
                // A sequence cut off by the end of the sample still counts as UTF-8.
                if (i + j >= data.length) {
                    return "UTF-8";
                }
                if ((data[i + j] & 0xC0) != 0x80) {
                    return "GBK";
                }
            }
            i += follow + 1;
        }
        return "UTF-8";
    }

    /**
     * Tests the first 4096 bytes of the file (one chapter block of an imported book).
     */
    public static String detectFileEncoding(String filePath) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            byte[] buffer = new byte[4096];
            int len = fis.read(buffer);
            if (len <= 0) {
                return null;
            }
            byte[] data = new byte[len];
            System.arraycopy(buffer, 0, data, 0, len);
            return detectEncoding(data);
        } catch (IOException e) {
            LOG.error("IOException, e: " + e.toString());
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    LOG.error("IOException, e: " + e.toString());
                }
            }
        }
    }
}
