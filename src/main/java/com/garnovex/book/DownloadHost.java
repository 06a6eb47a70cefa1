/*
 * Controls the local bookshelf screen. It loads bookItemList from LocalBookStore for the chosen
 * category, binds a list or grid adapter to the shared ListView, and routes taps to download,
 * pause, serial-update, reader and dialog actions. The listener and handler objects it creates
 * each hold this instance and call back into its package-private fields and methods. A change to a
 * book's state is written to the in-memory list item and, where a stored record exists, to
 * LocalBookStore, followed by message 36 on mHander. setViewType and switchStyle choose the
 * category and style that refreshListView reads, then post message 3.
 */
package com.garnovex.book;

import android.view.View;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovex.book.activity.LocationBookLibActivity;
import com.garnovex.book.service.DownloadService;

import java.util.ArrayList;

public final class DownloadHost {
    /**
     * Shared with the listener classes, which log through DownloadHost.log.
     */
    static final Logger log = LoggerFactory.getLogger();
    public static final int SERIAL_UPDATE_OK = 100, SERIAL_UPDATE_FAILED = 101;
    /**
     * Static, so it is shared by every DownloadHost. setViewType leaves it true only for the all
     * category. Reads and writes go through the synchronized accessors.
     */
    public static boolean isCallback = true;
    /**
     * True when rows are shown as a list, false for the grid. The click and long-press handlers
     * behave differently for each style.
     */
    boolean isSwitchList;
    LocationBookLibActivity locationActivity;
    Context mContext;
    /**
     * Holds BookItem objects for the current category. It is null before the first refreshListView
     * and after destroy.
     */
    ArrayList bookItemList;
    ListView listView = null;
    private TextView empty = null;
    BookCategory2 listViewType = BookCategory2.all;
    /**
     * True while the open-book confirmation from showConfirmDialog is showing, so
     * DownloadMessageHandler does not open a second one. Either dialog button clears it.
     */
    boolean bShowConfirm = false;
    /**
     * These listener objects are created once per host and swapped onto listView by setViewType
     * and refreshListView.
     */
    private BookShelfActions gridViewCallback = new com.garnovex.book.BookShelfActions(this);
    private BookClickHandler updateCallback = new com.garnovex.book.BookClickHandler(this);
    private AdapterView.OnItemLongClickListener removeBookListener = new BookLongClickListener(this);
    private AdapterView.OnItemClickListener readBookListener = new ReadBookItemClickListener(this);
    private AdapterView.OnItemClickListener allLocationListener = new AllLocationItemClickListener(this);
    /**
     * Receives message 36 after bookItemList changes and message 3 when the category or style
     * changes. Downloads are also given this handler for their reports.
     */
    Handler mHander = new com.garnovex.book.ListRefreshHandler(this);
    /**
     * Registered with DownloadService as the session listener before downloads start.
     */
    private DownloadNotifier Booklistener = new com.garnovex.book.DownloadNotifier(this);
    Handler mDownloadHander = new com.garnovex.book.DownloadMessageHandler(this);
    /**
     * The activity also serves as mContext. listview and textview are the shared rows view and the
     * empty-state label.
     */
    public DownloadHost(LocationBookLibActivity locationactivity, ListView listview, TextView textview) {
        locationActivity = locationactivity;
        mContext = locationActivity;
        listView = listview;
        empty = textview;
    }
    /**
     * Sets status 2 on the book at index i, in the store and in the list, then cancels its running
     * download and drops its registry entry. Precondition: i is a valid index, which both callers
     * check first. The registry id is read before removeName because cancelDownload needs it.
     */
    private void download2Pause(int i)
    {
        com.garnovex.book.BookItem bookitem = (com.garnovex.book.BookItem)bookItemList.get(i);
        if(bookitem != null && bookitem.book_id != null && bookitem.book_id.length() > 0)
        {
            BookItem localbook = LocalBookStore.getInstance(mContext).getBook(bookitem.book_id);
            if(localbook != null)
            {
                localbook.book_status = 2;
                LocalBookStore.getInstance(mContext).updateBook(localbook);
            }
            bookitem.book_status = 2;
            bookItemList.set(i, bookitem);
            int j = IdNameRegistry.getInstance().findIdByName(bookitem.book_id);
            if(DownloadService.getInstance() != null)
                DownloadService.getInstance().cancelDownload(j, bookitem.book_id);
            IdNameRegistry.getInstance().removeName(Integer.valueOf(j));
            log.error("download2Pause bookStatus: " + bookitem.book_status);
            mHander.sendEmptyMessage(36);
        } else
        {
            log.error("bItem bItem.bookId is null");
        }
    }

    /**
     * Returns false without downloading when DownloadService has no instance, and pause2Download
     * turns that into status 2. Otherwise it registers Booklistener as the session again and
     * starts the download of id str with flag i, reporting to mHander.
     */
    private boolean downloadBook(String str, int i)
    {
        if (DownloadService.getInstance() != null)
        {
            DownloadService.getInstance().setSession(Booklistener);
            DownloadService.getInstance().downloadBookWithHandler(str, i, mHander);
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Applies a pending serial update for the book at index i, using the comma-separated file list
     * in the stored record's updated_info. An empty list clears the update flags. More than 40
     * entries clears the local files and chapters and restarts a full download. Otherwise only the
     * listed files are fetched. Without DownloadService the book gets is_update 3, which
     * showChooseDialog and ChooseDialogClickListener offer again as a serial download.
     */
    final void downloadSerialUpdate(int i)
    {
        if(i < 0 || bookItemList == null || i >= bookItemList.size()) {
            log.error("index is invalided.");
            return;
        }
        com.garnovex.book.BookItem bookitem = (com.garnovex.book.BookItem)bookItemList.get(i);
        if(bookitem != null && bookitem.book_id != null && bookitem.book_id.length() > 0)
        {
            // The stored record is used without a null check, so the book must already be saved in
            // LocalBookStore.
            BookItem localbook = LocalBookStore.getInstance(mContext).getBook(bookitem.book_id);
            // The branches below overwrite this 2 with 0, 2 or 3.
            localbook.is_update = 2;
            String s = localbook.updated_info;
            bookitem.is_update = 2;
            if(s == null || s.equals(""))
            {
                localbook.is_update = 0;
                localbook.updated_info = "";
                bookitem.is_update = 0;
                bookitem.updated_info = "";
                LocalBookStore.getInstance(mContext).updateBook(localbook);
                bookItemList.set(i, bookitem);
                mHander.sendEmptyMessage(36);
                return;
            }
            log.trace("updateInfo: " + s);
            // Example: "a,b,c" gives three names and takes the partial download path. "," gives
            // zero names, because String.split drops trailing empty strings, so it reaches the
            // reset branch at the end.
            String as[] = s.split(",");
            if(as != null && as.length > 0)
            {
                // More than 40 updated files: drop the local copy and download the whole book again
                if(as.length > 40)
                    if(DownloadService.getInstance() != null)
                    {
                        localbook.updated_info = "";
                        bookitem.updated_info = "";
                        localbook.is_update = 0;
                        bookitem.is_update = 0;
                        // Files, chapter rows and download_size are all reset, so pause2Download
                        // restarts the book with no local content or recorded size.
                        LocalBookStore.deleteBookFilesAsync(localbook.book_id, false);
                        BookChapterItem.deleteChapters(mContext.getContentResolver(), localbook.book_id, "");
                        localbook.download_size = 0;
                        LocalBookStore.getInstance(mContext).updateBook(localbook);
                        bookItemList.set(i, bookitem);
                        mHander.sendEmptyMessage(36);
                        pause2Download(i);
                    } else
                    {
                        localbook.is_update = 3;
                        bookitem.is_update = 3;
                        LocalBookStore.getInstance(mContext).updateBook(localbook);
                        bookItemList.set(i, bookitem);
                        mHander.sendEmptyMessage(36);
                    }
                else
                if(DownloadService.getInstance() != null)
                {
                    // updated_info is cleared before the download starts. The names to fetch are
                    // passed in as.
                    localbook.updated_info = "";
                    bookitem.updated_info = "";
                    localbook.is_update = 2;
                    bookitem.is_update = 2;
                    LocalBookStore.getInstance(mContext).updateBook(localbook);
                    bookItemList.set(i, bookitem);
                    mHander.sendEmptyMessage(36);
                    DownloadService.getInstance().downloadBookFiles(localbook.book_id, as, mHander);
                } else
                {
                    localbook.is_update = 3;
                    bookitem.is_update = 3;
                    LocalBookStore.getInstance(mContext).updateBook(localbook);
                    bookItemList.set(i, bookitem);
                    mHander.sendEmptyMessage(36);
                }
                // Runs after each of the four branches above, comparing the stored chapter rows
                // with localbook.chapter_num.
                getChapterDir(localbook.book_id, localbook.chapter_num);
                return;
            } else
            {
                localbook.is_update = 0;
                localbook.updated_info = "";
                bookitem.is_update = 0;
                bookitem.updated_info = "";
                LocalBookStore.getInstance(mContext).updateBook(localbook);
                bookItemList.set(i, bookitem);
                mHander.sendEmptyMessage(36);
                return;
            }
        } else
        {
            log.error("bItem bItem.bookId is null");
            return;
        }
    }
    /**
     * Asks the activity's m_SH downloader to fetch the chapter query URL for book s into the local
     * property location.
     */
    private void getBookChapterInfo(String s)
    {
        String s1 = RequestUrls.chapterQueryUrl(s);
        String s2 = StoragePaths.onlinePropertyUri(s);
        locationActivity.m_SH.downloadFile(s1, s2, true, false, null, null);
    }

    /**
     * Returns the first index whose book_id equals s ignoring case, skipping null items. It
     * returns -1 when s is null or empty, when the list is null or empty, or when nothing matches.
     * refreshSerialUpdateBook relies on -1 to skip unknown ids.
     */
    final int getBookIndex(String s)
    {
        int i;
        if(s != null && s.length() > 0)
        {
            if(bookItemList == null || bookItemList.size() <= 0)
                return -1;
            int j = 0;
            i = bookItemList.size();
            do
            {
                if(j >= i)
                    break;
                BookItem bookitem = (BookItem)bookItemList.get(j);
                if(bookitem == null || !bookitem.book_id.equalsIgnoreCase(s))
                {
                    j++;
                    continue;
                }
                return j;
            } while(true);
            return -1;
        } else
        {
            i = -1;
            return i;
        }
    }

    /**
     * Decides whether chapter info for book s is fetched again. If chapter rows exist but their
     * count differs from i, it fetches. If there are no rows, it deletes the property file when
     * that file exists, and otherwise fetches. Example: 12 rows with i = 12 fetches nothing, while
     * 10 rows with i = 12 fetches. The cursor is closed on both paths.
     */
    private void getChapterDir(String s, int i)
    {
        android.content.ContentResolver contentresolver = locationActivity.getContentResolver();
        Uri uri = BookChapterItem.buildChapterUri(s, null, null);
        final Cursor cur = contentresolver.query(uri, null, null, null, "chaper_id ASC");
        if (cur != null && cur.getCount() > 0) {
        	if(cur.getCount() != i)
        		getBookChapterInfo(s);
        	cur.close();
        } else {
            String s1 = StoragePaths.onlinePropertyPath(s);
            if(BookDbUtils.fileExists(s1))
            {
                java.io.File file = new java.io.File(s1);
                file.delete();
            } else
            {
                getBookChapterInfo(s);
            }
            if(cur != null)
            	cur.close();
        }
    }

    /**
     * Both static accessors synchronize on the class, so a write from one thread is seen by reads
     * on another.
     */
    public static synchronized boolean getIsCallback()
    {
        return isCallback;
    }

    /**
     * Registers Booklistener only when DownloadService has no session yet, so an existing session
     * listener is kept. Without a service it only logs.
     */
    private void initDownloadInfo()
    {
        if(DownloadService.getInstance() != null)
        {
            if(DownloadService.getInstance().getSessionRecord() == null)
                DownloadService.getInstance().setSession(Booklistener);
        } else
        {
            log.trace("downlaodService is null");
        }
    }

    /**
     * Request code 101 identifies the result when the online library activity returns to
     * locationActivity.
     */
    final void openOnlineBookLib()
    {
        Intent intent = new Intent();
        intent.setClass(mContext, com.garnovex.book.activity.NetworkBookPhoneActivity.class);
        locationActivity.startActivityForResult(intent, 101);
    }

    /**
     * The reader receives the book id under the extra key book_id.
     */
    final void openReader(String s)
    {
        Intent intent = new Intent();
        intent.setClass(mContext, com.garnovex.book.newpage.NewReadContentActivity.class);
        intent.putExtra("book_id", s);
        mContext.startActivity(intent);
    }

    /**
     * Starts or resumes the download for the book at index i. It sets status 1 when startDownload
     * succeeds and status 2 when it fails, for example when DownloadService is not running. The
     * stored record is updated only if it exists, while the list item always is, followed by
     * message 36.
     */
    final void pause2Download(int i)
    {
        if(i < 0 || bookItemList == null || i >= bookItemList.size()) {
            log.error("index is invalided.");
            return;
        }
        com.garnovex.book.BookItem bookitem = (com.garnovex.book.BookItem)bookItemList.get(i);
        if(bookitem != null && bookitem.book_id != null && bookitem.book_id.length() > 0)
        {
            BookItem localbook = LocalBookStore.getInstance(mContext).getBook(bookitem.book_id);
            if(startDownload(bookitem)) {
                if(localbook != null) {
                    localbook.book_status = 1;
                    LocalBookStore.getInstance(mContext).updateBook(localbook);
                }
                bookitem.book_status = 1;
                bookItemList.set(i, bookitem);
            } else {
                if(localbook != null) {
                    localbook.book_status = 2;
                    LocalBookStore.getInstance(mContext).updateBook(localbook);
                }
                bookitem.book_status = 2;
                bookItemList.set(i, bookitem);
            }
            log.error("pause2Download bookStatus: " + bookitem.book_status);
            mHander.sendEmptyMessage(36);
        } else
        {
            log.error("bItem bItem.bookId is null");
        }
    }

    /**
     * Dispatches a grid tap by book_status. Status 0 or 2 starts a download and 1 pauses it.
     * Status 4 opens the reader or the choose dialog, depending on purchase and is_update. Status
     * 5 opens the reader when its monthly set has expired, and otherwise the choose dialog. Status
     * 6 opens the reader and 7 the monthly list. Any other status, such as 3, does nothing.
     */
    final void processBookShelvesChoose(int i)
    {
        if(i < 0 || i >= bookItemList.size())
            return;
        com.garnovex.book.BookItem bookitem = (com.garnovex.book.BookItem)bookItemList.get(i);
        if(bookitem != null && bookitem.book_id != null && bookitem.book_id.length() > 0)
        {
            log.trace("bookStatus: " + bookitem.book_status);
            switch(bookitem.book_status)
            {
            case 0:
            case 2:
                pause2Download(i);
                return;

            case 1:
                download2Pause(i);
                return;

            case 4:
                // A purchased whole-book download, or is_update 1 or 3, offers the choice. Any
                // other is_update opens the reader directly.
                if(bookitem.download_type == 1 && PurchaseRecord.existsForBook(mContext, bookitem.book_id))
                    showChooseDialog(i);
                else
                if(bookitem.is_update == 1)
                    showChooseDialog(i);
                else
                if(bookitem.is_update == 2)
                    openReader(bookitem.book_id);
                else
                if(bookitem.is_update == 3)
                    showChooseDialog(i);
                else
                    openReader(bookitem.book_id);
                return;

            case 5:
                if(bookitem.book_set_id != null && bookitem.book_set_id.length() > 0 && LocalBookStore.isMonthBookSetExpired(mContext, bookitem.book_set_id))
                    openReader(bookitem.book_id);
                else
                    showChooseDialog(i);
                return;

            case 6:
                openReader(bookitem.book_id);
                return;

            case 7:
                showMonthlyList(bookitem);
                return;
            }
        } else
        {
            log.error("bItem bItem.bookId is null");
            return;
        }
    }

    /**
     * List-mode tap handler used by AllLocationItemClickListener. Status 1 pauses, 0 or 2 start a
     * download, 7 opens the monthly list, and any other status of 4 or more opens the reader.
     * Status 3 is ignored. After a pause, and before a start, the stored record gets
     * isdownload_free 1 written back through addBook, so that stored record must exist.
     */
    final void processClickSelect(int i)
    {
        if(i < 0 || bookItemList == null || i >= bookItemList.size()) {
            log.error("index is invalided.");
            return;
        }
        com.garnovex.book.BookItem bookitem = (com.garnovex.book.BookItem)bookItemList.get(i);
        if(bookitem != null && bookitem.book_id != null && bookitem.book_id.length() > 0)
        {
            log.error("bookStatus: " + bookitem.book_status + "isdownload = " + bookitem.isdownload_free);
            if(bookitem.book_status == 1) {
                download2Pause(i);
                BookItem localbook1 = LocalBookStore.getInstance(mContext).getBook(bookitem.book_id);
                localbook1.isdownload_free = 1;
                LocalBookStore.getInstance(mContext).addBook(localbook1);
            } else if(bookitem.book_status == 2 || bookitem.book_status == 0) {
                BookItem localbook2 = LocalBookStore.getInstance(mContext).getBook(bookitem.book_id);
                localbook2.isdownload_free = 1;
                LocalBookStore.getInstance(mContext).addBook(localbook2);
                pause2Download(i);
            } else if(bookitem.book_status >= 4) {
                if(bookitem.book_status == 7)
                    showMonthlyList(bookitem);
                else
                    openReader(bookitem.book_id);
            }
        } else {
            log.error("bItem bItem.bookId is null");
        }
        return;
    }
    /**
     * Sets book_status i on the first list item whose book_id matches s ignoring case, then posts
     * message 36. Only the in-memory item changes, not LocalBookStore.
     */
    final void setBookDownloadState(String s, int i)
    {
        if(s == null || s.length() <= 0 || bookItemList == null)
            return;
        int j = bookItemList.size();
        int i1 = 0;
        com.garnovex.book.BookItem bookitem = null;
        do
        {
            if(i1 >= j)
                break;
            bookitem = (com.garnovex.book.BookItem)bookItemList.get(i1);
            if(bookitem != null && s.equalsIgnoreCase(bookitem.book_id))
                break;
            i1++;
        } while(true);
        // With no match the loop ends with i1 equal to the size, so this check fails and nothing
        // is posted. For example, three items and no match leave i1 = 3.
        if(i1 >= 0 && i1 < j && bookitem != null)
        {
            bookitem.book_status = i;
            bookItemList.set(i1, bookitem);
            mHander.sendEmptyMessage(36);
        }
    }

    public static synchronized void setIsCallback(boolean flag)
    {
        isCallback = flag;
    }
    /**
     * Shows a two-button dialog for the book at index i when a download action applies. Status 4
     * with a purchased whole-book or with is_update 1 or 3, and status 5, label the negative
     * button as a full or serial download, handled by ChooseDialogClickListener. The positive
     * button opens the reader. When no action label applies, the reader opens straight away.
     */
    private void showChooseDialog(int i)
    {
        if(i < 0 || i >= bookItemList.size())
            return;
        com.garnovex.book.BookItem bookitem = (com.garnovex.book.BookItem)bookItemList.get(i);
        if(bookitem != null && bookitem.book_id != null && bookitem.book_id.length() > 0)
        {
            Object obj = mContext.getString(R.string.online_activity_sure);
            String s = null;
            switch(bookitem.book_status)
            {
            case 4:
                if(bookitem.download_type == 1 && PurchaseRecord.existsForBook(mContext, bookitem.book_id))
                    s = mContext.getString(R.string.download_total);
                else
                if(bookitem.is_update == 1)
                    s = mContext.getString(R.string.download_serial);
                else
                if(bookitem.is_update == 3)
                    s = mContext.getString(R.string.download_serial);
                break;

            case 5:
                s = mContext.getString(R.string.download_total);
                break;
            }
            if(s == null)
            {
                openReader(bookitem.book_id);
            } else
            {
                android.content.DialogInterface.OnClickListener onClickListner = new ChooseDialogClickListener(this, bookitem, i);
                (new android.app.AlertDialog.Builder(mContext)).setTitle(R.string.title_tip).setMessage(mContext.getString(R.string.book_choose_action)).setPositiveButton(((CharSequence) (obj)), new OpenReaderDialogListener(this, bookitem)).setNegativeButton(s, onClickListner).show();
            }
        } else
        {
            log.error("bItem bItem.bookId is null");
        }
    }

    /**
     * Shows the open-book confirmation for book id s, with its stored name put in place of {0} in
     * the message. It returns without a dialog when the id is empty or the book has no stored
     * name. bShowConfirm is set after show() and cleared by either button.
     */
    final void showConfirmDialog(String s)
    {
        if(s == null || s.length() <= 0)
            return;
        String s1 = null;
        BookItem localbook = LocalBookStore.getInstance(mContext).getBook(s);
        if(localbook != null)
            s1 = localbook.book_name;
        if(s1 == null || s1.length() <= 0)
            return;
        s1 = mContext.getString(R.string.book_extracted_tip).replace("{0}", s1);
        
        (new android.app.AlertDialog.Builder(mContext)).setTitle(R.string.title_tip).setMessage(s1).setPositiveButton(R.string.btn_ok, new ConfirmDialogOpenListener(this, s)).setNegativeButton(R.string.btn_cancel, new ConfirmDialogCancelListener(this)).show();
        bShowConfirm = true;
        return;
    }

    final void showLoginDialog()
    {
        AuthHelper.startAccountActivity(locationActivity);
    }
    /**
     * Chooses the second argument of downloadBook: 0 when canReadBook allows the book or a
     * purchase record exists, and 1 otherwise. Returns the result of downloadBook, which is false
     * when no DownloadService instance exists.
     */
    private boolean startDownload(com.garnovex.book.BookItem bookitem)
    {
        if(!LocalBookStore.getInstance(mContext).canReadBook(bookitem.book_id))
        {
            if(PurchaseRecord.existsForBook(mContext, bookitem.book_id))
                return downloadBook(bookitem.book_id, 0);
            else
                return downloadBook(bookitem.book_id, 1);
        } else
        {
            return downloadBook(bookitem.book_id, 0);
        }
    }

    /**
     * Clears and drops the list. Later calls that are guarded on a null bookItemList return early.
     */
    public final void destroy()
    {
        if(bookItemList != null)
        {
            bookItemList.clear();
            bookItemList = null;
        }
    }

    public final BookCategory2 getViewType()
    {
        return listViewType;
    }

    /**
     * Reloads bookItemList for the current category. Grid mode (isSwitchList false) gets no
     * long-press handling; list mode gets remove on long press. An adapter of the matching type is
     * reused through setBookList.
     */
    public final void refreshListView()
    {
    	ListAdapter adapter;
        // Category all also registers the download session listener, if none is set, before
        // loading books. A category other than these three leaves bookItemList unchanged.
        if(listViewType == BookCategory2.all) {
        	initDownloadInfo();
            bookItemList = LocalBookStore.getInstance(mContext).getAllBooks();
        } else if(listViewType == BookCategory2.serial)
            bookItemList = LocalBookStore.getInstance(mContext).getUnfinishedBooks();
        else if(listViewType == BookCategory2.finish)
            bookItemList = LocalBookStore.getInstance(mContext).getFinishedBooks();
        if(bookItemList != null && bookItemList.size() > 0) {
            empty.setVisibility(View.INVISIBLE);
            adapter = listView.getAdapter();
            if(!isSwitchList)
            {
                if(adapter != null && (adapter instanceof GridBookAdapter))
                    ((GridBookAdapter)adapter).setItems(bookItemList);
                else
                    listView.setAdapter(new GridBookAdapter(mContext, bookItemList, gridViewCallback, 3));
                listView.setOnItemLongClickListener(null);
            } else
            {
                if(adapter != null && (adapter instanceof ListBookAdapter))
                    ((ListBookAdapter)adapter).setItems(bookItemList);
                else
                    listView.setAdapter(new ListBookAdapter(mContext, bookItemList, updateCallback));
                listView.setOnItemLongClickListener(removeBookListener);
            }
        } else
        {
            // Empty category. In list style, all shows a default placeholder item and other
            // categories show the empty label. In grid style the placeholder appears only for all.
            // The placeholder is not put into bookItemList, so AllLocationItemClickListener sees
            // an empty list and opens the online library.
            ArrayList arraylist = new ArrayList();
            if(isSwitchList && listViewType == BookCategory2.all)
            {
                arraylist.add(BookItem.createDefault(mContext));
                empty.setVisibility(View.INVISIBLE);
                listView.setAdapter(new ListBookAdapter(mContext, arraylist, null));
            } else
            if(isSwitchList)
            {
                empty.setVisibility(View.VISIBLE);
                listView.setAdapter(new ListBookAdapter(mContext, arraylist, null));
            } else
            {
                if(listViewType == BookCategory2.all)
                    arraylist.add(BookItem.createDefault(mContext));
                empty.setVisibility(View.INVISIBLE);
                listView.setAdapter(new GridBookAdapter(mContext, arraylist, gridViewCallback, 3));
            }
            // Long press is disabled for every empty layout, including the placeholder row.
            listView.setOnItemLongClickListener(null);
        }
    }

    /**
     * Parses update notices of the form id:files, separated by semicolons, with a trailing
     * semicolon allowed. Each known book is marked is_update 1 with its file list in updated_info.
     * Example: "b1:f1,f2;b2:f3;" gives "b1:f1,f2" and "b2:f3". Each splits into two parts on ':'
     * and updates its book if getBookIndex finds it. Entries with no colon or several colons are
     * skipped, and so are unknown ids. Message 36 is posted once, only if an item changed.
     */
    public final void refreshSerialUpdateBook(String s)
    {
        if(s == null || s.length() <= 0)
            return;
        String as[];
        if(s.endsWith(";"))
            s = s.substring(0, s.length() - 1);
        boolean flag;
        as = s.split(";");
        flag = false;
        if(as != null && as.length > 0)
        {
            int i = as.length;
            String s1;
            String s2;
            int k;
            for(int j = 0; j < i; j++)
            {
                s1 = as[j];
                String as1[] = s1.split(":");
                String as2[] = as1;
                if(as2 != null && as2.length == 2)
                {
                    s2 = as2[0];
                    k = getBookIndex(s2);
                    if(k >= 0 && k < bookItemList.size())
                    {
                        com.garnovex.book.BookItem bookitem = (com.garnovex.book.BookItem)bookItemList.get(k);
                        bookitem.is_update = 1;
                        bookitem.updated_info = as2[1];
                        bookItemList.set(k, bookitem);
                        flag = true;
                    }
                }
            }

        }
        if(flag)
            mHander.sendEmptyMessage(36);
        
    }

    /**
     * Stores the category and style and binds the category's click handler. All uses
     * AllLocationItemClickListener and leaves isCallback true. Serial and finish use
     * ReadBookItemClickListener and leave it false. The empty label gets its text and is hidden
     * here, then refreshListView sets its visibility.
     */
    public final void setViewType(BookCategory2 bookcategory2, boolean flag)
    {
        listViewType = bookcategory2;
        isSwitchList = flag;
        log.debug("current viewType is: " + bookcategory2);
        setIsCallback(false);
        if(listViewType == BookCategory2.all) {
        	empty.setText(R.string.lib_empty);
            listView.setOnItemClickListener(allLocationListener);
            setIsCallback(true);
        } else if (listViewType == BookCategory2.serial) {
            empty.setText(R.string.serial_empty);
            listView.setOnItemClickListener(readBookListener);
        } else if (listViewType == BookCategory2.finish) {
            empty.setText(R.string.lib_empty);
            listView.setOnItemClickListener(readBookListener);
        }
        empty.setVisibility(View.GONE);
        mHander.sendEmptyMessage(3);
    }

    public final void showMonthlyList(com.garnovex.book.BookItem bookitem)
    {
        OnlineBookUtil.startFoldMonthActivity(mContext, bookitem);
    }

    /**
     * Changes only the list or grid style and posts message 3, the same message setViewType sends.
     */
    public final void switchStyle(boolean flag)
    {
        isSwitchList = flag;
        mHander.sendEmptyMessage(3);
    }

}
