/*
 * Handles taps on the book list held by a DownloadHost. onItemClick picks a download action from
 * the tapped item's book_status and then flags the stored local copy as free to download. Two
 * static string helpers go with it: stripTags removes markup and whitespace, and decryptHex
 * strips, decodes and XORs a payload with a key.
 */
package com.garnovex.book;

public class BookClickHandler {

    /**
     * onItemClick reads this without a null check, so it must be set through the second
     * constructor or directly before any click arrives.
     */
    public DownloadHost host;

    public BookClickHandler() {
    }

    public BookClickHandler(DownloadHost host) {
        this.host = host;
    }


    /**
     * Drops every character from a '<' through the next '>' and every space, CR, LF and tab
     * outside tags; for example "<b>a b</b>" becomes "ab", and an unclosed '<' discards the rest
     * of the string.
     */
    public static String stripTags(String content) {
        if (content == null || content.length() <= 0) return content;
        char[] chars = content.toCharArray();
        StringBuffer sb = new StringBuffer(chars.length);
        boolean inTag = false;
        for (char c : chars) {
            if (inTag) {
                if ('>' == c) {
                    inTag = false;
                }
            } else {
                if ('<' == c) {
                    inTag = true;
                } else {
                    if (' ' != c && '\r' != c && '\n' != c && '\t' != c)
                        sb.append(c);
                }
            }
        }
        return sb.toString();
    }

    public static String decryptHex(String src, String key) {
        String maskedKey = (key == null || key.length() <= 0) ? key : "***";
        // Every failure path ends in a null return: blank source or key, text that strips to
        // nothing, a null decode result, or any exception such as a bad charset.
        if (src == null || src.length() <= 0 || key == null || key.length() <= 0) {
            System.err.println("Invalid param: " + src + ", key=" + maskedKey);
            return null;
        }
        try {
            String hex = stripTags(src);
            if (hex == null || hex.length() <= 0) {
                System.err.println("Invalid param: " + src + ", key=" + maskedKey);
                return null;
            }
            byte[] codes = Base64Decoder.decode(hex);
            if (codes == null) {
                System.err.println("Failed to dehex: " + src);
            } else {

                byte[] keys = key.getBytes("UTF-8");
                byte[] plainCodes = new byte[codes.length];

                // XOR each byte with the key, repeating the key as needed
                int i = 0;
                int len1 = codes.length;
                int len2 = keys.length;
                while (i < len1) {
                    // The key bytes cycle over the data: with 5 data bytes and a 2-byte key, the
                    // key indexes used are 0, 1, 0, 1, 0.
                    plainCodes[i] = (byte) (codes[i] ^ keys[i % len2]);
                    ++i;
                }
                return new String(plainCodes, "UTF-8");
            }
        } catch (Throwable e) {
            System.err.println("Exception " + e);
        }
        return null;
    }


    public void onItemClick(int index) {
        if (index < 0 || host.bookItemList == null || index >= host.bookItemList.size()) {
            DownloadHost.log.error("index is invalided.");
            return;
        }
        final BookItem bItem = (BookItem) host.bookItemList.get(index);
        if (bItem == null || bItem.book_id == null || bItem.book_id.length() <= 0) {
            DownloadHost.log.error("bItem bItem.bookId is null");
            return;
        }
        // Status 0, 1 and 2 go to processClickSelect and 5 goes to pause2Download. Status 4 goes
        // to pause2Download only for a download_type 1 book with a purchase record, and to
        // downloadSerialUpdate otherwise. Any other status takes no action.
        switch (bItem.book_status) {
            case 0:
            case 1:
            case 2: {
                host.processClickSelect(index);
                break;
            }
            case 4:
            {
                if (bItem.download_type == 1 && PurchaseRecord.existsForBook(host.mContext, bItem.book_id)) {
                    host.pause2Download(index);
                    break;
                }
                host.downloadSerialUpdate(index);
                break;
            }
            case 5: {
                host.pause2Download(index);
                break;
            }
            default:
                break;
        }
        // Runs for every valid item, whichever branch the switch took: the stored record is
        // fetched by book_id, marked isdownload_free = 1 and written back through addBook.
        BookItem bookItem = LocalBookStore.getInstance(host.mContext).getBook(bItem.book_id);
        bookItem.isdownload_free = 1;
        LocalBookStore.getInstance(host.mContext).addBook(bookItem);
    }


}
