/*
 * Maps names of layout resources in com.norsafen.pingtune to ints, which code passes to calls such
 * as setContentView or LayoutInflater.inflate to pick the XML layout to inflate. Every value has
 * package byte 0x7f and type byte 0x03, with entry indexes 0x0000 through 0x005a, listed by name.
 * The ints are only keys and carry no layout data. As compile-time constants they are copied into
 * the classes that read them, so those classes must be rebuilt with any change here.
 */
package com.norsafen.pingtune;

public final class R$layout {
    /**
     * Worked decode: 0x7f030000 is package 0x7f, type 0x03 and entry 0, which is 2130903040 in
     * decimal. The abc_ layouts hold entries 0x00 to 0x17, 24 layouts in all, ahead of
     * activity_media_player at 0x18.
     */
    public static final int abc_action_bar_decor = 0x7f030000;
    public static final int abc_action_bar_decor_include = 0x7f030001;
    public static final int abc_action_bar_decor_overlay = 0x7f030002;
    public static final int abc_action_bar_home = 0x7f030003;
    public static final int abc_action_bar_tab = 0x7f030004;
    public static final int abc_action_bar_tabbar = 0x7f030005;
    public static final int abc_action_bar_title_item = 0x7f030006;
    public static final int abc_action_bar_view_list_nav_layout = 0x7f030007;
    public static final int abc_action_menu_item_layout = 0x7f030008;
    public static final int abc_action_menu_layout = 0x7f030009;
    public static final int abc_action_mode_bar = 0x7f03000a;
    public static final int abc_action_mode_close_item = 0x7f03000b;
    public static final int abc_activity_chooser_view = 0x7f03000c;
    public static final int abc_activity_chooser_view_include = 0x7f03000d;
    public static final int abc_activity_chooser_view_list_item = 0x7f03000e;
    public static final int abc_expanded_menu_layout = 0x7f03000f;
    public static final int abc_list_menu_item_checkbox = 0x7f030010;
    public static final int abc_list_menu_item_icon = 0x7f030011;
    public static final int abc_list_menu_item_layout = 0x7f030012;
    public static final int abc_list_menu_item_radio = 0x7f030013;
    public static final int abc_popup_menu_item_layout = 0x7f030014;
    public static final int abc_search_dropdown_item_icons_2line = 0x7f030015;
    public static final int abc_search_view = 0x7f030016;
    public static final int abc_simple_decor = 0x7f030017;
    public static final int activity_media_player = 0x7f030018;
    public static final int activity_splash = 0x7f030019;
    public static final int add_friend_row = 0x7f03001a;
    public static final int add_friends = 0x7f03001b;
    /**
     * The com_mixpanel_android_ layouts take entries 0x1c to 0x22. The first, middle and last
     * choice answer layouts each have their own id, and no shared id covers all three.
     */
    public static final int com_mixpanel_android_activity_notification_full = 0x7f03001c;
    public static final int com_mixpanel_android_activity_notification_mini = 0x7f03001d;
    public static final int com_mixpanel_android_activity_survey = 0x7f03001e;
    public static final int com_mixpanel_android_first_choice_answer = 0x7f03001f;
    public static final int com_mixpanel_android_last_choice_answer = 0x7f030020;
    public static final int com_mixpanel_android_middle_choice_answer = 0x7f030021;
    public static final int com_mixpanel_android_question_card = 0x7f030022;
    public static final int common_base_activity = 0x7f030023;
    public static final int common_friend_button = 0x7f030024;
    public static final int contact_detail = 0x7f030025;
    public static final int contact_import_progress = 0x7f030026;
    public static final int contact_phone_number_detail = 0x7f030027;
    public static final int contacts_list = 0x7f030028;
    public static final int contacts_row = 0x7f030029;
    public static final int custom_circular_progress_bar = 0x7f03002a;
    public static final int custom_exclusive_view = 0x7f03002b;
    public static final int custom_ping_message_view = 0x7f03002c;
    public static final int dialog_fragment_chat_members = 0x7f03002d;
    public static final int dialog_fragment_chat_members_footer = 0x7f03002e;
    public static final int dialog_fragment_chat_members_row = 0x7f03002f;
    public static final int dialog_progress = 0x7f030030;
    public static final int find_friends = 0x7f030031;
    public static final int find_friends_circle_profile = 0x7f030032;
    public static final int find_friends_header_invite = 0x7f030033;
    public static final int find_friends_header_sign_up = 0x7f030034;
    public static final int find_friends_header_top = 0x7f030035;
    public static final int find_friends_row_alphabet_header = 0x7f030036;
    public static final int find_friends_row_friends = 0x7f030037;
    public static final int find_friends_row_nonfriends = 0x7f030038;
    public static final int fragment_chat = 0x7f030039;
    public static final int fragment_entry = 0x7f03003a;
    public static final int fragment_find_music = 0x7f03003b;
    public static final int fragment_forgot_password = 0x7f03003c;
    public static final int fragment_inbox = 0x7f03003d;
    public static final int fragment_login = 0x7f03003e;
    public static final int fragment_music_results = 0x7f03003f;
    public static final int fragment_registry = 0x7f030040;
    public static final int fragment_verification_phone = 0x7f030041;
    public static final int fragment_verification_sms = 0x7f030042;
    public static final int fragment_vip_profile = 0x7f030043;
    public static final int layout_no_contacts_found = 0x7f030044;
    public static final int layout_no_conversations_found = 0x7f030045;
    public static final int layout_no_results_found = 0x7f030046;
    public static final int layout_no_users_found = 0x7f030047;
    public static final int layout_search_prompt = 0x7f030048;
    public static final int list_chat_row = 0x7f030049;
    public static final int list_conversation_row = 0x7f03004a;
    public static final int list_footer = 0x7f03004b;
    public static final int list_row_search_user = 0x7f03004c;
    public static final int list_row_song = 0x7f03004d;
    public static final int list_row_vip_profile = 0x7f03004e;
    /**
     * Shares its name with R$id.main_button (0x7f09008a) but carries type byte 0x03 rather than
     * 0x09. Both are plain int, so passing one where the other belongs compiles and only fails at
     * runtime, when the lookup hits the wrong resource type.
     */
    public static final int main_button = 0x7f03004f;
    public static final int phonenumber_list = 0x7f030050;
    public static final int phonenumber_row = 0x7f030051;
    public static final int search_layout = 0x7f030052;
    /**
     * Also shares its name with R$id.send_button (0x7f0900e2), so the same caution about swapping
     * layout and view ids applies.
     */
    public static final int send_button = 0x7f030053;
    public static final int send_to = 0x7f030054;
    public static final int send_to_horizontal_list_row = 0x7f030055;
    public static final int send_to_row_friends = 0x7f030056;
    public static final int send_to_row_nonfriends = 0x7f030057;
    public static final int submit_button_green = 0x7f030058;
    public static final int support_simple_spinner_dropdown_item = 0x7f030059;
    /**
     * tooltip at 0x7f03005a has the highest index, giving 91 layout ids across the run 0x00 to
     * 0x5a.
     */
    public static final int tooltip = 0x7f03005a;
}
