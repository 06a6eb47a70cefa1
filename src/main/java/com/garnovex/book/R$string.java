/*
 * Defines string resource identifiers for an Android application as named int constants, one per
 * string, so other code can ask the platform for text by number instead of by literal. The class
 * has no logic and no mutable state. Callers pass a constant to APIs such as Context.getString,
 * Resources.getString or TextView.setText, and the platform looks up the text that matches the
 * current configuration, such as the locale. No call order is needed, because every member is a
 * static final value fixed in the source.
 */
package com.garnovex.book;

/**
 * Declared final, with only public static final int fields initialized by literals, so each field
 * is a compile-time constant. Java copies such constants into the bytecode of every class that
 * reads them. Changing a value here therefore has no effect on an already compiled caller until
 * that caller is rebuilt, so rebuild everything together after editing. No constructor is written,
 * so Java supplies a default one, but an instance carries no data and nothing needs one.
 */
public final class R$string
{
    /**
     * Each value follows Android's resource ID layout: the top byte is the package, the next byte
     * is the resource type and the low 16 bits are the entry index. Here 0x7f09018a splits into
     * package 0x7f, type 0x09 and entry 0x018a, which is 394. In decimal the whole value is
     * 2130706432 + 589824 + 394 = 2131296650. The top byte 0x7f is below 0x80, so the sign bit
     * stays clear and the int is positive.
     */
    public static final int account = 0x7f09018a;
    /**
     * Neighbouring fields are arranged by name, not by value: account_active holds entry 0x0195
     * (405), while account just above holds 0x018a (394), a gap of 11. Never derive an ID from a
     * neighbour by adding or subtracting. Never assume that a field's position in this list says
     * anything about its number.
     */
    public static final int account_active = 0x7f090195;
    public static final int account_authenticode = 0x7f0901aa;
    public static final int account_consume_record = 0x7f09019f;
    public static final int account_current = 0x7f090192;
    public static final int account_exchange_rule = 0x7f0901b1;
    public static final int account_exchange_rule_other = 0x7f0901b2;
    public static final int account_get_authenticode = 0x7f0901ad;
    /**
     * Values can also run backwards between nearby names: account_has_cold has entry 0x0162 (354),
     * which is lower than account_exchange_rule_other at 0x01b2 (434) two lines up. Sorting or
     * searching these fields by value would need its own ordering, because the source order
     * provides none.
     */
    public static final int account_has_cold = 0x7f090162;
    public static final int account_login = 0x7f090193;
    public static final int account_login_name = 0x7f0901a1;
    public static final int account_login_password = 0x7f0901a2;
    public static final int account_manager = 0x7f09018c;
    public static final int account_mobee_remaing = 0x7f09018f;
    public static final int account_mobee_unit = 0x7f09018e;
    public static final int account_new_password = 0x7f0901a7;
    public static final int account_nick = 0x7f0901a3;
    public static final int account_number = 0x7f09018b;
    public static final int account_password = 0x7f0901a4;
    /**
     * Every field is a constant expression, so any of them can appear as a case label in a switch
     * over an int, or as an annotation value. Java rejects two equal case labels in one switch.
     * account_password_confirm (entry 0x01a9) and account_new_password (entry 0x01a7) hold
     * different numbers, so both may appear in the same switch.
     */
    public static final int account_password_confirm = 0x7f0901a9;
    public static final int account_recharge = 0x7f090196;
    public static final int account_recharge_record = 0x7f09019e;
    public static final int account_record_back = 0x7f0901a0;
    public static final int account_record_empty = 0x7f0901c3;
    public static final int account_register = 0x7f090194;
    public static final int account_renew_password = 0x7f0901a8;
    public static final int account_temp = 0x7f09018d;
    public static final int account_update_user = 0x7f090190;
    public static final int active_new_account = 0x7f09019d;
    public static final int admob_tip = 0x7f090048;
    public static final int alipay_activity_remote_service_binding = 0x7f09021f;
    public static final int alipay_app_name = 0x7f09021e;
    public static final int alipay_are_recharging_now = 0x7f090213;
    public static final int alipay_bodyHint = 0x7f090225;
    public static final int alipay_charsetHint = 0x7f090228;
    public static final int alipay_check_sign_failed = 0x7f09022c;
    public static final int alipay_confirm_install = 0x7f09022b;
    public static final int alipay_confirm_install_hint = 0x7f09022a;
    public static final int alipay_notify_urlHint = 0x7f090227;
    public static final int alipay_out_trade_noHint = 0x7f090223;
    public static final int alipay_partnerHint = 0x7f090221;
    public static final int alipay_recharge_failed = 0x7f09020e;
    public static final int alipay_recharge_failed_alipay = 0x7f090210;
    public static final int alipay_recharge_success = 0x7f09020f;
    public static final int alipay_recharge_tips = 0x7f09020d;
    public static final int alipay_remote_call_failed = 0x7f090220;
    public static final int alipay_sellerHint = 0x7f090222;
    public static final int alipay_signTypeHint = 0x7f090229;
    public static final int alipay_subjectHint = 0x7f090224;
    public static final int alipay_total_feeHint = 0x7f090226;
    public static final int alipay_user_cancel = 0x7f090211;
    public static final int all_book = 0x7f090079;
    public static final int all_select = 0x7f0901e9;
    public static final int amend_fail = 0x7f0901d0;
    /**
     * app_name is entry 0x0024, which is 36, so the full ID in decimal is 2131296256 + 36 =
     * 2131296292. Every value here starts with 0x7f09, so every field shares the base 0x7f090000 =
     * 2131296256. The decimal form of any field is that base plus its low 16 bits.
     */
    public static final int app_name = 0x7f090024;
    public static final int attention = 0x7f09023f;
    public static final int auth_bind = 0x7f090255;
    public static final int auth_successful = 0x7f090254;
    public static final int authcode_error = 0x7f0901ac;
    public static final int authcode_geting = 0x7f0901ce;
    public static final int author = 0x7f090029;
    public static final int background = 0x7f0900c2;
    public static final int bbwt = 0x7f0900b5;
    public static final int book_author_unknow = 0x7f0900b1;
    public static final int book_buy_monthly = 0x7f090045;
    public static final int book_choose_action = 0x7f090046;
    public static final int book_directory = 0x7f090039;
    public static final int book_end = 0x7f090037;
    public static final int book_extracted_tip = 0x7f09003b;
    public static final int book_serail_update_failed = 0x7f09009a;
    public static final int book_serail_updating = 0x7f090099;
    public static final int book_serial_to = 0x7f090038;
    public static final int book_tip = 0x7f090049;
    public static final int brightness = 0x7f090080;
    /**
     * Several names describe similar text but are separate entries with separate numbers:
     * btn_cancel is 0x7f0900f1 while cancel further down is 0x7f090242, and btn_ok is 0x7f0900f0
     * while ok is 0x7f090241. Using one in place of the other still compiles and still resolves,
     * but it fetches whatever string the other entry holds. To change visible text, edit the entry
     * the caller actually names.
     */
    public static final int btn_cancel = 0x7f0900f1;
    public static final int btn_exit_title = 0x7f0900f2;
    public static final int btn_info_exit = 0x7f0900f3;
    public static final int btn_ok = 0x7f0900f0;
    public static final int btn_read_mode = 0x7f0900f4;
    public static final int btn_retry = 0x7f0901ec;
    public static final int buy_at_moment = 0x7f09026a;
    public static final int buy_youmi_advice_failed = 0x7f090269;
    public static final int buy_youmi_for_tendays = 0x7f09026b;
    public static final int can_not_read_for_expire = 0x7f09016f;
    public static final int can_not_read_for_not_bought = 0x7f09016e;
    public static final int cancel = 0x7f090242;
    public static final int cellphone_tips_first = 0x7f090202;
    public static final int cellphone_tips_second = 0x7f090203;
    public static final int cellphone_tips_third = 0x7f090204;
    public static final int chajian_dead = 0x7f0900ac;
    public static final int chapter_direct_empty = 0x7f09004d;
    public static final int chapter_download_fail = 0x7f0901e6;
    public static final int chapter_is_downloading = 0x7f0901e3;
    public static final int chapter_reading_ready = 0x7f0901e2;
    public static final int chapter_x = 0x7f0900c6;
    public static final int charge_introduce = 0x7f090059;
    public static final int charge_introduce_detail = 0x7f09005a;
    public static final int checkOtherDiscussFail = 0x7f090121;
    public static final int check_more_consumerank = 0x7f0901f4;
    public static final int checking_version = 0x7f09010c;
    public static final int choose_action = 0x7f090093;
    public static final int click_check_version_fail = 0x7f09010d;
    public static final int close = 0x7f090244;
    public static final int close_the_dialog = 0x7f090109;
    public static final int color = 0x7f0900c1;
    public static final int comment_score = 0x7f090123;
    public static final int comment_total_discussion = 0x7f090122;
    public static final int completed = 0x7f0900a4;
    public static final int confirm_choice = 0x7f09008e;
    public static final int confirm_download = 0x7f09008f;
    public static final int confirm_import_book = 0x7f090065;
    public static final int consume_server_error = 0x7f0901ff;
    public static final int continue_download = 0x7f0900a5;
    public static final int cost_score = 0x7f0900fb;
    public static final int cost_scroe_fail = 0x7f090106;
    public static final int cost_scroe_success = 0x7f090105;
    public static final int create_short_cut = 0x7f09004e;
    public static final int create_shortcut_success = 0x7f090268;
    public static final int current_month = 0x7f0901f7;
    public static final int current_open_delay = 0x7f090231;
    public static final int currentpos = 0x7f0900c7;
    public static final int del = 0x7f09007c;
    public static final int del_confirm = 0x7f09007f;
    public static final int del_message = 0x7f0901df;
    public static final int del_null = 0x7f09007d;
    public static final int del_pic = 0x7f090249;
    public static final int del_progress_dialog_message = 0x7f0901e0;
    /**
     * Suffixes such as the 2 in delete2, or the 1 in downloading1 further down, mark distinct
     * entries rather than versions of one entry. delete2 is entry 0x00d0 (208), while delete_book
     * is 0x0035 (53). Renaming or merging such fields means updating every caller that uses the
     * old name, because names are resolved when callers are compiled.
     */
    public static final int delete2 = 0x7f0900d0;
    public static final int delete_all = 0x7f090240;
    public static final int delete_book = 0x7f090035;
    public static final int dialog_loading = 0x7f0901cb;
    public static final int dialog_title_setpassword = 0x7f0901bc;
    public static final int discussLastPage = 0x7f09011b;
    public static final int discussNextPage = 0x7f09011c;
    public static final int discussionBookIdNull = 0x7f090120;
    public static final int discussionFail = 0x7f09011f;
    public static final int discussionNotNull = 0x7f09011d;
    public static final int discussionPost = 0x7f090116;
    public static final int discussionSuccess = 0x7f09011e;
    public static final int display_advice_message = 0x7f0900f7;
    public static final int display_advice_message_end = 0x7f0900fc;
    public static final int display_advice_no = 0x7f0900f9;
    public static final int display_advice_tip = 0x7f0900f6;
    public static final int display_advice_yes = 0x7f0900f8;
    public static final int download = 0x7f09002a;
    public static final int download_back = 0x7f090088;
    public static final int download_cancel = 0x7f090087;
    public static final int download_chapter_failed = 0x7f090092;
    public static final int download_chapter_list = 0x7f090091;
    public static final int download_complete_a = 0x7f0900cf;
    public static final int download_fail_in_list = 0x7f09009e;
    public static final int download_failed_no_purchase = 0x7f090047;
    public static final int download_failure = 0x7f0900ce;
    public static final int download_go = 0x7f090086;
    public static final int download_network_exception = 0x7f0900a0;
    public static final int download_no_charge = 0x7f0900a3;
    public static final int download_no_sdcard = 0x7f09009f;
    public static final int download_over_extracting = 0x7f0900af;
    public static final int download_pause = 0x7f090085;
    public static final int download_sdcard_mounted = 0x7f0900a8;
    public static final int download_serial = 0x7f090095;
    public static final int download_start = 0x7f0900cd;
    /**
     * download_total (entry 0x0094 = 148) and downloaded_total two lines below (entry 0x0096 =
     * 150) differ by two letters in the name and by two in the entry. A slip between such close
     * names still compiles because both fields exist. Check the exact spelling against the entry a
     * caller needs.
     */
    public static final int download_total = 0x7f090094;
    public static final int downloadcomplete = 0x7f09009d;
    public static final int downloaded_total = 0x7f090096;
    public static final int downloading = 0x7f0900a1;
    public static final int downloading1 = 0x7f0900a2;
    public static final int downloading_confirm = 0x7f09008c;
    public static final int duihuan_score = 0x7f0900fe;
    public static final int ebook_begin = 0x7f09002c;
    public static final int ebook_online = 0x7f09008a;
    public static final int ebook_percent = 0x7f0900c8;
    public static final int empty_for_import = 0x7f090069;
    public static final int end = 0x7f09002d;
    public static final int error_add_failed = 0x7f0900e3;
    public static final int error_auth_failed = 0x7f0900eb;
    public static final int error_failed_open_connection = 0x7f0900ee;
    public static final int error_file_download = 0x7f0900db;
    public static final int error_file_notexist = 0x7f0900da;
    public static final int error_file_read_failed = 0x7f0900dd;
    public static final int error_file_save_failed = 0x7f0900e4;
    public static final int error_file_write_failed = 0x7f0900dc;
    public static final int error_local_exception = 0x7f0900d6;
    public static final int error_login_failed = 0x7f0900de;
    public static final int error_network_failed = 0x7f0900d7;
    public static final int error_no_internet_permission = 0x7f0900e5;
    public static final int error_no_new_password = 0x7f0901c8;
    public static final int error_no_old_password = 0x7f0901c7;
    public static final int error_no_twicenew_password = 0x7f0901c9;
    public static final int error_open_url = 0x7f09004c;
    public static final int error_password_incorrect = 0x7f0901ca;
    public static final int error_password_length_invalid = 0x7f0901d6;
    public static final int error_recharge_load_url = 0x7f0901d1;
    public static final int error_regact_failed = 0x7f0900ed;
    public static final int error_register_failed = 0x7f0900ec;
    public static final int error_send_sms_failed = 0x7f0900ea;
    public static final int error_server_maintaining = 0x7f0900d9;
    public static final int error_server_return_error = 0x7f0900d8;
    public static final int error_server_return_illform = 0x7f0900d5;
    public static final int error_server_return_illformed = 0x7f0900e9;
    /**
     * This field breaks the name order kept around it: error_server_return_empty follows
     * error_server_return_illformed, although empty sorts before illform. Nothing in the class
     * depends on the order, so lookups by name still work. Before adding a field, do not rely on
     * sorted position to find an existing name, or a duplicate could go unseen until the compiler
     * rejects the second declaration.
     */
    public static final int error_server_return_empty = 0x7f0900e8;
    public static final int extracted_over = 0x7f0900b0;
    public static final int extracting = 0x7f0900d1;
    public static final int filedeleted = 0x7f0900aa;
    public static final int first_chapter = 0x7f09002f;
    public static final int fontsize = 0x7f09007b;
    public static final int get_verfiy_code_failed_advise = 0x7f0901e1;
    public static final int get_verify_code_fail = 0x7f0901b0;
    public static final int get_verify_code_failure = 0x7f0901d4;
    public static final int get_verify_code_mail_ok = 0x7f0901ae;
    public static final int get_verify_code_phone_ok = 0x7f0901af;
    public static final int giveDiscussContent = 0x7f09011a;
    public static final int giveDiscussScore = 0x7f090117;
    public static final int go_to_book_detail = 0x7f090181;
    public static final int go_to_book_reading = 0x7f090182;
    public static final int goods_has_been_bought = 0x7f090155;
    public static final int has_been_last_chapter = 0x7f0901e4;
    public static final int has_logouted = 0x7f090199;
    public static final int has_not_logouted = 0x7f09019a;
    public static final int hascollected = 0x7f090156;
    public static final int have_not_collect = 0x7f09015a;
    public static final int home_page = 0x7f090072;
    public static final int how_to_obtain_score = 0x7f0900fd;
    public static final int import_txt_book = 0x7f09006a;
    public static final int improve_message = 0x7f09010b;
    public static final int improve_version = 0x7f09010a;
    public static final int info_activate_tips = 0x7f0901dc;
    public static final int info_auto_register = 0x7f0901b7;
    public static final int info_auto_register_failed = 0x7f0901b8;
    public static final int info_register_mail_ok = 0x7f0901d8;
    public static final int info_register_sms_ok = 0x7f0901d9;
    public static final int input_recharge_money = 0x7f0901c5;
    public static final int inputkey = 0x7f0900a9;
    public static final int install_soft_obtain_money = 0x7f090238;
    public static final int internal_error = 0x7f090030;
    public static final int intro_book = 0x7f090052;
    public static final int intro_fee_detail = 0x7f090053;
    public static final int intro_fee_title = 0x7f090051;
    public static final int intro_title = 0x7f090050;
    public static final int invite_friend_obtain_money = 0x7f090239;
    public static final int label_new_password = 0x7f0901be;
    public static final int label_old_password = 0x7f0901bd;
    public static final int label_twice_new_password = 0x7f0901bf;
    public static final int language = 0x7f0900ef;
    public static final int last_chapter = 0x7f09002e;
    public static final int lib_empty = 0x7f09007a;
    public static final int line_spacing = 0x7f0900c4;
    public static final int link_activate = 0x7f0901bb;
    public static final int link_activate_fail = 0x7f0901ab;
    public static final int link_login = 0x7f0901b9;
    public static final int link_register = 0x7f0901ba;
    /**
     * loading is entry 0x0081 (129), and loading_failure on the next line is 0x0082 (130). Here
     * adjacent names happen to hold adjacent entries, but other pairs such as account and
     * account_active do not, so no code should rely on that pattern.
     */
    public static final int loading = 0x7f090081;
    public static final int loading_failure = 0x7f090082;
    public static final int local = 0x7f090025;
    public static final int location_directory_group_price = 0x7f09014e;
    public static final int login_authcode_null_alert = 0x7f0901b6;
    public static final int login_name_null_alert = 0x7f0901b3;
    public static final int login_password_confirm_alert = 0x7f0901b5;
    public static final int login_password_null_alert = 0x7f0901b4;
    public static final int logout_account = 0x7f090198;
    public static final int menu_app_exit = 0x7f09006e;
    public static final int menu_discuss = 0x7f090076;
    public static final int menu_exit = 0x7f09003e;
    public static final int menu_invite = 0x7f09006d;
    public static final int menu_more_app = 0x7f090075;
    public static final int menu_refresh = 0x7f09003d;
    public static final int menu_sysinfo = 0x7f09006b;
    public static final int menu_userinfo = 0x7f09006c;
    public static final int mobee_account_manage = 0x7f09024f;
    public static final int mobee_copyright = 0x7f090070;
    public static final int mobee_copyright_value = 0x7f090071;
    public static final int mobee_version = 0x7f09006f;
    public static final int mobeebook_dialog_choose = 0x7f09026f;
    public static final int more_info_btn = 0x7f0901c4;
    public static final int msg_invite = 0x7f090073;
    public static final int myDiscussEach = 0x7f090113;
    public static final int my_all_score = 0x7f090101;
    public static final int my_all_score_end = 0x7f090104;
    public static final int my_consume = 0x7f0901fc;
    public static final int my_consumerank = 0x7f0901f2;
    public static final int my_nickname = 0x7f0901fb;
    public static final int nameandauthor = 0x7f090026;
    public static final int netword_notavialble = 0x7f0900ab;
    public static final int new_account_manage = 0x7f09024e;
    public static final int new_nickname = 0x7f0901dd;
    public static final int next_month = 0x7f0901f6;
    public static final int nickname_amending = 0x7f0901cf;
    public static final int nickname_cannot_null = 0x7f0901de;
    public static final int no_buy_book_tip = 0x7f09016b;
    public static final int no_buy_chapter_tip = 0x7f09016c;
    public static final int no_delete_book = 0x7f090036;
    public static final int no_downloading = 0x7f09009c;
    public static final int no_invite_way_choose = 0x7f090261;
    public static final int no_recent_book = 0x7f0900d2;
    /**
     * The fields are plain int with no type marker, so the compiler cannot tell a string ID from
     * any other number. Passing no_result where a layout ID, a drawable ID or a count is expected
     * still compiles. The mistake only shows at run time, as a failed lookup or as the wrong
     * resource. Keep these values flowing only into APIs that take string resource IDs.
     */
    public static final int no_result = 0x7f09002b;
    public static final int no_title_to_see = 0x7f090159;
    public static final int none_select = 0x7f0901ea;
    public static final int not_enough_in_dialog = 0x7f09026c;
    public static final int not_sure = 0x7f0900ff;
    public static final int notcollecting = 0x7f090157;
    public static final int now_check_alipay_version = 0x7f090212;
    public static final int now_to_buy_this_chapter = 0x7f090178;
    public static final int now_to_buy_tip = 0x7f09016d;
    public static final int now_to_read_this_book = 0x7f090176;
    public static final int now_to_read_this_chapter = 0x7f090177;
    public static final int obtain_mobeemoney_in_dialog = 0x7f09026d;
    public static final int obtain_qq_auth_tip = 0x7f09025f;
    public static final int obtain_recharge_list_error_failed = 0x7f09020a;
    public static final int obtain_recharge_list_error_null = 0x7f09020b;
    public static final int obtain_recharge_list_network_error_failed = 0x7f090209;
    public static final int obtain_recharge_message = 0x7f090208;
    public static final int obtain_renren_auth_tip = 0x7f090260;
    public static final int obtain_score = 0x7f0900fa;
    public static final int obtain_sina_auth_tip = 0x7f09025e;
    /**
     * ok (entry 0x0241 = 577), cancel (0x0242), send (0x0243) and close (0x0244) hold consecutive
     * entries, even though their fields sit far apart in this list. That run of numbers is not a
     * grouping the class defines or checks. Treat each value as an independent constant rather
     * than as an offset from ok.
     */
    public static final int ok = 0x7f090241;
    public static final int online_activity_cancel = 0x7f090111;
    public static final int online_activity_message = 0x7f09010f;
    public static final int online_activity_sure = 0x7f090110;
    public static final int online_activity_tips = 0x7f09010e;
    public static final int online_add_myfavouritebook_failed = 0x7f09013a;
    public static final int online_add_myfavouritebook_sucess = 0x7f090139;
    public static final int online_attempt_to_read = 0x7f090187;
    public static final int online_book_to_addlocal_or_not = 0x7f09022d;
    public static final int online_bookname = 0x7f090146;
    public static final int online_bought_cannot_bought = 0x7f090152;
    public static final int online_bought_fail_tips = 0x7f090185;
    public static final int online_bought_failed_notenoughmoney = 0x7f090151;
    public static final int online_bought_failed_servererror = 0x7f090154;
    public static final int online_bought_failed_wrongnumber = 0x7f090153;
    public static final int online_bought_kill_money = 0x7f09015d;
    public static final int online_bought_my_money = 0x7f09015e;
    public static final int online_bought_success = 0x7f090150;
    public static final int online_bought_success_tips = 0x7f090184;
    public static final int online_buying_tips = 0x7f090186;
    public static final int online_cannot_support = 0x7f090233;
    public static final int online_chapter_name = 0x7f090112;
    public static final int online_choose_catagory = 0x7f09016a;
    public static final int online_collection = 0x7f09012a;
    public static final int online_commend = 0x7f090127;
    public static final int online_download = 0x7f090138;
    public static final int online_ebook_tip = 0x7f090083;
    public static final int online_email_invite = 0x7f09023b;
    public static final int online_footer_purchase_tips = 0x7f09022e;
    public static final int online_free_obtain_mobeemoney = 0x7f090237;
    public static final int online_goon_reading = 0x7f09022f;
    public static final int online_have_invitecode = 0x7f090270;
    public static final int online_inspirit_consumerank = 0x7f0901f0;
    public static final int online_inspirit_consumerank_more = 0x7f0901f1;
    public static final int online_invite = 0x7f090256;
    public static final int online_invite_content_null = 0x7f09023e;
    public static final int online_invite_success_tips = 0x7f09023d;
    public static final int online_invitecode = 0x7f090271;
    public static final int online_message_invite = 0x7f09023a;
    public static final int online_more = 0x7f090183;
    public static final int online_native_eachedesc_directory = 0x7f090165;
    public static final int online_native_eachedesc_disscuss = 0x7f090166;
    public static final int online_native_eachedesc_download = 0x7f090167;
    public static final int online_native_eachedesc_message = 0x7f090164;
    public static final int online_newest = 0x7f090129;
    public static final int online_or = 0x7f090272;
    public static final int online_please_enter_key = 0x7f090236;
    public static final int online_popularity = 0x7f090128;
    public static final int online_purchase_all = 0x7f090232;
    public static final int online_read = 0x7f09003a;
    public static final int online_read_networkexcepton = 0x7f0900cb;
    public static final int online_reading_bought_message_confirm = 0x7f090145;
    public static final int online_reading_directory_groups_chapterprice = 0x7f09014d;
    public static final int online_reading_eachBookDesc_hasfoldmonth = 0x7f090171;
    public static final int online_reading_eachBookDesc_notfoldmonth = 0x7f090172;
    public static final int online_reading_eachbook_comefrom = 0x7f09014c;
    public static final int online_reading_eachbook_descauthor = 0x7f09012c;
    public static final int online_reading_eachbook_desccatagory = 0x7f09012e;
    public static final int online_reading_eachbook_desccommend = 0x7f090135;
    public static final int online_reading_eachbook_descdesc = 0x7f090134;
    public static final int online_reading_eachbook_descisfinished = 0x7f090131;
    public static final int online_reading_eachbook_descpopularity = 0x7f09012d;
    public static final int online_reading_eachbook_descrating = 0x7f09012f;
    public static final int online_reading_eachbook_descstatus = 0x7f090132;
    public static final int online_reading_eachbook_descunfinished = 0x7f090130;
    public static final int online_reading_eachbook_descupdatetm = 0x7f090133;
    public static final int online_reading_eachbook_userdiscuss = 0x7f090136;
    public static final int online_reading_eachbookdesc_attempt = 0x7f09013e;
    public static final int online_reading_eachbookdesc_bought = 0x7f09013d;
    public static final int online_reading_eachbookdesc_directory_allbought = 0x7f09013f;
    public static final int online_reading_eachbookdesc_directory_freedownload = 0x7f090140;
    public static final int online_reading_foldmonth = 0x7f090141;
    public static final int online_reading_foldmonth_item_bought = 0x7f090149;
    public static final int online_reading_foldmonth_item_hasbought = 0x7f090148;
    public static final int online_reading_foldmonth_item_tips = 0x7f09014a;
    public static final int online_reading_foldmonth_item_tips_leavingdays = 0x7f09014b;
    public static final int online_reading_foldmonth_item_title = 0x7f090147;
    public static final int online_reading_givediscuss = 0x7f090137;
    public static final int online_reading_item_bookauthor = 0x7f090124;
    public static final int online_reading_item_bookpopulority = 0x7f090126;
    public static final int online_reading_item_bookuploadtm = 0x7f090125;
    public static final int online_reading_moment = 0x7f090230;
    public static final int online_reading_native_bought_givemoney = 0x7f090160;
    public static final int online_reading_native_bought_givemoney_tips = 0x7f09015f;
    public static final int online_reading_native_bought_tips = 0x7f09015c;
    public static final int online_reading_native_connot_changemoney = 0x7f090170;
    public static final int online_reading_noitem_show = 0x7f090175;
    public static final int online_reading_titlebarcenter = 0x7f090143;
    public static final int online_reading_titlebarleft = 0x7f090142;
    public static final int online_reading_titlebarright = 0x7f090144;
    public static final int online_remove_myfavouritebook_failed = 0x7f09013c;
    public static final int online_remove_myfavouritebook_sucess = 0x7f09013b;
    public static final int online_return_back = 0x7f090169;
    public static final int online_search_result = 0x7f090235;
    /**
     * When one of these IDs reaches Resources.getString and no string entry with that number
     * exists in the loaded resources, the platform throws Resources.NotFoundException. It does not
     * return null or an empty string. A stale value inlined into a caller therefore fails at the
     * call site instead of silently showing blank text.
     */
    public static final int online_server_error = 0x7f09015b;
    public static final int online_sociality_invite = 0x7f09023c;
    public static final int online_user = 0x7f09012b;
    public static final int online_user_logout_now = 0x7f090250;
    public static final int onlinelocal = 0x7f09014f;
    public static final int operation_download = 0x7f090055;
    public static final int operation_lock = 0x7f090057;
    public static final int operation_page = 0x7f090056;
    public static final int operation_setting = 0x7f090058;
    public static final int operation_title = 0x7f090054;
    public static final int otherDiscussEach = 0x7f090114;
    public static final int otherUserDiscuss = 0x7f090119;
    public static final int page_spacing = 0x7f0900c5;
    public static final int page_turn = 0x7f0900bf;
    public static final int page_turn_volume = 0x7f0901e5;
    public static final int parchment = 0x7f0900b7;
    public static final int parse_file_error = 0x7f09017c;
    public static final int password_length = 0x7f0901d7;
    public static final int password_retakeing = 0x7f0901cd;
    public static final int pay_after_some_minutes_check = 0x7f090273;
    public static final int pay_are_checking_now = 0x7f09021d;
    public static final int pay_are_recharging_now = 0x7f09021c;
    public static final int pay_cardno_not_null = 0x7f090215;
    public static final int pay_cardno_number_wrong = 0x7f090217;
    public static final int pay_cardpassword_not_null = 0x7f090216;
    public static final int pay_cardpassword_number_wrong = 0x7f090218;
    public static final int pay_recharge_network_failed = 0x7f090219;
    public static final int pay_recharge_network_success = 0x7f09021a;
    public static final int pay_recharge_success_delayed = 0x7f09021b;
    public static final int pay_recharge_tips = 0x7f090214;
    public static final int pic_too_large = 0x7f0900cc;
    /**
     * The low 16 bits give room for entries 0 through 65535 (0xffff) within one type. The parts
     * are taken apart with masks and shifts. For pixel_d, 0x7f0900c9 & 0xffff gives entry 0x00c9
     * (201), (0x7f0900c9 >> 16) & 0xff gives type 0x09, and 0x7f0900c9 >>> 24 gives package 0x7f.
     * An entry above 0xffff would spill into the type byte and change the meaning of the whole ID.
     */
    public static final int pixel_d = 0x7f0900c9;
    public static final int pixel_f = 0x7f0900ca;
    public static final int plantash = 0x7f0900b8;
    public static final int please_download_or_reading_online = 0x7f090174;
    public static final int please_enter_cardno = 0x7f090200;
    public static final int please_enter_cardpassword = 0x7f090201;
    public static final int please_goto_directory_to_purchase = 0x7f090173;
    public static final int please_login = 0x7f090246;
    public static final int please_select = 0x7f09020c;
    public static final int please_select_recharge_way = 0x7f090234;
    public static final int please_wait = 0x7f090084;
    public static final int previous_month = 0x7f0901f5;
    public static final int progress_book_tip = 0x7f09004a;
    public static final int progress_loading = 0x7f09004b;
    public static final int read = 0x7f09008b;
    public static final int reading = 0x7f090027;
    public static final int recharge_in_dialog = 0x7f09026e;
    public static final int recharge_main = 0x7f090205;
    public static final int redownload_again = 0x7f090097;
    public static final int redownload_chapter = 0x7f090098;
    public static final int redownload_default_des = 0x7f09009b;
    public static final int register_new_account = 0x7f09019c;
    public static final int release_advice_time = 0x7f090102;
    public static final int release_advice_time_day = 0x7f090103;
    public static final int removetaskconfirm = 0x7f0900a7;
    public static final int renren_sdk_album_description_hint = 0x7f09000b;
    public static final int renren_sdk_album_description_label = 0x7f090005;
    public static final int renren_sdk_album_location_hint = 0x7f09000a;
    public static final int renren_sdk_album_location_label = 0x7f090004;
    public static final int renren_sdk_album_name_hint = 0x7f090009;
    public static final int renren_sdk_album_name_label = 0x7f090002;
    public static final int renren_sdk_album_visible_label = 0x7f090003;
    public static final int renren_sdk_cancel = 0x7f090007;
    public static final int renren_sdk_login = 0x7f090019;
    public static final int renren_sdk_long_status = 0x7f090013;
    public static final int renren_sdk_mobile_album = 0x7f09000d;
    public static final int renren_sdk_object_init_error = 0x7f090015;
    public static final int renren_sdk_password = 0x7f090018;
    public static final int renren_sdk_pay_repair_btn_text = 0x7f09001d;
    public static final int renren_sdk_pay_repair_order_amount = 0x7f09001f;
    public static final int renren_sdk_pay_repair_order_bid = 0x7f090021;
    public static final int renren_sdk_pay_repair_order_des = 0x7f090022;
    public static final int renren_sdk_pay_repair_order_number = 0x7f09001e;
    public static final int renren_sdk_pay_repair_order_status = 0x7f090023;
    public static final int renren_sdk_pay_repair_order_time = 0x7f090020;
    public static final int renren_sdk_pay_repair_overview = 0x7f09001b;
    public static final int renren_sdk_pay_repair_remove_all = 0x7f09001c;
    public static final int renren_sdk_photo_caption_hint = 0x7f09000c;
    public static final int renren_sdk_publish_null_status_alert = 0x7f090016;
    public static final int renren_sdk_publish_status_hint = 0x7f090014;
    public static final int renren_sdk_status_cancel = 0x7f090012;
    public static final int renren_sdk_status_hint = 0x7f09000e;
    public static final int renren_sdk_status_publish = 0x7f090011;
    public static final int renren_sdk_status_publish_failed = 0x7f090010;
    public static final int renren_sdk_status_publish_success = 0x7f09000f;
    public static final int renren_sdk_submit = 0x7f090006;
    public static final int renren_sdk_title_label = 0x7f090000;
    public static final int renren_sdk_title_upload_label = 0x7f090001;
    public static final int renren_sdk_upload = 0x7f090008;
    public static final int renren_sdk_upload_photo_change_user = 0x7f09001a;
    public static final int renren_sdk_username = 0x7f090017;
    public static final int renren_weibo = 0x7f09024d;
    public static final int renren_weibo_invite_fail = 0x7f090267;
    public static final int renren_weibo_invite_success = 0x7f090264;
    /**
     * Text fetched through an ID can be formatted with Resources.getString(id, args) or
     * Context.getString(id, args), which apply String.format to the stored text. Whether an entry
     * such as request_failure expects arguments is decided by that stored text, not by anything in
     * this class. Check the text before adding or dropping arguments at a call site.
     */
    public static final int request_failure = 0x7f090168;
    public static final int retake_password = 0x7f0901a5;
    public static final int retake_password_fail = 0x7f0901db;
    public static final int retake_password_faile = 0x7f0901a6;
    public static final int retake_password_ok = 0x7f0901da;
    public static final int sample_text = 0x7f0900c3;
    public static final int sea_blue = 0x7f0900b9;
    public static final int search_please_wait = 0x7f090089;
    public static final int search_result = 0x7f09004f;
    public static final int send = 0x7f090243;
    public static final int send_failed = 0x7f090248;
    public static final int send_sucess = 0x7f090247;
    public static final int serial_check_failed = 0x7f090044;
    public static final int serial_check_ok = 0x7f090043;
    public static final int serial_checking = 0x7f090042;
    public static final int serial_empty = 0x7f090034;
    public static final int setting = 0x7f090031;
    public static final int setting_discuss = 0x7f090078;
    public static final int setting_share = 0x7f090077;
    public static final int share_dialog_title = 0x7f090245;
    public static final int sina_weibo = 0x7f09024b;
    public static final int sina_weibo_invite_fail = 0x7f090265;
    public static final int sina_weibo_invite_success = 0x7f090262;
    public static final int slide_page_turn = 0x7f0900c0;
    public static final int social_renren_invite = 0x7f09025a;
    public static final int social_sina_invite = 0x7f090258;
    public static final int social_tencent_invite = 0x7f090259;
    public static final int social_user_invite_way = 0x7f090257;
    public static final int social_user_manage = 0x7f09024a;
    public static final int some_good_recharge_way_first = 0x7f0901ee;
    public static final int some_good_recharge_way_second = 0x7f0901ef;
    public static final int some_good_tips = 0x7f0901ed;
    public static final int spinner_select_rechrgenumber = 0x7f090207;
    public static final int spinner_select_rechrgeway = 0x7f090206;
    public static final int split_page_detail_info_book = 0x7f0900b2;
    public static final int split_page_detail_info_chapter = 0x7f0900b3;
    public static final int start_download_confirm = 0x7f09008d;
    /**
     * Reading one of these fields never runs this class's static initialization. A static final
     * primitive initialized by a constant is a constant variable, and Java resolves reads of it
     * when the caller is compiled. A caller that only uses these values may never load the class
     * at all.
     */
    public static final int starting = 0x7f0900ad;
    public static final int state_loginok = 0x7f0901c2;
    public static final int state_notactivate = 0x7f0901c1;
    public static final int state_notlogin = 0x7f0901c0;
    public static final int stone_black = 0x7f0900ba;
    public static final int stopping = 0x7f0900a6;
    public static final int submitButtonDiscuss = 0x7f090118;
    public static final int submit_bought_reply = 0x7f09017f;
    public static final int sure_qq_invite = 0x7f09025c;
    public static final int sure_renren_invite = 0x7f09025d;
    public static final int sure_sina_invite = 0x7f09025b;
    public static final int switch_account = 0x7f090197;
    public static final int system_language = 0x7f0900f5;
    public static final int tap_menu = 0x7f0900be;
    public static final int tap_next = 0x7f0900bc;
    public static final int tap_previous = 0x7f0900bd;
    public static final int tencent_weibo = 0x7f09024c;
    public static final int tencent_weibo_invite_fail = 0x7f090266;
    public static final int tencent_weibo_invite_success = 0x7f090263;
    public static final int this_book_has_foldmonth = 0x7f090180;
    public static final int this_book_is_bought_all = 0x7f090179;
    public static final int this_book_is_downing = 0x7f09017a;
    public static final int this_is_first_month = 0x7f0901fe;
    public static final int this_is_new_month = 0x7f0901fd;
    public static final int three_consume_rank = 0x7f0901f3;
    public static final int three_consumerank_network_failed = 0x7f0901f8;
    public static final int three_consumerank_no_see = 0x7f0901fa;
    public static final int three_consumerank_xmlparse_error = 0x7f0901f9;
    public static final int tip_input_import_book = 0x7f090068;
    public static final int title_confirm = 0x7f0900e1;
    public static final int title_error = 0x7f0900df;
    public static final int title_logout = 0x7f0901c6;
    public static final int title_modify_nickname = 0x7f0901eb;
    public static final int title_success = 0x7f0900e0;
    public static final int title_tip = 0x7f09003c;
    /**
     * Reflection can still see these fields. Class.getField("title_versioninfo") returns the
     * public field, and getInt(null) reads 0x7f0900e2, whose entry is 226 and whose decimal form
     * is 2131296482. Unlike a direct reference, this path reads the value from this class at run
     * time, so it reflects the current source rather than a copy inlined into a caller.
     */
    public static final int title_versioninfo = 0x7f0900e2;
    public static final int to_update_normal_user = 0x7f090163;
    public static final int toast_confirm_import_book = 0x7f090067;
    public static final int toast_data_connection_end_failed = 0x7f0900e7;
    public static final int toast_data_connection_end_success = 0x7f0900e6;
    public static final int toast_data_connection_start = 0x7f0900d4;
    public static final int toast_downloading_book = 0x7f090090;
    public static final int toast_import_book_not_exist = 0x7f090061;
    public static final int toast_import_failed = 0x7f090063;
    public static final int toast_import_format_error = 0x7f090066;
    public static final int toast_import_ok = 0x7f090062;
    public static final int toast_repain_import_book = 0x7f090064;
    public static final int toast_uninstall_tip = 0x7f0900ae;
    public static final int turn_page_off = 0x7f0901e7;
    /**
     * turn_page_off (entry 0x01e7) comes before turn_page_on (entry 0x01e8) both by name and by
     * value. A caller choosing between them from a boolean should name each field explicitly
     * rather than add one to the other. Nothing in the source promises that the pair stays
     * adjacent.
     */
    public static final int turn_page_on = 0x7f0901e8;
    public static final int ui_style = 0x7f09003f;
    public static final int unbind_qq_auth = 0x7f090252;
    public static final int unbind_renren_auth = 0x7f090253;
    public static final int unbind_sina_auth = 0x7f090251;
    public static final int up_grade = 0x7f0901cc;
    public static final int updatable = 0x7f090032;
    public static final int update = 0x7f090033;
    public static final int update_chapter_failed = 0x7f090040;
    /**
     * None of these values can be 0, because each carries the non-zero package byte 0x7f. Android
     * reserves 0 as the null resource ID, so a variable holding 0 can mean "no string" without
     * clashing with any entry here. update_check shows the gap: 0x7f090028 is 2131296296, far from
     * 0.
     */
    public static final int update_check = 0x7f090028;
    public static final int update_time = 0x7f090041;
    public static final int upgrade_immediately = 0x7f09019b;
    public static final int upgrade_normal_user_faile = 0x7f0901d3;
    public static final int upgrade_normal_user_ok = 0x7f0901d2;
    public static final int userDiscussiontips = 0x7f090115;
    public static final int user_can_read_by_purchase = 0x7f09017e;
    public static final int user_can_read_only_free = 0x7f090158;
    public static final int user_change_fetch_data = 0x7f090188;
    public static final int user_change_fetch_waiter = 0x7f090189;
    public static final int user_name_format_error = 0x7f0901d5;
    public static final int user_update = 0x7f090191;
    public static final int version_contact_mail = 0x7f090060;
    public static final int version_contact_phone = 0x7f09005f;
    public static final int version_contact_telephone = 0x7f09005e;
    public static final int version_contact_web = 0x7f09005d;
    public static final int version_delete = 0x7f09005c;
    public static final int version_read = 0x7f09005b;
    public static final int versioninfo_newversion_msg = 0x7f090074;
    public static final int warning = 0x7f09007e;
    public static final int wbbt = 0x7f0900b4;
    public static final int widget_name_small = 0x7f0900d3;
    public static final int will_cost_score = 0x7f090100;
    public static final int xxseconds = 0x7f0900bb;
    public static final int you_all_score = 0x7f090107;
    public static final int you_all_score_end = 0x7f090108;
    public static final int you_have_download_this_book = 0x7f09017d;
    public static final int you_havenot_enough_money_givemoney = 0x7f090161;
    public static final int you_sure_to_buy_this_book = 0x7f09017b;
    /**
     * The last field, like the others, is only a number. The platform finds text by the value
     * alone, and the name matters only to source code. Renaming a field changes what callers must
     * spell, while changing its value changes which string they receive once they are recompiled.
     */
    public static final int zhuse = 0x7f0900b6;
}
