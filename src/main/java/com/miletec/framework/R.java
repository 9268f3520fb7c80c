package com.miletec.framework;

public final class R {

  public static final class styleable {

    public static final int FitWidthImageView_gravity = 0;

    public static final int GradientColoredTextView_bottom_color = 0;

    public static final int GradientColoredTextView_top_color = 1;

    public static final int PieProgressView_image = 0;

    public static final int PieProgressView_period_seconds = 1;

    public static final int[] FitWidthImageView = new int[]{2130837524};

    public static final int[] GradientColoredTextView = new int[]{2130837509,
      2130837542};

    public static final int[] PieProgressView = new int[]{2130837525,
      2130837536};
  }

  public static final class string {

    public static final int about_premium_dialog_buy_button_title =
      2131492864;

    public static final int about_premium_dialog_restore_button_title =
      2131492865;

    public static final int about_premium_dialog_title = 2131492866;

    public static final int question_symbol = 2131492987;

    public static final int screen_go_premium_complain_prefix = 2131493095;

    public static final int screen_go_premium_fail = 2131493096;

    public static final int screen_go_premium_inventory_query_fail = 2131493097;

    public static final int screen_go_premium_not_owned = 2131493098;

    public static final int screen_go_premium_restored = 2131493099;

    public static final int screen_go_premium_setup_fail = 2131493100;

    public static final int screen_go_premium_success = 2131493101;
  }

  public static final class style {

    public static final int ActionBarWithSmallTitle = 2131558400;

    public static final int SmallTextSize = 2131558401;

    public static final int ThemeActionBarWithSmallTitle = 2131558408;

    public static final int dialog_like_theme = 2131558417;
  }
}
