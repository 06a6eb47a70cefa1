/*
 * Binds several hundred names to fixed int identifiers, held as public static final fields of one
 * final class that has no methods, no instance fields and no run-time logic. Code elsewhere reads
 * a value through its qualified name and then compares or passes it as a plain int; nothing here
 * maps a number back to a name. Each initializer is an int literal, so each field is a
 * compile-time constant: the Java compiler copies the number into every class that reads it, and a
 * changed value reaches those readers only once they are recompiled as well. Lines are grouped by
 * name, not by value, so fields that sit together in the listing can hold numbers far apart.
 */
package com.garnovex.book;

/**
 * Declared final with no constructor written, so the language supplies only the implicit public
 * no-argument one and no subclass can exist; every member is static, so callers reach the values
 * through the class name and an instance would carry nothing. The literals run from 2131099648
 * (top) up to 2131100164 (returnBack). Both are below Integer.MAX_VALUE of 2147483647, with a
 * margin of 16383483 at the top end, so each literal fits an int without overflow or a long
 * suffix.
 */
public final class R$id {
    /**
     * The three about_ constants take 2131099652, 2131099653 and 2131099654 in listing order. This
     * is one of the few places where a block of names and a run of consecutive numbers line up.
     * Elsewhere the order of values has to be read field by field and cannot be assumed from
     * position in the listing.
     */
    public static final int about_title_container = 2131099652;
    public static final int about_title_tv = 2131099653;
    public static final int about_version_tv = 2131099654;
    /**
     * The account_manage_ names fall into four numeric bands that the alphabetical listing mixes
     * together. firstpart is 2131099697 and the firstlinear_ fields take 2131099698 to 2131099704.
     * The secondlinear_ fields take 2131099705 to 2131099715, the thirdlinear_ fields take
     * 2131099716 to 2131099722, and secondpart with its two pairs takes 2131099723 to 2131099727.
     * So secondpart lies numerically after every thirdlinear_ value, even though its name sorts
     * before them.
     */
    public static final int account_manage_firstlinear_register = 2131099698;
    public static final int account_manage_firstlinear_switchaccount_linear = 2131099703;
    public static final int account_manage_firstlinear_switchaccount_text = 2131099704;
    /**
     * Within each firstlinear_ pair the _linear value is one below the matching _text value. For
     * example, tempuser_linear is 2131099699 and tempuser_text is 2131099700, and
     * upgradeimmediately_linear is 2131099701 and its _text is 2131099702. Code that walks from
     * one field of a pair to the other by adding or subtracting 1 relies on this ordering, and
     * that ordering does not hold for every pair in the class.
     */
    public static final int account_manage_firstlinear_tempuser_linear = 2131099699;
    public static final int account_manage_firstlinear_tempuser_text = 2131099700;
    public static final int account_manage_firstlinear_upgradeimmediately_linear = 2131099701;
    public static final int account_manage_firstlinear_upgradeimmediately_text = 2131099702;
    public static final int account_manage_firstpart = 2131099697;
    public static final int account_manage_secondlinear_active = 2131099705;
    public static final int account_manage_secondlinear_haslogouted_linear = 2131099706;
    public static final int account_manage_secondlinear_haslogouted_text = 2131099707;
    public static final int account_manage_secondlinear_logoutaccount_linear = 2131099714;
    public static final int account_manage_secondlinear_logoutaccount_text = 2131099715;
    public static final int account_manage_secondlinear_retakepassword_linear = 2131099712;
    public static final int account_manage_secondlinear_retakepassword_text = 2131099713;
    public static final int account_manage_secondlinear_setpassword_linear = 2131099708;
    public static final int account_manage_secondlinear_setpassword_text = 2131099709;
    public static final int account_manage_secondlinear_switchaccount_linear = 2131099710;
    public static final int account_manage_secondlinear_switchaccount_text = 2131099711;
    /**
     * secondpart (2131099723) is immediately followed by registernewaccount_linear and _text at
     * 2131099724 and 2131099725, then activenewaccount_linear and _text at 2131099726 and
     * 2131099727. The numeric order therefore puts register before activate, while the listing
     * puts activate first.
     */
    public static final int account_manage_secondpart = 2131099723;
    public static final int account_manage_secondpart_activenewaccount_linear = 2131099726;
    public static final int account_manage_secondpart_activenewaccount_text = 2131099727;
    public static final int account_manage_secondpart_registernewaccount_linear = 2131099724;
    public static final int account_manage_secondpart_registernewaccount_text = 2131099725;
    public static final int account_manage_thirdlinear_accountlogin_linear = 2131099719;
    public static final int account_manage_thirdlinear_accountlogin_text = 2131099720;
    public static final int account_manage_thirdlinear_notlogouted_linear = 2131099717;
    public static final int account_manage_thirdlinear_notlogouted_text = 2131099718;
    public static final int account_manage_thirdlinear_other = 2131099716;
    public static final int account_manage_thirdlinear_retakepassword_linear = 2131099721;
    public static final int account_manage_thirdlinear_retakepassword_text = 2131099722;
    /**
     * account_manager_list (2131099676) and account_record_list (2131099673) share a leading word
     * with the account_manage_ fields but sit about twenty values below that band. They lie in the
     * low run that also holds the user_ profile fields, so a shared prefix is no guide to numeric
     * proximity.
     */
    public static final int account_manager_list = 2131099676;
    public static final int account_record_list = 2131099673;
    /**
     * The names starting with ad do not share one range. ad_import (2131099777) and ad
     * (2131099778) are adjacent, with show_admob at 2131099775 two below them. adview (2131099678)
     * and adTouchView (2131099679), however, sit a hundred lower, so a prefix match on the names
     * does not select a contiguous block of values.
     */
    public static final int ad = 2131099778;
    public static final int adTouchView = 2131099679;
    public static final int ad_import = 2131099777;
    public static final int adview = 2131099678;
    public static final int all_btn = 2131099769;
    /**
     * apk_name, apk_download_totalsize and apk_download_progress are 2131099869, 2131099870 and
     * 2131099871. pg_apk_progress follows at 2131099872. So the four apk-related values are
     * consecutive, although pg_apk_progress is listed hundreds of lines further down.
     */
    public static final int apk_download_progress = 2131099871;
    public static final int apk_download_totalsize = 2131099870;
    public static final int apk_name = 2131099869;
    /**
     * The authorise_ pairs reverse the ordering seen among the account_manage_ pairs: each _text
     * value is one below its plain partner. sina_bind_text is 2131099728 and sina_bind is
     * 2131099729, qq is 2131099730 and 2131099731, and renren is 2131099732 and 2131099733. Any
     * code pairing these by arithmetic must subtract 1 from the bind value to reach its text.
     */
    public static final int authorise_qq_bind = 2131099731;
    public static final int authorise_qq_bind_text = 2131099730;
    public static final int authorise_renren_bind = 2131099733;
    public static final int authorise_renren_bind_text = 2131099732;
    public static final int authorise_sina_bind = 2131099729;
    public static final int authorise_sina_bind_text = 2131099728;
    public static final int back_transparent = 2131099779;
    public static final int body = 2131099684;
    /**
     * bookName (2131099743) and book_name (2131099759) differ only in case and an underscore, yet
     * they are separate constants 16 apart. Passing one where the other is expected still compiles
     * and simply names a different identifier. bookName sits in the run 2131099736 to 2131099744
     * with book_logo, tip_info_tag, book_set_name, bookface, prev, next, bookarea and
     * ebook_authur. book_name has book_authur right after it at 2131099760.
     */
    public static final int bookName = 2131099743;
    public static final int book_authur = 2131099760;
    public static final int book_bought_layout = 2131099803;
    public static final int book_empty_tip = 2131099764;
    public static final int book_item_layout = 2131099811;
    public static final int book_list = 2131099763;
    public static final int book_logo = 2131099736;
    public static final int book_name = 2131099759;
    public static final int book_operation_progress_tip = 2131099791;
    public static final int book_set_name = 2131099738;
    public static final int book_tip = 2131099776;
    public static final int book_update_chapter = 2131099830;
    public static final int bookarea = 2131099742;
    public static final int bookface = 2131099739;
    /**
     * top, bottom, left and right hold the four smallest values, 2131099648 to 2131099651 in that
     * order. center stands apart at 2131099941, so it does not extend that opening run.
     */
    public static final int bottom = 2131099649;
    public static final int btnAdvice = 2131099806;
    public static final int btnBought = 2131099804;
    public static final int btnDiscussion = 2131099808;
    /**
     * btnNextChapter (2131099794) is one below btnPrevChapter (2131099795). They open a run up to
     * down_part_cancel_menu_bar at 2131099810 that also holds chapterInfo, progressInfo,
     * chapterSeek, readedChapterInfo, choiceChapter, landPort, btnNight, the bought, advice and
     * discussion fields, and btnSetting. up_part_cancel_menu_bar at 2131099793 and show_menu at
     * 2131099792 sit just below that run.
     */
    public static final int btnNextChapter = 2131099794;
    public static final int btnNight = 2131099802;
    public static final int btnPrevChapter = 2131099795;
    public static final int btnSetting = 2131099809;
    public static final int btn_cancel = 2131099664;
    public static final int btn_choose_title = 2131099746;
    public static final int btn_confirm = 2131099663;
    public static final int btn_get_authenticode = 2131099661;
    /**
     * Because each field is a constant expression, button1 (2131099687) and button2 (2131099688)
     * can serve directly as case labels. A single switch may not list two labels with equal
     * values, so a value shared by two names would stop any switch that uses both from compiling.
     * text1 and text2 follow the same numbering style at 2131099734 and 2131099735.
     */
    public static final int button1 = 2131099687;
    public static final int button2 = 2131099688;
    public static final int cancel_start_splash = 2131099767;
    public static final int category_bk_layout = 2131099762;
    public static final int center = 2131099941;
    public static final int center_text = 2131099756;
    public static final int chapterInfo = 2131099796;
    public static final int chapterSeek = 2131099798;
    public static final int chapter_expand_list = 2131099752;
    public static final int checkBox1 = 2131099758;
    /**
     * The choose_book_ fields form one run: first_image 2131099875, second_image 2131099876,
     * third_image 2131099877, sure 2131099878 and cancel 2131099879. Only within this run does the
     * image number in a name match its numeric order.
     */
    public static final int check_more_cosumerank = 2131099925;
    public static final int choiceChapter = 2131099800;
    public static final int choose_book_cancel = 2131099879;
    public static final int choose_book_first_image = 2131099875;
    public static final int choose_book_second_image = 2131099876;
    public static final int choose_book_sure = 2131099878;
    public static final int choose_book_third_image = 2131099877;
    public static final int click_turn_page_layout = 2131099781;
    public static final int command = 2131099818;
    public static final int comment = 2131099691;
    public static final int content_tip_show = 2131099924;
    public static final int current_page_text = 2131100058;
    public static final int current_path = 2131099813;
    public static final int delete_btn = 2131099768;
    public static final int delete_footer_bar = 2131099761;
    public static final int delete_tag = 2131099757;
    public static final int discussionContent = 2131099771;
    public static final int discussion_list = 2131100060;
    public static final int display_advice_linearlayout = 2131099805;
    public static final int down_part_cancel_menu_bar = 2131099810;
    /**
     * download_operation_tips belongs to the run 2131099826 to 2131099836. That run starts with
     * downloadable_tag and the three download_tip fields, then holds book_update_chapter
     * (2131099830), download_tips, the operation, precent and size tips, and ends with
     * unread_bk_progress and readed_progress. download_progress at 2131099812 is not part of it.
     */
    public static final int download_operation_tips = 2131099832;
    public static final int download_precent_tips = 2131099833;
    public static final int download_progress = 2131099812;
    public static final int download_size_tips = 2131099834;
    public static final int download_tip = 2131099828;
    public static final int download_tip_bk = 2131099827;
    public static final int download_tip_imageview = 2131099829;
    public static final int download_tips = 2131099831;
    public static final int downloadable_tag = 2131099826;
    public static final int dynamic_layout = 2131099774;
    public static final int ebook_authur = 2131099744;
    public static final int empty = 2131099753;
    public static final int file_img = 2131099819;
    public static final int file_name = 2131099820;
    public static final int firstLinear = 2131099993;
    /**
     * The first_, second_ and third_myconsume_ groups are blocks of four consecutive values in the
     * same internal order: linealayout, rank, number, name. first_ takes 2131099910 to 2131099913,
     * second_ starts 4 higher at 2131099914, and third_ takes 2131099918 to 2131099921. For
     * example, second_myconsume_number is 2131099912 + 4 = 2131099916, and third_myconsume_number
     * is 2131099920.
     */
    public static final int first_myconsume_linealayout = 2131099910;
    public static final int first_myconsume_name = 2131099913;
    public static final int first_myconsume_number = 2131099912;
    public static final int first_myconsume_rank = 2131099911;
    public static final int first_topic_indicator = 2131100157;
    /**
     * Each grid_ field is exactly 6 above its un-prefixed counterpart. title_bar_right 2131099838
     * pairs with grid_title_bar_right 2131099844, switch_grid_btn 2131099839 with
     * grid_switch_grid_btn 2131099845, switch_list_btn 2131099840 with 2131099846, search_btn
     * 2131099841 with 2131099847, and input_keyword 2131099842 with grid_input_keyword 2131099848.
     * search_layout, search_grid_layout and search_result occupy 2131099837, 2131099843 and
     * 2131099849 at the edges of each group.
     */
    public static final int grid_input_keyword = 2131099848;
    public static final int grid_search_btn = 2131099847;
    public static final int grid_switch_grid_btn = 2131099845;
    public static final int grid_switch_list_btn = 2131099846;
    public static final int grid_title_bar_right = 2131099844;
    /**
     * The fields ending in_dialog, together with has_notenought_in_dialog, form the run 2131099859
     * to 2131099865. In numeric order they are user_hasmoney, user_hasday, has_notenought,
     * obtain_mobeemoney, recharge, text_buy and image_close, which differs from their alphabetical
     * placement.
     */
    public static final int has_notenought_in_dialog = 2131099861;
    public static final int icon = 2131099681;
    public static final int image_close_in_dialog = 2131099865;
    public static final int import_list = 2131099814;
    public static final int info_arrow = 2131099671;
    public static final int input_book_name = 2131099817;
    public static final int input_keyword = 2131099842;
    public static final int input_recharge_value = 2131100086;
    public static final int inspirit_listview = 2131099893;
    public static final int inspirit_month = 2131099885;
    public static final int inspirit_my_title = 2131099899;
    public static final int inspirit_myconsumerank = 2131099902;
    public static final int inspirit_title = 2131099883;
    /**
     * The invite_ pairs follow the same text-below-bind ordering as the authorise_ pairs. sina is
     * 2131099934 and 2131099935, qq is 2131099936 and 2131099937, and renren is 2131099938 and
     * 2131099939. The three online_invite_ fields just below take 2131099931 to 2131099933.
     */
    public static final int invite_qq_bind = 2131099937;
    public static final int invite_qq_bind_text = 2131099936;
    public static final int invite_renren_bind = 2131099939;
    public static final int invite_renren_bind_text = 2131099938;
    public static final int invite_sina_bind = 2131099935;
    public static final int invite_sina_bind_text = 2131099934;
    public static final int item_title = 2131099672;
    public static final int landPort = 2131099801;
    public static final int layout_authenticode = 2131099659;
    public static final int left = 2131099650;
    public static final int left_text = 2131099755;
    public static final int life_info_image = 2131100159;
    public static final int life_info_text = 2131100158;
    /**
     * The line_ fields run first 2131099821, second 2131099822, third 2131099823, third_split
     * 2131099824 and fourth 2131099825. Because line_third_split takes the slot after third,
     * fourth is third + 2 rather than third + 1.
     */
    public static final int line_first_item = 2131099821;
    public static final int line_fourth_item = 2131099825;
    public static final int line_second_item = 2131099822;
    public static final int line_third_item = 2131099823;
    public static final int line_third_split = 2131099824;
    public static final int list_view_empty = 2131099674;
    /**
     * listview_each_page_linear, listview_prev_page_text, current_page_text and
     * listview_next_page_text take 2131100056 to 2131100059 in that order. So the previous,
     * current and next page texts are three consecutive numbers, with the container value just
     * before them.
     */
    public static final int listview_each_page_linear = 2131100056;
    public static final int listview_next_page_text = 2131100059;
    public static final int listview_prev_page_text = 2131100057;
    /**
     * The loading fields take 2131099785 to 2131099790 in this order: loading_show_layout,
     * loading_prev_page, loading_show_menu, loading_next_page, loadingSection and
     * loading_progress_bar. loading_show_menu therefore falls numerically between the two page
     * fields.
     */
    public static final int loadingSection = 2131099789;
    public static final int loading_next_page = 2131099788;
    public static final int loading_prev_page = 2131099786;
    public static final int loading_progress_bar = 2131099790;
    public static final int loading_show_layout = 2131099785;
    public static final int loading_show_menu = 2131099787;
    public static final int local = 2131100150;
    /**
     * The login_ fields come in three separate clusters. login_name, login_nick and login_password
     * are 2131099655 to 2131099657, followed by online_invitecode, the authenticode fields and
     * btn_confirm and btn_cancel up to 2131099664. The login_input_ and login_btn_ fields other
     * than retry and cancel take 2131099850 to 2131099854. login_new_password and
     * login_renew_password sit far higher, at 2131100147 and 2131100148.
     */
    public static final int login_authenticode = 2131099660;
    public static final int login_btn_activate = 2131099853;
    public static final int login_btn_cancel = 2131099696;
    public static final int login_btn_login = 2131099852;
    public static final int login_btn_register = 2131099854;
    public static final int login_btn_retry = 2131099695;
    public static final int login_input_account = 2131099850;
    public static final int login_input_password = 2131099851;
    public static final int login_name = 2131099655;
    public static final int login_new_password = 2131100147;
    public static final int login_nick = 2131099656;
    public static final int login_password = 2131099657;
    public static final int login_renew_password = 2131100148;
    public static final int look_more_content = 2131099766;
    public static final int main = 2131099773;
    public static final int message = 2131099685;
    /**
     * new_nickname 2131099855, msg 2131099856, modify_nickname_btn_OK 2131099857 and
     * modify_nickname_btn_cancel 2131099858 are consecutive. They lie directly after the
     * login_input_ and login_btn_ run, which ends at 2131099854.
     */
    public static final int modify_nickname_btn_OK = 2131099857;
    public static final int modify_nickname_btn_cancel = 2131099858;
    public static final int moreContent = 2131100163;
    public static final int more_consumerank_tip = 2131099892;
    public static final int more_consumerank_tip_content = 2131099891;
    public static final int more_info = 2131099677;
    public static final int msg = 2131099856;
    public static final int my_consumerank_tip = 2131099926;
    public static final int my_consumerank_tip_content = 2131099927;
    public static final int my_custom_title = 2131099665;
    public static final int my_manager_title = 2131099675;
    /**
     * The plain myconsume_ trio and the _item trio order their members differently.
     * myconsume_number is 2131099903, rank is 2131099904 and name is 2131099905. By contrast,
     * rank_item is 2131099928, number_item is 2131099929 and name_item is 2131099930. A mapping
     * from one trio to the other cannot use a single fixed offset.
     */
    public static final int myconsume_name = 2131099905;
    public static final int myconsume_name_item = 2131099930;
    public static final int myconsume_number = 2131099903;
    public static final int myconsume_number_item = 2131099929;
    public static final int myconsume_rank = 2131099904;
    public static final int myconsume_rank_item = 2131099928;
    public static final int navigation_list = 2131099745;
    public static final int new_nickname = 2131099855;
    public static final int next = 2131099741;
    public static final int next_linearlayout = 2131099889;
    public static final int obtain_info_arrow = 2131099880;
    public static final int obtain_item_title = 2131099881;
    public static final int obtain_mobeemoney_in_dialog = 2131099862;
    public static final int obtain_mobeemoney_list = 2131099882;
    public static final int online_bought_confirm_linear = 2131099971;
    /**
     * The month navigation fields are consecutive: previous_linearlayout 2131099886,
     * online_previous_month 2131099887, online_current_month 2131099888, next_linearlayout
     * 2131099889 and online_next_month 2131099890. The current month sits in the middle of the
     * five.
     */
    public static final int online_current_month = 2131099888;
    public static final int online_directory_imageview = 2131099946;
    public static final int online_footer_image = 2131099874;
    public static final int online_inspirit_myconsume_returnback = 2131099900;
    public static final int online_inspirit_progressBar = 2131099898;
    public static final int online_inspirit_returnback = 2131099884;
    public static final int online_inspiritconsume_firstlinear = 2131099894;
    public static final int online_inspiritconsume_list = 2131099895;
    public static final int online_inspiritconsume_nosee = 2131099896;
    public static final int online_inspiritconsume_secondlinear = 2131099897;
    public static final int online_invite_content = 2131099933;
    public static final int online_invite_content_linear = 2131099932;
    public static final int online_invite_friend_list = 2131099931;
    public static final int online_invitecode = 2131099658;
    public static final int online_myconsume_firstlinear = 2131099908;
    public static final int online_myconsume_nosee = 2131099922;
    public static final int online_myconsume_secondlinear = 2131099923;
    public static final int online_native_choosecatagory_item = 2131099981;
    public static final int online_native_choosecatagory_item_image = 2131099983;
    public static final int online_native_choosecatagory_item_name = 2131099982;
    /**
     * The online_native_eachdesc_discuss_ fields run username 2131100011, time 2131100012, comment
     * 2131100013, rating 2131100014 and score 2131100015. The related fields further down run
     * earth 2131100032, bookname 2131100033 and arrow 2131100034.
     */
    public static final int online_native_eachdesc_discuss_comment = 2131100013;
    public static final int online_native_eachdesc_discuss_rating = 2131100014;
    public static final int online_native_eachdesc_discuss_score = 2131100015;
    public static final int online_native_eachdesc_discuss_time = 2131100012;
    public static final int online_native_eachdesc_discuss_username = 2131100011;
    public static final int online_native_eachedesc_directory = 2131100003;
    public static final int online_native_eachedesc_disscuss = 2131100004;
    public static final int online_native_eachedesc_download = 2131100001;
    public static final int online_native_eachedesc_message = 2131100002;
    public static final int online_native_item_eachdesc_related_arrow = 2131100034;
    public static final int online_native_item_eachdesc_related_bookname = 2131100033;
    public static final int online_native_item_eachdesc_related_earth = 2131100032;
    public static final int online_next_month = 2131099890;
    public static final int online_obtain_mobee_money_free = 2131099967;
    public static final int online_previous_month = 2131099887;
    public static final int online_read = 2131099940;
    public static final int online_reading_bought_progressBar = 2131099975;
    public static final int online_reading_choosecatagory_back = 2131099976;
    public static final int online_reading_choosecatagory_list = 2131099978;
    /**
     * The directory fields reverse their order between the two groups. The childs_ fields run
     * chapterprice 2131099947, chaptername 2131099948 and chapterid 2131099949. The groups_ fields
     * run button 2131099950, chapterid 2131099951 and chapterprice 2131099952.
     * online_directory_imageview at 2131099946 precedes both.
     */
    public static final int online_reading_directory_childs_chapterid = 2131099949;
    public static final int online_reading_directory_childs_chaptername = 2131099948;
    public static final int online_reading_directory_childs_chapterprice = 2131099947;
    public static final int online_reading_directory_groups_button = 2131099950;
    public static final int online_reading_directory_groups_chapterid = 2131099951;
    public static final int online_reading_directory_groups_chapterprice = 2131099952;
    /**
     * The book description fields take 2131100019 to 2131100031 in this order: bookname,
     * foldmonth, favourite, author, popularitynumber, catagory, rating, comefrom, finished,
     * eachbookdesc_bought, updatetm, desc, and eachBook_desccommend.
     * online_reading_native_eachdesc_header at 2131100018 comes just before them. The alphabetical
     * listing scatters this sequence.
     */
    public static final int online_reading_eachBookDesc_author = 2131100022;
    public static final int online_reading_eachBookDesc_bookname = 2131100019;
    public static final int online_reading_eachBookDesc_catagory = 2131100024;
    public static final int online_reading_eachBookDesc_comefrom = 2131100026;
    public static final int online_reading_eachBookDesc_desc = 2131100030;
    public static final int online_reading_eachBookDesc_favourite = 2131100021;
    public static final int online_reading_eachBookDesc_finished = 2131100027;
    public static final int online_reading_eachBookDesc_foldmonth = 2131100020;
    public static final int online_reading_eachBookDesc_popularitynumber = 2131100023;
    public static final int online_reading_eachBookDesc_rating = 2131100025;
    public static final int online_reading_eachBookDesc_updatetm = 2131100029;
    public static final int online_reading_eachBook_desccommend = 2131100031;
    public static final int online_reading_eachbookdesc_bought = 2131100028;
    public static final int online_reading_eachdesc_progressBar = 2131100017;
    public static final int online_reading_eachdesc_textview = 2131100016;
    public static final int online_reading_foldMonth_desccontent = 2131100036;
    public static final int online_reading_foldMonth_title = 2131100035;
    public static final int online_reading_foldmonth_item_booklistview = 2131100039;
    public static final int online_reading_foldmonth_item_tips = 2131100037;
    public static final int online_reading_item_bookauthor = 2131099995;
    public static final int online_reading_item_bookdesc = 2131099997;
    public static final int online_reading_item_bookname = 2131099994;
    public static final int online_reading_item_bookpopulority = 2131099999;
    public static final int online_reading_item_bookuploadtm = 2131099998;
    public static final int online_reading_linearlayout_bottom = 2131099953;
    /**
     * The purchase fields form the run 2131099963 to 2131099975. It starts with killmoney_tips,
     * mymoney_tips, givemoney_tips and givemoney. Next come online_obtain_mobee_money_free at
     * 2131099967 and boughtconfirm_nosee. Then bought_confirm, its _name,
     * online_bought_confirm_linear, the two connot_ fields, bought_list and
     * online_reading_bought_progressBar follow.
     */
    public static final int online_reading_native_bought_confirm = 2131099969;
    public static final int online_reading_native_bought_confirm_name = 2131099970;
    public static final int online_reading_native_bought_givemoney = 2131099966;
    public static final int online_reading_native_bought_givemoney_tips = 2131099965;
    public static final int online_reading_native_bought_killmoney_tips = 2131099963;
    public static final int online_reading_native_bought_list = 2131099974;
    public static final int online_reading_native_bought_mymoney_tips = 2131099964;
    public static final int online_reading_native_boughtconfirm_nosee = 2131099968;
    public static final int online_reading_native_choosecatagory_firstlinear = 2131099977;
    public static final int online_reading_native_choosecatagory_nosee = 2131099979;
    public static final int online_reading_native_choosecatagory_secondlinear = 2131099980;
    public static final int online_reading_native_connot_changemoney = 2131099973;
    public static final int online_reading_native_connot_changename = 2131099972;
    public static final int online_reading_native_detailbook_nosee = 2131100008;
    public static final int online_reading_native_eachbook_boughtconfirm_itemmoney = 2131099984;
    public static final int online_reading_native_eachbook_boughtconfirm_itemname = 2131099985;
    public static final int online_reading_native_eachdesc_header = 2131100018;
    public static final int online_reading_native_firstlinear = 2131099958;
    public static final int online_reading_native_foldmonth_boughtconfirm_itemname = 2131099986;
    public static final int online_reading_native_foldmonth_eachdesc_firstlinear = 2131100038;
    public static final int online_reading_native_foldmonth_eachdesc_progressBar = 2131100042;
    public static final int online_reading_native_foldmonth_eachdesc_secondlinear = 2131100041;
    public static final int online_reading_native_foldmonth_nosee = 2131100040;
    public static final int online_reading_native_footer = 2131099987;
    public static final int online_reading_native_item_eachdesc_firstlinear = 2131100005;
    public static final int online_reading_native_item_eachdesc_progressBar = 2131100010;
    public static final int online_reading_native_item_eachdesc_secondlinear = 2131100009;
    public static final int online_reading_native_more = 2131099988;
    public static final int online_reading_native_networkphone_nosee = 2131099960;
    public static final int online_reading_native_networkphone_search_nosee = 2131100045;
    public static final int online_reading_native_progressBar = 2131099962;
    public static final int online_reading_native_search_progressBar = 2131100047;
    public static final int online_reading_native_search_secondlinear = 2131100046;
    public static final int online_reading_native_secondlinear = 2131099961;
    public static final int online_reading_native_serach_firstlinear = 2131100043;
    public static final int online_reading_native_topic_nosee = 2131100050;
    public static final int online_reading_networkphone_progressBar = 2131099989;
    public static final int online_reading_return_back = 2131100000;
    public static final int online_reading_textview_collection = 2131099957;
    /**
     * online_reading_linearlayout_bottom is 2131099953. The four textview fields follow it in this
     * order: commend 2131099954, popularity 2131099955, newest 2131099956 and collection
     * 2131099957. The alphabetical listing puts collection first.
     */
    public static final int online_reading_textview_commend = 2131099954;
    public static final int online_reading_textview_newest = 2131099956;
    public static final int online_reading_textview_popularity = 2131099955;
    public static final int online_reading_topic_booklistview = 2131100048;
    public static final int online_reading_topic_item_bookauthor = 2131100052;
    public static final int online_reading_topic_item_bookdesc = 2131100053;
    public static final int online_reading_topic_item_bookname = 2131100051;
    public static final int online_reading_topic_item_bookpopulority = 2131100055;
    public static final int online_reading_topic_item_bookuploadtm = 2131100054;
    public static final int onlinebook_listview_expandablelistview_directory = 2131100007;
    public static final int onlinebook_listview_list = 2131099959;
    public static final int onlinebook_listview_list_familar = 2131100006;
    public static final int onlinebook_listview_search_list = 2131100044;
    public static final int other_cancel = 2131100088;
    public static final int other_inspirit_listview = 2131099907;
    public static final int other_sure = 2131100087;
    /**
     * page_effect is 2131100078, set_page_effect_on is 2131100079 and set_page_effect_off is
     * 2131100080. set_page_ture_volume_on and _off continue at 2131100081 and 2131100082.
     * set_screen_brightness at 2131100077 sits just before the block, so in each on/off pair the
     * on value is the lower one.
     */
    public static final int page_effect = 2131100078;
    public static final int pg_apk_progress = 2131099872;
    public static final int prev = 2131099740;
    public static final int previous_linearlayout = 2131099886;
    public static final int progressBar_list = 2131100061;
    public static final int progressBar_text = 2131099772;
    public static final int progressInfo = 2131099797;
    public static final int progress_bg = 2131099944;
    public static final int progress_cnt = 2131099945;
    public static final int progressbar = 2131099694;
    public static final int progressbar_layer = 2131099943;
    public static final int ratingbarList11 = 2131099692;
    public static final int ratingbarPoint = 2131099770;
    public static final int readedChapterInfo = 2131099799;
    public static final int readed_empty = 2131099815;
    public static final int readed_progress = 2131099836;
    public static final int recharge_arrow = 2131100092;
    public static final int recharge_icon = 2131100091;
    public static final int recharge_in_dialog = 2131099863;
    /**
     * recharge_spinner_type 2131099747, recharge_input_cardno 2131099748,
     * recharge_input_cardpassword 2131099749, recharge_spinner_typename 2131099750 and
     * recharge_sure_button 2131099751 are consecutive. recharge_name, recharge_icon and
     * recharge_arrow form a separate trio at 2131100090 to 2131100092.
     */
    public static final int recharge_input_cardno = 2131099748;
    public static final int recharge_input_cardpassword = 2131099749;
    public static final int recharge_name = 2131100090;
    public static final int recharge_spinner_type = 2131099747;
    public static final int recharge_spinner_typename = 2131099750;
    public static final int recharge_sure_button = 2131099751;
    public static final int recharge_tip_content = 2131100084;
    /**
     * The regactivate_ fields and user_regactivate_charge_tips take 2131100093 to 2131100099. The
     * register_ fields follow at 2131100100 to 2131100105. Inside the second run,
     * reigster_btn_activate at 2131100104 sits between register_btn_register (2131100103) and
     * register_btn_login (2131100105), although its spelling places it elsewhere in the listing.
     */
    public static final int regactivate_btn_activate = 2131100097;
    public static final int regactivate_btn_login = 2131100098;
    public static final int regactivate_btn_register = 2131100099;
    public static final int regactivate_input_account = 2131100093;
    public static final int regactivate_input_password = 2131100094;
    public static final int regactivate_input_vcode = 2131100095;
    public static final int register_btn_login = 2131100105;
    public static final int register_btn_register = 2131100103;
    public static final int register_input_account = 2131100100;
    public static final int register_input_password = 2131100101;
    public static final int reigster_btn_activate = 2131100104;
    /**
     * The renren_ fields take 2131100106 (renren_sdk_profile_photo) to 2131100146
     * (renren_sdk_upload_photo_cancel). renren_album_name_value at 2131100118 falls inside that
     * span, between renren_sdk_create_album_cancel (2131100117) and
     * renren_sdk_login_entry_username (2131100119), despite lacking the sdk part of the name.
     */
    public static final int renren_album_name_value = 2131100118;
    public static final int renren_sdk_album_description_label = 2131100114;
    public static final int renren_sdk_album_description_value = 2131100115;
    public static final int renren_sdk_album_location_label = 2131100112;
    public static final int renren_sdk_album_location_value = 2131100113;
    public static final int renren_sdk_album_name_label = 2131100108;
    public static final int renren_sdk_album_name_value = 2131100109;
    public static final int renren_sdk_album_visible_label = 2131100110;
    public static final int renren_sdk_album_visible_value = 2131100111;
    public static final int renren_sdk_create_album_cancel = 2131100117;
    public static final int renren_sdk_create_album_submit = 2131100116;
    public static final int renren_sdk_login_confirm_button = 2131100121;
    public static final int renren_sdk_login_entry_password = 2131100120;
    public static final int renren_sdk_login_entry_username = 2131100119;
    /**
     * The pay_repair fields run logo_image_view 2131100122, overview_text_view 2131100123,
     * order_list 2131100124 and remove_all_button 2131100125. The item fields follow: item
     * 2131100126, then order_num, amount, time, bid, des and status, ending with repair_button at
     * 2131100133.
     */
    public static final int renren_sdk_pay_repair_item = 2131100126;
    public static final int renren_sdk_pay_repair_item_amount = 2131100128;
    public static final int renren_sdk_pay_repair_item_bid = 2131100130;
    public static final int renren_sdk_pay_repair_item_des = 2131100131;
    public static final int renren_sdk_pay_repair_item_order_num = 2131100127;
    public static final int renren_sdk_pay_repair_item_repair_button = 2131100133;
    public static final int renren_sdk_pay_repair_item_status = 2131100132;
    public static final int renren_sdk_pay_repair_item_time = 2131100129;
    public static final int renren_sdk_pay_repair_logo_image_view = 2131100122;
    public static final int renren_sdk_pay_repair_order_list = 2131100124;
    public static final int renren_sdk_pay_repair_overview_text_view = 2131100123;
    public static final int renren_sdk_pay_repair_remove_all_button = 2131100125;
    public static final int renren_sdk_photo_caption_counter = 2131100142;
    public static final int renren_sdk_photo_caption_value = 2131100143;
    public static final int renren_sdk_photo_view_image = 2131100144;
    public static final int renren_sdk_profile_name = 2131100107;
    public static final int renren_sdk_profile_photo = 2131100106;
    public static final int renren_sdk_status_cancel = 2131100137;
    public static final int renren_sdk_status_ch_counter = 2131100134;
    public static final int renren_sdk_status_edit_text = 2131100135;
    public static final int renren_sdk_status_pub_buttons = 2131100141;
    public static final int renren_sdk_status_publish = 2131100136;
    public static final int renren_sdk_status_user_info = 2131100138;
    public static final int renren_sdk_title_logo = 2131100139;
    public static final int renren_sdk_title_text = 2131100140;
    public static final int renren_sdk_upload_photo_cancel = 2131100146;
    public static final int renren_sdk_upload_photo_submit = 2131100145;
    public static final int returnBack = 2131100164;
    public static final int right = 2131099651;
    public static final int right_text = 2131099754;
    public static final int sample_frame = 2131100063;
    public static final int score = 2131099693;
    public static final int scrollArea = 2131100062;
    public static final int scrollView = 2131099683;
    public static final int search_btn = 2131099841;
    public static final int search_grid_layout = 2131099843;
    public static final int search_layout = 2131099837;
    public static final int search_result = 2131099849;
    public static final int secondLinear = 2131099996;
    public static final int second_myconsume_linealayout = 2131099914;
    public static final int second_myconsume_name = 2131099917;
    public static final int second_myconsume_number = 2131099916;
    public static final int second_myconsume_rank = 2131099915;
    public static final int send_discucc_layout = 2131099807;
    public static final int serial_tag = 2131100151;
    /**
     * In each set_ pair the _value field is one below its _seekbar. font is 2131100064 and
     * 2131100065, margin is 2131100066 and 2131100067, and line_space is 2131100068 and
     * 2131100069. So margin comes numerically before line_space, while the listing shows
     * line_space first. sample_frame at 2131100063 sits just before the three pairs.
     */
    public static final int set_font_seekbar = 2131100065;
    public static final int set_font_value = 2131100064;
    public static final int set_line_space_seekbar = 2131100069;
    public static final int set_line_space_value = 2131100068;
    public static final int set_margin_seekbar = 2131100067;
    public static final int set_margin_value = 2131100066;
    public static final int set_page_effect_off = 2131100080;
    public static final int set_page_effect_on = 2131100079;
    public static final int set_page_ture_volume_off = 2131100082;
    public static final int set_page_ture_volume_on = 2131100081;
    public static final int set_screen_brightness = 2131100077;
    /**
     * The setpassword_ fields run old_password 2131100152, new_password 2131100153,
     * twice_new_password 2131100154, btn_ok 2131100155 and btn_cancel 2131100156.
     */
    public static final int setpassword_btn_cancel = 2131100156;
    public static final int setpassword_btn_ok = 2131100155;
    public static final int setpassword_new_password = 2131100153;
    public static final int setpassword_old_password = 2131100152;
    public static final int setpassword_twice_new_password = 2131100154;
    public static final int show_admob = 2131099775;
    public static final int show_menu = 2131099792;
    public static final int show_menu_view = 2131099783;
    public static final int show_search_bar = 2131100149;
    public static final int show_welcome_logo = 2131100162;
    public static final int sina_web_page = 2131100160;
    public static final int some_good_recharge_way = 2131100085;
    public static final int some_good_tipsid = 2131100083;
    public static final int spinner_item_text = 2131100089;
    public static final int splash_frame = 2131099765;
    public static final int switch_grid_btn = 2131099839;
    public static final int switch_list_btn = 2131099840;
    public static final int text = 2131099873;
    public static final int text1 = 2131099734;
    public static final int text2 = 2131099735;
    public static final int text_buy_in_dialog = 2131099864;
    public static final int textview_myconsumerank = 2131099901;
    /**
     * The theme_style_ values run wbbt 2131100070, bbwt 2131100071, zhuse 2131100072, parchment
     * 2131100073, plantash 2131100074, seablue 2131100075 and stoneblack 2131100076. Code that
     * treats these as an index range relies on this numeric order, not on the alphabetical order
     * shown here.
     */
    public static final int theme_style_bbwt = 2131100071;
    public static final int theme_style_parchment = 2131100073;
    public static final int theme_style_plantash = 2131100074;
    public static final int theme_style_seablue = 2131100075;
    public static final int theme_style_stoneblack = 2131100076;
    public static final int theme_style_wbbt = 2131100070;
    public static final int theme_style_zhuse = 2131100072;
    public static final int third_myconsume_linealayout = 2131099918;
    public static final int third_myconsume_name = 2131099921;
    public static final int third_myconsume_number = 2131099920;
    public static final int third_myconsume_rank = 2131099919;
    public static final int three_consume_rank = 2131099906;
    public static final int three_consume_rank_text = 2131099909;
    public static final int time = 2131099690;
    public static final int tip_import_book_info = 2131099816;
    public static final int tip_info_tag = 2131099737;
    public static final int title = 2131099682;
    public static final int titlebar = 2131099680;
    /**
     * title_bar_left 2131099866, title_bar_center 2131099867 and title_bar_center_imageview
     * 2131099868 are consecutive. title_bar_right at 2131099838 belongs to the search run instead.
     * So the four title_bar_ fields do not form one block, and titlebar at 2131099680 is unrelated
     * to any of them numerically.
     */
    public static final int title_bar_center = 2131099867;
    public static final int title_bar_center_imageview = 2131099868;
    public static final int title_bar_left = 2131099866;
    public static final int title_bar_right = 2131099838;
    public static final int top = 2131099648;
    public static final int topic_indicator_layout = 2131099991;
    public static final int topic_progressBar = 2131100049;
    public static final int topic_view = 2131099992;
    public static final int topic_view_frame = 2131099990;
    /**
     * tutorialView 2131099780, click_turn_page_layout 2131099781, turn_prev_page_view 2131099782,
     * show_menu_view 2131099783 and turn_next_page_view 2131099784 are consecutive. show_menu_view
     * therefore lies between the two turn views, and back_transparent at 2131099779 precedes the
     * run.
     */
    public static final int turn_next_page_view = 2131099784;
    public static final int turn_prev_page_view = 2131099782;
    public static final int tutorialView = 2131099780;
    public static final int twobuttons = 2131099686;
    public static final int unread_bk_progress = 2131099835;
    public static final int up_part_cancel_menu_bar = 2131099793;
    /**
     * The user_ profile fields share a run from my_custom_title at 2131099665 to item_title at
     * 2131099672. In order it holds user_head_profile, user_name, upgrade_to_normal_user,
     * user_nick, user_money and info_arrow. The user_ charge-tips and in_dialog fields lie in
     * other ranges.
     */
    public static final int upgrade_to_normal_user = 2131099668;
    public static final int user_hasday_in_dialog = 2131099860;
    public static final int user_hasmoney_in_dialog = 2131099859;
    public static final int user_head_profile = 2131099666;
    public static final int user_money = 2131099670;
    public static final int user_name = 2131099667;
    public static final int user_nick = 2131099669;
    public static final int user_regactivate_charge_tips = 2131100096;
    public static final int user_register_charge_tips = 2131100102;
    public static final int user_upgrade_charge_tips = 2131099662;
    public static final int username = 2131099689;
    /**
     * webview (2131099942) sits in a run from center (2131099941) to progress_cnt (2131099945),
     * with progressbar_layer and progress_bg between them. online_directory_imageview follows at
     * 2131099946.
     */
    public static final int webview = 2131099942;
    /**
     * first_topic_indicator, life_info_text, life_info_image, sina_web_page, welcome_app,
     * show_welcome_logo, moreContent and returnBack hold 2131100157 to 2131100164, the top of the
     * range. welcome_app is 2131100161, which makes returnBack the largest value defined in the
     * class.
     */
    public static final int welcome_app = 2131100161;
}
