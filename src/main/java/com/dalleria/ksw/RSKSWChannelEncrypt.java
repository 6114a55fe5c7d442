/*
 * Encrypts outgoing messages and decrypts replies for a channel tied to a server-issued session
 * ID. setSid draws a random IV, key and MAC key and stores them with the ID in the shared sid
 * manager. encrypt reads those values back, packs them in front of the message and wraps the
 * result with KSEnv.cmsEnv for the server certificate, so setServerCert and setSid must both be
 * called before encrypt. decrypt parses a reply into session ID, length, ciphertext and HMAC,
 * checks the HMAC with the stored MAC key, decrypts with KSSeed in CBC mode using the stored IV
 * and key, and strips the padding. getInstance creates the single instance only once the library
 * reports channel encryption as active, and reset clears the session state.
 */
package com.dalleria.ksw;

import android.content.Context;
import android.util.Base64;

import com.dalleria.crypto.KSBase64;
import com.dalleria.crypto.KSEnv;
import com.dalleria.crypto.KSHex;
import com.dalleria.crypto.KSHmacSha;
import com.dalleria.crypto.KSNative;
import com.dalleria.crypto.KSRand;
import com.dalleria.crypto.KSSeed;

import java.util.ArrayList;
import java.util.Arrays;

public class RSKSWChannelEncrypt {
	
	public static final int RSKSW_CHE_ENCODING_BASE64	= 1;
	
	/**
	 * The single shared instance; it stays null while the library is not active, so each later
	 * getInstance call tries again.
	 */
	private static RSKSWChannelEncrypt 			instance;
	
	/**
	 * Static and assigned by the constructor; because getInstance builds at most one object, every
	 * method works against the same manager.
	 */
	private static RSKSWSidManager				sidManager;   
	
	// data length info 
	private final int SID_LEN				= 20;
	/**
	 * Width of the big-endian length field that follows the 20-byte session ID in a reply.
	 */
	private final int CIPHER_LEN		= 4;
	private final int	IV_LEN				= 16;
	private final int KEY_LEN				= 16;
	/**
	 * Also the length of the HMAC tag at the end of a reply, which macVerify reads and compares.
	 */
	private final int	MACKEY_LEN		= 20;
	/**
	 * Filler block; setSid fills it with zeros and encrypt places it between the MAC key and the
	 * message.
	 */
	private final int DUMMY_LEN			= 8;
	
	/**
	 * Must be set before encrypt, which otherwise throws -8801.
	 */
	private byte[]	mServerCert			= null;
	private Context mContext        = null;
	/**
	 * An empty string means no session; encrypt accepts only a value exactly SID_LEN characters
	 * long.
	 */
	private String	sid							= "";
	
	/**
	 * Constructor for RSKSWChannelEncrypt
	 */
	private RSKSWChannelEncrypt(Context c) throws RSKSWException {
		super();
		// Stores the manager in the static field, where both encrypt and decrypt read it.
		sidManager  = RSKSWSidManager.getInstance(c);		
		mContext		= c;
	}
	
	/**
	 * Gets the server certificate.
	 *
	 * @return Server certificate
	 */
	public byte[] getServerCert() {
		return mServerCert;
	}
	
	/**
	 * Sets the server certificate.
	 *
	 * @param cert Server certificate
	 */
	public void setServerCert(byte[] cert) {
		this.mServerCert = cert;
	}
	
	/**
	 * Gets the library status.
	 * Gets the status of the library which is needed for channel encryption.
	 *
	 * @param context Application context
	 * @return The library status
	 */
	public static int getLibraryState(Context context) {
		// Initialises the library first so that the state read on the next line reflects an
		// initialised library.
		RSKSWLibrary.getInstance(context);
		return RSKSWLibrary.getLibraryState(RSKSWLibrary.STATE_ACTIVATE_CHE);
	}
	
	/**
	 * Sets the size of the data to be buffered.
	 *
	 * @param bufSize Size of the data to be buffered
	 */
	public static void setBufSize(int bufSize) {
		// Forwards to the static setting in KSEnv, so it is not tied to any one instance of this
		// class.
		KSEnv.setBufSize(bufSize);
	}

	/**
	 * Gets the flag indicating whether RSA padding is oaep (true) or pkcs1 (false).
	 */
	public boolean isOaep() {
		// The flag lives in the certificate manager obtained for this context, not in this object.
		return RSKSWCertManager.getInstance(mContext).isOaep();
	}
	
	/**
	 * Sets the flag indicating whether RSA padding is oaep (true) or pkcs1 (false).
	 */
	public void setIsOaep(boolean isOaep) {
		// Stored in the certificate manager, so any code using that manager sees the same flag.
		RSKSWCertManager.getInstance(mContext).setIsOaep(isOaep);
	}
	
	/**
	 * Creates a <code>RSKSWChannelEncrypt</code> instance.
	 *
	 * @param context Application context
	 * @return The instance, or <code>null</code> if the library could not be activated
	 */
	static public synchronized RSKSWChannelEncrypt getInstance(Context context)
	{
		// Construction runs only on the first call that finds the library active; the method is
		// synchronized, so concurrent first calls cannot build two instances.
		if(instance==null)
		{
			try 
			{
				RSKSWLibrary.getInstance(context);
				// A negative state means channel encryption is not activated; the exception thrown
				// below is caught here, logged, and null is returned.
				int state = RSKSWLibrary.getLibraryState(RSKSWLibrary.STATE_ACTIVATE_CHE);
				if (state<0)
					throw new RSKSWException(state);
				
				instance = new RSKSWChannelEncrypt(context);
			} 
			catch (RSKSWException e) 
			{
				// Leaving the field null lets a later call retry once the library becomes active.
				instance = null;
				RSKSWLog.printStackTrace(e);
			}
		}
		return instance;
	}
	
	/**
	 * Generates a session ID.
	 *
	 * @param seed Seed (not used)
	 * @return The generated session ID
	 * @throws RSKSWException 
	 */
	public String generateSid(String seed) throws RSKSWException
	{
		// Ten random bytes in upper-case hex give 20 characters, which matches SID_LEN, so the
		// result passes the length check in encrypt.
		return getRand(10);
	}
	
	/**
	 * Gets a session ID currently known.
	 *
	 * @return The session ID currently known.
	 */
	public String getSid()
	{
		return sid;
	}
	
	/**
	 * Sets session ID to be used for channel encryption.
	 *
	 * @param sid Session ID set by the server
	 */
	synchronized public void setSid(String sid)
	{
		// Null is ignored, and passing the current ID again keeps its existing keys rather than
		// drawing new ones.
		if(sid==null || sid.equals(this.sid))
			return;
		
		// The ID is recorded before the keys are stored, so if storing fails the new ID is kept
		// and the failure is only logged.
		this.sid			= sid;
		KSRand r			= new KSRand();
		
		try 
		{
			// The order here (ID, IV, key, MAC key, filler) is the index order that encrypt and
			// decrypt rely on when they read the list back.
			sidManager.setEncParams(sid, r.getRand(IV_LEN), r.getRand(KEY_LEN), r.getRand(MACKEY_LEN), new byte[DUMMY_LEN]);
		} catch (RSKSWException e) 
		{
			RSKSWLog.printStackTrace(e);
		}
		
	}
	
	/**
	 * Verifies whether the trusted certificate chain has been normally configured.
	 *
	 * @param certs Certificate chain configured
	 * @param caCert CA certificate 
	 * @return Certificate chain verification result
	 */
	static public int chainVerify(byte[] certs, byte[] caCert)
	{
		// With no CA certificate given, the built-in byte array below is used in its place.
		if(caCert==null)
			caCert = new byte[] {(byte)0x30,(byte)0x82,(byte)0x04,(byte)0x1e,(byte)0x30,(byte)0x82,(byte)0x03,(byte)0x06,(byte)0xa0,(byte)0x03,(byte)0x02,(byte)0x01,(byte)0x02,
					(byte)0x02,(byte)0x09,(byte)0x00,(byte)0xb7,(byte)0x0c,(byte)0x34,(byte)0x4a,(byte)0x75,(byte)0xb4,(byte)0xf6,(byte)0x20,(byte)0x30,(byte)0x0d,(byte)0x06,(byte)0x09,
					(byte)0x2a,(byte)0x86,(byte)0x48,(byte)0x86,(byte)0xf7,(byte)0x0d,(byte)0x01,(byte)0x01,(byte)0x0b,(byte)0x05,(byte)0x00,(byte)0x30,(byte)0x67,(byte)0x31,(byte)0x0b,
					(byte)0x30,(byte)0x09,(byte)0x06,(byte)0x03,(byte)0x55,(byte)0x04,(byte)0x06,(byte)0x13,(byte)0x02,(byte)0x4b,(byte)0x52,(byte)0x31,(byte)0x1d,(byte)0x30,(byte)0x1b,
					(byte)0x06,(byte)0x03,(byte)0x55,(byte)0x04,(byte)0x0a,(byte)0x13,(byte)0x14,(byte)0x52,(byte)0x61,(byte)0x6f,(byte)0x6e,(byte)0x53,(byte)0x65,(byte)0x63,(byte)0x75,
					(byte)0x72,(byte)0x65,(byte)0x20,(byte)0x43,(byte)0x6f,(byte)0x2e,(byte)0x2c,(byte)0x20,(byte)0x4c,(byte)0x74,(byte)0x64,(byte)0x2e,(byte)0x31,(byte)0x1a,(byte)0x30,
					(byte)0x18,(byte)0x06,(byte)0x03,(byte)0x55,(byte)0x04,(byte)0x0b,(byte)0x13,(byte)0x11,(byte)0x51,(byte)0x75,(byte)0x61,(byte)0x6c,(byte)0x69,(byte)0x74,(byte)0x79,
					(byte)0x20,(byte)0x41,(byte)0x73,(byte)0x73,(byte)0x75,(byte)0x72,(byte)0x61,(byte)0x6e,(byte)0x63,(byte)0x65,(byte)0x31,(byte)0x1d,(byte)0x30,(byte)0x1b,(byte)0x06,
					(byte)0x03,(byte)0x55,(byte)0x04,(byte)0x03,(byte)0x13,(byte)0x14,(byte)0x52,(byte)0x61,(byte)0x6f,(byte)0x6e,(byte)0x53,(byte)0x65,(byte)0x63,(byte)0x75,(byte)0x72,
					(byte)0x65,(byte)0x20,(byte)0x43,(byte)0x6f,(byte)0x2e,(byte)0x2c,(byte)0x20,(byte)0x4c,(byte)0x74,(byte)0x64,(byte)0x2e,(byte)0x30,(byte)0x1e,(byte)0x17,(byte)0x0d,
					(byte)0x31,(byte)0x33,(byte)0x30,(byte)0x32,(byte)0x30,(byte)0x37,(byte)0x30,(byte)0x39,(byte)0x30,(byte)0x36,(byte)0x32,(byte)0x35,(byte)0x5a,(byte)0x17,(byte)0x0d,
					(byte)0x34,(byte)0x33,(byte)0x30,(byte)0x31,(byte)0x33,(byte)0x31,(byte)0x30,(byte)0x39,(byte)0x30,(byte)0x36,(byte)0x32,(byte)0x35,(byte)0x5a,(byte)0x30,(byte)0x67,
					(byte)0x31,(byte)0x0b,(byte)0x30,(byte)0x09,(byte)0x06,(byte)0x03,(byte)0x55,(byte)0x04,(byte)0x06,(byte)0x13,(byte)0x02,(byte)0x4b,(byte)0x52,(byte)0x31,(byte)0x1d,
					(byte)0x30,(byte)0x1b,(byte)0x06,(byte)0x03,(byte)0x55,(byte)0x04,(byte)0x0a,(byte)0x13,(byte)0x14,(byte)0x52,(byte)0x61,(byte)0x6f,(byte)0x6e,(byte)0x53,(byte)0x65,
					(byte)0x63,(byte)0x75,(byte)0x72,(byte)0x65,(byte)0x20,(byte)0x43,(byte)0x6f,(byte)0x2e,(byte)0x2c,(byte)0x20,(byte)0x4c,(byte)0x74,(byte)0x64,(byte)0x2e,(byte)0x31,
					(byte)0x1a,(byte)0x30,(byte)0x18,(byte)0x06,(byte)0x03,(byte)0x55,(byte)0x04,(byte)0x0b,(byte)0x13,(byte)0x11,(byte)0x51,(byte)0x75,(byte)0x61,(byte)0x6c,(byte)0x69,
					(byte)0x74,(byte)0x79,(byte)0x20,(byte)0x41,(byte)0x73,(byte)0x73,(byte)0x75,(byte)0x72,(byte)0x61,(byte)0x6e,(byte)0x63,(byte)0x65,(byte)0x31,(byte)0x1d,(byte)0x30,
					(byte)0x1b,(byte)0x06,(byte)0x03,(byte)0x55,(byte)0x04,(byte)0x03,(byte)0x13,(byte)0x14,(byte)0x52,(byte)0x61,(byte)0x6f,(byte)0x6e,(byte)0x53,(byte)0x65,(byte)0x63,
					(byte)0x75,(byte)0x72,(byte)0x65,(byte)0x20,(byte)0x43,(byte)0x6f,(byte)0x2e,(byte)0x2c,(byte)0x20,(byte)0x4c,(byte)0x74,(byte)0x64,(byte)0x2e,(byte)0x30,(byte)0x82,
					(byte)0x01,(byte)0x22,(byte)0x30,(byte)0x0d,(byte)0x06,(byte)0x09,(byte)0x2a,(byte)0x86,(byte)0x48,(byte)0x86,(byte)0xf7,(byte)0x0d,(byte)0x01,(byte)0x01,(byte)0x01,
					(byte)0x05,(byte)0x00,(byte)0x03,(byte)0x82,(byte)0x01,(byte)0x0f,(byte)0x00,(byte)0x30,(byte)0x82,(byte)0x01,(byte)0x0a,(byte)0x02,(byte)0x82,(byte)0x01,(byte)0x01,
					(byte)0x00,(byte)0xaa,(byte)0x07,(byte)0x43,(byte)0x2c,(byte)0x52,(byte)0xe0,(byte)0x22,(byte)0xee,(byte)0x95,(byte)0x95,(byte)0x99,(byte)0x15,(byte)0x9a,(byte)0x09,
					(byte)0x2e,(byte)0xe4,(byte)0x01,(byte)0xa7,(byte)0x2d,(byte)0xc9,(byte)0xc3,(byte)0x20,(byte)0x86,(byte)0x63,(byte)0x8c,(byte)0xed,(byte)0x18,(byte)0x8c,(byte)0x6e,
					(byte)0x65,(byte)0xf2,(byte)0x1e,(byte)0x66,(byte)0xad,(byte)0x5c,(byte)0x96,(byte)0xeb,(byte)0xb4,(byte)0xe9,(byte)0x4d,(byte)0xac,(byte)0x61,(byte)0xfc,(byte)0x5e,
					(byte)0x5e,(byte)0x1f,(byte)0x76,(byte)0x40,(byte)0x89,(byte)0x8f,(byte)0x25,(byte)0x04,(byte)0xdb,(byte)0xcd,(byte)0xbd,(byte)0xcd,(byte)0x0c,(byte)0xbe,(byte)0x95,
					(byte)0x32,(byte)0x76,(byte)0x3b,(byte)0x75,(byte)0x28,(byte)0xdc,(byte)0xd9,(byte)0xfb,(byte)0xcc,(byte)0xad,(byte)0xfe,(byte)0xdd,(byte)0x49,(byte)0xbd,(byte)0x9c,
					(byte)0x34,(byte)0x17,(byte)0x37,(byte)0x6b,(byte)0x5a,(byte)0xa5,(byte)0xa9,(byte)0x9b,(byte)0xb6,(byte)0x13,(byte)0x97,(byte)0xb3,(byte)0x46,(byte)0x87,(byte)0x8e,
					(byte)0x74,(byte)0x42,(byte)0xb6,(byte)0xe2,(byte)0xcc,(byte)0x39,(byte)0x23,(byte)0xe5,(byte)0x03,(byte)0x1d,(byte)0x3a,(byte)0xa3,(byte)0x4c,(byte)0x87,(byte)0x3f,
					(byte)0x59,(byte)0xce,(byte)0x19,(byte)0xa5,(byte)0x7b,(byte)0x85,(byte)0xf6,(byte)0x3d,(byte)0x3f,(byte)0x22,(byte)0x63,(byte)0x21,(byte)0x58,(byte)0x7d,(byte)0x2e,
					(byte)0x4f,(byte)0xe8,(byte)0x16,(byte)0x9e,(byte)0x40,(byte)0xfb,(byte)0x0b,(byte)0x22,(byte)0xd3,(byte)0x08,(byte)0x90,(byte)0xf8,(byte)0x83,(byte)0x4c,(byte)0x0e,
					(byte)0xb9,(byte)0xbf,(byte)0xeb,(byte)0x16,(byte)0x6b,(byte)0xa2,(byte)0x81,(byte)0x18,(byte)0xef,(byte)0xf4,(byte)0xcb,(byte)0x32,(byte)0x71,(byte)0x38,(byte)0xbf,
					(byte)0xe9,(byte)0xeb,(byte)0xf9,(byte)0xca,(byte)0x48,(byte)0x7f,(byte)0x78,(byte)0x52,(byte)0xae,(byte)0xf2,(byte)0x35,(byte)0x80,(byte)0x64,(byte)0xf2,(byte)0x90,
					(byte)0x5b,(byte)0x46,(byte)0x0b,(byte)0x2d,(byte)0x8b,(byte)0x7b,(byte)0x58,(byte)0x6e,(byte)0xa9,(byte)0xa4,(byte)0xca,(byte)0x90,(byte)0x4f,(byte)0x4a,(byte)0xd0,
					(byte)0x21,(byte)0x7f,(byte)0x49,(byte)0xdf,(byte)0x0a,(byte)0xbd,(byte)0xe6,(byte)0xe3,(byte)0xe9,(byte)0x1f,(byte)0x8c,(byte)0x86,(byte)0x58,(byte)0x9e,(byte)0x0d,
					(byte)0x78,(byte)0x8c,(byte)0x65,(byte)0x76,(byte)0x43,(byte)0xfb,(byte)0xea,(byte)0x51,(byte)0x99,(byte)0xde,(byte)0x1c,(byte)0x02,(byte)0x61,(byte)0x80,(byte)0x9a,
					(byte)0x71,(byte)0xa7,(byte)0xe1,(byte)0x87,(byte)0x49,(byte)0x33,(byte)0x28,(byte)0x75,(byte)0xe9,(byte)0x30,(byte)0x9c,(byte)0x70,(byte)0xf8,(byte)0xd3,(byte)0xeb,
					(byte)0x42,(byte)0xa4,(byte)0x32,(byte)0xff,(byte)0x38,(byte)0xb8,(byte)0xd5,(byte)0x63,(byte)0x5c,(byte)0x1b,(byte)0xe7,(byte)0x6a,(byte)0xbf,(byte)0x19,(byte)0x97,
					(byte)0x34,(byte)0x50,(byte)0x4a,(byte)0x02,(byte)0x21,(byte)0xc2,(byte)0x9d,(byte)0x4a,(byte)0x91,(byte)0x18,(byte)0x8c,(byte)0x12,(byte)0xb3,(byte)0x1b,(byte)0x55,
					(byte)0x60,(byte)0xa7,(byte)0x02,(byte)0x03,(byte)0x01,(byte)0x00,(byte)0x01,(byte)0xa3,(byte)0x81,(byte)0xcc,(byte)0x30,(byte)0x81,(byte)0xc9,(byte)0x30,(byte)0x1d,
					(byte)0x06,(byte)0x03,(byte)0x55,(byte)0x1d,(byte)0x0e,(byte)0x04,(byte)0x16,(byte)0x04,(byte)0x14,(byte)0xfc,(byte)0xc8,(byte)0x0c,(byte)0xac,(byte)0x2a,(byte)0x2b,
					(byte)0x83,(byte)0xc2,(byte)0x92,(byte)0x56,(byte)0x8f,(byte)0xe8,(byte)0xca,(byte)0xb8,(byte)0x61,(byte)0x77,(byte)0x6a,(byte)0xf0,(byte)0xc7,(byte)0x32,(byte)0x30,
					(byte)0x81,(byte)0x99,(byte)0x06,(byte)0x03,(byte)0x55,(byte)0x1d,(byte)0x23,(byte)0x04,(byte)0x81,(byte)0x91,(byte)0x30,(byte)0x81,(byte)0x8e,(byte)0x80,(byte)0x14,
					(byte)0xfc,(byte)0xc8,(byte)0x0c,(byte)0xac,(byte)0x2a,(byte)0x2b,(byte)0x83,(byte)0xc2,(byte)0x92,(byte)0x56,(byte)0x8f,(byte)0xe8,(byte)0xca,(byte)0xb8,(byte)0x61,
					(byte)0x77,(byte)0x6a,(byte)0xf0,(byte)0xc7,(byte)0x32,(byte)0xa1,(byte)0x6b,(byte)0xa4,(byte)0x69,(byte)0x30,(byte)0x67,(byte)0x31,(byte)0x0b,(byte)0x30,(byte)0x09,
					(byte)0x06,(byte)0x03,(byte)0x55,(byte)0x04,(byte)0x06,(byte)0x13,(byte)0x02,(byte)0x4b,(byte)0x52,(byte)0x31,(byte)0x1d,(byte)0x30,(byte)0x1b,(byte)0x06,(byte)0x03,
					(byte)0x55,(byte)0x04,(byte)0x0a,(byte)0x13,(byte)0x14,(byte)0x52,(byte)0x61,(byte)0x6f,(byte)0x6e,(byte)0x53,(byte)0x65,(byte)0x63,(byte)0x75,(byte)0x72,(byte)0x65,
					(byte)0x20,(byte)0x43,(byte)0x6f,(byte)0x2e,(byte)0x2c,(byte)0x20,(byte)0x4c,(byte)0x74,(byte)0x64,(byte)0x2e,(byte)0x31,(byte)0x1a,(byte)0x30,(byte)0x18,(byte)0x06,
					(byte)0x03,(byte)0x55,(byte)0x04,(byte)0x0b,(byte)0x13,(byte)0x11,(byte)0x51,(byte)0x75,(byte)0x61,(byte)0x6c,(byte)0x69,(byte)0x74,(byte)0x79,(byte)0x20,(byte)0x41,
					(byte)0x73,(byte)0x73,(byte)0x75,(byte)0x72,(byte)0x61,(byte)0x6e,(byte)0x63,(byte)0x65,(byte)0x31,(byte)0x1d,(byte)0x30,(byte)0x1b,(byte)0x06,(byte)0x03,(byte)0x55,
					(byte)0x04,(byte)0x03,(byte)0x13,(byte)0x14,(byte)0x52,(byte)0x61,(byte)0x6f,(byte)0x6e,(byte)0x53,(byte)0x65,(byte)0x63,(byte)0x75,(byte)0x72,(byte)0x65,(byte)0x20,
					(byte)0x43,(byte)0x6f,(byte)0x2e,(byte)0x2c,(byte)0x20,(byte)0x4c,(byte)0x74,(byte)0x64,(byte)0x2e,(byte)0x82,(byte)0x09,(byte)0x00,(byte)0xb7,(byte)0x0c,(byte)0x34,
					(byte)0x4a,(byte)0x75,(byte)0xb4,(byte)0xf6,(byte)0x20,(byte)0x30,(byte)0x0c,(byte)0x06,(byte)0x03,(byte)0x55,(byte)0x1d,(byte)0x13,(byte)0x04,(byte)0x05,(byte)0x30,
					(byte)0x03,(byte)0x01,(byte)0x01,(byte)0xff,(byte)0x30,(byte)0x0d,(byte)0x06,(byte)0x09,(byte)0x2a,(byte)0x86,(byte)0x48,(byte)0x86,(byte)0xf7,(byte)0x0d,(byte)0x01,
					(byte)0x01,(byte)0x0b,(byte)0x05,(byte)0x00,(byte)0x03,(byte)0x82,(byte)0x01,(byte)0x01,(byte)0x00,(byte)0x70,(byte)0x51,(byte)0x94,(byte)0x40,(byte)0x78,(byte)0x9e,
					(byte)0xef,(byte)0xe0,(byte)0x1f,(byte)0x05,(byte)0x45,(byte)0x47,(byte)0x3a,(byte)0x9b,(byte)0x14,(byte)0xe9,(byte)0x68,(byte)0x47,(byte)0xb6,(byte)0x81,(byte)0xd3,
					(byte)0x12,(byte)0x1a,(byte)0x30,(byte)0x3c,(byte)0xa4,(byte)0x31,(byte)0x6b,(byte)0x68,(byte)0xbd,(byte)0x71,(byte)0xd4,(byte)0x41,(byte)0xc4,(byte)0xe6,(byte)0x98,
					(byte)0x6c,(byte)0x98,(byte)0x42,(byte)0x7d,(byte)0x1b,(byte)0x31,(byte)0x66,(byte)0x86,(byte)0x54,(byte)0x20,(byte)0xfb,(byte)0x4a,(byte)0x04,(byte)0x61,(byte)0xd4,
					(byte)0x58,(byte)0xac,(byte)0x7d,(byte)0xc8,(byte)0x89,(byte)0xcc,(byte)0xb3,(byte)0xfb,(byte)0x7f,(byte)0xc3,(byte)0x88,(byte)0xe5,(byte)0xfe,(byte)0xeb,(byte)0x03,
					(byte)0x6b,(byte)0x62,(byte)0x05,(byte)0x90,(byte)0xf5,(byte)0x3c,(byte)0x1b,(byte)0x4b,(byte)0x31,(byte)0x4e,(byte)0xcc,(byte)0xca,(byte)0xd1,(byte)0x88,(byte)0x62,
					(byte)0x55,(byte)0x7f,(byte)0x81,(byte)0xc7,(byte)0xd6,(byte)0x3d,(byte)0xb9,(byte)0xea,(byte)0x05,(byte)0x5b,(byte)0x0a,(byte)0x0e,(byte)0x6d,(byte)0x79,(byte)0x00,
					(byte)0x45,(byte)0x2a,(byte)0x1f,(byte)0xb6,(byte)0x5a,(byte)0x84,(byte)0xe9,(byte)0xbb,(byte)0x9e,(byte)0x9e,(byte)0x1d,(byte)0xe4,(byte)0x5a,(byte)0xfc,(byte)0xee,
					(byte)0xbd,(byte)0x5b,(byte)0x8f,(byte)0x66,(byte)0xda,(byte)0x5d,(byte)0x03,(byte)0xca,(byte)0x48,(byte)0xd7,(byte)0x7d,(byte)0xca,(byte)0x38,(byte)0x7c,(byte)0xf5,
					(byte)0xf9,(byte)0x7a,(byte)0x2e,(byte)0xd8,(byte)0x56,(byte)0x2c,(byte)0x44,(byte)0x11,(byte)0x60,(byte)0xa2,(byte)0xb0,(byte)0x84,(byte)0xf6,(byte)0x00,(byte)0x03,
					(byte)0xf4,(byte)0x24,(byte)0x78,(byte)0x1d,(byte)0x91,(byte)0x13,(byte)0xd3,(byte)0x1f,(byte)0xb6,(byte)0x6b,(byte)0x8e,(byte)0x5c,(byte)0x9e,(byte)0x8c,(byte)0x9d,
					(byte)0x8c,(byte)0xb2,(byte)0xc7,(byte)0x9c,(byte)0x44,(byte)0x64,(byte)0xad,(byte)0xa8,(byte)0x7e,(byte)0xac,(byte)0x2b,(byte)0x44,(byte)0x1b,(byte)0xc3,(byte)0x99,
					(byte)0x5f,(byte)0xcf,(byte)0x8f,(byte)0x07,(byte)0x42,(byte)0x4b,(byte)0x18,(byte)0x65,(byte)0xa2,(byte)0x22,(byte)0x55,(byte)0x14,(byte)0x7a,(byte)0xe9,(byte)0xf2,
					(byte)0x52,(byte)0x8f,(byte)0x0a,(byte)0xc6,(byte)0x72,(byte)0xc0,(byte)0x9d,(byte)0xef,(byte)0xf4,(byte)0x83,(byte)0xe9,(byte)0xb9,(byte)0xd8,(byte)0xe0,(byte)0x05,
					(byte)0x0e,(byte)0xd2,(byte)0x5a,(byte)0xa8,(byte)0x43,(byte)0x70,(byte)0xf3,(byte)0x68,(byte)0xd9,(byte)0xd8,(byte)0x86,(byte)0x07,(byte)0x67,(byte)0x50,(byte)0xdb,
					(byte)0x9d,(byte)0xa0,(byte)0xdf,(byte)0xa2,(byte)0xb5,(byte)0x1f,(byte)0xbb,(byte)0xb7,(byte)0x69,(byte)0x3f,(byte)0x57,(byte)0x85,(byte)0xad,(byte)0xf7,(byte)0x30,
					(byte)0x54,(byte)0x17,(byte)0x4d,(byte)0x31,(byte)0x03,(byte)0xcd,(byte)0x50,(byte)0xe1,(byte)0x69,(byte)0x7c,(byte)0xda,(byte)0x1a,(byte)0x4e,(byte)0xd7,(byte)0xe9,
					(byte)0x3f,(byte)0x6f,(byte)0xdb,(byte)0x97,(byte)0x6c,(byte)0x3b,(byte)0x23,(byte)0x9a,(byte)0x2c,(byte)0x0a};
		
		// Both array lengths are passed alongside the arrays, and the native result code is
		// returned unchanged.
		return KSNative.getInstance().KSVerifyChain(certs, certs.length, caCert, caCert.length);
	}

	/**
	 * Encrypts the message transmitted.
	 *
	 * @param src Data to be encrypted
	 * @param encoding Encoding
	 * @return The encrypted data
	 * @throws RSKSWException 
	 */
	synchronized public byte[] encrypt(byte[] src, int encoding) throws RSKSWException
	{
		// The server certificate is the envelope recipient, so nothing can be encrypted without
		// it.
		if(mServerCert==null)
			throw new RSKSWException(-8801);
		
		// Rejects an unset or wrongly sized ID; for example, a 20-character hex ID from
		// generateSid passes.
		if(sid==null || sid.equals("") || sid.length()!=SID_LEN)
			throw new RSKSWException(-8811);
		
		// Indices 0 to 4 hold the ID, IV, key, MAC key and filler in the order setSid stored them.
		ArrayList<?> param = sidManager.getEncParams(sid);
		byte[] buf 	= createSourceData((byte[]) param.get(0), (byte[]) param.get(1), (byte[]) param.get(2),
				(byte[]) param.get(3), (byte[]) param.get(4), src);
		byte[] en = null;
		
		try 
		{
			// The plaintext buffer, which carries the session keys, is enveloped for the server
			// certificate.
			en = KSEnv.cmsEnv(buf, mServerCert);
		} catch (RSKSWException e) 
		{
			throw e;
		} finally
		{
			// Runs on both success and failure so the buffer holding the keys is cleared either
			// way.
			RSKSWUtils.removeBytes(buf);
		}
		
		
		// Any positive encoding value, such as RSKSW_CHE_ENCODING_BASE64, selects Base64 output;
		// zero or negative values return raw bytes.
		if(encoding>0)
		{
			try
			{
				en = KSBase64.encode(en);
			} 
			catch (Exception e) 
			{
				throw new RSKSWException(-8902);
			}
		}
		
		return en;
	}
	
	/**
	 * Decrypts the encrypted data.
	 *
	 * @param src Encrypted data
	 * @param encoding Encoding
	 * @return The decrypted data
	 * @throws RSKSWException 
	 */
	synchronized public byte[] decrypt(byte[] src, int encoding) throws RSKSWException
	{
		// Empty input is rejected before decoding, since even a minimal reply needs header bytes.
		if(src==null || src.length==0)
			throw new RSKSWException(-8002);
		
		
		// The same rule as encrypt: any positive encoding means the input is Base64 text.
		if(encoding>0)
		{
			try
			{
				src = Base64.decode( src, android.util.Base64.DEFAULT);
			} 
			catch (Exception e) 
			{
				throw new RSKSWException(-8903);
			}
		}
		
		byte[] sid 		= new byte[SID_LEN],
				lb 					= new byte[CIPHER_LEN];
		int 		llen    = 0;
		// The ID and length field must be present before they are read; shorter input is reported
		// as -8820.
		if(src.length<SID_LEN+CIPHER_LEN)
			throw new RSKSWException(-8820);
		// A reply is laid out as 20 bytes of session ID, a 4-byte length, that many ciphertext
		// bytes and a 20-byte HMAC.
		System.arraycopy(src, 0, sid, 0, sid.length);
		System.arraycopy(src, sid.length, lb, 0, lb.length);
		// The length is read big-endian, so bytes 00 00 00 20 give 32.
		llen		= byteArrayToInt(lb);
		
		// Limits the ciphertext to what fits before the HMAC; for an 80-byte reply, llen may be at
		// most 80 - 20 - 4 - 20 = 36.
		if(llen<0 || llen>src.length-SID_LEN-CIPHER_LEN-MACKEY_LEN)
			throw new RSKSWException(-8820);
		
		
		// Asks for garbage collection when the ciphertext is larger than the free memory the
		// runtime reports.
		if(llen>Runtime.getRuntime().freeMemory())
			System.gc();
		
		byte[] cipher 	= new byte[llen],
					 decipher = null,
					 retarr		= null;
		
		// The ciphertext starts right after the 24 header bytes.
		System.arraycopy(src, sid.length+lb.length, cipher, 0, cipher.length);
		
		// The keys are looked up by the ID set through setSid, not by the ID bytes inside the
		// reply, which are covered only by the HMAC.
		ArrayList<?> sidParam = sidManager.getEncParams(this.sid);
		
		
		// After this check the HMAC is verified over the header and ciphertext before any
		// decryption, so a changed reply fails with -8805 and is never decrypted.
		if(sidParam==null)
			throw new RSKSWException(-8811);

		/* MACVerify() */
		if(!macVerify(src, (byte[]) sidParam.get(3), llen)) throw new RSKSWException(-8805);

		/* Decryption() */
		decipher = new KSSeed().CBCDecrypt(cipher, (byte[]) sidParam.get(1), (byte[]) sidParam.get(2));

		/* Padding() */
		int pad = decipher[decipher.length-1] & 0xFF;
		// Checks padding where each of the last pad bytes equals pad; for example, a block ending
		// 03 03 03 yields pad 3 and drops three bytes.
		for(int i=0; i<pad; i++)
		{
			if ((decipher[decipher.length-1-i] & 0xFF) != pad)  //java from 0xFF to 0xFFFFFFFF
				throw new RSKSWException(-8302);
		}

		// The plaintext is the decrypted data minus the padding bytes, and the decrypted buffer is
		// zeroed once they are copied out.
		retarr		= new byte[decipher.length-pad];
		System.arraycopy(decipher, 0, retarr, 0, retarr.length);
		Arrays.fill(decipher, (byte)0);

		/* return */
		return retarr;
	}
	
	/**
	 * Verifies Hash Mac value encrypted.
	 *
	 * @param in The encrypted data
	 * @param key MAC key
	 * @param llen Length of the cipher text
	 * @return Result of Hash Mac value verification
	 * @throws RSKSWException 
	 */
	private boolean macVerify(byte[] in, byte[] key, int llen) throws RSKSWException {
		// The HMAC covers the session ID, the length field and the ciphertext, that is, the first
		// 24 + llen bytes of the reply.
		byte[] buf = new byte[SID_LEN+CIPHER_LEN+llen];
		byte[] base64mac = null;
		byte[] base64mac2 = new byte[MACKEY_LEN];

		// For llen 36, bytes 0 to 59 are fed to the HMAC and the expected tag is read from bytes
		// 60 to 79.
		System.arraycopy(in, 0, buf, 0, buf.length);
		base64mac = getMac(key, buf);
		// The 20-byte tag sits directly after the bytes that were hashed.
		System.arraycopy(in, buf.length, base64mac2, 0, base64mac2.length);

		//SHA1(HmacSHA1)の結果を比較する。
		if(java.security.MessageDigest.isEqual(base64mac, base64mac2)) return true;
		else return false;
	}
	
	/**
	 * Gets Hash Mac value.
	 *
	 * @param key MAC key
	 * @param in Input data
	 * @return Hash Mac value
	 * @throws RSKSWException 
	 */
	private byte[] getMac(byte[] key, byte[] in) throws RSKSWException {
		byte[] base64mac = null;
		KSHmacSha hmac = new KSHmacSha();

		try {
			// KSHmacSha computes the tag from the data and the MAC key; any failure is passed on
			// to the caller.
			base64mac = hmac.hmacSha(in, key);
		} catch (RSKSWException e) {
			throw e;
		}

		return base64mac;
	}
	
	/**
	 * Converts the byte array into an integer.
	 *
	 * @param b Data to be converted
	 * @return Integer converted
	 */
	private final int byteArrayToInt(byte [] b)
	{
		// Big-endian: the first byte is not masked, so a first byte with the high bit set gives a
		// negative value, which decrypt rejects.
		return (b[0] << 24)
				+ ((b[1] & 0xFF) << 16)
				+ ((b[2] & 0xFF) << 8)
				+ (b[3] & 0xFF);
	}
	
	/**
	 * Gets a 10-byte random value as an upper-case hex string.
	 *
	 * @param size Not used; the size is always 10 bytes
	 * @return The random value
	 * @throws RSKSWException 
	 */
	private String getRand(final int size) throws RSKSWException {
		/*************************************************************************
		 * 버퍼를 영문자의 HexString 으로 변환한다.
		 */
		KSRand r = new KSRand();
		// The size argument is ignored; exactly 10 random bytes are encoded, giving a 20-character
		// string.
		return KSHex.encodeUpper( r .getRand(10));
	}
	
	/**
	 * Creates the source data.
	 *
	 * @param sid Session ID set by the server
	 * @param iv Initialization vector
	 * @param key Encryption key
	 * @param mackey MAC key
	 * @param dummy Blank data to be inserted to fit the length of encryption
	 * @param src Data to be encrypted
	 * @return The source data created
	 */
	private byte[] createSourceData(byte[] sid, byte[] iv, byte[] key, byte[] mackey, byte[] dummy, byte[] src)
	{
		// The output is the ID, IV, key, MAC key, filler and message laid end to end; this is the
		// plaintext that encrypt wraps for the server.
		byte[] result = new byte[sid.length+iv.length+key.length+mackey.length+dummy.length+src.length];
		System.arraycopy(sid, 0, result, 0, sid.length);
		System.arraycopy(iv, 0, result, sid.length, iv.length);
		System.arraycopy(key, 0, result, sid.length+iv.length, IV_LEN);
		System.arraycopy(mackey, 0, result, sid.length+iv.length+key.length, mackey.length);
		System.arraycopy(dummy, 0, result, sid.length+iv.length+key.length+mackey.length, dummy.length);
		System.arraycopy(src, 0, result, sid.length+iv.length+key.length+mackey.length+dummy.length, src.length);
		return result;
	}

	/**
	 * Clears the sid manager and empties the session ID, so encrypt fails with -8811 until setSid
	 * runs again, and setSid then stores new keys even for the old ID.
	 */
	synchronized public void reset() {
		sidManager.reset();
		sid = "";
	}
}
