package com.dalleria.ksw;

import android.util.Log;

/*
 * Log
 */
public class RSKSWLog {
	private static boolean FLAG = false;
	private static final String LOGKEY = "raonlib";
	
	public static boolean isFLAG() {
		return FLAG;
	}

	public static void setFLAG(boolean flag) {
		FLAG = flag;
	}
	
	
	//Singletone 패턴
	private static RSKSWLog instance = new RSKSWLog();
	private RSKSWLog() {
	}
	
	public static RSKSWLog getInstance() {
		return instance;
	}
	
	/**
	 * 예외 stack trace를 출력
	 * @param e 출력할 예외 객체
	 */
	public static void printStackTrace(Exception e) {
		printStackTrace(null, e);
	}
	/**
	 *  예외 stack trace를 출력
	 *  @param tag 출력되는 문자열의 TAG (null 일시 상위 tag를 따라감.)
	 *  @param e 출력할 예외 객체
	 */
	public static void printStackTrace(String tag, Exception e) {
		if(FLAG) {
			String tempTag = tag == null ? "" : "[" + tag + "] ";
			Log.i(LOGKEY, tempTag + "Caused by " + e.toString() + ": " + e.getMessage());
			for (StackTraceElement element: e.getStackTrace()) {
				Log.i(LOGKEY, tempTag + "\tat " + element.getClassName() + "." + element.getMethodName() 
						+ "(" + element.getFileName() + ":" + element.getLineNumber() + ")");
			}
		}
	}

    /**
     * Send a {@link android.util.Log#DEBUG} log message.
     * @param tag log tag
     * @param msg log message
     */
    public static void d(String tag, String msg) {
    	if(FLAG) {
            Log.d(tag, msg);
    	}
    }

    /**
     * Send an {@link android.util.Log#ERROR} log message.
     * @param tag log tag
     * @param msg log message
     */
    public static void e(String tag, String msg) {
    	if(FLAG) {
            Log.e(tag, msg);
    	}
    }

    /**
     * Send an {@link android.util.Log#INFO} log message.
     * @param tag log tag
     * @param msg log message
     */
    public static void i(String tag, String msg) {
    	if(FLAG) {
            Log.i(tag, msg);
    	}
    }

    /**
     * Send an {@link android.util.Log#VERBOSE} log message.
     * @param tag log tag
     * @param msg log message
     */
    public static void v(String tag, String msg) {
    	if(FLAG) {
            Log.v(tag, msg);
    	}
    }

    /**
     * Send an {@link android.util.Log#VERBOSE} log message.
     * @param msg log message
     */
    public static void v(String msg) {
        v(LOGKEY, msg);
    }
    
    /**
     * Send an {@link android.util.Log#WARN} log message.
     * @param tag log tag
     * @param msg log message
     */
    public static void w(String tag, String msg) {
    	if(FLAG) {
            Log.w(tag, msg);
    	}
    }
    
	/**
	 * 데이터를 16바이트 단위의 hex dump로 출력
	 */
	public static void printHex(String tag, byte[] data) {
		if(data == null) {
			Log.i(LOGKEY, "> [" + tag + "] input is null!!");
			return;
		}
		if(FLAG && tag != null) {
			Log.i(LOGKEY, "> [" + tag + "] " + data.length + "byte");
			printHex(data);
		}
	}
	private static void printHex(byte[] data) {
		if(FLAG) {
			int unit = 16;
			int m = data.length;
			int n = m / unit;
			Log.i(LOGKEY, "> 00 01 02 03 04 05 06 07 08 09 10 11 12 13 14 15    0123456789abcdef");
			Log.i(LOGKEY, "> ===============================================    ================");
			StringBuffer line;
			for (int i = 0; i * unit < m; i++) {
				line = new StringBuffer(4 * unit + 2 + unit + 1);
				int row = i * unit;
				int max = Math.min(unit, m - row);
				char old;
				for (int j = 0; j < max; j++) {
					old = forDigit((data[row + j] >> 4) & 15, 16);
					line.append(Character.toUpperCase(old));
					old = forDigit(data[row + j] & 15, 16);
					line.append(Character.toUpperCase(old));
					line.append(':');
				}

				for (int k = unit; k >= max; k--) {
					line.append("   ");
				}
				for (int j = 0; j < max; j++) {
					if (data[row + j] < 0 || isISOControl((char)data[row + j])) {
						line.append('.');
					} else {
						line.append((char)data[row + j]);
					}
				}
				Log.i(LOGKEY, "> " + line.toString());
			}
		}
	}
	private static char forDigit(int digit, int radix) {
		if (digit < radix && digit >= 0 && radix >= 2 && radix <= 36) {
			return (char)(digit < 10 ?  48 + digit : 97 + digit - 10);
		}
		return '\u0000';
	}
	private static boolean isISOControl(char c) {
		return  c <= '\u009f' && (c <= '\u001f' || c >= '\u007f');
	}
}
