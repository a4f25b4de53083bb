/*
 * Interface of shared constants for the communication protocol: request and assist numbers, market
 * category codes, buffer sizes, timer ids, chart periods, axis flags, colors, fonts and quote
 * field indices. Every field in an interface is implicitly public, static and final. So fields
 * written without final, such as CODE_SHAG, or with no modifiers, such as ANSBUFFER_LEN, or
 * without static, such as MENU_GPDOMAIN, are still constants shared by all users. The four CFont
 * fields are built when the interface is initialized, so their sizes depend on the screen density
 * at that moment.
 */
package com.jalrovel.fzh.stock;

import android.graphics.Color;
import android.graphics.Typeface;

public interface CONST{
	// *****************************通信协议*********************************//
	public static final short HYD    = 42;
	
	/**
	 * 0x0107 fills the gap in the 0x0103 to 0x010B run declared further down, so those nine assist
	 * ids are all distinct.
	 */
	public static final short ZSLX_ASSISID = 0x0107;
	
	/**
	 * Shanghai categories use 10 to 18 and Shenzhen categories use 0 to 9. Each matching pair
	 * differs by 10 (A shares are 10 and 0, bonds 13 and 3), except the "other" categories at 18
	 * and 9, and 创业板 at 8, which has no Shanghai match.
	 */
	public static int    CODE_SHAG               = 10;        //上证A股         
	public static int    CODE_SHBG               = 17;        //上证B股
	public static int    CODE_SHGZ               = 12;        //上证国债
	public static int    CODE_SHGZHG             = 15;        //上证国债回购
	public static int    CODE_SHJJ               = 16;        //上证基金
	public static int    CODE_SHKZHZQ            = 14;        //上证可转换债券
	public static int    CODE_SHZQ               = 13;        //上证债券
	public static int    CODE_SHQZ               = 11;        //上证权证 
	public static int    CODE_SHOTHER            = 18;        //上证其他
	
	public static int    CODE_SZAG               = 0;         //深证A股         
	public static int    CODE_SZBG               = 7;         //深证B股
	public static int    CODE_SZGZ               = 2;         //深证国债
	public static int    CODE_SZGZHG             = 5;         //深证国债回购
	public static int    CODE_SZJJ               = 6;         //深证基金
	public static int    CODE_SZKZHZQ            = 4;         //深证可转换债券
	public static int    CODE_SZZQ               = 3;         //深证债券
	public static int    CODE_SZQZ               = 1;         //深证权证    
	public static int    CODE_SZCY               = 8;         //创业板
	public static int    CODE_SZOTHER            = 9;         //深证其他
	
	
	/**
	 * Request numbers mix decimal and hex literals: 1102 is 0x44E, two below CODE3_NREQ at 0x450.
	 */
	public static final short STOCKNUM_NREQ = 1102;        //股票个数请求
	public static final short CODE3_NREQ = 0x450;        //综合代码表请求
	public static final short EMB_COMBHQ_NREQ =  0x0523; //组合行情
	public static final short EMB_MULTIHQ_NREQ =  0X0524; //多股行情精简版
	
	/**
	 * The EMB ids run from 0x1068 to 0x1072, with 0x106A, 0x106B and 0x106F unused here;
	 * EMB_TICK_NREQ at 0x0FAF lies outside that run.
	 */
	public static final short EMB_INMODE_NREQ =  0X1068; //用户身份
	public static final short EMB_CODE_NREQ =  0X1069; //股票信息
	public static final short EMB_FXT_NREQ = 0X106E;  //分析图
	public static final short EMB_ZST_NREQ =  0X106D; //走势图
	public static final short EMB_ZHSORT_NREQ =  0X1070;
	public static final short EMB_GGHQ_NREQ =  0X106C; //个股行情补充1
	public static final short EMB_TICK_NREQ =  0X0FAF; //成交明细
	public static final short EMB_ALIVE_NREQ =  0X1071; //心跳
	public static final short EMB_URGENT_NREQ =  0X1072; //即时消息
	
	/**
	 * 32784 is 32768 plus 16 bytes.
	 */
	int ANSBUFFER_LEN    = 32784;    //请求报文/返回包缓冲            
	
	public static final int    REQBUFFER_LEN    = 4096;    //请求报文/返回包缓冲            

	/**
	 * SH and SZ are 1 and 0, and the category codes above also give Shenzhen the lower numbers; ZS
	 * shares the value 1 with SH.
	 */
	public static final short  SH         = 1;        //上海     
	public static final short  SZ         = 0;        //深圳
	public static final int    ZS         = 1;        //指数  	
	public static final short  ADDED_TICKS       =100;
	public static final short  ADDED_FXT         =240;
	
	public static final short SZ_SH      = 3;  
	
	// 化境专用协议
	public static final short HQB_ASSISID  = 0x0106;		//行情表	
	public static final short TICK_ASSISID = 0x0105;	//成交明细	
	public static final short ZST_ASSISID  = 0x0103;	//走势图	
	public static final short FXT_ASSISID  = 0x0104;	//分析图	
	public static final short FJB_ASSISID  = 0x0108;	//分价表	
	public static final short STATUS_ASSISID = 0x010A;	//状态行	
	public static final short JUSTCURRHQ = 0x010B;	//单股实时行情	
	public static final short HQ_ASSISID   = 0x0109;	//行情	
	/**
	 * The EREQ numbers 0x0D, 0x0F and 0x10 are small values kept apart from the 0x01xx assist ids.
	 */
	public static final short HOSTMORE_EREQ = 0x0D;
	public static final short AUTOGBBQ_EREQ = 0x0F;   //更新行情
	public static final short AUTOBASE2_EREQ = 0x10;		//更新版本

	public static final int    NOXS              = 0;  //成交明细不显示现手用此标志

	/**
	 * Both arrays have final references but writable elements, so a write into DpGpCode or
	 * Meanless changes it for every user. DpGpCode holds nine six-character codes and Meanless
	 * holds eight bytes of 0xF8.
	 */
	public static final String DpGpCode[] = {"000010","999999","999998","999997","399001","399106","399107","399108","399006"};
	public static final byte Meanless[] = {(byte)0xf8,(byte)0xf8,(byte)0xf8,(byte)0xf8,(byte)0xf8,(byte)0xf8,(byte)0xf8,(byte)0xf8};

	public static final short TICK_BIG      = 0;                      //大分时0
	public static final short TICK_SMALL    = 1;                      //小分时1

	/**
	 * Timer ids are ints, unlike the short request ids, and neither value equals a request number
	 * declared here.
	 */
	public static final int GRID_TIMER	= 0x1004;
	public static final int HQREFRESH_TIMER	= 0x1003;
	public static final short KEYGUY_SHOWNUM            = 9;          //精灵显示的成交笔数
	public static final short SH_CODE_LEN				= 6;	      //编码长度
	public static final short NAME_LEN				= 8;
	public static final int XS1			= 4;          
	public static final int XS2			= 2;          
	public static final int XS3			= 3;          
	public static final short WANT_TICKS         = 50;                   
	public static final int MAXGPNUM		= 3000;
	public static final int MAX_ZXG_NUM           = 100;        //自选股上限
	public static final short FIXED_WIDE                = 170;
	public static final short FIXED_HEIGHT              = 270;
	public static final short FIXED_WTHEIGHT            = 220;
	public static final short FIXED_KEYGUYWIDE          = 108;        //以精灵图为基准
	/**
	 * 135 is 9 rows of 15, matching KEYGUY_SHOWNUM.
	 */
	public static final short FIXED_KEYGUYHEIGHT        = 135;        //最多显示9条成交明细
	public static final short FIXED_LOGOWIDE            = 16;         //分析图LOGO之宽
	public static final short FIXED_BARHEIGHT           = 17;         //控制条高度
    /**
     * 7654321 is below 2^24, so a float holds it exactly and an == comparison against a value
     * stored from this constant can match.
     */
    public static final float MEANLESS_DATA		 = 7654321.0f; // 代表值为无意义的数据
	
	// 分析周期
	public static final short PER_MIN5 = 0;
	/**
	 * The periods are consecutive from 0 (five minutes) to 6 (month).
	 */
	public static final short PER_MIN15 = 1;
	public static final short PER_MIN30 = 2;
	public static final short PER_HOUR = 3;
	public static final short PER_DAY = 4;
	public static final short PER_WEEK = 5;
	public static final short PER_MONTH = 6;
	
    /**
     * 17 is AXIS_LEFT (1) OR AXIS_RIGHT (16), so the three values work as bit flags: (mode &
     * AXIS_RIGHT) != 0 holds for both 16 and 17.
     */
    public static final int   AXIS_BOTH       = 17;  //同时显示左右轴.KLINE使用

	public static final int AXIS_LEFT = 1;  //只显示左轴
	public static final int AXIS_RIGHT = 16; //只显示右轴

	/**
	 * These two are ARGB literals with alpha 0xFF; Color.rgb below also yields fully opaque
	 * colors.
	 */
	public static final int  AXISCOLORDOT       = 0xFF888888;     
	public static final int  DOWNCOLOR          = 0xFF00FF00;     

	// 状态栏
	static public final int	 STATUS_BG_COLOR    = Color.rgb(245, 245, 245);
	static public final int STATUS_FG_COLOR    = Color.rgb(194, 46, 0);
	static public final int PROGRESS_FG_COLOR   = Color.rgb(15, 52, 155);
	static public final int PANE_COLOR         = Color.rgb(0, 128, 128);
	static public final int INVERSE_COLOR      = Color.rgb(0, 0, 255);
	// 背景色
	static public final int	 KPCOLOR          = Color.rgb(255, 0, 0); // 红盘
	static public final int KNCOLOR		  = Color.rgb(84, 255, 255);
	static public final int LEVELCOLOR		  = Color.rgb(255, 255, 255);
	static public final int CURSORCOLOR 	  = Color.rgb(0,176,254); //游标十字线
	/**
	 * Despite its name, this value is rgb(0, 0, 0), which is opaque black.
	 */
	static public final int LIGHTGRAYCOLOR	  = Color.rgb(0, 0, 0);
	static public final int GRAYCOLOR		  = Color.rgb(192, 192, 192); //超灰色，图标前景色
	static public final int CYANCOLOR		  = Color.rgb(0, 192, 192);
	static public final int BLUECOLOR		  = Color.rgb(39, 39, 192);
	static public final int GREENCOLOR		  = Color.rgb(10, 150, 80);
	static public final int REDCOLOR		  = Color.rgb(237,28,28);
	static public final int MAINTITLE_COLOR	  = Color.rgb(0, 255, 255);//主标题颜色
	
	static public final int VER_COLOR	    = Color.rgb(0, 255, 0);//版本字体颜色
    static public final int  NORMAL_COLOR	= Color.rgb(255,255,255);
    static public final int  TITLE_COLOR	= Color.rgb(255,255,0);
    static public final int  NOACTI_COLOR	= Color.rgb(128, 128,128);
    static public final int INFOCOLOR    = Color.rgb(225, 230, 225);
    static public final int SEPAR_COLOR	  = Color.rgb(0, 0,128) ;//深蓝色:横竖交错的线条 ...

	 //----------------------------------------------------------//
	 // 按钮栏
	 //----------------------------------------------------------//
	 static public final int BUTTON_COLOR       = Color.rgb(255, 255, 0);
	 static public final int CURBUTTON_COLOR    = Color.rgb(255, 0, 0);
	 //----------------------------------------------------------//
	 // 形态分析
	 //----------------------------------------------------------//
	 static public final int VOLCOLOR           = Color.rgb(255, 255, 0);   //成交量
	 static public final int FLOATCURSORCOLOR   = Color.rgb(0, 255, 255); //游标浮动框颜色
	 static public final int BIGTITLECOLOR      = Color.rgb(255, 255, 0);//大字体颜色
	 static public final int TXTCOLOR      	   = Color.rgb(255,255,255);//普通指标文字颜色
	 static public final int VOLCLOSECOLOR     = Color.rgb(123,123,123);
	 static public final int VOLGREENCOLOR     = Color.rgb(10,172,92);
	 static public final int VOLREDCOLOR       = Color.rgb(234,62,76);
		
	 static public final int BLACKTXTCOLOR     = Color.rgb(0,0,0);
	 static public final int WHITETXTCOLOR     = Color.rgb(255,255,255);
	 static public final int NOWPRICECOLOR     = Color.rgb(58,150,221);
	 static public final int AVGPRICECOLOR     = Color.rgb(234,141,19);
	 static public final int AXISCOLOR     	 = Color.rgb(18,18,18);
	 static public final int BLACK_COLOR       = Color.rgb(41, 39,42);
	 // 通用字体
	 
	 static public final CFont NORMAL_FONT     = new CFont(
			                                       Typeface.DEFAULT,
			                                       Typeface.NORMAL, 20); 
	 /**
	  * Each CFont size, including NORMAL_FONT above, is dipToPixel(n)/2. At density 2.0 the values
	  * 20, 14, 16 and 27 stay 20, 14, 16 and 27 pixels; at density 1.5 they become 15, 10, 12 and
	  * 20. BIG_FONT is therefore smaller than both NORMAL_FONT and TXT_FONT.
	  */
	 static public final CFont BIG_FONT     = new CFont(
			                                       Typeface.DEFAULT,
			                                       Typeface.NORMAL, 14);                                      
	 static public final CFont TXT_FONT     = new CFont(
			 									   Typeface.DEFAULT,
			 									   Typeface.NORMAL, 16);
	 static public final CFont BIGGEST_FONT     = new CFont(
				 Typeface.DEFAULT,
				 Typeface.NORMAL, 27);
	

	//***********************************
	//正常数据
	 static public final short QBSD = 13;
	 /**
	  * Field index codes share values across groups: for example, DC and ZDCJ are both 5, CJL and
	  * LDJ are both 9, and TJ and CJJE are both 10. So one switch cannot carry both names of a
	  * pair as case labels, and a value alone does not tell which name was meant.
	  */
	 static public final short ZQDM = 0;
	 static public final short ZQJC = 1;
	 static public final short XS = 11;
	 static public final short JUNJ = 16;
	 static public final short JRKP = 3;
	 static public final short DC = 5;
	 static public final short ZAF = 14;
	 static public final short ZEF = 15;
	 static public final short LIANGB = 34;
	 static public final short BH = 7;
	 static public final short CJL = 9;
	 static public final short WTB = 17;
	 static public final short LWB = 20;
	 static public final short WLC = 21;
	 static public final short CJJE = 10;
	 static public final short ZGCJ = 4;
	 static public final short ZDCJ = 5;
	 static public final short ZJCJ = 6;
	 static public final short ZRSP = 2;
	 static public final short LDJ = 9;
	 static public final short ZDJM = 8;
	 static public final short ZGJM = 7;
	 static public final short SJ = 8;
	 static public final short WP = 19;
	 static public final short NP = 18;
	 static public final short MBZL = 43;
	 
	 
	//特殊标志数据?
	 static public final short BJ1 = 24;
	 /**
	  * From 22 to 33 these codes are interleaved rather than grouped (BJL1 22, SJL1 23, BJ1 24,
	  * SJ1 25, BJ2 26, BJL2 27, and so on); each value in that range is used exactly once.
	  */
	 static public final short SJ1 = 25;
	 static public final short BJ2 = 26;
	 static public final short SJ2 = 28;
	 static public final short BJL1 = 22;
	 static public final short SJL1 = 23;
	 static public final short BJL2 = 27;
	 static public final short SJL2 = 29;
	 static public final short BJ3 = 30;
	 static public final short SJ3 = 32;
	 static public final short BJL3 = 31;
	 static public final short SJL3 = 33;
	//分割线
	 static public final short TJ = 10;
	 static public final short SC = 4;
	 static public final short HK = 2;
	 static public final short SF = 3;
	 static public final short ZC = 6;
	
	// 精灵数据
	static public final short QRSD		    = 12;
	/**
	 * QRSD above is 12, one below QBSD's 13. Domains run 0 to 13 and 19 to 23; 14 to 18 are not
	 * defined here.
	 */
	static public final short DOMAIN_SHAG		    = 0;
	static public final short DOMAIN_SHBG		    = 1;
	static public final short DOMAIN_SZAG		    = 2;
	static public final short DOMAIN_SZBG		    = 3;
	static public final short DOMAIN_SHZQ		    = 4;
	static public final short DOMAIN_SZZQ		    = 5;
	static public final short DOMAIN_ALLAG		    = 6;
	static public final short DOMAIN_ALLBG		    = 7;
	static public final short DOMAIN_ALLZQ		    = 8;
	static public final short DOMAIN_ALLJJ		    = 9;
	static public final short DOMAIN_ALLGP		    = 10;
	static public final short DOMAIN_ALLZS		    = 11;
	static public final short DOMAIN_CYZQ		    = 12;
	static public final short DOMAIN_SELF		    = 13;

	static public final short DOMAIN_BH		    	= 19;		//板块个股
	static public final short DOMAIN_DLSP		    = 20;		//大宗商品
	static public final short DOMAIN_ZZSP		    = 21;		//贵金属<地方商品
	static public final short DOMAIN_SHSP		    = 22;		//农产品分类
	static public final short DOMAIN_GZQH		    = 23;		//股指期货
	
	//移动版精灵
	static public final short DKPH		    = 35;
	/**
	 * These codes run 35 to 41 after LIANGB's 34; HYD at the top of the interface takes 42 and
	 * MBZL takes 43.
	 */
	static public final short DTHL		    = 36;		//大单买入
	static public final short DTZS		    = 37;
	static public final short KTHB		    = 38;		//开探火炮
	static public final short KTZS		    = 39;		//开探珍珠(第n次出现在同股开探买入之股票)
	static public final short QRD		    = 40;		//买入大单
	//智能单股移动版精灵
	static public final short ZANGSU		    = 41;		//主动涨速

		//each item has one area which driver to draw something
		public  final short  MENU_GPDOMAIN = 0;			//每一项的下标
		/**
		 * The MENU values are consecutive from 0.
		 */
		public  final short  MENU_GPSORT = 1;
		public  final short  MENU_PERIOD = 2;
		public  final short  MENU_ZB = 3;
		public  final short  MENU_PARAM = 4;
		public  final int GPHQMAXCOL = 38  ;//个股行情表最多返回的列数……
}
