package com.cyrelio.PincheApp;

/**
 * Resource identifier constants: styleable, style and string resources.
 */
public final class R {

	public static final class styleable {

		public static final int CircleImageView_border_color = 1;
		public static final int CircleImageView_border_width = 0;
		public static final int[] CircleImageView = { 0x7f010013, 0x7f010014 };

		// Pull to refresh module
		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		public static final int PullToRefresh_ptrMode = 4;
		public static final int PullToRefresh_ptrShowIndicator = 5;
		public static final int PullToRefresh_ptrDrawable = 6;
		public static final int PullToRefresh_ptrDrawableStart = 7;
		public static final int PullToRefresh_ptrDrawableEnd = 8;
		public static final int PullToRefresh_ptrOverScroll = 9;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
		public static final int PullToRefresh_ptrAnimationStyle = 12;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
		public static final int PullToRefresh_ptrAdapterViewBackground = 16;
		public static final int PullToRefresh_ptrDrawableTop = 17;
		public static final int PullToRefresh_ptrDrawableBottom = 18;
		public static final int[] PullToRefresh = { 0x7f010000, 0x7f010001,
				0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
				0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
				0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010,
				0x7f010011, 0x7f010012 };

		// Side slide menu module
		public static final int SlidingMenu_rightPadding = 0;
		public static final int[] SlidingMenu = { 0x7f010015 };
		public static final int SlidingMenu_A_mode = 0;
		public static final int SlidingMenu_A_viewAbove = 1;
		public static final int SlidingMenu_A_viewBehind = 2;
		public static final int SlidingMenu_A_behindOffset = 3;
		public static final int SlidingMenu_A_behindWidth = 4;
		public static final int SlidingMenu_A_behindScrollScale = 5;
		public static final int SlidingMenu_A_touchModeAbove = 6;
		public static final int SlidingMenu_A_touchModeBehind = 7;
		public static final int SlidingMenu_A_shadowDrawable = 8;
		public static final int SlidingMenu_A_shadowWidth = 9;
		public static final int SlidingMenu_A_fadeEnabled = 10;
		public static final int SlidingMenu_A_fadeDegree = 11;
		public static final int SlidingMenu_A_selectorEnabled = 12;
		public static final int SlidingMenu_A_selectorDrawable = 13;
		public static final int[] SlidingMenu_A = { 0x7f010017, 0x7f010018,
				0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d,
				0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022,
				0x7f010023, 0x7f010024 };

		public static final int swipelistviewstyle_right_width = 0;
		public static final int[] swipelistviewstyle = { 0x7f010016 };
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f0b0000;

		public static final int NavPage = 0x7f0b0001;

		public static final int AppTheme = 0x7f0b0002;

		public static final int TransStyle_Theme = 0x7f0b0003;

		public static final int GenderCheckbox = 0x7f0b0004;
		public static final int GCheckbox = 0x7f0b0005;

		public static final int AnimBottom = 0x7f0b0006;
		public static final int MyDialogStyleBottom = 0x7f0b0007;

		public static final int umeng_socialize_action_bar_itemlayout = 0x7f0b0008;
		public static final int umeng_socialize_action_bar_item_im = 0x7f0b0009;
		public static final int umeng_socialize_action_bar_item_tv = 0x7f0b000a;
		public static final int umeng_socialize_popup_dialog_anim = 0x7f0b000b;
		public static final int umeng_socialize_popup_dialog = 0x7f0b000c;
		public static final int umeng_socialize_dialog_animations = 0x7f0b000d;
		public static final int umeng_socialize_dialog_anim_fade = 0x7f0b000e;
		public static final int umeng_socialize_shareboard_animation = 0x7f0b000f;
		public static final int Theme_UMDialog = 0x7f0b0010;
		public static final int Theme_UMDefault = 0x7f0b0011;
		public static final int umeng_socialize_divider = 0x7f0b0012;
		public static final int umeng_socialize_list_item = 0x7f0b0013;
		public static final int umeng_socialize_edit_padding = 0x7f0b0014;
	}

	public static final class string {

		public static final int SHARE_TITLE = 0x7f090056;
		public static final int SHARE_CONTENT = 0x7f090057;
		public static final int INSURANCE_TIP1 = 0x7f090058;
		public static final int INFO_COST_TIP1 = 0x7f090059;
		public static final int INFO_COST_TIP2 = 0x7f09005a;
		public static final int INSURANCE_FEE_TIP1 = 0x7f09005b;
		public static final int MAIN_DOWNLOAD_TITLE = 0x7f090054;
		public static final int MAIN_DOWNLOAD_CONTENT = 0x7f090055;
		public static final int PUBLONG_TIP1 = 0x7f09005c;
		public static final int PUBLONG_TIP2 = 0x7f09005d;
		public static final int PUBLONG_TIP3 = 0x7f09005e;
		public static final int INSURANCE_CLOSED = 0x7f090061;
		public static final int INSURANCE_IN_PROCESS = 0x7f090060;
		public static final int NO_INSURARANCE = 0x7f09005f;
		public static final int STR_BCTPJCSTPLD = 0x7f0900b1;
		public static final int STR_ERROR_PASSWORD_LENGTH = 0x7f0900dd;
		public static final int STR_DRVLONG_NO_PASSENGER = 0x7f0900de;
		public static final int STR_FOU = 0x7f09006c;
		public static final int STR_FAILURE = 0x7f090064;
		public static final int STR_ERR_VERSION_INFO = 0x7f090077;
		public static final int STR_CHENGKEMEIYOUQUEREN = 0x7f090097;
		public static final int STR_CONN_ERROR = 0x7f090070;
		public static final int STR_DRIVER_NOTVERIFIED = 0x7f090071;
		public static final int STR_DOWNLOAD_OK = 0x7f090076;
		public static final int STR_CONFIRM_CNCEL = 0x7f090075;
		public static final int STR_CANNOT_TAKEPHOTO = 0x7f090062;
		public static final int STR_CONFIRM_LOGOUT = 0x7f090078;
		public static final int STR_CONFIRM_LOGOUT_WITHLOGIN = 0x7f090065;
		public static final int STR_CONFIRM_NOTREGISTERED_NOWREGISTER = 0x7f090066;
		public static final int STR_CHUDANSHIJIAN = 0x7f090094;
		public static final int STR_DQSJJFC = 0x7f0900b0;
		public static final int STR_BENCIPINCHELVDIAN = 0x7f0900a2;
		public static final int STR_CHAKANCHEZHUWEIZHI = 0x7f0900a0;
		public static final int STR_CHEPAIHAO = 0x7f09009d;
		public static final int STR_DIANQUANZHIFU = 0x7f0900a8;
		public static final int STR_CHONGZHI = 0x7f0900af;
		public static final int STR_FADANXUYAO = 0x7f0900ae;
		public static final int STR_DIANZICHEPIAO = 0x7f09009e;
		public static final int STR_CONTENTEMPTY = 0x7f090098;
		public static final int STR_CHANGTUDINGDAN = 0x7f0900b4;
		public static final int STR_BALANCE_CHARGE_TOBIG = 0x7f09018f;
		public static final int STR_DINGDANXIAOXI = 0x7f09010a;
		public static final int STR_DEFAULT_CITY = 0x7f0900be;
		public static final int STR_FEEDBACK_SENDFAILURE = 0x7f0901d7;
		public static final int STR_BALANCE_CHARGE_SUCCESS = 0x7f090190;
		public static final int STR_CANNOT_INPUTMORE = 0x7f0901a6;
		public static final int STR_FEEDBACK_SENDSUCCESS = 0x7f0901d6;
		public static final int STR_EVAL_HINT = 0x7f0900c4;
		public static final int STR_FORGETPWD_CONFIRMPWD = 0x7f09013d;
		public static final int STR_BALANCE_CHARGE_BALANCE = 0x7f09018a;
		public static final int STR_FORGETPWD_GETVERIFKEY = 0x7f09013a;
		public static final int STR_BALANCE_TIXIANZHANGHU = 0x7f090193;
		public static final int STR_BALANCE_NOTBIND = 0x7f09019a;
		public static final int STR_BALANCE_XIUGAIBANGDINGZHANGHU = 0x7f090194;
		public static final int STR_BALANCE_PERSON_NOTVERIFY = 0x7f090199;
		public static final int STR_END_SERVICE_CONFIRM = 0x7f0900e8;
		public static final int STR_BALANCE_DENGLUMIMA = 0x7f090197;
		public static final int STR_BALANCE_DEICHULI = 0x7f0901a0;
		public static final int STR_BALANCE_WANGJIMIMA = 0x7f090198;
		public static final int STR_BALANCE_MSG1 = 0x7f090195;
		public static final int STR_BALANCE_CANNOT_EMPTY = 0x7f09018c;
		public static final int STR_BALANCE_TITLE = 0x7f09017d;
		public static final int STR_BALANCE_TIXIANDIANSHU = 0x7f090196;
		public static final int STR_BALANCE_BIGGERTHAN_0 = 0x7f09018e;
		public static final int STR_BALANCE_CHAXUN = 0x7f090186;
		public static final int STR_BALANCE_CHONGZHI = 0x7f090187;
		public static final int STR_BALANCE_YICHEXIAO = 0x7f0901a4;
		public static final int STR_BALANCE_QUEDINGCHONGZHI = 0x7f09018b;
		public static final int STR_BALANCE_INPUTBALANCE = 0x7f09019b;
		public static final int STR_BALANCE_FORMAT_ERROR = 0x7f09018d;
		public static final int STR_BALANCE_DIAN = 0x7f090189;
		public static final int STR_COUPON_SHIYONGFANWEI = 0x7f0901bc;
		public static final int STR_BALANCE_INPUTLOGINPWD = 0x7f09019c;
		public static final int STR_BALANCE_YUE = 0x7f090184;
		public static final int STR_BALANCE_LAIYUAN = 0x7f090183;
		public static final int STR_BALANCE_JIAOYISHIJIAN = 0x7f090181;
		public static final int STR_BALANCE_JINCHUZHANG = 0x7f090182;
		public static final int STR_BALANCE_GENGDUO = 0x7f090185;
		public static final int STR_BALANCE_CHULIZHONG = 0x7f0901a5;
		public static final int STR_BALANCE_ZHANGHUXINGMING = 0x7f090191;
		public static final int STR_BALANCE_YIGUANBI = 0x7f0901a2;
		public static final int STR_BALANCE_YICHULI = 0x7f0901a1;
		public static final int STR_BALANCE_YITUIPIAO = 0x7f0901a3;
		public static final int STR_BALANCE_WITHDRAW_SUCCESS = 0x7f09019d;
		public static final int STR_BALANCE_WITHDRAW_CANCELSUCCESS = 0x7f09019e;
		public static final int STR_BALANCE_JIAOYIID = 0x7f090180;
		public static final int STR_BALANCE_MYBALANCE_DES = 0x7f09017f;
		public static final int STR_BALANCE_MYBALANCE = 0x7f09017e;
		public static final int STR_ABOUT_SERVICEAGREEMENT = 0x7f0901c5;
		public static final int STR_ABOUT_VERSION = 0x7f0901c4;
		public static final int STR_ABOUT_TITLE = 0x7f0901c1;
		public static final int STR_ABOUT_CALLCUSTOMERSERVICE = 0x7f0901c6;
		public static final int STR_ABOUT_OOSTORY = 0x7f0901c2;
		public static final int STR_COUPON_TITLE = 0x7f0901b9;
		public static final int STR_COUPON_YOUXIANQIJIAN = 0x7f0901bf;
		public static final int STR_CHANGEACCOUNT_CONFIRM_RELEASE = 0x7f0901b8;
		public static final int STR_AGREEMENT_CONTENT = 0x7f0901d0;
		public static final int STR_CHANGEACCOUNT_BANK_CANNOTEMPTY = 0x7f0901b2;
		public static final int STR_FEEDBACK_SEND = 0x7f0901d3;
		public static final int STR_FEEDBACK_CONTENTLEN = 0x7f0901d5;
		public static final int STR_FEEDBACK_HINT = 0x7f0901d2;
		public static final int STR_FEEDBACK_TITLE = 0x7f0901d1;
		public static final int STR_AGREEMENT_TITLE = 0x7f0901cf;
		public static final int STR_CHANGEACCOUNT_RELEASESUCCESS = 0x7f0901b6;
		public static final int STR_COUPON_XUHAO = 0x7f0901bb;
		public static final int STR_FENZHONG = 0x7f0900d7;
		public static final int STR_COUPON_SHIYONGXIANZHI = 0x7f0901be;
		public static final int STR_CHANGEACCOUNT_SUBBRANCH_TOOLONG = 0x7f0901b4;
		public static final int STR_CHANGEACCOUNT_BANK = 0x7f0901aa;
		public static final int STR_CHANGEACCOUNT_BIND = 0x7f0901ac;
		public static final int STR_CHANGEACCOUNT_BANKNAMES = 0x7f0901af;
		public static final int STR_CHANGEACCOUNT_SELBANKTITLE = 0x7f0901ae;
		public static final int STR_ABOUT_CONFIRM_CALL = 0x7f0901c8;
		public static final int STR_COUPON_ADDED = 0x7f0901c0;
		public static final int STR_ABOUT_OO = 0x7f0901c3;
		public static final int STR_COUPON_INPUTCOUPONCODE = 0x7f0901ba;
		public static final int STR_ABOUT_FEEDBACK = 0x7f0901c7;
		public static final int STR_FEEDBACK_INPUTCONTENT = 0x7f0901d4;
		public static final int STR_COUPON_NEIRONG = 0x7f0901bd;
		public static final int STR_CHANGEACCOUNT_NOBINDACCOUNT = 0x7f0901b7;
		public static final int STR_CHANGEACCOUNT_NEWACCOUNT_CANNOTEMPTY = 0x7f0901b0;
		public static final int STR_CHANGEACCOUNT_NEWACCOUNT = 0x7f0901a9;
		public static final int STR_CHANGEACCOUNT_TITLE = 0x7f0901a7;
		public static final int STR_CHANGEACCOUNT_SUBBRANCH_CANNOTEMPTY = 0x7f0901b3;
		public static final int STR_CHANGEACCOUNT_SUBBRANCH = 0x7f0901ab;
		public static final int STR_CHANGEACCOUNT_RELEASEBIND = 0x7f0901ad;
		public static final int STR_CHANGEACCOUNT_ACCOUNTLEN = 0x7f0901b1;
		public static final int STR_CHANGEACCOUNT_OLDACCOUNT = 0x7f0901a8;
		public static final int STR_ABOUT_UPDATE = 0x7f0901cb;
		public static final int STR_ABOUT_UPDATABLE1 = 0x7f0901c9;
		public static final int STR_ABOUT_UPDATABLE2 = 0x7f0901ca;
		public static final int STR_COMMUTEORDERFINISH_HINTVAL = 0x7f0902a8;
		public static final int STR_COMMUTEORDERFINISH_HINT = 0x7f0902a7;
		public static final int STR_COMMUTEORDERFINISH_TITLE = 0x7f0902a6;
		public static final int STR_COMMUTEORDERDETAIL_TITLE = 0x7f0902a3;
		public static final int STR_EVALPASS_TITLE = 0x7f09029c;
		public static final int STR_EVALPASS_GOOD = 0x7f09029d;
		public static final int STR_EVALPASS_NORMAL = 0x7f09029e;
		public static final int STR_EVALPASS_BAD = 0x7f09029f;
		public static final int STR_EVALPASS_FINISH = 0x7f0902a1;
		public static final int STR_EVALPASS_CANCEL = 0x7f0902a2;
		public static final int STR_EVALUEDRIVER_GOOD = 0x7f090224;
		public static final int STR_EVALUEDRIVER_PHRAZE1 = 0x7f090228;
		public static final int STR_COMMONROUTEADD_HINT = 0x7f0902e9;
		public static final int STR_EVALUEDRIVER_CANCEL = 0x7f09022e;
		public static final int STR_CHECKDRIVER_TITLE = 0x7f09020f;
		public static final int STR_DRVLONGORDERFINISH_HINT = 0x7f090305;
		public static final int STR_CITYCARPOOLRUN_BTNVAL1 = 0x7f0902ac;
		public static final int STR_CONFIRMPASSWORD_CLEAR = 0x7f0902b1;
		public static final int STR_COMMONLONGROUTE_TITLE = 0x7f0902e0;
		public static final int STR_DAY = 0x7f0900d1;
		public static final int STR_DRV_EXPRESSION1 = 0x7f09030c;
		public static final int STR_DRV_EXPRESSION2 = 0x7f09030d;
		public static final int STR_DRV_EXPRESSION3 = 0x7f09030e;
		public static final int STR_DRV_EXPRESSION4 = 0x7f09030f;
		public static final int STR_EVALUEDRIVER_MIDDLE = 0x7f090225;
		public static final int STR_BALANCE_QURENZHENG = 0x7f09019f;
		public static final int STR_BALANCE_TIXIAN = 0x7f090188;
		public static final int STR_CHANGEACCOUNT_BANKSUCCESS = 0x7f0901b5;
		public static final int STR_CITYCARPOOLRUN_BTNVAL2 = 0x7f0902ad;
		public static final int STR_CITYCARPOOLRUN_BTNVAL3 = 0x7f0902ae;
		public static final int STR_CITYCARPOOLRUN_CALLPHONE = 0x7f0902af;
		public static final int STR_CITYCARPOOLRUN_HINT = 0x7f0902aa;
		public static final int STR_CITYCARPOOLRUN_HINTVAL = 0x7f0902ab;
		public static final int STR_CITYCARPOOLRUN_TITLE = 0x7f0902a9;
		public static final int STR_CITYCARPOOLSEARCH_COMMUTE = 0x7f0901db;
		public static final int STR_CITYCARPOOLSEARCH_DISTANCE = 0x7f0901dc;
		public static final int STR_CITYCARPOOLSEARCH_ONCE = 0x7f0901da;
		public static final int STR_CITYCARPOOLSEARCH_PRICE = 0x7f0901dd;
		public static final int STR_CITYCARPOOLSEARCH_TIME = 0x7f0901de;
		public static final int STR_CITYCARPOOLSEARCH_TITLE = 0x7f0901d9;
		public static final int STR_COMMONLONGROUTE_HINT = 0x7f0902dc;
		public static final int STR_COMMONROUTEADD_ALLDAY = 0x7f0902e7;
		public static final int STR_COMMONROUTEADD_DATE = 0x7f0902e8;
		public static final int STR_COMMONROUTEADD_ENDPOS = 0x7f0902e4;
		public static final int STR_COMMONROUTEADD_INSERTENDPOS = 0x7f0902ed;
		public static final int STR_COMMONROUTEADD_INSERTSTARTPOS = 0x7f0902ec;
		public static final int STR_COMMONROUTEADD_INSERTTIME = 0x7f0902ee;
		public static final int STR_COMMONROUTEADD_SAVE = 0x7f0902eb;
		public static final int STR_COMMONROUTEADD_STARTPOS = 0x7f0902e3;
		public static final int STR_COMMONROUTEADD_SUCCESSADD = 0x7f0902ef;
		public static final int STR_COMMONROUTEADD_SUCCESSUPDATE = 0x7f0902f0;
		public static final int STR_COMMONROUTEADD_WEEKEND = 0x7f0902e6;
		public static final int STR_COMMONROUTEADD_WORKDAY = 0x7f0902e5;
		public static final int STR_COMMONROUTETIMEADD_HINT = 0x7f0902ea;
		public static final int STR_COMMONROUTE_ADDROUTE = 0x7f0902de;
		public static final int STR_COMMONROUTE_DELROUTE = 0x7f0902df;
		public static final int STR_COMMONROUTE_HINT = 0x7f0902db;
		public static final int STR_COMMONROUTE_HINT_HASDATA = 0x7f0902dd;
		public static final int STR_COMMONROUTE_TITLE = 0x7f0902da;
		public static final int STR_COMMUTEORDERDETAIL_FINISH = 0x7f0902a4;
		public static final int STR_COMMUTEORDERDETAIL_OK = 0x7f0902a5;
		public static final int STR_COMMUTEORDERING_HINT1 = 0x7f090084;
		public static final int STR_COMMUTEORDERING_HINT2 = 0x7f090085;
		public static final int STR_COMMUTEORDERING_HINT3 = 0x7f090086;
		public static final int STR_CONFIRMORDER_QIANGDAN = 0x7f090290;
		public static final int STR_CONFIRMORDER_TITLE = 0x7f09028f;
		public static final int STR_CONFIRMPASSWORD_HINT = 0x7f0902b2;
		public static final int STR_CONFIRMPASSWORD_TITLE = 0x7f0902b0;
		public static final int STR_CONFIRM_INSTALL = 0x7f090074;
		public static final int STR_EVALPASS_COMMONWORD = 0x7f0902a0;
		public static final int STR_EVALUEDRIVER_BAD = 0x7f090226;
		public static final int STR_EVALUEDRIVER_COMMIT = 0x7f09022d;
		public static final int STR_EVALUEDRIVER_DETAIL = 0x7f09022c;
		public static final int STR_EVALUEDRIVER_PHRAZE2 = 0x7f090229;
		public static final int STR_EVALUEDRIVER_PHRAZE3 = 0x7f09022a;
		public static final int STR_EVALUEDRIVER_PHRAZE4 = 0x7f09022b;
		public static final int STR_EVALUEDRIVER_PHRAZEBAR = 0x7f090227;
		public static final int STR_EVALUEDRIVER_TITLE = 0x7f090223;
		public static final int STR_FANHUI = 0x7f09006d;
		public static final int STR_FASONG = 0x7f0900c0;
		public static final int STR_FORGETPWD_MOBILE = 0x7f090139;
		public static final int STR_FORGETPWD_MOBILE_CANNOTEMPTY = 0x7f09013f;
		public static final int STR_FORGETPWD_NEWPWD = 0x7f09013c;
		public static final int STR_FORGETPWD_NEWPWD_CANNOTEMPTY = 0x7f090141;
		public static final int STR_FORGETPWD_PWD_NOTMATCH = 0x7f090142;
		public static final int STR_FORGETPWD_SUCCESS = 0x7f090143;
		public static final int STR_FORGETPWD_TITLE = 0x7f090137;
		public static final int STR_FORGETPWD_USERNAME = 0x7f090138;
		public static final int STR_FORGETPWD_USERNAME_CANNOTEMPTY = 0x7f09013e;
		public static final int STR_FORGETPWD_VERIFKEY = 0x7f09013b;
		public static final int STR_FORGETPWD_VERIFKEY_CANNOTEMPTY = 0x7f090140;
	}
}
