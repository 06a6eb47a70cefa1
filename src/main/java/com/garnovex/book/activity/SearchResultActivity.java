/*
 * Local book search screen. onCreate takes the keyword from the "key" extra and finishes when it
 * is missing or empty. It then sets up the header, the search button and a list bound to an empty
 * ReadingProgressAdapter. Every onResume starts SearchResultSearchRunnable on a new thread.
 * refleshListViewData either pushes bookItemList into the existing adapter or shows the empty tip.
 * A tap opens the book either through OnlineBookUtil or in NewReadContentActivity, depending on
 * its status.
 */
package com.garnovex.book.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.garnovex.book.R;
import com.garnovex.book.SearchResultBackListener;
import com.garnovex.book.SearchResultSearchClickListener;
import com.garnovex.book.SearchResultSearchRunnable;
import com.garnovex.book.SearchResultHandler2;
import com.garnovex.book.BookItem;
import com.garnovex.book.ReadingProgressAdapter;
import com.garnovex.book.loginclient.BasicActivity;
import com.garnovex.book.newpage.NewReadContentActivity;
import com.garnovex.book.LoggerFactory;
import com.garnovex.book.Logger;
import com.garnovex.book.OnlineBookUtil;

import java.util.ArrayList;

/**
 * 搜索结果界面
 */
public class SearchResultActivity extends BasicActivity implements AdapterView.OnItemClickListener {

    public Context context;

    private AbsListView listView = null;
    private TextView empty = null;

    /** 搜索内容 */
    public String keyword = null;
    /**
     * Result list shown by the adapter. refleshListViewData treats null the same as empty.
     */
    public ArrayList bookItemList;
    public static final Logger log = LoggerFactory.getLogger();
    /**
     * Public so the runnable and other code can post to this activity.
     */
    public Handler mHander = new SearchResultHandler2(this);
    public EditText key;
    private ImageButton btn_search;


    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_result);
        Intent intent = getIntent();
        context = this;
        // With a null intent, keyword stays null and setup continues.
        if (intent != null) {
            String strKey = intent.getStringExtra("key");
            if (strKey == null || strKey.length() <= 0) {
                log.error("search key is null");
                finish();
                return;
            }
            // A key made only of spaces passes the length check and becomes an empty keyword.
            keyword = strKey.trim();
        }

        TextView headerForLeft = (TextView) findViewById(R.id.header_forLeft_imageBtn);
        ImageView headerWeb = (ImageView) findViewById(R.id.header_web_btn);
        headerForLeft.setVisibility(View.GONE);
        headerWeb.setVisibility(View.GONE);
        TextView mButton = (TextView) findViewById(R.id.header_right_btn);
        mButton.setText(R.string.set_back);
        mButton.setOnClickListener(new SearchResultBackListener(this));
        TextView headerText = (TextView) findViewById(R.id.header_info_textView);
        headerText.setText(R.string.search_result_header);

        empty = (TextView) findViewById(R.id.tr_search_book_list_empty);
        // The empty tip is visible until refleshListViewData finds results.
        empty.setVisibility(View.VISIBLE);
        listView = (AbsListView) findViewById(R.id.tr_search_list);
        listView.setOnItemClickListener(this);

        key = (EditText) findViewById(R.id.ed_search);
        btn_search = (ImageButton) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new SearchResultSearchClickListener(this));
        
        // An adapter is set up front so that getAdapter() in refleshListViewData and onItemClick
        // finds a ReadingProgressAdapter.
        bookItemList = new ArrayList();
        ReadingProgressAdapter adapter = new ReadingProgressAdapter(context, bookItemList);
        listView.setAdapter(adapter);
    }

    /*
     * (非 Javadoc)
     * @see com.garnovex.book.loginclient.BasicActivity#onCreate(android.os.Bundle, boolean)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState, boolean isInRequest) {
        super.onCreate(savedInstanceState, isInRequest);
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        log.fine("onResume");
        
        // Searches on every resume, including the first one right after onCreate, so returning
        // from a book repeats the search.
        searchLocation();
    }
  
    /*
     * (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /* （非 Javadoc）
     * @see com.garnovex.book.loginclient.BasicActivity#onServiceCallback(android.os.Bundle)
     */
    @Override
    public void onServiceCallback(Bundle data) {
        log.fine("onServiceCallback");
    }

    /*
     * (非 Javadoc)
     * @see com.garnovex.book.loginclient.BasicActivity#onServiceConnected()
     */
    @Override
    public void onServiceConnected() {
        log.trace("onServiceConnected");
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 刷新列表数据，列表为空时显示提示
     */
    public final void refleshListViewData() {
        // Toggles the tip and the list as opposites. INVISIBLE keeps the layout space, unlike
        // GONE.
        if ((bookItemList != null) && (bookItemList.size() > 0)) {
            empty.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
            // 在此，设置listView的适配器
            android.widget.ListAdapter currAdapterTemp = listView.getAdapter();
            // The existing adapter is reused through setItems. A new one is created only if the
            // list holds some other adapter.
            if ((currAdapterTemp != null) && (currAdapterTemp instanceof ReadingProgressAdapter)) {
                ((ReadingProgressAdapter) currAdapterTemp).setItems(bookItemList);
            } else {
                ReadingProgressAdapter adapter = new ReadingProgressAdapter(context, bookItemList);
                listView.setAdapter(adapter);
            }
        } else {
            empty.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
        }
    }

    /*
     * (非 Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
     * android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (listView != null) {
            ListAdapter currAdapterTemp = listView.getAdapter();
            if ((currAdapterTemp != null) && (currAdapterTemp instanceof ReadingProgressAdapter)) {
                // The clicked item is looked up by position in the adapter, not in bookItemList.
                BookItem bookdb = ((ReadingProgressAdapter) currAdapterTemp).getItemAt(position);
                if(bookdb != null){

                    int book_status = bookdb.book_status;
                    // Status 7 books open through OnlineBookUtil. All other books open the reader
                    // with only the "book_id" extra.
                    if(book_status == 7){
                        OnlineBookUtil.startFoldMonthActivity(context, bookdb);
                    }else {
                        Intent tempIntent = new Intent();
                        tempIntent.setClass(context, NewReadContentActivity.class);
                        tempIntent.putExtra("book_id", bookdb.book_id);
                        startActivity(tempIntent);                        
                    }
                }
            }
        }        
    }
    
    /**
     * 开始搜索本地书籍
     */
    public final void searchLocation() {
        // Starts a new thread on each call. Nothing here stops an earlier search that is still
        // running.
        new Thread(new SearchResultSearchRunnable(this)).start();
    }
    
}
