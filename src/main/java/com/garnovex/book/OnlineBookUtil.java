/*
 * Helpers for the online book screens. They parse numbers and JSON item lists, launch
 * OnlineBookFoldMonthActivity and OnlineBookPurchaseActivity with their Bundle extras, check the
 * network, downsample bitmaps and unpack a downloaded book archive. The two purchase launchers
 * share one set of extras keys, with the item list built by buildPurchaseItemJson. unzipBook
 * passes every entry path through resolveEntryFile before creating anything on disk.
 */
package com.garnovex.book;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.garnovex.book.activity.OnlineBookFoldMonthActivity;
import com.garnovex.book.activity.OnlineBookPurchaseActivity;
import com.garnovex.book.loginclient.BasicActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OnlineBookUtil {

    /**
     * Also used by PurchaseDialogClickListener for its error log.
     */
    final static Logger logger = LoggerFactory.getLogger();

    /**
     * Like StringUtil.parseIntOrDefault but without logging; null, empty or non-numeric input such
     * as "12a" yields def.
     */
    public static int parseIntOrDefault(String s, int def) {
        int ret = def; // default
        if (s != null && s.length() > 0)
            try {
                ret = Integer.parseInt(s);
            } catch (Exception e) {
            }
        return ret;
    }

    /**
     * Decodes a drawable resource downsampled by a power of two, using the largest factor that
     * still leaves both sides at about 70 pixels or more; both passes use RGB_565 to save memory.
     */
    public static Bitmap decodeScaledBitmap(Context context, int id) {
        Bitmap bitmap;
        BitmapFactory.Options localOptions = new BitmapFactory.Options();
        localOptions.inJustDecodeBounds = true;
        localOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        // First pass fills only outWidth and outHeight; no pixel memory is allocated.
        BitmapFactory.decodeResource(context.getResources(), id, localOptions);
        int realWidth = localOptions.outWidth;
        int realHeight = localOptions.outHeight;
        int scale = 1;
        int targetSize = 70;
        while (true) {
            // Stops once halving again would put either side under 70. Example: 300x200 becomes
            // 150x100 with scale 2, then 50 is under 70, so it decodes with inSampleSize 2. If the
            // resource cannot be decoded, the sizes stay -1 and the loop ends at once with scale
            // 1.
            if ((realWidth / 2 < targetSize) || (realHeight / 2 < targetSize)) {
                BitmapFactory.Options newOptions = new BitmapFactory.Options();
                newOptions.inSampleSize = scale;
                newOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                bitmap = BitmapFactory.decodeResource(context.getResources(), id, newOptions);
                break;
            }
            realWidth /= 2;
            realHeight /= 2;
            scale *= 2;
        }
        return bitmap;
    }

    /**
     * Returns str1 unless it is null or empty; otherwise it returns str2 as is, even when str2 is
     * null.
     */
    public static String firstNonEmpty(String str1, String str2) {
        String result = str1; // default
        if (!(str1 != null && str1.length() > 0)) {
            result = str2;
        }
        return result;
    }

    /**
     * Builds a one-element JSON array with name, id and price under the GoodsItem keys, the shape
     * that parseItemListJson reads back. A null argument or a JSON failure gives "".
     */
    private static String buildPurchaseItemJson(String book_name,
            String goods_id, String price_info) {
        String purchaseItem = "";
        if (book_name != null && goods_id != null && price_info != null) {
            try {
                JSONArray itemList = new JSONArray();
                JSONObject obj = new JSONObject();
                obj.put(GoodsItem.NAME_KEY, book_name);
                obj.put(GoodsItem.ID_KEY, goods_id);
                obj.put(GoodsItem.PRICE_KEY, price_info);

                itemList.put(obj);

                purchaseItem = itemList.toString();
            } catch (JSONException ex) {
                logger.error("JSONException, ex: " + ex.toString());
            }
        }
        return purchaseItem;
    }

    /**
     * Every element must be a OnlineBookItem because of the cast. Only OnlineBook entries are
     * written, each with an empty id and price. A null or empty list gives "", and a list with no
     * OnlineBook gives "[]".
     */
    public static String buildItemListJson(List lstItems) {
        String itemListJson = "";

        try {
            if (lstItems != null && lstItems.size() > 0) {
                JSONArray itemList = new JSONArray();

                for (int i = 0; i < lstItems.size(); i++) {
                    OnlineBookItem baseItem = (OnlineBookItem) lstItems.get(i);
                    if (baseItem != null && baseItem instanceof OnlineBook) {
                        JSONObject obj = new JSONObject();

                        OnlineBook item = (OnlineBook) baseItem;

                        obj.put(GoodsItem.NAME_KEY, item.bookName);
                        obj.put(GoodsItem.ID_KEY, "");
                        obj.put(GoodsItem.PRICE_KEY, "");

                        itemList.put(obj);
                    }
                }

                itemListJson = itemList.toString();
            }
        } catch (JSONException ex) {
            logger.error("JSONException, ex: " + ex.toString());
        }

        return itemListJson;
    }

    /**
     * Maps each JSON object to a GoodsItem, using "" for any missing key. Null or empty input
     * gives an empty list. Malformed text or a non-object element stops parsing, and the items
     * read before it are kept, so the list may be partial.
     */
    public static ArrayList parseItemListJson(String strItemListJson) {
        ArrayList lstItems = new ArrayList();

        if (strItemListJson != null && strItemListJson.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(strItemListJson);
                if (jsonArray.length() > 0) {
                    int count = jsonArray.length();

                    for (int i = 0; i < count; i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.getJSONObject(i);
                        GoodsItem item = new GoodsItem();
                        item.name = jsonObject.optString(GoodsItem.NAME_KEY, "");
                        item.id = jsonObject.optString(GoodsItem.ID_KEY, "");
                        item.price = jsonObject.optString(GoodsItem.PRICE_KEY, "");

                        lstItems.add(item);
                    }
                }
            } catch (JSONException ex) {
                logger.trace("jsonException, ex: " + ex.toString());
            }
        }

        return lstItems;
    }

    /**
     * Opens OnlineBookFoldMonthActivity with the book set serialized to JSON. It uses
     * startActivity, so no result comes back; a null argument is only logged.
     */
    public static void startFoldMonthActivity(Context context, BookItem bookSet) {
        if (context != null && bookSet != null) {
            Intent intent = new Intent();
            intent.setClass(context, OnlineBookFoldMonthActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("jsonBookSetItem",
                    BookItemHelper.bookSetToJson(bookSet));
            bundle.putInt("buy_info_from", 0);
            intent.putExtras(bundle);

            context.startActivity(intent);
        } else {
            logger.error("invalid param, context: " + context + ", bookItem: "
                    + bookSet);
        }
    }

    /**
     * Asks for confirmation before buying a volume; the message is the confirm text followed by
     * the volume name. Only OK leads on, through PurchaseDialogClickListener.
     */
    public static void showPurchaseConfirmDialog(BasicActivity activity,
            BookItem bookItem, BookVolumeItem volumeItem, int requestCode) {
        // The listener takes volumeItem before bookItem, the reverse of this method's parameter
        // order.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.online_book_buy_single)
                .setMessage(
                        activity.getString(R.string.online_book_confirm_buy)
                                + volumeItem.volumeName)
                .setPositiveButton(R.string.online_book_ok,
                        new PurchaseDialogClickListener(activity, volumeItem,
                                bookItem, requestCode))
                .setNegativeButton(R.string.online_book_cancel,
                        new NoOpDialogClickListener()).create().show();
    }

    /**
     * Starts OnlineBookPurchaseActivity with bought_type 1, described by the book's own name,
     * goods id and price. The result returns to activity with requestCode, and a null bookItem is
     * only logged.
     */
    public static void startPurchaseActivity(String chapterId,
            BasicActivity activity, BookItem bookItem, int requestCode) {
        if (bookItem == null) {
            logger.error("invalid param, bookItem: " + bookItem);
        } else {
            Intent intent = new Intent();
            intent.setClass(activity, OnlineBookPurchaseActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("bought_type", 1);
            bundle.putString("bought_item_list",
                    buildPurchaseItemJson(bookItem.book_name,
                            bookItem.goods_id, bookItem.price_info));
            bundle.putString("jsonBookItemOnline",
                    BookItemHelper.bookItemToJson(bookItem));
            bundle.putString("goodsId",
                    bookItem.goods_id);
            // The price text is parsed as a float and truncated: "2.99" sends 2, and null or
            // unparsable text sends 0.
            bundle.putInt("goodsPrice",
                    (int) StringUtil.parseFloatOrDefault(bookItem.price_info, 0));
            bundle.putInt("buy_info_from", 0);
            // Passed through as given and may be null.
            bundle.putString("online_chapter_id", chapterId);
            intent.putExtras(bundle);

            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Uses the same extras as startPurchaseActivity, but with bought_type 2 and the chapter's
     * name, goods id and price. jsonBookItemOnline still carries the whole book.
     */
    public static void startChapterPurchaseActivity(String chapterId,
            BasicActivity activity, BookItem bookItem, BookChapterItem bookChapter,
            int requestCode) {
        if (bookChapter == null || bookItem == null) {
            logger.error("invalid param, bookChapter: " + bookChapter
                    + ", bookItem: " + bookItem);
        } else {
            Intent intent = new Intent();
            intent.setClass(activity, OnlineBookPurchaseActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("bought_type", 2);
            bundle.putString("bought_item_list",
                    buildPurchaseItemJson(bookChapter.chapterName,
                            bookChapter.goodsId, bookChapter.priceInfo));
            bundle.putString("jsonBookItemOnline",
                    BookItemHelper.bookItemToJson(bookItem));
            bundle.putString("goodsId",
                    bookChapter.goodsId);
            bundle.putInt("goodsPrice",
                    (int) StringUtil.parseFloatOrDefault(bookChapter.priceInfo, 0));
            bundle.putInt("buy_info_from", 0);
            bundle.putString("online_chapter_id", chapterId);
            intent.putExtras(bundle);

            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * True only when an active network exists and reports itself available; with no active network
     * the result is false.
     */
    public static boolean isNetworkAvailable(Context mContext) {
        ConnectivityManager connectivity = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    /**
     * Truncates toward zero: "3.7" gives 3 and "-3.7" gives -3, while null, empty or unparsable
     * input gives 0.
     */
    public static int parseFloatToInt(String str) {
        int priceInfo = 0; //default;
        if (str != null && str.length() > 0)
            priceInfo = (int) StringUtil.parseFloatOrDefault(str, 0);

        return priceInfo;
    }

    /**
     * Entries whose name contains ".xml" are written as files under the book directory. Entries
     * with "property/" in the path are dropped, and all others go into the ByteFileReader cache. IOExceptions
     * from opening or reading propagate; otherwise it returns true.
     */
    public static boolean unzipBook(String fileName, String bookId)
            throws IOException {
        boolean bRet = false;
        // Makes sure the book directory exists before any entry is written into it.
        String oldPath = StoragePaths.bookFilePath(bookId);
        File f = new File(oldPath);
        boolean mkDirOk = true;
        if (!f.exists()) {
            f.mkdirs();
        }
        logger.error("mkDirOk: " + mkDirOk);
        String unZipDir = StoragePaths.bookFilePath(bookId);

        // Closed in the finally below, even when an entry throws partway through.
        ZipFile file = new ZipFile(fileName);
        try {
        Enumeration<?> emu = file.entries();
        // One 50 KB buffer, reused for every .xml copy.
        byte buffer[] = new byte[1024 * 50];
        ByteFileReader cache = new ByteFileReader();
        logger.trace("OMSUtil + bookId = " + bookId + ", unZipDir: " + unZipDir
                + ", fileName: " + fileName);
        cache.open(StoragePaths.allBooksPath(bookId), true, 0);
        while (emu.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) emu.nextElement();

            if (entry.isDirectory()) {
                // Directory entries only create folders. resolveEntryFile throws if the name
                // points outside unZipDir, and that ends the whole unzip.
                File folder = resolveEntryFile(unZipDir, entry.getName());
                logger.trace("entry.isDirectory XXX " + folder.getPath());
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                continue;
            }

            BufferedInputStream bi = new BufferedInputStream(file
                    .getInputStream(entry));

            // Matches ".xml" anywhere in the name, so "a.xml.bak" is also written to disk.
            if (entry.getName().contains(".xml")) {
                File desFile = resolveEntryFile(unZipDir, entry.getName());
                // Deleting first makes sure any file already at that path is fully replaced.
                if (desFile.exists()) {
                    desFile.delete();
                }
                desFile.createNewFile();

                FileOutputStream fos = new FileOutputStream(desFile);
                // The finally closes both streams even if a read or write fails; the exception
                // still propagates.
                try {
                    int nIndex = 0;
                    while ((nIndex = bi.read(buffer)) != -1) {
                        fos.write(buffer, 0, nIndex);
                    }
                } finally {
                    fos.close();

                    bi.close();
                }
                continue;
            } else if (entry.getName().indexOf("property/") >= 0) {
                logger.error("skip property directory...");
                bi.close();
                continue;
            }
            else {
                // Reads the whole entry into memory and stores it under a key like
                // "42_text/ch1.dat" for bookId 42.
                byte fileCacheData[] = BookDbUtils.readStreamBytes(bi);
                String key2 = bookId + "_" + entry.getName();
                cache.put2(key2, fileCacheData, 0);
            }

            // Only the cache branch reaches this point; the other branches closed bi themselves.
            try {
                if (null != bi)
                    bi.close();
            } catch (IOException e) {
                logger.error("ioexcetpion, ex: " + e.toString());
                if (bi != null)
                    bi.close();
            }
        }
        } finally {
            file.close();
        }
        // Reached only when no IOException escaped, so the method returns true or throws.
        bRet = true;
        return bRet;
    }

    /**
     * Compares canonical paths, so ".." parts are resolved before the check. The target must equal
     * baseDir or lie under baseDir plus a separator; adding the separator keeps "/books/1" from
     * matching "/books/10/x". Example: "../x.xml" resolves outside and throws IOException.
     */
    private static File resolveEntryFile(String baseDir, String entryName)
            throws IOException {
        File target = new File(baseDir + '/' + entryName);
        String basePath = new File(baseDir).getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (!targetPath.equals(basePath)
                && !targetPath.startsWith(basePath.endsWith(File.separator)
                        ? basePath : basePath + File.separator)) {
            throw new IOException("Zip entry outside of target directory: " + entryName);
        }
        return target;
    }
}
