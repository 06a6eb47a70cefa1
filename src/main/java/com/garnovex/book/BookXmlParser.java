/*
 * Parses XML replies about books, chapters, goods and start pictures with XmlPullParser, and
 * either returns what it reads or writes it to local storage. Each method walks the events once. A
 * start tag picks the field that its nextText fills, and the end tag of an enclosing element
 * commits the object built so far. Results go back through caller-supplied StringBuffers or an
 * ArrayList, or are written through LocalBookStore, BookChapterItem, BookVolumeItem,
 * PurchaseRecord and SharedPreferences. Parse exceptions are logged rather than thrown.
 */
package com.garnovex.book;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Holds only static methods, and the logger is its only field, so calls share no parse state.
 */
public final class BookXmlParser {

	private static Logger logger = LoggerFactory.getLogger();

	public static int parseVersionInfo(InputStream in, String version,
			StringBuffer info) {
		String version_info = "", package_url = "", version_desc = "";

		try {
			KXmlParser parser = new KXmlParser();
			parser.setInput(in, "UTF-8");

			// The first nextTag lands on the root start tag. Each loop pass then reads one child,
			// and the loop ends when nextTag reaches the root's end tag.
			parser.nextTag();
			while (XmlPullParser.START_TAG == parser.nextTag()) {
				String key = parser.getName();
				// nextText leaves the parser on the child's end tag, so the next nextTag moves to
				// the following sibling. A child that contains its own elements makes nextText
				// throw, which gives result 1.
				String value = parser.nextText();
				logger.trace(key + " = " + value + ", current: "
						+ parser.getEventType() + ", name: "
						+ parser.getName());

				if (key == null || key.length() <= 0)
					continue;

				if ("version".equals(key)) {
					version_info = value;
				} else if ("url".equals(key)) {
					package_url = value;
				} else if ("size".equals(key) || "time".equals(key)
						|| "crc32".equals(key)) {
					// ignore
				} else if ("desc".equals(key)) {
					version_desc = value;
				} else {
					logger.error("[CheckVersionTask.parseXml] Unsupported value: "
							+ key);
				}
			}
		} catch (Exception ex) {
			logger.error("exception, ex: " + ex.toString());
			return 1;
		}

		// The values are joined with '@', so a value that contains '@' cannot be told apart from a
		// separator when the string is split.
		info.append(version_info).append("@").append(package_url).append("@")
				.append(version_desc);
		return 0;
	}

	/**
	 * Builds a BookItem for each <book> (status 5) and each <bookset> (status 7). For each bookset
	 * it appends "id,goodsId;" to updateBookIds. A null stream gives an empty list, and an
	 * exception returns the items committed before it.
	 */
	public static ArrayList parseBookList(java.io.InputStream inputStream,
			StringBuffer updateBookIds) {
		ArrayList bookList = new ArrayList();

		if (inputStream == null) {
			logger.error("invalid param, InputStream: " + inputStream);
			return bookList;
		}

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(inputStream, "UTF-8");

			BookItem oneBook = null;
			BookItem oneBookSet = null;
			int eventType = xpp.getEventType();
			String eName = "";
			// Set by <goods> and consumed by the next <id>, which then fills goods_id instead of
			// book_id. For example, <book><id>12</id><goods><id>g7</id></goods></book> gives
			// book_id 12 and goods_id g7.
			boolean startGoods = false;
			// The two store values are kept outside the item and joined into updated_time when
			// </book> is reached.
			String itunespid = "";
			String itunesbought = "";

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					eName = xpp.getName();
					if ("book".equalsIgnoreCase(eName)) {
						oneBook = new BookItem();
					} else if ("bookset".equalsIgnoreCase(eName)) {
						oneBookSet = new BookItem();
					} else if (null != oneBook) {
						if ("id".equalsIgnoreCase(eName)) {
							if (startGoods) {
								oneBook.goods_id = xpp.nextText();
								startGoods = false;
							} else {
								oneBook.book_id = xpp.nextText();
							}
						} else if ("name".equalsIgnoreCase(eName)) {
							oneBook.book_name = xpp.nextText();
						} else if ("author".equalsIgnoreCase(eName)) {
							oneBook.book_author = xpp.nextText();
						} else if ("iconid".equalsIgnoreCase(eName)) {
							oneBook.logo_default = OnlineBookUtil
									.parseIntOrDefault(xpp.nextText(), 0);
						} else if ("lastchaptername"
								.equalsIgnoreCase(eName)) {
							oneBook.updated_info = xpp.nextText();
						} else if ("lastchapterid"
								.equalsIgnoreCase(eName)) {
							oneBook.last_chapter_id = OnlineBookUtil
									.parseIntOrDefault(xpp.nextText(), 0);
						} else if ("free".equalsIgnoreCase(eName)) {
							// The flag is inverted: a value that parses to 0 stores free_item 1,
							// and any other value stores 0.
							oneBook.free_item = OnlineBookUtil
									.parseIntOrDefault(xpp.nextText(), 0) == 0 ? 1
									: 0;
						} else if ("booksetid"
								.equalsIgnoreCase(eName)) {
							oneBook.book_set_id = xpp.nextText();
						} else if ("totalitem"
								.equalsIgnoreCase(eName)) {
							oneBook.chapter_num = OnlineBookUtil
									.parseIntOrDefault(xpp.nextText(), 0);
						} else if ("chargetype"
								.equalsIgnoreCase(eName)) {
							oneBook.charge_type = OnlineBookUtil
									.parseIntOrDefault(xpp.nextText(), 0);
						} else if ("offset".equalsIgnoreCase(eName)) {
							oneBook.book_off_set = OnlineBookUtil
									.parseIntOrDefault(xpp.nextText(), 0);
						} else if ("finish".equalsIgnoreCase(eName)) {
							// Unlike the other numeric fields, finish passes 1 as the parse
							// fallback rather than 0.
							oneBook.is_finished = OnlineBookUtil
									.parseIntOrDefault(xpp.nextText(), 1);
						} else if ("chapter".equalsIgnoreCase(eName)) {
							oneBook.readed_chapter = OnlineBookUtil
									.parseIntOrDefault(xpp.nextText(), 0);
						} else if ("goods".equalsIgnoreCase(eName)) {
							startGoods = true;
						} else if ("price".equalsIgnoreCase(eName)) {
							oneBook.price_info = xpp.nextText();
						} else if ("itunesproductid"
								.equalsIgnoreCase(eName)) {
							itunespid = xpp.nextText();
						} else if ("itunesbought"
								.equalsIgnoreCase(eName)) {
							itunesbought = xpp.nextText();
						}
					} else if (null != oneBookSet) {
						if ("id".equalsIgnoreCase(eName)) {
							if (startGoods) {
								oneBookSet.goods_id = xpp.nextText();
								startGoods = false;
							} else {
								oneBookSet.book_id = xpp.nextText();
							}
						} else if ("name".equalsIgnoreCase(eName)) {
							oneBookSet.book_name = xpp.nextText();
						} else if ("iconid".equalsIgnoreCase(eName)) {
							oneBookSet.logo_default = OnlineBookUtil
									.parseIntOrDefault(xpp.nextText(), 0);
						} else if ("lastchaptername"
								.equalsIgnoreCase(eName)) {
							oneBookSet.updated_info = xpp.nextText();
						} else if ("goods".equalsIgnoreCase(eName)) {
							startGoods = true;
						} else if ("price".equalsIgnoreCase(eName)) {
							oneBookSet.price_info = xpp.nextText();
						}
					}
					break;
				case XmlPullParser.END_TAG:
					eName = xpp.getName();
					if ("book".equalsIgnoreCase(eName)) {
						if (null != oneBook) {
							// Stored as "productId,bought", so a book with neither tag gets ",".
							oneBook.updated_time = itunespid + ","
									+ itunesbought;
							oneBook.book_status = 5;
							bookList.add(oneBook);
						} else {
							logger.error("book item is null");
						}
						// These are reset even when no book was open, so store values and a
						// pending goods flag never carry over into the next book.
						itunesbought = "";
						itunespid = "";
						startGoods = false;
						oneBook = null;
					}

					if ("bookset".equalsIgnoreCase(eName)
							&& null != oneBookSet) {
						if (null != oneBookSet) {
							oneBookSet.book_status = 7;
							bookList.add(oneBookSet);
							// Each bookset adds one "id,goodsId;" entry, for example "s1,g3;".
							updateBookIds.append(oneBookSet.book_id + ","
									+ oneBookSet.goods_id + ";");
						}
						startGoods = false;
						oneBookSet = null;
					}
					break;
				case XmlPullParser.TEXT:
					break;
				}
				eventType = xpp.next();
			}
		} catch (Exception ex) {
			logger.error("Exception, ex: " + ex.toString());
		}
		return bookList;
	}

	/**
	 * Replaces the stored chapters and volumes of abookId with those parsed by
	 * BookItem2.parseBooks. It returns false for null arguments, an empty parse, no chapters, or
	 * an exception while storing.
	 */
	public static boolean saveChapterList(Context context,
			InputStream inputStream, String abookId) {
		boolean ret = true;
		if (context == null || inputStream == null || abookId == null) {
			logger.error("invalid param, Context: " + context
					+ ", InputStream: " + inputStream + ", abookId: " + abookId);
			return false;
		}

		List allChapterItemList = BookItem2.parseBooks(inputStream,
				new StringBuffer(), new StringBuffer());
		if (null != allChapterItemList && allChapterItemList.size() > 0) {
			ArrayList chapterInfoList = new ArrayList();
			ArrayList bookPayItemList = new ArrayList();
			boolean hasSubChapter = false;
			// The layout is decided from the first item only. In two-level mode each item is a
			// volume, and an item without subChapters is skipped entirely.
			if (null != ((BookItem2) allChapterItemList.get(0)).subChapters
					&& ((BookItem2) allChapterItemList.get(0)).subChapters
							.size() > 0) {
				hasSubChapter = true;
				logger.trace("is second level");
			}

			int volumeId = 0;
			Iterator it = allChapterItemList.iterator();
			while (it.hasNext()) {
				BookItem2 bookItemInfo = (BookItem2) it.next();
				if (!hasSubChapter)
					chapterInfoList.add(BookChapterItem.fromBookInfo(abookId,
							bookItemInfo));
				else if (hasSubChapter && bookItemInfo.subChapters != null) {
					// A volume with no id takes its position among the volumes handled so far, so
					// a third volume lacking an id gets "2".
					if (bookItemInfo.itemId == null
							|| bookItemInfo.itemId.length() <= 0) {
						bookItemInfo.itemId = "" + volumeId;
					}
					// The volume id becomes the parent id of each of its chapters, with 1 used
					// when it does not parse.
					int chapID = StringUtil.parseIntOrDefault(
							bookItemInfo.itemId, 1);
					Iterator sub_it = bookItemInfo.subChapters.iterator();
					while (sub_it.hasNext()) {
						SubChapter subChapter = (SubChapter) sub_it.next();
						chapterInfoList
								.add(BookChapterItem.fromChapterInfo(
										abookId, subChapter, chapID));
					}
					// Only two-level books produce volume pay items, so a flat book inserts an
					// empty volume list.
					bookPayItemList.add(BookChapterItem.buildPayItem(abookId,
							bookItemInfo));
					volumeId++;
				}
			}

			if (chapterInfoList.size() > 0) {
				// Existing chapters and volumes of the book are removed just before the new ones
				// are written. If anything below throws, the method returns false.
				try {
					int chapterSize = chapterInfoList.size();
					logger.trace("chapter size: " + chapterSize);
					// If getBook returns null, the dereference below throws inside this try, and
					// the method returns false before anything is deleted.
					BookItem bookInfo = LocalBookStore.getInstance(context)
							.getBook(abookId);
					// The stored chapter count becomes the number of chapters about to be written,
					// and the book is saved only when that number changes.
					if (bookInfo.chapter_num != chapterSize) {
						bookInfo.chapter_num = chapterSize;
						LocalBookStore.getInstance(context)
								.updateBook(bookInfo);
					}

					BookChapterItem.deleteChapters(context.getContentResolver(),
							abookId, null);
					BookVolumeItem.deleteVolumeItem(context.getContentResolver(),
							abookId, null);
					// Chapters are inserted before volumes, after both old sets have been removed.
					BookChapterItem.bulkInsertChapters(context
							.getContentResolver(), chapterInfoList, abookId);
					BookVolumeItem
							.insertVolumeItems(context.getContentResolver(),
									bookPayItemList, abookId);
				} catch (Exception ex) {
					logger.error("Exception, ex: " + ex.toString());
					// The lists are cleared on both the failure and the success path, including
					// the list returned by parseBooks.
					chapterInfoList.clear();
					bookPayItemList.clear();
					allChapterItemList.clear();
					return false;
				}
				chapterInfoList.clear();
				bookPayItemList.clear();
				allChapterItemList.clear();
			} else {
				ret = false;
			}
		} else {
			logger.error("allChapterItemList is null");
			ret = false;
		}

		return ret;
	}

	/**
	 * Applies incremental chapter updates for each <book> in the stream. New chapters are
	 * bulk-inserted, either as flat items or as volumes with subchapters. The stored book then
	 * gets its icon, finished flag and name, a chapter_num raised by the number added, the last
	 * new chapter's id and name, and the new chapter ids appended to updated_info. For each book
	 * with new chapters, "bookId:updated_info;" is appended to changedBooks. It returns false on
	 * null arguments or any exception.
	 */
	public static boolean parseChapterUpdate(Context context,
			InputStream inputStream, StringBuffer changedBooks) {
		boolean ret = true;

		if (inputStream == null || context == null) {
			logger.error("invalid param, InputStream: " + inputStream
					+ ", Context: " + context);
			return false;
		}

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(inputStream, "UTF-8");

			boolean hasSubChapter = false;

			int eventType = xpp.getEventType();

			String itemName = "";
			String isEnd = "";
			String iconId = "";
			String bookId = "";

			// startItem tells a <name> inside an item from the book-level <name>. startSubChapter
			// routes item, itemid, goods, id and price tags to the current SubChapter instead of
			// the volume.
			boolean startItem = false;
			boolean startSubChapter = false;

			ArrayList chapterItemList = null;
			ArrayList bookPayItemList = null;
			BookItem2 theBook = null;
			SubChapter theSubChapter = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String eName = xpp.getName();
					if ("book".equalsIgnoreCase(eName)) {
						chapterItemList = new ArrayList();
					} else if ("bookId".equalsIgnoreCase(eName)) {
						bookId = xpp.nextText();
					} else if ("iconid".equalsIgnoreCase(eName)) {
						iconId = xpp.nextText();
					} else if ("isend".equalsIgnoreCase(eName)) {
						isEnd = xpp.nextText();
					} else if ("item".equalsIgnoreCase(eName)) {
						// An <item> inside <subchapters> is a chapter of the current volume.
						// Otherwise it is a top-level entry, either a chapter or a volume.
						if (startSubChapter) {
							theSubChapter = new SubChapter();
							startItem = true;
						} else {
							theBook = new BookItem2();
							startItem = true;
						}
					} else if ("subchapters".equalsIgnoreCase(eName)) {
						// <subchapters> must appear inside an open <item>. It switches the whole
						// current book to the two-level layout.
						theBook.subChapters = new ArrayList();
						startSubChapter = true;
						hasSubChapter = true;
					} else if ("itemid".equalsIgnoreCase(eName)) {
						if (startSubChapter) {
							theSubChapter.itemId = xpp.nextText();
						} else {
							theBook.itemId = xpp.nextText();
						}
					} else if ("name".equalsIgnoreCase(eName)) {
						if (startItem) {
							if (startSubChapter) {
								theSubChapter.name = xpp.nextText();
							} else {
								theBook.name = xpp.nextText();
							}
						} else {
							itemName = xpp.nextText();
						}
					} else if ("goods".equalsIgnoreCase(eName)) {
						if (startSubChapter) {
							theSubChapter.goods = new GoodsInfo();
						} else {
							theBook.goods = new GoodsInfo();
						}
					} else if ("id".equalsIgnoreCase(eName)) {
						// An <id> goes to the subchapter's goods only when that subchapter has a
						// <goods>. Otherwise it falls back to the current item's goods, if that
						// has one.
						if (startSubChapter && theSubChapter.goods != null) {
							theSubChapter.goods.goodsId = xpp.nextText();
						} else if (theBook.goods != null) {
							theBook.goods.goodsId = xpp.nextText();
						}
					} else if ("price".equalsIgnoreCase(eName)) {
						if (startSubChapter && theSubChapter.goods != null) {
							// The cast truncates the fraction, so a price of 2.9 is stored as 2.
							theSubChapter.goods.goodsPrice = (int) StringUtil
									.parseFloatOrDefault(xpp.nextText(), 0);
						} else if (theBook.goods != null) {
							theBook.goods.goodsPrice = (int) StringUtil
									.parseFloatOrDefault(xpp.nextText(), 0);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					eName = xpp.getName();
					if ("book".equalsIgnoreCase(eName)) {
						// Because matching ignores case, a <bookid> tag also fills bookId.
						if (bookId != null) {
							BookItem book = LocalBookStore.getInstance(
									context).getBook(bookId);
							// A book that is not in the local store is skipped: nothing is
							// inserted, saved or added to changedBooks.
							if (book != null) {
								ArrayList allChapters = new ArrayList();
								bookPayItemList = new ArrayList();

								logger.trace("chapterItemList.size: "
										+ chapterItemList.size());

								StringBuffer updateChapterId = new StringBuffer();
								String current_chpater_name = "";
								// These start as 1 and empty, and they are written to the book
								// even when no chapters arrive.
								int current_chpater = 1;
								if (chapterItemList != null
										&& chapterItemList.size() > 0) {
									if (hasSubChapter) {
										int size = chapterItemList.size();
										// Looks up the stored first volume so that it can be
										// matched against the first incoming volume.
										BookVolumeItem bookVolume = BookVolumeItem
												.queryFirstVolumeItem(context
														.getContentResolver(),
														bookId);
										for (int i = 0; i < size; i++) {
											BookItem2 item = (BookItem2) chapterItemList
													.get(i);
											boolean addPayItem = true;
											// a first volume already stored under the same name keeps its stored id
											if (bookVolume != null
													&& i == 0
													&& bookVolume.volumeName
															.trim()
															.equalsIgnoreCase(
																	item.name
																			.trim())) {
												// In this branch the matched volume is not added as
												// a new pay item, and its chapters are filed under
												// the stored volume id.
												if (bookVolume.volumeId != item.itemId) {
													addPayItem = false;
													item.itemId = bookVolume.volumeId;
												}
											}
											if (null != item
													&& item.subChapters != null
													&& item.subChapters.size() > 0) {
												int sub_size = item.subChapters
														.size();
												for (int j = 0; j < sub_size; j++) {
													SubChapter subChapter = (SubChapter) item.subChapters
															.get(j);
													// Only the last subchapter of the last volume sets
													// the current chapter. For volumes [c1,c2] and [c3]
													// that is c3.
													if (i == size - 1
															&& j == sub_size - 1) {
														current_chpater = StringUtil
																.parseIntOrDefault(
																		subChapter.itemId,
																		0);
														current_chpater_name = subChapter.name;
													}
													// Each chapter is filed under its volume's id, with
													// 0 used when that id does not parse.
													allChapters
															.add(BookChapterItem
																	.fromChapterInfo(
																			bookId,
																			subChapter,
																			StringUtil
																					.parseIntOrDefault(
																							item.itemId,
																							0)));
													// Builds a comma-terminated list of the new chapter
													// ids, such as "101,102,", which is trimmed below.
													updateChapterId
															.append(subChapter.itemId)
															.append(",");
												}
											}
											if (addPayItem)
												bookPayItemList
														.add(BookChapterItem
																.buildPayItem(
																		bookId,
																		item));
										}
										// Volumes are inserted before their chapters.
										BookVolumeItem.insertVolumeItems(
												context.getContentResolver(),
												bookPayItemList, bookId);
										BookChapterItem.bulkInsertChapters(
												context.getContentResolver(),
												allChapters, bookId);
									} else {
										int size = chapterItemList.size();
										for (int i = 0; i < size; i++) {
											BookItem2 item = (BookItem2) chapterItemList
													.get(i);
											// In the flat layout the last item becomes the current
											// chapter.
											if (i == size - 1) {
												current_chpater = StringUtil
														.parseIntOrDefault(
																item.itemId, 0);
												current_chpater_name = item.name;
											}
											allChapters
													.add(BookChapterItem
															.fromBookInfo(
																	bookId,
																	item));
											updateChapterId
													.append(item.itemId)
													.append(",");
										}
										BookChapterItem.bulkInsertChapters(
												context.getContentResolver(),
												allChapters, bookId);
									}
								}

								// iconId, isEnd and itemName hold the last values read before
								// </book>, and they overwrite the stored fields.
								book.logo_default = StringUtil.parseIntOrDefault(
										iconId, 0);
								book.is_finished = StringUtil.parseIntOrDefault(
										isEnd, 0);
								book.book_name = OnlineBookUtil
										.firstNonEmpty(itemName, book.book_name);
								// The count grows by the chapters added here, so 120 stored plus 3
								// new gives 123.
								book.chapter_num = book.chapter_num
										+ allChapters.size();
								book.last_chapter_id = current_chpater;
								book.last_chpater_name = current_chpater_name;

								String update_chapter = updateChapterId
										.toString();
								// Removes the trailing comma, so "101,102," becomes "101,102".
								if (update_chapter != null
										&& update_chapter.endsWith(",")) {
									update_chapter = update_chapter.substring(
											0, update_chapter.length() - 1);
								}

								logger
										.trace("updateChapterId: "
												+ update_chapter);

								if (update_chapter != null
										&& update_chapter.length() > 0) {
									book.is_update = 1;
									String oldUpdate = book.updated_info;
									// New ids are appended to the ids already marked as updated.
									// With "98,99" stored, the result is "98,99,101,102", and
									// changedBooks gets "b1:98,99,101,102;".
									if (oldUpdate != null
											&& oldUpdate.length() > 0) {
										oldUpdate = oldUpdate + ","
												+ update_chapter;
									} else {
										oldUpdate = update_chapter;
									}
									book.updated_info = oldUpdate;

									changedBooks.append(
											book.book_id + ":"
													+ book.updated_info).append(
											";");
								}

								// The book is saved even when no chapter ids were added, so the
								// icon, name and finished flag still update.
								LocalBookStore.getInstance(context)
										.updateBook(book);
							}
						}

						// Clearing the list and the layout flag lets the next <book> decide its
						// own layout.
						if (null != chapterItemList) {
							chapterItemList.clear();
							chapterItemList = null;
							hasSubChapter = false;
						}
						hasSubChapter = false;
					} else if ("item".equalsIgnoreCase(eName)) {
						// While inside <subchapters>, </item> attaches the chapter to the current
						// volume. Otherwise it adds the top-level item to the book's list.
						if (startSubChapter) {
							if (theBook.subChapters != null)
								theBook.subChapters.add(theSubChapter);
							startItem = false;
							theSubChapter = null;
						} else {
							if (chapterItemList != null)
								chapterItemList.add(theBook);
							startItem = false;
							theBook = null;
						}
					} else if ("subchapters".equalsIgnoreCase(eName)) {
						// Leaving <subchapters> returns to the volume level, so the next </item>
						// closes the volume itself.
						startSubChapter = false;
					}
					break;
				case XmlPullParser.TEXT:
					break;
				}
				eventType = xpp.next();
			}
		} catch (Exception ex) {
			logger
					.error("Exception, ex: "
							+ ex.toString());
			ret = false;
		}

		return ret;
	}

	/**
	 * For each <goods> that has a stored PurchaseRecord, it stores server_expire as the seconds
	 * between the reply's <time> and the goods' <expire>. It returns false only when parsing or
	 * storing throws.
	 */
	public static boolean parseGoodsExpire(Context context, String result) {
		boolean ret = true;

		if (result == null) {
			logger
					.error("invalid param, result: " + result);
			return ret;
		}

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new StringReader(result));
			int eventType = xpp.getEventType();
			String current_time = "";

			GoodsInfo theGoodsInfo = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;

				case XmlPullParser.START_TAG:
					String eName = xpp.getName();
					// The time is read when its tag is seen, so only goods that close after <time>
					// use it. Goods that close earlier use the empty string.
					if ("time".equalsIgnoreCase(eName)) {
						current_time = xpp.nextText();
					} else if ("goods".equalsIgnoreCase(eName)) {
						theGoodsInfo = new GoodsInfo();
					} else if ("id".equalsIgnoreCase(eName)) {
						theGoodsInfo.goodsId = xpp.nextText();
					} else if ("expire".equalsIgnoreCase(eName)) {
						// The expiry text is kept in goodsCode until </goods> converts it.
						theGoodsInfo.goodsCode = xpp.nextText();
					}
					break;

				case XmlPullParser.END_TAG:
					eName = xpp.getName();
					if ("goods".equalsIgnoreCase(eName)) {
						if (theGoodsInfo != null) {
							PurchaseRecord payItem = PurchaseRecord.getByGoodsId(
									context.getContentResolver(),
									theGoodsInfo.goodsId);
							if (payItem != null) {
								// For example, a reply time and an expiry one day later store
								// 86400, provided secondsBetween counts forward from the first
								// argument.
								payItem.server_expire = DateUtil.secondsBetween(
										current_time, theGoodsInfo.goodsCode);
								logger
										.error("serverExpire: "
												+ payItem.server_expire);
								PurchaseRecord.saveOrUpdate(context
										.getContentResolver(), payItem);
							}
							// Resetting the item means an <id> or <expire> outside any <goods>
							// fails on null and ends the parse through the catch.
							theGoodsInfo = null;
						}
					}
					break;
				case XmlPullParser.TEXT:
					break;
				}
				eventType = xpp.next();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			logger
					.error("Exception, ex: "
							+ ex.toString());
			ret = false;
		}

		return ret;
	}

	/**
	 * For each <bookmeta>, it copies icon, free flag, goods id, price, charge type, the store
	 * product pair and book set id onto the stored book with the parsed id. Other stored fields
	 * stay as they are, and unknown ids are skipped. It returns false on null arguments or any
	 * exception.
	 */
	public static boolean updateBookMeta(InputStream inputStream,
			Context context) {
		boolean ret = true;

		if (inputStream == null || context == null) {
			logger.error("invalid param, InputStream: " + inputStream
					+ ", Context: " + context);
			return false;
		}

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(inputStream, "UTF-8");

			BookItem theBookMeta = null;

			int eventType = xpp.getEventType();
			boolean isGoods = false;
			String itunespid = "";
			String itunesbought = "";

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String eName = xpp.getName();
					// <bookmeta> must come first, because every field tag writes to theBookMeta.
					if ("bookmeta".equalsIgnoreCase(eName)) {
						theBookMeta = new BookItem();
					} else if ("iconid".equalsIgnoreCase(eName)) {
						theBookMeta.logo_default = OnlineBookUtil
								.parseIntOrDefault(xpp.nextText(), 0);
					} else if ("free".equalsIgnoreCase(eName)) {
						theBookMeta.free_item = OnlineBookUtil
								.parseIntOrDefault(xpp.nextText(), 0) == 0 ? 1
								: 0;
					} else if ("totalitem".equalsIgnoreCase(eName)) {
						// the chapter count is not taken from the book meta
					} else if ("goods".equalsIgnoreCase(eName)) {
						isGoods = true;
					} else if ("id".equalsIgnoreCase(eName)) {
						// isGoods is true only between <goods> and </goods>, so an <id> there
						// becomes goods_id and any other <id> becomes book_id.
						if (isGoods) {
							theBookMeta.goods_id = xpp.nextText();
						} else {
							theBookMeta.book_id = xpp.nextText();
						}
					} else if ("price".equalsIgnoreCase(eName)) {
						theBookMeta.price_info = xpp.nextText();
					} else if ("booksetid".equalsIgnoreCase(eName)) {
						theBookMeta.book_set_id = xpp.nextText();
					} else if ("chargetype".equalsIgnoreCase(eName)) {
						theBookMeta.charge_type = OnlineBookUtil
								.parseIntOrDefault(xpp.nextText(), 0);
					} else if ("itunesproductid".equalsIgnoreCase(eName)) {
						itunespid = xpp.nextText();
					} else if ("itunesbought"
							.equalsIgnoreCase(eName)) {
						itunesbought = xpp.nextText();
					}
					break;

				case XmlPullParser.END_TAG:
					eName = xpp.getName();
					if ("goods".equalsIgnoreCase(eName)) {
						isGoods = false;
					} else if ("bookmeta".equalsIgnoreCase(eName)) {
						if (theBookMeta != null) {
							// Joined as "productId,bought", as in parseBookList, and then reset
							// after each bookmeta so values never pass to the next one.
							theBookMeta.updated_time = itunespid + ","
									+ itunesbought;
							BookItem updatedBook = LocalBookStore.getInstance(
									context).getBook(theBookMeta.book_id);
							if (updatedBook != null) {
								updatedBook.logo_default = theBookMeta.logo_default;
								updatedBook.free_item = theBookMeta.free_item;
								updatedBook.goods_id = theBookMeta.goods_id;
								updatedBook.price_info = theBookMeta.price_info;
								updatedBook.charge_type = theBookMeta.charge_type;
								updatedBook.updated_time = theBookMeta.updated_time;
								updatedBook.book_set_id = theBookMeta.book_set_id;
								logger
										.trace("update book meta, bookId: "
												+ theBookMeta.book_id
												+ ", logoDefault: "
												+ theBookMeta.logo_default
												+ ", free: " + updatedBook.free_item
												+ ", chargeType: "
												+ updatedBook.charge_type);
								LocalBookStore.getInstance(context).updateBook(
										updatedBook);
							}
						}
						itunespid = "";
						itunesbought = "";
					}
					break;
				case XmlPullParser.TEXT:
					break;
				}
				eventType = xpp.next();
			}
		} catch (Exception ex) {
			logger.error("Exception, ex: " + ex.toString());
			ret = false;
		}

		return ret;
	}

	/**
	 * Flattens a start-picture config into "key:value;" tokens and saves them with a timestamp in
	 * the "serial_prefs" preferences. For each image whose size equals resolution, it appends
	 * "size,url;" to pictureUrls. On an exception it returns false and saves nothing.
	 */
	public static boolean parsePictureConfig(InputStream inputStream,
			Context context, String resolution, StringBuffer pictureUrls) {
		boolean ret = true;

		if (inputStream == null || context == null || resolution == null) {
			logger
					.error("invalid param, InputStream: " + inputStream
							+ ", Context: " + context + ", fileValue: " + resolution);
			return false;
		}

		String picture_array_string = "";
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(inputStream, "UTF-8");
			int eventType = xpp.getEventType();
			String eName = "";
			// True from a start tag until the next end tag, so whitespace between a closing tag
			// and the next sibling is ignored.
			boolean isTextType = false;
			String resolution_pic = "";

			int index = 0;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					eName = xpp.getName();
					isTextType = true;
				} else if (eventType == XmlPullParser.TEXT) {
					if (eName == null || xpp.getText() == null) {
						eventType = xpp.next();
						continue;
					}
					if (!isTextType) {
						eventType = xpp.next();
						continue;
					}

					// The item, image and action branches run on the text event that follows their
					// start tag. They therefore need text, such as indentation, between that tag
					// and its first child.
					if (eName.equalsIgnoreCase("item")) {
						// Items are numbered in order, so the first adds "item:item_0;" and the
						// second "item:item_1;".
						String item_tag = "item:" + "item_" + (index++) + ";";
						picture_array_string += item_tag;
					} else if (eName.equalsIgnoreCase("image")) {
						// This loop starts at the current text event and consumes events up to and
						// including the </image> end tag.
						int sub_eventType = xpp.getEventType();
						boolean sub_start = true;
						while (sub_start) {
							if (sub_eventType == XmlPullParser.START_TAG) {
								eName = xpp.getName();
								isTextType = true;
							} else if (sub_eventType == XmlPullParser.TEXT) {
								if (eName == null || xpp.getText() == null) {
									sub_eventType = xpp.next();
									continue;
								}
								if (!isTextType) {
									sub_eventType = xpp.next();
									continue;
								}
								if (eName.equalsIgnoreCase("size")) {
									// images of another resolution are skipped
									if (!resolution.equals(xpp.getText()
											.trim()))
										break;
									else {
										// The matched size is remembered so that the following
										// <url> can be paired with it, for example
										// "480x800,a.png;".
										resolution_pic = xpp.getText().trim();
										String resolution_tag = "size:"
												+ xpp.getText().trim() + ";";
										picture_array_string += resolution_tag;
									}
								} else if (eName.equalsIgnoreCase("url")) {
									pictureUrls.append(
											resolution_pic + ","
													+ xpp.getText().trim())
											.append(";");
									String url_tag = "url:"
											+ xpp.getText().trim() + ";";
									picture_array_string += url_tag;
								}
							} else if (sub_eventType == XmlPullParser.END_TAG) {
								// As in the outer loop, an end tag stops later whitespace from
								// being taken as the closed element's text.
								isTextType = false;
								if (xpp.getName().equalsIgnoreCase("image")) {
									sub_start = false;
								}
							}
							sub_eventType = xpp.next();

						}
					} else if (eName.equalsIgnoreCase("rate")) {
						// Rate, autoremove and interval become single tokens, for example
						// "rate:5;".
						String rate_tag = "rate:" + xpp.getText().trim() + ";";
						picture_array_string += rate_tag;
					} else if (eName.equalsIgnoreCase("autoremove")) {
						String autoremove_tag = "autoremove:"
								+ xpp.getText().trim() + ";";
						picture_array_string += autoremove_tag;
					} else if (eName.equalsIgnoreCase("interval")) {
						String interval_tag = "interval:"
								+ xpp.getText().trim() + ";";
						picture_array_string += interval_tag;
					} else if (eName.equalsIgnoreCase("action")) {
						int sub_eventType = xpp.getEventType();
						boolean sub_start = true;
						while (sub_start) {
							if (sub_eventType == XmlPullParser.START_TAG) {
								eName = xpp.getName();
								isTextType = true;
							} else if (sub_eventType == XmlPullParser.TEXT) {
								if (eName == null || xpp.getText() == null) {
									sub_eventType = xpp.next();
									continue;
								}
								if (!isTextType) {
									sub_eventType = xpp.next();
									continue;
								}
								if (eName.equalsIgnoreCase("optype")) {
									String optype_tag = "optype:"
											+ xpp.getText().trim() + ";";
									picture_array_string += optype_tag;
								} else if (eName.equalsIgnoreCase("data")) {
									String data_tag = "data:"
											+ xpp.getText().trim() + ";";
									picture_array_string += data_tag;
								}
							} else if (sub_eventType == XmlPullParser.END_TAG) {
								isTextType = false;
								if (xpp.getName().equalsIgnoreCase("action")) {
									sub_start = false;
									// "|" closes each action, so one action reads
									// "optype:1;data:x;|".
									picture_array_string = picture_array_string
											+ "|";
								}
							}
							sub_eventType = xpp.next();

						}
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					isTextType = false;
				}
				eventType = xpp.next();
			}
		} catch (Exception ex) {
			logger
					.error("Exception, ex: " + ex.toString());
			ret = false;
			return ret;
		}

		// This is reached only after the whole document parsed. commit writes synchronously and
		// replaces any previously saved string.
		SharedPreferences prefs = context.getSharedPreferences("serial_prefs",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("get_start_myphone_picture_time", DateUtil.currentTimestamp());
		editor.putString("get_start_picture_xmlstr", picture_array_string);
		editor.commit();

		return ret;
	}

	/**
	 * For each <book>, it collects the <charge> entries (chapter id, goods id and price) and
	 * writes their pay info at </book>. A charge with no goods id is written with price "0", and a
	 * charge whose goods id is not already stored for that book is written unchanged. Exceptions
	 * are logged.
	 */
	public static boolean parseCharges(InputStream inputStream, Context context) {
		boolean ret = true;

		if (inputStream == null || context == null) {
			logger.error("invalid param, InputStream: " + inputStream
					+ ", Context: " + context);
			return false;
		}

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(inputStream, "UTF-8");

			int eventType = xpp.getEventType();

			ArrayList chargeList = null;
			BookChapterItem theCharge = null;
			String bookid = "";

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;

				case XmlPullParser.START_TAG:
					String eName = xpp.getName();
					if ("book".equalsIgnoreCase(eName)) {
						chargeList = new ArrayList();
					} else if ("bookid".equalsIgnoreCase(eName)) {
						bookid = xpp.nextText();
					} else if ("charge".equalsIgnoreCase(eName)) {
						// <itemid>, <id> and <price> write to the current charge, so they must sit
						// inside a <charge>.
						theCharge = new BookChapterItem();
					} else if ("itemid".equalsIgnoreCase(eName)) {
						theCharge.chapterId = StringUtil.parseIntOrDefault(
								xpp.nextText(), 0);
					} else if ("id".equalsIgnoreCase(eName)) {
						theCharge.goodsId = xpp.nextText();
					} else if ("price".equalsIgnoreCase(eName)) {
						theCharge.priceInfo = xpp.nextText();
					}
					break;

				case XmlPullParser.END_TAG:
					eName = xpp.getName();
					if ("charge".equalsIgnoreCase(eName)) {
						if (null != chargeList) {
							// Missing goods ids or prices become "" so that the checks at </book>
							// work on strings.
							if (theCharge.goodsId == null)
								theCharge.goodsId = "";
							if (theCharge.priceInfo == null)
								theCharge.priceInfo = "";
							// The charge takes the last <bookid> read before it closed.
							theCharge.bookId = bookid;
							chargeList.add(theCharge);
						}
						theCharge = null;
					} else if ("book".equalsIgnoreCase(eName)) {
						// The goods ids already stored for the book decide which charges are
						// written. With {g1} stored and charges g1, g2 and none, g2 is written,
						// the charge with no goods id is written as free, and g1 is left
						// untouched.
						Set<String> hasGoods = BookChapterItem.queryGoodsIds(
								context.getContentResolver(), bookid);
						Iterator it = chargeList.iterator();
						while (it.hasNext()) {
							BookChapterItem charge = (BookChapterItem) it.next();
							// charges without goods are stored as free
							if (charge.goodsId == null
									|| charge.goodsId.length() <= 0) {
								charge.priceInfo = "0";
								BookChapterItem.updatePayInfo(context, charge);
							} else {
								if (!hasGoods.contains(charge.goodsId))
									BookChapterItem
											.updatePayInfo(context, charge);
							}
						}
						// The list is dropped after each book, so the next <book> starts a fresh
						// one.
						if (null != chargeList) {
							chargeList.clear();
							chargeList = null;
						}
					}
					break;
				case XmlPullParser.TEXT:
					break;
				}
				eventType = xpp.next();
			}
		} catch (Exception ex) {
			logger.error("Exception, ex: " + ex.toString());
		}

		return ret;
	}
	
}
