package com.dalleria.crypto;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.spongycastle.asn1.ASN1String;
import org.spongycastle.asn1.x500.AttributeTypeAndValue;
import org.spongycastle.asn1.x500.RDN;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x500.style.BCStyle;

/**
 * The parts of an X.501 name that the library reads: cn, o, c and the ou entries in the order the
 * name holds them, each as UTF-8 bytes (null when absent).
 */
public class KSX501Name {
	public byte[] cn;
	public byte[] o;
	public byte[] c;
	public byte[][] ou = new byte[0][];
	public int ouCount;

	public KSX501Name() {
	}

	public KSX501Name(X500Name name) {
		List<byte[]> ous = new ArrayList<byte[]>();
		for (RDN rdn : name.getRDNs()) {
			for (AttributeTypeAndValue atv : rdn.getTypesAndValues()) {
				byte[] value = (atv.getValue() instanceof ASN1String)
						? ((ASN1String) atv.getValue()).getString().getBytes(StandardCharsets.UTF_8)
						: new byte[0];
				if (atv.getType().equals(BCStyle.CN))
					cn = value;
				else if (atv.getType().equals(BCStyle.O))
					o = value;
				else if (atv.getType().equals(BCStyle.C))
					c = value;
				else if (atv.getType().equals(BCStyle.OU))
					ous.add(value);
			}
		}
		ou = ous.toArray(new byte[0][]);
		ouCount = ou.length;
	}

	public byte[] getCn() {
		return cn;
	}

	public byte[] getO() {
		return o;
	}
}
