/*
 * Shows the online book categories, loaded either from a local cache or from the service.
 * onServiceConnected reads a cached time and a cached category string from the "serial_prefs"
 * preferences. If DateUtil reports the time as expired for catagoryInteval, it asks the service
 * for category info and records the task id in taskSet. Otherwise it parses the cached string
 * itself. The service reply reaches onServiceCallback, which parses result_data or shows the empty
 * or server-error text. Every path that fills catagoryList then sends message 1 to the
 * CategoryHandler, and onDestroy cancels each task id still in taskSet.
 */
package com.garnovex.book.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovex.book.CategoryHandler;
import com.garnovex.book.CategoryItem;
import com.garnovex.book.CategoryListLoader;
import com.garnovex.book.DateUtil;
import com.garnovex.book.Logger;
import com.garnovex.book.LoggerFactory;
import com.garnovex.book.R;
import com.garnovex.book.loginclient.BasicActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class OnlineCategoryDetailList extends BasicActivity {
	private static final int listviewListener = 2;

	private static final int listviewRefresh = 1;

	private static final Logger log = LoggerFactory.getLogger();

	/**
	 * 1 * 24 * 60 gives 1440, the interval passed with the cached time to DateUtil.isExpired.
	 */
	private int catagoryInteval = 1 * 24 * 60;

	/**
	 * Ids of service tasks started by getBookCategortInfoList, kept so onDestroy can cancel them.
	 */
	private Set taskSet;

	public List catagoryList;

	public String nCurrentCatagory;

	public ListView chooseCatagoryListView;

	public TextView chooseCatagoryNoToSee;

	public TextView choosecatagoryBack;

	public LinearLayout firstLinear;

	public LinearLayout secondLinear;

	/**
	 * Message 1 is sent to this handler each time catagoryList has just been filled.
	 */
	public Handler mHandler = new CategoryHandler(this);

	public Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.choose_main_category_catagory);
		Intent intent = getIntent();
		if (null != intent) {
			// Stays null when the intent carries no "categoryOneId" extra.
			this.nCurrentCatagory = intent.getStringExtra("categoryOneId");
		}
		// Created here, so onServiceConnected and onDestroy can add to or iterate it.
		this.taskSet = new HashSet();
		this.chooseCatagoryListView = (ListView) this
				.findViewById(R.id.choose_catagory_listview);
		new Thread(new CategoryListLoader(this)).start();
		this.chooseCatagoryNoToSee = (TextView) this
				.findViewById(R.id.choosecatagory_no_textview);
		this.firstLinear = ((LinearLayout) this
				.findViewById(R.id.choose_catagory_linear));
		this.secondLinear = ((LinearLayout) this
				.findViewById(R.id.choose_progressbarlinear));
		this.choosecatagoryBack = ((TextView) this
				.findViewById(R.id.local_choose_back));
	}

	@Override
	protected void onDestroy() {
		if (null != catagoryList) {
			catagoryList.clear();
			catagoryList = null;
		}
		for (Iterator localIterator = this.taskSet.iterator(); localIterator
				.hasNext();) {
			// Each entry is an Integer boxed by taskSet.add in getBookCategortInfoList.
			int node = ((Integer) localIterator.next()).intValue();
			this.m_SH.cancelTask(node);
		}
		this.taskSet.clear();
		super.onDestroy();
	}

	private void getBookCategortInfoList() {
		// A negative task id means the request was not started, so nothing is recorded to cancel.
		int taskId = this.m_SH.requestCategoryInfo();
		if (taskId < 0) {
			log.error("start download book category info failed.");
		} else {
			this.taskSet.add(taskId);
		}
	}

	@Override
	public void onServiceCallback(Bundle param) {
		log.trace("onServiceCallback");
		if (param != null) {
			String action = param.getString("__action");
			int errCode = param.getInt("errcode", 0);
			log.fine("action: " + action + ", errCode: " + errCode
					+ ", param: " + param);
			// Only the category-info action is handled; replies with any other action are ignored.
			if (action.equalsIgnoreCase("action_book_category_info")) {
				if (errCode == 0) {
					String catagoryStr = param.getString("result_data");
					if (catagoryStr == null || catagoryStr.length() <= 0) {

						// Hide the progress area and the list, and show the empty-result text.
						firstLinear.setVisibility(View.VISIBLE);
						secondLinear.setVisibility(View.GONE);
						chooseCatagoryListView.setVisibility(View.GONE);
						chooseCatagoryNoToSee.setVisibility(View.VISIBLE);

					} else {
						// The service result is parsed by CategoryItem, not by parseCatagoryStr
						// below.
						catagoryList = CategoryItem.parseCategories(catagoryStr,
								context);
						mHandler.sendEmptyMessage(1);
					}
				} else {
					// A non-zero errCode gets the same empty layout as an empty result, plus the
					// server_error text.
					firstLinear.setVisibility(View.VISIBLE);
					secondLinear.setVisibility(View.GONE);
					chooseCatagoryListView.setVisibility(View.GONE);
					chooseCatagoryNoToSee.setVisibility(View.VISIBLE);
					chooseCatagoryNoToSee.setText(R.string.server_error);
				}
			}
		}
	}

	@Override
	public void onServiceConnected() {
		SharedPreferences preferences = context.getSharedPreferences("serial_prefs",
				Context.MODE_PRIVATE);
		// Both keys default to "", so a first run has an empty time and an empty cached string.
		String time = preferences.getString("get_online_book_catagory_time", "");
		String catagoryStr = preferences.getString("get_online_book_catagory_xmlstr",
				"");
		try {
			// A stored time that cannot be parsed counts as expired, so the list is requested.
			if(DateUtil.isExpired(this.catagoryInteval, time)) {
				getBookCategortInfoList();
			} else {
				// Cache still fresh: the stored string is parsed here and no request is sent.
				this.catagoryList = parseCatagoryStr(catagoryStr);
				this.mHandler.sendEmptyMessage(1);
			}
		} catch (Exception e) {
			log.error(e.toString());
		}
	}

	/**
	 * Parses a string of "id,name;" entries. For "12,Fiction;15,History;", the last character is
	 * dropped, giving "12,Fiction;15,History", which yields two items. Null input returns null,
	 * and empty input returns an empty list.
	 */
	private List parseCatagoryStr(String catagoryStr) {
		List catagoryList = null;
		if (catagoryStr == null) {
			log.error("catagoryStr is null! please check what has happened");
		} else {
			catagoryList = new ArrayList();
			if ((catagoryStr != null) && (catagoryStr.length() > 0)) {
				// Drops the final character, the trailing separator of the last entry; a
				// one-character string leaves "" and an empty list.
				String headXml = catagoryStr.substring(0, (catagoryStr.length() - 1));
				if ((headXml != null) && (headXml.length() > 0)) {
					String[] paramsList = headXml.split(";");
					for (String categoryItem : paramsList) {
						if ((categoryItem == null) || (categoryItem.length() <= 0))
							continue;
						String[] categoryItems = categoryItem.split(",");
						// Only entries with exactly one comma are kept; "a,b,c" is skipped, and so
						// is "a,", which splits to just ["a"].
						if (categoryItems.length == 2) {
							CategoryItem node = new CategoryItem();
							node.categoryId = categoryItems[0];
							node.categoryName = categoryItems[1];
							catagoryList.add(node);
						}
					}
				}
			}
		}
		return catagoryList;
	}
}
