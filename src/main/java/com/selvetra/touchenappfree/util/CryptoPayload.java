/*
 * Holds the pieces of one cryptographic exchange as plain byte arrays: public and private key,
 * ciphertext, digest, IV and signature, plus a key index and a charset name. Every getter returns
 * the stored array reference itself and every setter stores the caller's array, so changes to an
 * array on either side show up in the other.
 */
package com.selvetra.touchenappfree.util;

import java.io.Serializable;

public class CryptoPayload implements Serializable {

	/**
	 * Fixed serialization ID; changing it makes instances serialized under the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -7572464857995365801L;

	private byte[] publicKey = null;

	private byte[] privateKey = null;

	private byte[] cipherText = null;

	private byte[] digest = null;

	private byte[] iv = null;

	private byte[] signature = null;

	/**
	 * Stays -1 until setKeyIndex is called.
	 */
	private int keyIndex = -1;

	/**
	 * Defaults to "UTF-8"; setCharset stores any value, including null, without checking it.
	 */
	private String charset = "UTF-8";

	public byte[] getCipherText() {
		return cipherText;
	}

	public void setCipherText(byte[] cipherText) {
		this.cipherText = cipherText;
	}

	public void setDigest(byte[] digest) {
		this.digest = digest;
	}

	public byte[] getIv() {
		return iv;
	}

	public byte[] getPrivateKey() {
		return privateKey;
	}

	public int getKeyIndex() {
		return keyIndex;
	}

	public void setPrivateKey(byte[] privateKey) {
		this.privateKey = privateKey;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public void setSignature(byte[] signature) {
		this.signature = signature;
	}

	public byte[] getDigest() {
		return digest;
	}

	public void setKeyIndex(int keyIndex) {
		this.keyIndex = keyIndex;
	}

	public byte[] getPublicKey() {
		return publicKey;
	}

	public byte[] getSignature() {
		return signature;
	}

	public void setIv(byte[] iv) {
		this.iv = iv;
	}

	public void setPublicKey(byte[] publicKey) {
		this.publicKey = publicKey;
    }

    public String getCharset() {
        return charset;
    }
}
