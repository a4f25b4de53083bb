/*
 * Static helpers for a quote display. They turn minute-of-day session bounds into counts of
 * trading minutes and back, classify exchange codes by their leading characters, format prices,
 * volumes and amounts with 万/亿 units, and draw text on an Android Canvas. The session helpers take
 * an eight-element fz array that holds start/end minute pairs for up to four spans. GetTdxMinute
 * reads the clock and passes the minute to System2Tdx, which uses isInTimeSpan and TimeSpan so
 * that spans crossing midnight are handled. The drawing helpers set typeface, size and color on
 * the caller's Paint before drawing, so that Paint is left changed.
 */
package com.jalrovel.fzh.stock;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.jalrovel.fzh.service.StockService;
import com.jalrovel.fzh.stock.bean.sim_codeinfo;
import com.jalrovel.fzh.stock.bean.sim_fxt;
import com.jalrovel.fzh.stock.bean.sim_hqinfo;

import java.io.UnsupportedEncodingException;
import java.util.Date;

public class Public {
	/**
	 * Returns the number of trading minutes elapsed. When the matching yesterday flag in Global is
	 * set, it returns the full length of all four spans. Otherwise it converts the current minute
	 * of day through System2Tdx. fz[0] > fz[1] means the first span wraps past midnight, and which
	 * flag applies depends on whether that span starts at minute 1260.
	 */
	public static int GetTdxMinute(short[] fz) {
		  Date date = new Date(); 
		  // A non-null StockService.date replaces the device clock.
		  if (StockService.date != null){
			  date = StockService.date;
		  }

		    if(fz[0] >fz[1]) {
		    	if(fz[0] == 900 + 360) {
		    		if(Global.g_bYesterdayFlag) {
		    			// A wrapped span's end minus start is negative, and adding 1440 corrects
		    			// it. Example fz = {1260,150,540,615,630,690,810,900}: (150-1260)+1440 =
		    			// 330, and adding 75, 60 and 90 gives 555.
		    			return fz[7]-fz[6]+	fz[5]-fz[4]+fz[3]-fz[2]+fz[1]-fz[0]+1440;    //1440表示前一天
		    		}
		    	}else {
		    	    if (Global.g_bXhYesterdayFlag) {
		    	    	return fz[7]-fz[6]+	fz[5]-fz[4]+fz[3]-fz[2]+fz[1]-fz[0]+1440;    //1440表示前一天
		    	    }
		    	}
		    } else 
		        if(fz[4] >fz[5]) {
		            // Here the third span wraps instead. Only g_bYesterdayFlag is checked on this
		            // path.
		            if (Global.g_bYesterdayFlag) {
		            	return fz[7]-fz[6]+	fz[5]-fz[4]+fz[3]-fz[2]+fz[1]-fz[0]+1440;    //1440表示前一天
		            }
		        }else {
		            if (Global.g_bYesterdayFlag) {
		            	// No span wraps, so the plain sum of the four lengths is the total.
		            	return fz[7]-fz[6]+	fz[5]-fz[4]+fz[3]-fz[2]+fz[1]-fz[0];
		            }
		        }
		    // Reached whenever the applicable flag is clear, including the wrapping cases.
		    int NowNiute = date.getHours()*60+ date.getMinutes() ;
		  
		    return  System2Tdx(NowNiute,fz);

	}
	
	/**
	 * Inclusive test. When ts > te the span crosses midnight, so t matches either the evening part
	 * up to 1440 or the morning part from 0. For example, isInTimeSpan(100, 1260, 150) is true.
	 */
	static boolean isInTimeSpan(int t, int ts, int te) {
		if (ts <= te) {
			if ( (t >= ts && t <= te) ) {
				return true;
			}
			return false;
		}
		else {
			//ts > te
			if ( (t >= ts && t <= 24 * 60) 
					|| (t >= 0 && t <= te)) { 
				return true;
			}
			return false;
		}
	}
	
	/**
	 * Forward distance from t2 to t1, wrapping at 1440: TimeSpan(150, 1260) = 1440 - 1260 + 150 =
	 * 330.
	 */
	static int TimeSpan(int t1, int t2) {
		if(t1 >= t2) return t1 - t2;
		else return 24 * 60 - t2 + t1;
	}
	
	/**
	 * Inside a span, the result is the minutes into that span plus one, added to the lengths of
	 * the earlier spans. In a gap, it is the sum of the completed spans. Branches are tried in
	 * order and bounds are inclusive, so a boundary minute such as fz[1] counts in the earlier
	 * span. Example with the fz shown in GetTdxMinute and minute 545: it falls in [540,615],
	 * giving 5 + 330 + 1 = 336.
	 */
	public static int System2Tdx(int minute, short[] fz) {
	//先确定是早上还是晚上
	   int tmp = 0;
	   if(isInTimeSpan(minute, fz[0], fz[1])) {
	        tmp = TimeSpan(minute,fz[0]) + 1;
	   }
	   else if(isInTimeSpan(minute, fz[1], fz[2])) {
	        tmp = TimeSpan(fz[1],fz[0]);
	   }
	   else if(isInTimeSpan(minute,fz[2],fz[3])) {
	        tmp = TimeSpan(minute,fz[2]) + TimeSpan(fz[1],fz[0]) + 1;
	   }
	   else if(isInTimeSpan(minute,fz[3],fz[4])) {
	        tmp = TimeSpan(fz[3],fz[2]) + TimeSpan(fz[1],fz[0]);
	   }
	   else if(isInTimeSpan(minute,fz[4],fz[5])) {
	       tmp = TimeSpan(minute,fz[4]) + TimeSpan(fz[3],fz[2]) + TimeSpan(fz[1],fz[0]) + 1;
	   }
	   else if(isInTimeSpan(minute,fz[5],fz[6])) {
		   tmp = TimeSpan(fz[5],fz[4]) + TimeSpan(fz[3],fz[2]) + TimeSpan(fz[1],fz[0]);
	   }
	   else if(isInTimeSpan(minute,fz[6],fz[7])) {
	       tmp = TimeSpan(minute,fz[6]) + TimeSpan(fz[5],fz[4]) + TimeSpan(fz[3],fz[2]) + TimeSpan(fz[1],fz[0]) + 1;
	   }
	   else {
	       // Any minute after fz[7] and before fz[0] counts as the whole day.
	       tmp = TimeSpan(fz[7],fz[6]) + TimeSpan(fz[5],fz[4]) + TimeSpan(fz[3],fz[2]) + TimeSpan(fz[1],fz[0]);
	   }
	  
	   return tmp;
	}
	
	/**
	 * Converts bar index iPos, with iXRatio minutes per bar, to a clock minute. Each time the
	 * minute passes a span end, the following gap is added. Results past fz[7] are clamped to it.
	 * Example fz = {570,690,780,840,870,900,930,960}, iPos 29, ratio 5: 570+150 = 720, which is
	 * past 690, so adding 90 gives 810.
	 */
	public static int  GetMinuteFromFZ(int iPos,int iXRatio,short[] fz)
	{
	    int  nTime;
	 
	    nTime = fz[0] + (iPos+1)*iXRatio;
	    if(nTime >= fz[1])
	        nTime += fz[2] - fz[1];
	    if(nTime >= fz[3])
	        nTime += fz[4] - fz[3];
	    if(nTime >= fz[5])
	        nTime += fz[6] - fz[5];
	    if(nTime >= fz[7])
	        nTime = fz[7];
	    return(nTime);
	}	

	/**
	 * Same computation as GetMinuteFromFZ.
	 */
	public static int  getMinuteFromFZ(int iPos,int iXRatio,short[] fz)
	{
	    int  nTime;
	 
	    nTime = fz[0] + (iPos+1)*iXRatio;
	    if(nTime >= fz[1])
	        nTime += fz[2] - fz[1];
	    if(nTime >= fz[3])
	        nTime += fz[4] - fz[3];
	    if(nTime >= fz[5])
	        nTime += fz[6] - fz[5];
	    if(nTime >= fz[7])
	        nTime = fz[7];
	    return(nTime);
	}	

	/**
	 * 810 gives 13:30.
	 */
	public static String getTdxTimeStr(int settime) {
		return String.format("%02d:%02d", settime/60, settime%60);
	}
	
	/**
	 * Ceiling division by Global.anFZRatio[now], which must be nonzero. For example, 336 minutes
	 * at ratio 5 gives (336+4)/5 = 68 bars.
	 */
	public static int GetMinuteXh(int now,short[] fz)
	{
	    int NowMinute = GetTdxMinute(fz); 
	    NowMinute += Global.anFZRatio[now] - 1;
	    NowMinute /= Global.anFZRatio[now];
	 
	    return(NowMinute);
	}
	/**
	 * Draws the amount left-aligned. Values below 10^4 are shown as is and values below 10^8 in 万.
	 * Larger values are shown in 亿 with 2, 1, 0 and again 2 decimals as they grow, so 2.5e9 shows
	 * 25.00亿. Zero and negatives show 0.0.
	 */
	public static void DrawJEWord(Canvas canvas, Paint paint, int X, int Y, float fData)
	{
	    String str = null;
	    PrintfFormat pf = new PrintfFormat("%4.0f");
	    if (fData <= 0.0)
	        str = "0.0";
	    else if(fData < 10000)
	    {
	        str = pf.sprintf(fData);
	    }
	    else if(fData < 100000000)
	    {
	    	pf = new PrintfFormat("%0.0f");
	        str = pf.sprintf(fData/10000.0);
	        str += "万";
	    }
	    else if(fData < 1.0E10)
	    {
	    	pf = new PrintfFormat("%0.2f");
	        str = pf.sprintf(fData/100000000.0);
	        str += "亿";
	    }else if(fData < 1.0E11){
	    	pf = new PrintfFormat("%0.1f");
	        str = pf.sprintf(fData/100000000.0);    
	        str += "亿";
	    }else if(fData < 1.0E12){
	    	pf = new PrintfFormat("%0.0f");
	        str = pf.sprintf(fData/100000000.0);
	        str += "亿";
	    }else{
	    	pf = new PrintfFormat("%0.2f");
	        str = pf.sprintf(fData/100000000.0);  
	        str += "亿";
	    }
	
	     
	     paint.setTypeface(CONST.NORMAL_FONT.getFont());
	    	paint.setTextSize(CONST.NORMAL_FONT.getSize());
			paint.setColor(CONST.LEVELCOLOR);
			canvas.drawText(str, X, Y, paint);	
	}
	
	/**
	 * The 0.0001 tolerance keeps float noise from changing the color. Above the benchmark draws in
	 * KPCOLOR, below in opaque green, and otherwise in the level color.
	 */
	public static void BjPrintf(Canvas canvas, Paint paint,int X,int Y, CFont font,float value, float fBenchMark, int Place,  int CutWidth)
	{
	    int Color;
	
	    if(value > fBenchMark+0.0001)
	        Color=CONST.KPCOLOR;
	    else if(value < fBenchMark-0.0001)
	        Color = 0xFF00FF00;
	    else                                                                    //前端使用者可考虑加 目前的背景颜色（另行处理）
	        Color=CONST.LEVELCOLOR;                                   //平盘的颜色
	    NoBjPrintf(canvas, paint,  X, Y, Color, font, value, Place, CutWidth);
	}
	/**
	 * Math.rint sends exact halves to the even neighbour, so 2.5 becomes 2.0. Other modes return
	 * the price unchanged.
	 */
	public static float CalcNoTaxPrice(sim_codeinfo setcode, float price, short Mode)
	{
	    
	    float noptax;
	    
	    if(Mode==0)
	        noptax=(float)Math.rint(price);                            //四舍五入取整
	    else 
	        noptax=price;   
	  
	   
	    
	    return noptax;
	}
	/**
	 * Place gives 0, 1 or 2 decimals, and 3 for any other value. The text is right-aligned to end
	 * at X + CutWidth: with X 10, CutWidth 100 and a width of 40, it starts at 70. The font is set
	 * before measureText so the width matches what is drawn.
	 */
	public static  void NoBjPrintf(Canvas canvas, Paint paint,int X,int Y, int Color, CFont font,float value, int Place,  int CutWidth)
	{
	    String str = null;  
	    float fData = value;
	
	  
	    switch (Place)
	    {
	    case 0:
	    	PrintfFormat pf1 = new PrintfFormat("%9.0f");
	        str = pf1.sprintf(fData);
	        break;
	    case 1:
	    	PrintfFormat pf2 = new PrintfFormat("%9.1f");
	        str = pf2.sprintf(fData);
	        break;
	    case 2:
	    	PrintfFormat pf3 = new PrintfFormat("%9.2f");
	        str = pf3.sprintf(fData);
	        break;
	    default:
	    	PrintfFormat pf4 = new PrintfFormat("%9.3f");
	        str = pf4.sprintf(fData);
	        break;
	    }
	   
	    paint.setTypeface(font.getFont());
	    paint.setTextSize(font.getSize());
	    paint.setColor(Color);
	    float   fontWidth = paint.measureText(str); 
	    int offsetY = Y;
	    int offset  = (int) (X + CutWidth- fontWidth );
	    canvas.drawText(str, offset, offsetY, paint);	
	}

	/**
	 * Compares exactly, with no tolerance, and right-aligns the same way as NoBjPrintf.
	 */
	public static void BjPrintf(Canvas canvas, Paint paint, int  X, int Y, CFont font,long Value,long bknewvol,  int CutWidth)
	{
	    int Color;
	
	    if(Value > bknewvol)
	        Color = CONST.KPCOLOR;
	    else if(Value < bknewvol)
	        Color = 0xFF00FF00;
	    else           
	         Color = CONST.LEVELCOLOR;                   //平盘的颜色
	  
	    PrintfFormat pf1 = new PrintfFormat("%9d");
	    String str = pf1.sprintf(Value);

	    paint.setTypeface(font.getFont());
	    paint.setTextSize(font.getSize());
	    paint.setColor(Color);
	    float fontWidth = paint.measureText(str);	    
	    int offset  = (int) (X + CutWidth- fontWidth );
	    canvas.drawText(str, offset, Y, paint);		  
	}
	/**
	 * Amount divided by Volume times Unit: 1,000,000 / (100*100) = 100. If either Amount or Volume
	 * is zero, Now is returned. A null code info gives 0.001.
	 */
	public static float cal_averagetmp(sim_codeinfo setcode, sim_hqinfo mdata)
	{
	    float floatrtn=0;
	    if (setcode == null)
	        return (float)0.001;
	  
	    if(mdata.Volume !=0 && mdata.Amount !=0) {
	        floatrtn=mdata.Amount/(mdata.Volume*setcode.Unit);
	    }
	    else                                //两者不可以都为0
	        floatrtn=mdata.Now;
	    return floatrtn;
	}
	/**
	 * 20% of lots times price times Unit: 2 lots at 3000 with Unit 10 give 12,000. Null info or a
	 * non-positive price or count gives 0.
	 */
	float CalcDepositMoney(sim_codeinfo pSetcode, float pdealprice, long dealcount)
	{
		  float fdeposit=0F;
		  if(pSetcode != null && pdealprice > 0 && dealcount > 0)
		        fdeposit=(dealcount*pdealprice*pSetcode.Unit*(float)20/(float)100);//定保证金=手数*价格*乘数*2/10
		  return fdeposit;
	 }
	/**
	 * Only the price must be positive, so a zero or negative dealcount goes into the product.
	 */
	float CalcDayDepositMoney(sim_codeinfo CodeInfo, float dealprice, long dealcount)
	{
	    float    fdeposit=0F;
	    if (CodeInfo != null && dealprice > 0)
	        fdeposit=(dealcount*dealprice*CodeInfo.Unit*(float)20/(float)100);//定保证金=手数*价格*乘数*2/10
	    return fdeposit;
	}
	
	/**
	 * Draws parallel lines two pixels apart instead of a single line. With bVerticalSplit they are
	 * vertical and step right from startx; otherwise they are horizontal and step down from
	 * starty. The count uses the absolute distance but the steps only go right or down, so the
	 * start must be the smaller end. For example, startx 0 and endx 6 give lines at 0, 2 and 4.
	 */
	public static void drawDotLine(Canvas canvas, Paint paint, int startx, int starty, int endx, int endy, boolean bVerticalSplit)
	{	
		int length = bVerticalSplit ? Math.abs(startx - endx) : Math.abs(starty - endy);
		for (int i = 0; i < length; i += 2) {
			if (bVerticalSplit) {
				
				canvas.drawLine(startx+i, starty, startx+i, endy, paint);
			}else {
				
				canvas.drawLine(startx, starty + i, endx, starty+i, paint);
			} 
		}	
		return ;	
	}
	
	/**
	 * Negatives and magnitudes above 10^15 give N/A. Values from 10^4 are shown in 万 and from 10^8
	 * in 亿, each with two decimals, so 123456 gives 12.35万.
	 */
	public static String MakeVol(double fData)
	{
	    if (fData < 0 || Math.abs(fData) > 1.0E15)
	        return("N/A");
	    if(Math.abs(fData) < 10000)
	    {
	    	PrintfFormat pf = new PrintfFormat("%7.2f");
	        return pf.sprintf(fData);
	    }
	    else if(Math.abs(fData) < 100000000)
	    {	    	
	    	PrintfFormat pf = new PrintfFormat("%7.2f");
	        return pf.sprintf(fData/10000.0) + "万";
	    }
	    else
	    {
	    	PrintfFormat pf = new PrintfFormat("%7.2f");
	        return pf.sprintf(fData/100000000.0) + "亿";
	    }
	}	
	public static String MakeJE(float fData)
	{
	    if (fData < 0 )
	        return("N/A");
	    return MakeVol(fData);
	}		
	/**
	 * Always in 万 with no decimals, so 12345 shows 1万. A negative gives an empty string.
	 */
	public static String MakeJE2(float fData)
	{
	    if (fData < 0 )
	        return("");
	    PrintfFormat pf = new PrintfFormat("%9.0f");
	    return pf.sprintf(fData/10000) + "万";
	}	
	
	public static String MakeJE3(float fData)
	{
	    if (fData < 0 || Math.abs(fData) > 1000000000000000d)
	        return("N/A");
	    if(Math.abs(fData) < 10000)
	    {
	    	PrintfFormat pf = new PrintfFormat("%6.1f");
	        return pf.sprintf(fData);
	    }
	    else if(Math.abs(fData) < 100000000)
	    {
	    	PrintfFormat pf = new PrintfFormat("%5.0f");
	        return pf.sprintf(fData/10000.0) + "万";
	    }
	    else
	    {
	    	PrintfFormat pf = new PrintfFormat("%6.1f");
	        return pf.sprintf(fData/100000000.0) + "亿";
	    }
	}	
	/**
	 * 123456 / 10000 truncates to 12万. Unlike MakeVol, negatives are allowed.
	 */
	public static String MakeVol2(long fData)
	{
	    if (Math.abs(fData) > 4000000000L)
	        return("N/A");
	    if(Math.abs(fData) < 100000)
	    {
	    	PrintfFormat pf = new PrintfFormat("%7d");
	        return pf.sprintf(fData);
	    }
	    else {
	    	PrintfFormat pf = new PrintfFormat("%7d");
	        return pf.sprintf(fData/10000) + "万";
	    }
	}	
	public static boolean testzs(sim_codeinfo scode)
	{
	    if(scode == null)
	        return false;
	    return testzs(scode.Code,scode.setcode);
	}
	
	/**
	 * The bytes are decoded as GBK. Market 1 accepts the six listed prefixes, market 0 only 399,
	 * and any other market gives false.
	 */
	public static boolean testzs(byte[] Code,short setcode)
	{
		String  scode = null;
		try {
			scode = new String(Code, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	    if (setcode == 1)// 沪
	    {
	        if (scode.startsWith("000") || scode.startsWith("990")
	        		|| scode.startsWith("88") || scode.startsWith("777") 
	        		|| scode.startsWith("778") || scode.startsWith("779"))
	            return true;
	    } else if (setcode == 0)// 深
	    {
	        return scode.startsWith("399");
	    }
	    return false;
	}	
	/**
	 * From 10^4 the value is shown in 万 with one decimal, so 25000 gives 2.5万.
	 */
	public static String MakeGB(long Value) 
	{
	    if (Math.abs(Value) > 100000000 )
	        return("N/A");
	    if(Math.abs(Value) >= 10000)
	    {
	    	PrintfFormat pf = new PrintfFormat("%5.1f");
	        return pf.sprintf(Value/10000.0) + "万";
	    }
	 
	    PrintfFormat pf = new PrintfFormat("%4d");
	    return pf.sprintf(Value);
	}	
	
	/**
	 * sim_fxt2 must be non-null; it is filled in place and returned.
	 */
	public static sim_fxt CopyBeanToBean(sim_fxt sim_fxt1, sim_fxt sim_fxt2)
	{
	    sim_fxt2.Amount = sim_fxt1.Amount;
	    sim_fxt2.Close = sim_fxt1.Close;
	    sim_fxt2.down = sim_fxt1.down;
	    sim_fxt2.High = sim_fxt1.High;
	    sim_fxt2.Low = sim_fxt1.Low;
	    sim_fxt2.minute = sim_fxt1.minute;
	 
	    sim_fxt2.Open = sim_fxt1.Open;
	    sim_fxt2.up = sim_fxt1.up;
	    sim_fxt2.VolInStock = sim_fxt1.VolInStock;
	    sim_fxt2.Volume = sim_fxt1.Volume;
	    sim_fxt2.YClose = sim_fxt1.YClose;
	    sim_fxt2.ymd = sim_fxt1.ymd;  
	    
	    return sim_fxt2;
	}	
	
	/**
	 * Each market starts from its OTHER category and narrows it by the first one or two
	 * characters. An unknown market returns 0. charAt(1) needs a code of at least two characters.
	 * On CONST.SH, 600000 is CODE_SHAG, while 000001 parses to 1, which is not above 30, so it
	 * stays CODE_SHOTHER.
	 */
	public static int GetStockType(short setcode,byte[] Code){
	    int code = 0;
	    String scode = new String(Code);    //转为字符串
	    switch(setcode)
	    {
	    case CONST.SH:                              //上交所
	    	code = CONST.CODE_SHOTHER;
	        switch(scode.charAt(0))
	        {
	        case '6':
	        	code = CONST.CODE_SHAG;
	            break;
	        case '5':
	        	code = CONST.CODE_SHJJ;
	            break;     
	        case '0':
	            // Long.parseLong throws NumberFormatException unless every character is a digit.
	            if(Long.parseLong(scode) > 30L)
	            	code = CONST.CODE_SHGZ;
	            break;
	        case '9':
	            if(Long.parseLong(scode) < 999000L)
	            	code = CONST.CODE_SHBG;
	            break;
	        case '1':
	            code = CONST.CODE_SHZQ;
	            break;
	        case '2':
	            code = CONST.CODE_SHGZHG;
	            break;
	        case '7':
	            // 70 gives CODE_SHQZ, 75 and 77 give CODE_SHGZ, and other 7x codes stay
	            // CODE_SHOTHER.
	            if(scode.charAt(1) == '0')
	            	code = CONST.CODE_SHQZ;
	            if(scode.charAt(1) == '5' || scode.charAt(1) == '7')
	            	code = CONST.CODE_SHGZ;	            
	            break;
	        default:
	            break;
	        }
	        break;
	         
	    case CONST.SZ:
	    	code = CONST.CODE_SZOTHER;
	        switch(scode.charAt(0))
	        {
	        case '2':
	        	code = CONST.CODE_SZBG;
	            break;
	        case '1':
	            switch(scode.charAt(1))
	            {
	            case '0':
	            	code = CONST.CODE_SZGZ;
	                break;
	            case '1':
	            	code = CONST.CODE_SZZQ;
	                break;
	            case '2':
	            	code = CONST.CODE_SZKZHZQ;
	                break;
	            case '3':
	            	code = CONST.CODE_SZGZHG;
	                break;
	            case '5':
	            case '7':
	            case '8':
	            	code = CONST.CODE_SZJJ;
	                break;
	            default:
	                break;
	            }
	            break;
	        case '3':
	            if(scode.charAt(1) != '9')
	            	code = CONST.CODE_SZCY;
	            break;
	        case '0':
	            if(scode.charAt(1) == '0')
	            	code = CONST.CODE_SZAG;
	            else if(scode.charAt(1) == '3' || scode.charAt(1) == '8')
	            	code = CONST.CODE_SZQZ;
	            else
	            	code = CONST.CODE_SZOTHER;
	            break;
	        default:
	            break;
	        }
	        break;
	    default:
	    	code = 0;
	    	break;
	    }
	 
	    return code;
	}
	
	/**
	 * Returns 0 for market 0 codes starting with 1, and for market 1 codes starting with 0, 1, 2,
	 * 75 or 76. Everything else gets 1.
	 */
	public static short   need_justcjl(short setcode,byte[] Code){
	    short not_correctcjl = 1;
	    String scode = new String(Code);    //转为字符串
	    switch(setcode)
	    {
	    case 0:
	        if(scode.charAt(0) == '1' && scode.charAt(0) < '4')
	        	not_correctcjl = 0;
	        break;
	         
	    case 1:                              //上交所
	        switch(scode.charAt(0))
	        {
	        case '0':
	        case '1':
	        case '2':
	        	not_correctcjl = 0;           
	            break;
	        case '7':
	            if(scode.charAt(1) == '5' || scode.charAt(1) == '6')
	            	not_correctcjl = 0; 
	            break; 
	                      
	        default:
	            break;
	        }
	        break;
	    default:
	    	break;
	    }
	 
	    return not_correctcjl;
	}

	public static void drawRightString(Canvas canvas, Paint paint, int x, int y,String text)
	{
		canvas.drawText(text, (int) (x - paint.measureText(text)), y, paint);
	}

	/**
	 * The text ends DisplayUtils.dipToPixel(2) short of beginx + right.
	 */
	public static void drawText(Canvas canvas, Paint mPaint, String text, int beginx, int beginy, int right) {
		canvas.drawText(text, (int) (beginx + right - mPaint.measureText(text) - DisplayUtils.dipToPixel(2)), beginy, mPaint);
	}
	
	/**
	 * Bounds are strict, so a point on an edge counts as outside.
	 */
	public static boolean Tdx_PtInRect(int x, int y, CRect m_Rect)
	{
	    if( y > m_Rect.top&& y < m_Rect.bottom)
	        if (x > m_Rect.left && x < m_Rect.right)
	            return true;
	    return false;
	}
}
