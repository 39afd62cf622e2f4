package com.common.keyboard.popupwindow;

public final class R {
	public static final class layout {
		public static final int popupwindowlayout = 0x7f040039;
		public static final int gridviewitem = 0x7f040015;
	}

	public static final class id {
		public static final int popupcontainer=0x7f0d00cf;
		public static final int menu_textlink = 0x7f0d00d0;
		public static final int gridview=0x7f0d008e;
		public static final int griditem=0x7f0d00ad;
		public static final int icon=0x7f0d00af;
		public static final int title=0x7f0d00b0;
		public static final int heightImage=0x7f0d00ae;
	}

	public static final class string {
		public static final int title_font = 0x7f0f01ad;
		public static final int app_name = 0x7f0f001a;
		public static final int menu_textlink = 0x7f0f00ab;
		public static final int title_giftBox = 0x7f0f01ae;
		public static final int title_praise=0x7f0f01b0;
		public static final int title_setting = 0x7f0f01b6;
		public static final int title_skin_theme = 0x7f0f01b7;
		public static final int title_theme_color = 0x7f0f01b8;
		public static final int title_wallpaper = 0x7f0f01b9;
	}

	public static final class drawable {
		public static final int griditembg = 0x7f020482;
		public static final int font = 0x7f020471;
		public static final int icon_font_white = 0x7f0204ac;
		public static final int icon_font_black=0x7f0204ab;
		public static final int icon_giftbox = 0x7f0204ad;
		public static final int icon_giftbox_01 = 0x7f0204ae;
		public static final int icon_evaluate_lump = 0x7f0204a9;
		public static final int icon_evaluate_wireframe = 0x7f0204aa;
		public static final int setting_menu=0x7f02058f;
		public static final int icon_setting = 0x7f0204b1;
		public static final int icon_setting_lump = 0x7f0204b2;
		public static final int icon_setting_white = 0x7f0204b3;
		public static final int icon_setting_wireframe = 0x7f0204b4;
		public static final int icon_theme = 0x7f0204b5;
		public static final int icon_theme_color_white = 0x7f0204b6;
		public static final int icon_theme_lump = 0x7f0204b7;
		public static final int icon_theme_white = 0x7f0204b8;
		public static final int icon_theme_wireframe = 0x7f0204b9;
		public static final int icon_wallpaper = 0x7f0204ba;
		public static final int icon_wallpaper_lump = 0x7f0204bb;
		public static final int icon_wallpaper_white = 0x7f0204bc;
		public static final int icon_wallpaper_wireframe = 0x7f0204bd;
		public static final int menu_item_selected=0x7f020576;
		public static final int icon_background_black_transparency=0X7f0204a8;
		public static final int popup_menu_bg_black=0x7f02057e;
		public static final int popup_menu_bg_white=0x7f02057f;
		public static final int ic_launcher = 0x7f02049a;
		public static final int icon_rate=0x7f0204af;
		public static final int icon_rate_white=0x7f0204b0;
	}

	public static final class color {
		public static final int textlink = 0x7f0a00b8;
		public static final int link_text_light = 0x7f0a006d;
		public static final int link_text_light_pressed = 0x7f0a006e;
		public static final int griditem_normal = 0x7f0a0025;
		public static final int griditem_pressed = 0x7f0a0026;
		public static final int griditem_selector = 0x7f0a0027;
	}

	public static final class dimen {
		public static final int menu_item_size = 0x7f0b0025;
	}
}
