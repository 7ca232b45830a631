/*
 * Holds integer view ids as public constants; most are fixed where they are declared, and eleven
 * are assigned in the static block. Values rise strictly in declaration order, so no two are
 * equal. Fields with an initializer are compile-time constants that the compiler copies into every
 * class that reads them. The statically assigned ones are read from this class at run time, and
 * reading them triggers its initialization.
 */
package app.resourceids;

/**
 * Class to hold resource ids minus the package.
 */
public final class ViewIds {
	/**
	 * This is the smallest value in the class. The thirty-two custom action ids that follow take
	 * the next consecutive values, up to 2131296306.
	 */
	public static final int accessibility_action_clickable_span = 2131296274;
	/**
	 * Custom action names are ordered as text rather than by their number suffix, and the values
	 * follow that text order: _1 is 2131296276, _10 is 2131296277 and _2 is 2131296287. Adding the
	 * suffix to _0 therefore does not give an id.
	 */
	public static final int accessibility_custom_action_0 = 2131296275;
	public static final int accessibility_custom_action_1 = 2131296276;
	public static final int accessibility_custom_action_10 = 2131296277;
	public static final int accessibility_custom_action_11 = 2131296278;
	public static final int accessibility_custom_action_12 = 2131296279;
	public static final int accessibility_custom_action_13 = 2131296280;
	public static final int accessibility_custom_action_14 = 2131296281;
	public static final int accessibility_custom_action_15 = 2131296282;
	public static final int accessibility_custom_action_16 = 2131296283;
	public static final int accessibility_custom_action_17 = 2131296284;
	public static final int accessibility_custom_action_18 = 2131296285;
	public static final int accessibility_custom_action_19 = 2131296286;
	public static final int accessibility_custom_action_2 = 2131296287;
	public static final int accessibility_custom_action_20 = 2131296288;
	public static final int accessibility_custom_action_21 = 2131296289;
	public static final int accessibility_custom_action_22 = 2131296290;
	public static final int accessibility_custom_action_23 = 2131296291;
	public static final int accessibility_custom_action_24 = 2131296292;
	public static final int accessibility_custom_action_25 = 2131296293;
	public static final int accessibility_custom_action_26 = 2131296294;
	public static final int accessibility_custom_action_27 = 2131296295;
	public static final int accessibility_custom_action_28 = 2131296296;
	public static final int accessibility_custom_action_29 = 2131296297;
	public static final int accessibility_custom_action_3 = 2131296298;
	public static final int accessibility_custom_action_30 = 2131296299;
	public static final int accessibility_custom_action_31 = 2131296300;
	public static final int accessibility_custom_action_4 = 2131296301;
	public static final int accessibility_custom_action_5 = 2131296302;
	public static final int accessibility_custom_action_6 = 2131296303;
	public static final int accessibility_custom_action_7 = 2131296304;
	public static final int accessibility_custom_action_8 = 2131296305;
	public static final int accessibility_custom_action_9 = 2131296306;
	/**
	 * The values have gaps. 2131296307 lies between accessibility_custom_action_9 and action_bar
	 * and is not used here, and 2131296318 and 2131296326 are skipped below in the same way.
	 */
	public static final int action_bar = 2131296308;
	public static final int action_bar_activity_content = 2131296309;
	public static final int action_bar_container = 2131296310;
	public static final int action_bar_root = 2131296311;
	public static final int action_bar_spinner = 2131296312;
	public static final int action_bar_subtitle = 2131296313;
	public static final int action_bar_title = 2131296314;
	public static final int action_container = 2131296315;
	public static final int action_context_bar = 2131296316;
	public static final int action_divider = 2131296317;
	public static final int action_image = 2131296319;
	public static final int action_menu_divider = 2131296320;
	public static final int action_menu_presenter = 2131296321;
	public static final int action_mode_bar = 2131296322;
	public static final int action_mode_bar_stub = 2131296323;
	public static final int action_mode_close_button = 2131296324;
	public static final int action_text = 2131296325;
	public static final int actions = 2131296327;
	public static final int activity_chooser_view_content = 2131296328;
	/**
	 * Gaps widen from here, for example from 2131296328 to 2131296341, so the difference between
	 * two values says nothing about how many names lie between them.
	 */
	public static final int add = 2131296341;
	public static final int alertTitle = 2131296344;
	public static final int async = 2131296365;
	public static final int back_image = 2131296368;
	public static final int blocking = 2131296380;
	public static final int btn_cancel = 2131296399;
	public static final int buttonPanel = 2131296409;
	public static final int checkbox = 2131296433;
	public static final int checked = 2131296434;
	public static final int chronometer = 2131296437;
	public static final int content = 2131296605;
	public static final int contentPanel = 2131296606;
	public static final int custom = 2131296617;
	public static final int customPanel = 2131296618;
	public static final int decor_content_parent = 2131296627;
	public static final int default_activity_button = 2131296628;
	public static final int dialog_button = 2131296639;
	public static final int edit_query = 2131296657;
	public static final int expand_activities_button = 2131296667;
	public static final int expanded_menu = 2131296668;
	public static final int forever = 2131296696;
	public static final int group_divider = 2131296721;
	public static final int home = 2131296727;
	public static final int icon = 2131296730;
	public static final int icon_group = 2131296731;
	public static final int image = 2131296735;
	public static final int info = 2131296746;
	public static final int italic = 2131296748;
	public static final int line1 = 2131296779;
	public static final int line3 = 2131296780;
	public static final int listMode = 2131296784;
	public static final int list_item = 2131296785;
	public static final int message = 2131296828;
	/**
	 * These names break the alphabetical order of the list, yet their values, 2131296838 to
	 * 2131296841, still continue the rising sequence between message and multiply.
	 */
	public static final int jalmelio_delete = 2131296838;
	/**
	 * Blank final: declared without a value and given 2131296839 in the static block. Because it
	 * is not a constant expression, it cannot be used as a switch case label, unlike the fields
	 * that have an initializer.
	 */
	public static final int jalmelio_text_title;
	public static final int jalmelio_title_back;
	public static final int jalmelio_title_btn = 2131296841;
	public static final int multiply = 2131296862;
	public static final int none = 2131296869;
	public static final int normal = 2131296870;
	public static final int notification_background = 2131296871;
	public static final int notification_main_column = 2131296872;
	public static final int notification_main_column_container = 2131296873;
	public static final int off = 2131296877;
	public static final int on = 2131296878;
	public static final int parentPanel = 2131296887;
	public static final int progress_circular = 2131296912;
	public static final int progress_horizontal = 2131296913;
	public static final int radio = 2131296917;
	public static final int right_icon = 2131296929;
	public static final int right_side = 2131296931;
	public static final int screen = 2131296946;
	public static final int scrollIndicatorDown = 2131296948;
	public static final int scrollIndicatorUp = 2131296949;
	public static final int scrollView = 2131296950;
	public static final int search_badge = 2131296956;
	public static final int search_bar = 2131296957;
	public static final int search_button = 2131296958;
	public static final int search_close_btn = 2131296959;
	public static final int search_edit_frame = 2131296961;
	public static final int search_go_btn = 2131296964;
	public static final int search_mag_icon = 2131296967;
	public static final int search_plate = 2131296969;
	public static final int search_src_text = 2131296971;
	public static final int search_voice_btn = 2131296973;
	public static final int select_dialog_listview = 2131296976;
	/**
	 * These six share fields are blank finals whose values, 2131296980 to 2131296993, are set in
	 * the static block. They sit between select_dialog_listview at 2131296976 and shortcut at
	 * 2131296994.
	 */
	public static final int share_btn;
	public static final int share_edit;
	public static final int share_image;
	public static final int share_remind_size;
	public static final int sharebottom;
	public static final int sharetop;
	public static final int shortcut = 2131296994;
	public static final int spacer = 2131297007;
	public static final int split_action_bar = 2131297009;
	public static final int src_atop = 2131297014;
	public static final int src_in = 2131297015;
	public static final int src_over = 2131297016;
	public static final int submenuarrow = 2131297027;
	public static final int submit_area = 2131297028;
	/**
	 * Assigned 2131297041 in the static block, one below tabMode.
	 */
	public static final int t_sharegridview;
	public static final int tabMode = 2131297042;
	public static final int tag_accessibility_actions = 2131297047;
	public static final int tag_accessibility_clickable_spans = 2131297048;
	public static final int tag_accessibility_heading = 2131297049;
	public static final int tag_accessibility_pane_title = 2131297050;
	public static final int tag_screen_reader_focusable = 2131297052;
	public static final int tag_transition_group = 2131297053;
	public static final int tag_unhandled_key_event_manager = 2131297054;
	public static final int tag_unhandled_key_listeners = 2131297055;
	public static final int text = 2131297061;
	public static final int text2 = 2131297062;
	public static final int textSpacerNoButtons = 2131297064;
	public static final int textSpacerNoTitle = 2131297065;
	public static final int time = 2131297086;
	public static final int title = 2131297088;
	public static final int titleDividerNoCustom = 2131297089;
	public static final int title_template = 2131297093;
	public static final int topPanel = 2131297103;
	/**
	 * Two more blank finals, given 2131297271 and 2131297272 in the static block, directly before
	 * unchecked at 2131297273.
	 */
	public static final int umeng_socialize_shareboard_image;
	public static final int umeng_socialize_shareboard_pltform_name;
	public static final int unchecked = 2131297273;
	public static final int uniform = 2131297274;
	public static final int up = 2131297276;
	/**
	 * This is the largest value in the class, so keeping the rising order means any entry added
	 * after it needs a value above 2131297354.
	 */
	public static final int wrap_content = 2131297354;

	static {
		// Java requires each blank static final to be assigned exactly once here, and dropping or
		// repeating an assignment is a compile error. The assignments run in textual order when
		// the class is initialized.
		jalmelio_text_title = 2131296839;
		jalmelio_title_back = 2131296840;
		share_btn = 2131296980;
		share_edit = 2131296982;
		share_image = 2131296984;
		share_remind_size = 2131296988;
		sharebottom = 2131296992;
		sharetop = 2131296993;
		t_sharegridview = 2131297041;
		umeng_socialize_shareboard_image = 2131297271;
		umeng_socialize_shareboard_pltform_name = 2131297272;
	}
}
