/*
 * Runs certificate issuance and renewal over a length-prefixed TCP exchange. The KSNative
 * singleton builds and parses every message, and this class moves the bytes and turns each outcome
 * into a Hashtable with CODE and MESSAGE keys. An issue or update run first initializes native
 * state and opens a KSNet connection held in ios. Native steps then fill a shared request buffer,
 * alternating with tcpBasedSend and tcpBasedRecv. A closing native cmpFinal call returns a flag
 * that picks saveCert or saveKmCert to fetch and store the server's certificate and keys. The
 * mCaName field, set at the start of each run, gates every send, and the split update path
 * (updateWithExkeypair_init, the PKI message methods, updateWithExkeypair_final) shares one ios
 * connection across calls.
 */
package com.dalleria.crypto;

import android.content.Context;

import com.dalleria.ksw.RSKSWCertManager;
import com.dalleria.ksw.RSKSWException;
import com.dalleria.ksw.RSKSWLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

/**
 * Each instance keeps one connection and one CA id, so only one issue or update run should be in
 * progress per instance at a time.
 */
public class KSCmp
{
	/**
	 * Last user certificate fetched by saveCert or saveKmCert; kmcert and kmkey are set only by
	 * saveKmCert.
	 */
	private byte[] cert;
	private byte[] kmcert;
	/**
	 * Public, and overwritten with the user key bytes whenever saveCert or saveKmCert reaches the
	 * key fetch.
	 */
	public byte[] key;
	private byte[] kmkey;
	/**
	 * Connection for the current run, created by issue, update or updateWithExkeypair_init. The
	 * send, receive, close and final methods all use whatever instance is here, so one of those
	 * three must run first.
	 */
	private KSNet ios;

	public static int BIO = 4096;
	public static int BIO_FINGERPRINT = 4128;
	public static int DEFAULT;

	
	/* CA Name */
	public final static int CMP_CA_YESSIGN		= 200;
	public final static int CMP_CA_SIGNGATE		= 400;
	/**
	 * IS_SIGNKOREA accepts any id from 300 to 399, so both 300 and 310 pass the CA check in
	 * tcpBasedSend.
	 */
	public final static int CMP_CA_SIGNKOREA	= 300;
	public final static int CMP_CA_SIGNKOREA_4BANK	= 310;
	public final static int CMP_CA_INITECH	= 600;

	/* CMP message type(bodytype) */
	public final static int CMP_BODYTYPE_IR		= 0;	/* Initialization Request */
	public final static int CMP_BODYTYPE_IP		= 1;	/* Initialization Response */
	public final static int CMP_BODYTYPE_KUR	= 7;	/* Key Update Request */
	public final static int CMP_BODYTYPE_KUP	= 8;	/* Key Update Response */
	public final static int CMP_BODYTYPE_KRR	= 9;	/* Key Recovery Request */
	public final static int CMP_BODYTYPE_KRP	= 10;	/* Key Recovery Response */
	public final static int CMP_BODYTYPE_RR		= 11;	/* Revocation Request */
	public final static int CMP_BODYTYPE_RP		= 12;	/* Revocation Response */
	public final static int CMP_BODYTYPE_CONF	= 19;	/* End Confirm */
	/**
	 * Body type codes are passed straight to the native layer and double as keys of cmpBodyType
	 * for failure messages.
	 */
	public final static int CMP_BODYTYPE_GENM	= 21;
	public final static int CMP_BODYTYPE_GENP	= 22;
	public final static int CMP_BODYTYPE_ERROR  = 23;

	/* certReq type */
	public static final int NEW = 1;
	/**
	 * Compared with the flag returned by the native final call: NEW leads to saveCert, RECOVERY to
	 * saveKmCert, and any other non-negative value saves nothing.
	 */
	public static final int RECOVERY = 2;

	/**
	 * Returned by getLastError.
	 */
	private int mErrCode;
	/**
	 * Set at the start of issue, update and updateWithExkeypair_init; tcpBasedSend refuses to
	 * write unless it is one of the accepted CA ids.
	 */
	private int mCaName;
	
	/**
	 * Static and shared by all instances. Every constructor re-puts the same twelve entries, so
	 * its contents do not change after the first instance. A body type missing from the map makes
	 * the failure text read "null failed".
	 */
	public static Hashtable<Integer, String> cmpBodyType = new Hashtable<Integer, String>();

	RSKSWCertManager manager = null;
	
	/* TCP 기반의 CMP flag 정의 */
	public static final byte CMP_TCPFLAG_PKIMSG			= 0;
	/**
	 * The fifth header byte written by tcpBasedSend is the literal 0, the same value as
	 * CMP_TCPFLAG_PKIMSG; tcpBasedRecv reads the flag byte of a reply but does not inspect it.
	 */
	public static final byte CMP_TCPFLAG_POLLREP			= 1;
	public static final byte CMP_TCPFLAG_POLLREQ			= 2;
	public static final byte CMP_TCPFLAG_NEGPOLLREP		= 3;
	public static final byte CMP_TCPFLAG_PARTIALMSGREP	= 4;
	public static final byte CMP_TCPFLAG_FINALMSGREP		= 5;
	public static final byte CMP_TCPFLAG_ERRORMSGREP		= 6;
	
	public String certPath;
	
	/**
	 * Only populates the static label map; no connection or native state is touched until a run
	 * starts.
	 */
	public KSCmp() {
		cmpBodyType.put(CMP_BODYTYPE_IR, "CMP MESSAGE - IR");
		cmpBodyType.put(CMP_BODYTYPE_IP, "CMP MESSAGE - IP");
		cmpBodyType.put(CMP_BODYTYPE_KUR, "CMP MESSAGE - KUR");
		cmpBodyType.put(CMP_BODYTYPE_KUP, "CMP MESSAGE - KUP");
		cmpBodyType.put(CMP_BODYTYPE_KRR, "CMP MESSAGE - KRR");
		cmpBodyType.put(CMP_BODYTYPE_KRP, "CMP MESSAGE - KRP");
		cmpBodyType.put(CMP_BODYTYPE_RR, "CMP MESSAGE - RR");
		cmpBodyType.put(CMP_BODYTYPE_RP, "CMP MESSAGE - RP");
		cmpBodyType.put(CMP_BODYTYPE_CONF, "CMP MESSAGE - CONF");
		cmpBodyType.put(CMP_BODYTYPE_GENM, "CMP MESSAGE - GENR");
		cmpBodyType.put(CMP_BODYTYPE_GENP, "CMP MESSAGE - GENP");
		cmpBodyType.put(CMP_BODYTYPE_ERROR, "CMP MESSAGE - ERROR");
	}
	
	public int getLastError() {
		return mErrCode;
	}
	
	/**
	 * Frames one message as a 4-byte big-endian length, a 1-byte flag, then the payload, where the
	 * length counts the flag plus the payload. For a 300-byte message, dataLen is 301, the header
	 * is 00 00 01 2D 00, and 305 bytes are written.
	 */
	private void tcpBasedSend(byte[] cmpMsg) throws RSKSWException, IOException {		
		int dataLen = cmpMsg.length + 1;
		byte[] tcpHeader = new byte[5];
		byte[] sendData = new byte[5+cmpMsg.length

		                           ];
		int i = 0;
		// Unsigned shifts take the length most significant byte first, which is the order
		// tcpBasedRecv reassembles.
		tcpHeader[i++] = (byte)((dataLen >>> 24) & 0xff);
		tcpHeader[i++] = (byte)((dataLen >>> 16) & 0xff);
		tcpHeader[i++] = (byte)((dataLen >>> 8) & 0xff);
		tcpHeader[i++] = (byte)((dataLen >>> 0) & 0xff);
		tcpHeader[i++] = 0;
		
		// value array 형태를 만들기 위함.
		System.arraycopy(tcpHeader, 0, sendData, 0, 5);
		System.arraycopy(cmpMsg, 0, sendData, 5, cmpMsg.length);

		// The CA check runs after the frame is built but before the write, so an unsupported id
		// throws RSKSWException without sending anything. Callers map that exception to CE404.
		if (mCaName != CMP_CA_YESSIGN && mCaName != CMP_CA_SIGNGATE && !IS_SIGNKOREA(mCaName) && mCaName != CMP_CA_INITECH) {
			throw new RSKSWException("Not supported CA : " + mCaName);
		}
		ios.write(sendData);

	}

	/**
	 * Reads the 5-byte header, rebuilds the length, then reads exactly the payload that follows.
	 * For example, header 00 00 01 2D 00 gives 301, and 300 bytes are read.
	 */
	private byte[] tcpBasedRecv() throws RSKSWException, IOException {
		byte[] recvData;
		byte[] recvHeader = new byte[5];
		
		ios.readFully(recvHeader);

		// The masks are needed because Java bytes are signed. (byte)0xC8 is -56 and would
		// sign-extend, while & 0xff turns it into 200 in its own byte position.
		int dataLen = 
				((recvHeader[0] <<24) & 0xff000000) |
				((recvHeader[1] <<16) & 0x00ff0000) |
				((recvHeader[2] <<8) & 0x0000ff00) |
				(recvHeader[3] & 0x000000ff);
		
		// Accepts lengths from 1 to 32768. A first header byte of 0x80 or more yields a negative
		// int, which the lower bound also rejects.
		if( dataLen <1 || dataLen >0x8000 ) {
			throw new RSKSWException("Invalid data length : " +  dataLen);
		}
		
		// Minus one because the length includes the flag byte already read in the header; a length
		// of 1 gives an empty payload.
		recvData = new byte[dataLen-1];
		ios.readFully(recvData);
		return recvData;
	}

	/**
	 * Null or empty keys are rejected before the native call. Native writes into a 4096-byte
	 * buffer and returns the used length, or a negative code that is thrown as RSKSWException; the
	 * result is a copy trimmed to that length.
	 */
	public byte[] cmpPOPOSignSrc(byte[] privKey) throws RSKSWException	
	{
		byte[] out = new byte[4096];
		int retval;

		if(privKey == null || privKey.length == 0 ) {
			throw new RSKSWException(-8002) ;
		}
		
		retval = KSNative.getInstance().cmpPOPOSignSrc(out, privKey, privKey.length);

		if(retval < 0) {
			throw new RSKSWException(retval) ;
		}

		byte[] sign = new byte[retval];
		System.arraycopy(out, 0, sign, 0, retval);

		return sign;
	}

	/**
	 * Same pattern as cmpPOPOSignSrc: empty input is rejected, native fills 4096 bytes and returns
	 * the length or a negative error, and the output is trimmed to the reported size.
	 */
	public byte[] cmpSubjectPublicKeyInfo(byte[] privKey) throws RSKSWException
	{
		byte[] out = new byte[4096];
		int retval;

		if(privKey == null || privKey.length == 0 ) {
			throw new RSKSWException(-8002) ;
		}
		 
		retval = KSNative.getInstance().SubjectPublicKeyInfo(out, privKey, privKey.length);

		if(retval < 0) {
			throw new RSKSWException(retval) ;
		}

		byte[] subject = new byte[retval];
		System.arraycopy(out, 0, subject, 0, retval);

		return subject;
	}
	
	/**
	 * Create a certificate.
	 *
	 * @param subject the Subject string. (ex. cn=adsf,ou=adsf,o=aa)
	 * @param refData the Reference data. (ex. Reference string)
	 * @param authCode Authentication code. (ex. Authentication code)
	 * @param ip The CMP Server IP.
	 * @param port The CMP Port Number.
	 * @param caName The Registration Authority Name.
	 * @param certReq certReq type
	 * @param bits encryptionPrivkey bit size
	 * @return Hashtable<String, Object> - Call this method to check the creation of a certificate.
	 */
	public Hashtable<String, Object> issue(String subject, String refData, byte[] authCode, 
			String ip, int port, int caName,
			int certReq, int bits, Context actvContext)
	{
		// Passes no external key pair, so the private issue always reaches cmpFinal, which reads
		// authCode.length; authCode must therefore be non-null here.
		return issue(subject, refData, authCode, ip, port, caName, null, null, certReq,bits, actvContext);
	}
	
	/**
	 * Create a certificate with the extra pair of keys.
	 *
	 * @param subject the Subject string. (ex. cn=adsf,ou=adsf,o=aa)
	 * @param refData the Reference data. (ex. Reference string)
	 * @param ip The CMP Server IP.
	 * @param port The CMP Port Number.
	 * @param caName The Registration Authority Name.
	 * @param pubkey Extra Public Key.
	 * @param prikey Extra Private Key.
	 * @param certReq certReq type
	 * @param bits encryptionPrivkey bit size
	 * @return Hashtable<String, Object> - Call this method to check the creation of a certificate.
	 */
	public Hashtable<String, Object> issueWithExKeypair(String subject, String refData, 
			String ip, int port, int caName,
			byte[] pubkey, byte[] prikey,
			int certReq, int bits, Context actvContext)
	{
		// Passes a null authCode. This is only reached when pubkey is non-empty, because then the
		// private issue returns right after the third send.
		return issue(subject, refData, null, ip, port, caName, pubkey, prikey, certReq, bits, actvContext);
	}
	
	/**
	 * Sequence: native init, connect, then three build-and-send steps. The first two each wait for
	 * a reply that feeds the next native step. After that comes either an early success for
	 * external keys, or cmpFinal, close, save and a context reset.
	 */
	private Hashtable<String, Object> issue(String subject, String refData, byte[] authCode,
			String ip, int port, int caName, byte[] pubkey, byte[] prikey, 
			int certReq, int bits, Context actvContext)
	{
		int cert_len;
		byte[] certReqMsgReq;
		byte[] certReqMsgRep;
		Hashtable<String, Object> result = new Hashtable<String, Object>();
	
		// One 3 KB buffer is reused for every outgoing message. Each native step writes into it
		// and returns the length, and a trimmed copy is what gets sent.
		certReqMsgReq = new byte[3 * 1024];
	
		/**********************************************************************
	     1.CMPNetInit_native
	    ***********************************************************************/

		mCaName = caName;	
		// Null key arrays are passed with length 0. Init runs before any connection exists, so a
		// failure builds the result directly instead of going through cmpClose.
		cert_len = KSNative.getInstance().cmpIssueInit(subject, refData, caName, pubkey, (pubkey != null) ? pubkey.length : 0, prikey, (prikey != null) ? prikey.length : 0, certReq, bits);

		if(cert_len < 0) {
	    	result.put("CODE", Integer.toString(cert_len));
	    	result.put("MESSAGE", cmpErrMsg(cert_len , "CMP issue init failed"));
	    	return result;
	    }
						
		// From here on, every failure returns through cmpClose so the opened connection is closed.
		try {
			ios = new KSNet(ip, port);
		}catch(KSNetException e) {
	    	result.put("CODE", "NT300");
	    	result.put("MESSAGE", e.getMessage());
			return result;
		}
	
		/**********************************************************************
	       2.CmpIssue1_native
	     ***********************************************************************/
	
		cert_len = KSNative.getInstance().cmpIssue1(certReqMsgReq);

		if(cert_len < 0) {
	    	return cmpClose(Integer.toString(cert_len), cmpErrMsg(cert_len , "CmpIssue1_native failed"));
	    }

		// Trimmed copy so only the cert_len bytes produced by cmpIssue1 are framed and sent.
		byte[] certReqMsgReq2 = new byte[cert_len];
		System.arraycopy(certReqMsgReq, 0, certReqMsgReq2, 0, cert_len);
		
		// Call tcpBasedSend()
		try {
			
			tcpBasedSend(certReqMsgReq2);
		}catch (IOException e) {
			RSKSWLog.printStackTrace(e);
	    	return cmpClose("IO501", e.getMessage());
		}catch (RSKSWException e) {
	    	return cmpClose("CE404", e.getMessage());
		}
	
		// Call tcpBasedRecv()
		try {
			certReqMsgRep = tcpBasedRecv();
		}catch( IOException e ) {
			RSKSWLog.printStackTrace(e);
	    	return cmpClose("IO502", e.getMessage());
		}catch( RSKSWException e ) {
	    	return cmpClose("LE600", e.getMessage());
		}

	/**********************************************************************
	       3.CmpIssue2_native
	     ***********************************************************************/
	
		cert_len = KSNative.getInstance().cmpIssue2(certReqMsgReq, certReqMsgRep, certReqMsgRep.length, certReq);

		// Native steps 2 and 3 receive the server reply plus the same shared buffer, which they
		// refill with the next request.
		if(cert_len <0 ) {
	    	return cmpClose(Integer.toString(cert_len), cmpErrMsg(cert_len , "CmpIssue2_native failed"));
	    }

		byte[] certReqMsgReq3 = new byte[cert_len];
		System.arraycopy(certReqMsgReq, 0, certReqMsgReq3, 0, cert_len);
		
		// Call tcpBasedSend()
		try {
			
			tcpBasedSend(certReqMsgReq3);
		}catch (IOException e) {
			RSKSWLog.printStackTrace(e);
	    	return cmpClose("IO501", e.getMessage());
		}catch (RSKSWException e) {
	    	return cmpClose("CE404", e.getMessage());
		}
			
		// Call tcpBasedRecv()
		try {
			certReqMsgRep = tcpBasedRecv();
		}catch (RSKSWException e) {
	    	return cmpClose("LE600", e.getMessage());
		}catch (IOException e) {
			RSKSWLog.printStackTrace(e);
	    	return cmpClose("IO502", e.getMessage());
		}
	
		/**********************************************************************
	       4.CmpIssue3_native
	     ***********************************************************************/
	
		cert_len = KSNative.getInstance().cmpIssue3(certReqMsgReq, certReqMsgRep, certReqMsgRep.length, certReq);
	
		if(cert_len < 0 ) {
	    	return cmpClose(Integer.toString(cert_len), cmpErrMsg(cert_len , "CmpIssue3_native failed"));
	    }

		byte[] certReqMsgReq4 = new byte[cert_len];
		System.arraycopy(certReqMsgReq, 0, certReqMsgReq4, 0, cert_len);
		
		try {
			
			tcpBasedSend(certReqMsgReq4);
		}catch (IOException e) {
			RSKSWLog.printStackTrace(e);
	    	return cmpClose("IO501", e.getMessage());
		}catch (RSKSWException e) {
	    	return cmpClose("CE404", e.getMessage());
		}

		// With an external public key, the method returns success right after the third send. It
		// never calls cmpFinal, closes ios, saves anything, or resets the native context.
		if(pubkey != null && pubkey.length > 0) {
	    	result.put("CODE", "CMP200");
	    	result.put("MESSAGE", "인증서 발급이 성공하였습니다.");
			return result;
		}
	
		// Reads authCode.length, so a null authCode fails here. A negative value is an error code;
		// otherwise it is the NEW or RECOVERY flag.
		int loopFlag = KSNative.getInstance().cmpFinal(authCode, authCode.length, 0, null);
		
		if(loopFlag < 0 ) {
	    	return cmpClose(Integer.toString(loopFlag), cmpErrMsg(loopFlag , "cmpIssueFinal_native set failed"));
	    }
	
		// The connection is closed before saving, since the save methods only call native getters
		// and the certificate manager.
		try {
			ios.close();
		}catch (KSNetException e) {
			RSKSWLog.printStackTrace(e);
	    	result.put("CODE", "NT301");
	    	result.put("MESSAGE", "Net Close failed");
			return result;
		}
	
		// If the flag is neither NEW nor RECOVERY, result stays the empty table built at the top
		// and is returned as is.
		if (loopFlag == NEW){
			result = saveCert(actvContext);
		}else if (loopFlag == RECOVERY){
			result = saveKmCert(actvContext);
		}
		// Runs after the save methods have pulled the certificate and keys from the native side,
		// and whatever the save result was.
		cmpInitCtx();
	
		String code = (String)result.get("CODE");
		String message	= (String)result.get("MESSAGE");

		// The save methods report CE400 on success, which is rewritten here to CMP200 with the
		// issuance success text. Any other code and message pass through unchanged.
		if(code != null && !code.equals("CE400")) {
	    	result.put("CODE", code);
	    	result.put("MESSAGE", message);
	    }
	    else if(code != null) {
	    	result.put("CODE", "CMP200");
	    	result.put("MESSAGE", "인증서 발급이 성공하였습니다.");
	    }
		return	result;
	}
	
	/**
	 * Closes ios and wraps the given code and message. If the close itself fails, both get a
	 * suffix: "IO501" becomes "IO501  (NT301)". Requires ios to be non-null.
	 */
	private Hashtable<String, Object> cmpClose(String code, String message)
	{
		Hashtable<String, Object> result = new Hashtable<String, Object>();
		try {
	    	ios.close();
	    	result.put("CODE", code);
	    	result.put("MESSAGE", message);
	    }catch (KSNetException e) {
			RSKSWLog.printStackTrace(e);
	    	result.put("CODE", code + "" + "  (NT301)");
	    	result.put("MESSAGE", message + "" + "  (Net Close failed)");
	    }
		return result;
	}
	
	/**
	 * Builds the message for bodyType natively in a 6 KB buffer and sends the trimmed bytes over
	 * the current ios. Success returns an empty table, so callers detect success by the absence of
	 * CODE.
	 */
	public Hashtable<String, Object> sendPKIMessage(int bodyType)
	{
		byte[] msg = new byte[3 * 2048];
		int len;
		Hashtable<String, Object> result = new Hashtable<String, Object>();
	
		len = KSNative.getInstance().cmp_PKIMessage(msg, bodyType);
	
		if(len <0 ) {
	    	result.put("CODE", Integer.toString(len));
	    	result.put("MESSAGE", cmpErrMsg(len , (String)cmpBodyType.get(bodyType) + " failed"));
			return result;
		}
	
		byte[] msg2 = new byte[len];
		System.arraycopy(msg, 0, msg2, 0, len);
		
		try {
			tcpBasedSend(msg2);
		}catch (IOException e) {
			RSKSWLog.printStackTrace(e);
	    	result.put("CODE", "IO501");
	    	result.put("MESSAGE", e.getMessage());
			return result;
		}catch (RSKSWException e) {
			RSKSWLog.printStackTrace(e);
	    	result.put("CODE", "CE404");
	    	result.put("MESSAGE", e.getMessage());
			return result;
		}
		return result;
	}
	
	/**
	 * Receives one framed reply and hands it to the native parser for the expected bodyType.
	 * Success again yields an empty table; the non-negative native result is not returned.
	 */
	public Hashtable<String, Object> recvPKIMessage(int bodyType)
	{
		Hashtable<String, Object> result = new Hashtable<String, Object>();
		byte[] msg;
		try {
			msg = tcpBasedRecv();
		}catch (RSKSWException e) {
			RSKSWLog.printStackTrace(e);
	    	result.put("CODE", "LE600");
	    	result.put("MESSAGE", e.getMessage());
			return result;
		}catch (IOException e) {
			RSKSWLog.printStackTrace(e);
	    	result.put("CODE", "IO502");
	    	result.put("MESSAGE", e.getMessage());
			return result;
		}
	
		int cert_len = KSNative.getInstance().cmp_dPKIMessage(msg, msg.length, bodyType);
	
		if(cert_len < 0 ) {
	    	result.put("CODE", Integer.toString(cert_len));
	    	result.put("MESSAGE", cmpErrMsg(cert_len , (String)cmpBodyType.get(bodyType) + " failed"));
		}

		return result;
	}
	
	/**
	 * Forwards the signature bytes to the native layer. poposign must be non-null because its
	 * length is read.
	 */
	public void cmpSetPOPOSign(byte[] poposign)
	{
		KSNative.getInstance().cmp_setPOPOSign(poposign, poposign.length);
	}
	
	/**
	 * Native writes the data for the given body type into a 4096-byte buffer. A negative return is
	 * thrown, and otherwise the used bytes are returned as a trimmed copy.
	 */
	public byte[] cmpPKIProtectionSrc(int bodyType) throws RSKSWException	
	{
		byte[] out = new byte[4096];
		int retval;
	
		retval = KSNative.getInstance().cmp_PKIProtectionSrc(out, bodyType);

		if(retval < 0) {
			throw new RSKSWException(retval) ;
		}
	
		byte[] sign = new byte[retval];
		System.arraycopy(out, 0, sign, 0, retval);

		return sign;
	}
	/**
	 * Forwards the signature and its length for bodyType to the native layer. A null signature
	 * fails on the length read.
	 */
	public void cmpSetPKIProtectionSign(byte[] signature, int bodyType ) throws RSKSWException
	{
		KSNative.getInstance().cmp_setPKIProtectionSign(signature, signature.length, bodyType);
	}

	/**
	 * Finishes a split update on the connection opened by updateWithExkeypair_init. The code
	 * embeds the native flag: a flag of 1 gives "CMP201", and 2 gives "CMP202". Nothing is saved
	 * and the native context is not reset here.
	 */
	public Hashtable<String, Object> updateWithExkeypair_final()
	{ 
		Hashtable<String, Object> result = new Hashtable<String, Object>();
		int loopFlag = KSNative.getInstance().cmpFinal();
		
		if(loopFlag < 0 ) {
	    	return cmpClose(Integer.toString(loopFlag), cmpErrMsg(loopFlag , "native cmpFinal failed"));
		}
	
		try {
			ios.close();
		}catch (KSNetException e) {
	    	result.put("CODE", "NT303");
	    	result.put("MESSAGE", "Net Close failed");
			return result;
		}
	
		result.put("CODE", "CMP20" + loopFlag);
		result.put("MESSAGE", "인증서 갱신이 성공하였습니다.");
		return	result;
	}
	// 하나의 함수안에서 갱신하는 기존의 함수와는 달리 init 과 final 로 나누어 갱신이 가능해짐
	public Hashtable<String, Object> updateWithExkeypair_init(byte[] oldCertPath, byte[] pwd,
			String ip, int port, int caName, int rsnCode)
	{
		// Only checks inputs, runs native update init and opens the connection. An empty table
		// means success, and the caller then drives the exchange with the PKI message methods. ip
		// must be non-null because equals is called on it.
		Hashtable<String, Object> result = new Hashtable<String, Object>();
	
		if(oldCertPath == null) {
	    	result.put("CODE", "NL707");
	    	result.put("MESSAGE", "oldCertPath is null");
			return result;
		}
		
		if(pwd == null) {
			result.put("CODE", "NL702");
	    	result.put("MESSAGE", "pwd is null");
			return result;
		}
		
		if(ip.equals("")) {
			result.put("CODE", "NL703");
	    	result.put("MESSAGE", "ip is null");
			return result;
		}
		
		Integer valPort = new Integer(port);
		Integer valCaName = new Integer(caName);
		Integer valRsnCode = new Integer(rsnCode);
		mCaName = valCaName;
	
		// The password is passed in the fourth pair and the first and third pairs are empty,
		// unlike update, which passes the password first and a key path third.
		int cert_len = KSNative.getInstance().cmpUpdateInit(null, 0, oldCertPath, oldCertPath.length, null, 0, pwd, pwd.length, valCaName, valRsnCode);
	
		if(cert_len < 0 ) {
	    	result.put("CODE", Integer.toString(cert_len));
	    	result.put("MESSAGE", cmpErrMsg(cert_len , "CMP update init failed"));
			return result;
	    }
	
		// A connection failure writes NT300 into result but still falls through to the same
		// return, so callers must check CODE.
		try {
			ios = new KSNet(ip, port);
		}catch(KSNetException e) {
	    	result.put("CODE", "NT300");
	    	result.put("MESSAGE", e.getMessage());
	    }
		return	result;
	}
	
	/**
	 * One-call renewal. The flow mirrors the private issue, except that the connection is opened
	 * only after the first request is built, the final call takes no auth code, and success is
	 * reported as CMP201.
	 */
	public Hashtable<String, Object> update(byte[] oldCertPath, byte[] oldKeyPath, byte[] password,
			String ip, int port, int caName, int rsnCode, Context actvContext)
	{

		Integer valPort		= null;
		Integer valCaName	= null;
		Integer valRsnCode	= null;
		int cert_len;
		byte[] certReqMsgReq;				// 서버로 전송될 메세지 저장을 위한 변수
		byte[] certReqMsgRep;
		Hashtable<String, Object> result = new Hashtable<String, Object>();
	
		if(oldCertPath == null || oldKeyPath == null) {
	    	result.put("CODE", "NL707");
	    	result.put("MESSAGE", "oldCertPath is null");
			return result;
		}
		
		if(password == null) {
			result.put("CODE", "NL702");
	    	result.put("MESSAGE", "pwd is null");
			return result;
		}
		
		if(ip.equals("")) {
			result.put("CODE", "NL703");
	    	result.put("MESSAGE", "ip is null");
			return result;
		}
		
	    valPort		= new Integer(port);
	    valCaName	= new Integer(caName);
	    valRsnCode	= new Integer(rsnCode);
		// 6 KB shared request buffer, refilled by each native update step and trimmed before
		// sending.
		certReqMsgReq = new byte[3 * 2048];
		mCaName = valCaName;
	/**********************************************************************
	     1.cmpUpdateInit_native
	    ***********************************************************************/
	
		cert_len = KSNative.getInstance().cmpUpdateInit(password, password.length, oldCertPath, oldCertPath.length, oldKeyPath, oldKeyPath.length, null, 0, valCaName, valRsnCode);
	
		if(cert_len < 0 ) {
	    	result.put("CODE", Integer.toString(cert_len));
	    	result.put("MESSAGE", cmpErrMsg(cert_len , "CMP update init failed"));
			return result;
		}
	/**********************************************************************
	       2.cmpUpdate1_native
	     ***********************************************************************/
	
		cert_len = KSNative.getInstance().cmpUpdate1(certReqMsgReq);
	
		// Init and step 1 fail before any connection exists, so these paths return directly
		// without cmpClose.
		if(cert_len < 0 ) {
	    	result.put("CODE", Integer.toString(cert_len));
	    	result.put("MESSAGE", "325" + cmpErrMsg(cert_len , "CmpUpdate1_native failed"));
			return result;
		}

		byte[] certReqMsgReq2 = new byte[cert_len];
		System.arraycopy(certReqMsgReq, 0, certReqMsgReq2, 0, cert_len);
		
		// Opened only now, so every later failure goes through cmpClose.
		try {
			ios = new KSNet(ip, port);
		}catch(KSNetException e) {
	    	result.put("CODE", "NT300");
	    	result.put("MESSAGE", e.getMessage());
			return result;
		}
		
		try {
			
			tcpBasedSend(certReqMsgReq2);
		}catch (IOException e) {
			RSKSWLog.printStackTrace(e);
	    	return cmpClose("IO501", e.getMessage());
		}catch (RSKSWException e) {
	    	return cmpClose("CE404", e.getMessage());
		}
	
	
		// Call tcpBasedRecv()
		try {
			certReqMsgRep = tcpBasedRecv();
		}catch (IOException e) {
			RSKSWLog.printStackTrace(e);
	    	return cmpClose("IO502", e.getMessage());
		}catch (RSKSWException e) {
	    	return cmpClose("LE600", e.getMessage());
		}
	
	/**********************************************************************
	       3.cmpUpdate2_native
	     ***********************************************************************/
	
		cert_len = KSNative.getInstance().cmpUpdate2(certReqMsgReq, certReqMsgRep, certReqMsgRep.length);
	
		if(cert_len < 0 ) {
	    	return cmpClose(Integer.toString(cert_len), cmpErrMsg(cert_len , "CmpUpdate2_native failed"));
		}

		byte[] certReqMsgReq3 = new byte[cert_len];
		System.arraycopy(certReqMsgReq, 0, certReqMsgReq3, 0, cert_len);
		
		try {
			
			tcpBasedSend(certReqMsgReq3);
		}catch (IOException e) {
			RSKSWLog.printStackTrace(e);
	    	return cmpClose("IO501", e.getMessage());
		}catch (RSKSWException e) {
	    	return cmpClose("CE404", e.getMessage());
		}
	
		try {
			certReqMsgRep = tcpBasedRecv();
		}catch (RSKSWException e) {
	    	return cmpClose("LE600", e.getMessage());
		}catch (IOException e) {
			RSKSWLog.printStackTrace(e);
	    	return cmpClose("IO502", e.getMessage());
		}
	
	/**********************************************************************
	       4.cmpUpdate3_native
	     ***********************************************************************/
	
		cert_len = KSNative.getInstance().cmpUpdate3(certReqMsgReq, certReqMsgRep, certReqMsgRep.length);
	
		if(cert_len < 0 ) {
	    	return cmpClose(Integer.toString(cert_len), cmpErrMsg(cert_len , "CmpUpdate3_native failed"));
	    }

		byte[] certReqMsgReq4 = new byte[cert_len];
		System.arraycopy(certReqMsgReq, 0, certReqMsgReq4, 0, cert_len);
		
		try {
			
			tcpBasedSend(certReqMsgReq4);
		}catch (IOException e) {
			RSKSWLog.printStackTrace(e);
	    	return cmpClose("IO501", e.getMessage());
		}catch (RSKSWException e) {
	    	return cmpClose("CE404", e.getMessage());
		}
	
	/**********************************************************************
	       5.cmpUpdateFinalSet_native
	     ***********************************************************************/
	
		int newFlag	= KSNative.getInstance().cmpFinal();
	
		// Negative means error; otherwise the value is compared with NEW and RECOVERY below.
		if(newFlag < 0 ) {
	    	return cmpClose(Integer.toString(newFlag), cmpErrMsg(newFlag , "CmpUpdateFinalSet_native failed"));
		}
	
		try {
			ios.close();
		}catch (KSNetException e) {
	    	result.put("CODE", "NT303");
	    	result.put("MESSAGE", "Net Close failed");
			return result;
	    }
		// An unrecognized flag is only logged, and the empty result table is returned after the
		// context reset.
		if(newFlag == NEW){
			result = saveCert(actvContext);
		}else if(newFlag == RECOVERY){
			result = saveKmCert(actvContext);
		}else {
			RSKSWLog.e("raon","invalid return on save - ret : " + newFlag);
		}
		cmpInitCtx();
	
		String code = (String)result.get("CODE");
		String message	= (String)result.get("MESSAGE");
	
		// The CE400 success code from the save methods becomes CMP201 with the renewal success
		// text; other codes pass through.
		if(code != null && code.equals("CE400")) {
	    	result.put("CODE", "CMP201");
	    	result.put("MESSAGE", "인증서 갱신이 성공하였습니다.");
	    }
	    else if(code != null) {
	    	result.put("CODE", code);
	    	result.put("MESSAGE", message);
	    }
		return	result;
	}

	/**
	 * Native copies the user certificate into a 2 KB buffer and returns its length. A negative
	 * length is thrown as RSKSWException; otherwise the bytes are returned trimmed.
	 */
	public byte[] getUserCertFromServer() throws RSKSWException	{
		byte[] cert = new byte[2*1024];
		int cert_len;
	
		cert_len = KSNative.getInstance().cmpGetUserCert(cert);
	
		if(cert_len < 0) {
			throw new RSKSWException(cert_len) ;
	    }
		
		byte[] certByte = new byte[cert_len];
		System.arraycopy(cert, 0, certByte, 0, cert_len);

		return certByte;
	}
	
	/**
	 * Same 2 KB fill-and-trim pattern for the user key, with a negative native length thrown.
	 */
	public byte[] getUserKeyFromServer() throws RSKSWException {
		byte[] userKey = new byte[2*1024];
		int userKeyLen;
	
		userKeyLen = KSNative.getInstance().cmpGetUserKey(userKey);
	
		if(userKeyLen < 0) {
			throw new RSKSWException(userKeyLen) ;
	    }
		
		byte[] userKeyByte = new byte[userKeyLen];
		System.arraycopy(userKey, 0, userKeyByte, 0, userKeyLen);

		return userKeyByte;
	}

	/**
	 * Same 2 KB fill-and-trim pattern, filled by cmpGetKmCert.
	 */
	public byte[] getKmCertFromServer() throws RSKSWException {
		byte[] KmCert = new byte[2*1024];
		int KmCertlen;
	
		KmCertlen = KSNative.getInstance().cmpGetKmCert(KmCert);
	
		if(KmCertlen < 0) {
			throw new RSKSWException(KmCertlen) ;
	    }
		
		byte[] KmCertlenByte = new byte[KmCertlen];
		System.arraycopy(KmCert, 0, KmCertlenByte, 0, KmCertlen);

		return KmCertlenByte;
	}

	/**
	 * Same 2 KB fill-and-trim pattern, filled by cmpGetKmKey.
	 */
	public byte[] getKmKeyFromServer() throws RSKSWException {
		byte[] KmKey = new byte[2*1024];
		int KmKeyLen;
	
		KmKeyLen = KSNative.getInstance().cmpGetKmKey(KmKey);
	
		if(KmKeyLen < 0) {
			throw new RSKSWException(KmKeyLen) ;
	    }
		
		byte[] KmKeyByte = new byte[KmKeyLen];
		System.arraycopy(KmKey, 0, KmKeyByte, 0, KmKeyLen);

		return KmKeyByte;
	}
	
	
	/**
	 * Same 2 KB fill-and-trim pattern; the buffer is filled through cmpGetKmKey.
	 */
	public byte[] getCACertFromServer() throws RSKSWException {
		byte[] caCert = new byte[2*1024];
		int caCertlen;
	
		caCertlen = KSNative.getInstance().cmpGetKmKey(caCert);
	
		if(caCertlen < 0) {
			throw new RSKSWException(caCertlen) ;
	    }
		
		byte[] caCertByte = new byte[caCertlen];
		System.arraycopy(caCert, 0, caCertByte, 0, caCertlen);

		return caCertByte;
	}
	
	
	/**
	 * Native writes the message into a 1 KB buffer that is decoded as EUC-KR. trim strips the
	 * trailing NUL padding along with whitespace. Returns null if the charset is unavailable.
	 */
	public String getCmpError() {
	    byte[] message = new byte[1*1024];
	    KSNative.getInstance().cmpGetErrMsg(message);

	    String errMessage = null;
	    try {
	    	errMessage = new String(message, "euc-kr").trim();
	    }catch (UnsupportedEncodingException e) {
	    	RSKSWLog.printStackTrace(e);
	    }
	    return errMessage;
	}
	
	/**
	 * For codes in the CMP error family, the native message text is returned and msg is ignored.
	 * For any other code, the result is "(" + code + ")" + msg; for example, -5 with
	 * "CmpIssue1_native failed" gives "(-5)CmpIssue1_native failed".
	 */
	public String cmpErrMsg(int errCode, String msg) {
		String head;
		
	    if (RSKSWException.IS_RSKSW_CMP_ERR(errCode)) {
	        byte[] message = new byte[1*1024];
	        KSNative.getInstance().cmpGetErrMsg(message);
	        String errMessage = null;
	        try {
	        	errMessage = new String(message, "euc-kr").trim();
	        }catch (UnsupportedEncodingException e) {
	        	RSKSWLog.printStackTrace(e);
	        }
	        return errMessage;
	    } else {
	        head = "(" + Integer.toString(errCode) + ")";
	        return head + msg;
	    }
	}
	
	/**
	 * Fetches the certificate and then the key into the cert and key fields, and stops at the
	 * first failure: CE401 or CE402 for native errors, SAVE ERR for empty data. It then stores
	 * both through RSKSWCertManager and returns CE400. issue and update call it before cmpInitCtx.
	 */
	public Hashtable<String, Object> saveCert(Context actvContext) {
		Hashtable<String, Object> result = new Hashtable<String, Object>();
	
		try {
			cert = getUserCertFromServer();
	
			if(cert == null || cert.length ==0) {
		    	result.put("CODE", "SAVE ERR");
		    	result.put("MESSAGE", "save cert is empty");
				return result;
		    }
	    }
		catch (RSKSWException e) {
	    	result.put("CODE", "CE401");
	    	result.put("MESSAGE", e.getMessage());
			return result;
		}
	
		try {
			key = getUserKeyFromServer();

		    if(key == null || key.length ==0) {
		    	result.put("CODE", "SAVE ERR");
		    	result.put("MESSAGE", "save key is empty");
				return result;
		    }
	 	}
		catch (RSKSWException e) {
	    	result.put("CODE", "CE402");
	    	result.put("MESSAGE", e.getMessage());
			return result;
		}
	    
	    // 인증서 저장하는 부분
		try {
			RSKSWCertManager.getInstance(actvContext).saveCert(cert, key);
									    
		}catch (IOException e) {
			RSKSWLog.printStackTrace(e);
	    	result.put("CODE", "IO505");
	    	result.put("MESSAGE", e.getMessage());
			return result;
		}
	
		result.put("CODE", "CE400");
		result.put("MESSAGE", "인증서 저장이 성공하였습니다.");
		return	result;
	}

	/**
	 * Local variables shadow the fields. The fetch order is certificate, KM certificate, key, KM
	 * key, and each value is copied to its field as it arrives. The first failure returns CE401,
	 * CE403, CE402 or CE404 respectively. Unlike saveCert, there is no empty-data check.
	 */
	public Hashtable<String, Object> saveKmCert(Context actvContext)
	{
		Hashtable<String, Object> result = new Hashtable<String, Object>();
		byte[] cert;
		byte[] key;
		byte[] kmcert;
		byte[] kmkey;

		try {
			cert = getUserCertFromServer();
			// The certificate is stored in the field as a fresh copy, while the other three fields
			// take the returned arrays directly.
			byte[] certTemp = new byte[cert.length];
			System.arraycopy(cert, 0, certTemp, 0, cert.length);
			this.cert = certTemp;
	    }
		catch(RSKSWException e) {
	    	result.put("CODE", "CE401");
	    	result.put("MESSAGE", e.getMessage());
			return result;
		}
		
		try {
			kmcert = getKmCertFromServer();
			this.kmcert = kmcert;
	    }
		catch(RSKSWException e) {
	    	result.put("CODE", "CE403");
	    	result.put("MESSAGE", e.getMessage());
			return result;
		}

		try {
			key = getUserKeyFromServer();
			this.key = key;
		}
		catch (RSKSWException e) {
			result.put("CODE", "CE402");
			result.put("MESSAGE", e.getMessage());
			return result;
		}

		try {
			kmkey = getKmKeyFromServer();
			this.kmkey = kmkey;
		}
		catch (RSKSWException e) {
	    	result.put("CODE", "CE404");
	    	result.put("MESSAGE", e.getMessage());
			return result;
		}

		try {
			// All four values go to the certificate manager in one call; an IOException maps to
			// IO506, where saveCert uses IO505.
			RSKSWCertManager.getInstance(actvContext).saveCert(cert, key, kmcert, kmkey);

		}catch (IOException e) {
			RSKSWLog.printStackTrace(e);
	    	result.put("CODE", "IO506");
	    	result.put("MESSAGE", e.getMessage());
			return result;
		}

		result.put("CODE", "CE400");
		result.put("MESSAGE", "인증서 저장이 성공하였습니다.");
		return result;
	}

	
	/**
	 * The native return value is ignored, so the 20-byte array is returned whatever the native
	 * call wrote into it.
	 */
	public byte[] random4Exkey()
	{
		byte[] out = new byte[20];
		KSNative.getInstance().cmpGetRandom4Exkey(out);
	
		return	out;
	}
	
	/**
	 * Clears native CMP state; issue and update call it only after the save step has read the
	 * certificate and keys.
	 */
	public void cmpInitCtx()
	{
		KSNative.getInstance().cmpInitCtx();
	}
	
	
	/**
	 * True for ids 300 to 399 inclusive: 310 gives 10 and passes, 400 gives 100 and fails.
	 */
	public final static boolean IS_SIGNKOREA(int id) { return (((id-300)>=0)&&((id-300)<100)); }



}
