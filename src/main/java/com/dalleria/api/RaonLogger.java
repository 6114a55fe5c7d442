/*
 * Static logging helpers that send messages to two sinks: the Android log under one fixed tag when
 * mode is true, and timestamped lines appended to files on external storage when de_Log_flag
 * (debug file) or ex_Log_flag (exception file) is true. Each file write opens its file in append
 * mode, writes one line and closes it, so no handle is kept between calls. printHex formats byte
 * arrays as 16-byte hex-and-character rows using forDigit and isISOControl. getCurrentTime
 * supplies the prefix of every file entry. The flags are public static fields read on each call,
 * so callers may switch sinks at any time.
 */
package com.dalleria.api;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.IllegalFormatException;

public class RaonLogger {

	private static final String LOGKEY = "dalleria";

	/**
	 * Gates only Android log output; file output depends on the separate flags declared further
	 * down.
	 */
	public static boolean mode = false;// 디버깅 모드설정 T :e, v, log 메세지 사용

	// UCS Log 를 출력한다.
	public static void trace(String message) {
		// The Android log write happens before the null and empty checks, so it runs even when the
		// file step returns early.
		if (mode)
			Log.v("dalleria", message);

		if (de_Log_flag) {
			if (de_Log_flag != false) {
				if (message == null)
					return;
				else if (message.length() == 0) {
					return;
				}
				// The message is used as a format string with no arguments, so %% becomes % and %n
				// a line separator; a specifier that needs an argument throws
				// IllegalFormatException, which is not caught here.
				message = String.format((message));

				String sTime = getCurrentTime();

				message = sTime + " " + message;

				try {
					// Append mode adds one line per call to the same debug file that trace_dialog,
					// write_de and printHex also write.
					BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter("/sdcard/usimcertlg_de.txt", true));
					bufferedWriter.write(message);
					bufferedWriter.newLine();
					bufferedWriter.close();
				} catch (IOException e) {
				}
			}
		}
	}

	// UCS Log 를 출력한다.
	public static void trace_dialog(String message) {
		// Same steps as trace, writing to the same debug file.
		if (mode)
			Log.v("dalleria", message);

		if (de_Log_flag) {
			if (de_Log_flag != false) {
				if (message == null)
					return;
				else if (message.length() == 0) {
					return;
				}
				message = String.format((message));

				String sTime = getCurrentTime();

				message = sTime + " " + message;

				try {
					BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter("/sdcard/usimcertlg_de.txt", true));
					bufferedWriter.write(message);
					bufferedWriter.newLine();
					bufferedWriter.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** 에러 메세지 표시 */
	public static void error(String mesg) {
		if (mode)
			Log.v("dalleria", mesg);
	}

	/** Hex Line 출력 표시 */
	public static void printHex(String msg, byte[] raw) {
		if (mode) {
			Log.v("dalleria", "> [" + msg + "] " + raw.length + "바이트");
			printHex(raw);
		}
	}

	/** Hex Line 출력 표시 */
	public static void printHex(String msg, byte[] raw, int offset, int len) {
		if (mode) {
			Log.v("dalleria", "> [" + msg + "] " + len + "바이트");
			byte[] bb = new byte[len];
			// Copies raw[offset, offset+len) into a new array before dumping it; an offset or len
			// outside raw makes System.arraycopy throw.
			System.arraycopy(raw, offset, bb, 0, len);
			printHex(bb);
		}
	}

	/** Hex Line 출력 표시 */
	public static void printHex(byte[] raw) {
		if (mode) {

			int MAXLINE = 16; // 한라인당 출력되는 문자개수

			// nlines counts full rows, and the loop runs until every byte is covered so a partial
			// last row is printed. With 32 bytes, exactly two rows are printed.
			int nlines = raw.length / MAXLINE;

			Log.v("dalleria", "> 00 01 02 03 04 05 06 07 08 09 10 11 12 13 14 15    0123456789abcdef");
			Log.v("dalleria", "> ===============================================    ================");

			// The file copy of the header is written once per call, prefixed by the time with no
			// separator, and spans two lines.
			if (de_Log_flag) {
				if (de_Log_flag != false) {
					String sTime = getCurrentTime();
					String temp_contents = " > 00 01 02 03 04 05 06 07 08 09 10 11 12 13 14 15    0123456789abcdef" + "\n> ==============================================="
							+ "    ================";

					try {
						BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter("/sdcard/usimcertlg_de.txt", true));
						bufferedWriter.write(sTime + temp_contents);
						bufferedWriter.newLine();
						bufferedWriter.close();
					} catch (IOException e) {
					}
				}
			}

			for (int j = 0; j * MAXLINE < raw.length; j++) {
				StringBuffer sb = new StringBuffer(83);
				int start = j * MAXLINE;

				// end is the number of bytes in this row: 16 for full rows, the remainder for the
				// last, so 20 bytes give end 16 and then 4.
				int end = Math.min(MAXLINE, raw.length - start);

				for (int i = 0; i < end; i++) {
					// forDigit returns lowercase digits for values 0 to 15, uppercased below; byte
					// 0x3A gives '3' and 'A'.
					char h1 = forDigit((raw[start + i] >> 4) & 0x0F, 16);
					char h2 = forDigit((raw[start + i] & 0x0F), 16);

					sb.append(Character.toUpperCase(h1));
					sb.append(Character.toUpperCase(h2));
					sb.append(':');
				}

				// CR 가 없는라인의 중간에 정렬을 위한 부분
				for (int i = MAXLINE; i >= end; i--) {
					sb.append("   ");
				}

				for (int i = 0; i < end; i++) {
					// The byte-to-char cast sign-extends, so bytes 0x80 to 0xFF are caught as
					// negative first and appended as '.'.
					if (raw[start + i] < 0 || isISOControl((char) raw[start + i])) {
						sb.append('.');
					} else {
						sb.append((char) raw[start + i]);
					}
				}

				Log.v("dalleria", "> " + sb);

				if (de_Log_flag) {
					if (de_Log_flag != false) {
						if (sb.length() == 0) {
							return;
						}

						try {
							BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter("/sdcard/usimcertlg_de.txt", true));
							// Each row becomes its own timestamped line in the debug file.
							bufferedWriter.write(getCurrentTime() + " " + sb.toString());
							bufferedWriter.newLine();
							bufferedWriter.close();
						} catch (IOException e) {
						}
					}
				}
			}

		}
	}

	/** 변수 플레그 (Excetion, Debug) */
	public static boolean ex_Log_flag = true;
	/**
	 * ex_Log_flag, on by default, gates the exception file written by write_ex; de_Log_flag, off
	 * by default, gates the debug file written by trace, trace_dialog, write_de and printHex.
	 */
	public static boolean de_Log_flag = false;

	/** Exception Log Write */
	public static void write_ex(String Message) {
		if (ex_Log_flag != false) {
			if (Message == null)
				return;
			else if (Message.length() == 0) {
				return;
			}
			// Unlike the other writers, a malformed format string is caught here and the
			// unformatted message is kept.
			try {
				Message = String.format((Message));
			} catch (IllegalFormatException e) {
			}

			// 시간을 찍어주어야 함
			String sTime = getCurrentTime();

			Message = sTime + " " + Message;

			BufferedWriter bufferedWriter = null;
			try {
				// A separate file from the debug log; the finally block closes the writer even
				// when write fails.
				bufferedWriter = new BufferedWriter(new FileWriter("/sdcard/usimcertlg_ex.txt", true));
				bufferedWriter.write(Message);
				bufferedWriter.newLine();
			} catch (IOException e) {
			} finally {
				if (bufferedWriter != null) {
					try {
						bufferedWriter.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

	/** Debug Log Write */
	public static void write_de(String Message) {
		if (de_Log_flag != false) {
			if (Message == null)
				return;
			else if (Message.length() == 0) {
				return;
			}
			Message = String.format((Message));

			// 시간을 찍어주어야 함
			String sTime = getCurrentTime();

			Message = sTime + " " + Message;

			try {
				BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter("/sdcard/usimcertlg_de.txt", true));
				bufferedWriter.write(Message);
				bufferedWriter.newLine();
				bufferedWriter.close();
			} catch (IOException e) {
			}
		}
	}

	/** 디버깅 로그를 위해 시간을 반환함 */
	private static String getCurrentTime() {
		final Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1; fields are not zero-padded, so minute 7
		// prints as 7 rather than 07.
		String sTime = String.format("%d-%d-%d %d:%d:%d", c.get(Calendar.YEAR), (c.get(Calendar.MONTH) + 1), c.get(Calendar.DATE),
				c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
		return sTime;
	}

	/** Radix 값에 따라 Char를 출력합니다. */
	public static char forDigit(int radixVal, int radix) {

		// An out-of-range value or radix yields the char 0; otherwise 0 to 9 map to '0' to '9' and
		// 10 upward to lowercase letters, so 11 in radix 16 gives 'b'.
		if (radixVal >= radix || radixVal < 0 || radix < Character.MIN_RADIX || radix > Character.MAX_RADIX)
			return 0;
		else if (radixVal < 10)
			return (char) ('0' + radixVal);
		else
			return (char) ('a' + (radixVal - 10));

	}

	/** Control 인지 여부 확인 */
	public static boolean isISOControl(char c) {

		// True for 0x00 to 0x1F and 0x7F to 0x9F, the C0 and C1 control ranges.
		return (c <= 0x9F && (c <= 0x1F || c >= 0x7F));
	}

	/** ------------ 디버깅 부분 ----------------- */
	public static void d(String message) {
		if (mode)
			Log.d("dalleria", message);
	}

	public static void e(String message) {
		if (mode)
			Log.e("dalleria", message);
	}

	/**
	 * funcName is ignored; only message is logged.
	 */
	public static void v(String funcName, String message) {
		if (mode)
			Log.v("dalleria", message);
	}
}
