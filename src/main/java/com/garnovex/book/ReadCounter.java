/*
 * Keeps reading counts in the private preferences file "serial_prefs" under two keys.
 * "free_charge_cnt" holds one JSON object mapping each book id to {"free": n, "charge": m}, and
 * "book_readed_cnt" holds a comma-separated list of saved book ids. The constructor loads one
 * book's counts, saveCounts rewrites that book's entry, readStatusSummary renders both stores as a
 * query string, and clearStore blanks both keys.
 */
package com.garnovex.book;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A utility class for counting free and charge chapters the user has read,
 * kept per book in shared preferences.
 */
public final class ReadCounter {
	private static final Logger logger = LoggerFactory.getLogger();

	/**
	 * Field names inside each book's JSON object, shared by reading and writing.
	 */
	private static String freeKey = "free";
	private static String chargeKey = "charge";

	private SharedPreferences prefs;
	private Context context;
	private int freeCount = 0;
	private int chargeCount = 0;
	private String bookId = "";

	public ReadCounter(Context context, String bookId) {
		this.context = context;
		this.prefs = this.context.getSharedPreferences("serial_prefs", Context.MODE_PRIVATE);
		this.freeCount = 0;
		this.chargeCount = 0;
		this.bookId = bookId;

		// A null or empty book id skips loading, so both counts stay zero.
		if (bookId != null && bookId.length() > 0) {
			String freeChargeCountStore = this.prefs.getString("free_charge_cnt", "");
			if (freeChargeCountStore != null && freeChargeCountStore.length() > 0) {
				JSONObject bookJson;
				try {
					JSONObject jsonAllBook = new JSONObject(freeChargeCountStore);
					bookJson = jsonAllBook.optJSONObject(bookId);
					// A book absent from the JSON, or stored as an empty object, keeps both counts
					// at zero; malformed JSON is only logged, with the same result.
					if (bookJson != null && bookJson.length() > 0) {
						freeCount = bookJson.optInt(freeKey, 0);
						chargeCount = bookJson.optInt(chargeKey, 0);
						logger.trace("readFreeCnt: " + freeCount + ", readChargeCnt: " + chargeCount + ", bookJson: " + bookJson.toString());
					}
				} catch (JSONException jsonEx) {
					logger.error("JSONException, jsonEx: " + jsonEx.toString());
				}
			} else {
				// An empty count store also blanks the book id list, so the list is not left
				// naming books the JSON lacks.
				clearStore(this.context);
			}
		}
	}

	/**
	 * Example: list "b1,b2" and JSON {"b1":{"free":3,"charge":2},"b2":{"free":1,"charge":0}} give
	 * "readfree=b1:3;b2:1&readnonfree=b1:2". Zero counts are left out, a part with no entries is
	 * dropped along with its '&', and "" is returned when either store is empty or no count is
	 * positive.
	 */
	public static String readStatusSummary(Context context) {
		String cntStatus = "";
		SharedPreferences settings = context.getSharedPreferences("serial_prefs", Context.MODE_PRIVATE);
		String freeChargeCountStore = settings.getString("free_charge_cnt", "");
		String bookReadStore = settings.getString("book_readed_cnt", "");
		if (bookReadStore != null && bookReadStore.length() > 0) {
			if (freeChargeCountStore != null && freeChargeCountStore.length() > 0) {
				String[] bookIds = bookReadStore.split(",");
				if (bookIds != null && bookIds.length > 0) {
					try {
						JSONObject jsonAllBook = new JSONObject(freeChargeCountStore);
						StringBuffer freeReadList = new StringBuffer();
						StringBuffer chargeReadList = new StringBuffer();

						for (String bookId : bookIds) {
							// getJSONObject throws when a listed id has no entry; the catch below
							// then abandons the whole summary, and "" is returned because
							// cntStatus is assigned only after the loop.
							JSONObject bookJSon = jsonAllBook.getJSONObject(bookId);
							if (bookJSon != null && bookJSon.length() > 0) {
								logger.error("bookJSon: " + bookJSon.toString());
								int readFreeCnt = bookJSon.optInt(freeKey, 0);
								int readChargeCnt = bookJSon.optInt(chargeKey, 0);
								if (readFreeCnt > 0) {
									freeReadList.append(bookId + ":" + readFreeCnt + ";");
								}

								if (readChargeCnt > 0) {
									chargeReadList.append(bookId + ":" + readChargeCnt + ";");
								}
							}
						}

						String freePart = freeReadList.toString();
						// Removes the ';' that follows the last entry, e.g. "b1:3;b2:1;" becomes
						// "b1:3;b2:1".
						if (freePart != null && freePart.contains(";")) {
							freePart = freePart.substring(0, freePart.length() - 1);
						}
						String chargePart = chargeReadList.toString();
						if (chargePart != null && chargePart.contains(";")) {
							chargePart = chargePart.substring(0, chargePart.length() - 1);
						}

						if (freePart != null && freePart.length() > 0) {
							if (chargePart != null && chargePart.length() > 0) {
								cntStatus = "readfree=" + freePart + "&" + "readnonfree=" + chargePart;
							} else {
								cntStatus = "readfree=" + freePart;
							}
						} else {
							if (chargePart != null && chargePart.length() > 0) {
								cntStatus = "readnonfree=" + chargePart;
							}
						}
					} catch (JSONException jsonex) {
						logger.error("JSONException, jsonEx: " + jsonex.toString());
					}
				}
			}
		}

		return cntStatus;
	}

	public static void clearStore(Context context) {
		SharedPreferences settings = context.getSharedPreferences("serial_prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = settings.edit();
		edit.putString("free_charge_cnt", "");
		edit.putString("book_readed_cnt", "");
		edit.commit();
	}

	public final int getFreeCount() {
		return freeCount;
	}

	/**
	 * Replaces, rather than adds to, this book's stored counts, and appends the book id to the
	 * list if absent. The in-memory counts returned by the getters keep their constructor values.
	 */
	public final void saveCounts(int readFreeCnt, int readChargeCnt) {
		String freeChargeCountStore = prefs.getString("free_charge_cnt", "");
		if (freeChargeCountStore == null) {
			freeChargeCountStore = "";
		}

		String bookReadStore = prefs.getString("book_readed_cnt", "");
		if (bookReadStore != null && bookReadStore.length() > 0) {
			String[] bookIds = bookReadStore.split(",");
			boolean find = false;
			for (String id : bookIds) {
				// Ids match ignoring case, so "B1" counts as listed when "b1" is.
				if (id.equalsIgnoreCase(bookId)) {
					find = true;
					break;
				}
			}

			if (find == false) {
				bookReadStore += ("," + bookId);
			}
		} else {
			bookReadStore = bookId;
		}

		try {
			JSONObject jsonAllBook = null;
			// A store shorter than two characters, such as the "" left by clearStore, starts a
			// fresh object; "{}" is the shortest valid one.
			if (freeChargeCountStore == null || freeChargeCountStore.length() < 2) {
				jsonAllBook = new JSONObject();
			} else {
				jsonAllBook = new JSONObject(freeChargeCountStore);
			}

			JSONObject jsonBook = new JSONObject();
			jsonBook.put(freeKey, readFreeCnt);
			jsonBook.put(chargeKey, readChargeCnt);
			jsonAllBook.put(bookId, jsonBook);
			logger.trace("jsonObject: " + jsonAllBook.toString());

			// Both keys go out in one synchronous commit, only after the JSON is built; on
			// JSONException neither key changes.
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString("book_readed_cnt", bookReadStore);

			edit.putString("free_charge_cnt", jsonAllBook.toString());
			edit.commit();
		} catch (JSONException jsEx) {
			logger.error("JSONException, jsonEx: " + jsEx.toString());
		}
	}

	public final int getChargeCount() {
		return chargeCount;
	}
}
