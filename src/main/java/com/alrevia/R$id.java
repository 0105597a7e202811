/*
 * Maps names to distinct int constants, one per entry, for code that looks entries up by name
 * rather than by literal number. The values run from 0x7f090000 to 0x7f09013e, rising by one per
 * constant in the character order of the names, so there are 319 entries with no gaps. That order
 * compares characters by code: capitals before underscore, underscore before lower-case letters,
 * and digits before all of them. As a result, numbered names such as _10 land before _2. Each
 * field is a compile-time constant copied into its users at compile time, so a changed value needs
 * those users recompiled.
 */
package com.alrevia;

/**
 * Final, so the table cannot be extended by subclassing; its entries are read only as static
 * fields through the class name.
 */
public final class R$id {
  /**
   * Upper-case names come first because capital letters sort before lower-case ones. ALT through
   * SYM fill offsets 0x00 to 0x0b, and the first lower-case name, accelerate, follows at
   * 0x7f09000c.
   */
  public static final int ALT = 0x7f090000;
  
  public static final int CTRL = 0x7f090001;
  
  public static final int FUNCTION = 0x7f090002;
  
  public static final int META = 0x7f090003;
  
  public static final int NO_DEBUG = 0x7f090004;
  
  public static final int SHIFT = 0x7f090005;
  
  /**
   * SHOW_ALL, SHOW_PATH and SHOW_PROGRESS follow SHIFT because at the third character 'O' sorts
   * after 'I'. The two STYLE_ names precede SYM because 'T' sorts before 'Y'.
   */
  public static final int SHOW_ALL = 0x7f090006;
  
  public static final int SHOW_PATH = 0x7f090007;
  
  public static final int SHOW_PROGRESS = 0x7f090008;
  
  public static final int STYLE_BALL_JUMP = 0x7f090009;
  
  public static final int STYLE_BALL_PULSE = 0x7f09000a;
  
  public static final int SYM = 0x7f09000b;
  
  public static final int accelerate = 0x7f09000c;
  
  public static final int accessibility_action_clickable_span = 0x7f09000d;
  
  /**
   * Opens a run of 32 numbered names filling 0x7f09000e through 0x7f09002d. Their suffixes sort as
   * text, so _1 at 0x0f is followed by _10 through _19 before _2 appears.
   */
  public static final int accessibility_custom_action_0 = 0x7f09000e;
  
  public static final int accessibility_custom_action_1 = 0x7f09000f;
  
  public static final int accessibility_custom_action_10 = 0x7f090010;
  
  public static final int accessibility_custom_action_11 = 0x7f090011;
  
  public static final int accessibility_custom_action_12 = 0x7f090012;
  
  public static final int accessibility_custom_action_13 = 0x7f090013;
  
  public static final int accessibility_custom_action_14 = 0x7f090014;
  
  public static final int accessibility_custom_action_15 = 0x7f090015;
  
  public static final int accessibility_custom_action_16 = 0x7f090016;
  
  public static final int accessibility_custom_action_17 = 0x7f090017;
  
  public static final int accessibility_custom_action_18 = 0x7f090018;
  
  public static final int accessibility_custom_action_19 = 0x7f090019;
  
  /**
   * Worked case of the text ordering: _19 ends at 0x7f090019, so _2 lands on the next value,
   * 0x7f09001a, and _20 follows at 0x7f09001b rather than after _3.
   */
  public static final int accessibility_custom_action_2 = 0x7f09001a;
  
  public static final int accessibility_custom_action_20 = 0x7f09001b;
  
  public static final int accessibility_custom_action_21 = 0x7f09001c;
  
  public static final int accessibility_custom_action_22 = 0x7f09001d;
  
  public static final int accessibility_custom_action_23 = 0x7f09001e;
  
  public static final int accessibility_custom_action_24 = 0x7f09001f;
  
  public static final int accessibility_custom_action_25 = 0x7f090020;
  
  public static final int accessibility_custom_action_26 = 0x7f090021;
  
  public static final int accessibility_custom_action_27 = 0x7f090022;
  
  public static final int accessibility_custom_action_28 = 0x7f090023;
  
  public static final int accessibility_custom_action_29 = 0x7f090024;
  
  /**
   * Same effect for 3: _29 ends at 0x24, so _3 takes 0x25, then _30 and _31 take 0x26 and 0x27
   * before _4 at 0x28.
   */
  public static final int accessibility_custom_action_3 = 0x7f090025;
  
  public static final int accessibility_custom_action_30 = 0x7f090026;
  
  public static final int accessibility_custom_action_31 = 0x7f090027;
  
  public static final int accessibility_custom_action_4 = 0x7f090028;
  
  public static final int accessibility_custom_action_5 = 0x7f090029;
  
  public static final int accessibility_custom_action_6 = 0x7f09002a;
  
  public static final int accessibility_custom_action_7 = 0x7f09002b;
  
  public static final int accessibility_custom_action_8 = 0x7f09002c;
  
  /**
   * Closes the numbered run at offset 0x2d; action_bar follows at 0x7f09002e because "acc" sorts
   * before "act".
   */
  public static final int accessibility_custom_action_9 = 0x7f09002d;
  
  public static final int action_bar = 0x7f09002e;
  
  public static final int action_bar_activity_content = 0x7f09002f;
  
  public static final int action_bar_container = 0x7f090030;
  
  public static final int action_bar_root = 0x7f090031;
  
  public static final int action_bar_spinner = 0x7f090032;
  
  public static final int action_bar_subtitle = 0x7f090033;
  
  public static final int action_bar_title = 0x7f090034;
  
  public static final int action_container = 0x7f090035;
  
  public static final int action_context_bar = 0x7f090036;
  
  public static final int action_divider = 0x7f090037;
  
  public static final int action_image = 0x7f090038;
  
  public static final int action_menu_divider = 0x7f090039;
  
  public static final int action_menu_presenter = 0x7f09003a;
  
  public static final int action_mode_bar = 0x7f09003b;
  
  public static final int action_mode_bar_stub = 0x7f09003c;
  
  public static final int action_mode_close_button = 0x7f09003d;
  
  public static final int action_text = 0x7f09003e;
  
  /**
   * actions comes after every action_ name, ending with action_text at 0x7f09003e, because the
   * underscore sorts ahead of the letter 's'.
   */
  public static final int actions = 0x7f09003f;
  
  public static final int activity_chooser_view_content = 0x7f090040;
  
  public static final int add = 0x7f090041;
  
  public static final int alertTitle = 0x7f090042;
  
  public static final int aligned = 0x7f090043;
  
  public static final int always = 0x7f090044;
  
  public static final int animateToEnd = 0x7f090045;
  
  public static final int animateToStart = 0x7f090046;
  
  public static final int app_flag_v = 0x7f090047;
  
  public static final int app_icon_v = 0x7f090048;
  
  public static final int app_star_v = 0x7f090049;
  
  public static final int app_title_v = 0x7f09004a;
  
  public static final int apps_rv = 0x7f09004b;
  
  public static final int aqrz_text_v = 0x7f09004c;
  
  public static final int asConfigured = 0x7f09004d;
  
  public static final int async = 0x7f09004e;
  
  public static final int autoComplete = 0x7f09004f;
  
  public static final int autoCompleteToEnd = 0x7f090050;
  
  public static final int autoCompleteToStart = 0x7f090051;
  
  public static final int barrier = 0x7f090052;
  
  public static final int baseline = 0x7f090053;
  
  public static final int beginOnFirstDraw = 0x7f090054;
  
  public static final int beginning = 0x7f090055;
  
  public static final int blocking = 0x7f090056;
  
  public static final int bottom = 0x7f090057;
  
  public static final int bounce = 0x7f090058;
  
  public static final int btn_layout = 0x7f090059;
  
  public static final int buttonPanel = 0x7f09005a;
  
  public static final int cache_measures = 0x7f09005b;
  
  public static final int cancel = 0x7f09005c;
  
  public static final int center = 0x7f09005d;
  
  public static final int center_vertical = 0x7f09005e;
  
  public static final int chain = 0x7f09005f;
  
  public static final int chains = 0x7f090060;
  
  public static final int checkbox = 0x7f090061;
  
  public static final int checked = 0x7f090062;
  
  public static final int chronometer = 0x7f090063;
  
  public static final int collapseActionView = 0x7f090064;
  
  public static final int content = 0x7f090065;
  
  public static final int contentPanel = 0x7f090066;
  
  public static final int cos = 0x7f090067;
  
  public static final int custom = 0x7f090068;
  
  public static final int customPanel = 0x7f090069;
  
  public static final int dataBinding = 0x7f09006a;
  
  public static final int decelerate = 0x7f09006b;
  
  public static final int decelerateAndComplete = 0x7f09006c;
  
  public static final int decor_content_parent = 0x7f09006d;
  
  public static final int default_activity_button = 0x7f09006e;
  
  public static final int deltaRelative = 0x7f09006f;
  
  public static final int dependency_ordering = 0x7f090070;
  
  public static final int dialog_button = 0x7f090071;
  
  public static final int dimensions = 0x7f090072;
  
  public static final int direct = 0x7f090073;
  
  /**
   * dis_bt at 0x74 and dis_scrollv at 0x75 precede disableHome at 0x76, again because the
   * underscore sorts ahead of lower-case 'a'.
   */
  public static final int dis_bt = 0x7f090074;
  
  public static final int dis_scrollv = 0x7f090075;
  
  public static final int disableHome = 0x7f090076;
  
  public static final int disablePostScroll = 0x7f090077;
  
  public static final int disableScroll = 0x7f090078;
  
  public static final int download_btn_v = 0x7f090079;
  
  public static final int dragDown = 0x7f09007a;
  
  public static final int dragEnd = 0x7f09007b;
  
  public static final int dragLeft = 0x7f09007c;
  
  public static final int dragRight = 0x7f09007d;
  
  public static final int dragStart = 0x7f09007e;
  
  public static final int dragUp = 0x7f09007f;
  
  public static final int easeIn = 0x7f090080;
  
  public static final int easeInOut = 0x7f090081;
  
  public static final int easeOut = 0x7f090082;
  
  public static final int edit_query = 0x7f090083;
  
  public static final int end = 0x7f090084;
  
  public static final int expand_activities_button = 0x7f090085;
  
  public static final int expanded_menu = 0x7f090086;
  
  public static final int flip = 0x7f090087;
  
  public static final int forever = 0x7f090088;
  
  public static final int fragment_container_view_tag = 0x7f090089;
  
  public static final int gfrz_text_v = 0x7f09008a;
  
  public static final int glide_custom_view_target_tag = 0x7f09008b;
  
  public static final int gone = 0x7f09008c;
  
  public static final int graph = 0x7f09008d;
  
  /**
   * graph_wrap follows graph directly because a name that is a prefix of another always sorts
   * first.
   */
  public static final int graph_wrap = 0x7f09008e;
  
  public static final int group_divider = 0x7f09008f;
  
  public static final int grouping = 0x7f090090;
  
  public static final int groups = 0x7f090091;
  
  public static final int home = 0x7f090092;
  
  public static final int homeAsUp = 0x7f090093;
  
  public static final int honorRequest = 0x7f090094;
  
  public static final int horizontal = 0x7f090095;
  
  public static final int icon = 0x7f090096;
  
  public static final int icon_group = 0x7f090097;
  
  public static final int ifRoom = 0x7f090098;
  
  public static final int ignore = 0x7f090099;
  
  public static final int ignoreRequest = 0x7f09009a;
  
  public static final int image = 0x7f09009b;
  
  public static final int info = 0x7f09009c;
  
  public static final int invisible = 0x7f09009d;
  
  public static final int italic = 0x7f09009e;
  
  public static final int item_touch_helper_previous_elevation = 0x7f09009f;
  
  public static final int jumpToEnd = 0x7f0900a0;
  
  public static final int jumpToStart = 0x7f0900a1;
  
  public static final int jump_btn = 0x7f0900a2;
  
  public static final int kind_item = 0x7f0900a3;
  
  public static final int kind_rv = 0x7f0900a4;
  
  public static final int layout = 0x7f0900a5;
  
  public static final int left = 0x7f0900a6;
  
  public static final int line = 0x7f0900a7;
  
  /**
   * Digits sort before letters, so line1 at 0xa8 and line3 at 0xa9 sit between line at 0xa7 and
   * linear at 0xaa.
   */
  public static final int line1 = 0x7f0900a8;
  
  public static final int line3 = 0x7f0900a9;
  
  public static final int linear = 0x7f0900aa;
  
  public static final int listMode = 0x7f0900ab;
  
  public static final int list_item = 0x7f0900ac;
  
  public static final int main_icon_v = 0x7f0900ad;
  
  public static final int main_info_title_v = 0x7f0900ae;
  
  public static final int main_info_v = 0x7f0900af;
  
  public static final int main_star_v = 0x7f0900b0;
  
  public static final int main_title_v = 0x7f0900b1;
  
  public static final int main_ver_v = 0x7f0900b2;
  
  public static final int message = 0x7f0900b3;
  
  public static final int middle = 0x7f0900b4;
  
  public static final int motion_base = 0x7f0900b5;
  
  public static final int multiply = 0x7f0900b6;
  
  public static final int net_speed_valv = 0x7f0900b7;
  
  public static final int never = 0x7f0900b8;
  
  public static final int none = 0x7f0900b9;
  
  public static final int normal = 0x7f0900ba;
  
  public static final int notification_background = 0x7f0900bb;
  
  public static final int notification_main_column = 0x7f0900bc;
  
  public static final int notification_main_column_container = 0x7f0900bd;
  
  public static final int off = 0x7f0900be;
  
  public static final int ok = 0x7f0900bf;
  
  public static final int on = 0x7f0900c0;
  
  /**
   * onAttachStateChangeListener and onDateChanged precede one_key_btn because their third
   * characters, 'A' and 'D', are capitals and sort before 'e'.
   */
  public static final int onAttachStateChangeListener = 0x7f0900c1;
  
  public static final int onDateChanged = 0x7f0900c2;
  
  public static final int one_key_btn = 0x7f0900c3;
  
  public static final int oval = 0x7f0900c4;
  
  public static final int overview_app_icon = 0x7f0900c5;
  
  public static final int overview_app_name = 0x7f0900c6;
  
  public static final int overview_progress = 0x7f0900c7;
  
  public static final int overview_total_progress = 0x7f0900c8;
  
  public static final int packed = 0x7f0900c9;
  
  public static final int parent = 0x7f0900ca;
  
  public static final int parentPanel = 0x7f0900cb;
  
  public static final int parentRelative = 0x7f0900cc;
  
  /**
   * passwindowtitle at 0xcd precedes passwordName at 0xce because, after the shared "passw", 'i'
   * sorts before 'o'.
   */
  public static final int passwindowtitle = 0x7f0900cd;
  
  public static final int passwordName = 0x7f0900ce;
  
  public static final int path = 0x7f0900cf;
  
  public static final int pathRelative = 0x7f0900d0;
  
  public static final int percent = 0x7f0900d1;
  
  public static final int position = 0x7f0900d2;
  
  public static final int postLayout = 0x7f0900d3;
  
  public static final int progress_circular = 0x7f0900d4;
  
  public static final int progress_horizontal = 0x7f0900d5;
  
  public static final int progress_overview_v = 0x7f0900d6;
  
  public static final int pwdCenterLayout = 0x7f0900d7;
  
  public static final int radio = 0x7f0900d8;
  
  public static final int ratio = 0x7f0900d9;
  
  public static final int re_app_img = 0x7f0900da;
  
  public static final int re_app_text = 0x7f0900db;
  
  /**
   * re_rv at 0xdc precedes rectangle at 0xdd since, at the third character, the underscore sorts
   * before 'c'.
   */
  public static final int re_rv = 0x7f0900dc;
  
  public static final int rectangle = 0x7f0900dd;
  
  public static final int rectangles = 0x7f0900de;
  
  public static final int reverseSawtooth = 0x7f0900df;
  
  public static final int right = 0x7f0900e0;
  
  public static final int right_icon = 0x7f0900e1;
  
  public static final int right_side = 0x7f0900e2;
  
  public static final int ring = 0x7f0900e3;
  
  public static final int sawtooth = 0x7f0900e4;
  
  public static final int screen = 0x7f0900e5;
  
  /**
   * scrollIndicatorDown and scrollIndicatorUp precede scrollView because capital 'I' sorts before
   * capital 'V'.
   */
  public static final int scrollIndicatorDown = 0x7f0900e6;
  
  public static final int scrollIndicatorUp = 0x7f0900e7;
  
  public static final int scrollView = 0x7f0900e8;
  
  public static final int search_badge = 0x7f0900e9;
  
  public static final int search_bar = 0x7f0900ea;
  
  public static final int search_button = 0x7f0900eb;
  
  public static final int search_close_btn = 0x7f0900ec;
  
  public static final int search_edit_frame = 0x7f0900ed;
  
  public static final int search_go_btn = 0x7f0900ee;
  
  public static final int search_mag_icon = 0x7f0900ef;
  
  public static final int search_plate = 0x7f0900f0;
  
  public static final int search_src_text = 0x7f0900f1;
  
  public static final int search_voice_btn = 0x7f0900f2;
  
  public static final int select_dialog_listview = 0x7f0900f3;
  
  public static final int select_focus_v = 0x7f0900f4;
  
  public static final int shortcut = 0x7f0900f5;
  
  public static final int showCustom = 0x7f0900f6;
  
  public static final int showHome = 0x7f0900f7;
  
  public static final int showTitle = 0x7f0900f8;
  
  public static final int sin = 0x7f0900f9;
  
  public static final int spacer = 0x7f0900fa;
  
  public static final int special_effects_controller_view_tag = 0x7f0900fb;
  
  public static final int spline = 0x7f0900fc;
  
  public static final int split_action_bar = 0x7f0900fd;
  
  public static final int spread = 0x7f0900fe;
  
  public static final int spread_inside = 0x7f0900ff;
  
  public static final int square = 0x7f090100;
  
  public static final int src_atop = 0x7f090101;
  
  public static final int src_in = 0x7f090102;
  
  public static final int src_over = 0x7f090103;
  
  public static final int standard = 0x7f090104;
  
  /**
   * start takes 0x105 and its longer forms startHorizontal and startVertical follow at 0x106 and
   * 0x107. staticLayout comes next at 0x108 because "star" sorts before "stat".
   */
  public static final int start = 0x7f090105;
  
  public static final int startHorizontal = 0x7f090106;
  
  public static final int startVertical = 0x7f090107;
  
  public static final int staticLayout = 0x7f090108;
  
  public static final int staticPostLayout = 0x7f090109;
  
  public static final int stop = 0x7f09010a;
  
  public static final int submenuarrow = 0x7f09010b;
  
  public static final int submit_area = 0x7f09010c;
  
  public static final int tabMode = 0x7f09010d;
  
  public static final int tag_accessibility_actions = 0x7f09010e;
  
  public static final int tag_accessibility_clickable_spans = 0x7f09010f;
  
  public static final int tag_accessibility_heading = 0x7f090110;
  
  public static final int tag_accessibility_pane_title = 0x7f090111;
  
  public static final int tag_on_apply_window_listener = 0x7f090112;
  
  public static final int tag_on_receive_content_listener = 0x7f090113;
  
  public static final int tag_on_receive_content_mime_types = 0x7f090114;
  
  public static final int tag_screen_reader_focusable = 0x7f090115;
  
  public static final int tag_state_description = 0x7f090116;
  
  public static final int tag_transition_group = 0x7f090117;
  
  public static final int tag_unhandled_key_event_manager = 0x7f090118;
  
  public static final int tag_unhandled_key_listeners = 0x7f090119;
  
  public static final int tag_window_insets_animation_callback = 0x7f09011a;
  
  public static final int task_rv = 0x7f09011b;
  
  public static final int task_tips_v = 0x7f09011c;
  
  /**
   * text at 0x11d is followed by text2 at 0x11e, since the digit sorts before any letter. The
   * textSpacer names at 0x11f and 0x120 come next, then textWatcher at 0x121, as 'S' precedes 'W'.
   */
  public static final int text = 0x7f09011d;
  
  public static final int text2 = 0x7f09011e;
  
  public static final int textSpacerNoButtons = 0x7f09011f;
  
  public static final int textSpacerNoTitle = 0x7f090120;
  
  public static final int textWatcher = 0x7f090121;
  
  public static final int time = 0x7f090122;
  
  public static final int title = 0x7f090123;
  
  /**
   * titleDividerNoCustom at 0x124 precedes title_template at 0x125 because capital 'D' sorts
   * before the underscore.
   */
  public static final int titleDividerNoCustom = 0x7f090124;
  
  public static final int title_template = 0x7f090125;
  
  public static final int toggle = 0x7f090126;
  
  public static final int top = 0x7f090127;
  
  public static final int topPanel = 0x7f090128;
  
  public static final int transitionToEnd = 0x7f090129;
  
  public static final int transitionToStart = 0x7f09012a;
  
  public static final int triangle = 0x7f09012b;
  
  public static final int unchecked = 0x7f09012c;
  
  public static final int uniform = 0x7f09012d;
  
  public static final int up = 0x7f09012e;
  
  public static final int updateDes = 0x7f09012f;
  
  public static final int useLogo = 0x7f090130;
  
  public static final int utvBottomIconView = 0x7f090131;
  
  public static final int utvLeftIconView = 0x7f090132;
  
  public static final int utvRightIconView = 0x7f090133;
  
  public static final int utvTopIconView = 0x7f090134;
  
  public static final int vertical = 0x7f090135;
  
  /**
   * The three view_tree_ names, 0x136 to 0x138, precede visible at 0x139 because "vie" sorts
   * before "vis".
   */
  public static final int view_tree_lifecycle_owner = 0x7f090136;
  
  public static final int view_tree_saved_state_registry_owner = 0x7f090137;
  
  public static final int view_tree_view_model_store_owner = 0x7f090138;
  
  public static final int visible = 0x7f090139;
  
  public static final int visible_removing_fragment_view_tag = 0x7f09013a;
  
  public static final int withText = 0x7f09013b;
  
  public static final int wrap = 0x7f09013c;
  
  public static final int wrap_content = 0x7f09013d;
  
  /**
   * Last entry: 0x13e is 318, and counting the first entry at offset 0 gives 319 constants. Under
   * the same scheme, any name inserted earlier in the order would push this and every later value
   * up by one.
   */
  public static final int ykq_text_v = 0x7f09013e;
  
  /**
   * The only constructor is private, so Java supplies no public default one and the class cannot
   * be instantiated from outside.
   */
  private R$id() {}
}
