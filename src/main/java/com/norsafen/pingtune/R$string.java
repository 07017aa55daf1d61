/*
 * Maps each named string resource of the app package to the int ID that Android resource lookups
 * such as Context.getString take, so code refers to text by constant rather than by literal. Every
 * value has the form 0x7f0cNNNN. The top byte 0x7f marks the application's own package, the next
 * byte 0x0c is the resource type shared by all entries here, and the low 16 bits are the entry
 * index. The class holds no state or methods; callers read the static fields and pass them to a
 * resource API, which returns the text for the current configuration.
 */
package com.norsafen.pingtune;

/**
 * Declared final with only static final int fields, so it cannot be subclassed and carries no
 * per-instance data. The '$' is part of the top-level class name, so other code must name it
 * R$string. Each field is a compile-time constant, so javac copies its value into every class that
 * reads it, and a changed ID here only reaches those classes after they are recompiled too.
 */
public final class R$string {
    /**
     * Entry index 0. From here each field's low 16 bits rise by exactly one per line with no gaps,
     * ending at 0xd4. The names run in ascending character order, so a field's index can be
     * checked from its position in the list.
     */
    public static final int abc_action_bar_home_description = 0x7f0c0000;
    public static final int abc_action_bar_up_description = 0x7f0c0001;
    public static final int abc_action_menu_overflow_description = 0x7f0c0002;
    public static final int abc_action_mode_done = 0x7f0c0003;
    public static final int abc_activity_chooser_view_see_all = 0x7f0c0004;
    public static final int abc_activitychooserview_choose_application = 0x7f0c0005;
    public static final int abc_searchview_description_clear = 0x7f0c0006;
    public static final int abc_searchview_description_query = 0x7f0c0007;
    public static final int abc_searchview_description_search = 0x7f0c0008;
    public static final int abc_searchview_description_submit = 0x7f0c0009;
    public static final int abc_searchview_description_voice = 0x7f0c000a;
    public static final int abc_shareactionprovider_share_with = 0x7f0c000b;
    public static final int abc_shareactionprovider_share_with_application = 0x7f0c000c;
    /**
     * The abc_ names end at index 0x0c, and accept takes 0x0d = 13. Ordering is by the whole name,
     * with no separate block per prefix: 'abc' sorts before 'acc' simply because 'b' precedes 'c'.
     */
    public static final int accept = 0x7f0c000d;
    public static final int accept_invite = 0x7f0c000e;
    public static final int action_add = 0x7f0c000f;
    public static final int action_contacts = 0x7f0c0010;
    public static final int action_inbox = 0x7f0c0011;
    public static final int action_member_info = 0x7f0c0012;
    public static final int action_search = 0x7f0c0013;
    public static final int action_settings = 0x7f0c0014;
    public static final int action_share = 0x7f0c0015;
    public static final int action_skip = 0x7f0c0016;
    public static final int add = 0x7f0c0017;
    public static final int add_friend_prompt_desc = 0x7f0c0018;
    public static final int add_friend_prompt_title = 0x7f0c0019;
    public static final int add_friend_search_hint = 0x7f0c001a;
    public static final int add_friend_title = 0x7f0c001b;
    /**
     * Worked decode: 0x7f0c001c splits into package 0x7f, type 0x0c and entry 0x001c, which is
     * 1*16 + 12 = 28, the 29th field counting from index 0. Because the top byte is 0x7f, every
     * value here stays below 0x80000000 and so remains positive as a Java int.
     */
    public static final int app_name = 0x7f0c001c;
    /**
     * Holds only the ID of a string resource, not the text itself. Code that needs the address
     * must resolve it at runtime through a resource lookup.
     */
    public static final int base_url = 0x7f0c001d;
    public static final int cancel = 0x7f0c001e;
    public static final int chat_members_and = 0x7f0c001f;
    public static final int chat_members_title = 0x7f0c0020;
    public static final int close = 0x7f0c0021;
    /**
     * These sort among the other c entries after close because, at the second character, 'l'
     * precedes 'o'. Their indices continue the same unbroken sequence.
     */
    public static final int com_mixpanel_android_close = 0x7f0c0022;
    public static final int com_mixpanel_android_done = 0x7f0c0023;
    public static final int com_mixpanel_android_exit = 0x7f0c0024;
    public static final int com_mixpanel_android_logo = 0x7f0c0025;
    public static final int com_mixpanel_android_next = 0x7f0c0026;
    public static final int com_mixpanel_android_notification_image = 0x7f0c0027;
    public static final int com_mixpanel_android_previous = 0x7f0c0028;
    /**
     * The common_ entries keep name order within their prefix too. common_android_ precedes
     * common_google_, and both come before common_open_ and common_signin_, filling indices 0x29
     * through 0x44 without a gap.
     */
    public static final int common_android_wear_notification_needs_update_text = 0x7f0c0029;
    public static final int common_android_wear_update_text = 0x7f0c002a;
    public static final int common_android_wear_update_title = 0x7f0c002b;
    public static final int common_google_play_services_enable_button = 0x7f0c002c;
    public static final int common_google_play_services_enable_text = 0x7f0c002d;
    public static final int common_google_play_services_enable_title = 0x7f0c002e;
    public static final int common_google_play_services_error_notification_requested_by_msg = 0x7f0c002f;
    public static final int common_google_play_services_install_button = 0x7f0c0030;
    public static final int common_google_play_services_install_text_phone = 0x7f0c0031;
    public static final int common_google_play_services_install_text_tablet = 0x7f0c0032;
    public static final int common_google_play_services_install_title = 0x7f0c0033;
    public static final int common_google_play_services_invalid_account_text = 0x7f0c0034;
    public static final int common_google_play_services_invalid_account_title = 0x7f0c0035;
    public static final int common_google_play_services_needs_enabling_title = 0x7f0c0036;
    public static final int common_google_play_services_network_error_text = 0x7f0c0037;
    public static final int common_google_play_services_network_error_title = 0x7f0c0038;
    public static final int common_google_play_services_notification_needs_installation_title = 0x7f0c0039;
    public static final int common_google_play_services_notification_needs_update_title = 0x7f0c003a;
    public static final int common_google_play_services_notification_ticker = 0x7f0c003b;
    public static final int common_google_play_services_unknown_issue = 0x7f0c003c;
    public static final int common_google_play_services_unsupported_text = 0x7f0c003d;
    public static final int common_google_play_services_unsupported_title = 0x7f0c003e;
    public static final int common_google_play_services_update_button = 0x7f0c003f;
    public static final int common_google_play_services_update_text = 0x7f0c0040;
    public static final int common_google_play_services_update_title = 0x7f0c0041;
    public static final int common_open_on_phone = 0x7f0c0042;
    public static final int common_signin_button_text = 0x7f0c0043;
    public static final int common_signin_button_text_long = 0x7f0c0044;
    public static final int contact_import_progress_message = 0x7f0c0045;
    public static final int contacts_title = 0x7f0c0046;
    public static final int continue_menu_item = 0x7f0c0047;
    public static final int create_calendar_message = 0x7f0c0048;
    public static final int create_calendar_title = 0x7f0c0049;
    public static final int debug_action_info = 0x7f0c004a;
    public static final int debug_clear_auth_token = 0x7f0c004b;
    public static final int debug_contacts_test_screens = 0x7f0c004c;
    public static final int decline = 0x7f0c004d;
    public static final int default_progress_dialog_message = 0x7f0c004e;
    public static final int deselect_all = 0x7f0c004f;
    public static final int email_hint = 0x7f0c0050;
    public static final int entry_back_image_description = 0x7f0c0051;
    public static final int entry_label = 0x7f0c0052;
    public static final int entry_login_button = 0x7f0c0053;
    public static final int entry_register_button = 0x7f0c0054;
    /**
     * This is distinct from error_please_try_again at 0x56 and generic_error_message at 0x7a. Each
     * ID selects its own text, so swapping one constant for another changes what is shown even
     * when the names look alike.
     */
    public static final int error = 0x7f0c0055;
    public static final int error_please_try_again = 0x7f0c0056;
    public static final int exclusive_ping_message = 0x7f0c0057;
    public static final int exclusive_ping_title = 0x7f0c0058;
    public static final int exclusive_ping_warning = 0x7f0c0059;
    public static final int exclusive_tune = 0x7f0c005a;
    public static final int failed = 0x7f0c005b;
    public static final int failed_request_login = 0x7f0c005c;
    public static final int failed_request_login_auth = 0x7f0c005d;
    public static final int failed_request_network = 0x7f0c005e;
    public static final int failed_request_phone_verification = 0x7f0c005f;
    public static final int failed_request_register = 0x7f0c0060;
    public static final int failed_request_search = 0x7f0c0061;
    public static final int failed_request_send_message = 0x7f0c0062;
    public static final int filter_user_section_header = 0x7f0c0063;
    public static final int find_music_title = 0x7f0c0064;
    public static final int find_your_friends_invite_message = 0x7f0c0065;
    public static final int find_your_friends_invite_title = 0x7f0c0066;
    public static final int find_your_friends_invited_message = 0x7f0c0067;
    public static final int find_your_friends_invited_title = 0x7f0c0068;
    public static final int forgot_password_title = 0x7f0c0069;
    public static final int forward_button = 0x7f0c006a;
    public static final int forward_to_unlock = 0x7f0c006b;
    /**
     * friend, friend_request_section and friends take 0x6c, 0x6d and 0x6e. An underscore (0x5F)
     * sorts before the letter s (0x73), so 'friend_' comes ahead of 'friends'.
     */
    public static final int friend = 0x7f0c006c;
    public static final int friend_request_section = 0x7f0c006d;
    public static final int friends = 0x7f0c006e;
    public static final int friends_search_hint = 0x7f0c006f;
    public static final int friends_sign_in_text = 0x7f0c0070;
    public static final int friends_tab_all = 0x7f0c0071;
    public static final int friends_tab_pingtune = 0x7f0c0072;
    public static final int friends_title = 0x7f0c0073;
    public static final int friends_unable_to_remove_friend = 0x7f0c0074;
    public static final int friends_unable_to_send_friend_request = 0x7f0c0075;
    public static final int friends_unfriend_message = 0x7f0c0076;
    public static final int friends_unfriend_title = 0x7f0c0077;
    public static final int friends_user_not_found = 0x7f0c0078;
    /**
     * Like base_url, this field is an ID only. The text it names has to be read from resources at
     * runtime, and the constant carries no part of that text.
     */
    public static final int ga_trackingId = 0x7f0c0079;
    public static final int generic_error_message = 0x7f0c007a;
    public static final int hockey_Id = 0x7f0c007b;
    public static final int home_search_hint = 0x7f0c007c;
    public static final int home_search_label = 0x7f0c007d;
    public static final int inbox_title = 0x7f0c007e;
    public static final int invalid_phone_number = 0x7f0c007f;
    public static final int invalid_pin_number = 0x7f0c0080;
    public static final int invite = 0x7f0c0081;
    public static final int invite_friends = 0x7f0c0082;
    public static final int list_row_friend_button_accept = 0x7f0c0083;
    public static final int list_row_friend_button_add = 0x7f0c0084;
    public static final int list_row_friend_button_ignore = 0x7f0c0085;
    public static final int list_row_friend_button_invite = 0x7f0c0086;
    public static final int list_row_friend_button_invited = 0x7f0c0087;
    public static final int list_row_friend_button_pending = 0x7f0c0088;
    public static final int login_forgot_password = 0x7f0c0089;
    public static final int login_password_hint = 0x7f0c008a;
    public static final int login_title = 0x7f0c008b;
    public static final int mixpanel_trackingId = 0x7f0c008c;
    public static final int music_player_error = 0x7f0c008d;
    public static final int music_player_message_hint = 0x7f0c008e;
    public static final int next = 0x7f0c008f;
    /**
     * no is 0x90 and no_conversations_found is 0x91. A name that is a prefix of another sorts
     * first, which is why the bare word leads its group.
     */
    public static final int no = 0x7f0c0090;
    public static final int no_conversations_found = 0x7f0c0091;
    public static final int no_conversations_found_secondary = 0x7f0c0092;
    public static final int no_friends_found = 0x7f0c0093;
    public static final int no_network_found = 0x7f0c0094;
    public static final int no_network_found_secondary = 0x7f0c0095;
    public static final int no_results_found = 0x7f0c0096;
    public static final int no_results_found_secondary = 0x7f0c0097;
    public static final int no_users_found = 0x7f0c0098;
    public static final int no_users_found_secondary = 0x7f0c0099;
    public static final int notification_new_conversation_message_title = 0x7f0c009a;
    public static final int notification_new_conversation_message_title_friend = 0x7f0c009b;
    public static final int notification_new_friend_request_title = 0x7f0c009c;
    public static final int ok = 0x7f0c009d;
    public static final int play_services_need_update = 0x7f0c009e;
    public static final int play_services_updated = 0x7f0c009f;
    public static final int player_error_label = 0x7f0c00a0;
    public static final int player_error_message = 0x7f0c00a1;
    public static final int register_birthday_label = 0x7f0c00a2;
    public static final int register_birthday_too_young_message = 0x7f0c00a3;
    public static final int register_birthday_too_young_title = 0x7f0c00a4;
    public static final int register_email_invalid = 0x7f0c00a5;
    public static final int register_password_hint = 0x7f0c00a6;
    public static final int register_password_invalid = 0x7f0c00a7;
    public static final int register_title = 0x7f0c00a8;
    public static final int register_username_already_taken_message = 0x7f0c00a9;
    public static final int register_username_invalid = 0x7f0c00aa;
    public static final int requested = 0x7f0c00ab;
    public static final int screen_size = 0x7f0c00ac;
    public static final int search_for_user = 0x7f0c00ad;
    public static final int search_for_user_section_header = 0x7f0c00ae;
    public static final int search_music_to_send = 0x7f0c00af;
    public static final int search_music_to_send_desc = 0x7f0c00b0;
    public static final int select_all = 0x7f0c00b1;
    public static final int select_preferred_phone_number = 0x7f0c00b2;
    /**
     * send at 0xb3 precedes send_button through send_to_txt, and only then comes sender_unknown at
     * 0xba, because '_' sorts below 'e'.
     */
    public static final int send = 0x7f0c00b3;
    public static final int send_button = 0x7f0c00b4;
    public static final int send_ping_error_message = 0x7f0c00b5;
    public static final int send_to_button = 0x7f0c00b6;
    public static final int send_to_button_for_invites = 0x7f0c00b7;
    public static final int send_to_title = 0x7f0c00b8;
    public static final int send_to_txt = 0x7f0c00b9;
    public static final int sender_unknown = 0x7f0c00ba;
    public static final int share_message = 0x7f0c00bb;
    public static final int share_message_include_track = 0x7f0c00bc;
    public static final int share_ping_message = 0x7f0c00bd;
    public static final int share_pingtune_message = 0x7f0c00be;
    public static final int sms_invite_message = 0x7f0c00bf;
    public static final int store_picture_message = 0x7f0c00c0;
    public static final int store_picture_title = 0x7f0c00c1;
    public static final int submit_button = 0x7f0c00c2;
    public static final int terms_and_conditions_link_text = 0x7f0c00c3;
    public static final int to = 0x7f0c00c4;
    public static final int tooltip_text = 0x7f0c00c5;
    public static final int top_djs = 0x7f0c00c6;
    public static final int username_hint = 0x7f0c00c7;
    public static final int verification_title = 0x7f0c00c8;
    public static final int verify_mobile_phone_hint = 0x7f0c00c9;
    public static final int verify_phone_info_label = 0x7f0c00ca;
    public static final int verify_phone_top_message = 0x7f0c00cb;
    public static final int verify_resend_verification_code = 0x7f0c00cc;
    public static final int verify_sms_top_message = 0x7f0c00cd;
    public static final int verify_sms_top_message_no_number = 0x7f0c00ce;
    public static final int verify_sms_verification_resent = 0x7f0c00cf;
    public static final int vip_profiles_header = 0x7f0c00d0;
    public static final int vip_profiles_title = 0x7f0c00d1;
    public static final int wallet_buy_button_place_holder = 0x7f0c00d2;
    public static final int write_a_message = 0x7f0c00d3;
    /**
     * This is the last entry, index 0xd4 = 212, so the class holds 213 IDs. Because callers inline
     * these values, code compiled against an older set of numbers keeps passing the old ones and
     * would resolve different strings. All users of these constants must be rebuilt together
     * whenever any value changes.
     */
    public static final int yes = 0x7f0c00d4;

}
