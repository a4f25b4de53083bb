/*
 * Process-wide mutable state held in public static fields: id counters, the current market,
 * period, sort and row selections, screen size defaults, proxy settings, column layout tables,
 * menu widths and label arrays. There are no accessors, so any class can overwrite a field and
 * every later reader sees the last write. GetMainID is the only method, and the static block runs
 * once at class load to fill g_ZSHQData before any caller reads it.
 */
package libs.jincelue.util;

import com.jalrovel.stock.CONST;
import com.jalrovel.stock.bean.NAnsHead;
import com.jalrovel.stock.bean.hostmore_ans;
import com.jalrovel.stock.bean.sim_hqinfo;

public class Global implements CONST
{
	public static hostmore_ans g_hostmore_ans = new hostmore_ans();
	public static boolean hasInit = false;
	public static short g_setcode = 0;
	public static short g_nMainID = 0;
	public static short g_nAssisID = 0;
	public static short g_nPeroid = 1;
	public static int g_nCurentPad = 1;
	
	/**
	 * Stays null until some caller assigns it, so readers must handle null.
	 */
	public static NAnsHead g_AnsHeader = null;

	public static short g_iScreenWidth = 800;
	public static short g_iScreenHeight = 600;
	
	public static boolean g_bYesterdayFlag =false;
	public static boolean g_bXhYesterdayFlag =false;
	
	public static int  g_nLastGPNo = 30;
    public static int  g_nLastPeriod = 4;	
    public static short g_HQBufFlag = 0;
    public static short g_nPriority = 1;
	
    public static short[] anFZRatio = {5, 15, 30, 60, 1, 1, 1, 1, 10, 10};

	//sh,sz session times in minutes, from 9:30
    public static short[] sz = {9*60+30, 11*60+30, 13*60, 15*60, 15*60, 15*60,15*60,15*60};
    /**
     * Identical to sz; each entry is hours*60+minutes, e.g. 9*60+30 = 570 and 15*60 = 900, and the
     * last five entries are all 900.
     */
    public static short[] sh = {9*60+30, 11*60+30, 13*60, 15*60, 15*60, 15*60,15*60,15*60};

    public static short g_nLastDomain = 6;
    public static short g_nLastGPSort = 201;
	public static short g_nLastSort6X = 0;
	public static short g_nLastStartRow = 0;
    public static short g_nLastCurRow = 0;
	/**
	 * 38 slots, the same length as lpnGPDefaultColFormat, so one index can address both.
	 */
	public static int[] lpnColIndex = new int[38];
    /**
     * Fixed capacity of 3000; writing at index 3000 or above throws
     * ArrayIndexOutOfBoundsException.
     */
    public static short[] g_PageGpNo = new short[3000];
	public static short g_PageNum = 0;
    public static  short g_nLastZb = 19;
    public static short g_chuquan = 1;
    public static boolean g_bHasFocus = true;
    public static boolean g_bUseProxy = false; // 是否使用代理
    public static  String g_szProxyHost = "192.168.0.188";
    public static  int g_nProxyPort = 80;	
    public static String  m_strID = "";
	public static String  m_strPWD = "";
	
	public static sim_hqinfo [] g_ZSHQData = new sim_hqinfo[3];

	/**
	 * Fills all three slots at class load so every element of g_ZSHQData is a real object rather
	 * than null before first use; ThreeZSCode also has three entries.
	 */
	static
	{
		g_ZSHQData[0] = new sim_hqinfo();
		g_ZSHQData[1] = new sim_hqinfo();
		g_ZSHQData[2] = new sim_hqinfo();
	}

	public static String g_strStatusStr = "样例通就是趋势";
	public static String ThreeZSCode[] = {"999999","399001","399006"};
	
	/**
	 * Both this array and lpsSysClassType have 13 entries, so they can be read with the same
	 * index.
	 */
	public static int lpnSysDomainType[] = {1,1,0,0,1,0,3,3,3,3,3,3,0};
	public static short  lpsSysClassType[] = {5,2,5,2,120,120,5,2,120,4,0,153,128};
	 

	 /**
	  * Increments then wraps with %= 10000, so from the initial 0 the calls return 1, 2, … 9999,
	  * then 0; the peak of 10000 before wrapping still fits in a short, so nothing overflows.
	  */
	 public static short GetMainID()
	 {
	     g_nMainID++;
	     g_nMainID%=10000;
	     return g_nMainID;
	 }


	

public static String SimTypeStr[] = {"上Ａ",
		                                  					"上Ｂ",
		                                  					"深Ａ",
		                                  					"深Ｂ",
		                                  					"上债",
		                                                    "深债",
		                                                    "Ａ股",
		                                                    "Ｂ股",  
		                                                    "债券",
		                                                    "基金",
		                                                    "所有",
		                                                    "指数",
		                                                    "创业",
		                                                    "自选"
															};  

	public static float lpnGPItemWidth[]={												//行情界面上左右拖动时的项目宽度
		                                  6f, 8f, 7f,7f,7f,7f,7f,
		                                  5f, 6f, 8f, 9f,6f,7f,7f, 7f,6f,7f,7f,7f,7f,7f,7f,7f,7f,7f,7f,7f,7f,7f,7f,7f,7f,7f,7f,6f,10f,9f,9f,9f,9f,8f,7f,7f,9f};

	/**
	 * Entry i (marked in the comments) is the default value for position i, e.g. entry 2 is 6 and
	 * entry 13 is 2; the last three jump to 40, 42 and 43.
	 */
	public static int[] lpnGPDefaultColFormat={

			                             /*0*/     0,
			                             /*1*/     1,
			                             /*2*/     6,
			                             /*3*/     7,
			                             /*4*/     8,
			                             /*5*/     12,
			                             /*6*/     14,
			                             /*7*/     9,
			                             /*8*/     4,
			                             /*9*/     5,
			                             /*10*/     11,
			                             /*11*/     3,
			                             /*12*/     10,
			                             /*13*/     2,
			                             /*14*/     13,
			                             /*15*/     15,
			                             /*16*/     16,
			                             /*17*/     17,
			                             /*18*/     18,
			                             /*19*/     19,
			                             /*20*/     20,
			                             /*21*/     21,
			                             /*22*/     22,
			                             /*23*/     23,
			                             /*24*/     24,
			                             /*25*/     25,
			                             /*26*/     28,
			                             /*27*/     29,
			                             /*28*/     26,
			                             /*29*/     27,
			                             /*30*/     30,
			                             /*31*/     31,
			                             /*32*/     32,
			                             /*33*/     33,
			                             /*34*/     34,
			                             /*35*/     40,
			                             /*36*/     42,
			                             /*37*/     43
														};
	public static  int GpDomainMenuWidth = 60;
	public static  int GPSortMenuWidth = 90;
	public static  int PeriodMenuWidth = 60; 
	/**
	 * Holds 20 labels written in full-width Latin letters.
	 */
	public static String ZbJc[] = {"ＭＡＣＤ","ＤＭＩ","ＤＭＡ","ＥＸＰＭＡ","ＴＲＩＸ","ＢＲＡＲ","ＶＲ",
																								"ＯＢＶ","ＡＳＩ","ＥＭＶ","ＷＶＡＤ","ＲＳＩ","Ｗ％Ｒ",
																								"ＳＡＲ","ＫＤＪ","ＣＣＩ","ＲＯＣ","ＢＯＬＬ",
																								"ＰＳＹ","ＶＯＬ"};
	public static  int ZbMenuWidth = 112;
	public static  int ParamMenuWidth = 75;

	public static String g_strTmpCode = new String();
	public static short g_nTmpSetCode = 0;
    public static String PadStr[] = {"分笔","走势","分析","行情","多股"};
    /**
     * Evaluated once at class load and relies on PadStr being declared above it; it stays 5 even
     * if PadStr is later reassigned.
     */
    public static int g_FixedBtnNum = PadStr.length;
    
    public static int[] DynaButtonPosNum = {0,0,0,3,3,6,9,2,11,0};
}
