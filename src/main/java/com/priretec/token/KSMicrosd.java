/*
 * Drives a microSD secure element through the fnMicroSD library and exchanges APDUs with its
 * applet. The calls must run in order: listDrives stores the drive list, loadAid reads the applet
 * AID from that drive's info, and connectSe joins the two to get seHandle. openSession turns
 * seHandle into the sessionHandle that transmitApdu and closeSession use, and disconnectSe
 * releases seHandle. sdControl also reads the stored drive list. Every nonzero library return code
 * becomes a KSException carrying that code in uppercase hex.
 */
package com.priretec.token;

import com.priretec.ks.KSException;
import com.tmonet.data.clsSDControl;
import com.tmonet.data.clsSDGetInfo;
import com.tmonet.data.clsSDGetList;
import com.tmonet.data.clsSDSECloseSession;
import com.tmonet.data.clsSDSEConnect;
import com.tmonet.data.clsSDSEDisconnect;
import com.tmonet.data.clsSDSEOpenSession;
import com.tmonet.data.clsSDSETransmit;
import com.tmonet.data.fnMicroSD;

import java.util.Locale;

/**
 * @brief  microSD 칩에 접속한다.
 */
class KSMicrosd {
    /**
     * Set only by loadAid; connectSe refuses to run while this is still null.
     */
    private byte[]				aid;
	private clsSDGetList 		listResult;
    private clsSDGetInfo 		infoResult;
    private clsSDControl 		controlResult;
    private clsSDSEConnect 		seConnectResult;
    private clsSDSEDisconnect 	seDisconnectResult;
    private clsSDSEOpenSession	openSessionResult;
    private clsSDSECloseSession closeSessionResult;
    private clsSDSETransmit		transmitResult;

    /**
     * A zero handle means no connection or session; each handle returns to zero only after its
     * release call succeeds.
     */
    private long				seHandle = 0;
	private long				sessionHandle = 0;
	
	fnMicroSD microSd = null;
	/**
	 * Passed unchanged to SDSEConnect; it defaults to the microSD device mode.
	 */
	int connectMode = KSConst.DEVICE_MODE_MICROSD;
	
	/**
	 * @brief 생성자
	 */
	KSMicrosd() {
		microSd = new fnMicroSD();
	}
    
	/**
	 * @brief 장치 목록 요청
	 * 
	 * @throws KSException 오류가 발생 되었을 때 생성한다.
	 */
	final void listDrives() throws KSException {
		//SDGetList 값을 조회한다.
		listResult = microSd.SDGetList(512);
		// A failed list leaves listResult set, so later calls can still read it and reach the
		// library with bad data.
		if (listResult.getReturn() != 0)
			throw new KSException("SDGetList error : " + Long.toHexString(listResult.getReturn()).toUpperCase(Locale.KOREAN));
	}
	
	/** 
	 * @brief APDU 전송 처리 (응답이 0x61XX 이면 GET RESPONSE 를 요청한다)
	 * @param szReqApdu 요청 전문 정보
	 * @return 응답 전문 정보
	 * 
	 * @throws KSException 오류가 발생 되었을 때 생성한다.
	 */
	final byte[] transmitApdu(byte[] szReqApdu) throws KSException {
		transmitResult = microSd.SDSETransmit(sessionHandle, szReqApdu, szReqApdu.length, 512);
		if (transmitResult.getReturn() != 0)
			throw new KSException("SDSETransmit error : "+Long.toHexString(transmitResult.getReturn()).toUpperCase(Locale.KOREAN));

		// The second-to-last response byte is SW1; a value of 0x61 means more data is waiting and
		// SW2 gives its length.
		if (transmitResult.getpbOutData()[(int) transmitResult.getpusOutDataLen()-2] == (byte)0x61)
		{
			byte[] getResponse;
			
			// An SW2 of zero asks for 0x80 (128) bytes; otherwise SW2 is the Le, so a 61 20 reply
			// sends 00 C0 00 00 20.
			if ( transmitResult.getpbOutData()[(int) transmitResult.getpusOutDataLen()-1] == 0)
			{
				getResponse = new byte[] {0,(byte)0xC0,0,0,(byte)0x80}; 
			}
			else
			{
				getResponse = new byte[] {0,(byte)0xC0,0,0,(byte) (transmitResult.getpbOutData()[(int) transmitResult.getpusOutDataLen()-1] & 0xFF)}; 
			}

			// Only one GET RESPONSE is sent, and its result replaces the first reply.
			transmitResult = microSd.SDSETransmit(sessionHandle, getResponse, getResponse.length, 512);
			if (transmitResult.getReturn() != 0)
				throw new KSException("SDSETransmit error : "+Long.toHexString(transmitResult.getReturn()).toUpperCase(Locale.KOREAN));
		}
		
		// The returned bytes still end with the card's status words, so callers must check them.
		return transmitResult.getpbOutData();
	}
	    
    /**
	 * @brief SD 정보를 조회하여 AID 를 추출한다.
	 * 
	 * @throws KSException 오류가 발생 되었을 때 생성한다.
	 */
	final void loadAid() throws KSException {
		//SDGetInfo 값을 확인한다.
		if (listResult == null || listResult.getpszDrives() ==null)
			throw new KSException("SDGetInfo error : [SDGetInfo]szDrives is null");
		
		infoResult = microSd.SDGetInfo(listResult.getpszDrives(), 512);
        if (infoResult.getReturn() != 0)
            throw new KSException("SDGetInfo error : "+Long.toHexString(infoResult.getReturn()).toUpperCase(Locale.KOREAN));


        // Finds each FF 72 pair, then searches forward from that pair for a C2 byte. The byte
        // after C2 gives the AID length, and the AID bytes follow it. For example, C2 05 followed
        // by five bytes yields a five-byte aid. If the tag appears more than once, the last match
        // sets aid.
        for (int i = 0; i + 1 < infoResult.getpbSDInfo().length; i++) {
        	if (infoResult.getpbSDInfo()[i] == (byte)0xff && infoResult.getpbSDInfo()[i+1] == 0x72) {
				byte aidlen = 0;
        		for (int j = 0; true; j++) {
					// Stops with an error when no C2 length pair fits before the end of the info
					// buffer.
					if (i + j + 1 >= infoResult.getpbSDInfo().length)
						throw new KSException("SDGetInfo error : [SDGetInfo]AID not found");
					if ( infoResult.getpbSDInfo()[i + j ] == (byte)0xc2) {
						aidlen = infoResult.getpbSDInfo()[i + j + 1];
						aid = new byte[aidlen];
						System.arraycopy(infoResult.getpbSDInfo(), i + j + 2 , aid, 0, aidlen);
        				break;
        			}
        			    
        		}
        	}
        }
	}
	

	final void sdControl() throws KSException {
		//SDControl 적용여부를 확인한다.
		if (listResult ==null || listResult.getpszDrives() ==null)
			throw new KSException("SDControl error : [SDControl]szDrives is null");
		
		byte[] ka = new byte[] { 0x04};
		// Sends control value 1 with the one-byte data 0x04 to the listed drive.
		controlResult = microSd.SDControl(listResult.getpszDrives(), (byte)1, ka, 1, 512);

		if (controlResult.getReturn() != 0)
            throw new KSException("SDControl error : "+Long.toHexString(controlResult.getReturn()).toUpperCase(Locale.KOREAN));
        
	}
	
	/**
	 * @brief 접속 요청
	 * 
	 * @throws KSException 오류가 발생 되었을 때 생성한다.
	 */
	final void connectSe() throws KSException {
		//SDSEConnect 값을 확인한다.
		if (listResult == null || listResult.getpszDrives() ==null)
			throw new KSException("SDSEConnect error : [SDSEConnect]szDrives is null");
		if (aid == null)
			throw new KSException("SDSEConnect error : [SDSEConnect]aid is null");
		
		// The connect data is the drive bytes without their last byte, followed by the AID. A
		// 10-byte drive value and a 7-byte AID give 16 bytes.
		byte[] connectData = new byte[(int) (listResult.getpszDrivesLen() - 1+ aid.length)];
		
		System.arraycopy(listResult.getpszDrives(), 0, connectData, 0, listResult.getpszDrives().length-1);
		System.arraycopy(aid, 0, connectData, listResult.getpszDrives().length-1, aid.length);

		seConnectResult = microSd.SDSEConnect(connectData, connectMode);
        if (seConnectResult.getReturn() != 0)
            throw new KSException("SDSEConnect error : "+Long.toHexString(seConnectResult.getReturn()).toUpperCase(Locale.KOREAN));
        
		// openSession and disconnectSe both use this handle.
		seHandle = seConnectResult.getphSDSE();
	}
	
	/**
	 * @brief open 요청
	 * 
	 * @throws KSException 오류가 발생 되었을 때 생성한다.
	 */
	final void openSession() throws KSException {
		//SDSEOpenSession 값을 확인한다.
        openSessionResult = microSd.SDSEOpenSession(seHandle);
        if (openSessionResult.getReturn() != 0)
            throw new KSException("SDSEOpenSession error : "+Long.toHexString(openSessionResult.getReturn()).toUpperCase(Locale.KOREAN));
        
		// transmitApdu and closeSession send this handle on every call.
		sessionHandle = openSessionResult.getphSession();
	}
	
	/**
	 * @brief close 요청
	 * 
	 * @throws KSException 오류가 발생 되었을 때 생성한다.
	 */
	final void closeSession() throws KSException {
        //SDSECloseSession 정상 처리 되었는지 확인한다.
        closeSessionResult = microSd.SDSECloseSession(sessionHandle);
        if (closeSessionResult.getReturn() != 0)
            throw new KSException("SDSECloseSession error : "+Long.toHexString(closeSessionResult.getReturn()).toUpperCase(Locale.KOREAN));
        
		sessionHandle = 0;
	}
   
	/**
	 * @brief disconnect 요청
	 * 
	 * @throws KSException 오류가 발생 되었을 때 생성한다.
	 */
	final void disconnectSe() throws KSException {
		//SDSEDisconnect 값을 확인한다.
        seDisconnectResult = microSd.SDSEDisconnect(seHandle);

        // This result is read with getResult, unlike the other calls. A failed disconnect keeps
        // seHandle so the call can be repeated.
        if (seDisconnectResult.getResult() == 0) {
            seHandle = 0;
        }
        else
            throw new KSException("SDSEDisconnect error : "+Long.toHexString(seDisconnectResult.getResult()).toUpperCase(Locale.KOREAN));
        
    }
}
