package com.example.adslibrary;

public final class R {

    public static final class id {
	public static final int gridview_ads = 2131427364;
	public static final int imageview_icon = 2131427382;
	public static final int textview_app_name = 2131427383;
    }

    public static final class style {
	public static final int AppBaseTheme = 2131165184;
	public static final int AppTheme = 2131165185;
    }

    public static final class drawable {
	public static final int ad_close_button = 2130837504;
	public static final int ad_loading = 2130837505;
	public static final int ic_launcher = 2130837548;
    }

    public static final class layout {
	public static final int activity_ads = 2130903040;
	public static final int ads_item = 2130903046;
    }

    public static final class string {
	public static final int action_settings = 2131099650;
	public static final int app_name = 2131099648;
	public static final int hello_world = 2131099649;
    }

    public static final class dimen {
	public static final int activity_horizontal_margin = 2131034112;
	public static final int activity_vertical_margin = 2131034113;
	public static final int ad_image_height = 2131034115;
	public static final int ad_image_width = 2131034114;
    }
}
