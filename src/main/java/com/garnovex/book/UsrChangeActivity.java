/*
 * Screen shown while a changed user's data is fetched and restored. When the service connects, a
 * UsrChangeRefreshTask runs on a new thread. The static startGetBackupBookInfo downloads the
 * backup file and records its task id. onServiceCallback matches that id, restores the backup into
 * the book store, then sends the stored goods ids to ask which were bought. The bought-goods reply
 * turns matching books into paid purchase records before the screen closes with RESULT_OK through
 * finishWithResult.
 */
package com.garnovex.book;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.garnovex.book.loginclient.BasicActivity;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class UsrChangeActivity extends BasicActivity
{
  static final Logger log = LoggerFactory.getLogger();
  private Context context;
  /**
   * Holds the books whose goods ids were sent in the bought check; grantPaidBooks walks this list,
   * so checkBoughtBooks must fill it first.
   */
  private ArrayList bookList;
  /**
   * The id of the backup download. Callbacks compare it with their taskid, which defaults to -1111
   * when absent, so an absent id never matches the initial -1.
   */
  int taskId = -1;
  /**
   * Counts swallowed back presses; it is never reset, so the hint shows at most twice per screen
   * instance.
   */
  private int backPressCount = 0;

  /**
   * Touches the LocalBookStore and BookCoverCache singletons with the application, then closes
   * with result code -1, which is Activity.RESULT_OK.
   */
  private void finishWithResult()
  {
    LocalBookStore.getInstance(getApplication());
    BookCoverCache.getInstance(getApplication());
    setResult(-1);
    finish();
  }

  // Downloads the backup book info; the result arrives in onServiceCallback.
  static void startGetBackupBookInfo(UsrChangeActivity paramUsrChangeActivity)
  {
    String str1 = RequestUrls.getNewUserDataUrl();
    String str2 = StoragePaths.backupInfoPath();
    paramUsrChangeActivity.taskId = paramUsrChangeActivity.m_SH.downloadFile(str1, str2, false, false, null, null);
    // A negative id means the download did not start; it is only logged.
    if (paramUsrChangeActivity.taskId < 0)
      log.error("start get backup book info failed!");
  }

  /**
   * Parses the bought goods ids from the service reply. Each book in bookList whose goods_id is in
   * that set is saved as a PurchaseRecord with payed_type payedAll and a fixed server_expire
   * string.
   */
  private void grantPaidBooks(String paramString)
  {
    Set localSet = GoodsInfo.parseBoughtIds(paramString, new StringBuffer());
    if (localSet != null)
    {
      Iterator localIterator = this.bookList.iterator();
      while (localIterator.hasNext())
      {
        BookItem localBookItem = (BookItem)localIterator.next();
        // Books with a null goods_id, or with one missing from the set, get no record.
        if ((localBookItem.goods_id == null) || (!localSet.contains(localBookItem.goods_id)))
          continue;
        String str = localBookItem.goods_id;
        String str1 = localBookItem.book_id;
        PurchaseRecord localPurchaseRecord = new PurchaseRecord();
        localPurchaseRecord.book_id = str1;
        localPurchaseRecord.goods_id = str;
        localPurchaseRecord.payed_type = "payedAll";
        localPurchaseRecord.server_expire = "2592000";
        PurchaseRecord.save(this.context, localPurchaseRecord);
      }
    }
    // This runs even when parsing returns null, so the bought-goods reply always closes the screen
    // here.
    finishWithResult();
  }

  /**
   * Collects the books to check and joins their goods ids with commas. It skips books with
   * book_status 7 and goods ids shorter than two characters. With qualifying ids "g12" and "g34",
   * the string "g12,g34," is built and the trailing comma is cut.
   */
  private void checkBoughtBooks()
  {
    ArrayList localArrayList = BookDbUtils.queryAllBookItems(this.context.getContentResolver());
    this.bookList = new ArrayList();
    String str = "";
    if (localArrayList != null)
    {
      Iterator localIterator = localArrayList.iterator();
      while (localIterator.hasNext())
      {
        BookItem localBookItem = (BookItem)localIterator.next();
        if ((localBookItem.book_status != 7) && (localBookItem.goods_id != null) && (localBookItem.goods_id.length() > 1))
        {
          str = str + localBookItem.goods_id + ",";
          this.bookList.add(localBookItem);
        }
      }
      if (str.endsWith(","))
      {
        int i = str.length() - 1;
        str = str.substring(0, i);
      }
    }
    // When no book qualifies or the query returns null, the string stays empty and the screen
    // finishes at once. Otherwise nothing finishes here and the screen waits for a service
    // callback.
    if ((str != null) && (str.length() > 1))
    {
      if (this.m_SH.requestGoodsBought(str) < 0)
        log.error("start check book bought information failed.");
    }
    else
      finishWithResult();
  }

  /**
   * Parses the downloaded backup into book items and a buffer of pay records. A non-empty list
   * replaces the user data, batch-inserts the books, saves the pay records and deletes the file,
   * then returns true. An empty list deletes the file and returns false. An exception is logged
   * and returns false without deleting the file.
   */
  private boolean restoreBackup()
  {
    try
    {
      String str = StoragePaths.backupInfoPath();
      File localFile = new File(str);
      FileInputStream localFileInputStream = new FileInputStream(localFile);
      StringBuffer localStringBuffer = new StringBuffer();
      ArrayList localArrayList = BookXmlParser.parseBookList(localFileInputStream, localStringBuffer);
      if ((localArrayList != null) && (localArrayList.size() > 0))
      {
        // User data is cleared only after a non-empty parse, so an empty or broken backup leaves
        // the current data in place.
        LocalBookStore.getInstance(this.context).clearUserData();
        ContentResolver localContentResolver = this.context.getContentResolver();
        BookItem.insertBatch(localContentResolver, localArrayList);
        localArrayList.clear();
        Context localContext = this.context;
        String str1 = localStringBuffer.toString();
        App.saveGoodsPayRecords(localContext, str1);
        BookDbUtils.deleteFileOrDir(str);
        return true;
      }
      BookDbUtils.deleteFileOrDir(str);
      return false;
    }
    catch (Exception localException)
    {
      log.error("Exception, ex: " + localException.toString());
    }
    return false;
  }

  @Override
  protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.user_change_data_fetch);
    // The helpers read context, so they must not run before onCreate has assigned it.
    this.context = this;
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean bool;
    // keyCode 4 is KEYCODE_BACK. Counts 0 and 1 show the hint and consume the key. On the third
    // press the count is 2, so the case falls into default and the key reaches the superclass.
    switch (keyCode)
    {
    case 4:
      // the back key is swallowed with a hint twice before it is passed on
      if (this.backPressCount <= 1)
      {
        this.backPressCount = (1 + this.backPressCount);
        Toast.makeText(this.context, R.string.user_change_fetch_waiter, Toast.LENGTH_SHORT).show();
        bool = true;
        break;
      }
    default:
      bool = super.onKeyDown(keyCode, event);
      break;
    }
    return bool;
  }

  @Override
  public void onServiceCallback(Bundle bundle)
  {
    String str = bundle.getString("__action");
    int i = bundle.getInt("taskid", -1111);
    int j = bundle.getInt("errcode");
    log.trace("onServiceCallback, action: " + str + ", errCode: " + j);
    // For the backup download, a non-zero errcode finishes at once. A successful restore moves on
    // to the bought check. An empty or failed restore deletes every purchase record and then
    // finishes.
    if (this.taskId == i)
    {
      if (j != 0)
        finishWithResult();
      else if (restoreBackup())
        checkBoughtBooks();
      else
      {
        PurchaseRecord.deleteAll(this.context.getContentResolver());
        finishWithResult();
      }
    }
    // A bought-goods reply is handled here whether or not its task id matched. Only errcode 0 with
    // non-empty result_data grants books; anything else just finishes.
    if (str.equalsIgnoreCase("action_goods_have_bought"))
    {
      if (j == 0)
      {
        String str2 = bundle.getString("result_data");
        if ((str2 != null) && (str2.length() > 0))
        {
          grantPaidBooks(str2);
          return;
        }
      }
      finishWithResult();
    }
  }

  @Override
  public void onServiceConnected()
  {
    // The refresh task runs on a new plain thread each time the service connects, keeping that
    // work off the caller's thread.
    UsrChangeRefreshTask localUsrChangeRefreshTask = new UsrChangeRefreshTask(this);
    new Thread(localUsrChangeRefreshTask).start();
  }
}
