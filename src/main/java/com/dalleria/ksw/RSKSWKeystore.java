package com.dalleria.ksw;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.dalleria.crypto.KSHex;

import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;

/**
 * Keys that never leave the device key store: AES-CBC for the bio PIN random (the alias is the
 * certificate's subject-DN hash) and RSA for tokens. Where the platform has no AndroidKeyStore
 * (a JVM host such as Robolectric), the keys are made by the JCA and kept in this process.
 */
public class RSKSWKeystore {
	private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
	/** PKCS#7 and PKCS#5 padding are the same for AES; the JVM's JCA knows only the latter name. */
	private static final String AES_CBC = "AES/CBC/PKCS7Padding";
	private static final String HOST_AES_CBC = "AES/CBC/PKCS5Padding";
	private static final String RSA = "RSA/ECB/PKCS1Padding";
	private static final Map<String, Object> HOST_KEYS = new HashMap<String, Object>();

	protected Context context;
	protected IvParameterSpec ivParam;

	public RSKSWKeystore(Context context) {
		this.context = context;
	}

	/** Encrypts under the alias's AES key, made on first use; ivParam (and tmpKey) get the IV. */
	public byte[] encrypt(String alias, byte[] tmpKey, byte[] data) throws RSKSWException {
		try {
			Cipher cipher = Cipher.getInstance(keyStore() == null ? HOST_AES_CBC : AES_CBC);
			cipher.init(Cipher.ENCRYPT_MODE, key(alias, false, true));
			byte[] out = cipher.doFinal(data);
			ivParam = new IvParameterSpec(cipher.getIV());
			if (tmpKey != null)
				System.arraycopy(cipher.getIV(), 0, tmpKey, 0, Math.min(tmpKey.length, cipher.getIV().length));
			return out;
		} catch (Exception e) {
			throw new RSKSWException(e);
		}
	}

	/** null when the alias has no key or the data does not open under it. */
	public byte[] decrypt(String alias, byte[] iv, byte[] data) {
		try {
			Key key = key(alias, false, false);
			if (key == null)
				return null;
			Cipher cipher = Cipher.getInstance(keyStore() == null ? HOST_AES_CBC : AES_CBC);
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
			return cipher.doFinal(data);
		} catch (Exception e) {
			RSKSWLog.printStackTrace(e);
			return null;
		}
	}

	/** Encrypts with the public half of the alias's RSA pair, made on first use; null on failure. */
	public byte[] encryptRSA(String alias, byte[] data) throws RSKSWException {
		return rsa(alias, data, true);
	}

	/** Decrypts with the private half; null when the alias has no pair or the data does not open. */
	public byte[] decryptRSA(String alias, byte[] data) throws RSKSWException {
		return rsa(alias, data, false);
	}

	private static byte[] rsa(String alias, byte[] data, boolean encrypt) {
		try {
			Key key = key(alias, true, encrypt);
			if (key == null)
				return null;
			Cipher cipher = Cipher.getInstance(RSA);
			cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key);
			return cipher.doFinal(data);
		} catch (Exception e) {
			RSKSWLog.printStackTrace(e);
			return null;
		}
	}

	/** The device id that enters the bio PIN password: the bytes of RSKSWUtils.getUniqueId. */
	public static byte[] generateDeviceId(Context context) throws RSKSWException {
		return KSHex.decode(RSKSWUtils.getUniqueId(context));
	}

	/**
	 * The AES key, or for RSA the public key to encrypt and the private key to decrypt. With
	 * create, a missing key is made.
	 */
	private static Key key(String alias, boolean rsa, boolean create) throws Exception {
		KeyStore store = keyStore();
		if (store == null)
			return hostKey(alias, rsa, create);
		if (!store.containsAlias(alias)) {
			if (!create)
				return null;
			if (rsa) {
				KeyPairGenerator gen = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, ANDROID_KEY_STORE);
				gen.initialize(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
						.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1).setKeySize(2048).build());
				gen.generateKeyPair();
			} else {
				KeyGenerator gen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
				gen.init(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
						.setBlockModes(KeyProperties.BLOCK_MODE_CBC).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
						.setKeySize(256).build());
				gen.generateKey();
			}
		}
		if (rsa && create)
			return store.getCertificate(alias).getPublicKey();
		return store.getKey(alias, null);
	}

	/** The AndroidKeyStore, or null where the platform has none. */
	private static KeyStore keyStore() {
		try {
			KeyStore store = KeyStore.getInstance(ANDROID_KEY_STORE);
			store.load(null);
			return store;
		} catch (Exception e) {
			return null;
		}
	}

	private static synchronized Key hostKey(String alias, boolean rsa, boolean create) throws Exception {
		Object key = HOST_KEYS.get(alias);
		if (key == null) {
			if (!create)
				return null;
			if (rsa) {
				KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
				gen.initialize(2048);
				key = gen.generateKeyPair();
			} else {
				KeyGenerator gen = KeyGenerator.getInstance("AES");
				gen.init(256);
				key = gen.generateKey();
			}
			HOST_KEYS.put(alias, key);
		}
		if (key instanceof KeyPair)
			return create ? ((KeyPair) key).getPublic() : ((KeyPair) key).getPrivate();
		return (Key) key;
	}
}
