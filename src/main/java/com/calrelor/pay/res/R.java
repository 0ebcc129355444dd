package com.calrelor.pay.res;

public final class R {
	public static final class drawable {
		public static final int data = 0x7f02007f;
		public static final int wxlh_pay_btn = 0x7f02052a;
		public static final int wxlh_pay_btn_ = 0x7f02052b;
		public static final int wxlh_pay_btn_selector = 0x7f02052c;
		public static final int wxlh_pay_close = 0x7f02052d;
		public static final int wxlh_pay_dialog_bg = 0x7f02052e;
		public static final int wxlh_pay_dialog_divider_line_img = 0x7f02052f;
		public static final int wxlh_pay_imageview_border = 0x7f020530;
		public static final int wxlh_pay_listview_divider = 0x7f020531;
		public static final int wxlh_pay_listview_item_selector = 0x7f020532;
		public static final int wxlh_pay_loading = 0x7f020533;
		public static final int wxlh_pay_main_bg = 0x7f020534;
		public static final int wxlh_pay_message = 0x7f020535;
		public static final int wxlh_pay_paytype_alipay = 0x7f020536;
		public static final int wxlh_pay_paytype_phone = 0x7f020537;
		public static final int wxlh_pay_paytype_right = 0x7f020538;
		public static final int wxlh_pay_paytype_tenpay = 0x7f020539;
		public static final int wxlh_pay_paytype_union = 0x7f02053a;
		public static final int wxlh_pay_paytype_weixin = 0x7f02053b;
		public static final int wxlh_pay_top_nav_bg = 0x7f02053c;
	}
	public static final class color {
		public static final int wxlh_pay_bg = 0x7f06001b;
		public static final int wxlh_pay_dialog_bg = 0x7f06001a;
		public static final int wxlh_pay_divider = 0x7f06001c;
		public static final int wxlh_pay_listview_divider = 0x7f06001f;
		public static final int wxlh_pay_listview_item_bg = 0x7f06001d;
		public static final int wxlh_pay_listview_item_select_bg = 0x7f06001e;
	}
	public static final class string {
		public static final int app_name = 0x7f05008c;
	}
	public static final class layout {
		public static final int wxlh_pay_activity_pay_landscape = 0x7f0300f4;
		public static final int wxlh_pay_activity_pay_portrait = 0x7f0300f5;
		public static final int wxlh_pay_alert_dialog = 0x7f0300f6;
		public static final int wxlh_pay_confirm_dialog = 0x7f0300f7;
		public static final int wxlh_pay_type = 0x7f0300f8;
		public static final int wxlh_pay_wait_dialog = 0x7f0300f9;
	}
	public static final class style {
		public static final int inoutput_anim = 0x7f080025;
		public static final int wxlh_base_dialog = 0x7f080023;
		public static final int wxlh_dialog_activity = 0x7f080024;
	}
	public static final class anim {
		public static final int wxlh_pay_activity_in_enter = 0x7f04001c;
		public static final int wxlh_pay_activity_out_exit = 0x7f04001d;
		public static final int wxlh_pay_dialog_in_enter = 0x7f04001e;
		public static final int wxlh_pay_dialog_out_exit = 0x7f04001f;
		public static final int wxlh_pay_dialog_rotate = 0x7f040020;
	}
	
	public static final class id {
		public static final int amount = 0x7f0b03aa;
		public static final int close = 0x7f0b03a8;
		public static final int content = 0x7f0b00ba;
		public static final int goods_name = 0x7f0b03a9;
		public static final int icon = 0x7f0b0046;
		public static final int listview = 0x7f0b03ab;
		public static final int loading = 0x7f0b0108;
		public static final int message = 0x7f0b00ef;
		public static final int name = 0x7f0b00b6;
		public static final int no = 0x7f0b03ae;
		public static final int rl_message = 0x7f0b03ac;
		public static final int yes = 0x7f0b03ad;
	}
	
}
