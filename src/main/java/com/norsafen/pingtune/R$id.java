/*
 * Maps names of view, menu-item and option ids in package com.norsafen.pingtune to ints, so code
 * can pass a name such as R$id.send_button to findViewById or compare it with MenuItem.getItemId
 * instead of writing a raw number. Each value follows the Android resource id layout 0xPPTTEEEE:
 * package byte 0x7f, type byte 0x09 for every field here, and a 16-bit entry index running from
 * 0x0000 to 0x013d. Fields are listed by name, not by value. Each field is a compile-time
 * constant, so javac copies its value into every class that reads it; a value changed here only
 * reaches those classes when they are rebuilt too.
 */
package com.norsafen.pingtune;

/**
 * The class is final and has only static members, so it is read purely through its fields; an
 * instance, though the default constructor allows one, carries nothing extra.
 */
public final class R$id {
    /**
     * Worked decode: 0x7f090136 splits into package 0x7f, type 0x09 and entry 0x0136 (310), which
     * is 2131296566 in decimal, the form logs usually print. The action_ menu ids from
     * action_member_info to action_clear_auth_token sit in the consecutive run 0x134 to 0x13d, the
     * highest entries in the class.
     */
    public static final int action_add = 0x7f090136;
    public static final int action_bar = 0x7f09003d;
    /**
     * Entry index zero is still a usable id: the package and type bytes make the int 0x7f090000,
     * which is 2131296256, so code that treats 0 as "no id" can still tell it apart.
     */
    public static final int action_bar_activity_content = 0x7f090000;
    public static final int action_bar_container = 0x7f09003c;
    public static final int action_bar_overlay_layout = 0x7f090040;
    public static final int action_bar_root = 0x7f09003b;
    public static final int action_bar_subtitle = 0x7f090044;
    public static final int action_bar_title = 0x7f090043;
    public static final int action_clear_auth_token = 0x7f09013d;
    public static final int action_contacts = 0x7f09013a;
    public static final int action_contacts_debug = 0x7f09013c;
    public static final int action_context_bar = 0x7f09003e;
    public static final int action_debug_info = 0x7f09013b;
    public static final int action_inbox = 0x7f090139;
    public static final int action_member_info = 0x7f090134;
    public static final int action_menu_divider = 0x7f090001;
    public static final int action_menu_presenter = 0x7f090002;
    public static final int action_mode_close_button = 0x7f090045;
    public static final int action_search = 0x7f090135;
    public static final int action_share = 0x7f090138;
    public static final int action_skip = 0x7f090137;
    public static final int activity_chooser_view_content = 0x7f090046;
    /**
     * Distinct from action_add (0x7f090136) even though both names mean "add"; a click handler
     * must compare against the one its view or menu item was actually given.
     */
    public static final int add = 0x7f0900af;
    public static final int add_friend_button_container = 0x7f090075;
    public static final int add_friend_name = 0x7f090074;
    public static final int add_friend_profile_pic_container = 0x7f090073;
    public static final int add_friend_prompt = 0x7f090078;
    public static final int add_friend_prompt_title = 0x7f090079;
    public static final int add_friend_search = 0x7f090076;
    public static final int add_friend_username_container = 0x7f090077;
    /**
     * always, collapseActionView, ifRoom, never and withText, at entries 0x25 to 0x29, use the
     * words of the Android showAsAction setting, but here each is only a separate id int. They are
     * not the MenuItem SHOW_AS_ACTION flag values, and combining them with | yields no meaningful
     * setting.
     */
    public static final int always = 0x7f090025;
    public static final int alwaysScroll = 0x7f090006;
    public static final int artist_details = 0x7f09011a;
    public static final int artist_image = 0x7f090117;
    public static final int background = 0x7f0900dd;
    public static final int base_relative_layout = 0x7f090088;
    public static final int beginning = 0x7f09001f;
    public static final int book_now = 0x7f090035;
    /**
     * bottom through top, at entries 0x11 to 0x1e, reuse the Android gravity words, but they are
     * id ints and not the Gravity bit values. Passing R$id.center to setGravity, or OR-ing two of
     * them together, would not give the intended alignment.
     */
    public static final int bottom = 0x7f090011;
    public static final int buyButton = 0x7f090031;
    public static final int buy_now = 0x7f090036;
    public static final int buy_with_google = 0x7f090037;
    public static final int center = 0x7f090012;
    public static final int center_horizontal = 0x7f090013;
    public static final int center_vertical = 0x7f090014;
    public static final int chat_left_aligned_container = 0x7f090112;
    public static final int chat_right_aligned_container = 0x7f090110;
    public static final int chat_text_entry = 0x7f0900df;
    public static final int chat_text_entry_border = 0x7f0900e3;
    public static final int chat_text_left = 0x7f090113;
    public static final int chat_text_right = 0x7f090111;
    public static final int checkbox = 0x7f09004e;
    public static final int circular_progress_bar = 0x7f0900ba;
    public static final int classic = 0x7f090038;
    public static final int clip_horizontal = 0x7f090015;
    public static final int clip_vertical = 0x7f090016;
    public static final int collapseActionView = 0x7f090026;
    /**
     * column_ ids pair base names with suffixed variants, such as column_is_vip with
     * column_is_vip_checkbox, or column_state with column_state_spinner. Each variant has its own
     * value, so a lookup by one never returns the view tagged with the other.
     */
    public static final int column_alias_name = 0x7f09009a;
    public static final int column_contact_id = 0x7f090127;
    public static final int column_display_name = 0x7f090092;
    public static final int column_display_name_source = 0x7f090093;
    public static final int column_formatted_number = 0x7f0900a6;
    public static final int column_id = 0x7f090091;
    public static final int column_is_blocked = 0x7f0900b3;
    public static final int column_is_blocked_checkbox = 0x7f0900ae;
    public static final int column_is_vip = 0x7f0900b2;
    public static final int column_is_vip_checkbox = 0x7f0900ad;
    public static final int column_phone_contact_name = 0x7f090095;
    public static final int column_phone_contact_photo_uri = 0x7f090099;
    public static final int column_ping_hash = 0x7f0900a7;
    public static final int column_pingtune_contact_id = 0x7f0900ab;
    public static final int column_pingtune_display_name = 0x7f0900a8;
    public static final int column_pingtune_thumbnail_url = 0x7f0900ac;
    public static final int column_pingtune_user_id = 0x7f0900aa;
    public static final int column_pingtune_user_name = 0x7f0900a9;
    public static final int column_state = 0x7f0900b1;
    public static final int column_state_spinner = 0x7f0900a4;
    public static final int column_unformatted_number = 0x7f0900a5;
    public static final int column_user_id = 0x7f090128;
    /**
     * The com_mixpanel_android_ ids share the single 0x7f09 space with the app's own ids, taking
     * entries 0x7a to 0x87, which is 14 ids. Java forbids two fields with one name, so each of
     * these names maps to exactly one value in this class.
     */
    public static final int com_mixpanel_android_activity_survey_id = 0x7f090081;
    public static final int com_mixpanel_android_button_exit = 0x7f090086;
    public static final int com_mixpanel_android_button_exit_wrapper = 0x7f09007b;
    public static final int com_mixpanel_android_button_next = 0x7f090084;
    public static final int com_mixpanel_android_button_previous = 0x7f090082;
    public static final int com_mixpanel_android_multiple_choice_answer_text = 0x7f090087;
    public static final int com_mixpanel_android_notification_bottom_wrapper = 0x7f09007c;
    public static final int com_mixpanel_android_notification_button = 0x7f09007f;
    public static final int com_mixpanel_android_notification_gradient = 0x7f09007a;
    public static final int com_mixpanel_android_notification_image = 0x7f090080;
    public static final int com_mixpanel_android_notification_subtext = 0x7f09007e;
    public static final int com_mixpanel_android_notification_title = 0x7f09007d;
    public static final int com_mixpanel_android_progress_text = 0x7f090083;
    public static final int com_mixpanel_android_question_card_holder = 0x7f090085;
    /**
     * common_friendbutton ids run from 0x8c to 0x90, but name order and value order differ:
     * common_friendbutton_tick_animation is 0x8f and common_friendbutton_tick is 0x90. Code that
     * steps through these ids by value must not assume the listed order.
     */
    public static final int common_friendbutton = 0x7f09008c;
    public static final int common_friendbutton_button = 0x7f09008d;
    public static final int common_friendbutton_spinner = 0x7f09008e;
    public static final int common_friendbutton_tick = 0x7f090090;
    public static final int common_friendbutton_tick_animation = 0x7f09008f;
    public static final int contact_import_progress_LinearLayout = 0x7f0900a1;
    public static final int contact_import_progress_ProgressBar = 0x7f0900a3;
    public static final int contact_import_progress_bar_TextView = 0x7f0900a2;
    public static final int contacts_progress_bar_frame_layout = 0x7f0900c8;
    public static final int container = 0x7f09008b;
    public static final int default_activity_button = 0x7f090049;
    public static final int delete_person = 0x7f09009f;
    /**
     * derived_is_blocked (0x9c) and column_is_blocked (0xb3) are separate ids, as are the other
     * derived_ and column_ pairs, so a view holder has to look each one up on its own.
     */
    public static final int derived_is_blocked = 0x7f09009c;
    public static final int derived_is_vip = 0x7f09009b;
    public static final int derived_pingtune_user_id = 0x7f090097;
    public static final int derived_pingtune_user_name = 0x7f090096;
    public static final int derived_pingtune_user_thumbnail_url = 0x7f090098;
    public static final int derived_state = 0x7f090094;
    public static final int dialog = 0x7f09002a;
    public static final int dialog_background_image = 0x7f0900c6;
    public static final int disableHome = 0x7f09000b;
    public static final int disabled = 0x7f090007;
    public static final int dropdown = 0x7f09002b;
    public static final int edit_query = 0x7f090051;
    public static final int empty_header = 0x7f0900cb;
    public static final int empty_regular = 0x7f0900ca;
    public static final int empty_sign_up = 0x7f0900cd;
    public static final int end = 0x7f090017;
    public static final int entry_big_logo = 0x7f090071;
    public static final int entry_screen_login_button = 0x7f0900e7;
    public static final int entry_screen_register_button = 0x7f0900e8;
    public static final int exclusive_banner_left = 0x7f0900bf;
    public static final int exclusive_banner_right = 0x7f0900c3;
    public static final int exclusive_clock = 0x7f0900b9;
    public static final int expand_activities_button = 0x7f090047;
    public static final int expanded_menu = 0x7f09004d;
    public static final int fill = 0x7f090018;
    public static final int fill_horizontal = 0x7f090019;
    public static final int fill_vertical = 0x7f09001a;
    public static final int find_friend_img = 0x7f0900cf;
    public static final int find_friend_img_text = 0x7f0900d0;
    public static final int find_friend_invite_header_contents = 0x7f0900d1;
    public static final int find_friend_name = 0x7f0900db;
    public static final int find_friend_profile_pic_basic = 0x7f0900ce;
    public static final int find_friend_topdj_header_contents = 0x7f0900d6;
    public static final int find_friends_alphabet_letter = 0x7f0900da;
    public static final int find_friends_alphabet_letter_container = 0x7f0900d9;
    public static final int find_friends_header_TextView = 0x7f0900d5;
    public static final int forgot_password_webview = 0x7f0900eb;
    public static final int friends_no_results_label = 0x7f090107;
    public static final int friends_no_results_label_secondary = 0x7f09010c;
    public static final int friends_search_user = 0x7f09011b;
    public static final int friends_signup_header = 0x7f0900c9;
    public static final int grayscale = 0x7f090039;
    public static final int holo_dark = 0x7f09002c;
    public static final int holo_light = 0x7f09002d;
    public static final int home = 0x7f090003;
    public static final int homeAsUp = 0x7f09000c;
    public static final int home_search_layout = 0x7f0900e9;
    public static final int hybrid = 0x7f090022;
    public static final int icon = 0x7f09004b;
    public static final int ifRoom = 0x7f090027;
    public static final int image = 0x7f090048;
    public static final int inbox_list_row_content_LinearLayout = 0x7f090116;
    public static final int invite_friends = 0x7f090072;
    public static final int invite_friends_image = 0x7f0900d2;
    public static final int invite_title_TextView = 0x7f0900d3;
    public static final int last_updated = 0x7f090119;
    public static final int layout_view_conversation = 0x7f0900dc;
    public static final int left = 0x7f09001b;
    public static final int listMode = 0x7f090009;
    public static final int list_container = 0x7f090114;
    public static final int list_friends = 0x7f0900cc;
    public static final int list_item = 0x7f09004a;
    public static final int list_row_music_image = 0x7f09011c;
    public static final int list_row_music_text = 0x7f09011d;
    public static final int loading_indicator = 0x7f0900c7;
    public static final int login_screen_email = 0x7f0900ed;
    public static final int login_screen_forgot_password = 0x7f0900ef;
    public static final int login_screen_password = 0x7f0900ee;
    /**
     * Shares its name with R$layout.main_button (0x7f03004f), but its type byte is 0x09 rather
     * than 0x03. Both are plain int, so swapping them still compiles and only fails at runtime,
     * when the lookup hits the wrong resource type.
     */
    public static final int main_button = 0x7f09008a;
    public static final int main_button_chevron_ImageView = 0x7f090126;
    public static final int main_button_title_TextView = 0x7f090125;
    public static final int match_parent = 0x7f090033;
    public static final int membersList = 0x7f0900c5;
    public static final int message_to_send = 0x7f0900e1;
    public static final int middle = 0x7f090020;
    public static final int monochrome = 0x7f09003a;
    /**
     * music_player_ ids span entries 0x5d to 0x70. The _mp3 and _youtube variants, such as the two
     * exclusive_countdown ids (0x6a and 0x6d), are separate views, so code for each playback path
     * must use its own id.
     */
    public static final int music_player_action_button = 0x7f090061;
    public static final int music_player_artwork = 0x7f090062;
    public static final int music_player_background_image = 0x7f09005d;
    public static final int music_player_close_button = 0x7f090060;
    public static final int music_player_empty_play_circle = 0x7f090066;
    public static final int music_player_exclusive_countdown_mp3 = 0x7f09006a;
    public static final int music_player_exclusive_countdown_youtube = 0x7f09006d;
    public static final int music_player_exclusive_greybar_mp3 = 0x7f090069;
    public static final int music_player_exclusive_overlay_mp3 = 0x7f090068;
    public static final int music_player_exclusive_overlay_youtube = 0x7f09006c;
    public static final int music_player_exclusive_timeout = 0x7f09006b;
    public static final int music_player_loading_indicator = 0x7f090067;
    public static final int music_player_loading_view = 0x7f090065;
    public static final int music_player_message_field = 0x7f090070;
    public static final int music_player_pause_button = 0x7f090064;
    public static final int music_player_range_seekbar = 0x7f09006f;
    public static final int music_player_seekbar = 0x7f09006e;
    public static final int music_player_title = 0x7f09005f;
    public static final int music_player_top_layout = 0x7f09005e;
    public static final int music_player_youtube_view = 0x7f090063;
    public static final int music_results_ListView = 0x7f0900f7;
    public static final int music_results_SearchLayout = 0x7f0900f3;
    public static final int music_results_close_ImageView = 0x7f0900f2;
    public static final int music_results_close_LinearLayout = 0x7f0900f1;
    public static final int music_results_search_prompt_RelativeLayout = 0x7f0900f9;
    public static final int music_results_soundcloud_TabImageButton = 0x7f0900f6;
    public static final int music_results_sources_LinearLayout = 0x7f0900f4;
    public static final int music_results_youtube_TabImageButton = 0x7f0900f5;
    public static final int music_search_no_results = 0x7f0900f8;
    public static final int never = 0x7f090028;
    public static final int no_conversations_clickarea = 0x7f090108;
    public static final int no_conversations_image = 0x7f090109;
    public static final int no_conversations_label = 0x7f09010b;
    public static final int no_conversations_title = 0x7f09010a;
    public static final int none = 0x7f090021;
    public static final int normal = 0x7f090008;
    public static final int phone_spinner = 0x7f09009d;
    public static final int phones = 0x7f0900b0;
    /**
     * The left_aligned and right_aligned ids, such as ping_left_aligned_container (0xbd) and
     * ping_right_aligned_container (0xc1), are distinct values, so a row view has to be looked up
     * with the side it was built for.
     */
    public static final int ping = 0x7f0900bc;
    public static final int ping_left_aligned_container = 0x7f0900bd;
    public static final int ping_left_aligned_image = 0x7f0900be;
    public static final int ping_right_aligned_container = 0x7f0900c1;
    public static final int ping_right_aligned_image = 0x7f0900c2;
    public static final int play_button_left = 0x7f0900c0;
    public static final int play_button_right = 0x7f0900c4;
    public static final int production = 0x7f09002e;
    public static final int progressBar1 = 0x7f0900e5;
    public static final int progress_circular = 0x7f090004;
    public static final int progress_horizontal = 0x7f090005;
    public static final int radio = 0x7f090050;
    public static final int read_status_image = 0x7f090115;
    public static final int register_screen_birthday = 0x7f0900fd;
    public static final int register_screen_email = 0x7f0900fb;
    public static final int register_screen_error_message = 0x7f0900ff;
    public static final int register_screen_password = 0x7f0900fc;
    public static final int register_screen_username = 0x7f0900fa;
    public static final int resend_verification_code_button = 0x7f090105;
    public static final int right = 0x7f09001c;
    public static final int sandbox = 0x7f09002f;
    public static final int satellite = 0x7f090023;
    public static final int save = 0x7f09009e;
    public static final int scrollView1 = 0x7f0900ec;
    public static final int search_badge = 0x7f090053;
    public static final int search_bar = 0x7f090052;
    public static final int search_button = 0x7f090054;
    public static final int search_close_btn = 0x7f090059;
    public static final int search_drop_down = 0x7f090089;
    public static final int search_edit_frame = 0x7f090055;
    public static final int search_edittext = 0x7f090129;
    public static final int search_go_btn = 0x7f09005b;
    public static final int search_info_label = 0x7f0900ea;
    public static final int search_mag_icon = 0x7f090056;
    public static final int search_music_to_send = 0x7f09010d;
    public static final int search_music_to_send_desc = 0x7f09010e;
    public static final int search_plate = 0x7f090057;
    public static final int search_src_text = 0x7f090058;
    public static final int search_voice_btn = 0x7f09005c;
    public static final int seconds_left = 0x7f0900bb;
    public static final int selectionDetails = 0x7f090032;
    /**
     * Name order again differs from value order in this group: semi_circle_fixed_right is 0xb4,
     * the lowest, and semi_circle_fill_front_stage_2 is 0xb8, the highest.
     */
    public static final int semi_circle_fill_back = 0x7f0900b6;
    public static final int semi_circle_fill_front = 0x7f0900b5;
    public static final int semi_circle_fill_front_stage_2 = 0x7f0900b8;
    public static final int semi_circle_fixed_left = 0x7f0900b7;
    public static final int semi_circle_fixed_right = 0x7f0900b4;
    /**
     * Shares its name with R$layout.send_button (0x7f030053); the type byte differs, 0x09 against
     * 0x03, so the two ints are not interchangeable.
     */
    public static final int send_button = 0x7f0900e2;
    public static final int send_button_chevron_ImageView = 0x7f09012b;
    public static final int send_button_title_TextView = 0x7f09012a;
    public static final int send_music_button = 0x7f0900e0;
    public static final int send_to_check_box = 0x7f09012f;
    public static final int send_to_to_info_TextView = 0x7f09012d;
    public static final int sender = 0x7f090118;
    public static final int shortcut = 0x7f09004f;
    public static final int showCustom = 0x7f09000d;
    public static final int showHome = 0x7f09000e;
    public static final int showTitle = 0x7f09000f;
    public static final int spinner_container = 0x7f0900e4;
    public static final int split_action_bar = 0x7f09003f;
    public static final int start = 0x7f09001d;
    public static final int strict_sandbox = 0x7f090030;
    public static final int submit_area = 0x7f09005a;
    public static final int submit_button = 0x7f0900f0;
    public static final int submit_button_chevron_ImageView = 0x7f090131;
    public static final int submit_button_title_TextView = 0x7f090130;
    public static final int tabMode = 0x7f09000a;
    public static final int terms_and_conditions = 0x7f0900fe;
    public static final int terrain = 0x7f090024;
    public static final int title = 0x7f09004c;
    public static final int to_list = 0x7f09012e;
    public static final int to_list_container = 0x7f09012c;
    public static final int tooltip_root = 0x7f090132;
    public static final int tooltip_text = 0x7f090133;
    public static final int top = 0x7f09001e;
    public static final int top_action_bar = 0x7f090041;
    public static final int top_djs = 0x7f0900d4;
    public static final int top_djs_image = 0x7f0900d7;
    public static final int top_djs_title_TextView = 0x7f0900d8;
    public static final int touch_interceptor = 0x7f0900e6;
    public static final int transitionlayer = 0x7f0900de;
    public static final int up = 0x7f090042;
    public static final int useLogo = 0x7f090010;
    public static final int user = 0x7f09010f;
    public static final int verify_phone_code_field = 0x7f090101;
    public static final int verify_phone_top_message = 0x7f090100;
    public static final int verify_sms_code_field = 0x7f090103;
    public static final int verify_sms_code_help_text = 0x7f090104;
    public static final int verify_sms_top_message = 0x7f090102;
    public static final int view_number_details = 0x7f0900a0;
    public static final int vip_profile_action_layout = 0x7f090122;
    public static final int vip_profile_add = 0x7f090123;
    public static final int vip_profile_header = 0x7f090106;
    public static final int vip_profile_image = 0x7f09011f;
    public static final int vip_profile_image_layout = 0x7f09011e;
    public static final int vip_profile_image_tick = 0x7f090120;
    public static final int vip_profile_tick_animation = 0x7f090124;
    public static final int vip_profile_username = 0x7f090121;
    public static final int withText = 0x7f090029;
    /**
     * wrap_content (0x7f090034) and match_parent (0x7f090033) are id ints. They are not the
     * LayoutParams size constants, WRAP_CONTENT at -2 and MATCH_PARENT at -1, so using one as a
     * width or height would set a huge positive pixel size instead.
     */
    public static final int wrap_content = 0x7f090034;
}
