/*
 * Creates and checks time-limited tokens for a member id. createToken encrypts
 * "memberId|timestamp" with KSSeed in CBC mode, using a key and IV derived from the id. It
 * hex-encodes the result and appends a SHA-1 hex signature of the id plus a secret. validateToken
 * derives the key again, decrypts, strips the padding, and checks both the embedded id and the
 * token's age in the server's time zone, then returns a status string. Every deriveKeyAndIv call
 * overwrites the key and iv fields, so calls on one instance must not overlap.
 */
package com.selvetra.touchenappfree.util;

import com.selvetra.touchenappfree.BaseApplication;
import com.selvetra.touchenappfree.model.AFSite;
import com.dalleria.crypto.KSHex;
import com.dalleria.crypto.KSSeed;
import com.dalleria.crypto.KSSha1;
import com.dalleria.ksw.RSKSWException;
import com.dalleria.service.StringUtils;

import java.text.ParseException;
import java.util.StringTokenizer;

public class SeedTokenCodec {
	private byte[] key = new byte[16];  
	private byte[] iv = new byte[16];
	
	public String verifyDigest(String rawPayload, String secret) throws RSKSWException {
		StringTokenizer st = new StringTokenizer(rawPayload, StringUtils.g(""));

		String[] tokens = new String[3]; 
		int i = 0;
		
		while (st.hasMoreTokens()) {		
			tokens[i] = st.nextToken();
			i++;
		}
		
		KSSha1 hashEngine = new KSSha1();
		
		// The expected signature is the lowercase hex SHA-1 of the first field followed by the
		// secret, and it is compared with the third field.
		String sha1 = new StringBuilder().insert(0, tokens[0]).append(secret).toString();
		String expectedSign = KSHex.encodeLower(hashEngine.digest(sha1.getBytes()));
		boolean ok = expectedSign.equals(tokens[2]);
		
		if(ok) {
			return ExtraKeys.decode("");
		} else {
			return ExtraKeys.decode("");
		}
	}
	
	public String validateToken(String token, int validSpan) throws RSKSWException {
		StringTokenizer st = new StringTokenizer(token, ExtraKeys.decode(""));

		String[] tokens = new String[3]; 
		int i = 0;
		
		while (st.hasMoreTokens()) {		
			tokens[i] = st.nextToken();
			i++;
		}
		
		String memberId = tokens[0]; 
		
		// This must run before decrypting so that key and iv match the ones createToken derived
		// for the same id.
		deriveKeyAndIv(memberId);
		
		KSSeed seed = new KSSeed();
		byte[] cipherData = KSHex.decode(tokens[1].getBytes());
		
		byte[] decryptedData = null;
		
		try {
			decryptedData = seed.CBCDecrypt(cipherData, iv, key);
		} catch (RSKSWException e) {
			return "INVALID_KEY";
		}

		// The last decrypted byte gives the pad count: 32 bytes ending in 12 keep the first 20.
		int cipherDataLength = decryptedData[decryptedData.length - 1]; // Padding length
		byte[] plainData = new byte[decryptedData.length - cipherDataLength]; // Length without padding

		System.arraycopy(decryptedData, 0, plainData, 0, plainData.length);

		String decryptedText = new String(plainData);
		st = new StringTokenizer(decryptedText, StringUtils.g(""));
		
		tokens = new String[2]; 
		i = 0;
		
		while (st.hasMoreTokens()) {		
			tokens[i] = st.nextToken();
			i++;
		}
		
		// The plaintext, split on a decoded delimiter, yields the id and the timestamp, and this
		// id must match the outer one.
		if (!memberId.equals(tokens[0])) {
			return "INVALID_ID";
		}
		
		final int minDiff = validSpan;
		
		try {
			BaseApplication app = BaseApplication.getAppContext();
			
			final AFSite site = app.getSite();
			final String serverTz = site.getServerTimezone();
			
			// The age is absolute, so a timestamp more than validSpan minutes in the future also
			// fails.
			if (DateStamp.minutesSince(tokens[1], serverTz) > minDiff) {
				return "INVALID_TIME";
			}
		} catch (ParseException e) {
			return "FAIL_PARSE_TIME";
		}
		
		return ExtraKeys.decode("");
	}
	
	public String createToken(String memberId, String secret) throws VaccineException, RSKSWException {
		String datestamp = DateStamp.currentTimestamp();
		String plainText = new StringBuilder().insert(0, memberId).append('|').append(datestamp).toString();
		
		deriveKeyAndIv(memberId);
		
		KSSeed seed = new KSSeed();
		// Pads to the next multiple of 16, each pad byte holding the pad count. Length 20 adds
		// twelve 12s for 32 bytes, and length 32 adds a full block of 16s for 48 bytes. There is
		// always at least one pad byte, which validateToken's stripping depends on.
		byte[] paddedData = new byte[((plainText.length() + (16 - (plainText.length() % 16))))];
		System.arraycopy(plainText.getBytes(), 0, paddedData, 0, plainText.length());
		int padLength = 16 - (plainText.length() % 16);
		for(int i = plainText.length() + 0, iend = plainText.length() + 0 + padLength; i < iend; i++) {
			paddedData[i] = (byte) padLength;
		}

		byte[] encryptedData = null;
		
		try {
			encryptedData = seed.CBCEncrypt(paddedData, iv, key);
		} catch (RSKSWException e) {
			throw new VaccineException(-4051);
		}
		
		String hexEncoded = KSHex.encodeLower(encryptedData);

		// The signature covers only the id and the secret, not the ciphertext.
		String hSalt = new StringBuilder().insert(0, memberId).append(secret).toString();
		String sign = KSHex.encodeLower((new KSSha1()).digest(hSalt.getBytes()));
		
		String finalToken = new StringBuilder().insert(0, memberId).append(StringUtils.g("")).append(hexEncoded)
				.append(ExtraKeys.decode("")).append(sign).toString(); 
		
		return finalToken;
	}
	
	private void deriveKeyAndIv(String memberId) throws RSKSWException {
		KSSha1 hashEngine = new KSSha1();
		
		byte[] hash = hashEngine.digest(memberId.getBytes());

		// One digest of the id, then 1024 more rounds, makes 1025 SHA-1 passes in total.
		for(int i = 0; i < 1024; i++) {
			hash = hashEngine.digest(hash);
		}
		
		// From the 20-byte digest, key takes bytes 0 to 15 and iv takes bytes 4 to 19, so they
		// share 12 bytes.
		System.arraycopy(hash, 0, key, 0, 16);
		System.arraycopy(hash, 4, iv, 0, 16);
	}
}
