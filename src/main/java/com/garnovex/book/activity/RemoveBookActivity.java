/*
 * Screen for deleting local books. onCreate loads every book from LocalBookStore into
 * bookItemList, wires the list, the select-all and delete buttons and the back button to their
 * listener classes, and posts message 36 to RemoveBookHandler. The selection state lives in public
 * fields so those listeners and the handler can share it: per-position flags in isChecked, chosen
 * entries in book2DelNOList, the count in del_num and the select-all toggle. removeOneBook deletes
 * one book from storage in a way that depends on its status and drops it from bookItemList.
 */
package com.garnovex.book.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovex.book.R;
import com.garnovex.book.RemoveBookDeleteClickListener;
import com.garnovex.book.RemoveBookSelectAllListener;
import com.garnovex.book.RemoveBookBackListener;
import com.garnovex.book.RemoveBookItemClickListener;
import com.garnovex.book.RemoveBookHandler;
import com.garnovex.book.BookDbUtils;
import com.garnovex.book.BookItem;
import com.garnovex.book.StoragePaths;
import com.garnovex.book.LocalBookStore;
import com.garnovex.book.loginclient.BasicActivity;
import com.garnovex.book.LoggerFactory;
import com.garnovex.book.Logger;

import java.util.ArrayList;

/**
 * 书源-书架-删除书界面
 * 
 */
public class RemoveBookActivity extends BasicActivity {

    /** 信息列表 **/
    public ListView listView = null;
    /** 无书籍提示TextView **/
    public TextView emptyTipView = null;
    /** list列表选中项为true，否则为false */
    public boolean[] isChecked;
    /** 选中要删除的书籍 */
    public ArrayList book2DelNOList = new ArrayList();
    /** 删除按钮 **/
    public Button del_btn = null;
    /** 全选按钮 **/
    public Button all_btn = null;
    /** 删除书籍个数统计 **/
    public int del_num = 0;
    /** 全选否 **/
    public boolean isAllSelected = false;
    /**
     * Every book loaded in onCreate. removeOneBook removes entries from it, so its positions shift
     * after each deletion.
     */
    public ArrayList bookItemList;
    /** 全选 **/
    public String strAllSelected;
    /** 全不选 **/
    public String strNoneSelected;
    /** 删除 **/
    public String strDel;

    /**
     * Public so code outside this class can show or dismiss it. This class never creates it.
     */
    public ProgressDialog pDialog;
    public Context context;

    /** 本地 日志 **/
    private static final Logger log = LoggerFactory.getLogger();

    /*
     * (非 Javadoc)
     * 
     * @see
     * com.garnovex.book.loginclient.BasicActivity#onServiceConnected()
     */
    @Override
    public void onServiceConnected() {
        // Do nothing
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.garnovex.book.loginclient.BasicActivity#onServiceCallback(android
     * .os.Bundle)
     */
    @Override
    public void onServiceCallback(Bundle data) {
        // Do nothing
    }

    /**
     * 删除一本书
     * 
     * @param bookdb
     */
    public final void removeOneBook(BookItem bookdb) {
        // A null book is ignored. The storage call depends on book_status: 6 removes only the
        // record, 2 deletes the book and also its zip directory, 7 removes by both book id and
        // goods id, and any other status deletes the book.
        if (bookdb != null) {
            if (bookdb.book_status == 6) {
                LocalBookStore.getInstance(context).removeBookRecord(bookdb.book_id);
            } else if (bookdb.book_status == 2) {
                LocalBookStore.getInstance(context).deleteBook(bookdb.book_id);
                // 删除本新书的zip存放的文件
                String dirPath = StoragePaths.zipBookPath(bookdb.book_id);
                BookDbUtils.deleteFileOrDir(dirPath);
            } else if (bookdb.book_status == 7) {
                LocalBookStore.getInstance(context).removeBook(bookdb.book_id, bookdb.goods_id);
            } else {
                LocalBookStore.getInstance(context).deleteBook(bookdb.book_id);
            }
            // Removal uses equals(), so the item passed in must match an entry in the list for the
            // in-memory list to shrink.
            bookItemList.remove(bookdb);
            log.error("remove book id: " + bookdb.book_id);
        }
    }

    /** Handler，接收处理Activity内的相关事件 */
    public Handler mHandler = new RemoveBookHandler(this);

    /** 删除按钮点击，item监听器 */
    private AdapterView.OnItemClickListener deleteBookListener = new RemoveBookItemClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.remove_local_book);
        context = this;
        strAllSelected = getResources().getString(R.string.all_select);
        strNoneSelected = getResources().getString(R.string.all_no_select);
        strDel = getResources().getString(R.string.delete);

        listView = (ListView) findViewById(R.id.del_local_book_list);
        listView.setCacheColorHint(0);

        // One flag per list position with a fixed capacity of 1000. Positions 1000 and above have
        // no slot.
        isChecked = new boolean[1000];

        // 头部
        TextView headerForLeft = (TextView) findViewById(R.id.header_forLeft_imageBtn);
        TextView mButton = (TextView) findViewById(R.id.header_right_btn);
        ImageView headerWeb = (ImageView) findViewById(R.id.header_web_btn);
        headerWeb.setVisibility(View.GONE);
        // 主内容
        ViewGroup mainLayout = (ViewGroup) findViewById(R.id.del_local_book_layout);
        mainLayout.setBackgroundColor(0xFFB5C1D0);
        // 底部菜单
        del_btn = (Button) findViewById(R.id.del_btn);
        // Delete starts disabled.
        del_btn.setEnabled(false);
        del_btn.setOnClickListener(new RemoveBookDeleteClickListener(this));
        all_btn = (Button) findViewById(R.id.all_btn);
        all_btn.setOnClickListener(new RemoveBookSelectAllListener(this));

        // 头部
        mButton.setText(R.string.set_back);
        mButton.setOnClickListener(new RemoveBookBackListener(this));
        headerForLeft.setVisibility(View.GONE);
        TextView headerText = (TextView) findViewById(R.id.header_info_textView);
        emptyTipView = (TextView) findViewById(R.id.book_list_empty_tip);
        emptyTipView.setText(R.string.no_bookmark);
        headerText.setText(R.string.tv_del_book);
        listView.setOnItemClickListener(deleteBookListener);

        // Loaded once per onCreate and not refreshed in onResume.
        bookItemList = LocalBookStore.getInstance(context).getAllBooks();

        // Message 36 is handled by RemoveBookHandler.
        mHandler.sendEmptyMessage(36);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
