package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;
import com.dalleria.ksw.RSKSWUtils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Hashtable;

/**
 * Frames of the certificate relay (import R1/R2, export S1/S2, push D1/A1/A2, browser T1).
 * A frame is [2B type][2B big-endian count of the bytes that follow][8B stock code][32B index]
 * [body]. A reply body is [1B code length][code][2B message length][message][payload], and a
 * certificate payload is [2B length][SEED-CBC of the cert+key blob].
 * <p>
 * Both ends derive the same index, SEED key and IV from the 12-digit code that the user reads on
 * one device and types on the other: index = the first 32 hex digits of H(code), key || IV =
 * PBKDF2(code, H(index), 1024, 32), with H = SHA-1 or SHA-256 after securityLevel. The relay sees
 * the index only.
 */
public class KSICRProtocolTools {
	public static final int RSKSWConstCRSecLevel_SHA1 = 1;
	public static final int RSKSWConstCRSecLevel_SHA256 = 2;

	private static final int INDEX_AREA_LENGTH = 40;
	private static final int CODE_LENGTH = 8;
	private static final int CODE_DIGITS = 12;
	private static final int ITERATIONS = 1024;

	public int securityLevel = RSKSWConstCRSecLevel_SHA1;

	/** A fresh 12-digit code with the index, key and IV derived from it. */
	public Hashtable<String, Object> makeIndex() {
		byte[] rand = RSKSWUtils.genSecRandom(CODE_DIGITS);
		StringBuilder code = new StringBuilder();
		for (byte b : rand)
			code.append((char) ('0' + (b & 0xff) % 10));
		try {
			return makeIndex(code.toString());
		} catch (RSKSWException e) {
			throw new IllegalStateException(e);
		}
	}

	private Hashtable<String, Object> makeIndex(String code) throws RSKSWException {
		byte[] codeBytes = code.getBytes(StandardCharsets.US_ASCII);
		byte[] index = KSHex.encodeLower(hash(codeBytes)).substring(0, 32).getBytes(StandardCharsets.US_ASCII);
		byte[] derived = new KSPkcs5().PBKDF2(codeBytes, hash(index), ITERATIONS, 32);
		Hashtable<String, Object> table = new Hashtable<String, Object>();
		table.put("USERRANDOMVALUE", code);
		table.put("INDEX", index);
		table.put("SEED_SECRETKEY", Arrays.copyOf(derived, 16));
		table.put("SEED_IV", Arrays.copyOfRange(derived, 16, 32));
		return table;
	}

	private byte[] hash(byte[] data) throws RSKSWException {
		return securityLevel == RSKSWConstCRSecLevel_SHA256 ? new KSSha2().digest(data) : new KSSha1().digest(data);
	}

	public byte[] pickIndex(Hashtable<String, Object> table) {
		return (byte[]) table.get("INDEX");
	}

	/** A frame with no body: the type, the length and the index area. */
	public byte[] makeRequestData_R(String type, byte[] index, byte[] code) throws RSKSWException {
		return frame(type, code, index, new byte[0]);
	}

	/** Export of the blob under the code that the receiving side shows. */
	public byte[] makeRequestData_S1(String type, String pwd, byte[] blob) throws RSKSWException {
		Hashtable<String, Object> keys = makeIndex(checkCode(pwd));
		return frame(type, null, pickIndex(keys), sealed(keys, blob));
	}

	/** As S1, with the certificate count and the subject DN before the sealed blob. */
	public byte[] makeRequestData_S2(String type, String pwd, byte[] code, int certCount, byte[] subject, byte[] blob)
			throws RSKSWException {
		Hashtable<String, Object> keys = makeIndex(checkCode(pwd));
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(certCount);
		writeField(body, subject);
		byte[] seal = sealed(keys, blob);
		body.write(seal, 0, seal.length);
		return frame(type, code, pickIndex(keys), body.toByteArray());
	}

	private static String checkCode(String code) throws RSKSWException {
		if (code == null || !code.matches("[0-9]{" + CODE_DIGITS + "}"))
			throw new RSKSWException(-8002);
		return code;
	}

	private static byte[] sealed(Hashtable<String, Object> keys, byte[] blob) throws RSKSWException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeField(out, RSKSWUtils.encryptSeed(blob, (byte[]) keys.get("SEED_SECRETKEY"), (byte[]) keys.get("SEED_IV")));
		return out.toByteArray();
	}

	private static byte[] frame(String type, byte[] code, byte[] index, byte[] body) throws RSKSWException {
		byte[] t = type == null ? new byte[0] : type.getBytes(StandardCharsets.US_ASCII);
		int length = INDEX_AREA_LENGTH + body.length;
		if (t.length != 2 || index == null || index.length != 32 || length > 0xffff)
			throw new RSKSWException(-8002);
		byte[] out = new byte[4 + length];
		System.arraycopy(t, 0, out, 0, 2);
		out[2] = (byte) (length >>> 8);
		out[3] = (byte) length;
		byte[] c = code == null || code.length == 0 ? new byte[] {0x30, 0x30, 0x30, 0x30, 0x30} : code;
		System.arraycopy(c, 0, out, 4, Math.min(c.length, CODE_LENGTH));
		System.arraycopy(index, 0, out, 4 + CODE_LENGTH, 32);
		System.arraycopy(body, 0, out, 4 + INDEX_AREA_LENGTH, body.length);
		return out;
	}

	private static void writeField(ByteArrayOutputStream out, byte[] data) throws RSKSWException {
		if (data == null || data.length > 0xffff)
			throw new RSKSWException(-8002);
		out.write(data.length >>> 8);
		out.write(data.length & 0xff);
		out.write(data, 0, data.length);
	}

	/** The blob [2B len][cert][2B len][key]. */
	public byte[] makeCertPlusKey(byte[] cert, byte[] key) {
		return makeCertPlusKeyPlusKmCertPlusKmKey(cert, key, null, null);
	}

	/** The blob with the km pair after the sign pair; null parts are left out. */
	public byte[] makeCertPlusKeyPlusKmCertPlusKmKey(byte[] cert, byte[] key, byte[] kmCert, byte[] kmKey) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] part : new byte[][] {cert, key, kmCert, kmKey}) {
			if (part == null)
				continue;
			out.write(part.length >>> 8);
			out.write(part.length & 0xff);
			out.write(part, 0, part.length);
		}
		return out.toByteArray();
	}

	public String pickTypeToString(byte[] header) {
		return new String(header, 0, 2, StandardCharsets.US_ASCII);
	}

	/** The body length that the header announces, without the 40-byte index area. */
	public int pickLengthWithoutIndexLength(byte[] header) throws RSKSWException {
		if (header == null || header.length < 4)
			throw new RSKSWException(-8002);
		int length = ((header[2] & 0xff) << 8 | (header[3] & 0xff)) - INDEX_AREA_LENGTH;
		if (length < 0)
			throw new RSKSWException(-8002);
		return length;
	}

	public byte[] pickCode(byte[] body) {
		return Arrays.copyOfRange(body, 1, 1 + (body[0] & 0xff));
	}

	public byte[] pickMessage(byte[] body) {
		int at = 1 + (body[0] & 0xff);
		return Arrays.copyOfRange(body, at + 2, at + 2 + ((body[at] & 0xff) << 8 | (body[at + 1] & 0xff)));
	}

	public String pickCodeToString(byte[] body) {
		return new String(pickCode(body), StandardCharsets.UTF_8);
	}

	public String pickMessageToString(byte[] body) {
		return new String(pickMessage(body), StandardCharsets.UTF_8);
	}

	/** Opens the payload after the code and message with the SEED key and IV of the index. */
	public byte[] pickCertPlusKey(byte[] body, byte[] iv, byte[] key) throws RSKSWException {
		int at = 1 + (body[0] & 0xff) + 2 + pickMessage(body).length;
		return RSKSWUtils.decryptSeed(field(body, at), key, iv);
	}

	public byte[] pickCert(byte[] blob) {
		return part(blob, 0);
	}

	public byte[] pickKey(byte[] blob) {
		return part(blob, 1);
	}

	public byte[] pickKmCert(byte[] blob) {
		return part(blob, 2);
	}

	public byte[] pickKmKey(byte[] blob) {
		return part(blob, 3);
	}

	private static byte[] part(byte[] blob, int n) {
		int at = 0;
		for (int i = 0; i < n; i++)
			at += 2 + ((blob[at] & 0xff) << 8 | (blob[at + 1] & 0xff));
		return field(blob, at);
	}

	private static byte[] field(byte[] data, int at) {
		int length = (data[at] & 0xff) << 8 | (data[at + 1] & 0xff);
		if (at + 2 + length > data.length)
			throw new ArrayIndexOutOfBoundsException(at + 2 + length);
		return Arrays.copyOfRange(data, at + 2, at + 2 + length);
	}
}
