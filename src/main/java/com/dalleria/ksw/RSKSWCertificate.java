/*
 * Wraps one certificate's bytes in a KSX509Util parser and answers questions about names, policy,
 * dates, hashes and expiry status. It also resolves the certificate, private-key, km and signBio
 * file paths under a directory, falling back to default file names when no explicit path was
 * given. getKeyData picks which key file to read, and which entry within it, from the password
 * mode currently reported by RSKSWCertManager, so its result depends on that shared mode at call
 * time. The multi-auth helpers pass that key data to KSNative and return the changed bytes.
 */
package com.dalleria.ksw;

import com.dalleria.crypto.KSHex;
import com.dalleria.crypto.KSNative;
import com.dalleria.crypto.KSPkcs8Util;
import com.dalleria.crypto.KSSha1;
import com.dalleria.crypto.KSSha2;
import com.dalleria.crypto.KSX509Util;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.GregorianCalendar;

public class RSKSWCertificate {
	
	public class RSKSWPrivateKey {
		int oid;
		byte[] priKey;
	};
	
	public RSKSWPrivateKey[] keys;
	
	/**
	 * Result values returned by isExpired.
	 */
	public static final int RSKSWConstCertExpModeNORMAL = 1;
	public static final int RSKSWConstCertExpModeALMOST = 0;
	public static final int RSKSWConstCertExpModeEXPIRED = -1;
	
	protected int RSKSWLastSelectedOid = 0;
	
	/**
	 * Built from the constructor's bytes. Most getters delegate to it, while isGPKI parses the
	 * bytes again.
	 */
	KSX509Util ksx509Util = null; // 인증서 생성 시점에 초기화
	
	// RSKSWCertificate 생성 시 세팅
	private String dirPath;
	/**
	 * Explicit paths. When null or containing the text "null", getCertPath and getKeyPath
	 * substitute defaults under dirPath.
	 */
	private String certPath;
	private String keyPath;
	
	/**
	 * KSSha1 digest of the constructor's certificate bytes, computed once and encoded by
	 * getCertHashHex.
	 */
	private byte[] certHash;
	private byte[] certByteArray;
	/**
	 * In-memory key from the three-argument constructor; getKeyData returns it only when
	 * getKeyPath resolves to null.
	 */
	private byte[] keyByteArray;
	private String policy;
	private String subjectName;
	private String issuerName;
	private String expiredTime;
	
	/**
	 * Default file names are assigned only when dirPath is non-empty. Otherwise both paths stay
	 * null and the path getters return null too.
	 */
	public RSKSWCertificate(byte[] cert, String dirPath) throws RSKSWException {
		this.certByteArray = cert;
		
		// 생성 시점에 인증서 객체 생성
		ksx509Util = new KSX509Util(cert);
		
		if (dirPath != null && dirPath.length() > 0) {
			this.dirPath = dirPath;
			if (this.keyPath == null) this.keyPath = dirPath + "/signPri.key";
			if (this.certPath == null) this.certPath = dirPath + "/signCert.der";
		}
		
		this.certHash = new KSSha1().digest(cert);
	}
	
	/**
	 * Stores the given paths unchecked, and stores dirPath even when it is null.
	 */
	public RSKSWCertificate(byte[] cert, String dirPath, String fileNameCert, String fileNameKey) throws RSKSWException {
		this.certByteArray = cert;
		
		// 생성 시점에 인증서 객체 생성
		ksx509Util = new KSX509Util(cert);
		
		this.dirPath = dirPath;
		this.certPath = fileNameCert;
		this.keyPath = fileNameKey;
		
		this.certHash = new KSSha1().digest(cert);
	}
	
	/**
	 * Keeps the key in memory and sets no file paths. getKeyPath therefore falls back to
	 * dirPath/signPri.key when dirPath is non-empty and the certificate is not GPKI, and then the
	 * in-memory key is not used.
	 */
	public RSKSWCertificate(byte[] cert, byte[] key, String dirPath) throws RSKSWException {
		this.certByteArray = cert;
		this.keyByteArray = key;
		// 생성 시점에 인증서 객체 생성
		ksx509Util = new KSX509Util(cert);
		
		if (dirPath != null && dirPath.length() > 0) {
			this.dirPath = dirPath;
		}
		this.certHash = new KSSha1().digest(cert);
	}
	
	/**
	 * Checks the password against the key bytes that getKeyData picks for the current mode; any
	 * RSKSWException is logged and reported as false.
	 */
	public boolean checkPassword(byte[] password) {
		try {
			KSPkcs8Util pkcs8Util = new KSPkcs8Util();
			return pkcs8Util.checkPwd(getKeyData(), password);
		} catch (RSKSWException ke) {
			RSKSWLog.printStackTrace(ke);
			return false;
		}
	}
	
	public String getDirPath() {
		return dirPath;
	}
	
	/**
	 * A path containing the text "null", as concatenating a null string produces, counts as
	 * missing. GPKI certificates do not get the default, and if the GPKI check throws, the stored
	 * path is returned as is.
	 */
	public String getCertPath() {
		try {
			if ((certPath == null || certPath.contains("null")) && !isGPKI() && dirPath != null && dirPath.length() > 0) {
				return dirPath + "/signCert.der";
			} else {
				return certPath;
			}
		} catch (RSKSWException ke) {
			return certPath;
		}
	}
	
	/**
	 * Same rule as getCertPath, with the default name signPri.key.
	 */
	public String getKeyPath() {
		try {
			if ( (keyPath == null || keyPath.contains("null")) && !isGPKI() && dirPath != null && dirPath.length() > 0) {
				return dirPath + "/signPri.key";
			} else {
				return keyPath;
			}
		} catch (RSKSWException ke) {
			return keyPath;
		}
	}
	
	/**
	 * Falls back to a fixed label when the parser throws or yields null. The first label is chosen
	 * only when dirPath contains the marker text tested here. The result is also kept in the
	 * policy field.
	 */
	public String getPolicy() {
		try {
			policy = ksx509Util.getPolicy();
			if (policy == null) throw new Exception();
		} catch (Exception e) {
			if (dirPath != null && dirPath.indexOf("KISA") != -1) {
				policy = "최상위CA";
			} else {
				policy = "공인CA";
			}
		}
		
		return policy;
	}
	
	public String getPolicyOid() {
		return ksx509Util.getPolicyOID();
	}
	
	public String getSubjectCn() {
		subjectName = ksx509Util.getSubjectNameOnly();
		return subjectName;
	}
	
	public String getSubjectDn() {
		return ksx509Util.getSubjectDn();
	}
	
	public String getIssuerDn() {
		return ksx509Util.getIssuerDn();
	}
	
	public String getIssuerCn() {
		issuerName = ksx509Util.getIssuerNameOnly();
		return issuerName;
	}
	
	/**
	 * An encoding failure yields the four-character string "null", not a null reference.
	 */
	public String getIssuerOrg() {
		try {
			issuerName = ksx509Util.getIssuerOrg();
		} catch (UnsupportedEncodingException e) {
			issuerName = "null";
		}
		return issuerName;
	}
	
	/**
	 * Reads notAfter as text: 15 characters are parsed as YYYYMMDDHHMMSS, anything else as
	 * YYMMDDHHMMSS with 20 prefixed to the year. Fields are set in the default time zone, and the
	 * month is decremented because GregorianCalendar months start at 0.
	 */
	public int isExpired() {
		String datestrEndList = ksx509Util.getDateAfter(0);
		int datestr_year = 0;
		int datestr_month = 0;
		int datestr_day = 0;
		int datestr_hour = 0;
		int datestr_minute = 0;
		int datestr_second = 0;
		
		if (datestrEndList.length() == 15) {
			datestr_year = Integer.parseInt(datestrEndList.substring(0, 4));
			datestr_month = Integer.parseInt(datestrEndList.substring(4, 6)) - 1;
			datestr_day = Integer.parseInt(datestrEndList.substring(6, 8));
			datestr_hour = Integer.parseInt(datestrEndList.substring(8, 10));
			datestr_minute = Integer.parseInt(datestrEndList.substring(10, 12));
			datestr_second = Integer.parseInt(datestrEndList.substring(12, 14));
		} else {
			datestr_year = Integer.parseInt("20" + datestrEndList.substring(0, 2));
			datestr_month = Integer.parseInt(datestrEndList.substring(2, 4)) - 1;
			datestr_day = Integer.parseInt(datestrEndList.substring(4, 6));
			datestr_hour = Integer.parseInt(datestrEndList.substring(6, 8));
			datestr_minute = Integer.parseInt(datestrEndList.substring(8, 10));
			datestr_second = Integer.parseInt(datestrEndList.substring(10, 12));
		}
		
		GregorianCalendar gcal1 = new GregorianCalendar(datestr_year, datestr_month, datestr_day);
		gcal1.set(GregorianCalendar.HOUR_OF_DAY, datestr_hour);
		gcal1.set(GregorianCalendar.MINUTE, datestr_minute);
		gcal1.set(GregorianCalendar.SECOND, datestr_second);
		long endtime = gcal1.getTimeInMillis();
		
		// 9시 이전 만료 시각은 하루 뒤로 보정
		if ( datestr_hour < 9 ) {
			endtime += 1000l * 60 * 60 * 24;
		}
		
		GregorianCalendar gcal2 = new GregorianCalendar();
		long nowtime = gcal2.getTimeInMillis();
		int certNotAfterStatus = RSKSWConstCertExpModeNORMAL;
		
		// The expired decision uses the shifted end time before any rounding; an end time equal to
		// now is not yet expired.
		if ((endtime-nowtime) >= 0) {
			// 만료 전: 만료일 기준 시각(15시 직전)까지 남은 기간 계산
			endtime = (endtime/(1000 * 60 * 60 * 24)) * (1000l * 60 * 60 * 24) + 60 * 60 * 1000 * 15 - 1;
			nowtime = endtime-nowtime;
			// 31 days is 2,678,400,000 ms, beyond int range, hence the long literal. For example,
			// 40 days left gives NORMAL (1) and 10 days gives ALMOST (0).
			if (nowtime >= (1000l * 60 * 60 * 24 * 31)) {       // 31일 이상 남음
				certNotAfterStatus = RSKSWConstCertExpModeNORMAL;
			} else {                                             // 만료 임박
				certNotAfterStatus = RSKSWConstCertExpModeALMOST;
			}
		} else {
			// 만료됨
			certNotAfterStatus = RSKSWConstCertExpModeEXPIRED;
		}
		
		return certNotAfterStatus;
	}
	
	public String getCertHashHex() {
		return KSHex.encodeLower(this.certHash);
	}
	
	/**
	 * Hashes certByteArray again on each call and returns null when no bytes are held; a digest
	 * failure is only printed.
	 */
	public String getCertHashHex_sha2(){
		byte[] digest_check;
		
		if( this.certByteArray == null )
			return null;
		
		digest_check = new byte[32];
		KSSha2 ksSHA2 = new KSSha2();
		try {
			digest_check = ksSHA2.digest(this.certByteArray);
		} catch (RSKSWException ke) {
			ke.printStackTrace();
		}
		
		return KSHex.encodeLower(digest_check);
	}
	
	/**
	 * Serves as the key ID for bio PIN encryption. It is the lowercase hex of the KSSha2 digest of
	 * the subject DN text, taken in the platform default charset. Returns null when no bytes are
	 * held or hashing fails.
	 */
	public String getSubjectDnHash() {
		if ( this.certByteArray == null ) return null;
		
		KSSha2 ksSHA2 = new KSSha2();
		try {
			return KSHex.encodeLower(ksSHA2.digest(getSubjectDn().getBytes()));
		} catch (RSKSWException ke) {
			RSKSWLog.printStackTrace(ke);
			return null;
		}
	}
	
	public String getVersion() {
		return ksx509Util.getVersion();
	}
	
	public String getSerialNumber() {
		return ksx509Util.getSerialNumberHex();
	}
	
	public String getSignatureAlgorithm() {
		return ksx509Util.getSignatureAlgorithm();
	}
	
	public String getNotBefore() {
		return ksx509Util.getDateBefore(3);
	}
	
	public String getNotAfter() {
		return ksx509Util.getDateAfter(3);
	}
	
	public String getNotAfterDate() {
		expiredTime = ksx509Util.getDateAfter(1);
		return expiredTime;
	}
	
	public byte[] getVid() {
		return ksx509Util.getVidMsg();
	}
	
	public byte[] getPublicKey() {
		return ksx509Util.getSubjectPublicKey_ByteArray();
	}
	
	public String getPublicKeyHex() {
		return KSHex.encodeLower(ksx509Util.getSubjectPublicKey_ByteArray());
	}
	
	/**
	 * Reads from getCertPath only when no bytes are held, and caches what it reads; a read failure
	 * returns null without caching.
	 */
	public byte[] getCertData() {
		String certPath = getCertPath();
		if (certPath != null && this.certByteArray == null) {
			try {
				this.certByteArray = RSKSWUtils.readFile(certPath);
			} catch (IOException e) {
				return null;
			}
		}
		return this.certByteArray;
	}
	
	/**
	 * Reads the file again on every call and caches nothing. When the resolved file is absent,
	 * keyData stays null before the bio-local step.
	 */
	public byte[] getKeyData() {
		String keyFile = getKeyPath();
		if (null == keyFile && null != keyByteArray) {
			return keyByteArray;
		}
		byte[] keyData = null;
		
		// 다중인증 모드에서는 인증수단 모드에 따라 다른 key 파일을 사용한다.
		if (RSKSWCertManager.IS_MULTIAUTHNR_MODE(RSKSWCertManager.getCertPwdMode().getId())) {
			keyFile = getDirPath() + "/" + RSKSWCertManager.MULTI_AUTHNR_KEY_FILE(RSKSWCertManager.getCertPwdMode().getId());
		}
		
		if (RSKSWUtils.existFile(keyFile)) {
			try {
				keyData = RSKSWUtils.readFile(keyFile);
			} catch (IOException e) {
				RSKSWLog.printStackTrace(e);
			}
		}
		
		// 생체 로컬 인증 모드인 경우 키파일에서 oid에 해당하는 private key를 추출한다.
		if (RSKSWCertManager.IS_BIOLOCAL_MODE(RSKSWCertManager.getCertPwdMode().getId()) && RSKSWCertManager.getOidByCertPwdMode(RSKSWCertManager.getCertPwdMode()) > 0) {
			try {
				keyData = KSNative.getInstance().getEncryptedPrivateKeyInfoByOid(keyData, RSKSWCertManager.getOidByCertPwdMode(RSKSWCertManager.getCertPwdMode()));
			} catch (RSKSWException ke) {
				// 생체 로컬 키 꺼내기 실패한 경우.
				return null;
			}
		}
		
		return keyData;
	}
	
	/* 다중인증 관련 유틸리티 메소드 */
	protected byte[] addMultiAuthnrKey(int oid, byte[] programStream, int length, byte[] f2cData, String strCertName ) throws RSKSWException {
		// These pass the current mode's key data, as getKeyData resolves it, to KSNative and
		// return the result; nothing is written to disk here.
		return KSNative.getInstance().addEncryptedPrivateKeyInfo(getKeyData(), programStream, oid, f2cData, length, strCertName );
	}
	
	protected byte[] delMultiAuthnrKey( int oid ) throws RSKSWException {
		return KSNative.getInstance().delEncryptedPrivateKeyInfo( getKeyData(), oid );
	}
	
	protected int[] getOidList() throws RSKSWException {
		return KSNative.getInstance().getOidList( getKeyData() );
	}
	/* 다중인증 관련 유틸리티 메소드  -- end */
	
	public String getE1Path(int oid) throws RSKSWException {
		// An oid of 0 is rejected with -8076 before any path is built.
		if (oid == 0) {
			throw new RSKSWException(-8076);
		} else {
			return getPinBioDataPath(oid);
		}
	}
	
	/**
	 * Returns null when the signBio file is missing or unreadable; getBioPinPassword turns that
	 * null into error -8071.
	 */
	public byte[] getE1Data(int oid) throws RSKSWException {
		byte[] result = null;
		String path = getE1Path(oid);
		
		if (RSKSWUtils.existFile(path)) {
			try {
				result = RSKSWUtils.readFile(path);
			} catch (IOException e) {
				RSKSWLog.printStackTrace(e);
			}
		}
		return result;
	}
	
	/**
	 * GPKI certificates use the subject CN plus _env.cer in dirPath, others kmCert.der. A missing
	 * file or a read error returns null.
	 */
	public byte[] getKmCertData() {
		byte[] kmCert = null;
		String kmCertPath = null;
		
		try {
			if (isGPKI()) {
				kmCertPath = dirPath + "/" + getSubjectCn() + "_env.cer";
			} else {
				kmCertPath = dirPath + "/kmCert.der";
			}
		} catch (RSKSWException ke) {
			ke.printStackTrace();
		}
		
		if (RSKSWUtils.existFile(kmCertPath)) {
			try {
				kmCert = RSKSWUtils.readFile(kmCertPath);
			} catch (IOException ioe) {
			}
		}
		
		return kmCert;
	}
	
	/**
	 * Same lookup as getKmCertData, with _env.key and kmPri.key.
	 */
	public byte[] getKmKeyData() {
		byte[] kmKey = null;
		String kmKeyPath = null;
		
		try {
			if (isGPKI()) {
				kmKeyPath = dirPath + "/" + getSubjectCn() + "_env.key";
			} else {
				kmKeyPath = dirPath + "/kmPri.key";
			}
		} catch (RSKSWException ke) {
			ke.printStackTrace();
		}
		
		if (RSKSWUtils.existFile(kmKeyPath)) {
			try {
				kmKey = RSKSWUtils.readFile(kmKeyPath);
			} catch (IOException e) {
			}
		}
		
		return kmKey;
	}
	
	/**
	 * Parses certByteArray afresh on every call instead of using ksx509Util.
	 */
	public boolean isGPKI() throws RSKSWException {
		return (new KSX509Util(certByteArray)).isGPKI();
	}
	
	/**
	 * Calls the getters only for their exceptions and returns true unless one throws. getPolicy
	 * catches its own failures, so it cannot cause false, though it does store the policy field.
	 */
	public boolean isValidFormat() {
		try {
			this.getIssuerDn();
			this.getSubjectDn();
			this.getVersion();
			this.getSignatureAlgorithm();
			this.getPolicy();
			
			return true;
		} catch (Exception ke) {
			return false;
		}
	}
	
	/**
	 * True when the directory path contains the issuer organisation text; a null dirPath throws
	 * inside and gives false.
	 */
	public boolean isInIssuerPath() {
		try {
			return dirPath.contains(this.getIssuerOrg());
		} catch (Exception ke) {
			return false;
		}
	}
	
	/**
	 * True only when the resolved key path names an existing regular file, not a directory.
	 */
	public boolean isKeyFileExist() {
		String keyFile = getKeyPath();
		if (keyFile == null) {
			return false;
		} else {
			File f = new File(keyFile);
			return f.isFile();
		}
	}
	
	public String getPinBioDataPath(int oid) {
		// With a null dirPath the path begins with the text "null".
		String signBioPath = dirPath + "/signBio";
		
		// Logs oid, the 0x6500 base, their difference and its low byte, all in hex.
		RSKSWLog.e("raon", "getPinBioDataPath oid : " + String.format("%x - %x =%x, %x", oid, 0x6500, oid-0x6500, (oid-0x6500)&0x00ff));
		// oid 0x6509 maps to signBio.dat. Other oids use
		// the low byte of oid - 0x6500 in lowercase hex: 0x6503 gives signBio3.dat and 0x6512
		// gives signBio12.dat.
		return (oid != 0x6509)?(signBioPath + String.format("%x.dat",  (oid-0x6500)&0x000000ff)):(signBioPath + ".dat");
	}
	
	/**
	 * Tests only the oid 0x6509 file, signBio.dat; files for other oids do not count here.
	 */
	public boolean isBioPin() {
		String path = getPinBioDataPath(0x6509);
		
		if (path != null) {
			return (new File(path)).exists();
		} else {
			return false;
		}
	}
	
	/**
	 * Unlike isBioPin, any file in dirPath whose name starts with signBio counts, including
	 * signBio.dat. A missing or unreadable directory gives false.
	 */
	public boolean isLocalBio() {
		File certDir = new File(dirPath);
		File[] fileList = certDir.listFiles();
		boolean blocalPinEnabled = false;
		
		for (int i = 0; fileList != null && i < fileList.length; i++) {
			if (fileList[i].getName().startsWith("signBio")) {
				blocalPinEnabled = true;
				break;
			}
		}
		
		return blocalPinEnabled;
	}
}
