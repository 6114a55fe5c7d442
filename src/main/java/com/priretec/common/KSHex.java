/*
 * Converts between bytes and hexadecimal text. decode turns pairs of hex characters into bytes,
 * and encode writes each byte as two hex digits in a chosen case, optionally space-separated, with
 * the four wrappers fixing those two choices.
 */
package com.priretec.common;

import java.io.Serializable;

public class KSHex implements Serializable 
{
	public static byte[] decode(String src) 
	{
		return decode( src.getBytes() );
	}
	
	/**
	 * 16진수를 2진수로 변경
	 */
	public static byte[] decode(byte[] src) 
	{
		byte[] resp;
		int resp_size;
		int t;
		int cnt = 0;
		
		// Odd-length input returns null.
		if(src.length%2==1) 
		{
			return null;
		}
		
		resp_size = src.length/2;
		resp = new byte[resp_size];
		
		for(int i = 0; i < src.length; i += 2)
		{
			// Characters are classed only by range: at or above 'a' as lower-case letters, below
			// 'A' as digits, otherwise upper-case. "1F" gives 0x1F, with the first character as
			// the high nibble.
			t = src[i]; 
			
			if( t >= 'a' )
			{
				t -= 'a';
				t += 10;
			}
			else if( t < 'A' )
			{
				t -= '0';
			}
			else
			{
				t -= 'A';
				t += 10;
			}
			
			t <<= 4;
			
			if( src[i+1] >= 'a')
			{
				t += (src[i+1] - 'a' + 10);
			}
			else if( src[i+1] < 'A')
			{
				t += (src[i+1] - '0');
			}
			else 
			{
				t += (src[i+1] - 'A' + 10);
			}
			
			resp[cnt++] = (byte)t;
		}
		
		return resp; 
	}
	
	public static String encode( byte[] src, int type, int spc )
	{
		int src_len = src.length;
		// Bytes go in chunks of 16 that are joined with no separator, and when the length is a
		// multiple of 16 the last pass has max 0 and adds nothing.
		int last = src_len / 16;
		StringBuffer lastStr = new StringBuffer(256); 
		
		for(int i = 0; i <= last; i++)
		{
			StringBuffer resp_line = new StringBuffer(83);
			
			int startIdx = i * 16;
			int max = Math.min(16, src_len - startIdx);
			
			for(int j = 0; j < max; j++)
			{
				// Masking after the shift drops the sign extension of negative bytes, so 0xFF
				// gives 'f' and 'f'.
				char h = Character.forDigit(src[startIdx + j] >> 4 & 0xf, 16);
				char l = Character.forDigit(src[startIdx + j]  & 0xf, 16);
				
				if( type == 0 ) // lower case
				{
					resp_line.append( Character.toLowerCase( h ) );
					resp_line.append( Character.toLowerCase( l ) );
				}
				else // upper case string
				{
					resp_line.append( Character.toUpperCase( h ) );
					resp_line.append( Character.toUpperCase( l ) );
				}
				
				// Every byte but the very last gets a trailing space, across chunks too, so {0x0A,
				// 0xFF} in upper case gives "0A FF".
				if( spc == 1 )
				{
					// 마지막 바이트 뒤에는 공백을 넣지 않는다.
					if( startIdx + j != src_len - 1 )
					{
						resp_line.append( " " );
					}
				}
			}

			lastStr.append( resp_line.toString() );
			
		} // end for
		
		return lastStr.toString();
	}

	public static String encodeLower(byte[] src)
	{
		return KSHex.encode(src, 0, 0);
	}
	public static String encodeLowerSpace(byte[] src)
	{
		return KSHex.encode(src, 0, 1);
	}
	public static String encodeUpper(byte[] src)
	{
		return KSHex.encode(src, 1, 0);
	}
	public static String encodeUpperSpace(byte[] src)
	{
		return KSHex.encode(src, 1, 1);
	}
}
