/*
 * Static helpers that pass hex conversion to KSHex and text conversion to KSBase64, pack and
 * unpack big-endian ints, and turn yyMMdd dates into day counts to take their difference. They
 * also read and write whole or partial files with I/O errors rethrown as KSException, and decode
 * UTF-8 bytes into chars.
 */
package com.priretec.common;

import com.priretec.ks.KSException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class KSUtil implements Serializable
{
	//binary data를 16진수 데이터로 바꾸어준다.  소문자로 사용한다.
	public static String bintoHex(byte[] src) throws KSException 
	{
		return KSHex.encodeLower( src );
	}
	
	//binary data를 base64 인코딩 문자열로 바꾸어준다.
	public static String bintoText(byte[] src) throws KSException 
	{
		return new String( KSBase64.encode( src ) );
	}
	
	public static int byteToInt(byte[] src) 
	{
		return byteToInt(src, 0);
	}
	
	public static int byteToInt(byte[] src, int srcPos) 
	{
		// Always reads exactly four bytes from srcPos, high byte first, so src needs srcPos + 4
		// bytes. errorMsg relies on this by putting two leading zeros before the status word.
		int iValue = 0;
		
		for(int i = 0; i < 4; i++ )
		{
			iValue = (iValue << 8) | (src[srcPos + i] & 0xff);
		}
		
		return iValue;
	}
	//두 지정날짜 사이의 차이일수
	public static int diffTime(byte[] time1, byte[] time2) 
	{
		// Positive when time2 is later: "240301" minus "240228" is 8827 - 8825 = 2, counting 29
		// February.
		return (getTimeNum(time2) - getTimeNum(time1));
	}
	
	//yyMMdd 형식의 날짜를 day 단위로 수치화 한다.
	public static int getTimeNum(byte[] time) 
	{
		// Days before each month in a common year, such as 59 at index 2 for March, with the leap
		// day added separately below.
		int[] year1 = new int[12];
		
		year1[0] = 0;
		year1[1] = 31;
		year1[2] = 28+year1[1];
		year1[3] = 31+year1[2];
		year1[4] = 30+year1[3];
		year1[5] = 31+year1[4];
		year1[6] = 30+year1[5];
		year1[7] = 31+year1[6];
		year1[8] = 31+year1[7];
		year1[9] = 30+year1[8];
		year1[10]= 31+year1[9];
		year1[11]= 30+year1[10];
		
		// Result is yy*365 + days before the month + dd + leap years before yy + (1 if yy is a leap year and month > 2). For "240301":
		// 8760 + 59 + 1 + 6 + 1 = 8827. Input must be six ASCII digits.
		int time1 = ((time[0]-'0')*10 + (time[0+1]-'0'))*365
					+(year1[((time[2]-'0')*10 + (time[2+1]-'0'))-1]+((time[4]-'0')*10 + (time[4+1]-'0')))
					+((((time[0]-'0')*10 + (time[0+1]-'0')) + 3)/4 
						 +((((time[2]-'0')*10 + (time[2+1]-'0')) > 2 && (((time[0]-'0')*10 + (time[0+1]-'0')) % 4 == 0)) ? 1:0)
					  );

		return time1;
	}
	//16진수 데이타를 다시 바이트 데이타로 바꾸어준다. 
	public static byte[] hextoBin(String src) throws KSException 
	{
		return KSHex.decode( src );
	}
	
	public static byte[] intToByte(int num)
	{
		byte[] b = new byte[4];
		b[0] = (byte) ((num >>> 24) & 0xff);
		b[1] = (byte) ((num >>> 16) & 0xff);
		b[2] = (byte) ((num >>> 8) & 0xff);
		b[3] = (byte) ((num) & 0xff);
		
		return b;
	}
	
	//filename의 원본 데이타를 바이트 형태로 반환해 준다.
	public static byte[] readFile(String filename) throws KSException 
	{
		byte[] data;
		
		try 
		{
			File f = new File(filename);
			// The buffer is sized from File.length() and filled by one read call. A missing file
			// fails in the stream constructor and is reported with its name.
			data = new byte[(int)f.length()];
			
			FileInputStream fis = new FileInputStream(filename);
			try
			{
				fis.read(data);
			}
			finally
			{
				fis.close();
			}
		}
		catch(FileNotFoundException fe)
		{
			throw new KSException("FileInputStream error : " + filename);
		}
		catch(IOException ie)
		{
			throw new KSException("File read failed");
		}
		
		return data;
	}
	
	public static byte[] readFile(String filename, int startPos, int size) throws KSException 
	{
		byte[] data;
		
		try 
		{
			File f = new File(filename);
			data = new byte[(int)f.length()];
			
			FileInputStream fis = new FileInputStream(filename);
			try
			{
				// startPos is an offset into the returned array, not the file: size bytes from the
				// file's start land at data[startPos], and the array keeps the whole file's
				// length.
				fis.read(data, startPos, size);
			}
			finally
			{
				fis.close();
			}
		}
		catch(FileNotFoundException fe)
		{
			throw new KSException("FileInputStream error : " + filename);
		}
		catch(IOException ie)
		{
			throw new KSException("File read failed");
		}
		
		return data;
	}

	public static void saveFile(String filename, byte[] data) throws KSException 
	{
		try
		{
			// Creates or truncates the file, and finally closes the stream even when the write
			// fails.
			FileOutputStream fos = new FileOutputStream(filename);
			try
			{
				fos.write(data);
			}
			finally
			{
				fos.close();
			}
		}
		catch (FileNotFoundException fe)
		{
			throw new KSException("FileOutputStream error : " + filename);
		}
		catch(IOException ie)
		{
			throw new KSException("File write failed");
		}
	}
	
	public static void saveFile(String filename, byte[] data, int startPos, int size) throws KSException 
	{
		try
		{
			FileOutputStream fos = new FileOutputStream(filename);
			try
			{
				// Writes size bytes starting at data[startPos].
				fos.write(data, startPos, size);
			}
			finally
			{
				fos.close();
			}
		}
		catch (FileNotFoundException fe)
		{
			throw new KSException("FileOutputStream error : " + filename);
		}
		catch(IOException ie)
		{
			throw new KSException("File write failed");
		}
	}
	
	//텍스트 데이터를 바이트 데이터로 바꾸어준다.
	public static byte[] texttoBin(String src) throws KSException 
	{
		return KSBase64.decode( src );
	}
	
	//UTF8 특수문자를 유니코드로 변경한다.
	public static char[] utf8_2_uni(byte[] data, int dlen)
	{
		// Each input byte yields at most one char, so this leaves room for the two terminators.
		char temp[] = new char[dlen*2 + 2];
		int resultlen = 0;
		
		for(int x = 0, i = 0; i < dlen; x++)
		{
			// Lead bits pick one-, two- or three-byte sequences, and any other byte becomes '?'
			// and consumes one byte. C3 A9 gives (0x03 << 6) + 0x29 = 0xE9.
			if ((data[i] & 0x80) == 0)
			{
				temp[x] = (char)data[i];
			}
			else if ((data[i] & 0xE0) == 0xC0)
			{
				temp[x] =  (char) ((char)((data[i] & 0x1F) << 6) + (data[i+1] & 0x3F));
				i += 1;
			}
			else if ((data[i] & 0xF0) == 0xE0)
			{
				temp[x] = (char) ((char)((data[i] & 0x0F) << 12) + ((data[i+1] & 0x3F) << 6));
				temp[x] += ((char)(data[i+2] & 0x3F));
				i += 2;
			}
			else
			{
				temp[x] = '?';
			}
			
			i++;
			resultlen = x+1;
		}
		
		// One zero char is kept in the result, so input "A" returns {'A', 0} of length 2.
		temp[resultlen] = 0;
		resultlen++;
		temp[resultlen] = 0;
		
		char[] resp = new char[resultlen];
		System.arraycopy(temp, 0, resp, 0, resultlen);
		
		return resp;
	}
}
