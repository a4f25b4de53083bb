/*
 * Byte-level helpers for a binary protocol: a decoder for variable-length signed numbers, big- and
 * little-endian integer readers, little-endian writers, byte-order swaps, C-style byte-string
 * helpers and a one-byte float. Several readers catch exceptions and return a partial value or 0
 * instead of throwing.
 */
package com.jalrovel.fzh.stock;

import android.util.Log;

import com.jalrovel.fzh.stock.bean.emb_hq_req;

public class Util {

	/**
	 * req.count receives the bytes consumed. Example bytes C1 02: 1, plus 2*64 = 128, with the
	 * sign bit set, gives -129 and a count of 2. The loop also stops at the end of buf.
	 */
	public static emb_hq_req BufToDouble(emb_hq_req req, byte[] buf, int offset) {
		short count = 0;
		// low 6 bits of the first byte start the value
		double value = buf[offset] & 0x3F;
		double factor = 64.0;
		// bit 7 set means another byte with 7 more bits follows
		while (count + offset + 1 < buf.length && (buf[count + offset] & 0x80) != 0) {
			count++;
			value += (buf[count + offset] & 0x7F) * factor;
			factor *= 128.0;
		}
		// bit 6 of the first byte is the sign
		double result = (buf[offset] & 0x40) != 0 ? -value : value;
		count++;
		req.count = count;
		req.temp = result;
		return req;
	}
	
	/**
	 * Compares exactly len bytes without stopping at a zero byte, and reports only equal or
	 * different.
	 */
	public static int strcmp(byte[] b1, byte[] b2, int len){
		//0 相同
		//1 不同
		int flag = 0;
		for(int i=0; i<len; ++i){
			if(b1[i]!=b2[i]){
				flag = 1;
				break;
			}
		}
		return flag;
	}
	
	/**
	 * Counts the bytes before the first zero, or the whole array if there is none.
	 */
	public static int strlen(byte[] b){
		int len = 0;
		for(int i=0; i<b.length; ++i){
			if(b[i]!=0){
				++len;
			}else{
				break;
			}
		}
		return len;
	}
	
	public static int strncmp(byte[] b1, byte[] b2, int len){
		return strcmp(b1, b2, len);
	}
	
	/**
	 * bits[0] is the lowest bit, so 5 gives 1, 0, 1 and then zeros.
	 */
	public static byte[] shortToByteBit(short s){
		byte[] bits = new byte[16];
		for(int i=0; i<bits.length; ++i){
			bits[i] = new Short((short) (s&1)).byteValue();
			s = (short) (s>>1);
		}
		return bits;
	}
	
	/**
	 * Bits 21 to 23 of the IEEE pattern become the low 3 bits. Bits 24 to 30, rebiased by 48 and
	 * clamped to 1..31, become the upper 5. For 1.0f (0x3F800000) this gives 4 | 15<<3 = 124.
	 */
	public static final byte floatToByte(float value){
		if(value<0){
			value = 0;
		}
		byte mByte = 0;
		if(value!=0){
			
			int intV = Float.floatToIntBits(value);
		
			int b = 0;
			int c = 0;
			
			  //尾数
			b = (intV&0xFFFFFF) >> 21;
			//指数
			c = (((intV>>24)&0x7F) - 63) + 15;
			if (c > 31) {  //需要按照最大值
			    b = 7;
			    c = 31;
			}
			if (c <= 0)     //按照最小值
			{
			    b = 0;
			    c = 1; 
			}
			  
			mByte = (byte) (b | (c << 3));
		}
		return mByte;
	
	}
	  /**
	   * Reverses floatToByte: 124 rebuilds 0x3F800000, which is 1.0f. Lower bits that were dropped
	   * stay zero.
	   */
	  private static float byteToFloat(byte m_data)
	    {

	        if (m_data == 0)
	        {
	            return (float)0.0;
	        }

	        int b = ((m_data & 7) << 21);               //尾数
	        int a = ((((m_data >> 3) & 0x1F) + 63 - 15) << 24);//阶码

	        int c = a | b;
	        float e = Float.intBitsToFloat(c);

	        return e;
	    }
	  /**
	   * Big-endian: 00 00 01 02 gives 258. An out-of-range index is swallowed and the partial
	   * value is returned.
	   */
	  public static int readNet2Int(byte buf[],int offset)
	    {
	         int data = 0;
	         int i = 0;
	         int len = 4;

	         try
	         {
	             for(i = 0; i < len ; i++)
	             {
	              int value;
	              if(buf[offset+i] < 0)
	              {
	                value = buf[offset+i]+256;
	              }
	              else
	              {
	                value = buf[offset+i];
	              }
	              data = (data <<8) + value;
	             }

	         }
	         catch(Exception e)
	         {
	         }
	      
	         return data;
	    }
	public static final int intToHInt(int data)
	{
	  // Reverses the byte order. The final data >> 24 is masked to one byte, so a negative input
	  // reverses correctly.
	  return ((data&0xFF) << 24)+((data>>8&0xFF)<<16)+
	         ((data>>16&0xFF)<<8)+(data>>24&0xFF);
	}

	/**
	 * 0x1234 becomes 0x3412.
	 */
	public static final short shortToHShort(short data)
	{
	  return (short)(((short)((data&0x00FF) << 8)) + ((short)((data >> 8)&0x00FF))) ;
	}
	
	
	/**
	 * Little-endian: the last byte is read first so it ends up most significant.
	 */
	public static int readInt(byte buf[],int offset)
	{


	     int data = 0;
	     int i = 0;
	     int len = 4;


	     try
	     {

	        for(i = len-1; i >= 0 ; i--)
	         {
	          int value;
	          if(buf[offset+i] < 0){
	            value = buf[offset+i]+256;
	          }else{
	            value = buf[offset+i];
	          }
	          data = (data <<8) + value;
	          
	         } 
	         
	      }
	      catch(Exception e)
	      {
	          
	      }
	  
	     return data;

	}

	/**
	 * No sign handling or validation: the digits 1, 2, 3 give 123.
	 */
	public static int atol(byte buf[], int len){
		int ret = 0;
		for(int i=0; i<len; ++i){
			ret = ret*10 +(buf[i] - '0');
		}
		return ret;
	}
	/**
	 * Little-endian write that returns the next offset: 0x01020304 with len 4 becomes 04 03 02 01.
	 */
	public static final int intToHByte(int data, int offset, int len, byte buf[])
	{

	  int i = 0;

	  for(i = 0; i < len; i++)
	  {
	    if (offset+len-i-1 >= 0)
	    {
	      buf[offset+i] = (byte)(data >> (i << 3));
	    }
	    else
	    {

	      System.out.println("Array index out of the bounds:Index="+
	                         (offset+len-i-1));
	    }
	  }

	  return(offset+len);
	}

	public static final int intToHByte(long data, int offset, int len, byte buf[])
	{

	  int i = 0;

	  for(i = 0; i < len; i++)
	  {
	    if (offset+len-i-1 >= 0)
	    {
	      buf[offset+i] = (byte)((data >> (i << 3))&0XFF);
	    }
	    else
	    {

	      System.out.println("Array index out of the bounds:Index="+
	                         (offset+len-i-1));
	    }
	  }

	  return(offset+len);
	}
	/**
	 * Always reads 4 little-endian bytes, whatever len is. A failure logs and returns 0.
	 */
	public static final float byteToNFloat(byte buf[], int offset, int len) {
		float fTmp = 0;
		try {
			int data = 0;

			for (int more = 4; --more >= 0;) {
				int k;
				if (buf[(offset + more)] < 0) {
					k = buf[(offset + more)] + 256;
				} else {
					k = buf[(offset + more)];
				}
				data <<= 8;
				data += k;
			}

			int a = data;
			fTmp = Float.intBitsToFloat(a);
		} catch (Exception e) {
			fTmp = 0;
			Log.i("tag", "\u8f6c\u6362\u9519\u8bef\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a");
		}
		return fTmp;
	}
	  /**
	   * With len above 4, the earliest bytes are shifted out.
	   */
	  public static final int byteToNInt(byte buf[],int offset,int len)
	    {
	      int data = 0;

	      try
	      {
	          for(int i = len - 1; i >= 0; i--)
	          {
	            int value;
	            if(buf[offset+i]<0)
	              value = (buf[offset+i]+256);
	            else
	              value = ((int)buf[offset+i]);
	            data = (data <<8) + value;
	          }
	      }

	       catch(Exception e){
	       }

	      return data;
	    }
	  /**
	   * Keeps only the low 16 bits.
	   */
	  public static final short byteToNShort(byte buf[],int offset,int len)
	    {
	      return (short)byteToNInt(buf,offset,len);
	    }
}
