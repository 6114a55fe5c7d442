// Stand-in for the secure element on the USIM that the outside token apps reach: rooms that each
// hold a certificate, its RSA private key and its VID random, a PIN with a retry count, and the
// ICCID. Signatures are computed with the room's key through JCA and spongycastle.
package usimtoken;

import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.spongycastle.asn1.ASN1EncodableVector;
import org.spongycastle.asn1.ASN1Encoding;
import org.spongycastle.asn1.DERNull;
import org.spongycastle.asn1.DEROctetString;
import org.spongycastle.asn1.DERSet;
import org.spongycastle.asn1.cms.Attribute;
import org.spongycastle.asn1.cms.CMSAttributes;
import org.spongycastle.asn1.cms.CMSObjectIdentifiers;
import org.spongycastle.asn1.cms.ContentInfo;
import org.spongycastle.asn1.cms.IssuerAndSerialNumber;
import org.spongycastle.asn1.cms.SignedData;
import org.spongycastle.asn1.cms.SignerIdentifier;
import org.spongycastle.asn1.cms.SignerInfo;
import org.spongycastle.asn1.nist.NISTObjectIdentifiers;
import org.spongycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;
import org.spongycastle.asn1.x509.Certificate;

public class UsimToken {
    public static final int MAX_RETRY = 10;

    public final String iccid;
    private final byte[] pin;
    private int retry = MAX_RETRY;
    private final List<X509Certificate> certs = new ArrayList<X509Certificate>();
    private final List<PrivateKey> keys = new ArrayList<PrivateKey>();
    private final List<byte[]> randoms = new ArrayList<byte[]>();

    public UsimToken(byte[] pin, String iccid) {
        this.pin = pin.clone();
        this.iccid = iccid;
    }

    public void put(X509Certificate cert, PrivateKey key, byte[] random) {
        certs.add(cert);
        keys.add(key);
        randoms.add(random);
    }

    public int count() {
        return certs.size();
    }

    public X509Certificate cert(int room) {
        return certs.get(room);
    }

    public byte[] random(int room) {
        return randoms.get(room);
    }

    public void delete(int room) {
        certs.remove(room);
        keys.remove(room);
        randoms.remove(room);
    }

    public int retryCount() {
        return retry;
    }

    /** A wrong PIN uses up one try; the right one restores them all, unless none are left. */
    public boolean checkPin(byte[] given) {
        if (retry == 0) {
            return false;
        }
        if (MessageDigest.isEqual(pin, given)) {
            retry = MAX_RETRY;
            return true;
        }
        retry--;
        return false;
    }

    /** PKCS#1 v1.5 signature, SHA-256 with RSA. */
    public byte[] signPkcs1(int room, byte[] data) throws Exception {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(keys.get(room));
        signature.update(data);
        return signature.sign();
    }

    /** PKCS#7 SignedData holding the data, the certificate and one signer over signed attributes. */
    public byte[] signPkcs7(int room, byte[] data) throws Exception {
        Certificate cert = Certificate.getInstance(certs.get(room).getEncoded());
        AlgorithmIdentifier sha256 = new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256);
        ASN1EncodableVector attributes = new ASN1EncodableVector();
        attributes.add(new Attribute(CMSAttributes.contentType, new DERSet(CMSObjectIdentifiers.data)));
        attributes.add(new Attribute(CMSAttributes.messageDigest,
                new DERSet(new DEROctetString(MessageDigest.getInstance("SHA-256").digest(data)))));
        DERSet signedAttributes = new DERSet(attributes);
        SignerInfo signer = new SignerInfo(new SignerIdentifier(new IssuerAndSerialNumber(cert)), sha256,
                signedAttributes, new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE),
                new DEROctetString(signPkcs1(room, signedAttributes.getEncoded(ASN1Encoding.DER))), null);
        SignedData signedData = new SignedData(new DERSet(sha256),
                new ContentInfo(CMSObjectIdentifiers.data, new DEROctetString(data)), new DERSet(cert), null,
                new DERSet(signer));
        return new ContentInfo(CMSObjectIdentifiers.signedData, signedData).getEncoded(ASN1Encoding.DER);
    }

    public boolean verifyRandom(int room, byte[] random) {
        return Arrays.equals(randoms.get(room), random);
    }
}
