/*
 * Base for display windows that keep their own rectangle, current stock and decimal format and
 * react to messages through ProcessMsg. SetDataIO must supply the EGetData source before
 * UM_SET_STOCK names a real stock, since that branch reads stock info through it. WM_PAINT fills
 * the inner rectangle with black on a canvas from holder, which only the constructor taking a
 * SurfaceHolder sets.
 */
package com.jalrovel.fzh.stock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.SurfaceHolder;

import com.jalrovel.fzh.stock.bean.sim_codeinfo;

import java.text.DecimalFormat;

public abstract class EUBase extends CRect implements CONST,MSG { // 所有窗口的 基类 begin EUBase 
		
	public  int m_nUnitID;				// 窗口ID
	public  EComView  ecomview;		// 窗口句柄,用于显示
	
	protected Context context;
	
	final boolean FALSE = false;
	final boolean TRUE = true;
	
	// 显示中心数据
	protected int            m_nStyle;				// 窗口样式
	protected short      	 m_nCurGP;			// 股票索引
	protected short      	 m_Domain;			// 股票市场
	protected int            m_XsFlag;			// 小数位数
	protected boolean		 m_bZs;				// 是否是指数

	// 辅助数据
	protected short[]    		 m_fz;				// 股票分组信息	
	
	protected boolean			 m_bReqing;			// 数据是否正在请求
	protected boolean			 m_bBGp;
	protected boolean            m_bFirstRun;			// 第一次请求
	/**
	 * Replaced on UM_SET_STOCK to show 0 to 3 decimals; a decimal flag outside 0 to 3 leaves the
	 * previous format in place.
	 */
	public    DecimalFormat	 df=new DecimalFormat("#0.00");	// 小数位数格式化规范
	
	
	protected EGetData	m_pGetData;		//底层数据读取类
	protected	Canvas        m_pParent;	// 画板父窗口
	Paint		  p =new Paint();
	CRect        m_rcIn = new CRect();				
	protected 	sim_codeinfo    m_pStkInfo;

	
	SurfaceHolder holder;
   
  public EUBase(Canvas pParent,  int nStyle){
	  m_pParent =pParent;
	  m_pStkInfo  =new sim_codeinfo();
	  m_nStyle=nStyle;
	  
	  m_nCurGP = -1;
	  m_Domain =0;
	  m_XsFlag = 2;
	  m_bZs = FALSE;
	  m_bBGp = FALSE;
	  m_bFirstRun=true;
    }
  public   EUBase(Canvas pParent,SurfaceHolder holder, int nStyle,Context context){
		 	this.holder=holder;
		  m_pParent =pParent;
		  m_pStkInfo  =new sim_codeinfo();
		  m_nStyle=nStyle;
		  
		  m_nCurGP = -1;
		  m_Domain =0;
		  m_XsFlag = 2;
		  m_bZs = FALSE;
		  m_bBGp = FALSE;
		  m_bFirstRun=true;
		  this.context=context;
	    }
  public EUBase(Canvas pParent,  EComView ecomview,int nStyle) {
	  m_pParent =pParent;
	  m_pStkInfo  =new sim_codeinfo();
	  this.ecomview = ecomview;
	  m_nStyle=nStyle;
	  
	  m_nCurGP = -1;
	  m_Domain =0;
	  m_XsFlag = 2;
	  m_bZs = FALSE;
	  m_bBGp = FALSE;
	  m_bFirstRun=true;
  }// end EUBase  
  
 
  // 消息处理函数
  // 1:处理了所有消息,0:没有处理消息
  public synchronized int ProcessMsg(int nMsg, int wParam, int lParam){

	  // Stays 0 for unhandled messages or when no canvas could be locked; UM_GET_STOCK returns the
	  // stock index in its place.
	  int nProcessed    = 0;
	  
	  switch(nMsg)
	  {
			case WM_PAINT:
				// lockCanvas returns null while the surface is unavailable, and then nothing is
				// drawn.
				m_pParent=holder.lockCanvas();//绑定画布
				if(m_pParent != null){
					// save and restore keep the clip to m_rcIn from outlasting this paint.
					m_pParent.save();//保存Canvas 状态
					m_pParent.clipRect(m_rcIn);
					p.setColor(0xFF000000);//清屏
					p.setStyle(Paint.Style.FILL);
					m_pParent.drawRect(m_rcIn.x, m_rcIn.y, m_rcIn.x+m_rcIn.width(), m_rcIn.y+m_rcIn.height(), p);
					m_pParent.restore();//合并Canvas 状态
					holder.unlockCanvasAndPost(m_pParent);//更新画布
					nProcessed = 1;
				}
				break;
			case UM_SET_STOCK:		// 设置当前股票
				m_bReqing = true;
				m_nCurGP=(short)wParam;
				if(m_nCurGP==-1)
				{
					m_pStkInfo = null;
					m_Domain =0;
					m_XsFlag = 2;
					m_bZs = FALSE;
					nProcessed = 1;
				}
				else{
					{
						m_pStkInfo = m_pGetData.GetMemStkInfo(m_nCurGP);
						if(m_pStkInfo == null)		// 装入默认的代码
						{
							// An index with no stock info falls back to index 14.
							m_nCurGP = 14;
							m_pStkInfo = m_pGetData.GetMemStkInfo(m_nCurGP);
						}
						short nXsFlag=m_pGetData.GetXSFlag(m_pStkInfo);
						if(nXsFlag==0)
							df = new DecimalFormat("#0");
						else if(nXsFlag==1)
							 df = new DecimalFormat("#0.0");
						else if(nXsFlag==2)
							 df = new DecimalFormat("#0.00");
						else if(nXsFlag==3)
							 df = new DecimalFormat("#0.000");
					}
					
					m_Domain = m_pGetData.GetDomain(m_pStkInfo);
					m_XsFlag = m_pGetData.GetXSFlag(m_pStkInfo);
					m_bZs = Public.testzs(m_pStkInfo);
					m_bBGp = (m_XsFlag==3);
					nProcessed = 1;
				}
				break;
			case UM_GET_STOCK: //得到当前显示的股票索引
				nProcessed =m_nCurGP;
				break;
			case UM_SETRECT: //设置窗口范围
					// wParam packs left in its low 16 bits and top in its high 16 bits; lParam
					// packs width and height the same way. E.g. wParam (20<<16)|10 and lParam
					// (50<<16)|100 give left 10, top 20, right 110, bottom 70.
					int  left   = wParam&0xFFFF;
					int  top    = (wParam >> 16)&0xFFFF;
					int  right  =left+(lParam&0xFFFF);
					int  bottom =top+((lParam >> 16)&0xFFFF);
					SetRect(left,top,right,bottom);
					// Overwrites the m_rcIn that SetRect placed, leaving it at 0,0 with the outer
					// width and height, 100 by 50 in the example.
					m_rcIn.left  =0;
					m_rcIn.top   =0;
					m_rcIn.right =this.right-this.left;
					m_rcIn.bottom=this.bottom-this.top;
					
					nProcessed = 1;
				break;
			default:
				break;
		}
	  return nProcessed;
  }

  public void SetDataIO(EGetData pGetData) {
    m_pGetData = pGetData;
    // Preloads stock info for code 600000 in setcode 1 so m_pStkInfo holds data before any
    // UM_SET_STOCK.
    m_pStkInfo = m_pGetData.GetMemStkInfo((short) 1, "600000");
  }
  public void SetRect(int x0,int y0,int x1,int y1)
  {
	  super.SetRect(x0,y0,x1,y1);
	  m_rcIn.SetRect(x0,y0,x1,y1);
	  m_rcIn.OffsetRect(x0,y0);
  }
} // end EUBase
