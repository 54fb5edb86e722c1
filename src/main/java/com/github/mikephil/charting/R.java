package com.github.mikephil.charting;

public final class R
{
  public static final class color
  {
    public static final int Broken_line_Color = 2131230766;
    public static final int CircleColor = 2131230765;
    public static final int Grey_black = 2131230733;
    public static final int background = 2131230720;
    public static final int black = 2131230723;
    public static final int blue = 2131230769;
    public static final int color_hp_bg = 2131230729;
    public static final int color_hp_round_border = 2131230728;
    public static final int color_hp_titlebg = 2131230730;
    public static final int color_liggray = 2131230727;
    public static final int color_scan_device = 2131230731;
    public static final int color_set_bg = 2131230738;
    public static final int dialog_btn_text_color = 2131230763;
    public static final int dialog_btn_text_color_on = 2131230762;
    public static final int dialog_bg = 2131230764;
    public static final int encode_view = 2131230739;
    public static final int gray = 2131230768;
    public static final int green = 2131230770;
    public static final int help_button_view = 2131230740;
    public static final int help_view = 2131230741;
    public static final int hyaline = 2131230758;
    public static final int left_menubg = 2131230734;
    public static final int ligTransparent = 2131230726;
    public static final int ligblack = 2131230724;
    public static final int light_Grey = 2131230732;
    public static final int ligwhite = 2131230722;
    public static final int orange = 2131230767;
    public static final int possible_result_points = 2131230742;
    public static final int result_image_border = 2131230743;
    public static final int result_minor_text = 2131230744;
    public static final int result_points = 2131230745;
    public static final int result_text = 2131230746;
    public static final int result_view = 2131230747;
    public static final int roundColor = 2131230737;
    public static final int roundrunProgressColor = 2131230736;
    public static final int roundwalkProgressColor = 2131230735;
    public static final int sbc_header_text = 2131230748;
    public static final int sbc_header_view = 2131230749;
    public static final int sbc_layout_view = 2131230751;
    public static final int sbc_list_item = 2131230750;
    public static final int sbc_page_number_text = 2131230752;
    public static final int sbc_snippet_text = 2131230753;
    public static final int share_text = 2131230754;
    public static final int share_view = 2131230755;
    public static final int status_text = 2131230757;
    public static final int status_view = 2131230756;
    public static final int transparent = 2131230725;
    public static final int viewfinder_frame = 2131230759;
    public static final int viewfinder_laser = 2131230760;
    public static final int viewfinder_mask = 2131230761;
    public static final int white = 2131230721;
  }

  public static final class drawable
  {
    public static final int background_linebg = 2130837505;
  }
}
