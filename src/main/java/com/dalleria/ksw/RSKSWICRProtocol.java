package com.dalleria.ksw;

import android.content.Context;

import com.dalleria.crypto.KSICRProtocolTools;
import com.dalleria.crypto.KSNet;
import com.dalleria.crypto.KSNetException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
* 본 클래스는 가져오기/내보내기 프로토콜 처리를 담당하는 클래스입니다.
*/
public class RSKSWICRProtocol extends KSICRProtocolTools {
	
	/**
	 * Protocol Header Length<br/>
	 */
	static final int HEADER_LENGTH = 4;
	
	/**
	 * Header With Index + length<br/>
	 */
	static final int HEADER_WITH_INDEX_LENGTH = HEADER_LENGTH+32+8; //44

	/**
	 * 가져오기 시 사용하는 Index 값이며 내부 함수에서 사용됩니다.<br/>
	 * (사용자가 인자로 넣어줄 필요 없는 정보)
	 */
	private byte[] index = null;	

	/**
	 * 가져오기 시 발급된 난수값(사용자 생성 난수값)<br/>
	 */
	public String userRandomValue = null;

	/**
	 * 가져오기 시 Key Exchange프로세스 때 사용하는 SEED IV 값이며 내부 함수에서 사용됩니다.<br/>
	 * (사용자가 인자로 넣어줄 필요 없는 정보)
	 */
	private byte[] seedIv = new byte[16];	

	/**
	 * 가져오기 시 Key Exchange프로세스 때 사용하는 SEED Key 값이며 내부 함수에서 사용됩니다.<br/>
	 * (사용자가 인자로 넣어줄 필요 없는 정보)
	 */
	private byte[] seedKey = new byte[16];

	/**
	 * 요청 데이터 생성 시 사용하는 STOCK CODE 값이며 내부 함수에서 사용됩니다.<br/>
	 * (사용자가 인자로 넣어줄 필요 없는 정보)
	 */
	private byte[] stockCode = {0x30, 0x30, 0x30, 0x30, 0x30};	
	
	/**
	 * 컨텍스트 객체
	 */
	private Context mContext = null;
	
	/**
	 * 서버 IP<br/>
	 */
	private String ip = null;
	
	/**
	 * 서버 Port<br/>
	 */
	private int port = 0;
	
	//*************************************  TOOL SET
	
	KSNet ksNetR1 = null;
	KSNet ksNetR2 = null;
	KSNet ksNetS1 = null;
	Hashtable<String, Object> receiverHashtable = null;

	/**
	 * 기본 타입 생성자<br/>
	 * 
	 * @param context	컨텍스트 객체	
	 * @param ip		서버 IP
	 * @param port		서버 Port
	 * @throws RSKSWException 
	 */
	public RSKSWICRProtocol(Context context, String ip, int port) throws RSKSWException {
		this(context, ip, port, null);
	}

	/**
	 * 기본 타입 생성자<br/>
	 * 
	 * @param context	컨텍스트 객체	
	 * @param ip		서버 IP
	 * @param port		서버 Port
	 * @param stockCode	증권사 코드. null 또는 빈 배열이면 기본값을 사용한다.<br/>
	 * @throws RSKSWException 
	 */
	public RSKSWICRProtocol(Context context, String ip, int port, byte[] stockCode) throws RSKSWException {	

		mContext = context;

		this.ip = ip;
		this.port = port;
		
		// Builds the library singleton first. Until that runs the license check, the shared state
		// stays at -8010 and every check below fails.
		RSKSWLibrary.getInstance(mContext);
		int err = 0;
		// A negative state is thrown as the error code. A non-negative result is the ICRP bit,
		// meaning the option is licensed.
		if((err = RSKSWLibrary.getLibraryState(RSKSWLibrary.STATE_ACTIVATE_ICRP)) < 0) {
			throw new RSKSWException(err);
		}

		// A null or empty argument keeps the default of five 0x30 bytes.
		if(stockCode != null && stockCode.length > 0)
			this.stockCode = stockCode;
	}
	
	@Deprecated
	public RSKSWICRProtocol(String ip, int port, byte[] stockCode) {	
		// Relies on a library instance created elsewhere, since no Context is given here. On
		// failure this only logs, leaving ip null and port 0.
		if(RSKSWLibrary.getLibraryState(RSKSWLibrary.STATE_ACTIVATE_ICRP) < 0) {
			RSKSWLog.e("raon", "Fail to init ICRProtocol : -8013");
			return;
		}

		this.ip = ip;
		this.port = port;

		if(stockCode != null && stockCode.length > 0)
			this.stockCode = stockCode;
	}
	
	@Deprecated
	public RSKSWICRProtocol(String ip, int port) {
		this(ip, port, null);
	}
	
	public void close() {
		try {
			if(ksNetR1 != null)
				ksNetR1.close();
			if(ksNetR2 != null)
				ksNetR2.close();
			if(ksNetS1 != null)
				ksNetS1.close();
		} catch (KSNetException e1) { }
	}

	/**
	 * Creates the singleton before reading the state, for the same reason as the constructor.
	 */
	public static int getLibraryState(Context context) {
		RSKSWLibrary.getInstance(context);
		return RSKSWLibrary.getLibraryState(RSKSWLibrary.STATE_ACTIVATE_ICRP);
	}
	
	//*************************************  INTERNAL TOOL SET
	//*************************************  getErrorStruct
	/**
	 * 에러가 발생한 경우 메시지 복합형을 만들어준다.<br/>
	 * 
	 * @param errCode 에러코드
	 * @return 내부에서 사용되는 데이터 형태<br/>(CODE, MESSAGE)
	 */
	private Hashtable<String, Object> getErrorStruct(String errCode) {
		Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
		hashtable.put("CODE", errCode);
		hashtable.put("MESSAGE", RSKSWUtils.getTranslator().TranslateICRPErrorMessage(errCode));
		return hashtable;
	}

	//*************************************  EXTERNAL FUNCTIONS
	//*************************************  import1
	/**
	 * 가져오기 - 1단계<br/>
	 * 
	 * <B>리턴 내부 구조</B><br/>
	 * hashtalbe.put("CODE", errorCode);<br/>
	 * hashtalbe.put("MESSAGE", errorMSG);<br/>
	 * hashtalbe.put("RANDOMNUMBER", randomNumber);<br/> (성공시에만 설정된다)
	 * 
	 * @return 내부에서 사용되는 데이터 형태<br/>(CODE, MESSAGE, RANDOMNUMBER)<br/>
	 * 
	 * <B>CODE</B><br/>
	 * <br/>
	 * SC로 시작 : 성공<br/>
	 * 그 외  : 에러<br/>	 
	 */
	public Hashtable<String, Object> import1() {
		// Starts a fresh table so the getters only ever see this run's result.
		receiverHashtable = new Hashtable<String, Object>();
		
		//생성할 INDEX VAR와 RANDOM VALUE 및 SEED KEY, SEED IV를 리턴한다.
		Hashtable<String, Object> indexHashtable = makeIndex();
		// Index, seed key and seed IV are kept in fields because import2 sends the same index and
		// receiverIN decrypts the R2 body with this key and IV. import1 must therefore run on this
		// object before import2.
		index = pickIndex(indexHashtable);
		userRandomValue = (String)indexHashtable.get("USERRANDOMVALUE");
		seedKey = (byte[])indexHashtable.get("SEED_SECRETKEY");
		seedIv = (byte[])indexHashtable.get("SEED_IV");

		//지정된 포맷으로 R1 데이터를 가져온다.
		byte[] headerWithIndex = null;
		try {
			headerWithIndex = makeRequestData_R("R1", index, stockCode);	
		} catch (RSKSWException e) {
			// This early return and the next one leave receiverHashtable empty, so generatedNumber
			// then returns null.
			return getErrorStruct("NL108");
		}

		try {
			// Each step opens its own connection. It is kept in a field so close() can still
			// release it.
			ksNetR1 = new KSNet(ip, port);
		} catch(KSNetException e) {
			return getErrorStruct("NT110");
		}

		//요청 데이터를 전송한다.
		try {
			ksNetR1.write(headerWithIndex);	
		} catch (IOException e) {
			receiverHashtable.put("CODE", "NT302");
			receiverHashtable.put("MESSAGE", RSKSWUtils.getTranslator().TranslateICRPErrorMessage("NT302"));
			try {
				ksNetR1.close();
			} catch (KSNetException e1) {	}
			return receiverHashtable;
		}

		//R1 결과를 수신한다.
		receiverHashtable = receiverIN(ksNetR1);
		// Success is any CODE whose first two characters are "SC".
		if(!((String)receiverHashtable.get("CODE")).substring(0,2).equals("SC")) {
			try {
				ksNetR1.close();
			} catch (KSNetException e1) {	}
			return receiverHashtable;
		}

		// RANDOMNUMBER is present only when R1 succeeded.
		receiverHashtable.put("RANDOMNUMBER", userRandomValue);
		
		try {
			ksNetR1.close();
		} catch (KSNetException e) {	}
		return receiverHashtable;
	}
	
	/**
	 * 첫번째 호출 결과로 생성된 난수 값을 리턴받습니다.<br/>
	 * 
	 * @return 성공시 난수값 생성, 실패시 Null<br/>
	 */
	public String generatedNumber() {
		// Valid only after import1. A later import2 replaces the table, after which this returns
		// null.
		return (String)receiverHashtable.get("RANDOMNUMBER");
	}
	
	//*************************************  import2
	/**
	 * 가져오기 - 2단계<br/>
	 * <br/>
	 * 
	 * <B>리턴 내부 구조</B><br/>
	 * <br/>
	 * hashtalbe.put("CODE", errorCode);<br/>
	 * hashtalbe.put("MESSAGE", errorMSG);<br/>
	 * <br/>
	 * 획득데이터가 있는 경우 추가 구성<br/>
	 * hashtalbe.put("CERT", certificate);<br/>
	 * hashtalbe.put("KEY", key);<br/>
	 * <br/>
	 * 
	 * hashtalbe.put("KMCERT", km_certificate);<br/> (CODE가 SC203인 경우에만 설정된다)
	 * hashtalbe.put("KMKEY", km_key);<br/> (CODE가 SC203인 경우에만 설정된다)
	 * <br/>
	 * certificate : der형태의 byte배열<br/>
	 * key : 암호화된 키(reEncKey)<br/>
	 * <br/>
	 * 
	 * @return 내부에서 사용되는 데이터 형태<br/>(CODE, MESSAGE, CERT, KEY)<br/>
	 * 
	 * <B>CODE</B><br/>
	 * <br/>
	 * SC201 : CERT, KEY 포함<br/>
	 * SC203 : CERT, KEY, KMCERT, KMKEY 포함<br/> 
	 */
	public Hashtable<String, Object> import2() {
		receiverHashtable = new Hashtable<String, Object>();
		
		byte[] headerWithIndex = null;		

		//지정된 포맷으로 R2 데이터를 가져온다.
		try {
			// Reuses the index generated by import1.
			headerWithIndex = makeRequestData_R("R2", index, stockCode);
		} catch (RSKSWException e) {
			receiverHashtable.put("CODE", "NL108");
			receiverHashtable.put("MESSAGE", RSKSWUtils.getTranslator().TranslateICRPErrorMessage("NL108"));
			return receiverHashtable;				
		}
		
		try {
			ksNetR2 = new KSNet(ip, port);
		} catch(KSNetException e) {
			receiverHashtable.put("CODE", "NT110");
			receiverHashtable.put("MESSAGE", RSKSWUtils.getTranslator().TranslateICRPErrorMessage("NT110"));
			return receiverHashtable;
		}

		//요청 데이터를 전송한다.
		try {
			ksNetR2.write(headerWithIndex);	
		} catch (IOException e) {
			receiverHashtable.put("CODE", "NT302");
			receiverHashtable.put("MESSAGE", RSKSWUtils.getTranslator().TranslateICRPErrorMessage("NT302"));
			try {
				ksNetR2.close();
			} catch (KSNetException e1) {	}
			return receiverHashtable;
		}

		//R2 결과 데이터에서 인증서와 키(주) 가져온다.
		receiverHashtable = receiverIN(ksNetR2);

		if(!((String)receiverHashtable.get("CODE")).substring(0,1).equals("SC")) {
			try {
				ksNetR2.close();
			} catch (KSNetException e1) {	}
			return receiverHashtable;
		}
		
		try {
			ksNetR2.close();
		} catch (KSNetException e) {	}
		return receiverHashtable;
	}
	
	//*************************************  receiverIN	
	/**
	 * 서버 응답을 수신하여 해석한다.<br/>
	 * 
	 * @param ksNet KSNet 객체
	 * 
	 * @return 내부에서 사용되는 데이터 형태<br/>(CODE, MESSAGE, CERT, KEY)
	 * <br/>
	 * * <B>CODE</B><br/>
	 * <br/>
	 * SC201 : CERT, KEY 포함 (R2 응답)<br/>
	 * SC203 : CERT, KEY, KMCERT, KMKEY 포함 (R2 응답)<br/> 
	 */
	private Hashtable<String, Object> receiverIN(KSNet ksNet) {

		// Fixed header of 44 bytes: a 4-byte protocol header, then 32 and 8 more bytes.
		byte[] headerWithIndex = new byte[HEADER_WITH_INDEX_LENGTH];

		Hashtable<String, Object> returnHashtable = new Hashtable<String, Object>();

		//Header를 가져온다.
		try {
			ksNet.read(headerWithIndex);
		} catch (IOException e) {
			returnHashtable.put("CODE", "NT301");
			returnHashtable.put("MESSAGE", RSKSWUtils.getTranslator().TranslateICRPErrorMessage("NT301"));
			return returnHashtable;	
		}

		String headerType = pickTypeToString(headerWithIndex);

		// Only the four known message types are accepted; anything else yields PT202.
		if(!(headerType.equals("R1") || headerType.equals("R2") || headerType.equals("S1") || headerType.equals("S2"))) {
			returnHashtable.put("CODE", "PT202");
			returnHashtable.put("MESSAGE", RSKSWUtils.getTranslator().TranslateICRPErrorMessage("PT202"));
			return returnHashtable;	
		}

		//데이터량을 가져온다.
		int bodyLength = 0;

		try {
			// A length that cannot be read or is negative is reported as PT205.
			bodyLength = pickLengthWithoutIndexLength(headerWithIndex);
		} catch (RSKSWException e) {
			returnHashtable.put("CODE", "PT205");
			returnHashtable.put("MESSAGE", RSKSWUtils.getTranslator().TranslateICRPErrorMessage("PT205"));
			return returnHashtable;	
		}

		if(bodyLength < 0) {
			returnHashtable.put("CODE", "PT205");
			returnHashtable.put("MESSAGE", RSKSWUtils.getTranslator().TranslateICRPErrorMessage("PT205"));
			return returnHashtable;	
		}

		//Body를 가져온다.
		byte[] body = null;

		try {
			body = readBody(ksNet, bodyLength);
		} catch (IOException e) {
			returnHashtable.put("CODE", "NT301");
			returnHashtable.put("MESSAGE", RSKSWUtils.getTranslator().TranslateICRPErrorMessage("NT301"));
			return returnHashtable;	
		}

		// Code and message are parsed for every type, but certificates and keys are extracted only
		// from R2 replies.
		String pickCodeToString = pickCodeToString(body);
		String pickMessageToString = pickMessageToString(body);
		
		returnHashtable.put("CODE", pickCodeToString);
		returnHashtable.put("MESSAGE", pickMessageToString);

		if(headerType.equals("R2")) {

			byte[] pickCertPlusKey = null;

			if(pickCodeToString.equals("SC201")) {

				try {
					// Decrypts with the seed key and IV saved by import1.
					pickCertPlusKey = pickCertPlusKey(body, seedIv, seedKey);
				} catch(Exception e) {
					return getErrorStruct("PT201");																				
				}

				byte[] resultCert = null;
				try {
					resultCert = pickCert(pickCertPlusKey);
				} catch(Exception e) {
					// Extraction failures use numeric codes: -8841 certificate, -8842 key, -8843
					// KM certificate, -8844 KM key. The server's code is not kept in that case.
					return getErrorStruct(Integer.toString(-8841));
				}

				byte[] resultKey = null;
				try {
					resultKey = pickKey(pickCertPlusKey);
				} catch(Exception e) {
					return getErrorStruct(Integer.toString(-8842));
				}

				returnHashtable.put("CERT", resultCert);
				returnHashtable.put("KEY", resultKey);
			}
			else if(pickCodeToString.equals("SC203")) {

				try {
					pickCertPlusKey = pickCertPlusKey(body, seedIv, seedKey);
				} catch(Exception e) {
					return getErrorStruct("PT201");																				
				}

				byte[] resultCert = null;
				try {
					resultCert = pickCert(pickCertPlusKey);
				} catch(Exception e) {
					return getErrorStruct(Integer.toString(-8841));
				}

				byte[] resultKey = null;
				try {
					resultKey = pickKey(pickCertPlusKey);
				} catch(Exception e) {
					return getErrorStruct(Integer.toString(-8842));
				}

				byte[] resultKmCert = null;
				try {
					resultKmCert = pickKmCert(pickCertPlusKey);
				} catch(Exception e) {
					return getErrorStruct(Integer.toString(-8843));
				}

				byte[] resultKmKey = null;
				try {
					resultKmKey = pickKmKey(pickCertPlusKey);
				} catch(Exception e) {
					return getErrorStruct(Integer.toString(-8844));
				}

				returnHashtable.put("CERT", resultCert);
				returnHashtable.put("KEY", resultKey);
				returnHashtable.put("KMCERT", resultKmCert);
				returnHashtable.put("KMKEY", resultKmKey);
			}
		}

		return returnHashtable;
	}

	/**
	 * 지정된 길이만큼의 Body를 수신된 양에 맞춰 나누어 읽는다.<br/>
	 * 
	 * @param ksNet KSNet 객체
	 * @param length Body 길이
	 * @return 수신된 Body
	 * @throws IOException
	 */
	private static byte[] readBody(KSNet ksNet, int length) throws IOException {
		// Reads in pieces of at most 8192 bytes. A length of 0 skips the loop and returns an empty
		// array.
		int chunkSize = Math.min(length, 8192);
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = length;
		while(remaining > 0) {
			int n = Math.min(remaining, chunk.length);
			// readFully fills the whole array, so the final short piece gets an exact-size buffer.
			// For example, 20000 bytes are read as 8192, 8192 and 3616.
			if(n != chunk.length)
				chunk = new byte[n];
			ksNet.readFully(chunk);
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	//*************************************  export1
	/**
	 * 내보내기 - 1단계<br/>
	 * <br/>
	 * 
	 * <B>리턴 내부 구조</B><br/>
	 * <br/>
	 * hashtalbe.put("CODE", errorCode);<br/>
	 * hashtalbe.put("MESSAGE", errorMSG);<br/>
	 *  
	 * @param certificate der형태의 인증서<br/>
	 * @param reEncKey	암호화된 키(reEncKey)<br/> 
	 * @param password 	유저 패스워드<br/> 
	 * 
	 * @return 내부에서 사용되는 데이터 형태<br/>(CODE, MESSAGE)<br/>
	 */
	public Hashtable<String, Object> export1(byte[] certificate, byte[] reEncKey, String password) {
		Hashtable<String, Object> returnHashtable = new Hashtable<String, Object>();
		
		// This form does no null or ASN.1 checks on its inputs.
		byte[] encryptedCertPlusKey = makeCertPlusKey(certificate, reEncKey);		
		
		byte[] headerWithIndex = null;		

		//지정된 포맷으로 S1 데이터를 가져온다.
		try {
			headerWithIndex = makeRequestData_S1("S1", password, encryptedCertPlusKey);
		} catch (RSKSWException e) {
			returnHashtable.put("CODE", "PT200");
			returnHashtable.put("MESSAGE", RSKSWUtils.getTranslator().TranslateICRPErrorMessage("PT200"));
			return returnHashtable;
		}

		try {
			ksNetS1 = new KSNet(ip, port);
		} catch(KSNetException e) {
			returnHashtable.put("CODE", "NT110");
			returnHashtable.put("MESSAGE", RSKSWUtils.getTranslator().TranslateICRPErrorMessage("NT110"));
			return returnHashtable;
		}

		//요청 데이터를 전송한다.
		try {
			ksNetS1.write(headerWithIndex);	
		} catch (IOException e) {
			returnHashtable.put("CODE", "NT302");
			returnHashtable.put("MESSAGE", RSKSWUtils.getTranslator().TranslateICRPErrorMessage("NT302"));
			try {
				ksNetS1.close();
			} catch (KSNetException e1) {	}
			return returnHashtable;
		}
		// The export result stays local, so getCert, getKey and the KM getters are unchanged by an
		// export.
		returnHashtable = receiverIN(ksNetS1);
		
		try {
			ksNetS1.close();
		} catch (KSNetException e) {	}
		return returnHashtable;
	}
	
	//*************************************  export1
	
	/**
	 * 내보내기 - 1단계<br/>
	 * <br/>
	 * 
	 * <B>리턴 내부 구조</B><br/>
	 * <br/>
	 * hashtalbe.put("CODE", errorCode);<br/>
	 * hashtalbe.put("MESSAGE", errorMSG);<br/>
	 *  
	 * @param certificate der형태의 인증서<br/>
	 * @param reEncKey	암호화된 키(reEncKey)<br/> 
	 * @param kmCert		der형태의 키관리 인증서<br/>
	 * @param kmReEncKey	암호화된 키(kmReEncKey)<br/> 
	 * @param password 	유저 패스워드<br/> 
	 * 
	 * @return 내부에서 사용되는 데이터 형태<br/>(CODE, MESSAGE)<br/>
	 */
	public Hashtable<String, Object> export1(byte[] certificate, byte[] reEncKey, byte[] kmCert, byte[] kmReEncKey, String password) {
		Hashtable<String, Object> returnHashtable = new Hashtable<String, Object>();

		// Checks run in this order. Each failure has its own NL code but carries the PT200
		// message.
		if (certificate == null) {
			returnHashtable.put("CODE", "NL102");
			returnHashtable.put("MESSAGE", RSKSWUtils.getTranslator().TranslateICRPErrorMessage("PT200"));
			return returnHashtable;			
		}
		else if (reEncKey == null) {
			returnHashtable.put("CODE", "NL104");
			returnHashtable.put("MESSAGE", RSKSWUtils.getTranslator().TranslateICRPErrorMessage("PT200"));
			return returnHashtable;			
		}
		else if (RSKSWUtils.isAsnPrefix(certificate) == false) {
			returnHashtable.put("CODE", "NL109");
			returnHashtable.put("MESSAGE", RSKSWUtils.getTranslator().TranslateICRPErrorMessage("PT200"));
			return returnHashtable;			
		}
		else if (RSKSWUtils.isAsnPrefix(reEncKey) == false) {
			returnHashtable.put("CODE", "NL110");
			returnHashtable.put("MESSAGE", RSKSWUtils.getTranslator().TranslateICRPErrorMessage("PT200"));
			return returnHashtable;			
		}
		

		byte[] encryptedCertPlusKey = null;
		byte[] headerWithIndex = null;
		// Count sent in the S2 request: 0 without a KM certificate, 1 with one, and 2 more at
		// SHA256 level. For example, a KM pair at SHA256 level sends 3.
		int certCount = 0x00;
		
		if (kmCert == null) {
			encryptedCertPlusKey = makeCertPlusKey(certificate, reEncKey);					
			returnHashtable.put("CODE", "PT204");
			returnHashtable.put("MESSAGE", RSKSWUtils.getTranslator().TranslateICRPErrorMessage("PT204"));
		}
		else {
			certCount = 0x01;
			
			if (RSKSWUtils.isAsnPrefix(kmCert) == false) {
				returnHashtable.put("CODE", "NL111");
				returnHashtable.put("MESSAGE", RSKSWUtils.getTranslator().TranslateICRPErrorMessage("PT200"));
				return returnHashtable;			
			}
			else if (RSKSWUtils.isAsnPrefix(kmReEncKey) == false) {
				returnHashtable.put("CODE", "NL112");
				returnHashtable.put("MESSAGE", RSKSWUtils.getTranslator().TranslateICRPErrorMessage("PT200"));
				return returnHashtable;			
			}
			
			encryptedCertPlusKey = makeCertPlusKeyPlusKmCertPlusKmKey(certificate, reEncKey, kmCert, kmReEncKey);
		}
		
		// SHA256 보안 레벨이면 2를 더해 전달한다.
		if(RSKSWConstCRSecLevel_SHA256 == securityLevel) {
			certCount += 2;
		}

		//지정된 포맷으로 S2 데이터를 가져온다.
		try {
			// The subject DN from the certificate is sent as UTF-8 bytes.
			String certSubject = new RSKSWCertificate(certificate, null).getSubjectDn();
			byte[] subject = certSubject.getBytes("UTF-8");
			headerWithIndex = makeRequestData_S2("S2", password, stockCode,  certCount, subject, encryptedCertPlusKey);									
			
		} catch (RSKSWException e) {
			returnHashtable.put("CODE", "PT204");
			returnHashtable.put("MESSAGE", RSKSWUtils.getTranslator().TranslateICRPErrorMessage("PT204"));
			return returnHashtable;
		} catch (Exception e) {
			returnHashtable.put("CODE", "PT200");
			returnHashtable.put("MESSAGE", RSKSWUtils.getTranslator().TranslateICRPErrorMessage("PT200"));
			return returnHashtable;
		}

		try {
			// Shares the S1 connection field with the three-argument export.
			ksNetS1 = new KSNet(ip, port);
		} catch(KSNetException e) {
			returnHashtable.put("CODE", "NT110");
			returnHashtable.put("MESSAGE", RSKSWUtils.getTranslator().TranslateICRPErrorMessage("NT110"));
			return returnHashtable;
		}

		//요청 데이터를 전송한다.
		try {
			ksNetS1.write(headerWithIndex);	
		} catch (IOException e) {
			returnHashtable.put("CODE", "NT302");
			returnHashtable.put("MESSAGE", RSKSWUtils.getTranslator().TranslateICRPErrorMessage("NT302"));
			try {
				ksNetS1.close();
			} catch (KSNetException e1) {	}
			return returnHashtable;
		}
		returnHashtable = receiverIN(ksNetS1);

		try {
			ksNetS1.close();
		} catch (KSNetException e) {	}
		return returnHashtable;
	}
	
	//*************************************  get & set METHOD
	/**
	 * 마지막으로 수신된 결과의 인증서 배열을 리턴한다.<br/>
	 * 수신된 인증서가 없는 경우 null리턴<br/>
	 * 
	 * @return 수신된 인증서 Byte Array
	 */
	public byte[] getCert() {
		// Reflects only the last import1 or import2 result. It is null before either runs.
		if(receiverHashtable == null)
			return null;
		else
			return (byte[])receiverHashtable.get("CERT");
	}

	/**
	 * 마지막으로 수신된 결과의 암호화된 키 배열을 리턴한다.<br/>
	 * 수신된 키가 없는 경우 null리턴<br/>
	 * 
	 * @return 수신된 암호화된 키 Byte Array
	 */
	public byte[] getKey() {
		if(receiverHashtable == null)
			return null;
		else
			return (byte[])receiverHashtable.get("KEY");
	}
	
	/**
	 * 마지막으로 수신된 결과의 관리용인증서를 리턴한다.<br/>
	 * 관리용인증서를 획득하지 않은 경우 null리턴<br/>
	 * 
	 * @return 수신된 관리용인증서 Byte Array
	 */
	public byte[] getKmCert() {
		if(receiverHashtable == null)
			return null;
		else
			return (byte[])receiverHashtable.get("KMCERT");
	}

	
	/**
	 * 마지막으로 수신된 결과의 관리용인증서와 연관된 암호화된 키 배열을 리턴한다.<br/>
	 * 관리용인증서를 획득하지 않은 경우 null리턴<br/>
	 * 
	 * @return 수신된 관리용인증서와 연관된 암호화된 키 Byte Array
	 */
	public byte[] getKmKey() {
		if(receiverHashtable == null)
			return null;
		else
			return (byte[])receiverHashtable.get("KMKEY");
	}
}
