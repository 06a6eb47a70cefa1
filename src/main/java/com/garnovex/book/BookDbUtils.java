/*
 * Stores and reads book records through the content provider at the bookItem path, converting rows
 * with BookItem.fromCursor and BookItem.toContentValues. buildBookItemUri supplies the collection
 * URI when no ID is given and a single-book URI otherwise, and the query, insert, update and
 * delete helpers each pick one of the two. The remaining helpers read a file or stream fully into
 * a byte array and open, test, delete or create paths, logging and returning null or false on a
 * null argument.
 */
package com.garnovex.book;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.garnovex.book.core.storage.BookProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 使用书籍数据库操作的辅助工具；
 *
 */
public final class BookDbUtils {
    /**
     * 获取日志LOG输出器
     */
    private static final Logger log = LoggerFactory.getLogger();

    /**
     * 根据书籍ID生成BookItem的Uri;
     * @param bookId
     *              书籍ID
     * @return
     */
    public static Uri buildBookItemUri(String bookId) {
        Uri result = null;
        // A null or empty bookId leaves the bare bookItem collection URI, which queryAllBookItems
        // and insertBookItem rely on; otherwise the path is bookItem/bookId.
        result = Uri.withAppendedPath(BookProvider.CONTENT_URI, "bookItem");

        //校验传入的参数
        if ((bookId != null) && (bookId.length() > 0)) {
            result = Uri.withAppendedPath(result, bookId);
            log.fine("mkBookItemPath uri: " + result);
        }
        else {
            log.fine("mkBookItemPath uri: " + result);
        }
        return result;
    }

    /**
     * 根据书籍ID查询书籍信息；
     * @param cr
     * @param bookId
     * @return
     */
    public static BookItem queryBookItem(ContentResolver cr,
                                              String bookId) {
        BookItem bookItem = null;
        Cursor cursor = null;

        //校验参数
        if (cr != null && bookId != null) {
            cursor = cr.query(buildBookItemUri(bookId), null, null, null, null);

            if (cursor != null) {
                if (cursor.getCount() <= 0) {
                	cursor.close();
                }
                else {
                    // Only the first row is converted, even if the provider returns several rows
                    // for the same ID.
                    if (cursor.moveToFirst()) {
                        bookItem = BookItem.fromCursor(cursor);                        
                    }
                    cursor.close();
                   
                }
            }
        }
        else {
            log.error("Invalid param. cr: " + cr + ", bookId: " + bookId);
        }
        return bookItem;
    }
    
    /**
     * 获取所有的书籍信息；
     * @param cr
     * @return
     */
    public static ArrayList queryAllBookItems(ContentResolver cr) {
        ArrayList bookItems = null;
        StringBuffer orderSql = null;
        Cursor cursor = null;
        BookItem bkItem = null;
        //校验参数
        if (cr == null) {
            log.error("Invalid param. cr: " + cr);
            return bookItems;
        }
        bookItems = new ArrayList();
        orderSql = new StringBuffer(10);
        // Newest books come first by time_stamp. Returns null only for a null resolver; otherwise
        // it returns a list, empty when there are no rows or no cursor.
        orderSql.append("time_stamp").append(" DESC");

        cursor = cr.query(buildBookItemUri((String)null), null, null, null, orderSql.toString());

        if (cursor != null) {
            if (cursor.getCount() <= 0) {
				cursor.close();
			} else {
				if (cursor.moveToFirst()) {
					do {
						bkItem = BookItem.fromCursor(cursor);
						bookItems.add(bkItem);
					} while (cursor.moveToNext());
				}

				cursor.close();
			}
		}

        return bookItems;
    }


    /**
     * 插入指定的书籍信息；
     * @param cr
     * @param bkInfo
     * @return
     */
    public static boolean insertBookItem(ContentResolver cr, BookItem bkInfo) {
        boolean result = false;
        if (cr == null || bkInfo == null) {
            log.error("Invalid param. cr: " + cr + ", bi: " + bkInfo);
            return false;
        }
        // Inserts at the collection URI; success means the provider returned a row URI.
        Uri uri = cr.insert(buildBookItemUri((String) null), BookItem.toContentValues(bkInfo));
        log.fine("insert BookItem Data, bookId: " + bkInfo.book_id);
        result = uri != null;
        
        return result;
    }

    /**
     * 文件字节读取；
     * @param target
     * @return
     */
    public static byte[] readFileBytes(File target) {
        if (target == null) {
            return null;
        }

        byte[] aBys = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(target);

            // Reads in 4 KB chunks into a buffer that starts at 8 KB and grows as needed. A null
            // file or any IOException, including FileNotFoundException for a missing file, returns
            // null, and the finally block still closes the stream.
            ByteArrayOutputStream baos = new ByteArrayOutputStream(8 * 1024);
            byte[] buf = new byte[4 * 1024];
            int num = 0;

            while ((num = fis.read(buf)) != -1) {
                baos.write(buf, 0, num);
            }
            fis.close();
            baos.close();

            aBys = baos.toByteArray();
        } catch (IOException ex) {
            log.error("Exception, ex: " + ex.toString());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    log.error("Exception, ex: " + e.toString());
                }
            }
        }

        return aBys;
    }

    /**
     * 读取流文件数据；
     * @param io
     * @return
     */
    public static byte[] readStreamBytes(InputStream io) {
        if (io == null) {
            return null;
        }

        ByteArrayOutputStream baos = null;
        byte[] aBys = null;
        try {
            // The passed stream is closed before returning, on success and on failure, so the
            // caller must not read it afterwards. Null input or an IOException gives null.
            baos=new ByteArrayOutputStream();
            byte buf[]=new byte[8 * 1024];
            int nRead;
            while((nRead=io.read(buf))!=-1){
                baos.write(buf,0,nRead);
            }
            aBys = baos.toByteArray();
            if (io != null) {
                io.close();
            }
            if (baos != null) {
                baos.close();
            }
        } catch (IOException ex) {
            log.error("Exception, ex: " + ex.toString());
        } finally {
            try {
                io.close();
            } catch (IOException e) {
                log.error("Exception, ex: " + e.toString());
            }
        }

        return aBys;
    }
    
    /**
     * 更新现有的数据信息；
     * @param cr
     * @param bkInfo
     * @return
     */
    public static boolean updateBookItem(ContentResolver cr, BookItem bkInfo) {
        boolean result = false;
        if (cr == null || bkInfo == null) {
            log.error("Invalid param. cr: " + cr + ", BookItem: " + bkInfo);
            result = false;
        }
        else {
            Uri biUri = buildBookItemUri(bkInfo.book_id);
            try {
                ContentValues values = BookItem.toContentValues(bkInfo);
                int updCount = cr.update(biUri, values, null , null);	
                // Any count other than exactly one row leads to all rows for the ID being deleted
                // and one fresh row inserted. The result still follows the update count: two
                // matched rows give true after the rewrite, zero give false although a row was
                // inserted.
                if (updCount != 1) {
                	//DELETE REPEATED ROWS.
                	log.warn("Delete the repeated rows..bookID=" + bkInfo.book_id);
                	cr.delete(biUri, null, null);
                	cr.insert(biUri, values);
                }
                log.fine("update BookItem data, BookId: " + bkInfo.book_id);
                result = updCount > 0;
            } catch (Exception e) {
                log.error("Exception, ex: " + e.toString());
                result = false;
            }
        }
        return result;
    }

    /**
     * 删除指定的数据信息；
     * @param cr
     * @param bookId
     * @return
     */
    public static boolean deleteBookItem(ContentResolver cr,
                                              String bookId) {
        boolean result = false;
        if (cr == null || bookId == null) {
            log.error("Invalid param. cr: " + cr + ", BookId: "
                    + bookId);
            result = false;
        } else {
            try {
                int delCount = cr.delete(buildBookItemUri(bookId), null, null);
                // The delete targets the single-book URI but the notification goes to the
                // collection URI, so observers of the whole book list are told. True only when at
                // least one row was removed.
                cr.notifyChange(buildBookItemUri((String) null), null);
                result = delCount > 0;
            } catch (Exception e) {
                log.error("Exception, ex: " + e.toString());
                result = false;
            }
        }
        return result;
    }

        
    /**
     * 判断指定的路径是否存在；
     * @param filePath
     * @return
     */
    public static boolean fileExists(String filePath) {
        boolean result = false;
        // Null or empty paths count as not existing.
        if (filePath != null && filePath.length() > 0) {
            File fp = new File(filePath);
            result = fp.exists();
        } else {
            log.error("filePath param invalid, filePath: " + filePath);
            result = false;
        }
        return result;
    }

    /**
     * 根据路径打开流文件；
     * @param filePath
     * @return
     */
    public static InputStream openFileStream(String filePath) {
        InputStream inputstream = null;
        if (filePath == null) {
            log.error("Invalid param. filePath: " + filePath);
            return inputstream;
        } else {
            try {
                File srcFile = null;
                // A path that does not exist returns null without an error log. The caller owns
                // the returned stream and must close it.
                if (fileExists(filePath)) {
                    srcFile = new File(filePath);
                    inputstream = new FileInputStream(srcFile);
                } 
            } catch (Exception e) {
                log.error("Exception, ex: " + e.toString());
                inputstream = null;
            }
        }
        return inputstream;
    }
 
    /**
     * 删除文件和目录；
     * @param filePath
     * @return
     */
    public static boolean deleteFileOrDir(String filePath) {

        if (filePath == null) {
            log.error("Invalid param. filePath: " + filePath);
            return false;

        } else {
            File file = new File(filePath);
            if (!file.exists()) {
                return false;
            } else {

                // Only the direct entries of a directory are deleted before the directory itself.
                // File.delete results are not checked, so true only means the path existed.
                if (file.isDirectory()) // 如果是目录，则遍历删除
                {
                    File[] fArr = file.listFiles();
                    for (int i = 0; i < fArr.length; i++) {
                        log.fine("delete filePath: " + fArr[i].getAbsolutePath());
                        fArr[i].delete();
                    }
                }

                log.fine("delete filePath: " + file.getAbsolutePath());
                file.delete();
                return true;
            }

        }

    }


    /**
     * 创建指定的目录；
     * @param dirPathName
     */
    public static void ensureDir(String dirPathName) {
        // Does nothing when the path already exists; otherwise mkdirs creates it with any missing
        // parents.
        if (!fileExists(dirPathName)) {
            File fl = new File(dirPathName);
            fl.mkdirs();
        }
    }
}
