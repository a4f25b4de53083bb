/*
 * Hosts one drawing unit, kept in slot 0 of m_pUnit, on a SurfaceView and drives it entirely
 * through integer messages passed to ProcessMsg. Surface creation and onDraw size the unit, pick
 * the pad through SetPad and paint. SetPad builds a new unit only when the pad id changes. PadMsg
 * is the central dispatcher for keys, paging, periods, sorting and timer ticks, and the touch
 * handlers turn gestures into the same key and mouse messages. The nested thControl receives
 * network answers and forwards acknowledgements to the matching unit, reading the answer header
 * that setSyn_buf stores in Global. Most shared state lives in Global fields: the current stock
 * number, pad, period and answer header.
 */
package com.jalrovel.fzh.stock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.jalrovel.fzh.service.UIListener;
import com.jalrovel.fzh.stock.bean.NAnsHead;
import com.jalrovel.fzh.stock.bean.sim_codeinfo;
import com.jalrovel.fzh.stock.bean.sim_hqinfo;

/**
 * Implements the surface callbacks for sizing and painting, and IMsgControl for the pad-switching
 * entry points; thControl keeps a back reference to this view.
 */
public class EComView extends SurfaceView implements SurfaceHolder.Callback,IMsgControl {

	public boolean isInit = false;
	int mNowPad =1;
	/**
	 * With one slot, the loops written as i<=0 and those written as i<UNIT_NUM each visit exactly
	 * slot 0.
	 */
	final int UNIT_NUM = 1;
	private final static int MENU_HEIGHT = 17;
	/**
	 * The slot is null until SetPad builds a unit for a known pad, so most dispatch paths check it
	 * for null first.
	 */
	EUBase m_pUnit[] = new EUBase[UNIT_NUM];
	SurfaceHolder holder;
	public thControl m_thControl = new thControl(this);
	/**
	 * Counts of code-list entries received so far for the SZ and SH markets; each count is also
	 * the start offset of the next request in EMB_CODE_NREQ handling.
	 */
	int m_nSZRcv=0;
	int m_nSHRcv=0;
	
	
	/**
	 * Index 0–3 of the focused cell in the 2×2 grid, row-major; Tab advances it modulo 4.
	 */
	private short m_nFocusInMultiGp=0;
	private boolean m_bMultiGp=false;
	/**
	 * Four preallocated quote records filled by GetMultiCurrStockDataACK for JUSTCURRHQ answers;
	 * the callback stops at this length.
	 */
	sim_hqinfo m_MulHQData[] = new sim_hqinfo[4];
	private Context mContext;
	/**
	 * Last canvas passed to onDraw, handed to every unit SetPad creates; it stays null until the
	 * first onDraw.
	 */
	private Canvas canvas;
	public EGetData m_pGetData;
	
	public EComView(Context context,UIListener listener) {
		super(context);
		// Starts the view on stock number 30, which the first SetPad sends as UM_SET_STOCK.
		Global.g_nLastGPNo = 30;
		for (int i=0;i<m_MulHQData.length;i++)
		{
			m_MulHQData[i]= new sim_hqinfo();
		}
		m_pGetData = new EGetData(listener);
		holder=this.getHolder();
		holder.addCallback(this);
		mContext = context;
	}

	public void  initStatus()
	{
	
	}

	/**
	 * OnSetSize runs before SetPad, so on the very first draw the slot is still empty and only
	 * SetPad's own SetRect sizes the new unit. Each size is held to at least 460×600, so a
	 * narrower or shorter view still gives the unit that area.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		Log.i("ondraw", "\ufffd?\ufffd\ufffd\u542f\u52a8view\u7684\u81ea\u7ed8\u4e86......");
		// Clearing with PorterDuff CLEAR leaves transparent pixels, which the translucent surface
		// format set in surfaceCreated lets show through.
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		this.canvas = canvas;
		OnSetSize(0,
				0,
				Math.max(460, getWidth() - DisplayUtils.dipToPixel(0)),
				Math.max(600, getHeight() - DisplayUtils.dipToPixel(0)));
		SetPad(1, 0);
		paint();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i("ondraw", "\ufffd?\ufffd\ufffd\u542f\u52a8surfaceview\u7684\u521b\u5efa\u56fe\ufffd?.....");
		// The format is set before Translate so the first paint already uses a translucent
		// surface.
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		Translate();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		int i;
		// Tells the unit to release its resources when the surface goes away.
		for(i=0;i<=0;i++)
		{
			if (m_pUnit[i] != null)
				m_pUnit[i].ProcessMsg(MSG.VK_RESYCLE, 0, 0);
		}
	}
	
	/**
	 * Resizes any existing unit, then reapplies the pad stored in Global.g_nCurentPad; if that pad
	 * is unchanged SetPad does nothing, so only the paint redraws.
	 */
	public void Translate()
	{
		OnSetSize(0,
				0,
				getWidth()-DisplayUtils.dipToPixel(0),
				getHeight()- DisplayUtils.dipToPixel(0));
		SetPad(Global.g_nCurentPad,0);
		paint();
	}
	
	public void paint() {
		for(int i=0;i<=0;i++)
		{
			if (m_pUnit[i] != null)
				m_pUnit[i].ProcessMsg(MSG.WM_PAINT, 0, 0);
		}
	}

	@Override
	public void OnSetSize(int left, int top, int right, int bottom) {
		for(int i=0;i<=0;i++)
		{
			if (m_pUnit[i] != null){
				m_pUnit[i].SetRect(left, top ,left+right ,top+bottom );
			}
		}
	}

	/**
	 * Global.g_nCurentPad is updated on every call, but the unit is rebuilt only when pad differs
	 * from m_nCurPad. m_nCurPad starts at -1, so the first call always builds.
	 */
	public void SetPad(int pad,int date) {
		Global.g_nCurentPad = pad;
		if (m_nCurPad != pad) {
			m_nCurPad = pad;

			int i;
			for(i=0;i<=0;i++)
				m_pUnit[i] = null;

			switch (m_nCurPad) {
			case ZST_PAD:
				m_pUnit[0] = new EZst(canvas,holder,0,mContext);
				m_pUnit[0].SetRect(	0,0,getWidth() - DisplayUtils.dipToPixel(0), getHeight() - DisplayUtils.dipToPixel(0));
				break;
			case FXT_PAD:
				m_pUnit[0] = new EUFxt(canvas,holder,0,mContext);
				m_pUnit[0].SetRect(	0,0,getWidth() - DisplayUtils.dipToPixel(0), getHeight() -  DisplayUtils.dipToPixel(0));
				break;
			case MULTIGP_PAD:
				
				break;
			}
			int k;
			// Grid-style pads return before the data source and stock are wired in here.
			if(m_nCurPad == MULTIGP_PAD || m_nCurPad ==GRID_PAD)
				return;
			for(k=0;k<=0;k++)
			{
				if(m_pUnit[k]!=null)
				{
					m_pUnit[k].SetDataIO(m_pGetData);
					m_pUnit[k].ProcessMsg(MSG.UM_SET_STOCK,Global.g_nLastGPNo,0);
					// A positive date is also a period: it is stored in Global and sent to the
					// unit. Date 8 then sends a second UM_SETPERIOD with 0, so the unit and Global
					// end on period 0.
					if(date>0){
						Global.g_nLastPeriod = (short) date;
						m_pUnit[k].ProcessMsg(MSG.UM_SETPERIOD, date, 0);
					}

					if(date == 8){
						Global.g_nLastPeriod = 0;
						m_pUnit[k].ProcessMsg(MSG.UM_SETPERIOD, 0, 0);
					}
					m_pUnit[k].ProcessMsg(MSG.WM_PAINT, 0, 0);
				}
			}
		}
	}
	int m_InputNum = 0;
	byte[] inputstr = new byte[100];
	/**
	 * Handles input for the four-cell layout. It returns 1 when the event was not consumed and 0
	 * when it was handled, so bProcesse actually means "unprocessed".
	 */
	public int multigp_event(int nEvent, int nCharCode, int KeyStatus)
	{
		boolean bProcesse = false;
		switch( nEvent )
		{
			case MSG.WM_KEYDOWN:
			{
				bProcesse = false;
				if(nCharCode == MSG.VK_TAB)
				{
					// The pre-increment result is assigned back, then wrapped: from 3 it becomes 4
					// and then 0.
					m_nFocusInMultiGp = ++m_nFocusInMultiGp;
					m_nFocusInMultiGp %= 4;
					for(int i=0;i<UNIT_NUM;i++)
					{
						m_pUnit[i].ProcessMsg(MSG.UM_SETFOCUS, m_nFocusInMultiGp, 0);
						m_pUnit[i].ProcessMsg(MSG.WM_PAINT, i, 0);
					}
					
				}
				else if(nCharCode==MSG.VK_RETURN)
				{
					// Enter moves the current stock forward by the focused cell's offset, then
					// asks the unit to rebuild with argument 1.
					Global.g_nLastGPNo+=m_nFocusInMultiGp;
					PadMsg(MSG.UM_CONSTRUCTPAD,1,0);
				}
				else if( nCharCode == MSG.VK_END||nCharCode == MSG.VK_HOME)
				{
					// these two keys count as handled
				}
				else
					bProcesse = true;
				break;
			}
			case MSG.WM_MOUSEMOVE:
			{
				bProcesse = false;
				break;
			}
			case MSG.WM_LBUTTONDOWN://left button down
			case MSG.WM_LBUTTONDBLCLK://left button double click
			{
				bProcesse = false;
				CRect rect = new CRect();
				CRect rectHQ = new CRect();
				Point point = new Point();
				// Each cell is half the width and half of the height left after the 17-pixel menu
				// strip. The offsets place cells 0 and 1 on the top row and cells 2 and 3 on the
				// bottom row.
				int width = getWidth()/2;
				int height = (getHeight()-MENU_HEIGHT)/2;
				int offset[][] = 
				{{0,0},{width,0},{0,height},{width,height}};
				// KeyStatus packs the point with x in the low 16 bits and y above it, the same
				// packing handleTouchEvent uses: (120<<16)+50 decodes to x 50 and y 120.
				point.x = 0xffff&KeyStatus;
				point.y = (KeyStatus>>16)&0xffff;
				rect.top = 0;
				rect.bottom = height;
				rect.left = 0;
				rect.right = width;

				// The event counts as unprocessed unless a cell contains the point. In a 480×417
				// view the cells are 240×200, so point (300,150) lands in cell 1.
				bProcesse=true;

				for(int i=0;i<4;i++)
				{
					rectHQ.SetRect(rect.left, rect.top, rect.right, rect.bottom);
					rectHQ.OffsetRect(offset[i][0], offset[i][1]);
					if(rectHQ.PtInRect(point))
					{
						bProcesse = false;
						m_nFocusInMultiGp = (short) i;
						break;
					}
				}
				if(UNIT_NUM>4&&m_pUnit[4]!=null)
					if(m_pUnit[4].PtInRect(point))
					{
						m_pUnit[4].ProcessMsg(MSG.WM_LBUTTONDOWN, 0, KeyStatus);
						break;
					}

				if(!bProcesse)
				{
					for(int i=0;i<UNIT_NUM;i++)
					{
						m_pUnit[i].ProcessMsg(MSG.UM_SETFOCUS, m_nFocusInMultiGp, 0);
						m_pUnit[i].ProcessMsg(MSG.WM_PAINT, i, 0);
					}
				}

				if(nEvent==0x0203&&!bProcesse)
				{
					Global.g_nLastGPNo+=m_nFocusInMultiGp;;
					PadMsg(MSG.UM_CONSTRUCTPAD,1,0);
				}
				break;
			}
			default:
				bProcesse = true;
		}
		return bProcesse ? 1 : 0;
	}
	/**
	 * Central dispatcher: iOp selects the action, and index and ll are its arguments. Messages not
	 * handled here fall to the default case and reach the unit unchanged, including
	 * UM_CONSTRUCTPAD and UM_READDATA.
	 */
	public void PadMsg(int iOp,int index, int ll) {
		int k;
		switch (iOp) {
		case MSG.WM_KEYDOWN:
			switch (index) {
			case MSG.VK_PRIOR://上一个股票
			case MSG.VK_NEXT://下一个股票
				if(m_nCurPad==FXT_PAD||m_nCurPad == ZST_PAD)
				{
					if( index == MSG.VK_PRIOR)
					{
						// Stepping is clamped to 0 to EGetData.m_nWillNum: Prior at 0 stays 0, and
						// Next at m_nWillNum stays there.
						Global.g_nLastGPNo =  Math.max( Global.g_nLastGPNo - 1, 0 );
						PadMsg(MSG.UM_SET_STOCK,Global.g_nLastGPNo,0);
					}
					else
					{
						Global.g_nLastGPNo =  Math.min( Global.g_nLastGPNo + 1, EGetData.m_nWillNum );
						PadMsg(MSG.UM_SET_STOCK,Global.g_nLastGPNo,0);
					}
					PadMsg(MSG.UM_READDATA,0,0);
					PadMsg(MSG.WM_PAINT,0,0);
				}
				else if(m_nCurPad == MULTIGP_PAD)
				{
					if( index == MSG.VK_PRIOR)
					{
						Global.g_nLastGPNo =  Math.max( Global.g_nLastGPNo - 4, 0 );
					}
					else
					{
						Global.g_nLastGPNo =  Math.min( Global.g_nLastGPNo + 4, EGetData.m_nWillNum  );
					}
					// The loop below advances the global stock number once per cell, so it is
					// saved here and restored afterwards to point at the first cell.
					int nLastGPNo = Global.g_nLastGPNo;

					int nDivide[] = {0,0,1,1};

					int width =(getWidth()/2);
					int height =(getHeight()-MENU_HEIGHT)/2;
					for(int i=0;i<UNIT_NUM;i++)
					{
						m_pUnit[i] =new EZst(canvas,holder,0,mContext);
						// Column comes from i%2 and row from nDivide: cell 3 would span
						// width..2·width and height..2·height. With UNIT_NUM 1, only cell 0 is
						// built.
						m_pUnit[i].SetRect(width*(i%2) ,height*(nDivide[i]), width*(i%2+1),  height*(nDivide[i]+1));
						m_pUnit[i].SetDataIO( m_pGetData);
						m_pUnit[i].ProcessMsg( MSG.UM_SET_STOCK, Global.g_nLastGPNo, 0);
						m_pUnit[i].ProcessMsg(MSG.WM_PAINT, i, 0);
						m_pUnit[i].ProcessMsg(MSG.UM_SETFOCUS,m_nFocusInMultiGp, 0);

						Global.g_nLastGPNo++;
					}
					Global.g_nLastGPNo = nLastGPNo;
				}
				else
				{
					k=0;
					if(m_pUnit[k]!=null)
					{
						m_pUnit[k].ProcessMsg(MSG.WM_KEYDOWN, index, 0);
					}
				}
				break;
			default:
				// In the multi-stock layout, left and right keys are dropped rather than passed to
				// the unit.
				if(m_nCurPad == MULTIGP_PAD && (index == MSG.VK_LEFT || index == MSG.VK_RIGHT))
					break;
				k=0;
				if(m_pUnit[k]!=null)
				{
					m_pUnit[k].ProcessMsg(MSG.WM_KEYDOWN, index, 0);
				}
				break;
			}
			break;
		case MSG.UM_TQ:
			k=0;
			if(m_pUnit[k]!=null)
			{
				m_pUnit[k].ProcessMsg(MSG.UM_TQ, index, 0);
			}
			break;
		case MSG.UM_NOTQ:
			k=0;
			if(m_pUnit[k]!=null)
			{
				m_pUnit[k].ProcessMsg(MSG.UM_NOTQ, index, 0);
			}
			break;
		case MSG.UM_SETPERIOD://切换周期
			// The period is stored first. The stock is then re-sent and data requested, so the
			// unit reloads under the new period.
			Global.g_nLastPeriod = index;

			k=0;
			if(m_pUnit[k]!=null)
			{
				m_pUnit[k].ProcessMsg(MSG.UM_SETPERIOD, index, 0);//周期
				m_pUnit[k].ProcessMsg(MSG.UM_SET_STOCK,Global.g_nLastGPNo,0);
				m_pUnit[k].ProcessMsg(MSG.UM_READDATA,0,0);
			}
			break;
		case MSG.UM_SET_STOCK://选择股票
			// The global stock number changes even when no unit exists.
			Global.g_nLastGPNo = index;
			k=0;
			if(m_pUnit[k]!=null)
				m_pUnit[k].ProcessMsg(MSG.UM_SET_STOCK, index, 0);
			break;

		case MSG.WM_TIMER:
			switch(index){
			case CONST.HQREFRESH_TIMER:

				sim_codeinfo info;
				// Each code record is 7 bytes: the market setcode, then the 6 code bytes. The
				// buffer holds four records, 28 bytes.
				byte Code[] = new byte[4*7];
				byte GP[] = new byte[7];
				info = new sim_codeinfo();
				if(m_nCurPad == ZST_PAD || m_nCurPad == FXT_PAD || m_nCurPad == TICK_PAD)
				{
					info = m_pGetData.GetMemStkInfo(Global.g_nLastGPNo);
					if(info!=null)
					{
						Code[0]= (byte) info.setcode;
						System.arraycopy(info.Code, 0, Code, 1, 6);
						Global.GetMainID();
						// The assistant id marks the answer as a plain current-quote reply.
						// thControl matches on it, and priority is raised to 2 only around this
						// request.
						Global.g_nAssisID = CONST.JUSTCURRHQ;
						Global.g_nPriority = 2;
						m_pGetData.GetMultiCurrStockData(Code, (short)0x01);
						Global.g_nPriority = 1;
					}

				}
				else if(m_bMultiGp)
				{
					// Fills up to four consecutive stocks' records and stops at the first stock
					// with no info.
					for(int i = 0 ; i < 4 ; i ++)
					{
						info = m_pGetData.GetMemStkInfo(Global.g_nLastGPNo + i);
						if(info == null)
						{
							break;
						}
						else
						{
							GP[0] =(byte)info.setcode;
							System.arraycopy(info.Code, 0, GP, 1, 6);
							System.arraycopy(GP, 0, Code, i*7, 7);
						}
					}
					Global.GetMainID();
					Global.g_nAssisID = CONST.JUSTCURRHQ;
					Global.g_nPriority = 2;
					Global.g_nPriority = 1;
				}
				break;
			case CONST.GRID_TIMER:
				if(m_nCurPad == GRID_PAD)
				{
					m_pUnit[0].ProcessMsg(MSG.WM_TIMER, CONST.GRID_TIMER, 0);
				}
				break;
			default:
				break;
			}
			break;
		case MSG.UM_DPZST:
			// index is 101-based into CONST.DpGpCode, so 101 selects element 0. Its position
			// becomes the stock, then the pad is rebuilt and data read.
			PadMsg(MSG.UM_SET_STOCK,m_pGetData.GetIndex(CONST.DpGpCode[index-101], true),0);
			PadMsg(MSG.UM_CONSTRUCTPAD,1,0);
			PadMsg(MSG.UM_READDATA,0,0);
			break;
		case MSG.UM_SORT6X:
		case MSG.UM_SETDOMAIN:
		case MSG.UM_GPSORT:
			// Each selector resets the others: a domain sets the sort to 201 and sort6x to 0, a
			// sort clears sort6x, and a sort6x sets the sort to 201.
			if(iOp == MSG.UM_SETDOMAIN) {
				Global.g_nLastGPSort = 201;
				Global.g_nLastSort6X = 0;
				Global.g_nLastDomain = (short) index;
			}else if(iOp == MSG.UM_GPSORT){
				Global.g_nLastSort6X = 0;
				Global.g_nLastGPSort = (short) index;
			}else{
				Global.g_nLastGPSort = 201;
				Global.g_nLastSort6X = (short) index;
			}
			if(m_nCurPad == GRID_PAD)
			{
				k=0;
				if(m_pUnit[k]!=null)
				{
					m_pUnit[k].ProcessMsg(iOp, index, ll);
					m_pUnit[k].ProcessMsg(MSG.UM_INITGRID, 0, 0);
				}
			}else{
				// Outside the grid pad, the unit is asked to rebuild with argument 3 instead.
				PadMsg(MSG.UM_CONSTRUCTPAD,3,0);
			}

			break;
		case MSG.UM_LASTPAGE:
		case MSG.UM_NEXTPAGE:
			if(m_nCurPad == GRID_PAD)
			{
				if(iOp == MSG.UM_LASTPAGE){
					// In the grid pad, page messages become Prior/Next keys, which reach the unit
					// through the final else branch of the key handling.
					PadMsg(MSG.WM_KEYDOWN,MSG.VK_PRIOR,0);
				}else{
					PadMsg(MSG.WM_KEYDOWN,MSG.VK_NEXT,0);
				}
			}
			break;
		default:
			for(int i=0;i<=0;i++)
			{
				if(m_pUnit[i]!=null)
				{
					m_pUnit[i].ProcessMsg(iOp, index, ll);
				}
			}
			break;
		}
	}
	/**
	 * Position of the last ACTION_DOWN, used to tell a tap from a move beyond TOUCH_SLOP.
	 */
	private int mLastMotionX, mLastMotionY;
	private boolean isMoved = false;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every event first stops the parent from intercepting; onTouchEvent releases that again
		// on up, while unfocused, or for vertical drags.
		if(mParentView != null)
		{
			mParentView.requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}






	/**
	 * Gesture state: DOWN sets DRAG, a second finger farther than 10 px sets ZOOM, DRAG or the
	 * long-press runnable turns into MOVE, and up sets NONE.
	 */
	TouchMode fMode = TouchMode.NONE;
	/**
	 * Set when a move or zoom reached the unit; it suppresses the up listener for that gesture and
	 * is cleared on up.
	 */
	boolean fTouchEventHandled = false;
	private float fOldDist = 1f;
	private final PointF fDragStartPoint = new PointF();
	private static final int TOUCH_SLOP = 20;
	/**
	 * hasFocus starts true. While it is false and a parent is set, events go to default handling
	 * and the parent may intercept.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(!hasFocus&&mParentView!=null)
		{
			mParentView.requestDisallowInterceptTouchEvent(false);
		}

		if(event.getAction() == MotionEvent.ACTION_UP)
		{
			if(mParentView!=null)
			{
				mParentView.requestDisallowInterceptTouchEvent(false);
			}
		}
		else if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if(mParentView!=null)
			{
				count++;
				// Two downs less than 300 ms apart count as a double tap, which gives focus. Downs
				// at 1000 and 1250 ms qualify; 1000 and 1400 ms reset the counters.
				if(count == 1){
					firClick = System.currentTimeMillis();
				}else if(count == 2){
					secClick = System.currentTimeMillis();
					if(secClick - firClick < 300){
						//双击事件
						mParentView.requestDisallowInterceptTouchEvent(true);
						isEventIntercepter = true;
						firstDBClick = true;
						hasFocus = true;
						count = 0;

					}else{
						count = 0;
						firClick = 0;
						secClick = 0;
					}
				}
			}
		}
		if(!hasFocus&&mParentView!=null)
		{
			return super.onTouchEvent(event);
		}

		return handleTouchEvent(event);
	}
	/**
	 * Always returns true so the view keeps getting the rest of the gesture; exceptions are logged
	 * and swallowed.
	 */
	private boolean handleTouchEvent(MotionEvent event)
	{
		try {
			// nTouchNum is 0, so the per-unit loops below visit only slot 0.
			int nTouchNum = 0;
			int nPoint = -1;
			int action = event.getAction();
			int keyCode = -1;

			switch (action & MotionEvent.ACTION_MASK) {


                case MotionEvent.ACTION_POINTER_UP:
                    fMode = TouchMode.NONE;
                    break;
                case MotionEvent.ACTION_UP:
                    removeCallbacks(mLongPressRunnable);
                    PadMsg(MSG.ACTION_UP,0,0);
                    if (action == MotionEvent.ACTION_UP) {
                        if(fTouchEventHandled == false) {
                            onTouchEventUp(event);
                        }
                        fTouchEventHandled = false;
                    }
                    fMode = TouchMode.NONE;
                    break;
                case MotionEvent.ACTION_DOWN:
                    mLastMotionX = (int) event.getX();
                    mLastMotionY = (int) event.getY();
                    isMoved = false;
                    // A long press fires after 200 ms unless movement beyond the slop or a second
                    // finger cancels it first.
                    postDelayed(mLongPressRunnable, 200);
                    fMode = TouchMode.DRAG;
                    fDragStartPoint.set(event.getX(), event.getY());
                    lastDownTime =System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if(!isMoved){
                        int deltaX = Math.abs(mLastMotionX - (int) event.getX());
                        int deltaY = Math.abs(mLastMotionY - (int) event.getY());
                        // 如果手指有移动，标记为已移动
                        if (deltaX > TOUCH_SLOP || deltaY > TOUCH_SLOP) {
                            isMoved = true;
                            // 将runnable从callback队列从删除
                            removeCallbacks(mLongPressRunnable);
                        }
                    }

                    if(TouchMode.ZOOM == fMode) {
                        isMoved = true;
                        // 将runnable从callback队列从删除
                        removeCallbacks(mLongPressRunnable);

                        float newSpacing = getSpacing(event);
                        // Zoom steps only when the spacing changes by more than 20 px. Going from
                        // 100 to 130 gives +30, which sends VK_UP with the midpoint x and makes
                        // 130 the new reference; a pinch sends VK_DOWN.
                        if (Math.abs(newSpacing - fOldDist) > 20f) {
                            float scale = newSpacing - fOldDist;
                            fOldDist = getSpacing(event);
                            if (scale > 0) {
                                for (nPoint = 0; nPoint <= nTouchNum; nPoint++) {
                                    if (m_pUnit[nPoint] != null)
                                        m_pUnit[nPoint].ProcessMsg(MSG.WM_KEYDOWN, MSG.VK_UP, (int) mid.x);

                                }
                            } else {
                                for (nPoint = 0; nPoint <= nTouchNum; nPoint++) {
                                    if (m_pUnit[nPoint] != null)
                                        m_pUnit[nPoint].ProcessMsg(MSG.WM_KEYDOWN, MSG.VK_DOWN, (int) mid.x);
                                }

                            }
                            fTouchEventHandled = true;
                        }
                    } else if(TouchMode.DRAG == fMode) {
                        if (mParentView != null) {
                            final float fDeltaY = fDragStartPoint.y - event.getY();
                            final float fDeltaX = fDragStartPoint.x - event.getX();
                            int distance = (int) fDeltaY;
                            Log.i("distance", new StringBuilder(String.valueOf(distance)).append("dx:") .append((int) fDeltaX) .toString());
                            // Measured from the drag start: from (100,100) to (110,160) the
                            // vertical distance of 60 beats the horizontal 10, so the parent may
                            // scroll and the drag is not applied here.
                            if(Math.abs(distance) > Math.abs(fDeltaX)) //是否是竖直方向滑动
                            {
                                mParentView.requestDisallowInterceptTouchEvent(false);
                                break;
                            }
                        }
                        // On pads other than FXT_PAD, a drag turns straight into MOVE. On FXT_PAD
                        // it does so only on the first move after a double tap, and otherwise
                        // keeps scrolling horizontally.
                        if(m_nCurPad != FXT_PAD || firstDBClick == true)
                        {
                            fMode = TouchMode.MOVE;
                            firstDBClick = false;
                        }


                        // The start point is reset on each move, so deltas are incremental: x
                        // going from 200 to 185 gives 15 and sends VK_RIGHT with amount 15.
                        final int nDeltaX = (int) (fDragStartPoint.x - event.getX());
                        fDragStartPoint.set(event.getX(), event.getY());
                        if (nDeltaX > 0) {
                            keyCode = MSG.VK_RIGHT;
                        } else {
                            keyCode = MSG.VK_LEFT;
                        }
                        if (m_nCurPad == FXT_PAD) {
                            for (nPoint = 0; nPoint <= nTouchNum; nPoint++) {
                                if (m_pUnit[nPoint] != null)
                                    m_pUnit[nPoint].ProcessMsg(MSG.WM_KEYDOWN, keyCode, Math.abs(nDeltaX));
                            }
                        }


                    } else if(TouchMode.MOVE == fMode){
                        lastDownTime =System.currentTimeMillis();
                        final float fDeltaX = fDragStartPoint.x - event.getX();
                        final float fDeltaY = event.getY() - fDragStartPoint.y;
                        if(fDeltaX == 0 && fDeltaY == 0)
                        {
                            break;
                        }


                        // y in the high 16 bits, x in the low 16 bits
                        int nLocation = ((int)event.getY() << 16) + (int)event.getX();
                        if (m_nCurPad != MULTIGP_PAD) {
                            for (nPoint = 0; nPoint <= nTouchNum; nPoint++) {
                                if (m_pUnit[nPoint] != null)
                                    m_pUnit[nPoint].ProcessMsg(MSG.WM_MOUSEMOVE, 0, nLocation);

                            }
                            fTouchEventHandled = true;
                        }
                    }
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    // 两指按下
                    fOldDist = getSpacing(event);
                    // The midpoint is captured once, when the second finger lands, and reused for
                    // every zoom step.
                    if (fOldDist > 10f) {
                        midPoint(mid, event);
                        fMode = TouchMode.ZOOM;
                        isMoved =true;
                        removeCallbacks(mLongPressRunnable);
                    }
                    break;
            }
		} catch (Exception e) {
			Log.i("tag", e.toString());
		}
		return true;
	}
	/**
	 * Euclidean distance between the first two pointers: (0,0) and (30,40) give 50. If reading the
	 * second pointer throws, the distance is 0.
	 */
	private static float getSpacing(MotionEvent event) {
		float x = 0, y = 0;
		try {
			x = event.getX(0) - event.getX(1);
			y = event.getY(0) - event.getY(1);
		} catch (Exception e) {
			Log.i("stockservice", e.toString());
			x = 0;
			y = 0;
		}
		return FloatMath.sqrt(x * x + y * y);
	}
	private PointF mid = new PointF();
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	private void onTouchEventUp(MotionEvent event) {
		if (fTouchEventUpListener != null)
			fTouchEventUpListener.onTouchEvent(event);
	}
	private ITouchEventListener fTouchEventUpListener;
	private ViewGroup mParentView;

	/**
	 * Switches to pad 1 first, which rebuilds only if a different pad is current, then dispatches
	 * the message.
	 */
	@Override
	public void ZstPadMsg(int iop, int index, int ll) {
		SetPad(1, 0);
			PadMsg(iop,index,ll);
	}
	@Override
	public void FxtPadMsg(int iOp, int index, int ll) {
		SetPad(2, 0);
		PadMsg(iOp,index,ll);
	}
	/**
	 * Only records the pad; the unit changes on the next Translate, which reads
	 * Global.g_nCurentPad.
	 */
	public void setCurPad(int pad) {
		mNowPad=pad;
		Global.g_nCurentPad=pad;

	}
	public void setmParentView(ViewGroup parentView) {
		this.mParentView = parentView;
	}
	int m_nCurPad = -1;
	public int getPad()
	{
		return m_nCurPad;
	}
	boolean hasFocus=true;
	boolean firstDBClick=false;
	boolean isEventIntercepter=false;
	Long lastDownTime = 0L;
	/**
	 * The long press switches to MOVE, so later moves report the touch location instead of
	 * scrolling.
	 */
	private Runnable mLongPressRunnable = new Runnable() {
		@Override
		public void run() {
			fMode = TouchMode.MOVE;
			performLongClick();
		}
	};
	int count;
	long firClick;
	long secClick;
	public void GetBaseInfo() {
		m_pGetData.GetBaseInfo();
	}
	public void GetStockChain() {
		// Requests the first 500 SZ codes from offset 0; thControl continues paging as answers
		// arrive.
		m_pGetData.GetStockChain(CONST.SZ,(short)0,(short)500);
	}
	/**
	 * The header is rebuilt from the bundle before the buffer is handed over, because
	 * onReceiveData reads AssisID from Global.g_AnsHeader.
	 */
	public void  setSyn_buf(byte[] byteArray,Bundle bundle){
		if(bundle!=null){
			Global.g_AnsHeader =new NAnsHead();
			Global.g_AnsHeader.AssisID= bundle.getInt("AssisID");
			Global.g_AnsHeader.MainID=	bundle.getInt("MainID");
			Global.g_AnsHeader.PacketLen= bundle.getInt("PacketLen");
			Global.g_AnsHeader.Priority=bundle.getByte("Priority");
			Global.g_AnsHeader.RawLen= bundle.getInt("RawLen");
			Global.g_AnsHeader.req=bundle.getShort("req");
			Global.g_AnsHeader.Separator = bundle.getInt("Separator");
		}

		if(byteArray!=null)
			m_pGetData.setM_lpBuf(byteArray);
	}
	public int getM_nSHRcv() {
		return m_nSHRcv;
	}

	public int getM_nSZRcv() {
		return m_nSZRcv;
	}

	public int getM_nWillNum() {
		return EGetData.m_nWillNum;
	}

	public int getM_shstocknum() {
		return EGetData.m_InModeAns.getShstocknum();
	}

	public int getM_szstocknum() {
		return EGetData.m_InModeAns.getSzstocknum();
	}

	public interface ITouchEventListener {
		void onTouchEvent(MotionEvent event);
	}

	enum TouchMode {
		NONE,
		ZOOM,
		DRAG,

		MOVE
	}

	public static class thControl implements IController{
		 final EComView view;
		 public thControl(final EComView view){
			this.view = view;
		}
		@Override
		public int onReceiveData(short stype) {
			Log.i("control back", "消息回调进来:"+stype);
			switch(stype)
			{
			case CONST.EMB_COMBHQ_NREQ:
				if(Global.g_AnsHeader.AssisID == CONST.STATUS_ASSISID){
					view.m_pGetData.GetMultiCurrStockDataACK(Global.g_ZSHQData);
				}else if(Global.g_AnsHeader.AssisID == CONST.JUSTCURRHQ){//多股票
					short shNum=0;
					shNum = (short) view.m_pGetData.GetMultiCurrStockDataACK(view.m_MulHQData);
					// At most four quotes are delivered, even if the ack reports more. Each
					// quote's list position is sent to the unit as ASYN_HQ_MESSAGE.
					for(short i = 0 ; i < shNum ; i ++)
					{
						if(view.m_MulHQData.length == i)
						{
							break;
						}
						int nGPPos = view.m_pGetData.GetIndex(view.m_MulHQData[i].setcode , view.m_MulHQData[i].code);
						int k=0;
						for(k=0;k<=0;k++)
						{
							if(view.m_pUnit[k]!=null)
								view.m_pUnit[k].ProcessMsg(MSG.ASYN_HQ_MESSAGE,nGPPos,0);
						}
					}
				}
				break;
			case CONST.EMB_ZST_NREQ://更新k线
				// The slot is derived from AssisID by integer division: values 259 to 517 give
				// slot 0.
				if(view.m_pUnit[Global.g_AnsHeader.AssisID/259-1]!=null)
					view.m_pUnit[Global.g_AnsHeader.AssisID/259-1].ProcessMsg(MSG.UM_GETDATA_ACK,0,0);
				break;
			case CONST.EMB_GGHQ_NREQ:
				for(int i=0;i<=0;i++)
				{
					// The acknowledgement goes only to a unit whose m_nUnitID matches this answer
					// type.
					if(view.m_pUnit[i]!=null&&view.m_pUnit[i].m_nUnitID==CONST.HQB_ASSISID)
					{
						view.m_pUnit[i].ProcessMsg(MSG.UM_GETDATA_ACK, 0, 0);
						break;
					}
				}
				break;
			case CONST.EMB_TICK_NREQ:
			{
				for(int i=0;i<=0;i++)
				{
					if(view.m_pUnit[i]!=null&&view.m_pUnit[i].m_nUnitID==CONST.TICK_ASSISID)
					{
						view.m_pUnit[i].ProcessMsg(MSG.UM_GETDATA_ACK, 0, 0);
						break;
					}
				}
			}
			break;
			case CONST.EMB_MULTIHQ_NREQ:
			{
				for(int i=0;i<=0;i++)
				{
					if(view.m_pUnit[i]!=null&&view.m_pUnit[i].m_nUnitID==CONST.HQ_ASSISID)
					{
						view.m_pUnit[i].ProcessMsg(MSG.UM_GETDATA_ACK, 0, 0);
						break;
					}
				}
			}
			break;
			case CONST.EMB_FXT_NREQ:
			{
				for(int i=0;i<=0;i++)
				{
					if(view.m_pUnit[i]!=null&&view.m_pUnit[i].m_nUnitID==CONST.FXT_ASSISID)
					{
						view.m_pUnit[i].ProcessMsg(MSG.UM_GETDATA_ACK, 0, 0);
						break;
					}
				}
			}
			break;
			case CONST.EMB_INMODE_NREQ://基本资料
				view.m_pGetData.GetBaseInfoAck();
				break;
			case CONST.EMB_CODE_NREQ://上证和深证
				// SZ pages are fetched before SH. Each ack adds the count received, and the next
				// request starts from that offset: with 1200 SZ codes, acks of 500, 500 and 200
				// finish SZ and the SH request follows.
				if(view.m_nSZRcv<EGetData.m_InModeAns.szstocknum)
				{
					view.m_nSZRcv+= view.m_pGetData.GetStockChainAck(CONST.SZ, (short)view.m_nSZRcv);
					if(view.m_nSZRcv<EGetData.m_InModeAns.szstocknum)
						view.m_pGetData.GetStockChain(CONST.SZ,
								(short) view.m_nSZRcv,(short)500);
					else
						view.m_pGetData.GetStockChain(CONST.SH, (short) view.m_nSHRcv,(short)500);
				} else {
					if(view.m_nSHRcv<EGetData.m_InModeAns.shstocknum)
					{
						view.m_nSHRcv+= view.m_pGetData.GetStockChainAck(CONST.SH, (short)view.m_nSHRcv);
						if(view.m_nSHRcv<EGetData.m_InModeAns.shstocknum)
							view.m_pGetData.GetStockChain(CONST.SH,
									(short) view.m_nSHRcv,(short)500);
					}
				}
				break;
			}
			return 0;
		}
		@Override
		public int OnTimer(int iFlag, int rc) {
			// Timer ticks are forwarded only while the current pad is ZST_PAD.
			if(Global.g_nCurentPad == ZST_PAD){
				view.PadMsg(MSG.WM_TIMER, iFlag, rc);
			}
			return 0;
		}
	}

}
