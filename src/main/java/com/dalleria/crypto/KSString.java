/*
 * Splits a string on a literal, non-regex delimiter, first counting occurrences to size the array.
 */
package com.dalleria.crypto;

public class KSString {

	public static String[] split(String src, String del)
	{
		if( src == null || src.length() == 0 || del == null || del.length() == 0 ) return null;

		int cnt = 0;
		String org = src;

		while(true)
		{
			int index = org.indexOf(del);
			if( index == -1 ) break;
			org = org.substring(index + del.length(), org.length());
			cnt++;
		}
		// There is one more piece than delimiters; for example "a,b,,c" split on "," gives "a",
		// "b", "" and "c", and null or empty input returns null.
		cnt++;

		String[] res = new String[cnt];
		for( int i = cnt; i > 0; i-- )
		{
			int index = src.indexOf(del);
			if( index == -1 )
			{
				cnt--;
				res[cnt] = src;
				break;
			}
			res[cnt - i] = src.substring(0, index);
			src = src.substring(index + del.length(), src.length());
		}

		return res;
	}

}
