package com.jalrovel.fzh.stock;

/**
 * Holds indicator metadata with fixed capacity: 6 parameters, 6 lines and 4 extra axes. Counts
 * above that capacity are still stored, but only the first slots are filled.
 */
class INDEXINFO   // begin INDEXINFO
{
	public INDEXINFO(int nindexNo, String acCode,String acName,int ntype,int nparaNum,ParaInfo[] para ,
			int nlineNum,LineInfo[] line,int nAxisType, int nAddXAxisNum,float[] fAddXAxis,
			int nOverlayFlag,int bIsSpecial,int bIsMain,String lpszPassword,String lpszDefTxt,
			String lpszCompliedInfo,int nAxisStatus,int nDelStatus)
	{
		nIndexNo = (short)nindexNo;	// 指标编号

		this.acCode = acCode;		// 指标的内部简记符
		this.acName = acName;		// 指标的显示名称
		nType = (short)ntype;				// 指标类型

		// S ParaNumn
		nParaNum = (short)nparaNum;				// 指标参数个数

		// para must hold at least min(nparaNum, 6) entries. Each one is copied into a new
		// ParaInfo.
		for (int i = 0; i < aPara.length; i++) {
			if (i<nparaNum){
				aPara[i] = new ParaInfo(para[i].acParaName, para[i].nMin, para[i].nMax, para[i].nStep,para[i].nDefault, para[i].nValue, para[i].nXh);				
			}
		}
		nLineNum = (short)nlineNum;	    // 指标的输出曲线条数目

		// SLine
		for (int i = 0; i < aLine.length; i++) {
			// Slots at or beyond nlineNum stay null.
			if (i<nlineNum)
			aLine[i] = new LineInfo(line[i].acLineName, line[i].nColor, line[i].nType);
		}
		
		this.nAxisType = (short)nAxisType; // 坐标类型或者指标样式
		
		this.nAddXAxisNum = (short)nAddXAxisNum;	    // 额外坐标线
		
		// SAddXAxis
		for (int i = 0; i < afAddXAxis.length; i++) {
			// Values are copied, and fAddXAxis needs at least min(nAddXAxisNum, 4) entries.
			if (i<nAddXAxisNum)
			afAddXAxis[i] = fAddXAxis[i];
		}
		
		this.nOverlayFlag = (short)nOverlayFlag;// 重叠标记（0：不可重叠，1：可重叠）
		this.bIsSpecial   = (short)bIsSpecial;// 是否是特殊指标
		this.bIsMain      = (short)bIsMain;// 是否是主图指标
		this.lpszPassword      = lpszPassword;// 是否加密了指标，已加密不允许修改指标
                                                                   
		this.lpszDefTxt        = lpszDefTxt;// 导入信息
		this.lpszCompliedInfo  = lpszCompliedInfo;// 编译信息(主要用于函数级指标)
 		
		this.nAxisStatus = (short)nAxisStatus;//  坐标显示状态，1 左右都有坐标，2 只有左边有坐标，3 只有右边有坐标，0：都没有
		this.nDelStatus = (short)nDelStatus;//  显示线是否删除的依据	
										
	}
	// 内部信息
	short           nIndexNo;			// 指标编号
	String          acCode;			// 指标的内部简记符
	String          acName;			// 指标的显示名称
	short           nType;				// 指标类型
	// 参数信息
	short           nParaNum;			// 指标参数个数
	ParaInfo        aPara[] = new ParaInfo[6];		// 6，指标参数
	
	// 曲线信息
	short           nLineNum;			// 指标的输出曲线条数目
	LineInfo        aLine[] = new LineInfo[6]; 	// 6，指标的输出曲线信息
	short           nAxisType; // 坐标类型或者指标样式
	                      // 00The base present,
	                      // 01The absolute values
	                      // 02The relative values
	                      // 03Adopt the cornerstone
	                      // 04Overlay to the main graph
	                      // 05Semi said model
	                      // 06Indicators of guide formula
	                      // 07Symbol of buying and selling

	 
	                      // 附加坐标是为系统先定义好的几个坐标，
	                      // 在指标文件里面直接填写所需坐标的个数和标记值（范围是(-10000，10000)）
	                      // 如有坐标线为-1000,-2000,1000,2000时，文件里面记录的Code是1 2 3 4 所需坐标的个数是4
	short nAddXAxisNum; // 附加坐标个数    
	float  afAddXAxis[] = new float[4]; //坐标的值
	short           nOverlayFlag;		// 重叠标记,0:不可重叠，1:可重叠
	short           bIsSpecial;			// 是否为特殊指标
	short           bIsMain;			// 是否为主要指标
                                                         
	String          lpszPassword;		// 导入密码，如果为NULL则为非加密指标
                                                        												
	String          lpszDefTxt;			// 导入信息, 用于打印 ,为NULL 或空串时表示没有或没有打开此指标
	String          lpszCompliedInfo;	// 编译信息(主要用于函数级指标) ,为NULL或空串时表示没有或正常 , 否则是相应的出错信息         				

	short          nAxisStatus; //  坐标显示状态，1 左右都有坐标，2 只有左边有坐标，3 只有右边有坐标，0：都没有
	short          nDelStatus; //  显示线是否删除的依据
}//end INDEXINFO
