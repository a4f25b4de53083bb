/*
 * Finds stocks whose code or spell code matches typed input and fills up to 30 reusable display
 * rows. SetInputStr copies the input, resets the rows, has GetMatchedStr collect global stock
 * indexes from EGetData.head into lpnIndex, then looks each index up to fill name, setcode and
 * code bytes. The rows, index array and selection state persist across calls, so each call
 * replaces the previous result.
 */
package com.jalrovel.fzh.stock;

import com.jalrovel.fzh.stock.bean.KeyGuyContent;
import com.jalrovel.fzh.stock.bean.sim_codeinfo;

import java.io.UnsupportedEncodingException;

public class EPKeyguy {

	protected EGetData m_pGetData;
	private final int MAXGPNUM=30;
	int [] lpnIndex;//所有匹配股票列表
	String RowListStr[];
	KeyGuyContent RowList[];//显示的匹配股票列表

	int nDrawpos,nRowNum,nSelPos;

	int OldMovex,OldMovey;

	public EPKeyguy(){

		m_pGetData	=new EGetData();//读取数据类
		lpnIndex 	=new int[MAXGPNUM];
		RowList  	  =new KeyGuyContent[MAXGPNUM];
		RowListStr=new String[MAXGPNUM];

		lpnIndex=new int[MAXGPNUM];

		for (int i=0;i<MAXGPNUM;i++) {
			// 初始化
			RowList[i]=new KeyGuyContent();
			RowListStr[i] =new String("1234567890abc");
		}
		nDrawpos=0;//绘图水印
		nSelPos=-1;//选择水印
		nRowNum=0;// 股票显示Num
		OldMovey=0;
		OldMovex=0;
	}
	
	
	/**
	 * Returns how many indexes were written, at most nResultArrayLen; code-prefix matches are
	 * stored before spell-code matches, and the scan stops as soon as the cap is reached.
	 */
	private int GetMatchedStr(byte[] lpszBuf, int nBufLen, int nStartPos, int nResultArrayLen,int [] aResultIndexArray){
		int nNum = 0;
		if (nBufLen == 0) return nNum;	
		
		if (nBufLen==4){// 先查 code
			byte[] AllSz  =new byte[7];
			System.arraycopy(lpszBuf, 0, AllSz, 0, 6);
			lpszBuf[6] = 0;
			if (AllSz.length==6){
				int idx=-1;
				idx = m_pGetData.GetIndex(0,AllSz);
				if (idx!=-1){// 找到
					aResultIndexArray[0] = idx;
					nNum = 1;
					if (nNum>=nResultArrayLen) return nNum;
				}
			}
		}
		
		
		//开始查 Name
		String Name_Code = new String(lpszBuf);// 先查 国内的，后查 国外的
		// Walks categories 0 to 10, so head must hold at least 11 entries; input starting with '6'
		// skips category 0.
		for ( int kk=Name_Code.startsWith("6")?1:0;kk<=10; kk++){//kk代表股票 大类 index
			if (EGetData.head[kk]==null)continue;
			int isj=0;
			if (Name_Code.startsWith("6")) // 如果是 600000，则从上证指数开始找 
				isj=m_pGetData.GetIndex((short) 1,"600000")-EGetData.m_InModeAns.szstocknum;
			for (int j=isj;j<EGetData.head[kk].length;j++) {// j代表 具体的股票 index
				if (kk>7) {  //kk>7 代表国外的，有单独处理函数
					if (EGetData.head[kk][j] == null) continue;
					String US_GuPiao = new String(EGetData.head[kk][j].Code).toUpperCase();
					if (strtdxcmp(US_GuPiao.getBytes(),lpszBuf, nBufLen)==0){//美股输入和返回都是大写
						aResultIndexArray[nNum] =m_pGetData.GetIndex(EGetData.head[kk][j].setcode,EGetData.head[kk][j].Code);
						nNum ++;
						if (nNum>=nResultArrayLen) return nNum;
					}
				}
				else {
					if (EGetData.head[kk][j] == null) continue;
					if (strtdxcmp(EGetData.head[kk][j].Code, lpszBuf, nBufLen)==0){
						aResultIndexArray[nNum] =m_pGetData.GetIndex(EGetData.head[kk][j].setcode,EGetData.head[kk][j].Code);
						nNum ++;
						if (nNum>=nResultArrayLen) return nNum;
					}
				}
			}// for j
		}// for kk
		
		
		for ( int kk=0;kk<=10; kk++){
			if (EGetData.head[kk]==null)continue;
			for (int j=0;j<EGetData.head[kk].length;j++) {
				if (EGetData.head[kk][j] == null) continue;
				if (strtdxcmp(EGetData.head[kk][j].SpellCode, lpszBuf, nBufLen)==0){
					aResultIndexArray[nNum] =m_pGetData.GetIndex(EGetData.head[kk][j].setcode,EGetData.head[kk][j].Code);
					nNum ++;
					if (nNum>=nResultArrayLen) return nNum;
				}
			}// for j
		}// for kk

		return nNum;					  
	}

	//*************************************************
	//函数功能：按输入字符串查找匹配的股票，填充并返回显示列表
	//参数说明：InputData：输入字符串，theRealLen：输入的实际长度
	//*************************************************
	public KeyGuyContent[] SetInputStr(byte[] InputData,int theRealLen)
	{

		// The 50-byte copy gets a trailing 0 at theRealLen, so theRealLen can be at most 49.
		byte[] sz=new byte[50];
		System.arraycopy(InputData, 0,sz , 0, theRealLen);
		sz[theRealLen]=0;
		int i=0;

		// Rows left unfilled keep Type -1 and an empty Content; a match skipped below stays that
		// way too, so filled rows need not be contiguous.
		for ( i=0;i<MAXGPNUM;i++) {
			RowList[i].Type=-1;		//  -1:不给是否是最后一个
			RowList[i].Content[0]=0;  //  不给内容
		}

		nRowNum = GetMatchedStr(sz,theRealLen, 1,MAXGPNUM,lpnIndex);
		String Name_Code="";
		if ( nRowNum > 0 ) {
			boolean bAllUpper = false;	
			for (i=0;i<nRowNum;i++ ) {
				if (lpnIndex[i] >= 20000) continue; // 只处理小于 20000 的索引
				sim_codeinfo seleinfo = m_pGetData.GetMemStkInfo(lpnIndex[i]);
				if (seleinfo==null) continue;
				// An upper-case first input letter pads the GBK-decoded name left-justified to 8
				// characters; any other input uses the name unpadded.
				if (sz[0] >= 'A' && sz[0] <= 'Z')
					bAllUpper = true;
				else 
					bAllUpper = false;

				if (bAllUpper){
					try {
						Name_Code = new PrintfFormat("%-8s").sprintf(new String(seleinfo.Name,"GBK"));
					} catch(IllegalArgumentException e){
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else{
					try {
						Name_Code = new PrintfFormat("%s").sprintf(new String(seleinfo.Name,"GBK"));
					} catch(IllegalArgumentException e){
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}	

				RowListStr[i] =Name_Code;
				RowList[i].Type=0;

				if (seleinfo.setcode==0)
					RowList[i].setcode=0;
				else if (seleinfo.setcode==1)
					RowList[i].setcode=1;
				else
					RowList[i].setcode=seleinfo.setcode;
				// 回传内容

				System.arraycopy(seleinfo.Code, 0, RowList[i].Content, 0, 6);
				RowList[i].descre=Name_Code;
			}
		}//   if ( nRowNum > 0 )

		nDrawpos = 0;
		if (nRowNum>0)
			nSelPos=0;
		else
			nSelPos=-1;
		// Returns the same RowList array on every call, so a caller holding it sees the next
		// call's results.
		return RowList;
	}// end SetInputStr


	/**
	 * Compares the first min(count, gpcode.length) bytes; e.g. code 600519 against buffer 60?5
	 * with count 4 returns 0, and against 601 with count 3 returns 1 at the third byte. A code
	 * shorter than count is compared over its own length only.
	 */
	int strtdxcmp(byte[] gpcode,byte[] buffer,int count){ // 比较前 count 个字节，'?' 匹配任意字符，0 表示相同
		int i=0;
		int res=0;
		for (i=0;i<Math.min(count,gpcode.length);i++){
			if ((gpcode[i]!='?')&&(buffer[i]!='?')&&(gpcode[i]!=buffer[i])){
				res=1;
				break;
			}
		}
		return res;
	}
	
}
