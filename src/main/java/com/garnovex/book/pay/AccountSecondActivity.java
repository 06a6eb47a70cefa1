/*
 * Shows one of three account screens, chosen by the "account_view_type" intent extra: a recharge
 * screen, a recharge-record list or a consume-record list. When the service connects,
 * loadCurrentPage sends requests through the inherited m_SH. Replies come back through
 * onServiceCallback, which parses their XML into fields, posts message codes to uiHandler and
 * updates the paging button. Listener, handler and task classes in other files reach the
 * activity's private state only through the static accessors, each of which takes the activity as
 * its first argument. The Alipay path starts in requestAlipayUrl, goes through the
 * "action_recharge_alipay_server" callback and parseAlipayResponse into AlipayPayer.pay, and ends
 * in handleAlipayResult, which reads the payment result string.
 */
package com.garnovex.book.pay;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovex.book.AccountAmountDialogDismissListener;
import com.garnovex.book.AccountAmountInputListener;
import com.garnovex.book.AccountAmountPickListener;
import com.garnovex.book.AccountDialogCancelListener;
import com.garnovex.book.AccountFinishClickListener;
import com.garnovex.book.AccountInputConfirmListener;
import com.garnovex.book.AccountRecordClickListener;
import com.garnovex.book.AccountSecondAmountListener;
import com.garnovex.book.AccountSecondHandler;
import com.garnovex.book.AccountSecondNoOpListener;
import com.garnovex.book.AccountSecondSyncTask;
import com.garnovex.book.AlipayInstallTask;
import com.garnovex.book.AlipayInstaller;
import com.garnovex.book.AlipayPayer;
import com.garnovex.book.AlipayResultParser;
import com.garnovex.book.DialogUtils;
import com.garnovex.book.DownloadItem;
import com.garnovex.book.Logger;
import com.garnovex.book.LoggerFactory;
import com.garnovex.book.PromptItem;
import com.garnovex.book.R;
import com.garnovex.book.StringListAdapter;
import com.garnovex.book.StringUtil;
import com.garnovex.book.TradeListAdapter;
import com.garnovex.book.TypeListAdapter;
import com.garnovex.book.XmlParser;
import com.garnovex.book.loginclient.BasicActivity;
import com.garnovex.book.modifypurchase.PhoneRechargeActivity;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * State lives in instance fields, but most operations are static methods that take the activity
 * explicitly, so the separate callback classes built in the field initializers can read and change
 * that state.
 */
public class AccountSecondActivity extends BasicActivity
{
    /*
     * 支付宝充值 - UI
     */

    private static final Logger logger = LoggerFactory.getLogger();

    /**
     * Set from the intent extra in onCreate and compared case-insensitively against literals, so a
     * missing extra (null) simply matches no branch and no request is sent.
     */
    private String viewType = "";
    /**
     * Assigned only through setAccountHelper; nothing in this class reads it except
     * getAccountHelper.
     */
    private TradeListAdapter accountHelper;
    private ListView recordListView;
    /**
     * Shows the loading text from onCreate until other code replaces it; exposed through
     * getEmptyView.
     */
    private TextView emptyView;
    /**
     * Holds the list inside rechargeAmountDialog; it is reassigned each time that dialog is
     * rebuilt.
     */
    private ListView amountListView;

    // context
    private Context activityContext;

    // progress dialog
    private ProgressDialog progressDialog;

    /**
     * Replaced as a whole on every successful "account_recharge_type" reply, not merged with the
     * previous list.
     */
    private ArrayList rechargeTypes;

    /**
     * Amount chooser built by showAmountDialog; onDestroy dismisses it only if it is still
     * showing.
     */
    private Dialog amountDialog;
    private Dialog passwordDialog;

    /**
     * Set through setLoader; onServiceCallback calls refresh on it when a successful reply carries
     * the current taskId.
     */
    private TypeListAdapter loader;

    /**
     * List inside amountDialog; its item clicks go to dialogItemClickListener.
     */
    private ListView amountDialogList;
    /**
     * Built lazily by showAmountDialog and then reused, so the amounts shown reflect the
     * DownloadItem passed on the first build.
     */
    private ArrayList amountLabels;

    // 用户信息
    private DownloadItem accountInfo;

    // header
    private View headerView;
    /**
     * Filled by the prompt-tip reply; noticeTextView becomes visible only when a matching prompt
     * item arrives.
     */
    private TextView noticeTextView, tipTextView;

    private Dialog rechargeAmountDialog;
    private Dialog inputDialog;
    /**
     * Six labels, built once by showRechargeAmountDialog and then reused in the same way as
     * amountLabels.
     */
    private ArrayList rechargeAmounts;

    /*
     *  record Info
     */

    // 充值/消费 记录
    private ArrayList records;

    // 记录总数
    private int totalCount = 0;

    /**
     * Zero-based page number; each page covers 20 records, so a request starts at pageIndex * 20.
     */
    private int pageIndex = 0;

    // 任务ID
    private int taskId = 0;

    /**
     * Supplied through setPageButton; its enabled state is set by the record callback and stays
     * untouched while it is null.
     */
    private Button pageButton = null;

    /**
     * Read and written only through getSelectedAmount and setSelectedAmount.
     */
    private int selectedAmount = 0;

    /**
     * Overwritten on each successful "account_recharge" reply, just before message 2 is posted to
     * uiHandler.
     */
    private String rechargeUrl = "";

    /**
     * Shared through getDateFormat so that callers format dates with the same pattern.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    // amount requested from the alipay server
    private int rechargeYuan = 0;

    // call backs
    private AdapterView.OnItemClickListener recordItemClickListener = new AccountRecordClickListener(this);
    /**
     * Attached to amountListView in showRechargeAmountDialog.
     */
    private AdapterView.OnItemClickListener amountItemClickListener = new AccountAmountPickListener(this);

    /**
     * Receives the message codes posted by onServiceCallback and is also the handler passed to
     * AlipayPayer.pay.
     */
    private Handler uiHandler = new AccountSecondHandler(this);

    /**
     * Attached to amountDialogList in showAmountDialog.
     */
    private AdapterView.OnItemClickListener dialogItemClickListener = new AccountSecondAmountListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.contact_top_layout);
        // Stored so that the static helpers can build dialogs and toasts from the activity.
        activityContext = this;

        // 获取数据
        Intent intent = getIntent();

        // header view
        LayoutInflater inflater = (LayoutInflater) activityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so it is not shown here; it is kept for other code through
        // getHeaderView.
        headerView = inflater.inflate(R.layout.account_list_header, null);
        TextView textView = (TextView) headerView.findViewById(R.id.notice_title);
        noticeTextView = (TextView) headerView.findViewById(R.id.notice_content);
        tipTextView = (TextView) headerView.findViewById(R.id.transaction_note_text);

        // Bold text
        TextPaint paint = textView.getPaint();
        // Makes the notice title bold through its paint, without a bold typeface.
        if (paint != null) {
            paint.setFakeBoldText(true);
        }

        // finish() does not return from onCreate, so the view setup below still runs when the
        // intent is null.
        if (intent != null) {
            // Logged at error level even on normal runs.
            viewType = intent.getStringExtra("account_view_type");
            logger.error("viewType=" + viewType);
            String viewTitle = intent.getStringExtra("account_view_title");

            // 设置 View Title
            TextView title = (TextView) findViewById(R.id.Payment_Title_TextView);
            // A missing title extra leaves the title text empty.
            title.setText(viewTitle);
        }
        else {
            this.finish();
        }

        // 左边按钮
        TextView leftBtn = (TextView) findViewById(R.id.PaymentBTN);
        // 右边按钮
        TextView rightBtn = (TextView) findViewById(R.id.Payment_RefreshText);

        // hide rightBtn image
        ImageView rightBtnImage = (ImageView) findViewById(R.id.Payment_RefreshBTN);
        // Hides the refresh icon; the text view next to it is reused as the back button.
        rightBtnImage.setVisibility(View.GONE);

        // empty view
        emptyView = (TextView) findViewById(R.id.Payment_displayText);

        // right button
        rightBtn.setText(R.string.account_record_back);
        // The right button is labelled as back and closes the activity through
        // AccountFinishClickListener.
        rightBtn.setOnClickListener(new AccountFinishClickListener(this));

        // left
        leftBtn.setVisibility(View.INVISIBLE);

        // init record view  充值 消费
        recordListView = (ListView) findViewById(R.id.payment_account_listview);
        // The loading text stays visible while the list below is hidden, until later code changes
        // their visibility.
        emptyView.setText(R.string.dialog_loading);
        emptyView.setVisibility(View.VISIBLE);

        // Only the recharge view reacts to row taps; the record views show their rows without a
        // click action.
        if ("type_recharge".equalsIgnoreCase(viewType)) {
            // for charge type, use charge dialog
            recordListView.setOnItemClickListener(recordItemClickListener);
        }

        // Starts hidden so that the loading text alone shows before any data arrives.
        recordListView.setVisibility(View.GONE);
    }

    /**
     * Each dialog is dismissed and cleared only if it is showing, so a dialog that is built but
     * hidden keeps its reference.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if (amountDialog != null && amountDialog.isShowing()) {
            amountDialog.dismiss();
            amountDialog = null;
        }

        if (passwordDialog != null && passwordDialog.isShowing()) {
            passwordDialog.dismiss();
            passwordDialog = null;
        }

        if (rechargeAmountDialog != null && rechargeAmountDialog.isShowing()) {
            rechargeAmountDialog.dismiss();
            rechargeAmountDialog = null;
        }

        if (inputDialog != null && inputDialog.isShowing()) {
            inputDialog.dismiss();
            inputDialog = null;
        }

        // dismissProgress also clears the field and catches any exception thrown by dismiss.
        if (progressDialog != null && progressDialog.isShowing()) {
            dismissProgress();
        }
    }

    /**
     * Only passes the result to the base class; no request code is handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Dispatches on the "__action" string; each branch parses "result_data" only when "errcode" is
     * 0, which is also the value used when the key is absent.
     */
    @Override
    public void onServiceCallback(Bundle param)
    {
        if (param != null) {
            String action = param.getString("__action");
            String xml = param.getString("result_data");
            int errcode = param.getInt("errcode", 0);
            logger.trace("action: " + action + ", errCode: " + errcode + ", param: " + param);

            // Action names are matched case-insensitively, and only the first matching branch
            // runs.
            if (action.equalsIgnoreCase("account_recharge_type")) {
                // 获取充值类型
                if (errcode == 0) {
                    // On success, message 36 tells the handler that new data is ready; on failure
                    // message 1 is sent instead.
                    rechargeTypes = XmlParser.parseTypes(xml);
                    uiHandler.sendEmptyMessage(36);
                } else {
                    uiHandler.sendEmptyMessage(1);
                }
            } else if (action.equalsIgnoreCase("account_recharge_recorde") /*充值记录*/
                    || action.equalsIgnoreCase("account_consume_recorde") /*消费记录*/) {
                // 获取充值记录
                if (errcode == 0) {
                    // parseTrades writes the total record count into this buffer as a second
                    // output.
                    StringBuffer countBuffer = new StringBuffer();
                    // The first page creates the list and later pages are appended, so records
                    // grows across pages; a null parse result on a later page adds nothing.
                    if (records == null) {
                        records = XmlParser.parseTrades(xml, countBuffer);
                    } else {
                        ArrayList newRecords = XmlParser.parseTrades(xml, countBuffer);
                        if (newRecords != null) {
                            records.addAll(newRecords);
                        }
                    }

                    // The count comes back as text; 0 is passed as the default.
                    totalCount = StringUtil.parseIntOrDefault(countBuffer.toString(), 0);

                    // update page count
                    uiHandler.sendEmptyMessage(36);

                    // update button state - for record view only
                    if (totalCount > (pageIndex + 1) * 20) {
                        if (pageButton != null) {
                            pageButton.setEnabled(true);
                        }
                    } else {
                        if (pageButton != null) {
                            pageButton.setEnabled(false);
                        }
                    }
                } else {
                    // Any nonzero errcode for either record action sends message 1, and the button
                    // state is left as it was.
                    uiHandler.sendEmptyMessage(1);
                }
            } else if (action.equalsIgnoreCase("account_recharge")) {
                // 支付宝充值 获取充值 URL
                if (errcode == 0) {
                    // On success the URL is stored and message 2 is posted; on failure only a
                    // toast is shown.
                    rechargeUrl = XmlParser.parseUrl(xml);
                    uiHandler.sendEmptyMessage(2);
                } else {
                    // The toast is shown directly from the callback, without going through
                    // uiHandler.
                    Toast.makeText(activityContext, R.string.pay_recharge_fail, Toast.LENGTH_LONG).show();
                }
            } else if (action.equalsIgnoreCase("action_inspirit_prompt_tip")) {
                // 获取提示
                if (errcode == 0) {
                    // An empty tip reply is only logged and returns early, which also skips the
                    // taskId check at the end.
                    if (xml == null || xml.length() <= 0) {
                        logger.error("result is null");
                        return;
                    }

                    List tempList = null;
                    StringBuffer temp = new StringBuffer();
                    // getBytes uses the platform default charset to turn the XML text into bytes
                    // for PromptItem.parse.
                    ByteArrayInputStream stream = new ByteArrayInputStream(xml.getBytes());
                    tempList = PromptItem.parse(stream);

                    // Only items whose where field equals 1 and whose content is non-empty are
                    // shown; because each match overwrites the text, the last match wins.
                    if (tempList != null && tempList.size() > 0) {
                        for (int i = 0; i < tempList.size(); i++) {
                            PromptItem tempItem = (PromptItem) tempList.get(i);
                            if (tempItem != null
                                    && 1 == tempItem.where
                                    && tempItem.content != null
                                    && tempItem.content.length() > 0) {
                                noticeTextView.setVisibility(View.VISIBLE);
                                noticeTextView.setText("1." + tempItem.content);
                                // The tip text is set only together with a shown notice, so it
                                // keeps its layout default when no item matches.
                                tipTextView.setText(getString(R.string.transaction_tip_text));
                            }
                        }
                    } else {
                        // Returning here also skips the taskId refresh below.
                        logger.error("tempList size is null!");
                        return;
                    }
                }
            } else if (action.equalsIgnoreCase("action_recharge_alipay_server")) {
                // 获取支付宝服务器结果
                if (errcode == 0) {
                    // An empty reply, a nonzero errcode and a non-"200" state all lead to the same
                    // error dialog.
                    if (xml == null || xml.length() <= 0) {
                        showPayErrorDialog();
                    } else {
                        // parse xml
                        StringBuffer stateBuffer = new StringBuffer();
                        StringBuffer urlBuffer = new StringBuffer();

                        // Both buffers stay empty if parsing fails or the elements are missing,
                        // and an empty state then fails the "200" check.
                        parseAlipayResponse(xml, stateBuffer, urlBuffer);

                        // The state code is compared as text, case-insensitively, against "200".
                        if ("200".equalsIgnoreCase(stateBuffer.toString())) {
                            // success - get url
                            String url = urlBuffer.toString();

                            if (url != null && url.length() > 0) {
                                // AlipayPayer.pay gets uiHandler and the code 1001 so that its
                                // result can be posted back; a false return leaves any current
                                // progress dialog in place.
                                boolean ret = new AlipayPayer().pay(url, uiHandler, 1001, this);

                                // if the payment started, replace the progress dialog
                                if (ret) {
                                    // The old progress dialog is closed before the processing
                                    // dialog is opened, so only one is tracked in progressDialog.
                                    dismissProgress();
                                    progressDialog = DialogUtils.showProgress(AccountSecondActivity.this, null, getString(R.string.alipay_processing_popup), false);
                                }
                            } else {
                                // failed - XML error
                                logger.error("return url failed");
                            }
                        } else {
                            // failed - state code error
                            showPayErrorDialog();
                        }
                    }
                } else {
                    showPayErrorDialog();
                }
            }

            //get asynchronous callback
            if (taskId == param.getInt("taskid")) {
                if (errcode == 0) {
                    //update data
                    loader.refresh();
                }
            }
        }
    }

    @Override
    public void onServiceConnected()
    {
        // Data requests wait until the service is connected, because loadCurrentPage sends them
        // through m_SH.
        loadCurrentPage();
    }

    /**
     * Chooses the request from viewType; the record views request the page at pageIndex, e.g.
     * pageIndex 2 asks from record 40.
     */
    private  void loadCurrentPage(){
        if ("type_recharge".equalsIgnoreCase(viewType)) {

            // The prompt tip is requested before the recharge types, and each reply arrives
            // separately in onServiceCallback.
            m_SH.requestPromptTip();//get  prompt tip

            // 充值，先去获取充值类型
            int result = m_SH.requestRechargeTypes();
            // A negative result is only logged, and the screen keeps its loading text.
            if (result < 0) {
                logger.error("start download prompt failed!");
            }

        } else if ("type_recharge_record".equalsIgnoreCase(viewType)) {
            // 充值记录，获取充值记录
            int startpos = pageIndex * 20;
            m_SH.requestRechargeRecords(startpos);
        } else if ("type_consume_record".equalsIgnoreCase(viewType)) {
            // 消费记录，获取消费记录
            int startpos = pageIndex * 20;
            m_SH.requestConsumeRecords(startpos);
        }
    }

    /**
     * This accessor and those below let the callback classes read or write private fields; they
     * return live references, not copies.
     */
    public static ArrayList getRechargeTypes(AccountSecondActivity activity){
        return  activity.rechargeTypes;
    }

    public static ListView getRecordListView(AccountSecondActivity activity){
        return activity.recordListView;
    }

    public static TextView getEmptyView(AccountSecondActivity activity){
        return activity.emptyView;
    }

    public static View getHeaderView(AccountSecondActivity activity){
        return activity.headerView;
    }

    public static Context getActivityContext( AccountSecondActivity activity){
        return  activity.activityContext;
    }

    /**
     * Reads info.tag as the number of units per yuan, with 1 as the default, and multiplies it,
     * e.g. tag "100" and multiple 10 give "1000".
     */
    private static String formatAmount(DownloadItem info, int multiple)
    {
        int perYuan = StringUtil.parseIntOrDefault(info.tag, 1);
        return perYuan * multiple + "";
    }

    /**
     * Builds and shows a modal alert whose OK button is wired to AccountSecondNoOpListener.
     */
    private void showPayErrorDialog()
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activityContext);
        // 设置提示框标题
        alertDialog.setTitle(R.string.note_title);
        // 提示框的提示信息
        alertDialog.setMessage(R.string.pay_result_failure);
        alertDialog.setPositiveButton(R.string.ok, new AccountSecondNoOpListener(this));
        // 创建提示框
        AlertDialog dialog = alertDialog.create();
        // 显示提示框
        dialog.show();
    }

    /**
     * The field is cleared only after dismiss succeeds; any exception is logged and the reference
     * is kept.
     */
    private void dismissProgress()
    {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception ex) {
            logger.error(ex.toString());
        }
    }

    /**
     * Results go out through the two buffers, which are appended to, so callers must pass empty
     * ones; on bad input or an exception the buffers stay as they were.
     */
    private static void parseAlipayResponse(String xml, StringBuffer outStateCode, StringBuffer outUrlString)
    {
        if (xml == null || xml.length() <= 0) {
            logger.error("invalid param, Input String: " + xml);
            return;
        }
        try {
            ByteArrayInputStream inputstream = new ByteArrayInputStream(xml.getBytes());
            XmlPullParserFactory pullfactory = XmlPullParserFactory.newInstance();
            pullfactory.setNamespaceAware(true);
            XmlPullParser pullparser = pullfactory.newPullParser();
            // The bytes come from the platform default charset but are decoded as UTF-8.
            pullparser.setInput(inputstream, "UTF-8");
            int eventtype = pullparser.getEventType();

            while (eventtype != XmlPullParser.END_DOCUMENT) {
                switch (eventtype) {
                    case XmlPullParser.START_TAG:
                        String elementName = pullparser.getName();
                        // nextText reads the element's text and moves the parser to its end tag; a
                        // repeated element would append again to the same buffer.
                        if ("result".equalsIgnoreCase(elementName)) {
                            outStateCode.append(pullparser.nextText().trim());
                        } else if ("url".equalsIgnoreCase(elementName)) {
                            outUrlString.append(pullparser.nextText().trim());
                        }
                        break;
                    // End tags are read but ignored; the switch only walks to the next event.
                    case XmlPullParser.END_TAG:
                        pullparser.getName();
                        break;
                    default:
                        break;
                }
                // Parsing stops at END_DOCUMENT, or at the first exception, which is caught below.
                eventtype = pullparser.next();
            }
        } catch (Exception ex) {
            logger.error("Exception, ex: " + ex.toString());
        }
    }

    /**
     * Sends the trade number and status through m_SH and shows the loading toast right away,
     * without waiting for the reply.
     */
    public static void saveRecord(AccountSecondActivity activity,String tradeNo, String status)
    {
        activity.m_SH.recharge(tradeNo, status);
        Toast.makeText(activity.activityContext, R.string.dialog_loading, Toast.LENGTH_LONG).show();
    }

    /**
     * Offers 10, 30 and 50 plus a free-input row; the labels are built only while amountLabels is
     * null or empty, so later calls ignore a different info.
     */
    public static void showAmountDialog(AccountSecondActivity activity, DownloadItem info)
    {
        // load list item
        if (activity.amountLabels == null || activity.amountLabels.size() <= 0) {
            activity.amountLabels = new ArrayList(4);

            // Fills the "{0}" placeholder with the amount and "{1}" with formatAmount, e.g. 10 and
            // tag "100" give "10" and "1000".
            String item1 = activity.getString(R.string.pay_recharge_item).replace("{0}", "10").replace("{1}", formatAmount(info, 10));
            activity.amountLabels.add(item1);

            String item2 = activity.getString(R.string.pay_recharge_item).replace("{0}", "30").replace("{1}", formatAmount(info, 30));
            activity.amountLabels.add(item2);

            String item3 = activity.getString(R.string.pay_recharge_item).replace("{0}", "50").replace("{1}", formatAmount(info, 50));
            activity.amountLabels.add(item3);

            activity.amountLabels.add(activity.getString(R.string.pay_input_lable));
        }

        // A new dialog is built on every call, replacing any earlier reference held in
        // amountDialog.
        activity.amountDialog = new Dialog(activity.activityContext, R.style.no_title_dialog);
        activity.amountDialog.setCanceledOnTouchOutside(true);
        activity.amountDialog.setTitle(R.string.select_recharge_amount);
        activity.amountDialog.setContentView(R.layout.account_amount_list_dialog);
        activity.amountDialogList = (ListView) activity.amountDialog.findViewById(R.id.payment_amount_list);
        activity.amountDialogList.setOnItemClickListener(activity.dialogItemClickListener);
        activity.amountDialogList.setAdapter(new StringListAdapter(activity.activityContext, activity.amountLabels));
        activity.amountDialog.show();
    }

    /**
     * Scans the installed packages for the Alipay package; if it is missing, the bundled plugin is
     * copied and installed in the background, and no amount dialog is shown in that call.
     */
    public static void showRechargeAmountDialog(AccountSecondActivity activity,DownloadItem info){

        // check if alipay is installed or not
        AlipayInstaller installer = new AlipayInstaller(activity);
        // Passing 0 asks for basic package info only, which is enough to compare package names.
        List<PackageInfo> installedPackages = installer.activity.getPackageManager().getInstalledPackages(0);
        boolean isAlipayInstalled = false;
        for (int i = 0; i < installedPackages.size(); i++) {
            if (installedPackages.get(i).packageName.equalsIgnoreCase("com.alipay.android.app")) {
                isAlipayInstalled = true;
                break;
            }
        }

        // if not, install it
        if (!isAlipayInstalled) {
            // copy from asset
            String file = installer.activity.getCacheDir().getAbsolutePath() + "/temp.apk";
            // The asset is copied to the cache directory before the install task, which gets the
            // same path, starts.
            AlipayInstaller.copyAsset(installer.activity, "alipay_plugin_20120428msp.apk", file);

            // The progress dialog is stored on the installer so that the install task can close
            // it.
            installer.progressDialog = DialogUtils.showProgress(installer.activity, null, installer.activity.getString(R.string.now_check_alipay_version), false);

            // The install runs off the UI thread; this method returns without waiting for it.
            AlipayInstallTask installTask = new AlipayInstallTask(installer, file);
            // run
            (new Thread(installTask)).start();
        }

        // if installed, show dialog
        if (isAlipayInstalled) {
            // load list item
            if (activity.rechargeAmounts == null || activity.rechargeAmounts.size() <= 0) {
                // Six labels: 10, 20, 30, 50 and 100, plus the free-input row.
                activity.rechargeAmounts = new ArrayList(6);

                String item1 = activity.getString(R.string.pay_recharge_item).replace("{0}", "10").replace("{1}", formatAmount(info, 10));
                activity.rechargeAmounts.add(item1);

                String item2 = activity.getString(R.string.pay_recharge_item).replace("{0}", "20").replace("{1}", formatAmount(info, 20));
                activity.rechargeAmounts.add(item2);

                String item3 = activity.getString(R.string.pay_recharge_item).replace("{0}", "30").replace("{1}", formatAmount(info, 30));
                activity.rechargeAmounts.add(item3);

                String item4 = activity.getString(R.string.pay_recharge_item).replace("{0}", "50").replace("{1}", formatAmount(info, 50));
                activity.rechargeAmounts.add(item4);

                String item5 = activity.getString(R.string.pay_recharge_item).replace("{0}", "100").replace("{1}", formatAmount(info, 100));
                activity.rechargeAmounts.add(item5);

                String item6 = activity.getString(R.string.pay_input_lable);
                activity.rechargeAmounts.add(item6);
            }

            // Rebuilt on each call; the getters below read back the field that was just set.
            activity.rechargeAmountDialog = new Dialog(activity.activityContext, R.style.no_title_dialog);
            getRechargeAmountDialog(activity).setCanceledOnTouchOutside(true);
            getRechargeAmountDialog(activity).setTitle(R.string.select_recharge_amount);
            getRechargeAmountDialog(activity).setContentView(R.layout.account_amount_list_dialog);
            // The list view is looked up from the new dialog's content, so it must come after
            // setContentView.
            activity.amountListView = (ListView) getRechargeAmountDialog(activity).findViewById(R.id.payment_amount_list);

            activity.amountListView.setOnItemClickListener(activity.amountItemClickListener);
            StringListAdapter stringListAdapter = new StringListAdapter(activity.activityContext, activity.rechargeAmounts);
            activity.amountListView.setAdapter(stringListAdapter);
            getRechargeAmountDialog(activity).show();
        }
    }

    /**
     * Opens the phone recharge screen with an explicit intent; this activity stays on the stack.
     */
    public static void startPhoneRecharge(AccountSecondActivity activity)
    {
        Intent intent = new Intent();
        intent.setClass(activity, PhoneRechargeActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Uses the same password-dialog layout as showPasswordDialog, but its OK button reads the
     * amount through AccountAmountInputListener and its cancel button goes to
     * AccountAmountDialogDismissListener.
     */
    public static void showInputDialog( AccountSecondActivity activity)
    {
            activity.inputDialog = new Dialog(activity.activityContext, R.style.no_title_dialog);
            getInputDialog(activity).setCanceledOnTouchOutside(true);
            getInputDialog(activity).setTitle(R.string.recharge_text);
            getInputDialog(activity).setContentView(R.layout.input_pay_passwd_dialog);
            final EditText editText = (EditText) getInputDialog(activity).findViewById(R.id.confirm_pwd_edittext);
            Button btnSure = (Button) getInputDialog(activity).findViewById(R.id.confirm_button);
            btnSure.setOnClickListener(new AccountAmountInputListener(activity,editText));

            Button btnCancel = (Button) getInputDialog(activity).findViewById(R.id.close_confirm_button);
            btnCancel.setOnClickListener(new AccountAmountDialogDismissListener(activity));
            getInputDialog(activity).show();
    }

    /**
     * The same layout as showInputDialog, with the confirm and cancel buttons wired to
     * AccountInputConfirmListener and AccountDialogCancelListener.
     */
    public static void showPasswordDialog(AccountSecondActivity activity)
    {
            activity.passwordDialog = new Dialog(activity.activityContext, R.style.no_title_dialog);
            getPasswordDialog(activity).setCanceledOnTouchOutside(true);
            getPasswordDialog(activity).setTitle(R.string.recharge_text);
            getPasswordDialog(activity).setContentView(R.layout.input_pay_passwd_dialog);
            final EditText editText = (EditText) getPasswordDialog(activity).findViewById(R.id.confirm_pwd_edittext);
            Button btnSure = (Button) getPasswordDialog(activity).findViewById(R.id.confirm_button);
            btnSure.setOnClickListener(new AccountInputConfirmListener(activity,editText));

            Button btnCancel = (Button) getPasswordDialog(activity).findViewById(R.id.close_confirm_button);
            btnCancel.setOnClickListener(new AccountDialogCancelListener(activity));
            getPasswordDialog(activity).show();
    }

    /*
     * 在后台线程加载充值/消费记录
     */
    public static void startRecordLoading(AccountSecondActivity activity)
    {
        // Starts a new thread on each call; nothing here keeps a reference to the thread or joins
        // it.
        Thread thread = new Thread(new AccountSecondSyncTask(activity));
        thread.start();
    }

    public static ArrayList getRecords( AccountSecondActivity activity){
        return  activity.records;
    }
    public static TradeListAdapter getAccountHelper( AccountSecondActivity activity)
    {
        return activity.accountHelper;
    }
    public static int getTotalCount( AccountSecondActivity activity)
    {
        return  activity.totalCount;
    }

    /**
     * Post-increment: returns the current page and then moves to the next, e.g. 0 is returned
     * while pageIndex becomes 1.
     */
    public static int getAndIncrementPageIndex( AccountSecondActivity activity){
        return  activity.pageIndex++;
    }

    /**
     * Requests the page at the current pageIndex again, in the same way as onServiceConnected.
     */
    public static void reloadPage( AccountSecondActivity activity){
        activity.loadCurrentPage();
    }

    public static Button getPageButton( AccountSecondActivity activity){
        return  activity.pageButton;
    }

    /**
     * Stores the button and returns it so that the caller can chain the call.
     */
    public static Button setPageButton( AccountSecondActivity activity,Button pageButton)
    {
        activity.pageButton = pageButton;
        return activity.pageButton;
    }

    public static int getSelectedAmount( AccountSecondActivity activity)
    {
        return activity.selectedAmount;
    }

    /**
     * Stores the amount and returns the stored value.
     */
    public static int setSelectedAmount( AccountSecondActivity activity,int amount)
    {
        activity.selectedAmount = amount;
        return activity.selectedAmount;
    }

    public static String getRechargeUrl(AccountSecondActivity activity){
        return activity.rechargeUrl;
    }

    public static SimpleDateFormat getDateFormat(AccountSecondActivity activity){
        return activity.dateFormat;
    }

    public static String getViewType(AccountSecondActivity activity){
        return activity.viewType;
    }

    public static TypeListAdapter getLoader(AccountSecondActivity activity){
        return activity.loader;
    }

    public static TypeListAdapter setLoader(AccountSecondActivity activity,TypeListAdapter loader){
        activity.loader=loader;
        return activity.loader;
    }

    public static DownloadItem getAccountInfo( AccountSecondActivity activity){
        return activity.accountInfo;
    }

    public static DownloadItem setAccountInfo( AccountSecondActivity activity,DownloadItem accountInfo){
        activity.accountInfo=accountInfo;
        return activity.accountInfo;
    }

    public static TradeListAdapter setAccountHelper( AccountSecondActivity activity,TradeListAdapter accountHelper){
        activity.accountHelper=accountHelper;
        return activity.accountHelper;
    }

    /**
     * The stored id is compared with the "taskid" of each reply in onServiceCallback before
     * loader.refresh runs.
     */
    public static int setTaskId( AccountSecondActivity activity,int taskId){
        activity.taskId=taskId;
        return activity.taskId;
    }

    public static Logger getLogger(){
        return logger;
    }

    public static Dialog getRechargeAmountDialog( AccountSecondActivity activity){
        return  activity.rechargeAmountDialog;
    }

    public static Dialog getInputDialog( AccountSecondActivity activity){
        return  activity.inputDialog;
    }

    public static Dialog getAmountDialog( AccountSecondActivity activity){
        return  activity.amountDialog;
    }

    public static Dialog getPasswordDialog( AccountSecondActivity activity){
        return  activity.passwordDialog;
    }

    /**
     * This and the following clear methods set one dialog field to null and return null; they do
     * not dismiss the dialog.
     */
    public static Dialog clearRechargeAmountDialog( AccountSecondActivity activity,Dialog dialog){

        return  activity.rechargeAmountDialog = null;
    }

    public static Dialog clearInputDialog( AccountSecondActivity activity,Dialog dialog){

        return  activity.inputDialog = null;
    }

    public static Dialog clearAmountDialog( AccountSecondActivity activity,Dialog dialog){

        return  activity.amountDialog = null;
    }

    public static Dialog clearPasswordDialog( AccountSecondActivity activity,Dialog dialog){

        return  activity.passwordDialog = null;
    }

    /**
     * Keeps the amount for the success message in handleAlipayResult; the URL reply arrives later
     * in onServiceCallback as "action_recharge_alipay_server".
     */
    public static void requestAlipayUrl( AccountSecondActivity activity,int rmb)
    {
        activity.rechargeYuan = rmb;

        // 调用服务器
        int taskid = activity.m_SH.rechargeAlipay(rmb);
        // A negative task id is only logged, and no dialog tells the user about it.
        if (taskid < 0) {
            logger.error("get alipay url failed");
        }
        // wait for server return
    }

    /**
     * Closes the progress dialog first, then picks one result dialog from the result string; any
     * parsing exception falls back to showing the raw string.
     */
    public static void handleAlipayResult( AccountSecondActivity activity,String result)
    {
        activity.dismissProgress();

        try {
            // parse result string, get resultStatus
            String tag = "resultStatus={";
            String tradeNoStr = "};memo=";
            // Takes the text between "resultStatus={" and "};memo=", e.g.
            // "resultStatus={9000};memo=..." gives indexes 14 and 18 and the status "9000"; if a
            // marker is missing, substring throws and the catch below runs.
            int statusIndex = result.indexOf("resultStatus=");
            int memoIndex = result.indexOf(tradeNoStr);
            String status = result.substring(statusIndex + tag.length(), memoIndex);

            // The code check runs before the status checks, so a result of 1 shows the failure
            // dialog even when the status is "9000".
            if (new AlipayResultParser(result).checkCode() == 1) {
                // code check fail
                DialogUtils.showDialog(activity.activityContext, activity.getString(R.string.note_title), activity.getString(R.string.check_code_fail), android.R.drawable.ic_dialog_alert);
            } else if (status.equals("9000")) {
                // succeed
                String dlgInfo = activity.getString(R.string.pay_result_success).replace("{0}", "" + activity.rechargeYuan).replace("{1}", "" + activity.rechargeYuan * 100);
                // dlgInfo fills "{0}" with rechargeYuan and "{1}" with 100 times it, e.g. 30 gives
                // "30" and "3000".
                DialogUtils.showDialog(activity.activityContext, activity.getString(R.string.note_title), dlgInfo, R.drawable.alipay_infoicon);
            } else if (status.equals("6001")) {
                // canceled
                DialogUtils.showDialog(activity.activityContext, activity.getString(R.string.note_title), activity.getString(R.string.pay_result_cancel), R.drawable.alipay_infoicon);
            } else {
                // pay failed
                DialogUtils.showDialog(activity.activityContext, activity.getString(R.string.note_title), activity.getString(R.string.alipay_recharge_failed_alipay), R.drawable.alipay_infoicon);
            }
        } catch (Exception ex) {
            // something wrong
            ex.printStackTrace();
            // Shows the unparsed result string as the dialog message.
            DialogUtils.showDialog(activity.activityContext, activity.getString(R.string.note_title), result, R.drawable.alipay_infoicon);
        }
    }

}
