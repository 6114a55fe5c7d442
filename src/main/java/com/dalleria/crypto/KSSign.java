/*
 * Static wrappers that turn certificate, key and data bytes into signatures by calling the
 * KSNative singleton. Most methods follow one sequence: allocate an output buffer sized to the
 * input plus 4096 bytes, decrypt the certificate's PKCS#8 private key with the password through
 * KSPkcs8Util, call the native routine, wipe the decrypted key, turn a negative return into an
 * RSKSWException carrying that code, and otherwise copy the first result bytes into an array of
 * exact length. Overloads that take raw certificate and key bytes skip the decryption and the
 * wipe. cmsSignUCPID repeats two native signatures for each element of a JSON request array and
 * assembles a JSON reply.
 */
package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWCertificate;
import com.dalleria.ksw.RSKSWException;
import com.dalleria.ksw.RSKSWUtils;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KSSign {
	/**
	 * Signature algorithm identifiers as plain ints; 0x14 is decimal 20.
	 */
	public static final int SIGN_ALGID_SHA1RSA = 2;
	public static final int SIGN_ALGID_SHA1KCDSA  = 6;
	public static final int SIGN_ALGID_SHA256KCDSA = 9;
	public static final int SIGN_ALGID_SHA256RSA = 0x14;	
	
	/**
	 * Thin pass-through to the native CMSSignFile; cmsSignFile is its only caller here and
	 * receives the native length or error code unchanged.
	 */
	private static int CMSSignFile(byte[] signeddata, byte[] cert, byte[] privateKey, byte[] authAtriDesc, byte[] authAtri, byte[] inFile) throws RSKSWException 	
	{
		return KSNative.getInstance().CMSSignFile(signeddata, cert, privateKey, authAtriDesc, authAtri, inFile);
	}
	
	/**
	 * binaryData 를 서명한다. GPKI 서명
	 * @param cert 인증서
	 * @param binaryData 
	 * @param password
	 * @return
	 * @throws RSKSWException
	 */
	public static byte[] gpkiSign(RSKSWCertificate cert, byte[] binaryData, byte[] password) throws RSKSWException {
		int result = 0;
		// The native routine writes into this caller-owned buffer and returns the length it used,
		// so the buffer needs room for the data plus the signature and certificate structures.
		byte[] temp = new byte[binaryData.length + 4096];
		byte[] certData = cert.getCertData();		
		byte[] privateKey = cert.getKeyData();

		
		KSPkcs8Util pkcs8util = new KSPkcs8Util();
		// From here on privateKey holds the plaintext key, so it has to be zeroed once the native
		// call returns.
		privateKey = pkcs8util.getDecryptedPrivateKey(privateKey, password);
		
		// The algorithm id is read from the certificate itself, and every array is passed with an
		// explicit length because the native side receives no Java array bounds.
		result = KSNative.getInstance().GpkiBriefSign(temp, binaryData, binaryData.length
				, certData, certData.length
				, privateKey, privateKey.length
				, KSNative.getInstance().getSignAlg(certData));
		
		// Zeroing happens before the result check, so the plaintext key is cleared on the failure
		// path as well.
		Arrays.fill(privateKey, (byte)0);
		
		if (result < 0) {
			throw new RSKSWException(result);
		}
		
		// Trims the oversized buffer; for example a result of 1200 returns exactly temp[0..1199].
		byte[] ret = new byte[result];
		System.arraycopy(temp, 0, ret, 0, result);
		return ret;
	}
	
	/**
	 * binaryData 를 서명한다. CMS 서명
	 * @param cert 인증서
	 * @param binaryData 
	 * @param password
	 * @return
	 * @throws RSKSWException
	 */
	public static byte[] cmsSign(RSKSWCertificate cert, byte[] binaryData, byte[] password) throws RSKSWException {
		int result = 0;
		byte[] temp = new byte[binaryData.length + 4096];
		
		KSPkcs8Util pkcs8util = new KSPkcs8Util();
		byte[] privateKey = cert.getKeyData();
		
		// Rejects a certificate without key data with code -8078 before any decryption is
		// attempted.
		if (privateKey == null) throw new RSKSWException(-8078);

		privateKey = pkcs8util.getDecryptedPrivateKey(privateKey, password);
		
		result = KSNative.getInstance().CMSSign(temp, binaryData, cert.getCertData(), privateKey);
		
		Arrays.fill(privateKey, (byte)0);
		
		if (result < 0) {
			throw new RSKSWException(result);
		}		
		byte[] ret = new byte[result];
		System.arraycopy(temp, 0, ret, 0, result);
		return ret;
	}
	
	/**
	 * binaryData 를 서명한다. CMS 서명
	 * @param cert 인증서
	 * @param binaryData 
	 * @param password
	 * @return
	 * @throws RSKSWException
	 */
	public static byte[] cmsSign(RSKSWCertificate cert, byte[] binaryData, byte[] password, byte[] useSKI) throws RSKSWException {
		int result = 0;
		byte[] temp = new byte[binaryData.length + 4096];
		
		KSPkcs8Util pkcs8util = new KSPkcs8Util();
		byte[] privateKey = cert.getKeyData();
		
		if (privateKey == null) throw new RSKSWException(-8078);

		privateKey = pkcs8util.getDecryptedPrivateKey(privateKey, password);
		
		// useSKI is handed to the native CMSSign unchanged; this is the same five-argument
		// overload that cmsSignUCPID calls.
		result = KSNative.getInstance().CMSSign(temp, binaryData, cert.getCertData(), privateKey, useSKI);
		
		Arrays.fill(privateKey, (byte)0);
		
		if (result < 0) {
			throw new RSKSWException(result);
		}		
		byte[] ret = new byte[result];
		System.arraycopy(temp, 0, ret, 0, result);
		return ret;
	}
	/**
	 * binaryData 를 서명한다. signerCert 에 대한 signerKey 로 서명한다
	 * @param binaryData
	 * @param signerCert
	 * @param signerKey : 평문 개인키
	 * @return
	 * @throws RSKSWException
	 */
	public static byte[] cmsSign(byte[] binaryData, byte[] signerCert, byte[] signerKey) throws RSKSWException {
		int result = 0;
		byte[] temp = new byte[binaryData.length + 4096];
		// signerKey must already be plaintext; this overload does not decrypt or wipe it, so
		// clearing it is the caller's job.
		result = KSNative.getInstance().CMSSign(temp, binaryData, signerCert, signerKey);
		if (result < 0) {
			throw new RSKSWException(result);
		}
		byte[] ret = new byte[result];
		System.arraycopy(temp, 0, ret, 0, result);
		return ret;
	}
	
	/**
	 * binaryData 를 서명한다.
	 * @param cert
	 * @param binaryData
	 * @param password
	 * @param useSKI
	 * @return
	 * @throws RSKSWException
	 */
	public static byte[] cmsSignedData(RSKSWCertificate cert, byte[] binaryData, byte[] password, byte[] useSKI) throws RSKSWException {
		int result = 0;
		byte[] temp = new byte[binaryData.length + 4096];
		
		KSPkcs8Util pkcs8util = new KSPkcs8Util();
		byte[] privateKey = cert.getKeyData();
		
		if (privateKey == null) throw new RSKSWException(-8078);

		privateKey = pkcs8util.getDecryptedPrivateKey(privateKey, password);
		// Same decrypt, sign and wipe sequence as cmsSign, but it calls the native CMSSignedData
		// routine.
		result = KSNative.getInstance().CMSSignedData(temp, binaryData, cert.getCertData(), privateKey, useSKI);
		
		Arrays.fill(privateKey, (byte)0);
		
		if (result < 0) {
			throw new RSKSWException(result);
		}		
		byte[] ret = new byte[result];
		System.arraycopy(temp, 0, ret, 0, result);
		return ret;
	}
	
	/**
	 * Builds a CMS structure from a PKCS#1 signature the caller already has, together with the
	 * certificate, so no private key or password is involved.
	 */
	public static byte[] cmsFromPkcs1(RSKSWCertificate cert, byte[] binaryData, byte[] pkcs1Sign) throws RSKSWException {
		int result = 0;
		byte[] temp = new byte[binaryData.length + 4096];
		
		result = KSNative.getInstance().CMSSignFromPkcs1(temp, binaryData, cert.getCertData(), pkcs1Sign);
		
		if (result < 0) {
			throw new RSKSWException(result);
		}		
		byte[] ret = new byte[result];
		System.arraycopy(temp, 0, ret, 0, result);
		return ret;
	}	
	
	public static byte[] cmsFromPkcs1(RSKSWCertificate cert, byte[] binaryData, byte[] pkcs1Sign, byte[] useSKI) throws RSKSWException {
		int result = 0;
		byte[] temp = new byte[binaryData.length + 4096];
		
		result = KSNative.getInstance().CMSSignFromPkcs1(temp, binaryData, cert.getCertData(), pkcs1Sign, useSKI);
		
		if (result < 0) {
			throw new RSKSWException(result);
		}		
		byte[] ret = new byte[result];
		System.arraycopy(temp, 0, ret, 0, result);
		return ret;
	}

	/**
	 * Detached variant; unlike the cmsSign overloads it has no null check on the key data before
	 * decryption.
	 */
	public static byte[] cmsSignDetached(RSKSWCertificate cert, byte[] binaryData, byte[] password, byte[] useSKI) throws RSKSWException {
		int result = 0;
		byte[] temp = new byte[binaryData.length + 4096];
		
		KSPkcs8Util pkcs8util = new KSPkcs8Util();
		byte[] privateKey = cert.getKeyData();
		privateKey = pkcs8util.getDecryptedPrivateKey(privateKey, password);
		
		result = KSNative.getInstance().CMSSignDetached(temp, binaryData, cert.getCertData(), privateKey, useSKI);
		
		Arrays.fill(privateKey, (byte)0);
		
		if (result < 0) {
			throw new RSKSWException(result);
		}		
		byte[] ret = new byte[result];
		System.arraycopy(temp, 0, ret, 0, result);
		return ret;
	}
	
	/**
	 * Detached signing with caller-supplied plaintext key bytes; nothing here decrypts or wipes
	 * them.
	 */
	public static byte[] cmsSignDetached(byte[] binaryData, byte[] signerCert, byte[] signerKey, byte[] useSKI) throws RSKSWException {
		int result = 0;
		byte[] temp = new byte[binaryData.length + 4096];
		
		
		result = KSNative.getInstance().CMSSignDetached(temp, binaryData, signerCert, signerKey, useSKI);
		
		if (result < 0) {
			throw new RSKSWException(result);
		}		
		byte[] ret = new byte[result];
		System.arraycopy(temp, 0, ret, 0, result);
		return ret;
	}
	
	/**
	 * Returns the native algorithm id for a DER certificate without any error translation.
	 */
	public static int getSignAlg(byte [] cert) {
		int signAlg;
		signAlg = KSNative.getInstance().getSignAlg(cert);
		return signAlg;
	}
	
	public static byte[] cmsSignAll(byte[] pFileToSign, byte[] cert, byte[] priKey, byte[] macAddr, byte[] ip, int signType, boolean useSKI, byte[] envData) throws RSKSWException {
		// The buffer is sized from pFileToSign, or from envData when no file is given, so at least
		// one of the two must be non-null.
		int size = 0;
		if(pFileToSign!=null) size += pFileToSign.length;
		else size += envData.length;
		byte[] temp = new byte [size + 4096];
		int result = 0;
		// Optional arrays that are null are passed with length 0, while cert is dereferenced for
		// its length and must not be null.
		result = KSNative.getInstance().CmsSignAll(temp, pFileToSign, pFileToSign == null ? 0:pFileToSign.length, cert, cert.length, priKey, priKey == null ? 0:priKey.length, macAddr, macAddr == null ? 0:macAddr.length, ip, ip == null ? 0:ip.length, signType, useSKI, envData, envData == null ? 0:envData.length);
		
		if (result < 0) throw new RSKSWException(result);		
		
		byte[] ret = new byte[result];
		System.arraycopy(temp, 0, ret, 0, result);
		return ret;
	}
	
	/**
	 * Instance method, unlike the rest of the class; the native result must fit the fixed
	 * 1024-byte buffer and is trimmed to the returned length.
	 */
	public byte[] AthenticatedAttributes(byte[] mac, byte[] ip, int signType, byte[] envData) throws RSKSWException
	{
		byte AtriAlge[] = new byte[1024];
		int result =0;
		result = KSNative.getInstance().AthenticatedAttributes(AtriAlge, mac, ip, signType, envData);
		
		if (result < 0) throw new RSKSWException(result);
		
		byte[] ret = new byte[result];
		System.arraycopy(AtriAlge, 0, ret, 0, result);
		return ret;
	}
	
	public static byte[] cmsSignFile(RSKSWCertificate cert,byte[] password, byte[] authAtriDesc, byte[] authAtri, byte[] inFile) throws RSKSWException 
	{
		int result = 0;
		int nBufferLen = 4096;
		// The output buffer here is a fixed 4096 bytes rather than scaled by the input.
		byte[] signeddata = new byte[nBufferLen];
		
		KSPkcs8Util pkcs8util = new KSPkcs8Util();
		byte[] privateKey = cert.getKeyData();
		
		privateKey = pkcs8util.getDecryptedPrivateKey(privateKey, password);		
		// Goes through the private CMSSignFile wrapper with the decrypted key, then wipes it just
		// as the other methods do.
		result = CMSSignFile(signeddata, cert.getCertData(), privateKey, authAtriDesc, authAtri, inFile);		
		
		Arrays.fill(privateKey, (byte)0);
		
		if (result < 0) throw new RSKSWException(result);
		byte[] ret = new byte[result];
		System.arraycopy(signeddata, 0, ret, 0, result);
		return ret;
	}

	/**
	 * Expects a JSON array whose elements carry ucpidRequestInfo, consentInfo and orgCode, and
	 * returns a JSON string with signedDataList, one entry per element in input order, and caOrg
	 * taken from the certificate issuer.
	 */
	public static String cmsSignUCPID(RSKSWCertificate signerCert, byte[] signPassword, String reqInfoArrayJson, byte[] envBytestr) throws RSKSWException
	{
		int result = 0;
		// One buffer is shared by both native calls of every loop pass; each result is copied out
		// before temp is written again.
		byte[] temp = new byte[reqInfoArrayJson.length() + 4096];
		JSONArray signedDataArr = new JSONArray();
		JSONObject ret = new JSONObject();

		KSPkcs8Util pkcs8 = new KSPkcs8Util();
		byte[] pri = signerCert.getKeyData();
		// The key is decrypted once and reused for every element, so each exit path below zeroes
		// it first.
		if (pri == null) throw new RSKSWException(-8078);
		pri = pkcs8.getDecryptedPrivateKey(pri, signPassword);

		try {
			JSONArray reqInfoArray = new JSONArray(reqInfoArrayJson);

			for (int i = 0; i < reqInfoArray.length(); i++) {
				JSONObject reqInfo = reqInfoArray.getJSONObject(i);
				JSONObject ucpidReqInfo = reqInfo.getJSONObject("ucpidRequestInfo");
				JSONObject userAgreeInfo = ucpidReqInfo.getJSONObject("userAgreeInfo");
				String consentId = ucpidReqInfo.getString("userAgreement");
				String ispUrlInfo = ucpidReqInfo.getString("ispUrlInfo");
				// The nonce is carried as Base64url text and handed to the native call as raw
				// bytes.
				byte[] ucpidNonce = RSKSWUtils.decodeBase64Url(ucpidReqInfo.getString("ucpidNonce"));

				// Every consent flag defaults to true, and only an explicit false in userAgreeInfo
				// clears it, so a missing key counts as agreement.
				boolean agreeRealName = true;
				boolean agreeGender = true;
				boolean agreeNationalInfo = true;
				boolean agreeBirthDay = true;
				boolean agreeCi = true;
				if (userAgreeInfo.has("realName") == true && userAgreeInfo.getBoolean("realName") == false) agreeRealName = false;
				if (userAgreeInfo.has("gender") == true && userAgreeInfo.getBoolean("gender") == false) agreeGender = false;
				if (userAgreeInfo.has("nationalInfo") == true && userAgreeInfo.getBoolean("nationalInfo") == false) agreeNationalInfo = false;
				if (userAgreeInfo.has("birthDate") == true && userAgreeInfo.getBoolean("birthDate") == false) agreeBirthDay = false;
				if (userAgreeInfo.has("ci") == true && userAgreeInfo.getBoolean("ci") == false) agreeCi = false;

				// When ci is false the request is refused with -8002, so the native call always
				// receives 1 for the ci flag.
				if (agreeCi == true) {
					result = KSNative.getInstance().CMSSignUCPIDRequestInfo(temp, signerCert.getCertData(), pri, consentId, agreeRealName ? 1 : 0, agreeGender ? 1 : 0, agreeNationalInfo ? 1 : 0, agreeBirthDay ? 1 : 0, agreeCi ? 1 : 0, ispUrlInfo, ucpidNonce, envBytestr);
				} else {
					Arrays.fill(pri, (byte) 0);
					throw new RSKSWException(-8002);
				}

				if (result < 0) {
					Arrays.fill(pri, (byte) 0);
					throw new RSKSWException(result);
				}

				byte[] buffer = new byte[result];
				System.arraycopy(temp, 0, buffer, 0, result);
				String signedPersonInfoReq = RSKSWUtils.encodeBase64Url(buffer);

				// consentInfo is re-serialized by the JSON library and encoded with the platform
				// default charset, so the signed bytes are that serialization, not the caller's
				// original text.
				byte[] data = reqInfo.getJSONObject("consentInfo").toString().getBytes();
				// envBytestr occupies the fifth argument of the native CMSSign, the slot that the
				// cmsSign overload fills with useSKI.
				result = KSNative.getInstance().CMSSign(temp, data, signerCert.getCertData(), pri, envBytestr);

				if (result < 0) {
					Arrays.fill(pri, (byte) 0);
					throw new RSKSWException(result);
				}

				byte[] buffer2 = new byte[result];
				System.arraycopy(temp, 0, buffer2, 0, result);
				String signedConsent = RSKSWUtils.encodeBase64Url(buffer2);

				JSONObject jo = new JSONObject();
				// orgCode is copied as whatever JSON value it holds; an element without it makes
				// get throw, which the JSONException handler catches.
				jo.put("orgCode", reqInfo.get("orgCode"));
				jo.put("signedPersonInfoReq", signedPersonInfoReq);
				jo.put("signedConsent", signedConsent);

				signedDataArr.put(jo);
			}

			ret.put("signedDataList", signedDataArr);
			ret.put("caOrg", signerCert.getIssuerOrg());

		}catch (JSONException e) {
			Arrays.fill(pri, (byte) 0);
			e.printStackTrace();
			throw new RSKSWException(-8002);
		}

		// Wipe on the success path, after every element has been signed.
		Arrays.fill(pri, (byte) 0);
		return ret.toString();
	}
	
	public static byte[] briefSign(RSKSWCertificate signerCert, byte[] binaryData, byte[] password) throws RSKSWException{
		// A null payload is rejected with -8002 before the key is decrypted.
		if (binaryData == null) throw new RSKSWException(-8002);
		
		int result = 0;
		byte[] temp = new byte[binaryData.length+4096];		
		
		KSPkcs8Util pkcs8 = new KSPkcs8Util();		
		byte[] pri = signerCert.getKeyData();		
		pri = pkcs8.getDecryptedPrivateKey(pri ,password);		
		result = KSNative.getInstance().BriefSign(temp, binaryData, signerCert.getCertData(), pri);
		
		Arrays.fill(pri, (byte)0);
		
		if (result < 0) throw new RSKSWException(result);
		byte[] ret = new byte[result];
		System.arraycopy(temp, 0, ret, 0, result);
		return ret;
	}
	
	/**
	 * Takes only certificate bytes and an index, with no private key; the native output must fit a
	 * fixed 4096 bytes whatever the input size.
	 */
	public static byte[] briefSign(byte[] signerCert, byte[] binaryData, int changeSeedIndex) throws RSKSWException{
		if (binaryData == null) throw new RSKSWException(-8002);

		int result = 0;
		byte[] temp = new byte[4096];
		result = KSNative.getInstance().BriefSign(temp, binaryData ,binaryData.length, signerCert, signerCert.length, changeSeedIndex);
		if (result < 0) throw new RSKSWException(result);
		
		byte[] ret = new byte[result];
		System.arraycopy(temp, 0, ret, 0, result);
		
		return ret;
	}
	
	/**
	 * Same contract as the index-based briefSign, but it calls the native BriefSign_withHash
	 * routine.
	 */
	public static byte[] briefSign_withHash(byte[] signerCert, byte[] binaryData, int changeSeedIndex) throws RSKSWException{
		if (binaryData == null) throw new RSKSWException(-8002);

		int result = 0;
		byte[] temp = new byte[4096];
		result = KSNative.getInstance().BriefSign_withHash(temp, binaryData ,binaryData.length, signerCert, signerCert.length, changeSeedIndex);
		if (result < 0) throw new RSKSWException(result);
		
		byte[] ret = new byte[result];
		System.arraycopy(temp, 0, ret, 0, result);
		
		return ret;
	}
	/**
	 * Password-based variant: decrypts the certificate's key, signs natively with KoscomSign, then
	 * zeroes the key.
	 */
	public static byte[] koscomSign(RSKSWCertificate signerCert, byte[] binaryData, byte[] password) throws RSKSWException{
		int result = 0;
		byte[] temp = new byte[binaryData.length + 4096];
		
		KSPkcs8Util pkcs8 = new KSPkcs8Util();
		byte[] pri = signerCert.getKeyData();
		pri = pkcs8.getDecryptedPrivateKey(pri, password);
		result = KSNative.getInstance().KoscomSign(temp, binaryData, signerCert.getCertData(), pri);
		
		Arrays.fill(pri, (byte)0);
		
		if (result < 0) throw new RSKSWException(result);
		
		byte[] ret = new byte[result];
		System.arraycopy(temp, 0, ret, 0, result);
		return ret;
	}
	
	/**
	 * Plaintext-key overload; the caller keeps ownership of signerKey and must clear it.
	 */
	public static byte[] koscomSign(byte[] binaryData, byte[] signerCert, byte[] signerKey) throws RSKSWException{
		int result = 0;
		byte[] temp = new byte[binaryData.length + 4096];
		result = KSNative.getInstance().KoscomSign(temp, binaryData, signerCert, signerKey);
		if (result < 0) throw new RSKSWException(result);
		
		byte[] ret = new byte[result];
		System.arraycopy(temp, 0, ret, 0, result);
		return ret;
	}
	
	/**
	 * Same decrypt, sign and wipe sequence as koscomSign, using the native KoscomBriefSign
	 * routine.
	 */
	public static byte[] koscomBriefSign(RSKSWCertificate signerCert, byte[] binaryData, byte[] password) throws RSKSWException{
		int result = 0;
		byte[] temp = new byte[binaryData.length + 4096];
		
		KSPkcs8Util pkcs8 = new KSPkcs8Util();
		byte[] pri = signerCert.getKeyData();
		pri = pkcs8.getDecryptedPrivateKey(pri, password);
		result = KSNative.getInstance().KoscomBriefSign(temp, binaryData, signerCert.getCertData(), pri);
		
		Arrays.fill(pri, (byte)0);
		
		if (result < 0) throw new RSKSWException(result);
		
		byte[] ret = new byte[result];
		System.arraycopy(temp, 0, ret, 0, result);
		return ret;
	}
	
	/**
	 * Plaintext-key overload of koscomBriefSign, with no decryption or wipe.
	 */
	public static byte[] koscomBriefSign(byte[] binaryData, byte[] signerCert, byte[] signerKey) throws RSKSWException{
		int result = 0;
		byte[] temp = new byte[binaryData.length + 4096];
		result = KSNative.getInstance().KoscomBriefSign(temp, binaryData, signerCert, signerKey);
		if (result < 0) throw new RSKSWException(result);
		
		byte[] ret = new byte[result];
		System.arraycopy(temp, 0, ret, 0, result);
		return ret;
	}
	
	/**
	 * Returns the native status directly instead of throwing, so callers must check the int
	 * themselves; array lengths are passed explicitly.
	 */
	public static int envIDNandRandom(byte[] mac, byte[] S1, int S1Len, byte[] vid, int vidLen, byte[] type, int typeLen){
		return KSNative.getInstance().EnvIDNandRandom(mac, S1, S1Len, vid, vidLen, type, typeLen);
	}
	
	/**
	 * Like envIDNandRandom without the type argument; the native status is returned unchecked.
	 */
	public static int envIDNandRandomWhitoutIDN(byte[] mac, byte[] S1, int S1Len, byte[] vid, int vidLen){
		return KSNative.getInstance().EnvIDNandRandomWhitoutIDN(mac, S1, S1Len, vid, vidLen);
	}

}
