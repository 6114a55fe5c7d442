/*
 * Exposes a native cryptographic module, reached through KSNative.getInstance(), as static Java
 * methods for random bytes, hashing, HMAC, symmetric ciphers, RSA key pairs, asymmetric encryption
 * and signatures. Most methods follow the same path: reject null or empty input, allocate a
 * scratch buffer, let the native call fill it and return a length or a negative code, then copy
 * only that many bytes into an exactly sized array. Failures become RSKSWException, with text
 * built by getCmvpErrorMsgAndCode. The streaming hash and HMAC calls pass no handle, so the
 * running context lives behind KSNative and the steps must come as init, then updates, then final.
 * Generated RSA keys are kept in static fields shared by every caller.
 */
package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;

import java.util.Arrays;

public class KSCrypto implements KSCryptoConst
{
	/**
	 * Set by each successful generateKeyPairRSA to the trimmed key bytes, replacing the previous
	 * pair. Both fields are null until then, and a failed generation leaves the old values in
	 * place.
	 */
	public static byte[] prikeySeq = null;
	public static byte[] pubkeySeq = null;
    
    /**
     * Builds the suffix for exception messages; for example -6066 gives " CMVP Library State in
     * ERROR [-6066]", and the leading space separates it from the text before it.
     */
    private static String getCmvpErrorMsgAndCode( int errCode )
    {
        String pErrMsg = getCmvpErrorMsg(errCode);
        return " " + (pErrMsg + " [" + errCode + "]");
    }

    /**
     * Passes the native state value through unchanged, with no check or mapping.
     */
    public static int getCmvpState() 
    {
        return KSNative.getInstance().getState();
    }

    /**
     * Any negative native result is reported as the generic -8002, so the native code itself is
     * not kept; zero or positive counts as success.
     */
    public static void changeCmvpState( int state ) throws RSKSWException 
    {
    	int retCode = KSNative.getInstance().changeState( state );
    	
		if( retCode < 0 )
			throw new RSKSWException(-8002);
    }

	/**
	 * A length of zero or less is refused with -8002 before any native call; otherwise the native
	 * call fills an array of exactly nRandomLen bytes in place.
	 */
	public static byte[] generateRandom( int nRandomLen ) throws RSKSWException
	{
		if( nRandomLen <= 0 )			
			throw new RSKSWException(-8002);

		byte[] byRandomData	= new byte[nRandomLen];
		
		int nResult = KSNative.getInstance().getRandom(byRandomData, nRandomLen );
		
		if( nResult < 0 )
			throw new RSKSWException(nResult, "generateRandom error : cmvp getRandom fail - " + getCmvpErrorMsgAndCode( nResult ));
					
		return byRandomData;
	}
	
    /**
     * The native call writes the digest into a scratch buffer and returns its length, which is
     * copied out; for a 32-byte result the caller gets a 32-byte array. A zero return is treated
     * as failure, as are negative ones.
     */
    public static byte[] hash( byte[] pData, int hashId ) throws RSKSWException
    {
		if( pData == null || pData.length == 0 )
			throw new RSKSWException(-8002);
    	
    	byte[]	pHashedData				= new byte[1024];
    	int		nResult					= 0;
    	
    	nResult = KSNative.getInstance().hash( pHashedData, pData, pData.length, hashId );

    	if( nResult <= 0 )
			throw new RSKSWException(nResult, "hash error : cmvp hash fail - " + getCmvpErrorMsgAndCode( nResult ));

    	byte[]	outData = new byte[nResult];
   		System.arraycopy( pHashedData, 0, outData, 0, nResult );
	    
		return	outData;
    }   
    
    /**
     * Starts a streaming digest for nHashId; only negative results fail, and nothing is returned
     * because the context stays on the native side.
     */
    public static void hashInit( int nHashId ) throws RSKSWException
    {
    	int nResult = 0;
		
		nResult = KSNative.getInstance().hash_init( nHashId );

    	if( nResult < 0 )
    		throw new RSKSWException(nResult, "hashInit error : cmvp hash init fail - " + getCmvpErrorMsgAndCode( nResult ));
    }
	
    /**
     * An empty chunk is refused with -8002 rather than passed to the native update.
     */
    public static void hashUpdate( byte[] pData ) throws RSKSWException
    {
    	if( pData == null || pData.length == 0 )
			throw new RSKSWException(-8002);
    	
		int nResult = KSNative.getInstance().hash_update( pData, pData.length );
		
    	if( nResult < 0 )
    		throw new RSKSWException(nResult, "hashUpdate error : cmvp hash update fail - " + getCmvpErrorMsgAndCode( nResult ));
    }
	
    /**
     * Completes the digest begun by hashInit, and a zero length counts as failure just as in the
     * one-shot hash.
     */
    public static byte[] hashFinal() throws RSKSWException
    {
    	byte[]	pHashedData			= new byte[1024];

			
		int	nHashedDataLen	= KSNative.getInstance().hash_final( pHashedData );
	
   		if( nHashedDataLen <= 0 )
    		throw new RSKSWException(nHashedDataLen, "hashFinal error : cmvp hash final fail - " + getCmvpErrorMsgAndCode( nHashedDataLen ));
		
    	byte[]	outData = new byte[nHashedDataLen];
   		System.arraycopy( pHashedData, 0, outData, 0, nHashedDataLen );
	    
		return	outData;
    }
    
    /**
     * Key and data must both be non-empty; the MAC is produced in a scratch buffer and trimmed to
     * the returned length, with zero or negative lengths failing.
     */
    public static byte[] hmac( byte[] pKey, byte[] pData, int nMacId ) throws RSKSWException
    {
		if( pKey == null || pKey.length == 0 || pData == null || pData.length == 0 )
			throw new RSKSWException(-8002);
    	
		byte[]	pHmacedData	= new byte[1024];
    	int		nResult		= 0;
    
    	nResult = KSNative.getInstance().hmac( pHmacedData, pKey, pKey.length, pData, pData.length, nMacId );

		if( nResult <= 0 )
			throw new RSKSWException(nResult, "hmac error : cmvp hmac fail - " + getCmvpErrorMsgAndCode( nResult ));
		
    	byte[]	outData = new byte[nResult];
   		System.arraycopy( pHmacedData, 0, outData, 0, nResult );
	    
		return	outData;
		
    }
    
    /**
     * Starts a streaming HMAC with the given key; only negative results fail.
     */
    public static void hmacInit( byte[] pKey, int nMacId ) throws RSKSWException
    {
    	if( pKey == null || pKey.length == 0 )
			throw new RSKSWException(-8002);

    	int nResult = 0;

		nResult = KSNative.getInstance().hmac_init( pKey, pKey.length, nMacId );

		if( nResult < 0 )
			throw new RSKSWException(nResult, "hmacInit error : cmvp hmac init fail - " + getCmvpErrorMsgAndCode( nResult ));
    }
	
    /**
     * Adds one non-empty chunk to the HMAC started by hmacInit.
     */
    public static void hmacUpdate( byte[] pData ) throws RSKSWException
    {
		if( pData == null || pData.length == 0 )
			throw new RSKSWException(-8002);
    	
    	int nResult = 0;
		
		nResult =  KSNative.getInstance().hmac_update( pData, pData.length );

		if( nResult < 0 )
			throw new RSKSWException(nResult, "hmacUpdate error : cmvp hmac update fail - " + getCmvpErrorMsgAndCode( nResult )); 
    }	
    
    /**
     * Completes the streaming HMAC; a zero or negative length throws, otherwise the MAC is trimmed
     * from the scratch buffer.
     */
    public static  byte[] hmacFinal() throws RSKSWException
    {
    	byte[]	pHmacedData			= new byte[1024];

		int	nHmacedDataLen	= KSNative.getInstance().hmac_final( pHmacedData );		

    	if( nHmacedDataLen <= 0 )
			throw new RSKSWException(nHmacedDataLen, "hmacFinal error : cmvp hmac final fail - " + getCmvpErrorMsgAndCode( nHmacedDataLen ));

   		byte[]	outData = new byte[nHmacedDataLen];
   		System.arraycopy( pHmacedData, 0, outData, 0, nHmacedDataLen );
	    
		return	outData;
    }
    

	/**
	 * The output buffer is the plaintext length plus 256, leaving room for ciphertext longer than
	 * its input. For a 100-byte plaintext the buffer holds 356 bytes, and if the native call
	 * returns 112, exactly 112 bytes are returned.
	 */
	public static  byte[] symEncrypt( byte[] pPlainText, byte[] pKey, byte[] pIV, int nSymId, int nSymMode, int nSymPad ) throws RSKSWException
	{	
		if( pPlainText == null || pPlainText.length == 0 || pKey == null || pKey.length == 0 || pIV == null || pIV.length == 0 )
			throw new RSKSWException(-8002);
		
        byte[]  pCipherTxt		= new byte[pPlainText.length + 256];

		int		nCipherTxtLen	= 0;

        
		nCipherTxtLen = KSNative.getInstance().sym_encrypt( pCipherTxt, pPlainText, pPlainText.length, pKey, pKey.length, pIV, pIV.length, nSymId, nSymMode, nSymPad );
		
		if( nCipherTxtLen <= 0 )
			throw new RSKSWException(nCipherTxtLen, "symEncrypt error : cmvp Symmetric Encrypt fail - " + getCmvpErrorMsgAndCode( nCipherTxtLen ));

		byte[]	outData = new byte[nCipherTxtLen];
    	System.arraycopy( pCipherTxt, 0, outData, 0, nCipherTxtLen );
        
        return outData;
	}
		
	/**
	 * Uses the same ciphertext-length-plus-256 buffer sizing as symEncrypt, and a zero or negative
	 * length fails.
	 */
	public static  byte[] symDecrypt( byte[] pCipherText, byte[] pKey, byte[] pIV, int nSymId, int nSymMode, int nSymPad ) throws RSKSWException
	{
	    if( pCipherText == null || pCipherText.length == 0 || pKey == null || pKey.length == 0 || pIV == null || pIV.length == 0 )
			throw new RSKSWException(-8002);

	    byte[]	pPlainText  = new byte[pCipherText.length + 256];
	    int		nPlainTxtLen = 0;

		nPlainTxtLen = KSNative.getInstance().sym_decrypt( pPlainText, pCipherText, pCipherText.length, pKey, pKey.length, pIV, pIV.length, nSymId, nSymMode, nSymPad);
	    
		if( nPlainTxtLen <= 0 )
			throw new RSKSWException(nPlainTxtLen, "symDecrypt error : cmvp Symmetric Decrypt fail - " + getCmvpErrorMsgAndCode( nPlainTxtLen ));

		byte[]	outData = new byte[nPlainTxtLen];
    	System.arraycopy( pPlainText, 0, outData, 0, nPlainTxtLen );
	    
		// Wipes the scratch copy of the recovered plaintext once it has been copied; the returned
		// array still holds it.
		Arrays.fill(pPlainText, (byte)0x00);
	    
	    return outData;
	}
	
	/**
	 * Any non-negative native result means the keys match. Any negative code, whatever its cause,
	 * yields false instead of an exception, unlike the other methods here.
	 */
	public static boolean checkKeyPairRSA( byte[] pPublicKey, byte[] pPrivateKey ) throws RSKSWException
	{
		if( pPublicKey == null || pPublicKey.length == 0 || pPrivateKey == null || pPrivateKey.length == 0 )
			throw new RSKSWException(-8002);

		int nCheckValue = KSNative.getInstance().checkKeyPairRSA( pPublicKey, pPublicKey.length, pPrivateKey, pPrivateKey.length );
		
		return 0 <= nCheckValue;
	}
	
	
    /**
     * Only 1024 or 2048 is accepted. The native call fills two 2048-byte buffers and writes the
     * public key length to pKeyLen[0] and the private key length to pKeyLen[1]. The trimmed keys
     * are stored in the static fields rather than returned, so callers read them with getGenPubKey
     * and getGenPriKey afterwards.
     */
    public static void generateKeyPairRSA( int nKeyLength ) throws RSKSWException
    {
    	int nResult = 0;

    	if( nKeyLength != 1024 && nKeyLength != 2048 )
    		throw new RSKSWException("generateKeyPair error : invalid key length");
    	
    	byte[]	pPublicKey	= new byte[2048];		
    	byte[]	pPrivateKey	= new byte[2048];    	
    	int[]	pKeyLen		= new int[2];
    	
    	nResult = KSNative.getInstance().generateKeyPairRSA( pPublicKey, pPrivateKey, pKeyLen, nKeyLength );
    			    	
    	if( nResult < 0 )
    		throw new RSKSWException(nResult, "generateKeyPair error : cmvp GenKeyPair fail - " + getCmvpErrorMsgAndCode( nResult ));

		pubkeySeq = new byte[pKeyLen[0]];    			
		prikeySeq = new byte[pKeyLen[1]];
		
		System.arraycopy( pPublicKey, 0, pubkeySeq, 0, pubkeySeq.length );		
		System.arraycopy( pPrivateKey, 0, prikeySeq, 0, prikeySeq.length );
    }

	/**
	 * Return the stored arrays themselves, not copies, so changing their contents changes what
	 * every later caller sees.
	 */
	public static byte[] getGenPubKey() { return pubkeySeq; }
	public static byte[] getGenPriKey() { return prikeySeq; }
   
		
	/**
	 * Encrypts with a public key into a 2048-byte scratch buffer. Missing input throws
	 * message-only exceptions, and the key is checked first. Only negative results fail, so a zero
	 * length yields an empty array.
	 */
	public static byte[] encode( byte[] pInPlainTxt, byte[] pPublicKey, int nOptionNum ) throws RSKSWException
	{
    	int	nResult = 0;    		

		if( pPublicKey == null || pPublicKey.length == 0 )
			throw new RSKSWException("encode error : pubkey is null");

		if( pInPlainTxt == null || pInPlainTxt.length == 0 )
			throw new RSKSWException("encode error : input is null");

		byte[]	pOutCipherText = new byte[2048];
		
		nResult = KSNative.getInstance().asym_encrypt( pOutCipherText, pInPlainTxt, pInPlainTxt.length, pPublicKey, pPublicKey.length, nOptionNum );

   		if( nResult < 0 )
    		throw new RSKSWException(nResult, "encode error : cmvp ASYM_Encrypt fail - " + getCmvpErrorMsgAndCode( nResult ));
		
		
		byte[]	outData = new byte[nResult];
    	System.arraycopy( pOutCipherText, 0, outData, 0, nResult );

		return outData;
	}   
	
	  /**
	   * Decrypts with pKEK into a 2048-byte scratch buffer; as in encode, only negative results
	   * fail and zero gives an empty array.
	   */
	  public static byte[] decode( byte[] pCipherText, byte[] pKEK, int nOptionNum) throws RSKSWException
	  {
			if( pCipherText == null || pCipherText.length == 0
					|| pKEK == null || pKEK.length == 0 )
				throw new RSKSWException(-8002);
		    
		    byte[] pPlainText = new byte[2048];

			int nResult = KSNative.getInstance().asym_decrypt( pPlainText, pCipherText, pCipherText.length, pKEK, pKEK.length, nOptionNum );
	 		
			if( nResult < 0 )
	    		throw new RSKSWException(nResult, "decode error : cmvp ASYM_Decrypt fail - " + getCmvpErrorMsgAndCode( nResult ));
				    
			byte[]	outData = new byte[nResult];
	    	System.arraycopy( pPlainText, 0, outData, 0, nResult );

			return outData;
	  }

	
	 /**
	  * Signs with the private key, using the given hash and option numbers, and trims the
	  * signature from a 2048-byte buffer; only negative results throw.
	  */
	 public static byte[] sign( byte[] pInPlainTxt, byte[] pPrivateKey, int nHashNum, int nOptionNum ) throws RSKSWException
	 {
		int nResult = 0;
		
		if( pInPlainTxt == null || pInPlainTxt.length == 0
				|| pPrivateKey == null || pPrivateKey.length == 0 )
			throw new RSKSWException(-8002);

		byte[]	pSignTxt = new byte[2048];
		
		nResult = KSNative.getInstance().asym_sign( pSignTxt, pInPlainTxt, pInPlainTxt.length, pPrivateKey, pPrivateKey.length, nHashNum, nOptionNum );

		if( nResult < 0 )
			throw new RSKSWException(nResult, "sign error : cmvp ASYM_Sign fail - " + getCmvpErrorMsgAndCode( nResult ));
	    	   
		byte[]	outData = new byte[nResult];
    	System.arraycopy( pSignTxt, 0, outData, 0, nResult );

		return outData;
	 }  
	 
	 /**
	  * Like sign, but also passes the caller's random number and identifier hash to the native
	  * call, each with its length; all four inputs must be non-empty.
	  */
	 public static byte[] kcdsaSign( byte[] pInPlainTxt, byte[] pPrivateKey, byte[] pRandomNumber, byte[] pIdentifierHash, int nHashNum, int nOptionNum ) throws RSKSWException
	 {
		 int	nResult = 0;
	    
		 if( pInPlainTxt == null || pInPlainTxt.length == 0
				 || pPrivateKey == null || pPrivateKey.length == 0 
				 || pRandomNumber == null || pRandomNumber.length == 0
				 || pIdentifierHash == null || pIdentifierHash.length == 0 )
			 throw new RSKSWException(-8002);
	
		 byte[]	pSignTxt = new byte[2048];
		 
		 nResult = KSNative.getInstance().asym_sign_kcdsa( pSignTxt, pInPlainTxt, pInPlainTxt.length, pPrivateKey, pPrivateKey.length, pRandomNumber, pRandomNumber.length, pIdentifierHash, pIdentifierHash.length, nHashNum, nOptionNum );
			
		 if( nResult < 0 )
			 throw new RSKSWException(nResult, "kcdsaSign error : cmvp ASYM_Sign fail - " + getCmvpErrorMsgAndCode( nResult ));

	 		byte[]	outData = new byte[nResult];
	    	System.arraycopy( pSignTxt, 0, outData, 0, nResult );
		        	        	        
		 return outData;
	
	}   	
	 
	  /**
	   * Returns true for any non-negative native result. The three codes below give false, and
	   * every other negative code throws. Any missing or empty input throws a message-only
	   * exception before the native call.
	   */
	  public static boolean verify(byte[] pInPlainTxt, byte[] pPublicKey, byte[] pSignTxt, int nHashNum, int nOptionNum) throws RSKSWException
	  {
		    int nResult = 0;

			if( pInPlainTxt == null || pInPlainTxt.length == 0
					|| pPublicKey == null || pPublicKey.length == 0
					|| pSignTxt == null || pSignTxt.length == 0 )
				throw new RSKSWException("verify error : pubkey is null");
			
			nResult = KSNative.getInstance().asym_verify( pInPlainTxt, pInPlainTxt.length, pPublicKey, pPublicKey.length, pSignTxt, pSignTxt.length, nHashNum, nOptionNum );

            // These codes report a failed verification and yield false instead of an exception
            if( nResult == -3033 ||
        		nResult == -3041 ||
        		nResult == -5001 )
            	return false;
				            
			if( nResult < 0 )
				throw new RSKSWException(nResult, "verify error : cmvp ASYM_Verify fail - " + getCmvpErrorMsgAndCode( nResult ));
	    	    	        
			return true;
			
	  }

	 /**
	  * Takes the signature as separate R and S values, each non-empty, and maps native results to
	  * true, false or an exception in the same way as verify.
	  */
	 public static boolean kcdsaVerify(byte[] pInPlainTxt, byte[] pPublicKey, byte[] pSignatureValueR, byte[] pSignatureValueS, int nHashNum, int nOptionNum) throws RSKSWException
	 {
	        int				nResult	= 0;    		

			if( pInPlainTxt == null || pInPlainTxt.length == 0
					|| pPublicKey  == null || pPublicKey.length == 0
					|| pSignatureValueR == null || pSignatureValueR.length == 0
					|| pSignatureValueS == null || pSignatureValueS.length == 0 )
				throw new RSKSWException(-8002);
	        
	        nResult	= KSNative.getInstance().asym_verify_kcdsa( pInPlainTxt, pInPlainTxt.length, pPublicKey, pPublicKey.length
					                                            ,pSignatureValueR, pSignatureValueR.length
					                                            ,pSignatureValueS, pSignatureValueS.length, nHashNum, nOptionNum );	       
	        
	        // These codes report a failed verification and yield false instead of an exception
	        if( nResult == -3033	||
	        	nResult == -3041	||
	      		nResult == -5001 )
	          	return false;
					            
	    	if( nResult < 0 )
				throw new RSKSWException(nResult, "kcdsaVerify error : cmvp ASYM_Verify fail - " + getCmvpErrorMsgAndCode( nResult ));
	    	    	        
	        return true;			
	 }
	 
    /**
     * Maps only the six listed codes to text; every other code, including the -8002 used by the
     * input checks, gets the default message.
     */
    public static String getCmvpErrorMsg( int nErrorCode )
    {
        String pErrMsg = null;

		switch (nErrorCode) {
			case -6114:
				pErrMsg = "Unknown symmetric algorithm ID";
				break;
			case -6069:
				pErrMsg = "Not supported hash ID on this state";
				break;
			case -6066:
				pErrMsg = "CMVP Library State in ERROR";
				break;
			case -6062:
				pErrMsg = "Fail to CMVP SelfTest";
				break;
			case -2511:
				pErrMsg = "Unknown mac algorithm ID";
				break;
			case -2501:
				pErrMsg = "Input data is NULL";
				break;
			default:
				pErrMsg = "Not defined CMVP error code";
				break;
		}
        
        return pErrMsg;
    }
	
}
