/*
 * Shared constants in one interface whose fields are implicitly public static final, so an
 * implementing class can use them unqualified. They fall into numbered codes, sizes and limits,
 * packed colors, font styles and string tables. Numbers repeat across groups: TJ and CJJE are both
 * 10, and SF, JRKP and SZ_SH are all 3. A bare value therefore only has meaning within its own
 * group.
 */
package com.jalrovel.stock;

import android.graphics.Color;
import android.graphics.Typeface;

public interface CONST {
	short AUTOGBBQ_EREQ     =	  15;
	short AUTOBASE2_EREQ    =	  16;
	short STOCKNUM_NREQ		=     1102;
	short CODE3_NREQ		=     1104;
	/**
	 * The EMB_ codes run without gaps from 4200 to 4210, so the first value past this run is 4211.
	 */
	short EMB_INMODE_NREQ	=     4200;
	short EMB_CODE_NREQ		=     4201;
	short EMB_COMBHQ_NREQ	=     4202;
	short EMB_MULTIHQ_NREQ	=     4203;
	short EMB_GGHQ_NREQ		=     4204;
	short EMB_ZST_NREQ		=     4205;
	short EMB_FXT_NREQ		=     4206;
	short EMB_TICK_NREQ		=     4207;
	short EMB_ZHSORT_NREQ	=     4208;
	short EMB_ALIVE_NREQ	=     4209;
	short EMB_URGENT_NREQ	=     4210;
	short HOSTMORE_EREQ		=     13;

	/**
	 * 0x1003 is 4099 and 0x1004 is 4100, so neither clashes with the request codes above.
	 */
	int HQREFRESH_TIMER		= 	  0x1003;
	int GRID_TIMER			= 	  0x1004;
	int MAXGPNUM			= 	  3000;
	int GPHQMAXCOL			= 	  38;
	/**
	 * XS1 is 4 while XS2 and XS3 are 2 and 3, so the digit in a name gives neither its value nor
	 * its order.
	 */
	int NOXS				= 	  0;
	int ZS					= 	  1;
	int XS2					= 	  2;
	int XS3					= 	  3;
	int XS1					= 	  4;
	/**
	 * SF and JRKP share 3, so one switch cannot have both as case labels, because Java rejects
	 * duplicate constant labels.
	 */
	short SZ				= 	  0;
	short SH				= 	  1;
	short SF				= 	  3;
	short HK 				= 	  2;
	short DC					= 	  5;
	short JRKP  			= 	  3;
	/**
	 * CODE_SZ values take 0 to 9 and CODE_SH values take 10 to 18, so any value below 10 is in the
	 * first run.
	 */
	int CODE_SZAG			= 	  0;
	int CODE_SZQZ			= 	  1;
	int CODE_SZGZ			= 	  2;
	int CODE_SZZQ			= 	  3;
	int CODE_SZKZHZQ		= 	  4;
	int CODE_SZGZHG		= 	  5;
	int CODE_SZJJ			= 	  6;
	int CODE_SZBG			= 	  7;
	int CODE_SZCY			= 	  8;
	int CODE_SZOTHER		= 	  9;
	
	int CODE_SHAG			= 	  10;
	int CODE_SHQZ			= 	  11;
	int CODE_SHGZ			= 	  12;
	int CODE_SHZQ			= 	  13;
	int CODE_SHKZHZQ		= 	  14;
	int CODE_SHGZHG		= 	  15;
	int CODE_SHJJ			= 	  16;
	int CODE_SHBG 			= 	  17;
	int CODE_SHOTHER		= 	  18;
	
	short NAME_LEN			= 	  8;
	short SZ_SH				=     3;
	short SH_CODE_LEN		=     6;
	short KEYGUY_SHOWNUM	=     9;
	int REQBUFFER_LEN		=4096;
	int ANSBUFFER_LEN		=32784;
	short WANT_TICKS		=	  50,
		ADDED_TICKS			=     100;
	short ADDED_FXT	= 240;
	
	/**
	 * This group uses 0, 1, 2, 4 to 9 and 16, which leaves 3 and 10 to 15 unassigned.
	 */
	short	ZQDM			=  0,
			ZQJC            =  1,
			ZRSP         	=  2,
			ZGCJ            =  4,
			ZDCJ            =  5,
			ZJCJ            =  6,
			ZGJM            =  7,
			ZDJM            =  8,
			CJL             =  9,
			JUNJ            =  16;
	
	short	WLC				= 21;

	/**
	 * DOMAIN_ values run from 0 to 13 and then from 19 to 23. The _ASSISID values cover 259 to 266
	 * out of declaration order, and JUSTCURRHQ below takes 267.
	 */
	short	DOMAIN_SHAG  	=  0,
			DOMAIN_SHBG		=  1,
			DOMAIN_SZAG  	=  2,
			DOMAIN_SZBG		=  3,
			DOMAIN_SHZQ  	=  4,
			DOMAIN_SZZQ  	=  5,
			DOMAIN_ALLAG 	=  6,
			DOMAIN_ALLBG 	=  7,
			DOMAIN_ALLZQ 	=  8,
			DOMAIN_ALLJJ 	=  9,
			DOMAIN_ALLGP 	=  10,
			DOMAIN_ALLZS 	=  11,
			DOMAIN_CYZQ  	=  12,
			DOMAIN_SELF  	=  13,
			DOMAIN_BH		=  19,
			DOMAIN_DLSP		=  20,
			DOMAIN_ZZSP		=  21,
			DOMAIN_SHSP		=  22,
			DOMAIN_GZQH		=  23,
			TICK_ASSISID	=  261,
			ZST_ASSISID		=  259,
			FXT_ASSISID		=  260,
			ZSLX_ASSISID	=  263,
			HQB_ASSISID		=  262,
			HQ_ASSISID		=  265,
			FJB_ASSISID		=  264,
			STATUS_ASSISID	=  266;
	/**
	 * TICK_BIG is 0, so a short field that was never assigned already equals TICK_BIG.
	 */
	short TICK_SMALL=1,TICK_BIG=0;	
	int   MAX_ZXG_NUM=100;
	
	short TJ    			= 10,
			WTB 			= 17,
			LWB 			= 20,
			NP  			= 18,
			WP  			= 19,
			SC  			= 4,
			QBSD			= 13,
			QRSD			= 12,
			JUSTCURRHQ		= 267;
	
	 /**
	  * 7654321 is below 2^24, so a float holds it exactly and == against a stored copy matches.
	  */
	 float MEANLESS_DATA    =7654321f;
	

	short MENU_GPDOMAIN     =  0;
	short MENU_GPSORT       =  1;
	short MENU_PERIOD       =  2;
	short MENU_ZB           =  3;
	short MENU_PARAM       	=  4;
	
	short PER_MIN5          =  0;
	short PER_MIN15         =  1;
	short PER_MIN30         =  2;
	short PER_HOUR          =  3;
	short PER_DAY           =  4;
	short PER_WEEK          =  5;
	short PER_MONTH         =  6;
	
	int   STATUS_BG_COLOR  = Color.rgb(245, 245, 245);
	int   STATUS_FG_COLOR   = Color.rgb(194, 46, 0);
	int   PROGRESS_FG_COLOR = Color.rgb(15, 52, 155);
	int   PANE_COLOR        = Color.rgb(0, 128, 128);
	int   INVERSE_COLOR     = Color.rgb(0, 0, 255);
	int   KPCOLOR           = Color.rgb(255, 0, 0);
	int   KNCOLOR           = Color.rgb(84, 255, 255);
	int   LEVELCOLOR        = Color.rgb(255, 255, 255);
	int   CURSORCOLOR       = Color.rgb(0, 176, 254);
	/**
	 * Same value as BLACK_COLOR, so the two cannot be told apart at runtime.
	 */
	int   LIGHTGRAYCOLOR    = Color.rgb(0, 0, 0);
	int   GRAYCOLOR         = Color.rgb(192, 192, 192);
	int   CYANCOLOR         = Color.rgb(0, 192, 192);
	int   BLUECOLOR         = Color.rgb(39, 39, 192);
	int   INFOCOLOR         = Color.rgb(225, 230, 225);
	int   MAINTITLE_COLOR   = Color.rgb(0, 255, 255);
	int   VER_COLOR         = Color.rgb(0, 255, 0);
	int   NORMAL_COLOR      = Color.rgb(255, 255, 255);
	int   TITLE_COLOR       = Color.rgb(255, 255, 0);
	int   NOACTI_COLOR      = Color.rgb(128, 128, 128);
	int   SEPAR_COLOR       = Color.rgb(0, 0, 128);
	int   BUTTON_COLOR      = Color.rgb(255, 255, 0);
	int   CURBUTTON_COLOR   = Color.rgb(255, 0, 0);
	int   VOLCOLOR          = Color.rgb(255, 255, 0);
	int   FLOATCURSORCOLOR  = Color.rgb(0, 255, 255);
	int   BIGTITLECOLOR     = Color.rgb(255, 255, 0);
	int   TXTCOLOR          = Color.rgb(255, 255, 255);	
	int   AXISCOLOR         = Color.rgb(36, 36, 36);
	int   AXISCOLORDOT      = Color.GRAY;
	int   BLACK_COLOR       = Color.rgb(0, 0, 0);
	/**
	 * These are bit flags: 1 | 16 = 17. So (mode & AXIS_LEFT) != 0 holds for both AXIS_LEFT and
	 * AXIS_BOTH.
	 */
	int   AXIS_BOTH         =17,
		  AXIS_LEFT         = 1,
		  AXIS_RIGHT        =16;
	int DOWNCOLOR           =Color.GREEN;
	/**
	 * BIG_FONT's 14 is lower than NORMAL_FONT's 20, so ordering by this argument does not follow
	 * the names.
	 */
	FontStyle   NORMAL_FONT      = new FontStyle(Typeface.DEFAULT, 20);
	FontStyle   BIG_FONT         = new FontStyle(Typeface.DEFAULT, 14);
	FontStyle   TXT_FONT         = new FontStyle(Typeface.DEFAULT, 16);
	FontStyle   BIGGEST_FONT     = new FontStyle(Typeface.DEFAULT, 27);

	/**
	 * final fixes only the array reference, so writing an element changes it for every user of the
	 * interface.
	 */
	String[] lpszGPItemName = {
			"\ufffd\ufffd\ufffd\ufffd", "\u05a4\u022f\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd",
			"\ufffd\ufffd", "\ufffd\ufffd\ufffd", "\ufffd\ufffd\ufffd", "\ufffd\u05bc\ufffd",
			"\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd",
			"\ufffd\u073d\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd\ufffd",
			"\ufffd\ufffd\ufffd\ufffd\ufffd", "\ufffd\u01f7\ufffd", "\ufffd\ufffd\ufffd", "\ufffd\ufffd\ufffd",
			"\u03af\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd",
			"\ufffd\ufffd\ufffd\ufffd\ufffd", "\u03af\u007f\ufffd\ufffd", "\ufffd\ufffd\u007f\u04bb",
			"\ufffd\ufffd\u007f\u04bb", "\ufffd\ufffd\ufffd\u04bb", "\ufffd\ufffd\ufffd\u04bb",
			"\ufffd\ufffd\u06f6\ufffd", "\ufffd\ufffd\u007f\ufffd\ufffd", "\ufffd\ufffd\u06f6\ufffd",
			"\ufffd\ufffd\u007f\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd\u007f\ufffd\ufffd",
			"\ufffd\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd\u007f\ufffd\ufffd", "\u007f\ufffd\ufffd",
			"\ufffd\ufffd\ufffd\u01bd\ufffd\ufffd", "\ufffd\ufffd\u0377\ufffd\ufffd\ufffd\ufffd",
			"\ufffd\ufffd\u0377\u05b9\ufffd\ufffd", "\ufffd\ufffd\u0377\ufffd\u0632\ufffd",
			"\ufffd\ufffd\u0377\u05b9\ufffd\ufffd", "\u01ff\ufffd\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd",
			"\ufffd\ufffd\u053e\ufffd\ufffd", "\u00ff\ufffd\u02be\ufffd\u007f"
	};

	short  FIXED_KEYGUYWIDE   =  108;
	short  FIXED_KEYGUYHEIGHT =  135;
	short  FIXED_LOGOWIDE    =  16;
	short  FIXED_BARHEIGHT   =  17;
	short  FIXED_WTHEIGHT    =  220;
	short  FIXED_WIDE        =  170;
	short  FIXED_HEIGHT      =  270;
	String[]  DpGpCode       = { "000010","999999", "999998","999997",
		"399001","399106","399107","399108",    "399006"
	};
	/**
	 * 0xF8 cast to byte is -8, so a byte read for comparison must be compared as signed.
	 */
	byte[] Meanless = {
			( byte ) 0xF8, (byte) 0xF8, (byte) 0xF8,( byte )  0xF8,
			( byte ) 0xF8, (byte) 0xF8, (byte) 0xF8,( byte )  0xF8
	};
	/**
	 * Values in this group lie from 6 to 43 with no repeats, but some clash with other groups,
	 * such as LDJ 9 with CJL 9.
	 */
	short  ZANGSU = 41,		QRD=40,  	KTZS=39,		KTHB=38,		DTHL=36,
		DTZS=37,
		LDJ=9, 		XS =    11,
		ZAF=14, 	ZEF =    15,
		LIANGB=34,
		CJJE =10,	HYD =42,	MBZL =43,
		BH =7,		SJ =8,		ZC =6,		DKPH =35,
		BJL1 =22,	SJL1 =23,	BJ1 =24,	SJ1 =25,
		BJ2 =26,	BJL2 =27,	SJ2 =28,	SJL2 =29,
		BJ3 =30,	BJL3 =31,	SJ3 =32,	SJL3 =33;

	String[] SimTypeStr = {"\ufffd\u03e3\ufffd", "\ufffd\u03e3\ufffd", "\ufffd\ufffd\ufffd", "\ufffd\ufffd\ufffd",
			"\ufffd\ufffd\u056e", "\ufffd\ufffd\u056e", "\ufffdy\ufffd", "\ufffd\u00b9\ufffd", "\u056e\u022f",
			"\ufffd\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd", "\u05b8\ufffd\ufffd", "\ufffd\ufffd\u04b5",
			"\ufffd\ufffd\u0461"};
}
