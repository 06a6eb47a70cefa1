/*
 * Shows a confirmation screen for buying a single book (type 1), one or more chapters under
 * continuous monthly billing (type 2) or a fixed monthly book set (type 3), listing the goods, the
 * user's balance and a confirm button. onCreate reads the goods and book from the launching
 * intent. onServiceConnected then issues the requests that fit the type. Replies arrive in
 * onServiceCallback, routed by their "__action" string or by task id, and progress is pushed to
 * the UI by posting message codes to mHandler. A successful buy records the purchase locally,
 * updates the local library and returns a result to the caller through setResultValue.
 */
package com.garnovex.book.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garnovex.book.BookDirectoryParseTask;
import com.garnovex.book.BookItem;
import com.garnovex.book.BookItem2;
import com.garnovex.book.AuthHelper;
import com.garnovex.book.BookItemHelper;
import com.garnovex.book.DismissDialogListener2;
import com.garnovex.book.FreeObtainClickListener;
import com.garnovex.book.GiveMoneyClickListener;
import com.garnovex.book.GoodsBoughtParseTask;
import com.garnovex.book.GoodsItem;
import com.garnovex.book.GoodsListAdapter;
import com.garnovex.book.LocalBookStore;
import com.garnovex.book.Logger;
import com.garnovex.book.LoggerFactory;
import com.garnovex.book.OnlineBook;
import com.garnovex.book.OnlineBookSet;
import com.garnovex.book.OnlineBookUtil;
import com.garnovex.book.OnlineLoginDialogListener;
import com.garnovex.book.PurchaseClickListener;
import com.garnovex.book.PurchaseCloseListener;
import com.garnovex.book.PurchaseHandler;
import com.garnovex.book.PurchaseInfoToggleListener;
import com.garnovex.book.PurchaseMessageRunnable;
import com.garnovex.book.R;
import com.garnovex.book.StoragePaths;
import com.garnovex.book.RequestUrls;
import com.garnovex.book.XmlParser;
import com.garnovex.book.freeobtainmoney.FreeObtainMainActivity;
import com.garnovex.book.loginclient.BasicActivity;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class OnlineBookPurchaseActivity extends BasicActivity {
	public static final Logger log = LoggerFactory.getLogger();
	private final int REQUEST_UPGRADE_NORMAL = 101;
	private final int REQUEST_RECHARGE_VALUE = 102;
	/**
	 * Message codes posted to mHandler; together with the instance codes below they use each value
	 * from 1 through 14 once, so a new code must take an unused value.
	 */
	private static final int CHANGETEXTVIEW = 1;
	private static final int INITTEXTVIEWLISTENER = 2;
	private static final int SHOW_BOUGHT_BTN = 3;
	private static final int SHOW_BOUGHT_DIALOG = 4;
	private static final int HIDE_BOUGHT_DIALOG = 5;
	private static final int REFRESH_TOTAL_PRICE = 6;
	private static final int GOODS_OFF_SELL = 7;
	/**
	 * Set only when the single-book charge state is 0, and read by setResultValue to tell the
	 * caller the goods are off sale.
	 */
	public boolean IS_GOODS_OFF_SELL = false;// 标记商品是都下架

	/**
	 * Starts as "0", which matches none of the codes checked in setResultValue, so no purchase
	 * result is returned until a buy response replaces it.
	 */
	private String resultCodeForBuy = "0";
	private static final int SHOW_OPEN_DIALOG = 14;

	private final int REFRESH_BOUGHT_ITEM_LIST = 8;
	private final int GOODS_HAD_BOUGHT = 9;
	private final int HIDE_PROGRESS_BAR = 10;
	private final int DEALWITH_DIRECTORY_ERROR = 11;
	private final int HIDE_BOUGHT_TIPS = 12;
	private final int DELAY_OPEN_READER = 13;
	/**
	 * Used as a delay in milliseconds by sendEmptyMessageDelayed, so DELAY_OPEN_READER arrives
	 * half a second after a purchase is recorded.
	 */
	private final int DELAY_SECONDS = 500;

	public Context mContext;
	public OnlineBook purchaseOnlineItem;
	public OnlineBookSet purchaseSetItem;
	// 传递过来的数据
	public ArrayList boughtItemList;
	public int boughtType;// 购买类型（1单本|2连续包月|3固定包月）
	private String nCurrentChapterId;
	private String payedType;
	private int nDownloadDirectoryId;
	private String bookNameSuffix;
	/**
	 * cleanBoughtItemWhichHasBought removes "id," substrings from this string and getBuyOneBook
	 * strips one trailing comma, so each id is expected to be followed by a comma.
	 */
	public String goodsId;// 多个商品id以","分隔
	public int goodsPrice;// 多个商品总金额
	private GoodsListAdapter boughtEachAdapter;
	public String foldMonthBookGoodsId;
	public int foldMonthBookGoodsPrice;
	/**
	 * Read by cleanBoughtItemWhichHasBought; releaseMemory sets it to null, so it must not be
	 * touched after onDestroy.
	 */
	public HashSet<String> goodsHaveBoughtSet = new HashSet<String>();
	/**
	 * Holds the id of every request started here that has not yet called back; each id is removed
	 * in onServiceCallback and any left are cancelled in releaseMemory.
	 */
	private Set<Integer> taskSet;

	private String hasBoughtGoodsId;
	public String chapterName;
	public TextView killMoneyTips;// 可以使用的摩币数
	public TextView myMoneyTips;// 我的摩币余额数
	public int userMoney;// 用户拥有的摩币数
	public boolean isTempUser;
	public LinearLayout boughtGivemoneyTips;
	private TextView boughtGiveMoney;

	private String bookGoodsId;
	private int bookGoodsPrice;
	private ListView boughtList;
	private TextView boughtConfirm;// 确认购买
	private TextView changeName;
	private TextView boughtConfirmNoSeeTips;// 购买结果反馈提示
	private TextView boughtConfirmName;
	protected ProgressDialog purchaseProgress = null;// 加载购买内容
	protected ProgressDialog openProgress = null; // 打开书籍

	public Handler mHandler = new PurchaseHandler(OnlineBookPurchaseActivity.this);

	private TextView freeObtainText;
	private int bookChargeState;
	public BookItemHelper bookOnline;
	public String requestBackMoney;
	public String requestBackUserStatus;

	public ProgressBar boughtProgress;
	public int isShowPurchaseInfo = 0;
	private String jsonArray;
	private boolean ituneProductBought;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_boutht_confirm_activity_cn);
		mContext = this;
		bookOnline = new BookItemHelper(mContext);

		Intent intent = getIntent();
		boughtConfirmNoSeeTips = (TextView) findViewById(R.id.no_see_confirm_tips);
		bookNameSuffix = mContext.getString(R.string.no_see_purchase_item_name)
				+ "   ";
		changeName = (TextView) findViewById(R.id.caddymtis);
		boughtProgress = (ProgressBar) findViewById(R.id.progress);
		boughtConfirmName = (TextView) findViewById(R.id.no_see_confirm_name);
		boughtConfirm = (TextView) findViewById(R.id.no_see_confirm_gotit);
		killMoneyTips = (TextView) findViewById(R.id.kill_money);
		myMoneyTips = (TextView) findViewById(R.id.my_money);
		boughtGivemoneyTips = (LinearLayout) findViewById(R.id.purchase_money_each_tips);
		boughtGiveMoney = (TextView) findViewById(R.id.give_money);
		boughtList = (ListView) findViewById(R.id.give_money_list);
		taskSet = new HashSet<Integer>();
		freeObtainText = (TextView) findViewById(R.id.obtain_free_mobee_money);

		if (intent != null) {
			Bundle bundle = intent.getExtras();
			// The type defaults to 1 when the extra is missing; types 1 and 2 read a single-book
			// JSON plus goods id and price, while type 3 reads a book-set JSON and takes id and
			// price from its goods.
			boughtType = bundle.getInt("bought_type", 1);
			hasBoughtGoodsId = bundle.getString("has_bought_goodsId");
			jsonArray = bundle.getString("bought_item_list");
			boughtItemList = OnlineBookUtil.parseItemListJson(jsonArray);
			nCurrentChapterId = bundle.getString("online_chapter_id");
			if (boughtType != 3) {
				String jsonBookItem = bundle.getString("jsonBookItemOnline");
				purchaseOnlineItem = OnlineBook.fromJson(jsonBookItem);
				goodsId = bundle.getString("goodsId");
				goodsPrice = bundle.getInt("goodsPrice");
			} else {
				String jsonBookSetItem = bundle.getString("jsonBookSetItem");
				purchaseSetItem = OnlineBookSet.fromJson(jsonBookSetItem);
				foldMonthBookGoodsId = purchaseSetItem.goods.goodsId;
				foldMonthBookGoodsPrice = purchaseSetItem.goods.goodsPrice;
			}
			// For type 2 the chapter label comes from the first goods item's name, falling back to
			// the book name when the list is empty or the name is blank.
			if (boughtType == 2) {
				if (boughtItemList != null && boughtItemList.size() > 0
						&& boughtItemList.get(0) != null) {
					chapterName = ((GoodsItem) boughtItemList.get(0)).name;
				}
				if (chapterName == null || chapterName.length() <= 0) {
					chapterName = purchaseOnlineItem.bookName;
				}
			}
		}
		if (ituneProductBought) {
			setBoughtConfirmState(false);
		}
		// For a single book the charge state is first computed from the intent's data; state 3
		// hides the confirm button until the chapter directory has been handled.
		if (boughtType == 1) {
			bookChargeState = BookItemHelper.getStatus(purchaseOnlineItem.isFreeBook,
					BookItem2.getGoodsId(purchaseOnlineItem.goods),
					purchaseOnlineItem.chargeType);
			if (bookChargeState == 3) {
				setBoughtConfirmState(false);
			}
		}
		// Replaced with an empty list so the handler, adapter and cleanup code never see null
		// before onDestroy.
		if (boughtItemList == null) {
			boughtItemList = new ArrayList();
		}
		mHandler.sendEmptyMessage(REFRESH_BOUGHT_ITEM_LIST);
		if (boughtType != 3) {
			boughtConfirmName.setText(bookNameSuffix + purchaseOnlineItem.bookName);
		} else {
			boughtConfirmName.setText(bookNameSuffix + purchaseSetItem.bookSetName);
			TextView viewLine = (TextView) findViewById(R.id.no_see_confirm_view_line);
			viewLine.setVisibility(View.GONE);
		}
		
		if (boughtType == 2) {
			changeName.setText(R.string.function_buy_now);
		}
		
		// Runs PurchaseMessageRunnable on its own thread so its work stays off the UI thread.
		new Thread(new PurchaseMessageRunnable(OnlineBookPurchaseActivity.this)).start();
		// An empty account marks a temporary user, for whom the balance and already-bought checks
		// are skipped.
		isTempUser = AuthHelper.isAccountEmpty(mContext);
		if (boughtType == 2) {
			BookItem book = LocalBookStore.getInstance(mContext).getBook(purchaseOnlineItem.bookId);
			// The footer toggle is added only for type 2, when the book is not in the local store
			// or its isshow_purchaseinfo is 0; passing false to addFooterView keeps the footer
			// from being selected as a list item.
			if (book == null || book.isshow_purchaseinfo == 0) {
				LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View footerView = factory.inflate(R.layout.online_bought_break_line, null);
				ImageView mPurchaseInfoToggleBT = (ImageView) footerView.findViewById(R.id.online_bought_break);
				mPurchaseInfoToggleBT.setBackgroundResource(R.drawable.sign_up_arror_down);
				mPurchaseInfoToggleBT.setOnClickListener(new PurchaseInfoToggleListener(OnlineBookPurchaseActivity.this, mPurchaseInfoToggleBT));
				boughtList.addFooterView(footerView, null, false);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseMemory();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			setResultValue();
			finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning screen triggers CHANGETEXTVIEW, whatever the request code, so the shown
		// texts are refreshed after the user comes back.
		mHandler.sendEmptyMessage(CHANGETEXTVIEW);

	}

	@Override
	public void onServiceConnected() {
		if (ituneProductBought) {
			setBuyResultTip(R.string.freegive_errorcode_302);
			mHandler.sendEmptyMessage(HIDE_PROGRESS_BAR);
			setBoughtConfirmState(false);
		} else {
			setBuyResultTip(R.string.function_book_request_item_info);
			if (!isTempUser) {
				checkUserMoneyBalance();
			}
			switch (boughtType) {
			case 1:
				getBookItemInfo(purchaseOnlineItem.bookId);
				break;
			case 2:
				mHandler.sendEmptyMessage(HIDE_PROGRESS_BAR);
				if (!isTempUser) {
					checkGoodsHaveBought(goodsId);
				} else {
					mHandler.sendEmptyMessage(HIDE_BOUGHT_TIPS);
				}
				break;
			case 3:
				mHandler.sendEmptyMessage(HIDE_PROGRESS_BAR);
				getBookSetInfo(purchaseSetItem.bookSetId);
				break;
			}
		}
	}

	@Override
	public void onServiceCallback(Bundle bundle) {
		if (bundle == null) {
			return;
		}

		String action = bundle.getString("__action");
		int errorCode = bundle.getInt("errcode", 0);
		// A missing task id defaults to -1111, which matches no entry in taskSet, since only
		// non-negative ids are ever added.
		int taskid = bundle.getInt("taskid", -1111);
		if (taskSet.contains(taskid)) {
			taskSet.remove(taskid);
		}
		// The bundle must carry "__action", since equalsIgnoreCase is called on it directly.
		if (action.equalsIgnoreCase("action_book_buy_info")) {
			mHandler.sendEmptyMessage(HIDE_BOUGHT_DIALOG);
			if (errorCode == 0) {
				final String resultData = bundle.getString("result_data");
				resultCodeForBuy = BookItemHelper.parseResultXml(resultData, mContext);
				// On "200" the balance is refreshed, the confirm button stays visible only for a
				// book set, non-set purchases also get SHOW_OPEN_DIALOG, and processBugResult
				// records the purchase. Each other code only sets the tip text and the button
				// visibility, and a code not listed changes neither.
				if ("200".equalsIgnoreCase(resultCodeForBuy)) {
					checkUserMoneyBalance();
					if (boughtType == 3) {
						setBoughtConfirmState(true);
					} else {
						setBoughtConfirmState(false);
					}
					if (boughtType != 3) {
						mHandler.sendEmptyMessage(SHOW_OPEN_DIALOG);
					}
					processBugResult();
					setBuyResultTip(R.string.freegive_errorcode_200);
				} else if ("300".equalsIgnoreCase(resultCodeForBuy)) {
					setBoughtConfirmState(true);
					setBuyResultTip(R.string.freegive_errorcode_300);
				} else if ("301".equalsIgnoreCase(resultCodeForBuy)) {
					setBoughtConfirmState(false);
					setBuyResultTip(R.string.freegive_errorcode_301);
				} else if ("400".equalsIgnoreCase(resultCodeForBuy)) {
					setBoughtConfirmState(true);
					setBuyResultTip(R.string.freegive_errorcode_400);
				} else if ("404".equalsIgnoreCase(resultCodeForBuy)) {
					setBoughtConfirmState(true);
					setBuyResultTip(R.string.freegive_errorcode_500);
				} else if ("500".equalsIgnoreCase(resultCodeForBuy)) {
					setBoughtConfirmState(true);
					setBuyResultTip(R.string.freegive_errorcode_500);
				} else if ("302".equalsIgnoreCase(resultCodeForBuy)) {
					setBoughtConfirmState(false);
					setBuyResultTip(R.string.freegive_errorcode_302);
				}
			} else {
				// A transport error shows a generic tip and re-enables confirm so the user can try
				// again.
				setBuyResultTip(R.string.freegive_errorcode_error);
				setBoughtConfirmState(true);
			}
		} else if (action.equalsIgnoreCase("account_user")) {
			if (errorCode == 0) {
				String response = bundle.getString("result_data");
				boolean isSaved = XmlParser.saveAccountInfo(mContext, response);
				if (isSaved) {
					mHandler.sendEmptyMessage(CHANGETEXTVIEW);
				}
			}
		} else if (action.equalsIgnoreCase("action_book_item_info")) {
			if (errorCode == 0) {
				String response = bundle.getString("result_data");
				boolean isSaved = processBookItemParse(response);
				if (!isSaved) {
					dealWithRequestBookFail();
				}
			} else {
				dealWithRequestBookFail();
			}
		} else if (action.equalsIgnoreCase("action_bookset_info")) {
			if (errorCode == 0) {
				String response = bundle.getString("result_data");
				processBookSetParse(response);
			}
			hideBuyResultTip();
		} else if (action
				.equalsIgnoreCase("action_goods_have_bought")) {
			mHandler.sendEmptyMessage(HIDE_PROGRESS_BAR);
			if (errorCode == 0) {
				String xml = bundle.getString("result_data");
				if (xml != null && xml.length() > 0) {
					parseGoodsBoughtInfo(xml);
				}
			}
			hideBuyResultTip();
		}
		// The chapter directory download has no action branch and is recognised only by comparing
		// task ids, so this check runs after the action branches for every callback.
		if (nDownloadDirectoryId == taskid) {
			if (errorCode == 0) {
				parseBookDirectoryXml();
			} else {
				setBuyResultTip(R.string.function_book_request_info_failed);
				setBoughtConfirmState(false);
				mHandler.sendEmptyMessage(HIDE_PROGRESS_BAR);
			}
		}
	}

	/**
	 * Returns true only when the first parsed element is a book. A missing or blank goods id
	 * becomes "" with price 0 before getStatus computes the charge state, which then drives the
	 * UI.
	 */
	private boolean processBookItemParse(final String xml) {
		boolean success = false;
		StringBuffer error = new StringBuffer();
		if (xml != null && xml.length() > 0) {
			List list = OnlineBook.parseBookList(
					new ByteArrayInputStream(xml.getBytes()), error);
			if (list != null && list.size() > 0) {
				OnlineBook item = (OnlineBook) list.get(0);
				if (item == null) {
				} else {
					if (item instanceof OnlineBook) {
						purchaseOnlineItem = item;
						if (purchaseOnlineItem.goods != null) {
							if (purchaseOnlineItem.goods.goodsId != null
									&& purchaseOnlineItem.goods.goodsId.length() > 0) {
								bookGoodsId = purchaseOnlineItem.goods.goodsId;
								bookGoodsPrice = purchaseOnlineItem.goods.goodsPrice;
							} else {
								bookGoodsId = "";
								bookGoodsPrice = 0;
							}
						} else {
							bookGoodsId = "";
							bookGoodsPrice = 0;
						}

						success = true;
						bookChargeState = BookItemHelper.getStatus(
								purchaseOnlineItem.isFreeBook, bookGoodsId,
								purchaseOnlineItem.chargeType);
						accordChargeStateAndButtonCheck();
					}
				}
			}
		}
		return success;
	}

	/**
	 * Takes the first parsed element as the book set. A missing goods id marks it off sale;
	 * otherwise a changed price triggers a total refresh.
	 */
	private void processBookSetParse(final String xml) {
		StringBuffer error = new StringBuffer();
		if (xml != null && xml.length() > 0) {
			List list = OnlineBook.parseBookList(
					new ByteArrayInputStream(xml.getBytes()), error);
			if (list != null && list.size() > 0) {
				OnlineBookSet item = (OnlineBookSet) list.get(0);
				if (item == null) {
				} else {
					if (item instanceof OnlineBookSet) {
						purchaseSetItem = item;
						if (purchaseSetItem.goods != null
								&& purchaseSetItem.goods.goodsId != null
								&& purchaseSetItem.goods.goodsId.length() > 0) {
							foldMonthBookGoodsId = purchaseSetItem.goods.goodsId;
							// For example, an intent price of 10 and a server price of 12 updates
							// the field and posts REFRESH_TOTAL_PRICE, while equal prices post
							// nothing.
							if (foldMonthBookGoodsPrice != purchaseSetItem.goods.goodsPrice) {
								foldMonthBookGoodsPrice = purchaseSetItem.goods.goodsPrice;
								mHandler.sendEmptyMessage(REFRESH_TOTAL_PRICE);
							}
						} else {
							foldMonthBookGoodsId = "";
							foldMonthBookGoodsPrice = 0;
							mHandler.sendEmptyMessage(GOODS_OFF_SELL);
							mHandler.sendEmptyMessage(HIDE_PROGRESS_BAR);
						}
					}
				}
			}
		}
	}

	/**
	 * The reply arrives in onServiceCallback as "action_goods_have_bought"; a negative task id
	 * means the request was not started.
	 */
	public final void checkGoodsHaveBought(String goodsId) {
		int taskid = m_SH.requestGoodsBought(goodsId);
		if (taskid < 0) {
			log.error("check good have bought failed ");
		} else {
			if (taskSet != null) {
				taskSet.add(taskid);
			}
		}
	}

	private void parseGoodsBoughtInfo(final String xml) {
		GoodsBoughtParseTask bookparse = new GoodsBoughtParseTask(
				OnlineBookPurchaseActivity.this, xml);
		new Thread(bookparse).start();
	}

	/** 去除已经购买过的GoodsItem */
	public final boolean cleanBoughtItemWhichHasBought() {
		boolean is = false;
		if (goodsHaveBoughtSet != null && goodsHaveBoughtSet.size() > 0) {
			if (boughtItemList != null && boughtItemList.size() > 0) {
				// Example: with goodsId "a,b,", goodsPrice 30, items a (price 10) and b (price 20)
				// and set {b}, the result is goodsId "a,", goodsPrice 10 and list [a]. Items with
				// a null or empty id are dropped without changing the id string or price. True is
				// returned whenever both collections are non-empty, even if nothing was removed.
				Iterator<GoodsItem> it = boughtItemList.iterator();
				GoodsItem item = null;
				synchronized (goodsId) {
					while (it.hasNext()) {
						item = (GoodsItem) it.next();
						if (item == null || item.id == null
								|| item.id.length() <= 0) {
							it.remove();
						} else {
							if (goodsHaveBoughtSet.contains(item.id)) {
								goodsId = goodsId.replace(item.id + ",", "");
								goodsPrice = goodsPrice
										- OnlineBookUtil
												.parseFloatToInt(item.price);
								it.remove();
							}
						}
					}
					is = true;
				}
			}
		}
		return is;
	}

	/**
	 * Outside charge state 3 the user can still confirm, so the tip is hidden; in state 3 confirm
	 * stays hidden and a failure tip is shown.
	 */
	public final void dealWithRequestBookFail() {
		if (bookChargeState != 3) {
			setBoughtConfirmState(true);
			hideBuyResultTip();
			mHandler.sendEmptyMessage(HIDE_PROGRESS_BAR);
		} else {
			setBoughtConfirmState(false);
			setBuyResultTip(R.string.function_book_request_info_failed);
			mHandler.sendEmptyMessage(HIDE_PROGRESS_BAR);
		}
	}

	/**
	 * The balance arrives as "account_user" and is saved by XmlParser before the text is
	 * refreshed.
	 */
	private void checkUserMoneyBalance() {
		int taskid = m_SH.requestAccountUser();
		if (taskid < 0) {
			log.error("check user banlance money failed");
		} else {
			taskSet.add(taskid);
		}
	}

	/**
	 * An empty goods id closes the buying dialog and re-enables confirm. Otherwise one trailing
	 * comma is stripped, so "a,b," is sent as "a,b", and confirm is hidden while the request runs.
	 */
	public final void getBuyOneBook(String goodsId, String name) {
		if (goodsId != null && goodsId.length() > 0) {
			log.error("goodId = " + goodsId);
			String contents = "";
			String localGoodId = goodsId;
			if (localGoodId != null && localGoodId.length() > 0) {
				if (localGoodId.endsWith(",")) {
					localGoodId = localGoodId.substring(0,
							localGoodId.length() - 1);
				}
			}
			if (localGoodId != null && localGoodId.length() > 0) {
				setBoughtConfirmState(false);
				try {
					// The id and name are URL-encoded as form fields; the reply comes back as
					// "action_book_buy_info".
					contents = "goodsId=" + URLEncoder.encode(localGoodId, "UTF-8") + "&goodsName=" + URLEncoder.encode(name, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					log.error("UnsupportedEncodingException, e: " + e.toString());
				}
				int taskid = m_SH.requestBuyInfo(contents);
				if (taskid < 0) {
					log.error("start buy one book info failed");
				} else {
					taskSet.add(taskid);
				}
			} else {
				log.error("goodsId is null");
			}
		} else {
			mHandler.sendEmptyMessage(HIDE_BOUGHT_DIALOG);
			setBoughtConfirmState(true);
		}
	}

	/**
	 * Records the purchase by type, then for a book or chapter stores or updates the local
	 * BookItem with its read chapter set from nCurrentChapterId, keeping the old value when that
	 * id does not parse. The reader opens after the delay; a book set instead returns its result
	 * and finishes at once.
	 */
	private void processBugResult() {
		if (boughtType == 1) {// 单本购买
			payedType = "payedAll";
			bookOnline.addPayRecord(purchaseOnlineItem.bookId, goodsId, payedType);
		} else if (boughtType == 2) {// 连续包月 重新记录购买的章节
			payedType = "payedOne";
			bookOnline.addPayedBooks(purchaseOnlineItem.bookId, goodsId);
		} else if (boughtType == 3) {// 固定包月
			String json = OnlineBookSet.toJson(purchaseSetItem);
			bookOnline.addBookSet(json);
		}
		if (boughtType != 3) {
			if (LocalBookStore.getInstance(mContext).containsBook(
					purchaseOnlineItem.bookId)) {
				BookItem item = LocalBookStore.getInstance(mContext).getBook(
						purchaseOnlineItem.bookId);
				item.readed_chapter = OnlineBookUtil.parseIntOrDefault(
						nCurrentChapterId, item.readed_chapter);
				LocalBookStore.getInstance(mContext).addBook(item);
			} else {
				String json = OnlineBook.toJson(purchaseOnlineItem);
				BookItem item = bookOnline.jsonToBookItem(json);
				// Only books not yet in the local store get this status value; existing entries
				// keep theirs.
				item.book_status = 5;
				item.readed_chapter = OnlineBookUtil.parseIntOrDefault(
						nCurrentChapterId, item.readed_chapter);
				LocalBookStore.getInstance(mContext).addBook(item);
			}
			log.error("nCurrentChapterId = " + nCurrentChapterId);
			mHandler.sendEmptyMessageDelayed(DELAY_OPEN_READER, DELAY_SECONDS);
		} else {
			setResultValue();
		}
	}

	private void parseBookDirectoryXml() {
		BookDirectoryParseTask bookparse = new BookDirectoryParseTask(
				OnlineBookPurchaseActivity.this);
		new Thread(bookparse).start();
	}

	/**
	 * State 0 marks the goods off sale, states 1 and 2 show the book as a single goods item and
	 * check whether it was bought, and state 3 hides confirm and fetches the chapter directory.
	 * Any other value does nothing.
	 */
	private void accordChargeStateAndButtonCheck() {
		switch (bookChargeState) {
		case 0:
			IS_GOODS_OFF_SELL = true;
			mHandler.sendEmptyMessage(GOODS_OFF_SELL);
			mHandler.sendEmptyMessage(HIDE_PROGRESS_BAR);
			break;
		case 1:
		case 2:
			mHandler.sendEmptyMessage(HIDE_PROGRESS_BAR);
			refreshBookItemBought();
			if (!isTempUser) {
				checkGoodsHaveBought(bookGoodsId);
			} else {
				mHandler.sendEmptyMessage(HIDE_BOUGHT_TIPS);
			}
			break;
		case 3:
			changeName.setText(R.string.function_buy_now);
			setBoughtConfirmState(false);
			getBookChapterInfo(purchaseOnlineItem.bookId);
			break;
		}
	}

	/**
	 * Replaces the goods list with one item built from the server's goods, so goodsId here has no
	 * trailing comma.
	 */
	private void refreshBookItemBought() {
		boughtConfirmName.setText(bookNameSuffix + purchaseOnlineItem.bookName);
		goodsId = bookGoodsId;
		goodsPrice = bookGoodsPrice;
		GoodsItem item = new GoodsItem();
		item.id = bookGoodsId;
		item.name = purchaseOnlineItem.bookName;
		item.price = bookGoodsPrice + "";
		boughtItemList.clear();
		boughtItemList.add(item);
		mHandler.sendEmptyMessage(REFRESH_TOTAL_PRICE);
		refreshListView();
	}

	/** 将列表和适配器绑定 */
	public final void refreshListView() {
		// The first call creates and binds the adapter; later calls only hand the list to the
		// existing adapter.
		if (boughtItemList != null) {
			if (boughtEachAdapter == null) {
				boughtEachAdapter = new GoodsListAdapter(mContext,
						boughtItemList, boughtType);
				boughtList.setAdapter(boughtEachAdapter);
			} else {
				boughtEachAdapter.setItems(boughtItemList);
			}
		}
	}

	private void getBookChapterInfo(String bookId) {
		String book_id = bookId;
		String url = RequestUrls.chapterQueryUrl(book_id);
		String dest = StoragePaths.getBookDirectoryPath(book_id);

		// The task id is kept in nDownloadDirectoryId as well as taskSet, because
		// onServiceCallback recognises this download only by that id.
		nDownloadDirectoryId = m_SH.downloadFile(url, dest, true, false, null,
				null);
		if (nDownloadDirectoryId < 0) {
			log.error("start download book chapter info failed.");
		} else {
			taskSet.add(nDownloadDirectoryId);
		}
	}

	private void getBookSetInfo(String set_id) {
		int taskid = m_SH.requestBooksetInfo(set_id);
		if (taskid < 0) {
			log.error("start download booklist of each bookset failed");
		} else {
			taskSet.add(taskid);
		}
	}

	private void getBookItemInfo(String book_id) {
		int taskid = m_SH.requestBookItemInfo(book_id);
		if (taskid < 0) {
			log.error("start download book item info failed.");
		} else {
			taskSet.add(taskid);
		}
	}

	/**
	 * INVISIBLE keeps the button's layout space, so hiding and showing it does not shift the
	 * screen.
	 */
	public final void setBoughtConfirmState(boolean state) {
		if (state) {
			boughtConfirm.setVisibility(View.VISIBLE);
		} else {
			boughtConfirm.setVisibility(View.INVISIBLE);
		}
	}

	public final void obtainFreeMobeeMoney() {
		Intent intent = new Intent();
		intent.setClass(mContext, FreeObtainMainActivity.class);
		startActivity(intent);
	}

	public final void setBuyResultTip(int id) {
		boughtConfirmNoSeeTips.setVisibility(View.VISIBLE);
		boughtConfirmNoSeeTips.setText(id);
	}

	/**
	 * GONE removes the tip's space, unlike the confirm button's INVISIBLE.
	 */
	public final void hideBuyResultTip() {
		boughtConfirmNoSeeTips.setVisibility(View.GONE);
	}

	/**
	 * Wires the close, confirm, give-money and free-money views to their listeners and then posts
	 * CHANGETEXTVIEW so the texts are filled in.
	 */
	public void initTextViewListener() {
		TextView authorBuyNowTips = (TextView) findViewById(R.id.apptracker_title);
		TextView authorBuyNow = (TextView) findViewById(R.id.online_purchase_titlemain_message);
		TextView authorBuyCloses = (TextView) findViewById(R.id.online_purchase_close_cn);
		ImageView authorBuyCloseImg = (ImageView) findViewById(R.id.online_purchase_close_img);
		authorBuyCloseImg.setVisibility(View.GONE);
		authorBuyCloses.setText(R.string.function_book_close);
		authorBuyCloses.setOnClickListener(new PurchaseCloseListener(OnlineBookPurchaseActivity.this));
		authorBuyNowTips.setVisibility(View.GONE);
		authorBuyNow.setText(R.string.function_goto_purchase);
		boughtConfirm.setOnClickListener(new PurchaseClickListener(OnlineBookPurchaseActivity.this));
		boughtGiveMoney.setOnClickListener(new GiveMoneyClickListener(OnlineBookPurchaseActivity.this));
		freeObtainText.setOnClickListener(new FreeObtainClickListener(OnlineBookPurchaseActivity.this));
		mHandler.sendEmptyMessage(CHANGETEXTVIEW);
	}

	/**
	 * Only ids above zero are cancelled; the collections are emptied and set to null, so code
	 * running after onDestroy must not use them.
	 */
	private void releaseMemory() {
		if (taskSet != null) {
			Iterator<Integer> iter = taskSet.iterator();
			while (iter.hasNext()) {
				int tid = iter.next();
				if (tid > 0) {
					m_SH.cancelTask(tid);
				}
			}
			taskSet.clear();
		}
		if (goodsHaveBoughtSet != null) {
			goodsHaveBoughtSet.clear();
			goodsHaveBoughtSet = null;
		}
		if (boughtItemList != null) {
			boughtItemList.clear();
			boughtItemList = null;
		}
	}

	/**
	 * Returns true and shows a sign-in prompt only when the account is empty; callers are expected
	 * to stop the purchase in that case.
	 */
	public final boolean needUpGradeUser() {
		boolean state = false;
		if (AuthHelper.isAccountEmpty(mContext)) {
			state = true;
			String message = mContext.getString(R.string.contact_bound);
			new AlertDialog.Builder(mContext)
				.setTitle(R.string.contact_tip)
				.setMessage(message)
				.setPositiveButton(R.string.ok, new OnlineLoginDialogListener(OnlineBookPurchaseActivity.this))
				.setNegativeButton(R.string.contact_cancel, new DismissDialogListener2(OnlineBookPurchaseActivity.this)).show();
		}
		return state;
	}

	public final void setResultValue() {
		// Codes "200" and "302" return RESULT_OK with the type, goods id and chapter id, and an
		// off-sale book returns the off-sale flag instead. Otherwise no result is set, and the
		// activity finishes in every case.
		if ("200".equalsIgnoreCase(resultCodeForBuy)||"302".equalsIgnoreCase(resultCodeForBuy)) {
			Intent i = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("bought_type", boughtType);
			if (boughtType != 3) {
				bundle.putString("goodsId", goodsId);
			} else {
				bundle.putString("goodsId", foldMonthBookGoodsId);
			}
			bundle.putString("online_chapter_id", nCurrentChapterId);
			i.putExtras(bundle);
			setResult(RESULT_OK, i);
		} else {
			if (IS_GOODS_OFF_SELL) {
				Intent i = new Intent();
				Bundle bundle = new Bundle();
				bundle.putBoolean("is_goods_off_sell", IS_GOODS_OFF_SELL);
				bundle.putString("online_chapter_id", nCurrentChapterId);
				i.putExtras(bundle);
				setResult(RESULT_OK, i);
			}
		}
		finish();
	}

	/**
	 * At most one dialog exists at a time: show calls are ignored while one is open, so the
	 * message is applied only when the dialog is created.
	 */
	public final void showPurchaseContentProgress(boolean isShow, String message) {
		if (isShow) {
			if (purchaseProgress == null) {
				purchaseProgress = new ProgressDialog(this);
				purchaseProgress.setMessage(message);
				purchaseProgress.setCanceledOnTouchOutside(true);
				purchaseProgress.setIndeterminate(true);
				purchaseProgress.show();
			}
		} else {
			if (purchaseProgress != null) {
				purchaseProgress.hide();
				purchaseProgress.dismiss();
				purchaseProgress = null;
			}
		}
	}

	/**
	 * Follows the same single-dialog pattern as the purchase progress dialog, for the book-opening
	 * step.
	 */
	public final void showOpenProgress(boolean isShow, String message) {
		if (isShow) {
			if (openProgress == null) {
				openProgress = new ProgressDialog(this);
				openProgress.setMessage(message);
				openProgress.setCanceledOnTouchOutside(true);
				openProgress.setIndeterminate(true);
				openProgress.show();
			}
		} else {
			if (openProgress != null) {
				openProgress.hide();
				openProgress.dismiss();
				openProgress = null;
			}
		}
	}
}
