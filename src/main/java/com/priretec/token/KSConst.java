package com.priretec.token;

/**
 * @brief 상수 정보
 */
public interface KSConst {

	/**
	 * Command offsets in an APDU: CLA, INS, P1 and P2 take bytes 0 to 3, Lc is byte 4 and data
	 * starts at byte 5.
	 */
	public static final int	APDU_CLS							= 0;						///< APDU CLS 영역의 위치
	public static final int	APDU_INS							= 1;						///< APDU INS 영역의 위치
	public static final int	APDU_P1								= 2;						///< APDU P1 영역의 위치
	public static final int	APDU_P2								= 3;						///< APDU P2 영역의 위치
	public static final int	APDU_Lc								= 4;						///< APDU Lc 영역의 위치
	public static final int	APDU_DATA							= 5;						///< APDU Data 영역의 위치
	
	/**
	 * Zero means success and every failure code is negative.
	 */
	static final int SMARTCARD_IO_SUCCESS					= 	0x00000000;	// 성공 
	static final int SMARTCARD_IO_ERROR_OPEN_CHANNEL		= 	-1;			// 애플릿에 채널을 연결할 수 없음 
	static final int SMARTCARD_IO_FULL_CONNECTED			= 	-2;			// 애플릿을 더이상 연결할 수 없음
	static final int SMARTCARD_IO_ERROR_NOT_CONNECT			= 	-3;			// 카드와의 연결이 안됨(카드상태가 정상이 아님)
	static final int SMARTCARD_IO_TRANSMIT_BUFFER			= 	-4;			// C_Transmit 버퍼 크기 초과
	static final int SMARTCARD_IO_RESPONSE_BUFFER			= 	-5;			// C_Transmit 응답 버퍼 크기 부족
	static final int SMARTCARD_IO_ERROR_ATR_BUFFER			= 	-6;			// EPASS 애플릿에서 GetATR 함수 실행중 저장 에러
	static final int SMARTCARD_IO_CARD_NOT_FOUND			= 	-7;			// 0번 슬롯에 EPASS 카드가 없음(C_GetSlotList)
	
	
	/**
	 * KSMicrosd passes DEVICE_MODE_MICROSD to SDSEConnect as its connect mode.
	 */
	static final int	DEVICE_MODE_USIM					= 	0x01;		// usim 선택
	static final int	DEVICE_MODE_MICROSD					= 	0x02;		// microSD 선택
	
	static final byte	ROOM_STATUS_EMPTY					=	0x00;		//Empty Room
	/**
	 * Each used-room flag is a separate bit: 0x40, 0x20 and 0x10.
	 */
	static final byte	ROOM_STATUS_PRIVATEKEY				=	0x40;		//Used Room (PrivateKey)
	static final byte	ROOM_STATUS_PUBLICKEY				=	0x20;		//Used Room (PublicKey)
	static final byte	ROOM_STATUS_CERT					=	0x10;		//Used Room (Certificate)
	
	/**
	 * 0x80 is above the byte maximum of 127, so the cast stores it as -128.
	 */
	static final byte 	ROOM_STATUS_RANDOM 					= 	(byte)0x80; 
	
	/**
	 * 1024 bits is 0x00, the absence of the 0x08 bit, so a room status with that bit clear reads
	 * as 1024.
	 */
	static final byte 	ROOM_STATUS_1024_BITS 				= 	0x00; 
	static final byte 	ROOM_STATUS_2048_BITS 				= 	0x08;
	
	static final String	SERVER_IP 							= 	"192.168.1.7";
	static final int 	SERVER_PORT							= 	9511;
 
	/**
	 * The status word is the last two bytes of a response, as KSErrorCase reads it.
	 */
	static final int 	ERRORCODE_LENGTH 					= 	2;
	/**
	 * Eight bytes, the same count as the Lc byte 0x08 in VERIFY_APDU.
	 */
	static final int 	PIN_LENGTH 							= 	0x08;
	
	static final byte 	KEYTYPE_PUBLICKEY 					= 	0x01;
	static final byte 	KEYTYPE_PRIVATEKEY  				= 	0x02;
	static final byte 	KEYTYPE_PRIVATECRTKEY 				= 	0x03;
	static final byte 	KEYLENGTH_1024 						= 	0x20;	//32 byte
	static final byte 	KEYLENGTH_2048 						= 	0x40;	//64 byte
	static final byte 	GENERATE_1024						= 	0x11;
	static final byte 	GENERATE_2048						= 	0x12;
	
	static final int LOGOUT 							=	0;
	/**
	 * Evaluates to 1.
	 */
	static final int LOGIN								=	LOGOUT + 1;
	
	//키 데이터를 입력시에 DF_KEYINFO 객체의 위치 값으로 특정한다. 
	static final int DF_KEYINFO              			=	0;
	/**
	 * Consecutive offsets from DF_KEYINFO: private key 1, certificate 2, public key 3 and FCI 4.
	 */
	static final int DF_PRIVATEKEY						=	DF_KEYINFO + 1;
	static final int DF_CERT							=	DF_KEYINFO + 2;
	static final int DF_PUBLICKEY						=	DF_KEYINFO + 3;
	static final int DF_FCI  							=	DF_KEYINFO + 4;
	//cert file alias index name
	static final int	CERT_LIST_COUNT 				=	4;
	
	/**
	 * 0xf0 is 240 bytes, the same value as UPDATE_LENGTH.
	 */
	static final int READ_LENGTH						=	0xf0;
	//Extra Intent 정보로 대상 디바이스 정보를 조회 할때 사용하는 id를 정의 하고있다.
	static final String EXTRA_ID 						= "android.nfc.extra.ID";
	static final String SMART_MX_ID 					= "android.nfc.smart_mx.ID";
	static final String UICC_ID 						= "android.nfc.uicc.ID";
	
	//APDU 요청에 대해서 응답 결과를 정의하고있음 
	//기본적으로 2바이트이고 최대 4바이트일 수 있음
	//정상응답 
	static final byte[] RESPONSE_SUCESS 				= {(byte)0x90, 0x00};
	//사용할수 없는 FORMAT 
	static final byte[] RESPONSE_NOTSUPPORT_FORMAT 		= {0x62, (byte)0x84};
	//지정한 파일이 없는경우를 의미한다.
	static final byte[] RESPONSE_NONEXISTENT_FILE 		= {0x6a, (byte)0x82};
	//잘못된 파라미터
	static final byte[] RESPONSE_INVALIDE_PARAM 		= {0x6a, (byte)0x86};
	//비정상 LC 
	static final byte[] RESPONSE_UNCONFORMABLE_LC 		= {0x6a, (byte)0x87};
	//CLASS 정보가 잘못된경우
	static final byte[] RESPONSE_NOTSUPPORT_CLA 		= {0x6e, (byte)0x00};

	
	static final int WAITRESPONSETIME                   = 2000;
	
	//CA 구분 값
	static final int CMP_CA_XECURE						= 	100;
	
	/**
	 * The CA codes step by 100: 100, 200, 300 and 400.
	 */
	static final int CMP_CA_YESSIGN						= 	200;
	
	static final int CMP_CA_SIGNKOREA					= 	300;
	
	/**
	 * This is not a CA code, although it sits among them.
	 */
	static final int roomNumMax							= 	2;
	
	static final int CMP_CA_SIGNGATE					= 	400;
	
	
	//Select APDU
	static final byte[] SELECT_APDU_V1 = new byte[] {
		(byte) 0x0, (byte) 0xA4, (byte) 0x04, (byte) 0x00, (byte) 0x07, (byte) 0xD4,
		(byte) 0x10, (byte) 0x65, (byte) 0x09, (byte) 0x90, (byte) 0x00,
		(byte) 0x50
	};
	
	
	/**
	 * Lc 0x0D is 13 and exactly 13 data bytes follow. In SELECT_APDU_V1, Lc 0x07 likewise matches
	 * its seven data bytes.
	 */
	static final byte[] SELECT_APDU_V2 = new byte[] {
		(byte) 0x0, (byte) 0xA4, (byte) 0x04, (byte) 0x00, (byte) 0x0D, (byte) 0xA0,
		(byte) 0x00, (byte) 0x00, (byte) 0x03, (byte) 0x21, (byte) 0x2E, (byte) 0x4E,
		(byte) 0x41, (byte) 0x2E, (byte) 0x00, (byte) 0x00, (byte) 0x98, (byte) 0x00
	};
	
	/**
	 * Lc 0x02 covers the two bytes that follow it.
	 */
	static final byte[] SELECTICCID_APDU = new byte[] {
		// 0x00 0xA4 0x00 0x0C 0x02 0x2f 0xe2
		(byte) 0x0, (byte) 0xA4, (byte) 0x00, (byte) 0x0C, (byte) 0x02, (byte) 0x2F,
		(byte) 0xE2
	};
	
	/**
	 * Uses the READ BINARY instruction 0xB0 with no data. The last byte, 0x0A, asks for 10 bytes.
	 */
	static final byte[] GETICCID_APDU = new byte[] {
		//0x00 0xB0 0x00 0x00 0x00 0x0A
		(byte) 0x0, (byte) 0xB0, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x0A
	};
	
	/**
	 * This holds only the header and Lc. The 8 bytes announced by Lc 0x08 (PIN_LENGTH) must follow
	 * it for a complete command.
	 */
	static final byte[] VERIFY_APDU = new byte[] {
		//0x00 0x20 0x00 0x01 0x08
		(byte) 0x0,  (byte) 0x20, (byte) 0x00, (byte) 0x01, (byte) 0x08
	};
	
	/**
	 * Le 0x80 asks for 128 bytes. KSMicrosd sends these same five bytes when a response ends in 61
	 * 00.
	 */
	static final byte[] GETRESPONSE_APDU = new byte[] {
		//0x00 0xC0 0x00 0x00 0x80
		(byte) 0x0, (byte) 0xC0, (byte) 0x00, (byte) 0x00, (byte) 0x80
	};
	
	//FCI APDU COMMAND
	static final byte GETDATA_CLS						=	(byte)0x00;
	static final byte GETDATA_INS						=	(byte)0xCA;
	
	//UPDATE 명령어 APDU CLS, INS
	static final byte UPDATEBINARY_CLS					= 	(byte)0x0;
	static final byte UPDATEBINARY_INS					=	(byte)0xD6;
	
	//TBD2 RFU 사용안함 TSM 전용명령어(추가 정의 필요함)
	static final byte PUTDATA_CLS						=	(byte)0x00;
	static final byte PUTDATA_INS						=	(byte)0xDA;
	
	
	//삭제 명령어 APDU CLS, INS
	static final byte DELETECERT_CLS					=	(byte)0x90;
	static final byte DELETECERT_INS					=	(byte)0x0C;
	
	//Read 명령어 APDU CLS , INS
	static final byte READBINARY_CLS					= (byte)0x0;
	static final byte READBINARY_INS					= (byte)0xB0;
	
	//부인방지 데이터 생성
	static final byte SIGN_CLS	 		 				= 	(byte)0x90;
	static final byte SIGN_INS	 						= 	(byte)0x2A;
	
	//GenKeyPair
	final static byte GENERATEKEYPAIR_CLS	 			= 	(byte)0x90;
	final static byte GENERATEKEYPAIR_INS	 			= 	(byte)0x46;
	//암호화 데이터 전달 방법
	final static byte PUBENCODE_CLS	 					= 	(byte)0x90;
	final static byte PUBENCODE_INS	 					= 	(byte)0x30;
	//암호화 PublicKey 의 암호화 복호화에 사용할 Crt 생성
	final static byte GENERATERDN_CLS	 				= 	(byte)0x00;
	final static byte GENERATERDN_INS	 				= 	(byte)0x84;
	//수신된 엔벨롭 데이터 디코딩
	final static byte DECODE_CLS	 					= 	(byte)0x90;
	final static byte DECODE_INS	 					= 	(byte)0x2E;
	//비밀번호 변경용 APDU
	final static byte CHANGEPIN_CLS						=	(byte)0x90;
	final static byte CHANGEPIN_INS						= 	(byte)0x24;
	//비밀 번호 초기화 APDU
	final static byte	UNBLOCKPIN_CLS					=	(byte)0x90;
	final static byte	UNBLOCKPIN_INS					= 	(byte)0x14;
	
	/**
	 * Same CLA and INS as GETRESPONSE_APDU.
	 */
	final static byte GETRESPONSE_CLS					=	(byte)0x00;
	final static byte GETRESPONSE_INS					= 	(byte)0xC0;
	
	//파일 조작 업무용 정의 내용 
	//인증서 삭제(파일 삭제)
	static final int DELETE_CERT						= -1; 
	
	/**
	 * The mode values 1 to 9 are all different, and DELETE_CERT is -1, so one int can select any
	 * one operation.
	 */
	static final int	INSERT_CERT_KEY1024				= 1;
	static final int	INSERT_CERT_KEY2048				= 2;
	//128Byte Key
	static final int	INSERT_PUBKEY1024				= 5;
	//256Byte Key
	static final int	INSERT_PUBKEY2048				= 6;
	//PRIVATE KEY
	static final int	INSERT_PRIVKEY1024				= 7;	
	static final int	INSERT_PRIVKEY2048				= 8;	
	//1024 Key Pair Gen, 2048 Key Pair Gen Mode
	static final int	GENERATEKEY1024					= 3;
	static final int	GENERATEKEY2048					= 4;
	
	static final int	INSERT_CERT						= 9;
	
	//APDU로 전달할 Length
	static final int UPDATE_ENC_LENGTH					=	0xef;   
	static final int UPDATE_LENGTH						=	0xf0;   
}
