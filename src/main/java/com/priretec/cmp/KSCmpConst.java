package com.priretec.cmp;

public interface KSCmpConst {
	//-----------------------------------------------------------------
	//|                   T Y P E 값 정 의                            |
	//-----------------------------------------------------------------
	//CMP Spec Type.
	final int CERT_NEW				            = 1;                      //인증서 신규(업그레이드).
	final int CERT_RECOVER			            = 2;                      //인증서 복구.

	//CMP CA Gateway Type
	final int CMP_CA_XECURE			            = 100;                    //KSign
	final int CMP_CA_YESSIGN		            = 200;                    //Signkorea_Ver0,6
	final int CMP_CA_SIGNKOREA		            = 300;                    //Signkorea_Ver0,5 하위 구버전.
	final int CMP_CA_SIGNGATE		            = 400;                    //SignGATE

	//CMPERROR Interface
	final int CMPERR				            = 1000;                   //Base Error

	//CMP Parameter Length
	final int CMP_SIZE32			            = 32;                      //short 형 데이터를 위한 tag크기 32
	final int CMP_SIZE64				        = 64;
	final int CMP_SIZE128			            = 128;
	final int CMP_SIZE256			            = 256;
	final int CMP_SIZE_HASH			            = 20;        //hash값 Hash Size
	final int CMP_SIZE512			            = 512;
	final int CMP_SIZE1K			            = 1024;
	final int CMP_SIZE2K			            = 2048;
	final int CMP_SIZE6K			            = 6144;
	final int CMP_SIZE_RANDLENGTH	            = 16;
	final int CMP_SIZE_CBCDESMAC		        = 8;        //CBC DES MAC값 Size
	//hash algorithm 값(구현한 브라우져에서 취급하는 내용 따름
	final int HASHALG_SHA1			            = 1;
	final int HASHALG_SHA256		            = 2;

	final String _CMP_STR_FIXED_IDN		        =  "1234561234567"; 	  //고정된 VID
	final String _CMP_STR_FIXED_IDN_SIGNGATE	=  "1234561234563"; 	  //VID (길이13 - Hash까지 처리 완 후)
	final String _CMP_STR_CLASS_ID          	=  "0000";				  //6,4등급
	final String _CMP_STR_SRVRNAME 			    =  "";		      		  //서버의 이름을 추가할 것.
	final String _CMP_STR_CLNTNAME			    =  " ";			    	  //클라이언트의 이름을 추가할 것.
	final String _CMP_STR_CLNTNAME_SIGNKOREA 	=  "";					  //클라이언트의 이름을 추가할 것.

	//-----------------------------------------------------------------
	//|                   ERROR 값 정 의                               |
	//-----------------------------------------------------------------
	final int _ERR_CMP_INVALID_TYPE            =   -(CMPERR + 1);              //인자 영역의 값이 맞지 않을때
	final int _ERR_CMP_ERRBUF_OVERFLOW         =   -(CMPERR+ 2);              //Insert할 값을 Error BUF가 할당 받을 수 없음
	final int _ERR_CMP_INVALID_LENGTH          =   -(CMPERR+ 4);              //디코딩할때 입력된  데이터 길이가 틀릴때
	final int _ERR_CMP_INVALID_TAG             =   -(CMPERR+ 3);              //TAGType 테스트에서 지원하는 TAG가 아닐때.
	final int _ERR_CMP_SIGN_FAILED             =   -(CMPERR+ 5);              //TBS영역 Signing 실패 시.
	final int _ERR_CMP_CLNTNONCE_MISMATCH      =   -(CMPERR+ 6);              //클라이언트 Nonce가 맞지 않음.
	final int _ERR_CMP_SRVRNONCE_MISMATCH      =   -(CMPERR+ 7);              //서버 Nonce가 맞지 않음.
	final int _ERR_CMP_INVALID_CONTEXT         =   -(CMPERR+8);               //잘못된 CMP ctx
	final int _ERR_CMP_INVALID_CERTMEM         =   -(CMPERR+9);               //잘못된 사용자인증서
	final int _ERR_CMP_INVALID_CERTREQID       =   -(CMPERR+10);              //잘못된 RequestID
	final int _ERR_CMP_MSG_NOT_SUPPORTED       =   -(CMPERR+11);              //지원되지 않는 메시지타입
	final int _ERR_CMP_INVALID_STATUS          =   -(CMPERR+13);			  //실패인 경우 콜백으로 넘어온 메시지 타입

	final int _ERR_CMP_CONNECT_FAIL			   = 	-(CMPERR+14);    //CA서버와 연결 실패.
	final int _ERR_CMP_SEND_FAIL			   = 	-(CMPERR+15);    //CMP 메시지 보내기 실패.
	final int _ERR_CMP_RECV_FAIL			   = 	-(CMPERR+16);    //CMP 메시지 받기 실패.
	final int _ERR_CMP_KEYGENERATE_FAIL	=-(CMPERR+17);    //키쌍생성(RSA) 실패.
	final int _ERR_CMP_PUBKEYENCODE_FAIL       =   -(CMPERR+18);              //Public Key Encode      실패.
	final int _ERR_CMP_PUBKEYDECODE_FAIL       =   -(CMPERR+19);              //Public Key Decode      실패.
	final int _ERR_CMP_PRIKEYENCODE_FAIL       =   -(CMPERR+20);              //Private Key Encode     실패.
	final int _ERR_CMP_EME_ENCRYPT_FAIL        =   -(CMPERR+21);              //EME-Padding Encryption 실패.
	final int _ERR_CMP_TBSCERTDECODE_FAIL      =   -(CMPERR+22);              //TBSCertificate Decode  실패.
	final int _ERR_CMP_USERCERTOPEN_FAIL       =   -(CMPERR+23);              //APACHE 내부 개인키 PME 파일 오픈.
	final int _ERR_CMP_CACERTOPEN_FAIL		   =   -(CMPERR+24);              //Ca_cert.der 파일 오픈.
	final int _ERR_CMP_PRIKEYDECODE_FAIL       =   -(CMPERR+25);              //Private Key Decode     실패.
	final int _ERR_CMP_SIGN_FAIL			   =   -(CMPERR+26);    			 //SIGN 실패
	final int _ERR_CMP_DESCBC_FAIL             =   -(CMPERR+27);              //DESCBC 실패
	final int _ERR_CMP_INVALID_OPTMSG          =   -(CMPERR+28);              //잘못된 Extra Certs.
	final int _ERR_CMP_INVALID_OPTVAL          =   -(CMPERR+29);              //잘못된 Extra Certs.
	final int _ERR_CMP_BLOCKDECRYPT_FAIL       =   -(CMPERR+31);              //Block Decrypt 실패.
	final int _ERR_CMP_BLOCKENCRYPT_FAIL       =   -(CMPERR+30);              //Block Encrypt 실패.
	final int _ERR_CMP_CIPHERINIT_FAIL         =   -(CMPERR+32);              //Cipher Init 실패.
	final int _ERR_CMP_CIPHERUPDATE_FAIL       =   -(CMPERR+33);              //Cipher Update 실패.
	final int _ERR_CMP_CIPHERFINAL_FAIL        =   -(CMPERR+34);              //Cipher Final 실패.
	final int _ERR_CMP_PKIERROR                =   -(CMPERR+100);             //PKI Error 메시지 수신.

	//-----------------------------------------------------------------
	//|                   CMP PKI 값 정 의                            |
	//-----------------------------------------------------------------
	final int  CMP_BODYTYPE_IR			= 0;	//Request
	final int  CMP_BODYTYPE_IP			= 1; 	//Response
	final int  CMP_BODYTYPE_ERROR               = 23;
	final int  CMP_BODYTYPE_KUR			= 7;  	//Key Update
	final int  CMP_BODYTYPE_KUP			= 8;	//Key Update Response
	final int  CMP_BODYTYPE_KRR			= 9;	//Key Recover Request
	final int  CMP_BODYTYPE_KRP			= 10;	//Key Recover Response
	final int  CMP_BODYTYPE_RR			= 11;	//Revocation Request
	final int  CMP_BODYTYPE_RP			= 12;	//Revocation Response
	final int  CMP_BODYTYPE_CONF			= 19;   // Cert Confirm
	final int  CMP_BODYTYPE_GENM			= 21;   // Genmsg
	final int  CMP_BODYTYPE_GENP			= 22;   // Genrep

	//CMP TCP Message header Length
	final byte CMP_TCPTYPE_PKIREQ                  = (byte)0x00;
	final byte CMP_TCPTYPE_POLLREP                 = (byte)0x01;
	final byte CMP_TCPTYPE_POLLREQ                 = (byte)0x02;
	final byte CMP_TCPTYPE_FINREP                  = (byte)0x03;
	final byte CMP_TCPTYPE_PKIREP                  = (byte)0x05;
	final byte CMP_TCPTYPE_ERRORMSGREP             = (byte)0x06;

	final byte CMP_TCPFLAG_PKIMSG                  = (byte)0x00;
	final byte CMP_TCPFLAG_POLLREP                 = (byte)0x01;
	final byte CMP_TCPFLAG_POLLREQ                 = (byte)0x02;
	final byte CMP_TCPFLAG_NEGPOLLREP              = (byte)0x3;
	final byte CMP_TCPFLAG_PARTIALMSGREP           = (byte)0x4;
	final byte CMP_TCPFLAG_FINALMSGREP             = (byte)0x5;
	final byte CMP_TCPFLAG_ERRORMSGREP             = (byte)0x6;

	/* Message Tags for CMP Sub Msg */
	final byte CMP_MSGTYPE_IRP        	= (byte)0x31;   //messageType	    CertReqMessages
	final byte CMP_MSGTYPE_KURP        	= (byte)0x32;   //messageType	    KeyUpdReqContent
	final byte CMP_MSGTYPE_RRP        	= (byte)0x33;   //messageType	    RevReqContent
	final byte CMP_MSGTYPE_KRRP        	= (byte)0x34;   //messageType	    KeyRecRepContent


	//-----------------------------------------------------------------
	//|                   공 개 키 값 정 의                           |
	//-----------------------------------------------------------------
	byte [] encryptedVID           = {
	};
	byte[] idKisaHSM = {(byte)0x06,(byte)0x09,(byte)0x2a,(byte)0x83,(byte)0x1a,(byte)0x8c,(byte)0x9a,(byte)0x44,(byte)0x0a,(byte)0x01,(byte)0x02,(byte)0x05,(byte)0x00};
	byte [] VIDHashAlgorithm      =
	{
	};
	byte [] SignGateGenm         =
	{
	};
	byte [] VIDHashAlgorithmSha256      =
	{
	};


}
