package com.example.androidnative;

public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static final int splash = 2130771968;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_imepopup = 2130903040;

    public static final int activity_splash = 2130903041;
  }

  public static final class string {
    private string() {}

    public static final int app_name = 2131034117;
  }

  public static final class style {
    private style() {}

    public static final int custom_dialog = 2131099651;

    public static final int dialogAnim = 2131099652;

    public static final int ime_dialog = 2131099653;
  }

  public static final class xml {
    private xml() {}

    public static final int network_security_config = 2131165184;
  }

  public static final class id {
    private id() {}

    public static final int androidnativepopup = 2130837504;

    public static final int canelbtn = 2130837505;

    public static final int confirmbtn = 2130837506;

    public static final int inputtext = 2130837507;

    public static final int layout_2 = 2130837508;

    public static final int layout_et = 2130837509;

    public static final int loading_img = 2130837510;
  }
}
