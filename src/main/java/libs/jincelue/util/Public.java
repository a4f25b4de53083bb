/*
 * Maps a market number and a security code to a numeric category. setCode 0 starts at 9 and
 * refines on the first one or two characters. setCode 1 starts at 18 and refines on the first
 * character, sometimes also on the second character or on the whole code read as a number. Any
 * other setCode returns 0.
 */
package libs.jincelue.util;

public class Public {
    //按市场和代码前缀判断证券类别
	public static int GetStockType(short setCode, byte[] pCode)  
	{
		int nCatetory = 0;
		// Decoded with the platform default charset; for setCode 0 or 1 an empty code throws
		// StringIndexOutOfBoundsException, as does a one-character code whenever a second
		// character is read.
		String assCode = new String(pCode);
		switch(setCode)
		{
			case 0:		//深圳
				nCatetory = 9;
				switch(assCode.charAt(0))
				{
					case '0':
						switch(assCode.charAt(1))
						{
							case '0':
								nCatetory = 0;
								break;
							case '3':
							case '8':
								nCatetory = 1;
								break;
							default:
								break;
						}
						break;
					case '1':
					{
						switch(assCode.charAt(1))
						{
							case '0':
								nCatetory = 2;
								break;
							case '1':
								nCatetory = 3;
								break;
							case '2':
								nCatetory = 4;
								break;
							case '3':
								nCatetory = 5;
								break;	
							case '5':
								nCatetory = 6;
								break;
							case '7':
							case '8':	 	
								nCatetory = 6;	
								break;
							default:
								break;
							}
						}
						break;
					case '2':
						nCatetory = 7;
						break;
					case '3':
						// e.g. "399001" keeps 9, while "300750" becomes 8.
						if(assCode.charAt(1)!= '9')
							nCatetory = 8;
						break;
						
					default:
						break;
						
				}
			break;
			case 1:
				//上证
				nCatetory = 18;
				switch(assCode.charAt(0))
					{
						case '0':
							// Non-digit codes throw NumberFormatException here; e.g. "000001"
							// parses to 1 and stays 18, while "000300" becomes 12.
							if(Long.parseLong(assCode) >30)		
								nCatetory =12;
							break;
						case '1':
							nCatetory =13;
							break;
						case '2':
							nCatetory =15;
							break;	
						case '5':
							nCatetory =16;
							break;
						case '6':
								nCatetory =10;
							break;
						case '7':
							if('0' == assCode.charAt(1))
								nCatetory =11;
							
							if('5' == assCode.charAt(1) ||
									'7' ==  assCode.charAt(1))		
								nCatetory =12;
							break;	
							
						case '9':
							// e.g. "900901" is below 999000 and becomes 17, while "999999" stays
							// 18.
							if(Long.parseLong(assCode) < 999000)
								nCatetory =17;
							break;	
						default:
							break;
					}	
				break;
			default:
				break;
			} 	
		return nCatetory;
	}
}
