/*
 * Maps each style name to a fixed int identifier, so other code can name a style by a constant
 * instead of by a string. The class has no methods or state; its only use is for other code to
 * read a field. Every value shares the high half 0x7f0d and differs only in the low 16 bits, which
 * run from 0x0000 to 0x00ba across the 187 fields with no gaps or duplicates. These fields are
 * compile-time constants, so Java copies their values into every class that reads them, and a
 * changed value only reaches readers that are recompiled.
 */
package com.norsafen.pingtune;

/**
 * Final, so it cannot be subclassed; nothing in it needs an instance, and every member is read
 * statically, for example R$style.AppTheme.
 */
public final class R$style {
    /**
     * Android resource ids pack a package byte, a type byte and a 16-bit entry index, so
     * 0x7f0d0000 splits into package 0x7f, type 0x0d and entry 0x0000. Every field here keeps 0x7f
     * and 0x0d, so only the entry index tells two styles apart, and two fields with the same value
     * could not be told apart by any lookup.
     */
    public static final int AppBaseTheme = 0x7f0d0000;
    public static final int AppTheme = 0x7f0d0001;
    public static final int BlueActionBar = 0x7f0d0002;
    public static final int ClearActionBar = 0x7f0d0003;
    public static final int ContactsImportProgressBar = 0x7f0d0004;
    public static final int DropDownListView = 0x7f0d0005;
    public static final int DropDownNav = 0x7f0d0006;
    public static final int GrayActionBar = 0x7f0d0007;
    public static final int GreenActionBar = 0x7f0d0008;
    public static final int OverflowItems = 0x7f0d0009;
    public static final int ParentActionBar = 0x7f0d000a;
    public static final int ParentTheme = 0x7f0d000b;
    /**
     * The values are written out as literals, not computed from position, so reordering or
     * inserting a declaration leaves existing ids unchanged; the Theme_Base_AppCompat group
     * further down shows names in alphabetical order whose ids are not.
     */
    public static final int PingTuneBlueTheme = 0x7f0d000c;
    public static final int PingTuneClearTheme = 0x7f0d000d;
    public static final int PingTuneGrayTheme = 0x7f0d000e;
    public static final int PingTuneGreenTheme = 0x7f0d000f;
    public static final int PingTuneNoActionBar = 0x7f0d0010;
    public static final int PingTunePurpleTheme = 0x7f0d0011;
    public static final int PingTuneWhiteTheme = 0x7f0d0012;
    public static final int PopupAnimation = 0x7f0d0013;
    public static final int PopupMenu = 0x7f0d0014;
    public static final int PurpleActionBar = 0x7f0d0015;
    /**
     * The TextAppearance_ fields take entries 0x0016 to 0x003e and are grouped only by name; the
     * ids carry no parent or child relation, so TextAppearance_AppCompat_Base_SearchResult
     * (0x0017) and its _Subtitle (0x0018) are just neighbouring integers.
     */
    public static final int TextAppearance_AppCompat_Base_CompactMenu_Dialog = 0x7f0d0016;
    public static final int TextAppearance_AppCompat_Base_SearchResult = 0x7f0d0017;
    public static final int TextAppearance_AppCompat_Base_SearchResult_Subtitle = 0x7f0d0018;
    public static final int TextAppearance_AppCompat_Base_SearchResult_Title = 0x7f0d0019;
    public static final int TextAppearance_AppCompat_Base_Widget_PopupMenu_Large = 0x7f0d001a;
    public static final int TextAppearance_AppCompat_Base_Widget_PopupMenu_Small = 0x7f0d001b;
    public static final int TextAppearance_AppCompat_Light_Base_SearchResult = 0x7f0d001c;
    public static final int TextAppearance_AppCompat_Light_Base_SearchResult_Subtitle = 0x7f0d001d;
    public static final int TextAppearance_AppCompat_Light_Base_SearchResult_Title = 0x7f0d001e;
    public static final int TextAppearance_AppCompat_Light_Base_Widget_PopupMenu_Large = 0x7f0d001f;
    public static final int TextAppearance_AppCompat_Light_Base_Widget_PopupMenu_Small = 0x7f0d0020;
    public static final int TextAppearance_AppCompat_Light_SearchResult_Subtitle = 0x7f0d0021;
    public static final int TextAppearance_AppCompat_Light_SearchResult_Title = 0x7f0d0022;
    public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 0x7f0d0023;
    public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 0x7f0d0024;
    public static final int TextAppearance_AppCompat_SearchResult_Subtitle = 0x7f0d0025;
    public static final int TextAppearance_AppCompat_SearchResult_Title = 0x7f0d0026;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Menu = 0x7f0d0027;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 0x7f0d0028;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 0x7f0d0029;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Title = 0x7f0d002a;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 0x7f0d002b;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 0x7f0d002c;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle_Inverse = 0x7f0d002d;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Title = 0x7f0d002e;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Title_Inverse = 0x7f0d002f;
    public static final int TextAppearance_AppCompat_Widget_Base_ActionBar_Menu = 0x7f0d0030;
    public static final int TextAppearance_AppCompat_Widget_Base_ActionBar_Subtitle = 0x7f0d0031;
    public static final int TextAppearance_AppCompat_Widget_Base_ActionBar_Subtitle_Inverse = 0x7f0d0032;
    public static final int TextAppearance_AppCompat_Widget_Base_ActionBar_Title = 0x7f0d0033;
    public static final int TextAppearance_AppCompat_Widget_Base_ActionBar_Title_Inverse = 0x7f0d0034;
    public static final int TextAppearance_AppCompat_Widget_Base_ActionMode_Subtitle = 0x7f0d0035;
    public static final int TextAppearance_AppCompat_Widget_Base_ActionMode_Subtitle_Inverse = 0x7f0d0036;
    public static final int TextAppearance_AppCompat_Widget_Base_ActionMode_Title = 0x7f0d0037;
    public static final int TextAppearance_AppCompat_Widget_Base_ActionMode_Title_Inverse = 0x7f0d0038;
    public static final int TextAppearance_AppCompat_Widget_Base_DropDownItem = 0x7f0d0039;
    public static final int TextAppearance_AppCompat_Widget_DropDownItem = 0x7f0d003a;
    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Large = 0x7f0d003b;
    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Small = 0x7f0d003c;
    public static final int TextAppearance_Widget_AppCompat_Base_ExpandedMenu_Item = 0x7f0d003d;
    public static final int TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 0x7f0d003e;
    /**
     * Declaration order and numeric order part ways in this block: the Theme_Base_AppCompat group
     * goes 0x0049, 0x004c, 0x00b9, 0x004a, 0x004b, so code must not derive an id from its
     * neighbour's value plus one.
     */
    public static final int Theme_AppCompat = 0x7f0d003f;
    public static final int Theme_AppCompat_Base_CompactMenu = 0x7f0d0040;
    public static final int Theme_AppCompat_Base_CompactMenu_Dialog = 0x7f0d0041;
    public static final int Theme_AppCompat_CompactMenu = 0x7f0d0042;
    public static final int Theme_AppCompat_CompactMenu_Dialog = 0x7f0d0043;
    public static final int Theme_AppCompat_DialogWhenLarge = 0x7f0d0044;
    public static final int Theme_AppCompat_Light = 0x7f0d0045;
    public static final int Theme_AppCompat_Light_DarkActionBar = 0x7f0d0046;
    public static final int Theme_AppCompat_Light_DialogWhenLarge = 0x7f0d0047;
    public static final int Theme_Base = 0x7f0d0048;
    public static final int Theme_Base_AppCompat = 0x7f0d0049;
    /**
     * Entry 0x004c comes before 0x004a and 0x004b in the listing because the names are sorted with
     * DialogWhenLarge ahead of Dialog_FixedSize, while the numbers follow a different order.
     */
    public static final int Theme_Base_AppCompat_DialogWhenLarge = 0x7f0d004c;
    /**
     * 0x00b9 falls outside the surrounding run; together with 0x00ba below, it is one of the two
     * highest entries in the class, both above tnc at 0x00b8.
     */
    public static final int Theme_Base_AppCompat_DialogWhenLarge_Base = 0x7f0d00b9;
    public static final int Theme_Base_AppCompat_Dialog_FixedSize = 0x7f0d004a;
    public static final int Theme_Base_AppCompat_Dialog_Light_FixedSize = 0x7f0d004b;
    public static final int Theme_Base_AppCompat_Light = 0x7f0d004d;
    public static final int Theme_Base_AppCompat_Light_DarkActionBar = 0x7f0d004e;
    public static final int Theme_Base_AppCompat_Light_DialogWhenLarge = 0x7f0d004f;
    /**
     * The second out-of-run value, 0x00ba, is the largest in the class; a table indexed by entry
     * needs 0xba + 1 = 187 slots, which matches the field count because no index is skipped.
     */
    public static final int Theme_Base_AppCompat_Light_DialogWhenLarge_Base = 0x7f0d00ba;
    public static final int Theme_Base_Light = 0x7f0d0050;
    /**
     * Theme_IAPTheme continues the ordinary run at 0x0051, one past Theme_Base_Light at 0x0050,
     * since the two _Base entries above take 0x00b9 and 0x00ba instead of slots here.
     */
    public static final int Theme_IAPTheme = 0x7f0d0051;
    public static final int TitleTextStyleBlue = 0x7f0d0052;
    public static final int TitleTextStyleWhite = 0x7f0d0053;
    /**
     * The four Wallet-prefixed style ids are contiguous, 0x0054 to 0x0057; like the rest they are
     * plain ints and carry no reference to any code that uses them.
     */
    public static final int WalletFragmentDefaultButtonTextAppearance = 0x7f0d0054;
    public static final int WalletFragmentDefaultDetailsHeaderTextAppearance = 0x7f0d0055;
    public static final int WalletFragmentDefaultDetailsTextAppearance = 0x7f0d0056;
    public static final int WalletFragmentDefaultStyle = 0x7f0d0057;
    public static final int WhiteActionBar = 0x7f0d0058;
    /**
     * Widget_AppCompat_ ids run from 0x0059 to 0x00a6 in plain, Base and Light forms, and the Base
     * form is not at a fixed offset: ActionBar is 0x0059 and Base_ActionBar 0x0064, a gap of 11,
     * but Light_ActionBar 0x0078 to Light_Base_ActionBar 0x0087 is a gap of 15.
     */
    public static final int Widget_AppCompat_ActionBar = 0x7f0d0059;
    public static final int Widget_AppCompat_ActionBar_Solid = 0x7f0d005a;
    public static final int Widget_AppCompat_ActionBar_TabBar = 0x7f0d005b;
    public static final int Widget_AppCompat_ActionBar_TabText = 0x7f0d005c;
    public static final int Widget_AppCompat_ActionBar_TabView = 0x7f0d005d;
    public static final int Widget_AppCompat_ActionButton = 0x7f0d005e;
    public static final int Widget_AppCompat_ActionButton_CloseMode = 0x7f0d005f;
    public static final int Widget_AppCompat_ActionButton_Overflow = 0x7f0d0060;
    public static final int Widget_AppCompat_ActionMode = 0x7f0d0061;
    public static final int Widget_AppCompat_ActivityChooserView = 0x7f0d0062;
    public static final int Widget_AppCompat_AutoCompleteTextView = 0x7f0d0063;
    public static final int Widget_AppCompat_Base_ActionBar = 0x7f0d0064;
    public static final int Widget_AppCompat_Base_ActionBar_Solid = 0x7f0d0065;
    public static final int Widget_AppCompat_Base_ActionBar_TabBar = 0x7f0d0066;
    public static final int Widget_AppCompat_Base_ActionBar_TabText = 0x7f0d0067;
    public static final int Widget_AppCompat_Base_ActionBar_TabView = 0x7f0d0068;
    public static final int Widget_AppCompat_Base_ActionButton = 0x7f0d0069;
    public static final int Widget_AppCompat_Base_ActionButton_CloseMode = 0x7f0d006a;
    public static final int Widget_AppCompat_Base_ActionButton_Overflow = 0x7f0d006b;
    public static final int Widget_AppCompat_Base_ActionMode = 0x7f0d006c;
    public static final int Widget_AppCompat_Base_ActivityChooserView = 0x7f0d006d;
    public static final int Widget_AppCompat_Base_AutoCompleteTextView = 0x7f0d006e;
    public static final int Widget_AppCompat_Base_DropDownItem_Spinner = 0x7f0d006f;
    public static final int Widget_AppCompat_Base_ListPopupWindow = 0x7f0d0070;
    public static final int Widget_AppCompat_Base_ListView_DropDown = 0x7f0d0071;
    public static final int Widget_AppCompat_Base_ListView_Menu = 0x7f0d0072;
    public static final int Widget_AppCompat_Base_PopupMenu = 0x7f0d0073;
    public static final int Widget_AppCompat_Base_ProgressBar = 0x7f0d0074;
    public static final int Widget_AppCompat_Base_ProgressBar_Horizontal = 0x7f0d0075;
    public static final int Widget_AppCompat_Base_Spinner = 0x7f0d0076;
    public static final int Widget_AppCompat_DropDownItem_Spinner = 0x7f0d0077;
    /**
     * Each Inverse variant sits directly after its plain form, as with Light_ActionBar_Solid at
     * 0x0079 and Solid_Inverse at 0x007a, because both are ordered by name; that adjacency follows
     * from naming and is not a rule callers can rely on.
     */
    public static final int Widget_AppCompat_Light_ActionBar = 0x7f0d0078;
    public static final int Widget_AppCompat_Light_ActionBar_Solid = 0x7f0d0079;
    public static final int Widget_AppCompat_Light_ActionBar_Solid_Inverse = 0x7f0d007a;
    public static final int Widget_AppCompat_Light_ActionBar_TabBar = 0x7f0d007b;
    public static final int Widget_AppCompat_Light_ActionBar_TabBar_Inverse = 0x7f0d007c;
    public static final int Widget_AppCompat_Light_ActionBar_TabText = 0x7f0d007d;
    public static final int Widget_AppCompat_Light_ActionBar_TabText_Inverse = 0x7f0d007e;
    public static final int Widget_AppCompat_Light_ActionBar_TabView = 0x7f0d007f;
    public static final int Widget_AppCompat_Light_ActionBar_TabView_Inverse = 0x7f0d0080;
    public static final int Widget_AppCompat_Light_ActionButton = 0x7f0d0081;
    public static final int Widget_AppCompat_Light_ActionButton_CloseMode = 0x7f0d0082;
    public static final int Widget_AppCompat_Light_ActionButton_Overflow = 0x7f0d0083;
    public static final int Widget_AppCompat_Light_ActionMode_Inverse = 0x7f0d0084;
    public static final int Widget_AppCompat_Light_ActivityChooserView = 0x7f0d0085;
    public static final int Widget_AppCompat_Light_AutoCompleteTextView = 0x7f0d0086;
    public static final int Widget_AppCompat_Light_Base_ActionBar = 0x7f0d0087;
    public static final int Widget_AppCompat_Light_Base_ActionBar_Solid = 0x7f0d0088;
    public static final int Widget_AppCompat_Light_Base_ActionBar_Solid_Inverse = 0x7f0d0089;
    public static final int Widget_AppCompat_Light_Base_ActionBar_TabBar = 0x7f0d008a;
    public static final int Widget_AppCompat_Light_Base_ActionBar_TabBar_Inverse = 0x7f0d008b;
    public static final int Widget_AppCompat_Light_Base_ActionBar_TabText = 0x7f0d008c;
    public static final int Widget_AppCompat_Light_Base_ActionBar_TabText_Inverse = 0x7f0d008d;
    public static final int Widget_AppCompat_Light_Base_ActionBar_TabView = 0x7f0d008e;
    public static final int Widget_AppCompat_Light_Base_ActionBar_TabView_Inverse = 0x7f0d008f;
    public static final int Widget_AppCompat_Light_Base_ActionButton = 0x7f0d0090;
    public static final int Widget_AppCompat_Light_Base_ActionButton_CloseMode = 0x7f0d0091;
    public static final int Widget_AppCompat_Light_Base_ActionButton_Overflow = 0x7f0d0092;
    public static final int Widget_AppCompat_Light_Base_ActionMode_Inverse = 0x7f0d0093;
    public static final int Widget_AppCompat_Light_Base_ActivityChooserView = 0x7f0d0094;
    public static final int Widget_AppCompat_Light_Base_AutoCompleteTextView = 0x7f0d0095;
    public static final int Widget_AppCompat_Light_Base_DropDownItem_Spinner = 0x7f0d0096;
    public static final int Widget_AppCompat_Light_Base_ListPopupWindow = 0x7f0d0097;
    public static final int Widget_AppCompat_Light_Base_ListView_DropDown = 0x7f0d0098;
    public static final int Widget_AppCompat_Light_Base_PopupMenu = 0x7f0d0099;
    public static final int Widget_AppCompat_Light_Base_Spinner = 0x7f0d009a;
    public static final int Widget_AppCompat_Light_DropDownItem_Spinner = 0x7f0d009b;
    public static final int Widget_AppCompat_Light_ListPopupWindow = 0x7f0d009c;
    public static final int Widget_AppCompat_Light_ListView_DropDown = 0x7f0d009d;
    public static final int Widget_AppCompat_Light_PopupMenu = 0x7f0d009e;
    public static final int Widget_AppCompat_Light_Spinner_DropDown_ActionBar = 0x7f0d009f;
    public static final int Widget_AppCompat_ListPopupWindow = 0x7f0d00a0;
    public static final int Widget_AppCompat_ListView_DropDown = 0x7f0d00a1;
    public static final int Widget_AppCompat_ListView_Menu = 0x7f0d00a2;
    public static final int Widget_AppCompat_PopupMenu = 0x7f0d00a3;
    public static final int Widget_AppCompat_ProgressBar = 0x7f0d00a4;
    public static final int Widget_AppCompat_ProgressBar_Horizontal = 0x7f0d00a5;
    public static final int Widget_AppCompat_Spinner_DropDown_ActionBar = 0x7f0d00a6;
    /**
     * Widget_GifMoviewView's id 0x00a7 follows the last Widget_AppCompat_ entry,
     * Spinner_DropDown_ActionBar at 0x00a6.
     */
    public static final int Widget_GifMoviewView = 0x7f0d00a7;
    /**
     * The lowercase names from here on sort after every capitalised one because the ordering goes
     * by character code, where 'Z' comes before 'a'; the entry count carries on unbroken at
     * 0x00a8.
     */
    public static final int com_mixpanel_android_SurveyActivityAnimation = 0x7f0d00a8;
    public static final int com_mixpanel_android_SurveyActivityTheme = 0x7f0d00a9;
    /**
     * The lowercase styles from friends_tab_button to tnc take 0x00aa to 0x00b8 in name order, so
     * main_button at 0x00ad comes before main_button_chevron at 0x00ae because the shorter prefix
     * sorts first.
     */
    public static final int friends_tab_button = 0x7f0d00aa;
    public static final int input_edittext_field = 0x7f0d00ab;
    public static final int input_field = 0x7f0d00ac;
    public static final int main_button = 0x7f0d00ad;
    public static final int main_button_chevron = 0x7f0d00ae;
    public static final int main_button_logo = 0x7f0d00af;
    public static final int main_button_title = 0x7f0d00b0;
    public static final int send_button = 0x7f0d00b1;
    public static final int small_text = 0x7f0d00b2;
    public static final int source_tab_button = 0x7f0d00b3;
    public static final int submit_button = 0x7f0d00b4;
    public static final int submit_button_green = 0x7f0d00b5;
    public static final int submit_button_title = 0x7f0d00b6;
    public static final int tab_button = 0x7f0d00b7;
    /**
     * tnc at 0x00b8 is last in declaration order but not the largest value, which is 0x00ba in the
     * Theme_Base_AppCompat group, so finding the maximum means reading every field, not just the
     * final one.
     */
    public static final int tnc = 0x7f0d00b8;
}
