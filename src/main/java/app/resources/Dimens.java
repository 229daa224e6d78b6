/*
 * Holds int identifiers for dimension resources as public static final constants that other code
 * reads by name. Most constants get their value in the declaration, which makes them compile-time
 * constants that the compiler copies into every class reading them. Twelve are blank finals that
 * the static initializer assigns, so reading one of those goes through this class at run time and
 * initializes it first. The class declares no methods and no instance fields.
 */
package app.resources;

/**
 * Dimension resource ids.
 */
public final class Dimens {

    /**
     * Values in this class are distinct and rise in declaration order, starting at 2131165844 here
     * and 2131165845 on the next line. That order lets a value missing from the run be found in
     * the static block below, or recognised as unused.
     */
    public static final int abc_action_bar_content_inset_material = 2131165844;
    public static final int abc_action_bar_content_inset_with_nav = 2131165845;
    public static final int abc_action_bar_default_height_material = 2131165846;
    public static final int abc_action_bar_default_padding_end_material = 2131165847;
    public static final int abc_action_bar_default_padding_start_material = 2131165848;
    public static final int abc_action_bar_elevation_material = 2131165849;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131165850;
    public static final int abc_action_bar_overflow_padding_end_material = 2131165851;
    public static final int abc_action_bar_overflow_padding_start_material = 2131165852;
    /**
     * Declared without a value, so this is not a compile-time constant and cannot be a switch case
     * label. Its value 2131165853, and 2131165854 for the next field, is set in the static block,
     * which fills the gap between 2131165852 above and 2131165855 below.
     */
    public static final int abc_action_bar_stacked_max_height;
    public static final int abc_action_bar_stacked_tab_max_width;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165855;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131165856;
    public static final int abc_action_button_min_height_material = 2131165857;
    public static final int abc_action_button_min_width_material = 2131165858;
    public static final int abc_action_button_min_width_overflow_material = 2131165859;
    public static final int abc_alert_dialog_button_bar_height = 2131165860;
    public static final int abc_alert_dialog_button_dimen = 2131165861;
    public static final int abc_button_inset_horizontal_material = 2131165862;
    public static final int abc_button_inset_vertical_material = 2131165863;
    public static final int abc_button_padding_horizontal_material = 2131165864;
    public static final int abc_button_padding_vertical_material = 2131165865;
    /**
     * This field and the next are blank finals too. They get 2131165866 and 2131165867 in the
     * static block, between 2131165865 above and 2131165868 below.
     */
    public static final int abc_cascading_menus_min_smallest_width;
    public static final int abc_config_prefDialogWidth;
    public static final int abc_control_corner_material = 2131165868;
    public static final int abc_control_inset_material = 2131165869;
    public static final int abc_control_padding_material = 2131165870;
    public static final int abc_dialog_corner_radius_material = 2131165871;
    public static final int abc_dialog_fixed_height_major = 2131165872;
    public static final int abc_dialog_fixed_height_minor = 2131165873;
    public static final int abc_dialog_fixed_width_major = 2131165874;
    public static final int abc_dialog_fixed_width_minor = 2131165875;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165876;
    public static final int abc_dialog_list_padding_top_no_title = 2131165877;
    public static final int abc_dialog_min_width_major = 2131165878;
    public static final int abc_dialog_min_width_minor = 2131165879;
    public static final int abc_dialog_padding_material = 2131165880;
    public static final int abc_dialog_padding_top_material = 2131165881;
    public static final int abc_dialog_title_divider_material = 2131165882;
    public static final int abc_disabled_alpha_material_dark = 2131165883;
    public static final int abc_disabled_alpha_material_light = 2131165884;
    /**
     * This field and the next receive 2131165885 and 2131165886 from the static block, filling the
     * gap between 2131165884 above and 2131165887 below.
     */
    public static final int abc_dropdownitem_icon_width;
    public static final int abc_dropdownitem_text_padding_left;
    public static final int abc_dropdownitem_text_padding_right = 2131165887;
    public static final int abc_edit_text_inset_bottom_material = 2131165888;
    public static final int abc_edit_text_inset_horizontal_material = 2131165889;
    public static final int abc_edit_text_inset_top_material = 2131165890;
    public static final int abc_floating_window_z = 2131165891;
    public static final int abc_list_item_height_large_material = 2131165892;
    public static final int abc_list_item_height_material = 2131165893;
    public static final int abc_list_item_height_small_material = 2131165894;
    public static final int abc_list_item_padding_horizontal_material = 2131165895;
    public static final int abc_panel_menu_list_width = 2131165896;
    public static final int abc_progress_bar_height_material = 2131165897;
    /**
     * Blank finals again: the static block gives this field 2131165898 and the next 2131165899,
     * between 2131165897 above and 2131165900 below.
     */
    public static final int abc_search_view_preferred_height;
    public static final int abc_search_view_preferred_width;
    public static final int abc_seekbar_track_background_height_material = 2131165900;
    public static final int abc_seekbar_track_progress_height_material = 2131165901;
    public static final int abc_select_dialog_padding_start_material = 2131165902;
    public static final int abc_switch_padding = 2131165903;
    public static final int abc_text_size_body_1_material = 2131165904;
    public static final int abc_text_size_body_2_material = 2131165905;
    public static final int abc_text_size_button_material = 2131165906;
    public static final int abc_text_size_caption_material = 2131165907;
    public static final int abc_text_size_display_1_material = 2131165908;
    public static final int abc_text_size_display_2_material = 2131165909;
    public static final int abc_text_size_display_3_material = 2131165910;
    public static final int abc_text_size_display_4_material = 2131165911;
    public static final int abc_text_size_headline_material = 2131165912;
    public static final int abc_text_size_large_material = 2131165913;
    public static final int abc_text_size_medium_material = 2131165914;
    public static final int abc_text_size_menu_header_material = 2131165915;
    public static final int abc_text_size_menu_material = 2131165916;
    public static final int abc_text_size_small_material = 2131165917;
    public static final int abc_text_size_subhead_material = 2131165918;
    public static final int abc_text_size_subtitle_material_toolbar = 2131165919;
    public static final int abc_text_size_title_material = 2131165920;
    public static final int abc_text_size_title_material_toolbar = 2131165921;
    /**
     * The sequence jumps here from 2131165921 on the line above to 2131165961, and no constant in
     * this class uses the values in between.
     */
    public static final int compat_button_inset_horizontal_material = 2131165961;
    public static final int compat_button_inset_vertical_material = 2131165962;
    public static final int compat_button_padding_horizontal_material = 2131165963;
    public static final int compat_button_padding_vertical_material = 2131165964;
    public static final int compat_control_corner_material = 2131165965;
    public static final int compat_notification_large_icon_max_height = 2131165966;
    public static final int compat_notification_large_icon_max_width = 2131165967;
    /**
     * The sequence jumps again, from 2131165967 to 2131166013, and no constant in this class uses
     * the values in between.
     */
    public static final int disabled_alpha_material_dark = 2131166013;
    public static final int disabled_alpha_material_light = 2131166014;
    public static final int highlight_alpha_material_colored = 2131166045;
    public static final int highlight_alpha_material_dark = 2131166046;
    public static final int highlight_alpha_material_light = 2131166047;
    public static final int hint_alpha_material_dark = 2131166048;
    public static final int hint_alpha_material_light = 2131166049;
    public static final int hint_pressed_alpha_material_dark = 2131166050;
    public static final int hint_pressed_alpha_material_light = 2131166051;
    /**
     * A jump from 2131166051 to 2131166109; from here on the inline values rise by one per line
     * until 2131166123.
     */
    public static final int notification_action_icon_size = 2131166109;
    public static final int notification_action_text_size = 2131166110;
    public static final int notification_big_circle_margin = 2131166111;
    public static final int notification_content_margin_start = 2131166112;
    public static final int notification_large_icon_height = 2131166113;
    public static final int notification_large_icon_width = 2131166114;
    public static final int notification_main_column_padding_top = 2131166115;
    public static final int notification_media_narrow_margin = 2131166116;
    public static final int notification_right_icon_size = 2131166117;
    public static final int notification_right_side_padding_top = 2131166118;
    public static final int notification_small_icon_background_padding = 2131166119;
    public static final int notification_small_icon_size_as_large = 2131166120;
    public static final int notification_subtext_size = 2131166121;
    public static final int notification_top_pad = 2131166122;
    public static final int notification_top_pad_large_text = 2131166123;
    /**
     * The sequence resumes at 2131166136 after 2131166123 above, and the tooltip constants then
     * use each value up to 2131166143.
     */
    public static final int tooltip_corner_radius = 2131166136;
    public static final int tooltip_horizontal_padding = 2131166137;
    public static final int tooltip_margin = 2131166138;
    /**
     * This field and the next are set in the static block to 2131166139 and 2131166140, between
     * 2131166138 above and 2131166141 below.
     */
    public static final int tooltip_precise_anchor_extra_offset;
    public static final int tooltip_precise_anchor_threshold;
    public static final int tooltip_vertical_padding = 2131166141;
    /**
     * The last two fields are also blank finals, assigned 2131166142 and 2131166143, which are the
     * highest values in this class.
     */
    public static final int tooltip_y_offset_non_touch;
    public static final int tooltip_y_offset_touch;

    static {
        // Runs once, when the class is first initialized, and assigns the twelve blank finals in
        // the order they are declared. Every blank final must be definitely assigned exactly once
        // here, so a missing or repeated assignment stops the class from compiling.
        abc_action_bar_stacked_max_height = 2131165853;
        abc_action_bar_stacked_tab_max_width = 2131165854;
        abc_cascading_menus_min_smallest_width = 2131165866;
        abc_config_prefDialogWidth = 2131165867;
        abc_dropdownitem_icon_width = 2131165885;
        abc_dropdownitem_text_padding_left = 2131165886;
        abc_search_view_preferred_height = 2131165898;
        abc_search_view_preferred_width = 2131165899;
        // These four tooltip values continue the run from 2131166138 up to 2131166143, with
        // 2131166141 given inline in the field list.
        tooltip_precise_anchor_extra_offset = 2131166139;
        tooltip_precise_anchor_threshold = 2131166140;
        tooltip_y_offset_non_touch = 2131166142;
        tooltip_y_offset_touch = 2131166143;
    }

}
