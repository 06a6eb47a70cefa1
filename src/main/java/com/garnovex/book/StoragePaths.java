package com.garnovex.book;

import android.os.Environment;

import java.io.File;

public final class StoragePaths {
	private static final Logger logger = LoggerFactory.getLogger();

	/**
	 * cacheDir ends in "/", so startXml is used as a plain file name, e.g. "a.xml" gives
	 * "<cacheDir>a.xml".
	 */
	public static String startFilePath(String startXml) {
		return cacheDir() + startXml;
	}

	public static String userBookFilePath() {
		return storageRoot() + "userBookList.txt";
	}

	public static String userBookListPath() {
		// A relative path with no storage root: "mobeeBook/files/userBookList.txt".
		return filesDirName() + "/userBookList.txt";
	}

	public static String newVersionApkUri() {
		return "file://" + newVersionApkPath();
	}

	public static String newVersionApkPath() {
		return storageRoot() + "/newVersion.apk";
	}

	public static String backupInfoUri() {
		return "file://" + backupInfoPath();
	}

	public static String backupInfoPath() {
		return storageRoot() + "backupInfo.xml";
	}

	public static String versionUri() {
		return "file://" + versionPath();
	}

	public static String versionPath() {
		return storageRoot() + "version.xml";
	}

	public static String chargePath() {
		return storageRoot() + "charge.xml";
	}

	public static String chargeUri() {
		return "file://" + chargePath();
	}

	public static String androidBookPath() {
		// Lives in the start cache directory beside startFilePath's files, not under storageRoot.
		return cacheDir() + "android_book.xml";
	}

	public static String serialPath() {
		return storageRoot() + "serial.xml";
	}

	public static String serialUri() {
		return "file://" + serialPath();
	}

	public static String discussionBackPath() {
		return storageRoot() + "discussionBack.xml";
	}

	public static String discussionBackUri() {
		return "file://" + discussionBackPath();
	}

	public static String allDiscussionPath() {
		return storageRoot() + "allDiscussion.xml";
	}

	public static String allDiscussionUri() {
		return "file://" + allDiscussionPath();
	}

	// rechargeOperator
	public static String rechargeOperatorPath() {
		return storageRoot() + "recharge_operator.xml";
	}

	public static String rechargeOperatorUri() {
		return "file://" + rechargeOperatorPath();
	}

	// chooseBookDialog
	public static String chooseBookDialogPath() {
		return storageRoot() + "choose_book_dialog.xml";
	}

	public static String chooseBookDialogUri() {
		return "file://" + chooseBookDialogPath();
	}

	// charged book meta data
	public static String chargeBookMetaPath() {
		return storageRoot() + "chargeBookMeta.xml";
	}

	/**
	 * For example, "b1" and "c7" give "<root>b1/c7.txt", a loose chapter file inside the book
	 * folder; only null ids are rejected, and empty ones pass.
	 */
	public static String chapterFilePath(String bookId, String chapterId) {
		String ret = null;
		if (bookId == null || chapterId == null) {
			logger.debug("[mkChapterFilePath] Invalid param, bookId: " + bookId + ", chapterId: " + chapterId);
		} else {
			ret = storageRoot() + bookId + "/" + chapterId + ".txt";
		}
		return ret;
	}

	/**
	 * @return storage root for internal or external storage.
	 */
	public static String storageRoot() {
		// Both branches end in "/", so callers append names directly, as in "<root>b1".
		if (SdCardConfig.HasSd()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath().concat("/.mobeeBook/files/");
		} else {
			return Environment.getDataDirectory().getAbsolutePath().concat("/data/com.garnovex.book/files/");
		}
	}

	public static String bookFilePath(String bookId) {
		String ret = null;
		if (bookId == null) {
			logger.debug("[mkBookFilePath] Invalid param, bookId: " + bookId);
		} else {
			// No trailing slash: "b1" gives "<root>b1", the book's folder.
			ret = storageRoot() + bookId;
		}
		return ret;
	}

	public static String bookListDir() {
		// Book list XML goes to "mobeeBookCache", a different external folder from storageRoot's
		// ".mobeeBook".
		if (SdCardConfig.HasSd()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath().concat("/mobeeBookCache/BookListXml/");
		} else {
			return Environment.getDataDirectory().getAbsolutePath().concat("/data/com.garnovex.book/BookListXml/");
		}
	}

	public static String cacheDir() {
		if (SdCardConfig.HasSd()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/.mobeeBook/cache/content.example/start/";
		} else {
			return Environment.getDataDirectory().getAbsolutePath()
					+ "/data/com.garnovex.book/cache/content.example/start/";
		}
	}

	public static String propertyUri(String bookId) {
		String ret = null;
		if (bookId == null) {
			logger.debug("[mkSavePropertyUri] Invalid param, bookId: " + bookId);
		} else {
			ret = "file://" + storageRoot() + bookId + "/property.xml";
		}
		return ret;
	}

	public static String zipBookPath(String bookId) {
		String ret = null;
		if (bookId == null) {
			logger.debug("[mkZipBookFilePath] Invalid param, bookId: " + bookId);
		} else {
			// The zip sits beside the book folder, e.g. "<root>b1.zip".
			ret = storageRoot() + bookId + ".zip";
		}
		return ret;
	}

	public static String zipBookUri(String bookId) {
		String ret = null;
		if (bookId == null) {
			logger.debug("[mkBookSaveUri] Invalid param, bookId: " + bookId);
		} else {
			ret = "file://" + storageRoot() + bookId + ".zip";
		}
		return ret;
	}

	public static String chargeBookMetaUri() {
		return "file://" + chargeBookMetaPath();
	}

	/**
	 * The book's folder under the storage root, e.g. "<root>b1"; it holds the chapter files.
	 */
	public static String bookDirPath(String bookId) {
		// No null check here: a null id is concatenated as the text "null".
		return storageRoot() + bookId;
	}

	public static String chapterDirPath(String bookId) {
		return bookDirPath(bookId);
	}

	/**
	 * The chapter directory (property.xml) of a book: chapterListTempPath and chapterInfoSavePath
	 * are the download targets, chapterListPath the file that is then parsed.
	 */
	public static String chapterListPath(String bookId) {
		return propertyFilePath(bookId);
	}

	public static String chapterListTempPath(String bookId) {
		return propertyUri(bookId);
	}

	public static String chapterInfoSavePath(String bookId) {
		return propertyUri(bookId);
	}

	/**
	 * The store's cached chapter directory of a book, as in onlinePropertyPath.
	 */
	public static String getBookDirectoryPath(String bookId) {
		return onlinePropertyPath(bookId);
	}

	/**
	 * The merged chapter file of a book (allBooks.txt), its entry names and the entry check.
	 */
	public static String mergedFilePath(String bookId) {
		return allBooksPath(bookId);
	}

	public static String chapterEntryName(String bookId, String chapterId) {
		return mergeChapterIndexName(bookId, chapterId);
	}

	public static boolean hasMergedChapter(String bookId, String chapterId) {
		return isChapterInAllBook(bookId, chapterId);
	}

	public static String chapterFileUri(String bookId, String chapterId) {
		String ret = null;
		if (bookId == null || chapterId == null) {
			logger.debug("[mkSaveChapterUri] Invalid param, bookId: " + bookId + ", chapterId: " + chapterId);
		} else {
			ret = "file://" + storageRoot() + bookId + "/" + chapterId + ".txt";
		}
		return ret;
	}

	public static String rechargeTypePath(String bookId) {
		String ret = null;
		if (bookId == null) {
			logger.debug("[mkRechargeTypePath] Invalid param, bookId: " + bookId);
		} else {
			// Recharge images share the logo directory, e.g. "<logoDir>recharge_b1.png".
			ret = logoDir() + "recharge_" + bookId + ".png";
		}
		return ret;
	}

	public static String rechargeTypeUri(String bookId) {
		String ret = null;
		if (bookId == null) {
			logger.debug("[mkRechargeTypePath] Invalid param, typeId: " + bookId);
		} else {
			ret = "file://" + logoDir() + "recharge_" + bookId + ".png";
		}
		return ret;
	}

	public static String allBooksPath(String bookId) {
		// No null check; "b1" gives "<root>b1/allBooks.txt".
		return storageRoot() + bookId + "/allBooks.txt";
	}

	/**
	 * True only when the reader returns bytes for the chapter's entry; any exception from the
	 * lookup counts as not found. The book folder is created as a side effect.
	 */
	public static boolean isChapterInAllBook(String bookId, String chapterId) {
		boolean result = false;
		if (bookId != null && chapterId != null) {
			byte[] bytes = null;
			File Bookfile = new File(storageRoot() + bookId);
			if (!Bookfile.exists()) {
				// File.mkdir creates only the last level, so this succeeds only when the storage
				// root already exists.
				Bookfile.mkdir();
			}

			String allBookPath = allBooksPath(bookId);

			ByteFileReader reader = new ByteFileReader();

			reader.open(allBookPath, false, 0L);
			try {
				// Entry names follow mergeChapterIndexName, e.g. "b1_c7.txt".
				bytes = reader.get2(mergeChapterIndexName(bookId, chapterId));
			} catch (Exception e) {
				bytes = null;
			}
			if (bytes != null) {
				result = true;
			}
		} else {
			logger.debug("[fileIsExistInAllBook] Invalid param, bookId: " + bookId + " chapterId:" + chapterId);
		}
		return result;
	}

	/**
	 * Returns null for null ids and also on a read failure.
	 */
	public static byte[] readChapterBytes(String bookId, String chapterId) {
		// Same lookup as isChapterInAllBook, without creating the book folder; a lookup exception
		// is logged.
		byte[] bytes = null;
		if (bookId != null && chapterId != null) {

			String allBookPath = allBooksPath(bookId);

			ByteFileReader reader = new ByteFileReader();

			reader.open(allBookPath, false, 0L);
			try {
				bytes = reader.get2(mergeChapterIndexName(bookId, chapterId));
			} catch (Exception e) {
				logger.error(e.toString());
				bytes = null;
			}
		} else {
			logger.debug("[readByteFromAllBook] Invalid param, bookId: " + bookId + " chapterId:" + chapterId);
		}
		return bytes;
	}

	public static String mergeChapterIndexName(String bookId, String chapterId) {
		String fileNameIndex = null;
		// Unlike the path builders, empty ids are rejected too, yielding null.
		if (bookId == null || bookId.length() <= 0 || chapterId == null || chapterId.length() <= 0) {
			logger.debug("[mkMergeChapterIndex] Invalid param, bookId: " + bookId + " chapterId:" + chapterId);
		} else {
			// "b1" and "c7" give "b1_c7.txt"; the book id stays in the name even inside that
			// book's own allBooks.txt.
			fileNameIndex = bookId + "_" + chapterId + ".txt";
		}

		return fileNameIndex;
	}

	public static String filesDirName() {
		// Relative name only; no storage root is prepended.
		return "mobeeBook/files";
	}

	public static String propertyFilePath(String bookId) {
		String ret = null;
		if (bookId == null) {
			logger.debug("[mkPropertyFilePath] Invalid param, bookId: " + bookId);
		} else {
			ret = storageRoot() + bookId + "/property.xml";
		}
		return ret;
	}

	public static String logoUri(String bookId) {
		String ret = null;
		if (bookId == null) {
			logger.debug("[mkSaveLogoUri] Invalid param, bookId: " + bookId);
		} else {
			// Store logos are .png in logoDir, while online logos are .jpg in onlineLogoDir.
			ret = "file://" + logoDir() + bookId + ".png";
		}
		return ret;
	}

	public static String logoFilePath(String bookId) {
		String ret = null;
		if (bookId == null) {
			logger.debug("[mkLogoFilePath] Invalid param, bookId: " + bookId);
		} else {
			ret = logoDir() + bookId + ".png";
		}
		return ret;
	}

	public static String topicXmlPath() {
		// topic.xml sits in the same TopicPicture folder as the pictures.
		return topicPictureDir() + "topic.xml";
	}

	public static String topicPicturePath(String IconName) {
		String ret = null;
		if (IconName == null) {
			logger.debug("[mkDownloadTopicPath] Invalid param, IconName: " + IconName);
		} else {
			// For example, "t1" gives "<topicPictureDir>t1.jpg".
			ret = topicPictureDir() + IconName + ".jpg";
		}
		return ret;
	}

	public static String topicPictureDir() {
		if (SdCardConfig.HasSd()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath().concat("/mobeeBookCache/TopicPicture/");
		} else {
			return Environment.getDataDirectory().getAbsolutePath().concat("/data/com.garnovex.book/TopicPicture/");
		}
	}

	public static String onlineLogoUri(String bookId) {
		String ret = "file://" + onlineLogoDir() + bookId + ".jpg";
		return ret;
	}

	public static String onlineLogoPath(String bookId) {
		String ret = onlineLogoDir() + bookId + ".jpg";
		return ret;
	}

	public static String onlinePropertyPath(String bookId) {
		// A flat file per book in onlineDir, "b1" giving "<onlineDir>b1_property.xml", unlike the
		// per-book folder used by propertyFilePath.
		String ret = onlineDir() + bookId + "_property.xml";
		return ret;
	}

	public static String onlinePropertyUri(String bookId) {
		String ret = "file://" + onlineDir() + bookId + "_property.xml";
		return ret;
	}

	public static String onlineLogoDir() {
		if (SdCardConfig.HasSd()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/mobeeBookCache/OnlineLogo/";
		} else {
			return Environment.getDataDirectory().getAbsolutePath() + "/data/com.garnovex.book/OnlineLogo/";
		}
	}

	public static String onlineDir() {
		if (SdCardConfig.HasSd()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/mobeeBookCache/OnlineDir/";
		} else {
			return Environment.getDataDirectory().getAbsolutePath() + "/data/com.garnovex.book/OnlineDir/";
		}
	}

	public static String logoDirName() {
		// Relative name only, unlike logoDir, which returns an absolute directory.
		return "mobeeBook/logo";
	}

	public static String logoDir() {
		// Logos go under the same ".mobeeBook" external folder as storageRoot, in logo/ instead of
		// files/.
		if (SdCardConfig.HasSd()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath().concat("/.mobeeBook/logo/");
		} else {
			return Environment.getDataDirectory().getAbsolutePath().concat("/data/com.garnovex.book/logo/");
		}
	}
}
