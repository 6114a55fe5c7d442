package com.soltato.usim.smartcert3rd.client;

import java.io.Serializable;

/**
 * One unsigned attribute, its OID and value, that SmartCertActivity sends in a list extra.
 */
public class unSignedAttrList implements Serializable {
	private static final long serialVersionUID = 1L;
	public String oid;
	public byte[] value;

	public unSignedAttrList(String oid, byte[] value) {
		this.oid = oid;
		this.value = value;
	}
}
