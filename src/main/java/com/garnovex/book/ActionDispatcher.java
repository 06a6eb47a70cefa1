/*
 * Turns an action request, carried as a Bundle, into a background task and hands it to the
 * inherited dispatcher. execute reads the "__action" key and picks the matching task class. It
 * copies that branch's own extra keys (credentials, request_url, pass_data) into the task's
 * constructor, attaches the shared storage object with setResponse, and submits the task with a
 * fixed int value per branch. The int that submit returns goes straight back to the caller. Small
 * private helpers cover task classes reused by several actions, so a new action that fits one of
 * them needs only a new branch.
 */
package com.garnovex.book;

import android.content.Context;
import android.os.Bundle;

/**
 * Dispatches action requests to appropriate tasks
 */
public final class ActionDispatcher extends ActionHandler {
    /**
     * Used only to report action strings that no branch matches.
     */
    private static final Logger log = LoggerFactory.getLogger();

    public ActionDispatcher(AppState context) {
        super(context);
    }

    /**
     * Each run* helper builds one task type, gives it the shared HttpManager and submits it
     * with value 1. The action string is passed through, so one task class can serve several
     * actions.
     */
    private int runRequest(Context context, TaskCallback cb, String url, String action) {
        AbstractTask task = new BookActionInfoTask(context, cb, url, action);
        task.setResponse(storage);
        // Returns the dispatcher's submit result unchanged, so execute can pass it on as is.
        return dispatcher.submit(task, 1);
    }

    private int runRequestWithData(Context context, TaskCallback cb, String url, String data, String action) {
        AbstractTask task = new FormPostTask(context, cb, url, data, action);
        task.setResponse(storage);
        return dispatcher.submit(task, 1);
    }

    private int runAccountRequest(Context context, TaskCallback cb, String url, String action) {
        AbstractTask task = new ApiRequestTask(context, cb, url, action);
        task.setResponse(storage);
        return dispatcher.submit(task, 1);
    }

    private int runInspiritRequest(Context context, TaskCallback cb, String url, String action) {
        AbstractTask task = new MyInspiritTask(context, cb, url, action);
        task.setResponse(storage);
        return dispatcher.submit(task, 1);
    }

    private int runRechargeRequest(Context context, TaskCallback cb, String url, String action) {
        AbstractTask task = new ActionTask(context, cb, url, action);
        task.setResponse(storage);
        return dispatcher.submit(task, 1);
    }

    /**
     * Returns one of three things: whatever the dispatcher returns for the submitted task, the
     * result of dispatcher.handled() for the network-failure report, or -1 when the action is not
     * recognised. The callback is never invoked here; it is only passed to the task's constructor.
     */
    @Override
    public final int execute(Bundle params, TaskCallback cb) {
        Context ctx = context.getContext();
        // Every branch keys off this one string, and the other keys read below depend on which
        // action it names.
        String action = params.getString("__action");

        int ret;
        // Branches that use equals, such as login or checkfunctionentry, need an exact lowercase
        // match. Those that use equalsIgnoreCase accept any case, so "ACTION_TOPIC_LIST" still
        // reaches the topic list branch. The account branches from auto_reg through register all
        // submit with value 2.
        if ("auto_reg".equals(action)) {
            AbstractTask task = new AutoRegisterTask(ctx, cb);
            task.setResponse(storage);
            ret = dispatcher.submit(task, 2);
        } else if ("login".equals(action)) {
            String username = params.getString("name");
            String password = params.getString("password");
            // A missing is_tmp key defaults to false, so a login is non-temporary unless the
            // caller sets it.
            boolean isTemporary = params.getBoolean("is_tmp", false);
            AbstractTask task = new LoginTask(ctx, cb, username, password, isTemporary);
            task.setResponse(storage);
            ret = dispatcher.submit(task, 2);
        } else if ("logout".equals(action)) {
            AbstractTask task = new LogoutTask(ctx, cb);
            task.setResponse(storage);
            ret = dispatcher.submit(task, 2);
        } else if ("modifyuser".equals(action)) {
            String username = params.getString("name");
            String password = params.getString("password");
            AbstractTask task = new ModifyUserTask(ctx, cb, username, password);
            task.setResponse(storage);
            ret = dispatcher.submit(task, 2);
        } else if ("reg_activate".equals(action)) {
            String email = params.getString("name");
            String password = params.getString("password");
            String vcode = params.getString("code");

            // Unlike the other account tasks, this one also receives the action name. "name"
            // carries the email here, and the code comes from the "code" key.
            AbstractTask task = new RegActivateTask(ctx, cb, email, password, vcode, "reg_activate");
            task.setResponse(storage);
            ret = dispatcher.submit(task, 2);
        } else if ("register".equals(action)) {
            String email = params.getString("name");
            String password = params.getString("password");
            AbstractTask task = new RegisterTask(ctx, cb, email, password);
            task.setResponse(storage);
            ret = dispatcher.submit(task, 2);
        } else if ("action_sys_ntf_networkfailed".equalsIgnoreCase(action)) {
            // For this action the "url" key holds a host name rather than a request URL. It is
            // reported as failed for the current environment right away, and no task is submitted.
            String hostname = params.getString("url");
            HostBlockManager.reportFailureForEnv(context, hostname);
            ret = dispatcher.handled();
        } else if ("action_get_mobee_host".equalsIgnoreCase(action)) {
            // The host discovery, function entry and AdConfigTask branches take nothing from the
            // Bundle and submit with value 0, unlike the value 1 used by the URL-driven branches
            // below.
            AbstractTask task = new HostDiscoveryTask(ctx, cb);
            task.setResponse(storage);
            ret = dispatcher.submit(task, 0);
        } else if ("checkfunctionentry".equals(action)) {
            AbstractTask task = new FunctionEntryTask(ctx, cb);
            task.setResponse(storage);
            ret = dispatcher.submit(task, 0);
        } else if (action.equalsIgnoreCase("action_download_admob_xml")) {
            AbstractTask task = new AdConfigTask(ctx, cb);
            task.setResponse(storage);
            ret = dispatcher.submit(task, 0);
        } else if (action.equalsIgnoreCase("action_book_category_info")) {// 获取各分类的列表
            // From here on, most branches read their target from "request_url" and submit with
            // value 1. A missing key reaches the task as null, since Bundle.getString returns null
            // for absent keys.
            String requestUrl = params.getString("request_url");
            AbstractTask task = new BookCategoryInfoTask(ctx, cb, requestUrl);
            task.setResponse(storage);
            ret = dispatcher.submit(task, 1);
        } else if (action.equalsIgnoreCase("action_book_list_info")) {// 获取每本书的列表
            String requestUrl = params.getString("request_url");
            AbstractTask task = new BookListInfoTask(ctx, cb, requestUrl);
            task.setResponse(storage);
            ret = dispatcher.submit(task, 1);
        } else if (action.equalsIgnoreCase("action_book_item_info")) {// 获取具体每本书的信息
            String requestUrl = params.getString("request_url");
            AbstractTask task = new BookItemInfoTask(ctx, cb, requestUrl);
            task.setResponse(storage);
            ret = dispatcher.submit(task, 1);
        } else if (action.equalsIgnoreCase("action_book_related_info")) {// 获取每本相关书籍的列表
            String requestUrl = params.getString("request_url");
            AbstractTask task = new RelatedBooksTask(ctx, cb, requestUrl);
            task.setResponse(storage);
            ret = dispatcher.submit(task, 1);
        }
        else if (action.equalsIgnoreCase("action_book_myfavourite_info")) {// 获得我收藏的书籍列表
            String requestUrl = params.getString("request_url");
            AbstractTask task = new MyFavouriteInfoTask(ctx, cb, requestUrl);
            task.setResponse(storage);
            ret = dispatcher.submit(task, 1);
        } else if (action.equalsIgnoreCase("action_book_myfavourite_addremove_info")) {// 添加或删除我收藏的书签
            String requestUrl = params.getString("request_url");
            AbstractTask task = new FavouriteAddRemoveTask(ctx, cb, requestUrl);
            task.setResponse(storage);
            ret = dispatcher.submit(task, 1);
        } else if (action.equalsIgnoreCase("action_book_buy_info")) {// 购买书籍
        	// Buying uses the form-post helper, so the pass_data string travels with the URL; the
        	// month-expire action further down uses the same helper.
        	String requestUrl = params.getString("request_url");
        	String passData = params.getString("pass_data");
            ret = runRequestWithData(ctx, cb, requestUrl, passData, action);
        } else if (action.equalsIgnoreCase("action_book_foldmonth_info")) { // 全场包月计费
            String requestUrl = params.getString("request_url");
            AbstractTask task = new FoldMonthInfoTask(ctx, cb, requestUrl);
            task.setResponse(storage);
            ret = dispatcher.submit(task, 1);
        }
        else if (action.equalsIgnoreCase("action_bookset_list_info")) { // 书单列表
            String requestUrl = params.getString("request_url");
            AbstractTask task = new BookSetListTask(ctx, cb, requestUrl);
            task.setResponse(storage);
            ret = dispatcher.submit(task, 1);
        } else if (action.equalsIgnoreCase("action_goods_have_bought")) { // 已购买书籍列表
            String requestUrl = params.getString("request_url");
        	String passData = params.getString("pass_data");
            // The bought-goods listing also takes pass_data, but it builds its own task class
            // instead of using the form-post helper.
            AbstractTask task = new GoodsHaveBoughtTask(ctx, cb, requestUrl,passData);
            task.setResponse(storage);
            ret = dispatcher.submit(task, 1);
        }
        else if (action.equalsIgnoreCase("account_recharge_type")) {
            String requestUrl = params.getString("request_url");
            ret = runAccountRequest(ctx, cb, requestUrl, action);
        } else if (action.equalsIgnoreCase("account_consume_recorde")) { // 我的账户-
            // 消
            // 费
            // 记录
            String requestUrl = params.getString("request_url");
            ret = runAccountRequest(ctx, cb, requestUrl, action);
        } else if (action.equalsIgnoreCase("account_recharge_recorde")) { // 我的账户-
            // 充
            // 值
            // 记录
            String requestUrl = params.getString("request_url");
            ret = runAccountRequest(ctx, cb, requestUrl, action);
        } else if (action.equalsIgnoreCase("account_recharge")) { // 账户充值
            String requestUrl = params.getString("request_url");
            ret = runAccountRequest(ctx, cb, requestUrl, action);
        } else if (action.equalsIgnoreCase("account_binding")) {
            String requestUrl = params.getString("request_url");
            ret = runAccountRequest(ctx, cb, requestUrl, action);
        } else if (action.equalsIgnoreCase("account_user")) {
            String requestUrl = params.getString("request_url");
            ret = runAccountRequest(ctx, cb, requestUrl, action);
        } else if (action.equalsIgnoreCase("account_authcode")) { // 帐户验证码类型
            String requestUrl = params.getString("request_url");
            ret = runAccountRequest(ctx, cb, requestUrl, action);
        } else if (action.equalsIgnoreCase("account_reset_password")) { // 帐户重置密码
            String requestUrl = params.getString("request_url");
            ret = runAccountRequest(ctx, cb, requestUrl, action);
        } else if (action.equalsIgnoreCase("account_password_vcode")) { // 重置密码验证码
            String requestUrl = params.getString("request_url");
            ret = runAccountRequest(ctx, cb, requestUrl, action);
        } else if (action.equalsIgnoreCase("account_modify_nick")) { // 帐户修改昵称
            String requestUrl = params.getString("request_url");
            ret = runAccountRequest(ctx, cb, requestUrl, action);
        } else if (action.equalsIgnoreCase("action_month_expire")) { // 包月到期
            String requestUrl = params.getString("request_url");
            String pass_data = params.getString("pass_data");
            ret = runRequestWithData(ctx, cb, requestUrl, pass_data, action);
        } else if (action.equalsIgnoreCase("action_bookset_info")) { // 书单
            // The book set info and topic list actions share the task class built by runRequest.
            String requestUrl = params.getString("request_url");
            ret = runRequest(ctx, cb, requestUrl, action);
        } else if (action.equalsIgnoreCase("action_topic_list")) {
            String requestUrl = params.getString("request_url");
            ret = runRequest(ctx, cb, requestUrl, action);
        } else if (action.equalsIgnoreCase("action_inspirit_system_notice")) {// 系统通知
            // The three inspirit actions (system notice, prompt tip and consume rank) share one
            // task class through runInspiritRequest.
            String requestUrl = params.getString("request_url");
            ret = runInspiritRequest(ctx, cb, requestUrl, action);
        } else if (action.equalsIgnoreCase("action_inspirit_prompt_tip")) {// 温馨提示
            String requestUrl = params.getString("request_url");
            ret = runInspiritRequest(ctx, cb, requestUrl, action);
        } else if (action.equalsIgnoreCase("action_inspirit_consumerank")) { // 消费排行
            String requestUrl = params.getString("request_url");
            ret = runInspiritRequest(ctx, cb, requestUrl, action);
        } else if (action.equalsIgnoreCase("action_recharge_19pay_operator")) {// 点卡充值:获取运行商
            String requestUrl = params.getString("request_url");
            // The three point-card recharge actions, from operator lookup to the success notice,
            // share one task class through runRechargeRequest.
            ret = runRechargeRequest(ctx, cb, requestUrl, action);
        } else if (action.equalsIgnoreCase("action_recharge_19pay_recharge")) {
            String requestUrl = params.getString("request_url");
            ret = runRechargeRequest(ctx, cb, requestUrl, action);
        } else if (action.equalsIgnoreCase("action_recharge_19pay_recharge_success")) {// 点卡充值:充值成功
            String requestUrl = params.getString("request_url");
            ret = runRechargeRequest(ctx, cb, requestUrl, action);
        } else if (action.equalsIgnoreCase("action_recharge_alipay_server")) {
            String requestUrl = params.getString("request_url");
            // Each remaining branch builds its own task class and submits with value 1, the same
            // pattern as the book list branches.
            AbstractTask task = new AlipayRechargeTask(ctx, cb, requestUrl);
            task.setResponse(storage);
            ret = dispatcher.submit(task, 1);
        } else if (action.equalsIgnoreCase("action_invite_content_task")) {
            String requestUrl = params.getString("request_url");
            AbstractTask task = new InviteContentTask(ctx, cb, requestUrl);
            task.setResponse(storage);
            ret = dispatcher.submit(task, 1);
        } else if (action.equalsIgnoreCase("action_buy_youmi_advice_task")) {// 有米建议
            String requestUrl = params.getString("request_url");
            AbstractTask task = new BuyYoumiAdviceTask(ctx, cb, requestUrl);
            task.setResponse(storage);
            ret = dispatcher.submit(task, 1);
        } else {
            // An unknown action is only logged. The -1 return is the caller's only sign that
            // nothing was submitted.
            log.error("Unrecognized action. action: " + action);
            ret = -1;
        }
        return ret;
    }
}
