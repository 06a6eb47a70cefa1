/*
 * Updates the account screen from messages, on the thread this Handler belongs to. Message 1 shows
 * the empty view with a toast, and 36 fills the list, picking the recharge-method adapter or the
 * trade-record adapter by the activity's view type. Message 1001 hands a result string to
 * handleAlipayResult, and 2 opens the stored recharge URL through an ACTION_VIEW intent. All state
 * lives in the activity and is read and written through its static accessors, so the fields a
 * message uses must be set before it is sent.
 */
package com.garnovex.book;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.garnovex.book.pay.AccountSecondActivity;

/**
 * 消息处理
 */
public final class AccountSecondHandler extends Handler {


    final AccountSecondActivity activity;


    public AccountSecondHandler(AccountSecondActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void handleMessage(Message msg) {
        // Message codes without a case are ignored.
        switch (msg.what) {

            // 空态
            case 1:
                AccountSecondActivity.getEmptyView(activity).setVisibility(View.VISIBLE);
                Toast.makeText(AccountSecondActivity.getActivityContext(activity), R.string.feedback_import_offline_60003, Toast.LENGTH_SHORT).show();
                break;

            // 显示列表
            case 36:
                // getViewType is dereferenced directly, so the view type must be non-null before
                // message 36 arrives.
                if (AccountSecondActivity.getViewType(activity).equalsIgnoreCase("type_recharge")) {
                    if (AccountSecondActivity.getRechargeTypes(activity) != null && AccountSecondActivity.getRechargeTypes(activity).size() > 0) {
                        AccountSecondActivity.getEmptyView(activity).setVisibility(View.GONE);
                        AccountSecondActivity.getRecordListView(activity).setVisibility(View.VISIBLE);
                        // A null adapter marks the first fill, so the view from getHeaderView is
                        // added as a non-selectable footer only once.
                        if (AccountSecondActivity.getLoader(activity) == null) {
                            AccountSecondActivity.getRecordListView(activity).addFooterView(AccountSecondActivity.getHeaderView(activity), null, false);
                        }
                        if (AccountSecondActivity.getViewType(activity).equalsIgnoreCase("type_recharge")) {
                            if (AccountSecondActivity.getLoader(activity) == null) {
                                // The first fill creates TypeListAdapter, attaches it and starts
                                // record loading, while each later message only calls refresh on
                                // the existing adapter.
                                AccountSecondActivity.setLoader(activity, new TypeListAdapter(AccountSecondActivity.getActivityContext(activity), AccountSecondActivity.getRechargeTypes(activity)));
                                AccountSecondActivity.getRecordListView(activity).setAdapter(AccountSecondActivity.getLoader(activity));
                                AccountSecondActivity.startRecordLoading(activity);
                            } else {
                                AccountSecondActivity.getLoader(activity).refresh();
                            }
                        }
                    } else {
                        // empty
                        AccountSecondActivity.getEmptyView(activity).setVisibility(View.VISIBLE);
                        // Same empty state as for the record views: the empty view gets the
                        // account_empty_tip text and the list is hidden.
                        AccountSecondActivity.getEmptyView(activity).setText(R.string.account_empty_tip);
                        AccountSecondActivity.getRecordListView(activity).setVisibility(View.GONE);
                    }
                } else if (AccountSecondActivity.getViewType(activity).equalsIgnoreCase("type_recharge_record") || AccountSecondActivity.getViewType(activity).equalsIgnoreCase("type_consume_record")) {
                    // Both record view types share this path, and the view type string is also
                    // handed to TradeListAdapter.
                    if (AccountSecondActivity.getRecords(activity) != null && AccountSecondActivity.getRecords(activity).size() > 0) {
                        AccountSecondActivity.getEmptyView(activity).setVisibility(View.GONE);
                        AccountSecondActivity.getRecordListView(activity).setVisibility(View.VISIBLE);
                        if (AccountSecondActivity.getAccountHelper(activity) == null) {
                            AccountSecondActivity.setAccountHelper(activity, new TradeListAdapter(AccountSecondActivity.getActivityContext(activity), AccountSecondActivity.getRecords(activity), AccountSecondActivity.getViewType(activity)));
                            AccountSecondActivity.getRecordListView(activity).setAdapter(AccountSecondActivity.getAccountHelper(activity));
                            // The load-more footer is added only when the adapter is first created
                            // and the total count is above 20, so 21 total records add it and 20
                            // do not.
                            if (AccountSecondActivity.getTotalCount(activity) > 20) {
                                View pageView = LayoutInflater.from(AccountSecondActivity.getActivityContext(activity)).inflate(R.layout.layout_item_row7, null);
                                AccountSecondActivity.setPageButton(activity, (Button) pageView.findViewById(R.id.id_load_more));
                                AccountSecondActivity.getRecordListView(activity).addFooterView(pageView);
                                // The button's listener wraps this handler, not the activity.
                                AccountSecondActivity.getPageButton(activity).setOnClickListener(new AccountSecondRefreshListener(this));
                            }
                        } else {
                            // Later messages pass the current records to the existing adapter
                            // through setItems.
                            AccountSecondActivity.getAccountHelper(activity).setItems(AccountSecondActivity.getRecords(activity));
                        }
                        // After each fill the list scrolls to the index returned by
                        // getSelectedAmount.
                        AccountSecondActivity.getRecordListView(activity).setSelection(AccountSecondActivity.getSelectedAmount(activity));
                    } else {
                        // empty
                        AccountSecondActivity.getEmptyView(activity).setVisibility(View.VISIBLE);
                        AccountSecondActivity.getEmptyView(activity).setText(R.string.account_empty_tip);
                        AccountSecondActivity.getRecordListView(activity).setVisibility(View.GONE);
                    }
                }
                break;

            // 处理返回结果
            case 1001:
                // msg.obj must hold a String, or the cast throws ClassCastException.
                String result = (String) msg.obj;
                AccountSecondActivity.handleAlipayResult(activity, result);
                break;

            // 打开充值链接
            case 2:
                // A null or empty URL shows a long toast instead of launching anything.
                if (AccountSecondActivity.getRechargeUrl(activity) != null && AccountSecondActivity.getRechargeUrl(activity).length() > 0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(AccountSecondActivity.getRechargeUrl(activity)));
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(AccountSecondActivity.getActivityContext(activity), R.string.feedback_request_stream_30003, Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
