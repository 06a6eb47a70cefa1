/*
 * Lets the user pick an operator, enter an account number and a card number, and submit a recharge
 * through the UserRequestManager inherited from BasicActivity; the service is then polled for the
 * order's outcome. Operator data comes from a cached file: onServiceConnected either loads it or
 * downloads it first, and the download callback, matched by task id, starts the loading.
 * submitRecharge validates the input, shows a progress dialog and calls recharge19Pay. The reply
 * arrives in onServiceCallback, where its XML is parsed; on result 200 the order number is stored
 * and checkHandler is told to start checking. Later status replies close the dialog, show a
 * message or schedule another check.
 */
package com.garnovex.book.modifypurchase;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garnovex.book.FinishClickListener2;
import com.garnovex.book.FinishDialogListener;
import com.garnovex.book.LoadOperatorsRunnable;
import com.garnovex.book.Logger;
import com.garnovex.book.LoggerFactory;
import com.garnovex.book.NoopDialogListener;
import com.garnovex.book.OperatorAdapter;
import com.garnovex.book.OperatorInfo;
import com.garnovex.book.PositionSelectedListener;
import com.garnovex.book.R;
import com.garnovex.book.RechargeMessageHandler;
import com.garnovex.book.RequestUrls;
import com.garnovex.book.SendMessageRunnable;
import com.garnovex.book.StoragePaths;
import com.garnovex.book.SubmitClickListener;
import com.garnovex.book.DateUtil;
import com.garnovex.book.loginclient.BasicActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class PhoneRechargeActivity extends BasicActivity {
    private static final Logger logger = LoggerFactory.getLogger();

    private Context context;
    private SharedPreferences prefs;
    private EditText accountEdit;
    private EditText cardNumberEdit;
    private Spinner rechargeWaySpinner;
    private TextView rechargeButton;
    private TextView noticeText;
    private TextView hintText;
    private TextView historyText;
    private Spinner operatorSpinner;
    // 运营商类型bean
    private List typeBeans;
    private AlertDialog resultDialog;
    
    /**
     * This is read when a status check returns 404: true schedules another check, and false ends
     * polling with a timeout message.
     */
    private boolean canRetry = true;
    private OperatorAdapter typeAdapter;
    private ImageView logoImage;
    private ProgressDialog progressDialog;
    // 选择运营商中的哪一个
    private int selectedIndex;
    /**
     * It is set from the orderNo element of an accepted recharge reply and passed to
     * recharge19PaySuccess by checkRechargeResult.
     */
    private String orderNo;
    
    /**
     * It stays -1 until downloadOperators stores the id from downloadFile; onServiceCallback
     * compares each callback's taskid with it.
     */
    private int downloadTaskId = -1;//用于下载运营商的taskId
    
    /**
     * It receives message 3 after an accepted recharge, and message 4, delayed 8000 ms, when a
     * status check returns 404 and a retry is allowed.
     */
    public Handler checkHandler = new RechargeMessageHandler(this);
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_phone_recharge);

        rechargeButton = (TextView) findViewById(R.id.book_detail_ok);
        hintText = (TextView) findViewById(R.id.book_detail_text);
        noticeText = (TextView)findViewById(R.id.service_apply_notice);
        logoImage = (ImageView)findViewById(R.id.phone_recharge_logo);
        // 充值提示
        rechargeButton.setText(R.string.phone_recharge);
        hintText.setText(R.string.phone_recharge_hint);
        noticeText.setVisibility(View.GONE);
        logoImage.setVisibility(View.GONE);

        operatorSpinner = (Spinner) findViewById(R.id.phone_recharge_type_spinner);
        rechargeWaySpinner = (Spinner) findViewById(R.id.phone_recharge_way_spinner);
        // 第一个edit请输入要充值的手机号码
        accountEdit = (EditText) findViewById(R.id.phone_recharge_account_content_edit);
        cardNumberEdit = (EditText) findViewById(R.id.phone_recharge_card_number_content_edit);
        historyText = (TextView) findViewById(R.id.phone_recharge_query_history);

        context = this;

        // onServiceConnected reads the last operator fetch time from this private preferences
        // file.
        prefs = getSharedPreferences("serial_prefs", Context.MODE_PRIVATE);
        
        typeBeans = new ArrayList();
        // 第一条请选择要充值的运营商
        OperatorInfo bean = new OperatorInfo();
        bean.name = getString(R.string.recharge_types_bean_first_name);
        // The empty telop keeps this entry from being submitted.
        bean.telop = "";

        typeBeans.add(bean);

        typeAdapter = new OperatorAdapter(context, typeBeans);
        operatorSpinner.setAdapter(typeAdapter);
        
        // SendMessageRunnable is given this activity and runs off the UI thread.
        new Thread(new SendMessageRunnable(this)).start();

        rechargeWaySpinner.setVisibility(View.GONE);
    }

    /**
     * This and the static setters and getters below let code outside the class change or read
     * private fields; each setter returns the value it stored.
     */
    public static int setSelectedIndex(PhoneRechargeActivity activity, int i) {
        activity.selectedIndex = i;
        return i;
    }

    public static ProgressDialog setProgressDialog(PhoneRechargeActivity activity, ProgressDialog dialog) {
        activity.progressDialog = dialog;
        return dialog;
    }

    public static ProgressDialog showProgressDialog(PhoneRechargeActivity activity, String message,
                                   boolean indeterminate) {
        return activity.createProgressDialog(message, false);
    }

    /**
     * The dialog is created and shown in one call; the caller must store the result in
     * progressDialog so dismissProgress can close it.
     */
    private ProgressDialog createProgressDialog(String message, boolean indeterminate) {
        ProgressDialog dialog = new ProgressDialog(this.context);
        dialog.setTitle(R.string.phone_recharge_progress_title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        // The dialog cannot be cancelled. It closes only through dismissProgress: when the service
        // replies, when a request can't start, or when the screen goes.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static Context getContext(PhoneRechargeActivity activity) {
        return activity.context;
    }

    public static Logger getLogger() {
        return logger;
    }

    /**
     * It is used for validation alerts and service messages, with NoopDialogListener on OK,
     * whereas showErrorDialog keeps its dialog in resultDialog and uses FinishDialogListener.
     */
    private void showResultDialog(String message) {
        new AlertDialog.Builder(this.context)
            .setTitle(R.string.phone_recharge_result_info_title)
            .setMessage(message)
            .setPositiveButton(R.string.online_ok,
                        new NoopDialogListener(this)).show();
    }

    /**
     * A missing value only logs and returns. A negative return from recharge19Pay means the
     * request could not start, so the progress dialog opened by submitRecharge is closed here; any
     * other return leaves it for the service callback.
     */
    private void requestRecharge(String telop, String account, String password, int option) {
        if (telop == null || telop.length() <= 0 || account == null
            || account.length() <= 0 || password == null || password.length() <= 0) {
            logger.error("bad param");
            return;
        }

        if (this.m_SH.recharge19Pay(telop, account, password, 0) < 0) {
            logger.error("failed get 19pay url");
            dismissProgress();
        }
    }

    /**
     * The text of result and msg elements, matched ignoring case, is pulled into the given
     * buffers; a null buffer skips its element.
     */
    private static void parseCheckResult(String xml, StringBuffer resultBuffer,
                          StringBuffer msgBuffer) {
        if (xml == null || xml.length() <= 0) {
            logger.error("result is null");
            return;
        }

        try {
            ByteArrayInputStream stream = new ByteArrayInputStream(
                xml.getBytes());
            XmlPullParserFactory factory = XmlPullParserFactory
                .newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(stream, "UTF-8");

            // Event codes follow XmlPullParser: 1 ends the document and this method, 2 is a start
            // tag and 3 an end tag.
            for (int i = parser.getEventType();; i = parser.next()) {
                if (i == 1) {
                    return;
                }

                switch (i) {
                    default:
                        break;
                    case 2:
                        String tagName = parser.getName();
                        if ("result".equalsIgnoreCase(tagName)) {
                            if (resultBuffer != null) {
                                // nextText leaves the parser on the matching end tag, and continue
                                // runs parser.next() in the loop header. Values are appended, so
                                // two result elements holding 200 yield 200200 and fail the 200
                                // test in onServiceCallback.
                                resultBuffer.append(parser.nextText().trim());
                                continue;
                            }
                            continue;
                        }

                        if (("msg".equalsIgnoreCase(tagName)) && (msgBuffer != null)) {
                            msgBuffer.append(parser.nextText().trim());
                            continue;
                        }
                        break;
                    case 3:
                        parser.getName();
                        break;
                }

            }
        } catch (Exception e) {
            // A parse error is logged and swallowed; the buffers keep whatever was appended before
            // it.
            logger.error("Exception, ex: " + e.toString());
        }
    }

    public static boolean setCanRetry(PhoneRechargeActivity activity, boolean canRetry) {
        activity.canRetry = false;
        return false;
    }

    public static List getTypeBeans(PhoneRechargeActivity activity) {
        return activity.typeBeans;
    }

    /**
     * The operator file is read on a new thread by LoadOperatorsRunnable, which is given this
     * activity.
     */
    private void loadOperators() {
        new Thread(new LoadOperatorsRunnable(this)).start();
    }

    private void showErrorDialog(String message) {
        this.resultDialog = new AlertDialog.Builder(this.context).setTitle(R.string.recharge_info_title)
            .setMessage(message)
            .setPositiveButton(R.string.online_ok, new FinishDialogListener(this))
            .create();

        this.resultDialog.show();
    }

    /**
     * This walks the XML the same way as parseCheckResult but collects result and orderNo.
     */
    private static void parseRechargeResult(String xml, StringBuffer resultBuffer,
                          StringBuffer orderNoBuffer) {
        if (xml == null || xml.length() <= 0) {
            logger.error("result is null");
            return;
        }

        try {
            ByteArrayInputStream stream = new ByteArrayInputStream(
                xml.getBytes());
            XmlPullParserFactory factory = XmlPullParserFactory
                .newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(stream, "UTF-8");

            for (int i = parser.getEventType();; i = parser.next()) {
                if (i == 1) {
                    return;
                }

                switch (i) {
                    default:
                        break;
                    case 2:
                        String tagName = parser.getName();
                        if ("result".equalsIgnoreCase(tagName)) {
                            if (resultBuffer != null) {
                                resultBuffer.append(parser.nextText().trim());
                                continue;
                            }
                            continue;
                        }

                        if (("orderNo".equalsIgnoreCase(tagName)) && (orderNoBuffer != null)) {
                            orderNoBuffer.append(parser.nextText().trim());
                            continue;
                        }
                        break;
                    case 3:
                        parser.getName();
                        break;
                }

            }
        } catch (Exception e) {
            logger.error("Exception, ex: " + e.toString());
        }
    }
    
    private void downloadOperators() {
        String url = RequestUrls.operatorListUrl();
        String savePath = StoragePaths.rechargeOperatorUri();
        // The download starts only when both the URL and the save path are known; the returned id
        // is kept even when negative, and only the log reports the failure.
        if (url != null && savePath != null) {
            downloadTaskId = m_SH.downloadFile(url, savePath, false, false, null, null);
            if (downloadTaskId < 0) {
                logger.error("start download recharge operator failed");
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure: empty account, empty card number, an
     * index outside typeBeans, then an entry without telop, which includes the placeholder at
     * index 0.
     */
    public static void submitRecharge(PhoneRechargeActivity activity) {
        String accountNumber = activity.accountEdit.getText().toString();
        if (accountNumber == null || accountNumber.length() <= 0) {
            activity.showResultDialog(activity.getString(R.string.phone_recharge_account_number_alert));
            return;
        }

        String cardNumber = activity.cardNumberEdit.getText().toString();
        if (cardNumber == null || cardNumber.length() <= 0) {
            activity.showResultDialog(activity.getString(R.string.phone_recharge_card_number_alert));
            return;
        }
        if (activity.typeBeans == null || activity.typeBeans.size() <= 0
            || activity.selectedIndex > activity.typeBeans.size() - 1) {
            logger.error("bad typeBeanList is null or size 0");
            return;
        }

        OperatorInfo operatorInfo = (OperatorInfo) activity.typeBeans.get(activity.selectedIndex);
        if (operatorInfo == null || operatorInfo.telop == null || operatorInfo.telop.length() <= 0) {
            logger.error("bad typeBean is null  ");
            activity.showResultDialog(activity.getString(R.string.phone_recharge_typebean_null_alert));
            return;
        }

        // Trimming comes after the emptiness checks, so input made only of spaces passes them and
        // then fails the exact-length test below.
        accountNumber = accountNumber.trim();
        cardNumber = cardNumber.trim();
        String telop = operatorInfo.telop;
        // Each known telop demands exact lengths for account and card number: 17 and 18 here, 15
        // and 19 for the second, 19 and 18 for the third; any other telop returns without a
        // message.
        if ("CMJFK00010001|CMJFK".equalsIgnoreCase(telop)) {
            if (accountNumber == null || accountNumber.length() <= 0 || accountNumber.length() != 17) {
                activity.showResultDialog(activity.getString(R.string.phone_recharge_mobile_number_alert));
                return;
            }

            if (cardNumber == null || cardNumber.length() <= 0 || cardNumber.length() != 18) {
                activity.showResultDialog(activity.getString(R.string.phone_recharge_mobile_password_alert));
                return;
            }

            // Any earlier dialog is closed first so that progressDialog refers to the one just
            // shown.
            activity.dismissProgress();
            activity.progressDialog = activity.createProgressDialog(
                activity.getString(R.string.phone_recharge_card_ensure), false);
            activity.requestRecharge(telop, accountNumber, cardNumber, 0);

        } else if ("LTJFK00020000|LTJFK".equalsIgnoreCase(telop)) {
            if (accountNumber == null || accountNumber.length() <= 0 || accountNumber.length() != 15) {
                activity.showResultDialog(activity.getString(R.string.phone_recharge_mobile_number_alert));
                return;
            }

            if (cardNumber == null || cardNumber.length() <= 0 || cardNumber.length() != 19) {
                activity.showResultDialog(activity.getString(R.string.phone_recharge_mobile_password_alert));
                return;
            }

            activity.dismissProgress();
            activity.progressDialog = activity.createProgressDialog(
                activity.getString(R.string.phone_recharge_card_ensure), false);
            activity.requestRecharge(telop, accountNumber, cardNumber, 0);

        } else {
            if (!"DXJFK00010001|DXJFK".equalsIgnoreCase(telop))
                return;

            if (accountNumber == null || accountNumber.length() <= 0 || accountNumber.length() != 19) {
                activity.showResultDialog(activity.getString(R.string.phone_recharge_mobile_number_alert));
                return;
            }

            if (cardNumber == null || cardNumber.length() <= 0 || cardNumber.length() != 18) {
                activity.showResultDialog(activity.getString(R.string.phone_recharge_mobile_password_alert));
                return;
            }

            activity.dismissProgress();
            activity.progressDialog = activity.createProgressDialog(
                activity.getString(R.string.phone_recharge_card_ensure), false);
            activity.requestRecharge(telop, accountNumber, cardNumber, 0);
        }
    }

    /**
     * Nothing happens when no dialog is stored; an exception from dismiss is logged, and the field
     * is left set.
     */
    private void dismissProgress() {
        try {
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
                this.progressDialog = null;
            }
        } catch (Exception e) {
            logger.error(e.toString());
        }
    }

    public static void setListeners(PhoneRechargeActivity activity) {
        activity.rechargeButton.setOnClickListener(new FinishClickListener2(activity));

        activity.operatorSpinner.setOnItemSelectedListener(new PositionSelectedListener(activity));

        activity.historyText.setOnClickListener(new SubmitClickListener(activity));
    }

    public static void updateOperators(PhoneRechargeActivity activity) {
        // A null or empty list shows the error dialog instead of updating the spinner.
        if (activity.typeBeans != null && activity.typeBeans.size() > 0) {
            activity.typeAdapter.setItems(activity.typeBeans);
        } else {
            activity.showErrorDialog(activity.getString(R.string.recharge_error_info));
        }
    }

    public static void hideProgress(PhoneRechargeActivity activity) {
        activity.dismissProgress();
    }

    public static void checkRechargeResult(PhoneRechargeActivity activity) {
        if (activity.orderNo == null || activity.orderNo.length() <= 0) {
            logger.error("bad orde");
        }

        // A negative return from recharge19PaySuccess closes the progress dialog; otherwise the
        // dialog waits for the success action callback.
        if (activity.m_SH.recharge19PaySuccess(activity.orderNo) < 0) {
            logger.error("bad to check recharge success or fail");
            activity.dismissProgress();
        }
    }

    @Override
    public void onDestroy() {
        // super.onDestroy runs first and unbinds m_SH in BasicActivity; then any open dialog is
        // closed.
        super.onDestroy();
        dismissProgress();
    }

    @Override
    public void onServiceCallback(Bundle bundle) {
        logger.trace("onServiceCallback");

        if (bundle == null) {
            logger.error("param is null");
            return;
        }

        String actionName = bundle.getString("__action");
        // errcode defaults to 0, so a bundle without it counts as success; taskid defaults to 0.
        int errorCode = bundle.getInt("errcode", 0);
        int taskid = bundle.getInt("taskid");
        
        if (actionName.equalsIgnoreCase("action_recharge_19pay_recharge")) {
            if (errorCode == 0) {
                String result = bundle.getString("result_data");
                if (result == null || result.length() <= 0) {
                    dismissProgress();
                    showResultDialog(getString(R.string.phone_recharge_call_pay_api_failed_msg));
                } else {
                    StringBuffer resultBuffer = new StringBuffer();
                    StringBuffer orderNoBuffer = new StringBuffer();
                    parseRechargeResult(result, resultBuffer, orderNoBuffer);
                    // Only an exact 200, ignoring case, counts as accepted: the form goes back to
                    // the placeholder operator and empty fields before the status check is queued.
                    if ("200".equalsIgnoreCase(resultBuffer.toString())) {
                        operatorSpinner.setSelection(0);
                        accountEdit.setText("");
                        cardNumberEdit.setText("");
                        orderNo = orderNoBuffer.toString();
                        dismissProgress();
                        showResultDialog(getString(R.string.phone_recharge_call_pay_api_success_msg));
                        checkHandler.sendEmptyMessage(3); // the order's result, kept for this check
                    } else {
                        dismissProgress();
                        showResultDialog(getString(R.string.phone_recharge_call_pay_api_failed_msg));
                    }
                }
            } else {
                dismissProgress();
                showResultDialog(getString(R.string.phone_recharge_call_pay_api_failed_msg));
            }

        } else if (actionName
            .equalsIgnoreCase("action_recharge_19pay_recharge_success")) {
            if (errorCode == 0) {
                String result = bundle.getString("result_data");
                if (result == null || result.length() <= 0) {
                    dismissProgress();
                    showResultDialog(getString(R.string.phone_recharge_call_pay_api_failed_msg));
                } else {
                    StringBuffer resultBuffer = new StringBuffer();
                    StringBuffer msgBuffer = new StringBuffer();
                    parseCheckResult(result, resultBuffer, msgBuffer);
                    // 200 shows the service's msg text and 404 means no final answer yet; anything
                    // else also shows msg, which may be empty.
                    if ("200".equalsIgnoreCase(resultBuffer.toString())) {
                        showResultDialog(msgBuffer.toString());
                        dismissProgress();
                    } else if ("404".equalsIgnoreCase(resultBuffer
                        .toString())) {
                        if (canRetry) {
                            // The dialog stays open while the retry waits 8000 ms.
                            checkHandler.sendEmptyMessageDelayed(4, 8000L);
                        } else {
                            dismissProgress();
                            showResultDialog(getString(R.string.phone_recharge_call_pay_api_check_timeout_msg));
                        }
                    } else {
                        dismissProgress();
                        showResultDialog(msgBuffer.toString());
                    }
                }
            } else {
                dismissProgress();
                showResultDialog(getString(R.string.phone_recharge_call_pay_api_failed_msg));
            }

        }
        
        // This runs for every callback, after either action branch, so a download reply is handled
        // whatever its action name.
        if (taskid == downloadTaskId) {
            if (errorCode == 0) {
                loadOperators();
            } else {
                showErrorDialog(getString(R.string.recharge_download_error));
            }
        }

    }

    @Override
    public void onServiceConnected() {
        // This is the time stored under get_phone_recharge_way_time, or null when none was saved.
        String lastGetOperatorsTime = prefs.getString("get_phone_recharge_way_time", null);
        String filePath = StoragePaths.rechargeOperatorPath();
        File file = new File(filePath);
        // The cached operator file is reused until DateUtil reports that the stored fetch time is
        // older than 480. When expired, the file is deleted before downloading again. A missing
        // file also triggers a download. A missing or unparseable stored time counts as expired.
        if (DateUtil.isExpired(480, lastGetOperatorsTime)) {
            if (file.exists()) {
                file.delete();
            }
            
            downloadOperators();
        } else {
            if (file.exists()) {
                loadOperators();
            } else {
                downloadOperators();
            }
        }
    }
}
