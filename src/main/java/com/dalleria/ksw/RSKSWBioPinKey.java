/*
 * Builds a bio or PIN certificate password by joining a caller ID, a secret and the device ID, in
 * that order. In generate mode getBioPinPassword draws a fresh secret and encrypts it, through the
 * inherited encrypt, under the certificate's subject-DN key ID. It then splits the result, with
 * the IV in front when one exists, into the encPart1 and encPart2 fields, which callers read
 * through getE1 and getE2. In restore mode it rejoins a stored E1 file with a caller-supplied half
 * and decrypts. The getSecureRandom overloads decrypt a 16-byte IV plus 48 data bytes, read from a
 * file alone or completed by e2.
 */
package com.dalleria.ksw;

import android.content.Context;

import java.io.IOException;
import java.util.Arrays;

public class RSKSWBioPinKey extends RSKSWKeystore {

	byte[] skey = null;
	/**
	 * Set only by getSecureRandom; getBioPinPassword works with its own local key ID instead.
	 */
	String keyID = "";
	byte[] encrypt = null;
	byte[] encBuffer = new byte[64];
	/**
	 * Filled by getBioPinPassword. In generate mode with an IV these keep their sizes (32 each
	 * unless replaced earlier) and receive IV plus ciphertext; otherwise they are replaced with
	 * new arrays. In restore mode encPart1 becomes the E1 file contents and encPart2 the caller's
	 * dkey array itself.
	 */
	byte[] encPart1 = new byte[32];
	byte[] encPart2 = new byte[32];

	public RSKSWBioPinKey(Context context) {
		super(context);
	}

	/**
	 * Returns the key ID used for encryption, the lowercase hex digest of the subject DN; a
	 * certificate that fails to parse is logged and yields null.
	 */
	public static String cert2KeyId(byte[] cert) {
		String id = null;
		try {
			RSKSWCertificate obj = new RSKSWCertificate(cert, null);
			id = obj.getSubjectDnHash();
		} catch (RSKSWException e) {
			RSKSWLog.printStackTrace(e);
		}
		return  id;
	}

	/**
	 * The result is eid, then the secret, then the device ID, concatenated. For example, in
	 * generate mode with a 16-byte eid and a 20-byte device ID the password is 16 + 32 + 20 = 68
	 * bytes. Restore mode throws -8071 when no E1 file exists for oid and -8074 when decryption
	 * returns null.
	 */
	public byte[] getBioPinPassword(byte[] eid, byte[] dkey, RSKSWCertificate cert, int oid) throws RSKSWException {
		// dkey == null: 새 난수 생성 후 분할,  != null: 분할 데이터로 난수 복원
		byte[] rand = null;
		byte[] merge = null;
		byte[] tmpkey = new byte[16];

		// This local shadows the keyID field, so this method never changes this.keyID.
		String keyID = cert.getSubjectDnHash();

		if (null != dkey) {		// 복원모드

			this.encPart1 = cert.getE1Data(oid);
			this.encPart2 = dkey;


			if(this.encPart1 == null) {
				if(this.encPart1 == null) {
					throw new RSKSWException(-8071);
				}
			}

			int mergeLen = 0;

			// With a 32-byte E1, mergeBeforeDecrypt sends the first 16 joined bytes to tmpkey and
			// the next 48 to merge, so E1 plus dkey must reach 64 bytes. With any other E1 length
			// the two parts are joined whole into merge and no leading bytes are split off.
			if(!(encPart1.length == 32)) {
				mergeLen = encPart1.length + encPart2.length;
			} else {
				mergeLen = 48;
			}

			merge = new byte[mergeLen];

			// When E1 is 32 bytes, dkey must be at least 32 bytes, or the copy of 48 bytes into
			// merge throws.
			mergeBeforeDecrypt(encPart1, encPart2, tmpkey, merge);
			rand = decrypt(keyID, tmpkey, merge);

			if(rand == null) {
				throw new RSKSWException(-8074);
			}

		} else {
			rand = RSKSWUtils.genSecRandom(32);
			merge = encrypt(keyID, tmpkey, rand);

			// ivParam is inherited state, checked only after encrypt has run.
			if(this.ivParam != null) {
				byte[] alignRand = ivParam.getIV();
				// The combined IV and ciphertext are cut at the current encPart1 length. With a
				// 16-byte IV and a 48-byte ciphertext, the 64 bytes split evenly into two 32-byte
				// parts.
				splitAfterEncrypt(merge, alignRand, encPart1, encPart2);
			} else {
				// e1, e2 분할 (나머지:32)
				encPart1 = new byte[merge.length - 32];
				encPart2 = new byte[32];

				splitAfterEncrypt(merge, null, encPart1, encPart2);
			}

		}

		// 디바이스id 생성
		byte[] device = RSKSWKeystore.generateDeviceId(context);
		byte[] password = new byte[eid.length + rand.length + device.length];

		System.arraycopy(eid, 0, password, 0, eid.length);
		System.arraycopy(rand, 0, password, eid.length, rand.length);
		System.arraycopy(device, 0, password, eid.length + rand.length, device.length);

		// Wipes the working copies; eid belongs to the caller, so the caller's array is zeroed by
		// this call as well.
		Arrays.fill(eid, (byte) 0x00);
		Arrays.fill(rand, (byte) 0x00);
		Arrays.fill(device, (byte) 0x00);

		return password;
	}

	/**
	 * 분할데이터를 합친 뒤 alignRand와 복호화할 데이터로 나누는 함수
	 * @param encPart1 첫번째 분할데이터
	 * @param encPart2 두번째 분할데이터 (dkey)
	 * @param alignRand alignRand(tmpkey)
	 * @param mergeData 합쳐야할 결과 버퍼
	 */
	private void mergeBeforeDecrypt(byte[] encPart1, byte[] encPart2, byte[] alignRand, byte[] mergeData) {

		// Both branches join encPart1 then encPart2. Only the 32-byte case first peels off
		// alignRand.length leading bytes (16 here) before filling mergeData.
		byte[] mergeBackData = new byte[encPart1.length + encPart2.length];

		if(encPart1.length == 32) {
			System.arraycopy(encPart1, 0, mergeBackData, 0, encPart1.length);
			System.arraycopy(encPart2, 0, mergeBackData, encPart1.length, encPart2.length);

			System.arraycopy(mergeBackData, 0, alignRand, 0, alignRand.length);
			System.arraycopy(mergeBackData, alignRand.length, mergeData, 0, mergeData.length);
		} else {
			System.arraycopy(encPart1, 0, mergeBackData, 0, encPart1.length);
			System.arraycopy(encPart2, 0, mergeBackData, encPart1.length, encPart2.length);

			// Copies every joined byte, so mergeData must be exactly as long as both parts
			// together, which the caller's mergeLen provides in this branch.
			System.arraycopy(mergeBackData, 0, mergeData, 0, mergeBackData.length);
		}
	}


	/**
	 * 암호화 후, alignRand를 앞에 붙여 분할데이터 만들어주는 함수
	 * @param mergeData 분할해야할 버퍼(암호화데이터)
	 * @param alignRand 앞에 붙일 버퍼 (iv)
	 * @param encPart1 첫번째 분할데이터
	 * @param encPart2 두번째 분할데이터 (dkey)
	 */
	private void splitAfterEncrypt(byte[] mergeData, byte[] alignRand, byte[] encPart1, byte[] encPart2) {

		// Part sizes come from the arrays passed in: combined bytes beyond encPart1.length +
		// encPart2.length are dropped, and too few make the copy throw.
		if(alignRand != null) {
			byte[] mergeBackData = new byte[alignRand.length + mergeData.length];
			System.arraycopy(alignRand, 0, mergeBackData, 0, alignRand.length);
			System.arraycopy(mergeData, 0, mergeBackData, alignRand.length, mergeData.length);

			System.arraycopy(mergeBackData, 0, encPart1, 0, encPart1.length);
			System.arraycopy(mergeBackData, encPart1.length, encPart2, 0, encPart2.length);
		} else {
			System.arraycopy(mergeData, 0, encPart1, 0, encPart1.length);
			System.arraycopy(mergeData, encPart1.length, encPart2, 0, encPart2.length);
		}
	}

	/**
	 * Expects the file at fpath to hold at least 64 bytes: a 16-byte IV followed by three 16-byte
	 * blocks. Returns null when reading fails, and keeps the derived key ID in the keyID field.
	 */
	public byte[] getSecureRandom(byte[] cert, String fpath) {
		final int BLOCKLEN = 16;
		byte[] DataBuff = new byte[BLOCKLEN * 3];
		byte[] iv = new byte[BLOCKLEN];
		byte[] e1;

		byte[] secRandom = null;

		try {
			e1 = RSKSWUtils.readFile(fpath);

			System.arraycopy(e1, 0, iv, 0, BLOCKLEN);
			System.arraycopy(e1, iv.length, DataBuff, 0, DataBuff.length);


			String ID = cert2KeyId(cert);

			this.keyID = ID;

			secRandom = decrypt(this.keyID, iv, DataBuff);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return secRandom;
	}

	/**
	 * Here the file supplies the IV and only the first data block (at least 32 bytes), while e2
	 * supplies the remaining 32 bytes. This matches a 32/32 split of an IV plus a 48-byte
	 * ciphertext.
	 */
	public byte[] getSecureRandom(byte[] cert, String fpath, byte[] e2) {
		final int BLOCKLEN = 16;
		byte[] DataBuff = new byte[BLOCKLEN * 3];
		byte[] iv = new byte[BLOCKLEN];
		byte[] e1;

		byte[] secRandom = null;

		try {
			e1 = RSKSWUtils.readFile(fpath);

			System.arraycopy(e1, 0, iv, 0, BLOCKLEN);
			System.arraycopy(e1, iv.length, DataBuff, 0, BLOCKLEN);
			System.arraycopy(e2, 0, DataBuff, BLOCKLEN, BLOCKLEN * 2);


			String ID = cert2KeyId(cert);

			this.keyID = ID;

			secRandom = decrypt(this.keyID, iv, DataBuff);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return secRandom;
	}

	/**
	 * These return the internal arrays themselves, so E1 and E2 reflect the most recent
	 * getBioPinPassword call.
	 */
	public byte[] getE1() {return encPart1;}
	public byte[] getE2() {return encPart2;}
	public byte[] getE() {return encBuffer;}
}
