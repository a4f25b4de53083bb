/*
 * Declares numeric identifiers for layout pads and display units, plus callbacks for sizing the
 * layout and relaying messages sent by the zst and fxt pads.
 */
package com.jalrovel.fzh.stock;

public interface IMsgControl {
	
	// 布局 PAD
	public static final short 		ZST_PAD      =1;
	public static final short 		FXT_PAD      =2;
	public static final short 		GRID_PAD     =3;
	public static final short 		MULTIGP_PAD  =4;
	public static final short 		TICK_PAD     =0;
	/**
	 * The int PAD_ numbering is separate from the short _PAD one: PAD_FXT and FXT_PAD agree at 2,
	 * yet PAD_INIT 10 and PAD_WT 19 have no short counterpart.
	 */
	public static final int 		PAD_INIT     =10;
	public static final int 		PAD_FXT      =2;
	public static final int 		PAD_GRID     =3;
	public static final int 		PAD_TICK     =0;
	public static final int 		PAD_ZST      =1;
	/**
	 * Unit identifiers run 1 to 10 and overlap the pad values, e.g. GRID_UNIT 1 equals ZST_PAD, so
	 * a value alone does not tell which set it belongs to.
	 */
	public static final int 	GRID_UNIT     =1;
	public static final int 		ZST_UNIT      =2;
	public static final int 		FXT_UNIT      =3;
	public static final int 		HQ_UNIT       =4;
	public static final int 		TICK_UNIT     =5;
	public static final int 		F10_UNIT      =6;
	public static final int 		XXM_UNIT      =7;
	public static final int 		WT_UNIT       =8;
	public static final int 		FJB_UNIT      =9;
	public static final int 		MULTIGP_UNIT  =10;
	public static final int 		PAD_WT        =19;
	public static final int 		PAD_XXM       =17;
	public static final int 		PAD_F10       =16;
	public static final int 		PAD_FJB       =12;
	public static final int 		PAD_MULTIGP   =4;
	public static final int			SHOW_UNIT     =0;
	
	// 初始化界面大小
	public void OnSetSize(int unit,int systemWidth,int systemHeight,int unitHeight);
	// zst 向其他窗口发消息
	public void ZstPadMsg(int MsgID,int wParam, int lParam);
	// fxt 向其他窗口发消息
	public void FxtPadMsg(int MsgID,int wParam, int lParam);
	

}
