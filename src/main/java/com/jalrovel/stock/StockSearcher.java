/*
 * Finds up to 30 entries whose code or spell code matches a typed key, with '?' as a wildcard.
 * search scans the static EGetData.head tables, first by code and then by spell code, and collects
 * dataSource indexes in matchIndexes. It then resolves each index through GetMemStkInfo to fill
 * names and results. All three arrays are allocated once and reused by every call. count, selected
 * and scanPos are left describing the latest search.
 */
package com.jalrovel.stock;

import com.jalrovel.stock.bean.KeyGuyContent;
import com.jalrovel.stock.bean.sim_codeinfo;
import com.jalrovel.util.Logger;

import java.io.UnsupportedEncodingException;

public final class StockSearcher
{
	/**
	 * Capacity of results, names and matchIndexes; matching stops once this many indexes are
	 * collected.
	 */
	static private final int SEARCH_COUNT = 30;
	
	protected EGetData dataSource;
	
	
	KeyGuyContent[]  results;
	String[]         names;
	int[]            matchIndexes;
	int              scanPos;
	int              count;
	/**
	 * Set to 0 after a search with matches and to -1 otherwise.
	 */
	int              selected;
	int              lastMode;
	int              lastKind;
	
	public StockSearcher()
	{
		dataSource=new EGetData(null);
		matchIndexes = new int[SEARCH_COUNT];
		results = new KeyGuyContent[SEARCH_COUNT];
		names = new String[SEARCH_COUNT];
		matchIndexes=new int[SEARCH_COUNT];
		
		for(int i=0;i<SEARCH_COUNT;i++)
		{
			results[i] = new KeyGuyContent();
			names[i]=new String("1234567890abc");
		}
		scanPos=0;
		selected=-1;
		count=0;
		lastKind=0;
		lastMode=0;
	}


	// '?' in either array matches any character
	private static int differs(byte[] name, byte[] key, int count)
	{
		// Returns 0 when the first min(count, name.length) bytes agree and 1 at the first
		// mismatch. For example, name "60??" against key "6001" with count 4 gives 0. A name
		// shorter than count is compared only over its own length. key must hold at least that
		// many bytes.
		int magicIgoreChar  = (int) '?';
		int differs = 0;
		int index = 0;
		int lessCount = Math.min(count, name.length);
		for (index = 0; index < lessCount; index++)
		{
			if (name[index] != magicIgoreChar
					&& key[index] != magicIgoreChar && name[index] != key[index])
			{
				differs = 1;
				break;
			}
		}
		return differs;
	}
	
	public final KeyGuyContent[] search(byte[] key,int keyLen)
	{
		// keyLen must be below 50 because a zero byte is written after the key; the bytes beyond
		// it are zero too.
		byte[] headSearchKey = new byte[50];
		System.arraycopy(key, 0, headSearchKey, 0, keyLen);
		headSearchKey[keyLen]=0;
		
		// Clearing every slot first means slots past the new count read as Type -1 with an empty
		// Content.
		for(int i=0;i<SEARCH_COUNT;i++)
		{
			results[i].Type = (short)-1;
			results[i].Content[0] = 0;
		}
		
		// An empty key matches nothing, but the cleared array is still returned.
		if( keyLen ==0 )
		{
			count=0;
		}
		else
		{
			long start=System.currentTimeMillis();
			int currentIndex=0;
			int[] tmpindarr = matchIndexes;
			int[] anInt=EGetData.m_StockNum;
			
			if( keyLen == 4)
			{
				byte[] ks =	new byte[7];
				System.arraycopy(headSearchKey, 0, ks, 0, 6);
				headSearchKey[6]=0;
				if( ks.length ==6 )
				{
				    int index = dataSource.GetIndex((short)0, ks);
				    if( index != -1 )
				    {
						currentIndex = 1;
						tmpindarr[0] = index;
			    	}
				}
			}
			
			String headString=new String(headSearchKey);
			boolean h6=headString.startsWith("6");
			// Tables 0 to 10 are scanned, and head[0] is skipped when the key starts with 6.
			int start0=h6 ? 1 : 0;
			int max= 10;
			codeSearch:
			for(int i = start0; i <= max; i++)
			{
				if(EGetData.head[i] != null)
				{
					int j=0;
					// a key starting with 6 begins at the 600000 entry
					if(h6){
						// The same start offset is applied in every table scanned.
						j= dataSource.GetIndex((short)1,"600000") - EGetData. m_InModeAns.szstocknum;
					}
    				for(; j< EGetData.head[i].length; j++ ) {
						if(EGetData.head[i][j] == null )continue;
    					String s = new String(EGetData.head[i][j].Code);
						Logger.info("tag",headString+"搜索的code:::::::;;"+s);
						// Tables above 7 compare an uppercased copy of the code, so lowercase
						// codes there match an uppercase key; lower tables compare raw bytes.
						if(i > 7)	{
							String s1 = new String(EGetData.head[i][j].Code);
							s1=s1.toUpperCase();
							if( differs(s1.getBytes(), headSearchKey, keyLen) == 0 )
							{
									tmpindarr[currentIndex++] = dataSource.GetIndex(EGetData.head[i][j].setcode, EGetData.head[i][j].Code);
									if( currentIndex >= SEARCH_COUNT )	{
										break codeSearch;
									}
							}
						}
						else {
							 if( differs(EGetData.head[i][j].Code, headSearchKey, keyLen) == 0 )
							{	tmpindarr[currentIndex++] = dataSource.GetIndex(EGetData.head[i][j].setcode, EGetData.head[i][j].Code);
								if( currentIndex >= SEARCH_COUNT )	{
									break codeSearch;
								}
							}
						}
    				}
				}
			}
			
			// then match the spell codes, unless the list is already full
			if( currentIndex < SEARCH_COUNT )
			{
				// The spell scan always starts at table 0. Nothing checks earlier entries, so an
				// entry matching by both code and spell code appears twice.
				spellSearch:
				for(int i = 0; i <= max; i++)
				{
					if(EGetData.head[i] == null )continue;
					for(int j=0; j< EGetData.head[i].length; j++ ) {
						if(EGetData.head[i][j] != null
								&& differs(EGetData.head[i][j].SpellCode, headSearchKey, keyLen) == 0 )
						{
							tmpindarr[currentIndex++] = dataSource.GetIndex(EGetData.head[i][j].setcode, EGetData.head[i][j].Code);
							if( currentIndex >= SEARCH_COUNT )	{
								break spellSearch;
							}
						}
					}
				}
			}
			count=currentIndex;
			
			if( count > 0 ) {
		    	// Init the name.
		    	boolean nameUpper= key[0] >=  (int) 'A'
		    					 && key[0] <=  (int) 'Z';
		    	String name="";
				for( int i=0; i < count; i++ )
			    {
		    		int k=matchIndexes[i];
		    		boolean isStock;
		    		// Only indexes below 20000 are resolved. Other slots, and those where
		    		// GetMemStkInfo returns null, stay cleared but still count.
		    		isStock=k < 20000;
		    		if (isStock)
		    		{
		    			sim_codeinfo pAtom;
		    			pAtom=dataSource.GetMemStkInfo(k);
		    			if( pAtom !=null)
		    			{
			    			if( nameUpper)
			    			{
								try {
									// If decoding fails, name keeps the previous iteration's text,
									// or "" for the first.
									name=new FixedFormat("%-8s").format(new String(pAtom.Name,"GBK"));
								} catch (IllegalArgumentException e) {
									e.printStackTrace();
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
			    			}
			    			else
			    			{
								try {
									name=new FixedFormat("%s").format(new String(pAtom.Name,"GBK"));
								} catch (IllegalArgumentException e) {
									e.printStackTrace();
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								
			    			}
							names[i]=name;
							results[i].Type = (short)0;
							if(pAtom.setcode == 0)
							{
								results[i].setcode = (short) 0 ;
							}
							else if(pAtom.setcode == 1)
							{
								results[i].setcode = (short)1;
							}
							else
							{
								results[i].setcode = (short)pAtom.setcode;
							}
							// Only the first six bytes of Content are overwritten.
							byte[] ss = new byte[6];
							System.arraycopy(pAtom.Code, 0, ss, 0, 6);
							System.arraycopy(ss, 0, results[i].Content, 0, ss.length);
							results[i].descre = name;
		      			}
		    		}
		    	}
			}
		}
	    scanPos=0;
	    if(  count > 0 )

	    	selected=0;
	    else
			selected=-1;
	    
		 // The same 30-slot array is returned on every call and overwritten by the next one;
		 // callers read count to know how many slots are filled.
		 return results;
	}
}
