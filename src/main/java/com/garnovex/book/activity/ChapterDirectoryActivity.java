/*
 * Shows a book's chapters grouped by volume in an expandable list, and either returns the chosen
 * chapter id to the caller or opens a purchase screen first. onCreate loads the book and its
 * purchase flags, binds the views and starts ChapterSplitTask on a new thread. splitChapterInfo
 * builds bookVolumeList and twoChapterList side by side from the stored volumes, chapters and
 * purchase records, then sends GET_CHAPTER_INFO to mHander; refleshListViewData puts the lists in
 * a ChapterExpandableAdapter with the current chapter selected. processClickOneChapter chooses
 * between reading and buying, and onActivityResult updates the lists and goodsList when a purchase
 * returns. Each volume entry reuses its fields: volumeIndex holds the summed price of unbought
 * chapters, bookTitle their comma-ended goods ids, and volumeTitle a JSON array of them.
 */
package com.garnovex.book.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovex.book.GoodsItem;
import com.garnovex.book.BoughtCallback;
import com.garnovex.book.BookChapterItem;
import com.garnovex.book.BookItem;
import com.garnovex.book.PurchaseRecord;
import com.garnovex.book.ChapterExpandableAdapter;
import com.garnovex.book.BookVolumeItem;
import com.garnovex.book.BookItemHelper;
import com.garnovex.book.LocalBookStore;
import com.garnovex.book.DirectoryCloseListener;
import com.garnovex.book.ChapterSplitTask;
import com.garnovex.book.ChapterDirectoryHandler;
import com.garnovex.book.ChapterClickListener2;
import com.garnovex.book.R;
import com.garnovex.book.loginclient.BasicActivity;
import com.garnovex.book.ChapterGroupExpandListener;
import com.garnovex.book.LoggerFactory;
import com.garnovex.book.Logger;
import com.garnovex.book.OnlineBookUtil;
import com.garnovex.book.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChapterDirectoryActivity extends BasicActivity
{
	private static final Logger log = LoggerFactory.getLogger();
	
	/**
	 * Values for bookChargeType, which is passed to ChapterExpandableAdapter; splitChapterInfo and
	 * its split helpers choose one.
	 */
	public static final int ONE_LEVEL_FREE = 0;
	public static final int ONE_LEVEL_CHARGE = 1;
	public static final int TWO_LEVEL_FREE = 2;
	public static final int TWO_LEVEL_CHARGE = 3;
	/**
	 * The message splitChapterInfo sends to mHander once the lists are built.
	 */
	private final int GET_CHAPTER_INFO = 100;
	private Context context;
	private String bookId;
	public BookItem bookItem = null;
	public ArrayList twoChapterList = null;  // ArrayList<ArrayList<BookChapterItem>>
	public ArrayList bookVolumeList = null;  // ArrayList<BookVolumeItem>
	public ChapterExpandableAdapter baseExpandAdapter = null;
	public ExpandableListView listView = null;
	private TextView empty = null;
	/**
	 * Flat chapter index across all volumes, taken from the "chaper_id" extra;
	 * FoundCurrentChapterPositon turns it into a group and child position.
	 */
	private int currentChapterIndex = 0;
	private int bookChargeType; // ONE_LEVEL_FREE, ONE_LEVEL_CHARGE, TWO_LEVEL_FREE 或 TWO_LEVEL_CHARGE
	private boolean bookIsReadable;  // 书籍是否可以直接阅读
	/**
	 * Result of BookItemHelper.getStatus in onCreate; goodsBoughtState treats 0 to 3 as the four
	 * charge modes and any other value like 0.
	 */
	private int chargeState = 0;	
	
	private BookItemHelper online;	
	private int REQUEST_CODE_BOUGHT_BOOK = 101;
	private int REQUEST_CODE_BOUGHT_CHAPTER = 102;
	public int REQUEST_CODE_BOUGHT_VOLUME = 103;
	/**
	 * Goods ids the user owns for this book: loaded from PurchaseRecord in splitChapterInfo and
	 * extended in onActivityResult after a chapter purchase.
	 */
	private Set goodsList; 
	/**
	 * Volume and chapter-in-volume of the chapter being bought; this class only reads them, in
	 * processClickOneChapter and onActivityResult.
	 */
	public int boughtVolumeIndex = 0;
	public int boughtChapterIndex = 0;
	/**
	 * Outcomes of goodsBoughtState, switched on in processClickOneChapter.
	 */
	private final int BOOK_IS_FREE = 0;
	private final int BOOK_IS_BOUGHT = 1;
	private final int CHAPTER_IS_BOUGHT = 2;
	private final int CHAPTER_IS_FREE = 3;
	private final int BOOK_IS_NOT_BOUGHT = 4;
	private final int CHAPTER_IS_NOT_BOUGHT = 5;
	private final int BOOK_CHAPTER_IS_NOT_BOUGHT = 6;
	private boolean bookSetGoodsIsExpire; // 表示套书中是否已购买过其中一本
	private boolean iTuneProductBought; // 表示从iTune上PRODUCT是否购买过
	
	/**
	 * splitChapterInfo touches no views; it only sends this handler GET_CHAPTER_INFO.
	 */
	Handler mHander = new ChapterDirectoryHandler(this);
	private ExpandableListView.OnChildClickListener childListener = new ChapterClickListener2(this);
	private ExpandableListView.OnGroupExpandListener expandListener = new ChapterGroupExpandListener(this);
	private BoughtCallback boughtCallback = new BoughtCallback(this);

	/**
	 * Maps currentChapterIndex to {volume, chapter in volume} by subtracting volume sizes until
	 * the remainder fits. With volume sizes 10, 20, 5 and index 25: 25 is not below 10, so volume
	 * 1 leaves 25 - 10 = 15, which is below 20, giving {1, 15}. If the index is past the last
	 * chapter, pos keeps the values passed in. Needs twoChapterList to hold at least one volume.
	 */
	private void FoundCurrentChapterPositon(int[] pos)
	{
		int chapterId = currentChapterIndex;
		if (((ArrayList)twoChapterList.get(0)).size() <= chapterId)	// 位于后面分卷的地方。
		{
			int size = bookVolumeList.size();
			for (int volumeIndex = 1; volumeIndex < size; volumeIndex++)
			{
				chapterId -= ((ArrayList)twoChapterList.get(volumeIndex -1)).size();
				if (((ArrayList)twoChapterList.get(volumeIndex)).size() > chapterId)
				{
					pos[0] = volumeIndex;
					pos[1] = chapterId;
					return;
				}
			}
		}
		else	// 位于第一个分卷的地方。
		{
			pos[0] = 0;
			pos[1] = chapterId;
		}
	}
	
	/**
	 * Splits a paid book that has no volume data. Leading free chapters form volume 0, then paid
	 * chapters are grouped 50 per volume. If no chapter has a goodsId, the result is a single
	 * volume and the type falls back to ONE_LEVEL_FREE. An empty chapterList makes no volume.
	 */
	private void chargeBookSplitOneLevel(ArrayList chapterList)
	{
		int size = chapterList.size();
		if (size <= 0)
		{
			return;
		}
		// chapterStart is the first chapter id of the volume being built; chapterEnd trails one
		// chapter behind because it is updated at the end of each pass, so a volume closed
		// mid-loop ends at the chapter before the current one.
		int chapterStart = ((BookChapterItem)chapterList.get(0)).chapterId;
		int chapterEnd = ((BookChapterItem)chapterList.get(0)).chapterId;
		ArrayList twoChapter = new ArrayList();
		int count = 0;
		int totalSize = 0;
		// Stays ONE_LEVEL_CHARGE unless the loop reaches the last chapter without finding a
		// goodsId.
		bookChargeType = ONE_LEVEL_CHARGE;
		StringBuffer goodsIdSb = new StringBuffer();	// 商品ID
		JSONArray goodsJsonArray = new JSONArray();
		boolean firstVolume = true;
		int volumeId = 0;
		for (int i = 0; i < size; i++)
		{
			BookChapterItem chapterItem = (BookChapterItem)chapterList.get(i);
			// Once the first paid chapter is seen, firstVolume is false and every later chapter
			// comes here, paid or not.
			if (((chapterItem.goodsId != null)&&(chapterItem.goodsId.length() > 0))||(!firstVolume))
			{
				// The first paid chapter closes volume 0 with the free chapters before it, at
				// price 0 and with no goods; the paid chapter then opens volume 1.
				if (firstVolume)
				{
					BookVolumeItem volumeItem = new BookVolumeItem();
					volumeItem.bookId = bookId;
					volumeItem.volumeId = volumeId + "";
					volumeItem.chapterRange = chapterStart + "-" + chapterEnd;
					volumeItem.volumeIndex = 0;
					volumeItem.bookTitle = "";
					volumeItem.volumeTitle = "";
					chapterStart = chapterItem.chapterId;
					bookVolumeList.add(volumeItem);
					
					firstVolume = false;
					twoChapterList.add(twoChapter);
					twoChapter = new ArrayList();
					volumeId++;
				}
				
				else
				{
					// count is not raised for the chapter that opens a volume, so closing at 50
					// leaves 50 chapters in the volume just closed. With free chapters at
					// positions 0 to 2, volume 1 holds positions 3 to 52 and position 53 opens
					// volume 2.
					count++;
					if (count >= 50)
					{
						BookVolumeItem volumeItem = new BookVolumeItem();
						volumeItem.bookId = bookId;
						volumeItem.volumeId = volumeId + "";
						volumeItem.chapterRange = chapterStart + "-" + chapterEnd;
						volumeItem.volumeIndex = totalSize;
						volumeItem.bookTitle = goodsIdSb.toString();
						volumeItem.volumeTitle = goodsJsonArray.toString();
						goodsIdSb = new StringBuffer();
						goodsJsonArray = new JSONArray();
						chapterStart = chapterItem.chapterId;
						bookVolumeList.add(volumeItem);
						
						count = 0;
						twoChapterList.add(twoChapter);
						twoChapter = new ArrayList();
						volumeId++;
						totalSize = 0;
					}
				}
				
				// 最后一个章节 
				if (i >= (size - 1))
				{
					// The last chapter joins twoChapter below, so its volume is never empty.
					BookVolumeItem volumeItem = new BookVolumeItem();
					volumeItem.bookId = bookId;
					volumeItem.volumeId = volumeId + "";
					volumeItem.chapterRange = chapterStart + "-" + chapterItem.chapterId;
					volumeItem.volumeIndex = totalSize;
					volumeItem.bookTitle = goodsIdSb.toString();
					volumeItem.volumeTitle = goodsJsonArray.toString();
					goodsIdSb = new StringBuffer();
					goodsJsonArray = new JSONArray();
					chapterStart = chapterItem.chapterId;
					bookVolumeList.add(volumeItem);
					
					twoChapterList.add(twoChapter);
					totalSize = 0;
				}
				
				// 要判断是否购买过 
				if ((chapterItem.goodsId != null)&&(chapterItem.goodsId.length() > 0))
				{
					// Unbought chapters add their price, truncated to int, to totalSize and their
					// id to the volume's goods; bought ones are only marked checked. Prices "1.9"
					// and "2.5" add 1 + 2 = 3.
					if (!goodsList.contains(chapterItem.goodsId))
					{
						totalSize += (int) StringUtil.parseFloatOrDefault(chapterItem.priceInfo, 0);
						goodsIdSb.append(chapterItem.goodsId).append(",");
						
						try
						{
							JSONObject goodJSON = new JSONObject();
							goodJSON.put(GoodsItem.NAME_KEY, chapterItem.chapterName);
							goodJSON.put(GoodsItem.ID_KEY, chapterItem.goodsId);
							goodJSON.put(GoodsItem.PRICE_KEY, chapterItem.priceInfo);
							goodsJsonArray.put(goodJSON);
						}
						catch(JSONException jsonEx)
						{
							log.error("JSONException, jsonEx: " + jsonEx.toString());
						}
					}
					else
					{
						chapterItem.checked = true;
					}
				}
				
				twoChapter.add(chapterItem);
			}
			
			// 第一个收费章节之前的免费章节
			else
			{
				// Free chapters before any paid one; if the book ends here, they all become volume
				// 0 and the book is treated as ONE_LEVEL_FREE.
				twoChapter.add(chapterItem);
				if (i >= (size - 1))
				{
					BookVolumeItem volumeItem = new BookVolumeItem();
					volumeItem.bookId = bookId;
					volumeItem.volumeId = volumeId + "";
					volumeItem.chapterRange = chapterStart + "-" + chapterItem.chapterId;
					volumeItem.volumeIndex = 0;
					volumeItem.bookTitle = "";
					volumeItem.volumeTitle = "";					
					chapterStart = chapterItem.chapterId;
					bookVolumeList.add(volumeItem);
					twoChapterList.add(twoChapter);
					bookChargeType = ONE_LEVEL_FREE;
				}
			}
			
			chapterEnd = chapterItem.chapterId;
		}
	}
	
	// 书籍无分卷信息, 全部章节划分成一个分卷。
	private void freeBookSplitOneLevel(ArrayList chapterList)
	{
		int size = chapterList.size();
		if (size <= 0)
		{
			return;
		}
		String volumeRange = ((BookChapterItem)chapterList.get(0)).chapterId + "-" + ((BookChapterItem)chapterList.get(size - 1)).chapterId;
		BookVolumeItem volumeItem = new BookVolumeItem();
		volumeItem.bookId = bookId;
		volumeItem.volumeId = "0";
		volumeItem.bookTitle = "";
		volumeItem.volumeIndex = 0;
		volumeItem.volumeTitle = "";
		volumeItem.chapterRange = volumeRange;
		bookVolumeList.add(volumeItem);
		// The caller's chapter list itself becomes the single group; it is not copied.
		twoChapterList.add(chapterList);		
	}
	
	/**
	 * Turns chargeState and the two goods ids into one of the BOOK_ or CHAPTER_ constants. Mode 1
	 * checks only the whole-book goods; mode 2 lets the whole-book goods cover every chapter and
	 * otherwise checks the chapter's own goods; mode 3 checks only the chapter. A chapter with no
	 * goods id counts as free in modes 2 and 3.
	 */
	private int goodsBoughtState(String bookGoodsId, String chapterGoodsId)
	{
		int boughtState = 0;
		switch(chargeState)
		{
		case 0:	// 免费, 无分卷。  
			boughtState = BOOK_IS_FREE;			
			break;
			
		case 1: // 一级收费。需要购买整本。无分卷。
			boughtState = JudgeThisGoodsHaveBought(bookGoodsId) ? BOOK_IS_BOUGHT : BOOK_IS_NOT_BOUGHT;
			break;
			
		case 2: // 两级收费。购买整个一本
			if (!JudgeThisGoodsHaveBought(bookGoodsId))
			{
				if ((chapterGoodsId != null)&&(chapterGoodsId.length() > 0))
				{
					boughtState = JudgeThisGoodsHaveBought(chapterGoodsId) ? CHAPTER_IS_BOUGHT : BOOK_CHAPTER_IS_NOT_BOUGHT;
				}
				else
				{
					boughtState = CHAPTER_IS_FREE;
				}
			}
			else 
			{
				boughtState = BOOK_IS_BOUGHT;
			}
			break;
			
		case 3: // 两级收费。购买单独章节
			if ((chapterGoodsId != null)&&(chapterGoodsId.length() > 0))
			{
				boughtState = JudgeThisGoodsHaveBought(chapterGoodsId) ? CHAPTER_IS_BOUGHT : CHAPTER_IS_NOT_BOUGHT;
			}
			else
			{
				boughtState = CHAPTER_IS_FREE;
			}
			break;
		}
		return boughtState;
	}
	
	/**
	 * Takes a string of two comma-separated values and hands them to BookItemHelper.isEnabledFlag.
	 * "a,b" and "a,b," both split into two parts, since split drops trailing empty strings; "a" or
	 * "a,b,c" give false without the call.
	 */
	private boolean ituneIsBought(String productGoodsIds)
	{
		boolean iTunesIsBought = false;
		if ((productGoodsIds == null)||(productGoodsIds.length() <= 0))
		{
			log.error("ituns String is null");
			return iTunesIsBought;
		}
		
		String[] iTunesList = productGoodsIds.split(",");
		if ((iTunesList != null)&&(iTunesList.length == 2))
		{
			iTunesIsBought = BookItemHelper.isEnabledFlag(iTunesList[0], iTunesList[1]);
		}
		return iTunesIsBought;
	}
	
	/**
	 * True if any comma-separated book set id is marked paid in LocalBookStore; "s1,s2," checks
	 * s1, then s2, and stops at the first paid one. Uses context, so it must run after onCreate
	 * sets it.
	 */
	private boolean moreBookSetHasBoughtEachOne(String book_more_ids)
	{
		if ((book_more_ids == null)||(book_more_ids.length() <= 0))
		{
			return false;
		}
		
		// 需要判断下末尾最后一位是不是“,”，是则去掉。
		String _compute_more_ids = book_more_ids;
		if (book_more_ids.endsWith(","))
		{
			_compute_more_ids = book_more_ids.substring(0, book_more_ids.length() - 1);
		}
		
		String ids[] = _compute_more_ids.split(",");
		if ((ids == null)||(ids.length <= 0))
		{
			return false;
		}
		
		for (int i = 0; i < ids.length; i++)
		{
			if (LocalBookStore.getInstance(context).isBookSetPaid(ids[i]))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Called with a clicked chapter; either returns it to the caller through readSelectOneChapter
	 * or opens a purchase screen. The book is read again from LocalBookStore, and if it is gone
	 * nothing happens. The book set, iTune and readable flags each open the chapter before any
	 * purchase check.
	 */
	public final void processClickOneChapter(final BookChapterItem chapterItem, int chapterPosition)
	{
		BookItem item = LocalBookStore.getInstance(context).getBook(bookId);	// 从数据库中重新查询
		{	
			if (item != null)
			{
				if (bookSetGoodsIsExpire)
				{
					readSelectOneChapter(chapterItem.chapterId);
				}
				else if(iTuneProductBought)
				{
					readSelectOneChapter(chapterItem.chapterId);
				}
				else if (bookIsReadable)	// 可以直接阅读的书，那么直接会进行阅读 
				{
					readSelectOneChapter(chapterItem.chapterId);
				}
				else
				{
					int boughtState = goodsBoughtState(item.goods_id, chapterItem.goodsId);
					log.error("boughtState: " + boughtState);
					switch (boughtState)
					{
					case BOOK_IS_FREE:
					case BOOK_IS_BOUGHT:
					case CHAPTER_IS_BOUGHT:
					case CHAPTER_IS_FREE:
						readSelectOneChapter(chapterItem.chapterId);
						break;
						
					case BOOK_IS_NOT_BOUGHT:
						// With chapter_num 95, 95 * 0.1 = 9.5 truncates to 9, so positions up to 9
						// open; with chapter_num 5 only position 0 or lower does.
						if (chapterPosition <= (int)(item.chapter_num * 0.1))	// 如果是整本购买，那么允许前10%的内容进行阅读
						{
							readSelectOneChapter(chapterItem.chapterId);
						}
						else
						{
							// REQUEST_CODE_BOUGHT_BOOK routes the result to the whole-book branch
							// of onActivityResult.
							OnlineBookUtil.startPurchaseActivity(String.valueOf(chapterItem.chapterId), this, item, REQUEST_CODE_BOUGHT_BOOK);
						}
						break;
						
					case CHAPTER_IS_NOT_BOUGHT:
					case BOOK_CHAPTER_IS_NOT_BOUGHT://两级分卷,整本一块购买的,如果不是就购买分卷的 
						// Uses boughtVolumeIndex as it stands; this method does not set it, so it
						// must already name the clicked chapter's volume. volumeIndex is that
						// volume's unbought price, so 0 means nothing is left to buy.
						BookVolumeItem bookVolumeItem = (BookVolumeItem)bookVolumeList.get(boughtVolumeIndex);
						if (bookVolumeItem.volumeIndex <= 0)	// 免费分卷，直接阅读。
						{
							readSelectOneChapter(chapterItem.chapterId);
							return;
						}
						BookItem mainBookItem = LocalBookStore.getInstance(context).getBook(item.book_id);	// 从数据库中查询
						// An isdownload_free of 1 on the stored book also opens the chapter without
						// buying.
						if ((mainBookItem != null)&&(mainBookItem.isdownload_free == 1)) {
							readSelectOneChapter(chapterItem.chapterId);
							return;
						}
						// The result returns to onActivityResult under
						// REQUEST_CODE_BOUGHT_CHAPTER, which also relies on boughtVolumeIndex and
						// boughtChapterIndex.
						OnlineBookUtil.startChapterPurchaseActivity(String.valueOf(chapterItem.chapterId), this, item, chapterItem, REQUEST_CODE_BOUGHT_CHAPTER);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Ends the directory by returning chapterId under the "chaper_id" key, the same key onCreate
	 * reads its start position from.
	 */
	private void readSelectOneChapter(int chapterId)
	{
		Intent data = new Intent();
		data.putExtra("chaper_id", chapterId);
		setResult(RESULT_OK, data);
		this.finish();
	}
	
	/**
	 * Shows the built lists or, if there are none, the chapter_null message. A new adapter is made
	 * on each call, with pos telling it where the current chapter is; that group is expanded and
	 * the chapter selected. If the index is not found, pos stays {0,0} and the view opens on the
	 * first chapter of the first volume.
	 */
	public final void refleshListViewData()
	{
		if ((twoChapterList != null)&&(twoChapterList.size() >0))
		{
			empty.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);
			int[] pos = {0,0};
			FoundCurrentChapterPositon(pos);
			
			baseExpandAdapter = new ChapterExpandableAdapter(context,
					bookIsReadable, bookChargeType, bookVolumeList,
					twoChapterList, boughtCallback, pos);
			listView.setAdapter(baseExpandAdapter);
			listView.expandGroup(pos[0]);
			listView.setSelectedChild(pos[0], pos[1], true);
		}
		else
		{
			empty.setText(R.string.chapter_null);	// 章节列表数据错误
			empty.setVisibility(View.VISIBLE);	
			listView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Rebuilds bookVolumeList and twoChapterList from scratch, replacing any earlier ones. Stored
	 * volumes come first; without them a free or readable book gets one free volume and any other
	 * book is cut into 50-chapter volumes.
	 */
	public final void splitChapterInfo()
	{
		// 将用户已经购买了的章节分类保存到缓存里面
		goodsList = PurchaseRecord.getGoodsIdsByBookId(context.getContentResolver(), bookId);
		// An empty set keeps later contains and add calls on goodsList working when no purchase
		// record exists.
		if (goodsList == null)
		{
			goodsList = new HashSet();
		}
		
		// 从数据库中查询
		ArrayList volumes = BookVolumeItem.queryVolumeItems(context.getContentResolver(), bookId);
		ArrayList chapters = BookChapterItem.queryChapters(context.getContentResolver(),
				bookId, "");
		
		twoChapterList = new ArrayList();  
		bookVolumeList = new ArrayList();
		
		if ((volumes != null)&&(volumes.size() > 0)) // 两级分卷
		{
			twoLevelSplitChapter(volumes, chapters);
		}
		
		else if (bookItem.free_item == 0)	// 免费。书籍无分卷。应该划分成一个独立的分卷
		{
			freeBookSplitOneLevel(chapters);
			bookChargeType = ONE_LEVEL_FREE;
		}
		else
		{
			if (bookIsReadable)	// 可以直接阅读。书籍无分卷。应该划分成一个独立的分卷
			{				
				freeBookSplitOneLevel(chapters);
				bookChargeType = ONE_LEVEL_FREE;
			}
			else	// 收费,书籍无分卷,按照50个章节分一个分卷
			{
				chargeBookSplitOneLevel(chapters);
			}
		}	
		 
		log.trace("volumeSize: " + bookVolumeList.size() + ", twoChapterSize: " + twoChapterList.size() + ", totalSize: " + chapters.size());
		// Touches no views; the list is shown once mHander handles GET_CHAPTER_INFO.
		mHander.sendEmptyMessage(GET_CHAPTER_INFO);
	}
	
	/**
	 * Groups chapters under the stored volumes in order: consecutive chapters whose volumeId
	 * equals the current volume's id (parsed with a default of 0) stay together, and the first
	 * chapter that differs closes the group and moves on exactly one volume. Volumes 1, 2, 3 with
	 * chapter volume ids 1, 1, 2, 2, 3 give groups of 2, 2 and 1. Price, goods ids and goods JSON
	 * are gathered per volume as in chargeBookSplitOneLevel. Needs volumes to be non-empty.
	 */
	private void twoLevelSplitChapter(ArrayList volumes, ArrayList chapters)
	{				
		BookVolumeItem volumeItem = null;
		ArrayList twoChapter = new ArrayList();
		int size = chapters.size();
		StringBuffer goodsIdSb = new StringBuffer();	// 商品ID
		JSONArray goodsJsonArray = new JSONArray();
		int j = 0;
		int totalSize = 0;
		if (bookItem.free_item == 0)
		{
			bookChargeType = TWO_LEVEL_FREE;
		}
		else
		{
			if (bookIsReadable)
			{
				bookChargeType = TWO_LEVEL_FREE;
			}
			else
			{
				bookChargeType = TWO_LEVEL_CHARGE;
			}
		}
		
		int volumeSize = volumes.size();
		volumeItem = (BookVolumeItem)volumes.get(0);
		
		for (int i = 0; i < size; i++)
		{
			BookChapterItem chapterItem = (BookChapterItem)chapters.get(i);
			if (StringUtil.parseIntOrDefault(volumeItem.volumeId, 0) == chapterItem.volumeId)
			{
				twoChapter.add(chapterItem);
			}
			else
			{
				twoChapterList.add(twoChapter);
				volumeItem.volumeIndex = totalSize;
				volumeItem.bookTitle = goodsIdSb.toString();
				volumeItem.volumeTitle = goodsJsonArray.toString();
				twoChapter = new ArrayList();
				goodsIdSb = new StringBuffer();
				goodsJsonArray = new JSONArray();
				bookVolumeList.add(volumeItem);
				
				// When no volume is left, the remaining chapters are placed in no group.
				if (j >= volumeSize - 1)
				{
					break;
				}
				j++;
				volumeItem = (BookVolumeItem)volumes.get(j);
				totalSize = 0;
				
				twoChapter.add(chapterItem);
			}
			
			// 要判断是否购买过 
			if ((chapterItem.goodsId != null)&&(chapterItem.goodsId.length() > 0))
			{
				if (!goodsList.contains(chapterItem.goodsId))
				{
					totalSize += (int) StringUtil.parseFloatOrDefault(chapterItem.priceInfo, 0);
					goodsIdSb.append(chapterItem.goodsId).append(",");
					
					try
					{
						JSONObject goodJSON = new JSONObject();
						goodJSON.put(GoodsItem.NAME_KEY, chapterItem.chapterName);
						goodJSON.put(GoodsItem.ID_KEY, chapterItem.goodsId);
						goodJSON.put(GoodsItem.PRICE_KEY, chapterItem.priceInfo);
						goodsJsonArray.put(goodJSON);
					}
					catch(JSONException jsonEx)
					{
						log.error("JSONException, jsonEx: " + jsonEx.toString());
					}
				}
				else
				{
					chapterItem.checked = true;
				}
			}
			
			// The last chapter closes the final volume after its own goods were counted above; its
			// group is added after the loop.
			if (i == (size -1))
			{
				volumeItem.volumeIndex = totalSize;
				volumeItem.bookTitle = goodsIdSb.toString();
				volumeItem.volumeTitle = goodsJsonArray.toString();
				bookVolumeList.add(volumeItem);
			} 
		}
		
		twoChapterList.add(twoChapter);
	}
	
	/**
	 * Null or empty ids count as not bought; otherwise the answer is membership in goodsList, so
	 * it reflects chapter purchases made since the set was loaded.
	 */
	public boolean JudgeThisGoodsHaveBought(String bookGoodsId)
	{
		if ((bookGoodsId != null)&&(bookGoodsId.length() > 0))
		{
			return goodsList.contains(bookGoodsId);
		}
		return false;
	}
		
	/**
	 * Handles the three purchase flows only on RESULT_OK; any other result leaves the directory as
	 * it was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		log.trace("requestCode: " + requestCode + ", resultCode: " + resultCode);
		
		if ((requestCode == REQUEST_CODE_BOUGHT_BOOK)&&(resultCode == RESULT_OK))	// 收费1级，整本购买回来之后，直接进入阅读界面		
		{
			// Marking the book readable makes later clicks skip the purchase checks in
			// processClickOneChapter.
			bookIsReadable = true;
			baseExpandAdapter.hideCharge(true);		// 购买完整本书之后，直接刷新当前数据,方便后面阅读的章节显示
			
			if (data != null)
			{
				// With data, the chapter named by its "online_chapter_id" extra, parsed with a
				// default of 0, is returned and the directory closes.
				int chapterSequenceId = OnlineBookUtil.parseIntOrDefault(data.getStringExtra("online_chapter_id"), 0);
				readSelectOneChapter(chapterSequenceId);
			}
		}
		else if ((requestCode == REQUEST_CODE_BOUGHT_CHAPTER)&&(resultCode == RESULT_OK))
		{
			// Both indexes are bounds-checked against the lists before the chapter is touched.
			if ((boughtVolumeIndex >= 0)&&(boughtVolumeIndex < bookVolumeList.size()))
			{
				if ((boughtVolumeIndex < twoChapterList.size())&&(boughtChapterIndex >= 0)&&
						(boughtChapterIndex < ((ArrayList)twoChapterList.get(boughtVolumeIndex)).size()))
				{
					BookChapterItem cItem = (BookChapterItem)((ArrayList)twoChapterList.get(boughtVolumeIndex)).get(boughtChapterIndex);
					cItem.checked = true;
					
					BookVolumeItem vItem = (BookVolumeItem)bookVolumeList.get(boughtVolumeIndex);	
					// Subtracts the price with the same truncation used when it was summed, so
					// the volume's price (volumeIndex) stays in step. The replace only matches because
					// each id in its goods id list (bookTitle) ends with a comma.
					vItem.volumeIndex -= (int) StringUtil.parseFloatOrDefault(cItem.priceInfo, 0);
					vItem.bookTitle = vItem.bookTitle.replace( cItem.goodsId + ",", "");
					
					baseExpandAdapter.setGroupsAndChildren(bookVolumeList, twoChapterList);
					
					// Adding the id lets JudgeThisGoodsHaveBought treat the chapter as bought on
					// later clicks.
					goodsList.add(cItem.goodsId);
					
					if (data != null)
					{
						int chapterSequenceId = OnlineBookUtil.parseIntOrDefault(data.getStringExtra("online_chapter_id"), 0);
						readSelectOneChapter(chapterSequenceId);
					}
				}
			}
		}
		else if ((requestCode == REQUEST_CODE_BOUGHT_VOLUME)&&(resultCode == RESULT_OK))
		{
			if ((boughtVolumeIndex >= 0)&&(boughtVolumeIndex < bookVolumeList.size()))
			{
				BookVolumeItem vItem = (BookVolumeItem)bookVolumeList.get(boughtVolumeIndex);	
				// With a price (volumeIndex) of 0, processClickOneChapter opens this volume's chapters
				// without a purchase.
				vItem.volumeIndex = 0;
				vItem.bookTitle = "";
				vItem.volumeTitle = "";
				baseExpandAdapter.setGroups(bookVolumeList);
			}
		}
	}
	
	/**
	 * A missing book id or stored book finishes the activity before any layout is set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		
		online = new BookItemHelper(this);
		if (intent != null)
		{
			bookId = intent.getStringExtra("book_id");
			currentChapterIndex = intent.getIntExtra("chaper_id", 0);
			log.error("currentChapterIndex = " + currentChapterIndex);
			if ((bookId == null)||(bookId.length() <= 0))
			{
				log.error("bookId is null");
				finish();
				return;
			}
			
			bookItem = LocalBookStore.getInstance(this).getBook(bookId);
			if (bookItem == null)
			{
				log.error("bookItem is null");
				finish();
				return;
			}
			
			bookIsReadable = LocalBookStore.getInstance(this).canReadBook(bookId);			
			log.debug("bookId: " + bookId + ", chapterTotalCnt: " + bookItem.chapter_num);
			// The first argument is 1 when free_item is 0, else 0; the result picks the branch
			// taken in goodsBoughtState.
			chargeState = BookItemHelper.getStatus((bookItem.free_item == 0) ? 1 : 0, bookItem.goods_id, bookItem.charge_type);
		}
		else
		{
			finish();
			return;
		}
				
		setContentView(R.layout.chapter_list_ui);
		// context has to be set before moreBookSetHasBoughtEachOne below, which reaches
		// LocalBookStore through it.
		context = this;
		
		bookSetGoodsIsExpire = moreBookSetHasBoughtEachOne(bookItem.book_set_id);
		// The book's updated_time string is what ituneIsBought splits into its two values.
		iTuneProductBought = ituneIsBought(bookItem.updated_time);
		
		ImageView rightBtn = (ImageView)findViewById(R.id.right_btn);
		TextView middleBtn = (TextView)findViewById(R.id.middle_btn);
		TextView leftBtn = (TextView)findViewById(R.id.left_btn);
		
		rightBtn.setVisibility(View.GONE);
		middleBtn.setVisibility(View.GONE);
		
		leftBtn.setText(R.string.close_directory_text);	// 关闭
		leftBtn.setOnClickListener(new DirectoryCloseListener(this));
		
		TextView titleTv = (TextView)  findViewById(R.id.title);
		titleTv.setText(bookItem.book_name);
		
		empty = (TextView) findViewById(R.id.empty);
		// The empty view shows a loading message until refleshListViewData replaces it with the
		// list or the chapter_null message.
		empty.setText(R.string.message_loading);
		
		listView = (ExpandableListView) findViewById(R.id.directory_exlist);
		listView.setGroupIndicator(null);
		listView.setOnChildClickListener(childListener);
		listView.setOnGroupExpandListener(expandListener);
		
		// Every view refleshListViewData needs is bound before the worker thread starts.
		new Thread(new ChapterSplitTask(this)).start();
	}

	/**
	 * Overload from BasicActivity; it only passes its arguments up.
	 */
	@Override
	protected void onCreate(Bundle server, boolean serviceConnected)
	{
		super.onCreate(server, serviceConnected);
	}
	
	/**
	 * Empties and drops the lists and goodsList before the base class tears down.
	 */
	@Override
	protected void onDestroy()
	{
		if (twoChapterList != null)
		{
			twoChapterList.clear();
			twoChapterList = null;
		}
		if (bookVolumeList != null)
		{
			bookVolumeList.clear();
			bookVolumeList = null;
		}
		if (goodsList != null)
		{
			goodsList.clear();
			goodsList = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		log.fine("onResume");
	}
	
	/**
	 * Both service callbacks from BasicActivity are left empty here.
	 */
	@Override
	public void onServiceCallback(Bundle bundle)
	{
	}

	@Override
	public void onServiceConnected()
	{
	}
}
