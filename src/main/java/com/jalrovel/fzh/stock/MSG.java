/*
 * Collects the integer message and key codes that windows such as EUBase switch on in their
 * ProcessMsg handlers. Window, key and mouse constants reuse Win32 names, and many keep Win32
 * values, but several differ or repeat another constant, so a value cannot always be mapped back
 * to one name. Constants named UM_ lie between 1149 and 7047 and are all distinct from each other.
 * Implementing the interface makes every constant usable unqualified, as EUBase does.
 */
package com.jalrovel.fzh.stock;

interface MSG  {
	
	
	/**
	 * Every UM_ value is above this 1024, though none is built from it.
	 */
	public static final int WM_USER = 0x0400;
	/**
	 * EUBase handles this by clearing its inner rectangle.
	 */
	public static final int WM_PAINT = 0x000F;
	public static final int WM_SETFOCUS= 0x0007;
	/**
	 * Unlike the other WM_ values this is not the Win32 number and sits among the UM_ numbers.
	 */
	public static final int WM_TIMER = 6038;

	// Key message 
	public static final int WM_KEYDOWN= 0x0100;

	/**
	 * Key messages span 0x0100 to WM_KEYLAST 0x0108, so a range test covers every key message
	 * listed.
	 */
	public static final int  WM_KEYFIRST= WM_KEYDOWN;
	public static final int  WM_KEYUP= 0x0101;
	public static final int  WM_CHAR= 0x0102;
	public static final int  WM_DEADCHAR= 0x0103;
	public static final int  WM_SYSKEYDOWN= 0x0104;
	public static final int  WM_SYSKEYUP= 0x0105;
	public static final int  WM_SYSCHAR= 0x0106;
	public static final int  WM_SYSDEADCHAR= 0x0107;
	public static final int  WM_KEYLAST= 0x0108;

	// Mouse message 
	public static final int  WM_MOUSEMOVE= 0x0200;
	/**
	 * Alias of WM_MOUSEMOVE marking the start of the mouse range 0x0200 to 0x0209.
	 */
	public static final int  WM_MOUSEFIRST= WM_MOUSEMOVE;
	public static final int  WM_LBUTTONDOWN= 0x0201;
	public static final int  WM_LBUTTONUP= 0x0202;
	public static final int  WM_LBUTTONDBLCLK= 0x0203;
	public static final int  WM_RBUTTONDOWN= 0x0204;
	public static final int  WM_RBUTTONUP= 0x0205;
	public static final int  WM_RBUTTONDBLCLK= 0x0206;
	public static final int  WM_MBUTTONDOWN= 0x0207;
	public static final int  WM_MBUTTONUP= 0x0208;
	public static final int  WM_MBUTTONDBLCLK= 0x0209;
 


	/**
	 * Shares 0x01 with VK_UP, so one switch cannot hold case labels for both.
	 */
	public static final int VK_LBUTTON  = 0x01;      /* Left mouse button */
	public static final int  VK_RBUTTON= 0x02;                    /* Right mouse button */
	public static final int  VK_CANCEL= 0x03;                    /* Control-break processing */
	public static final int  VK_MBUTTON= 0x04;                    /* Middle mouse button */
	                                           


	public static final int  VK_BACK= 0x08;
	public static final int  VK_TAB= 0x09;


	public static final int  VK_CLEAR= 0x0C;
	/**
	 * Decimal 66, not the Win32 return key value 0x0D.
	 */
	public static final int  VK_RETURN= 66;
	                                           

	public static final int VK_SHIFT= 0x10;
	public static final int VK_CONTROL= 0x11;
	public static final int VK_MENU= 0x12;
	public static final int VK_PAUSE= 0x13;
	public static final int VK_CAPITAL= 0x14;                    /* Caps lock */
	                                           

	public static final int VK_ESCAPE= 0x1B;
	                                           

	/**
	 * 0x3E is 62, not the Win32 space value 0x20.
	 */
	public static final int VK_SPACE= 0x3E;
	/**
	 * VK_PRIOR equals VK_RWIN and VK_NEXT equals VK_APPS, so a test for one also matches the
	 * other.
	 */
	public static final int VK_PRIOR= 0x5C;
	public static final int VK_NEXT= 0x5D;
	/**
	 * As int, 0xFFFFFFFF is -1 and VK_HOME's 0xFFFFFFFE is -2, so both are negative.
	 */
	public static final int VK_END =0xFFFFFFFF;
	public static final int VK_HOME= 0xFFFFFFFE;

	public static final int VK_LEFT= 0x25;
	/**
	 * Not the Win32 value 0x26 that would sit between VK_LEFT 0x25 and VK_RIGHT 0x27; it equals
	 * VK_LBUTTON.
	 */
	public static final int VK_UP= 0x01;
	public static final int VK_RIGHT= 0x27;
	public static final int VK_DOWN= 0x28;
	public static final int VK_SELECT= 0x29;
	public static final int  VK_PRINT= 0x2A;
	public static final int VK_EXECUTE= 0x2B;
	public static final int VK_SNAPSHOT= 0x2C;                    /* Print Screen key */
	public static final int VK_INSERT= 0x2D;
	public static final int VK_DELETE= 0x2E;
	public static final int VK_HELP= 0x2F;

	public static final int VK_APPS =0x5D;

	public static final int VK_NUMPAD0= 0x60;
	public static final int VK_NUMPAD1= 0x61;
	public static final int VK_NUMPAD2= 0x62;
	public static final int VK_NUMPAD3= 0x63;
	public static final int VK_NUMPAD4= 0x64;
	public static final int VK_NUMPAD5= 0x65;
	public static final int VK_NUMPAD6= 0x66;
	public static final int VK_NUMPAD7= 0x67;
	public static final int VK_NUMPAD8= 0x68;
	public static final int VK_NUMPAD9= 0x69;
	public static final int VK_MULTIPLY= 0x6A;
	public static final int VK_ADD= 0x6B;
	public static final int VK_SEPARATOR= 0x6C;
	public static final int  VK_SUBTRACT= 0x6D;
	public static final int VK_DECIMAL= 0x6E;
	public static final int VK_DIVIDE= 0x6F;
	public static final int VK_F1= 0x70;
	public static final int  VK_F2= 0x71;
	public static final int  VK_F3= 0x72;
	public static final int  VK_F4= 0x73;
	public static final int  VK_F5= 0x74;
	public static final int  VK_F6= 0x75;
	public static final int  VK_F7= 0x76;
	public static final int  VK_F8= 0x77;
	public static final int  VK_F9= 0x78;
	public static final int  VK_F10= 0x79;
	public static final int  VK_F11= 0x7A;
	public static final int VK_F12= 0x7B;
	public static final int VK_F13= 0x7C;
	public static final int  VK_F14= 0x7D;
	public static final int  VK_F15= 0x7E;
	public static final int VK_F16= 0x7F;
	public static final int  VK_F17= 0x80;
	public static final int VK_F18= 0x81;
	public static final int VK_F19= 0x82;
	public static final int VK_F20= 0x83;
	public static final int VK_F21= 0x84;
	public static final int VK_F22= 0x85;
	public static final int  VK_F23= 0x86;
	public static final int VK_F24= 0x87;
                                           

	public static final int VK_NUMLOCK= 0x90;
	public static final int VK_SCROLL= 0x91;

	public static final int VK_LWIN= 0x5B;
	public static final int VK_RWIN= 0x5C;
                                           

	public static final int VK_CONVERT= 0x1C;
	public static final int VK_NONCONVERT= 0x1D;
	public static final int VK_ACCEPT= 0x1E;
	public static final int VK_MODECHANGE= 0x1F;
	/**
	 * 0x999 is 2457, above 0xFF unlike every other VK_ code apart from VK_END and VK_HOME.
	 */
	public static final int VK_RESYCLE= 0x999;
                                           
	/**
	 * VK_HANGEUL, VK_HANGUL and VK_KANA all equal 0x15, and VK_KANJI and VK_HANJA both equal 0x19.
	 */
	public static final int VK_HANGEUL= 0x15; 
	public static final int VK_HANGUL= 0x15; 
	public static final int VK_KANA= 0x15; 
	public static final int VK_JUNJA= 0x17; 
	public static final int VK_FINAL= 0x18; 
	public static final int VK_KANJI= 0x19; 
	public static final int VK_HANJA= 0x19;
	
	// userdefine message
	public static final int UM_STARTINIT= 5105;
	public static final int UM_STARTINIT2= 5106;
	public static final int UM_START= 5107;
	public static final int UM_START_WT= 5108;
	public static final int UM_CONNECT_WT= 5109;
	/**
	 * EUBase.ProcessMsg reads wParam as the stock index, with -1 clearing the current stock.
	 */
	public static final int UM_SET_STOCK= 5084;
	/**
	 * EUBase.ProcessMsg answers with the current stock index as its return value.
	 */
	public static final int UM_GET_STOCK= 5085;
	public static final int UM_READDATA= 5086;
	public static final int UM_UPDATE= 5088;
	/**
	 * EUBase.ProcessMsg expects left and top packed into wParam and width and height into lParam,
	 * low 16 bits first.
	 */
	public static final int UM_SETRECT= 5097;
	public static final int UM_SETPERIOD= 6025;
	
	public static final int UM_GETDATA_ACK= 4045;//[lparam=(timeid<<16)+size wparam=timetype]
	public static final int ASYN_HQ_MESSAGE= 4046;
	
	public static final int ACTION_UP =2000000;
	public static final int   UM_TQ=1149; //处理键盘事件消息(方向键、翻页上下)
	public static final int  UM_NOTQ =1150; //清楚键盘事件消息(方向键、翻页上下)
	public static final int   UM_CREATEKEYGUY =6048;
	public static final int UM_EXITKEYGUY =6049;
	public static final int    UM_INPUTOK =6050;
	
	public static final int   UM_CREATE_SELFSTOCK =6056;
	public static final int UM_EXIT_SELFSTOCK =6057;
	
	public static final int UM_HELPINFO =6059;
	
	public static final int UM_CREATEMENU= 6054;
	public static final int	UM_EXITMENU	=	  6055;
	
	public static final	int  UM_EXIT_HELPDLG=6060;
	public static final int UM_SETFOCUS	=	6061;
	public static final int UM_CONSTRUCTPAD	=	6064;
	
	public static final int  UM_CREATEPARAMDLG	=	6037;				 // 弹出参数对话框	
	
	public static final int UM_DPZST	=	6042;
	public static final int UM_SORT6X	=	6043;
	public static final int UM_SETDOMAIN	=	6044;
	//添加组合键盘消息
	public static final int UM_GPSORT	=	6045;
	public static final int UM_CHANGEZB	=	6046;
	public static final int UM_SWITCHPERIOD	=	6047;
	//图像显示更新信息
	public static final int UM_INITGRID	=	7046;
	public static final int UM_DRAWFRAME	=	7047;
	public static final int UM_LASTPAGE	=	6082;
	public static final int UM_NEXTPAGE	=	6083;
	
}
