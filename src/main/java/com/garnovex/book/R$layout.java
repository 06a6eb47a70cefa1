/*
 * Assigns an integer identifier to each of 103 layout resources, the values that Android's layout
 * inflation and activity content calls accept. Unlike the attribute, color and dimension groups,
 * the values here rise by one in the same order as the fields, from 2130903040 for about to
 * 2130903142 for welcome. The fields are static final constants, so their numbers are copied into
 * the classes that use them at compile time.
 */
package com.garnovex.book;

public final class R$layout
{
  /**
   * about holds the lowest value of the run; callers should refer to the field rather than the
   * literal 2130903040, because the constant is the only link between a number and its layout.
   */
  public static final int about = 2130903040;
  public static final int account_binding_dialog = 2130903041;
  public static final int account_custom_title = 2130903042;
  public static final int account_info_header = 2130903043;
  public static final int account_list_view_item = 2130903044;
  public static final int account_main = 2130903045;
  public static final int account_manager = 2130903046;
  public static final int account_more_info = 2130903047;
  public static final int ad_admob = 2130903048;
  public static final int ad_touch = 2130903049;
  public static final int alert_dialog = 2130903050;
  public static final int all_discussion_text = 2130903051;
  public static final int autoreg = 2130903052;
  public static final int basic_list = 2130903053;
  /**
   * basic_list_item_1 is 2130903054, fourteen above about, matching its place as the fifteenth
   * field; the same field-position offset holds for every entry in this class.
   */
  public static final int basic_list_item_1 = 2130903054;
  public static final int book_cover_tag = 2130903055;
  public static final int book_widget_view_small = 2130903056;
  public static final int btn_choose = 2130903057;
  public static final int btn_choose_item = 2130903058;
  public static final int cellphone_recharge_main = 2130903059;
  public static final int chapter_directory = 2130903060;
  public static final int consume_record_detail_item = 2130903061;
  public static final int delete_book_item = 2130903062;
  public static final int delete_bookitem_list = 2130903063;
  public static final int delete_footer_bar = 2130903064;
  public static final int discuss_each_book = 2130903065;
  /**
   * Since each identifier is a plain int, passing one of these where a different resource kind is
   * expected compiles without error, so matching the constant's class, layout here, to the lookup
   * is up to the caller.
   */
  public static final int drag_turn_read_content = 2130903066;
  public static final int grid_book_cover_tag = 2130903067;
  public static final int import_book_list = 2130903068;
  public static final int input_import_book_name = 2130903069;
  public static final int list_dialog = 2130903070;
  public static final int list_dialog_item = 2130903071;
  public static final int list_file_item = 2130903072;
  public static final int location_book_lib_grid_item = 2130903073;
  public static final int location_book_lib_list = 2130903074;
  public static final int location_book_lib_list_item = 2130903075;
  public static final int location_book_switch = 2130903076;
  public static final int location_lib_item = 2130903077;
  public static final int location_search_result = 2130903078;
  public static final int location_search_result_item = 2130903079;
  public static final int login = 2130903080;
  public static final int modify_user_nickname = 2130903081;
  public static final int my_define_layout = 2130903082;
  public static final int navigation_bar_title = 2130903083;
  /**
   * new_read_content_layout (2130903084) and drag_turn_read_content (2130903066) are distinct
   * values, and nothing in this class links one to the other.
   */
  public static final int new_read_content_layout = 2130903084;
  public static final int notifaction_download_apk = 2130903085;
  public static final int notification_view = 2130903086;
  public static final int online_bought_footer_tips = 2130903087;
  public static final int online_choose_bookfrom_timer_dialog = 2130903088;
  public static final int online_freeobtain_money_item = 2130903089;
  public static final int online_freeobtain_money_main = 2130903090;
  public static final int online_inspirit_moreconsume_main = 2130903091;
  public static final int online_inspirit_my_consumerank = 2130903092;
  public static final int online_inspirit_my_consumerank_listitem = 2130903093;
  public static final int online_invite_somefriend_main = 2130903094;
  public static final int online_invitecontent_send = 2130903095;
  /**
   * Since values follow field order, entries sharing a name prefix also get adjacent values; the
   * online_reading group spans 2130903096 to 2130903118 with no other layout between them.
   */
  public static final int online_reading = 2130903096;
  public static final int online_reading_directory_childs = 2130903097;
  public static final int online_reading_directory_groups = 2130903098;
  public static final int online_reading_native = 2130903099;
  public static final int online_reading_native_bought_footer = 2130903100;
  public static final int online_reading_native_boughtconfirm = 2130903101;
  public static final int online_reading_native_choosecatagory = 2130903102;
  public static final int online_reading_native_choosecatagory_item = 2130903103;
  public static final int online_reading_native_eachbookorchapter_boughtconfirm_item = 2130903104;
  public static final int online_reading_native_foldmonth_boughtconfirm_item = 2130903105;
  public static final int online_reading_native_footer = 2130903106;
  public static final int online_reading_native_header = 2130903107;
  public static final int online_reading_native_item = 2130903108;
  public static final int online_reading_native_item_eachdesc = 2130903109;
  public static final int online_reading_native_item_eachdesc_discuss = 2130903110;
  public static final int online_reading_native_item_eachdesc_footer = 2130903111;
  public static final int online_reading_native_item_eachdesc_header = 2130903112;
  public static final int online_reading_native_item_eachdesc_related = 2130903113;
  public static final int online_reading_native_item_foldmonth = 2130903114;
  public static final int online_reading_native_item_foldmonth_list = 2130903115;
  public static final int online_reading_native_searchmain = 2130903116;
  public static final int online_reading_native_topic = 2130903117;
  public static final int online_reading_native_topic_item = 2130903118;
  public static final int online_user_logout = 2130903119;
  public static final int other_users_discussion = 2130903120;
  public static final int property_setting_frame = 2130903121;
  public static final int recharge_add_tips = 2130903122;
  public static final int recharge_other_money = 2130903123;
  public static final int recharge_spinner_item = 2130903124;
  public static final int recharge_type_item = 2130903125;
  public static final int regactivate = 2130903126;
  public static final int register = 2130903127;
  /**
   * The six layouts sharing the prefix on this line take the consecutive values 2130903128 to
   * 2130903133.
   */
  public static final int renren_sdk_create_album = 2130903128;
  public static final int renren_sdk_login_entry = 2130903129;
  public static final int renren_sdk_pay_repair = 2130903130;
  public static final int renren_sdk_pay_repair_item = 2130903131;
  public static final int renren_sdk_status_pub = 2130903132;
  public static final int renren_sdk_upload_photo = 2130903133;
  public static final int retake_password = 2130903134;
  public static final int search_bar_item = 2130903135;
  public static final int serial_book_tag = 2130903136;
  public static final int setpassword = 2130903137;
  public static final int topic_image_view_layout = 2130903138;
  public static final int topic_view_item = 2130903139;
  public static final int user_change_data_fetch = 2130903140;
  public static final int web_page = 2130903141;
  /**
   * welcome is the last field and the highest value, 2130903142; a value greater than this does
   * not match any layout listed here.
   */
  public static final int welcome = 2130903142;
}
