/*
 * Thin subclass whose five constructors each pass their arguments straight to the matching HexUtil
 * constructor, adding no fields or behaviour of its own.
 */
package com.quarira.transkey;

import java.io.Serializable;
import java.security.InvalidParameterException;

public class TransKeyCipher extends HexUtil
{
	public TransKeyCipher(String cipherData)
	{
		super(cipherData);
	}
	public TransKeyCipher(String cipherData,byte[] key)
	{
		super(cipherData,key);
	}
	public TransKeyCipher()
	{
		super();
	}
	public TransKeyCipher(byte[] secureKey)
	{
		super(secureKey);
	}
	public TransKeyCipher(Serializable obj) throws InvalidParameterException
	{
		super(obj);
	}
}
