package com.dalleria.service;

import com.priretec.ks.KSException;
import com.priretec.ks.KSX509Util;

import java.io.UnsupportedEncodingException;

/**
 * A USIM certificate (DER) and the slot it came from, read through KSX509Util's getters.
 */
public class KSCertificate extends KSX509Util {
	public final String path;

	public KSCertificate(byte[] cert, String path) throws KSException {
		super(cert);
		this.path = path;
	}

	/** The issuer's cn, as printed for the certificate. */
	public String getIssuerName() throws UnsupportedEncodingException {
		return getCn(issuerName, encode);
	}

	/** The subject's cn, the user's name. */
	public String getSubjectName() throws UnsupportedEncodingException {
		return getSubjectCn();
	}
}
