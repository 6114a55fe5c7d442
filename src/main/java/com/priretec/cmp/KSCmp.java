/*
 * Runs certificate issuance, recovery and update exchanges with a CA over TCP for keys held on a
 * token reached through KSMain. Each of issue, recover and updateCert opens the connection and has
 * the token generate a key pair. It then sends a body-type 21 request (PKIBody_GENM) and a
 * certificate request, decodes each reply, and stores the returned signing certificate back on the
 * token. encPKIMessage assembles the DER header, body and protection by hand, and decPKIMessage
 * walks each reply and fills public fields with certificates, keys, nonces and status. The methods
 * share mutable state such as bodyType, caName, msgType, the nonces, x509Util and derType, so they
 * only work in the order those entry points call them.
 */
package com.priretec.cmp;

import com.priretec.common.KSByteUtil;
import com.priretec.common.KSHex;
import com.priretec.ks.KSDer;
import com.priretec.ks.KSDerType;
import com.priretec.ks.KSDes;
import com.priretec.ks.KSException;
import com.priretec.ks.KSOid;
import com.priretec.ks.KSPkcs1;
import com.priretec.ks.KSPkcs7;
import com.priretec.ks.KSRand;
import com.priretec.ks.KSSha1;
import com.priretec.ks.KSSha2;
import com.priretec.ks.KSX509Util;
import com.priretec.net.Network;
import com.priretec.token.KSConst;
import com.priretec.token.KSMain;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Implements KSCmpConst, which supplies the unqualified byte constants used by the encoders below,
 * such as VIDHashAlgorithm, VIDHashAlgorithmSha256 and the encryptedVID array.
 */
public class KSCmp implements KSCmpConst {

    /**
     * Selects the KSMain call family: 2 routes key generation, public-key, certificate and
     * VID-random calls to the MSD_ methods, and 1 routes them to the USIM_ methods. Any other
     * value skips those branches entirely. The value is also passed to sendAPDU when signing.
     */
    int tokenType = 1;
    /**
     * Certificate parser shared between methods and replaced by PKIHeader, dCertificate,
     * encryptedVID and oldCertIdControl. PKIHeader relies on the instance it has just built from
     * oldCert when it later reads serialNumber for an update-mode genm header.
     */
    KSX509Util x509Util = null;

    // variable
    public int bodyType;
    /**
     * Set by the entry point before any encoding: 49 by issue, 0x34 by recover and 50 by
     * updateCert. PKIHeader treats 50 with body type 21 specially, and PKIBody_IR uses 49 to
     * choose body type 0 over 9.
     */
    public int msgType;
    /**
     * CA selector. The code tests 100, 200, 300 and 400, and any other value falls into each
     * method's else branch.
     */
    public int caName;
    public byte[] kmCert;
    public byte[] signCert;
    public byte[] oldCert;
    public byte[] signPri;
    public byte[] kmPri;
    public byte[] kmPubKey;
    public byte[] oldPrvKey;
    public byte[] caCert;
    public byte[] caKmCert;
    public String refNum;
    public String authCode;
    /**
     * Written into header tag [5] by PKIHeader and required to reappear in tag [6] of every
     * decoded header once set. It is 128 bytes for caName 400 and 16 bytes otherwise.
     */
    public byte[] clntNonce;
    /**
     * Taken from tag [5] of a decoded header. PKIHeader echoes it inside tag [6] for conf messages
     * and for body types 0 and 7 with caName 100.
     */
    public byte[] srvNonce;
    public byte[] passwd;
    /**
     * Read only by PasswordBasedMac, whose caName 400 conf branch copies its lowercase hex text
     * into the MAC key.
     */
    public byte[] sKey;
    public byte[] rootCert;
    public int status;
    public byte[] freeText;
    public int failureInfo;
    /**
     * Fetched from the token in encryptedVid. It appears as a BIT STRING both in the hashed
     * identity structure and in the encrypted payload.
     */
    public byte[] random;
    /**
     * 2 selects the Sha256/SHA2 constants and KSSha2 hashing. setHashAlg maps any other input to
     * 1, which selects the SHA1 variants.
     */
    private int hashAlgorithm = 2;
    /**
     * Secret (the pin in recover) passed to the token calls that take it. It is the caller's own
     * array, so the zeroing at the end of issue, recover and updateCert also clears the caller's
     * copy.
     */
    byte[] secret = null;

    /**
     * Stored by the entry point. encryptedVid and getPKCS1SignData call through it, so it must be
     * set before encoding.
     */
    KSMain ksMain = null;
    /**
     * Created by each entry point. Every encoder and decoder dereferences it, so calling them on a
     * fresh instance without an entry point throws NullPointerException.
     */
    KSDer der = null;
    KSDes des = null;
    /**
     * Holds the result of the latest KSDer decode call. Callers read ret (what they add to their
     * offset) and len immediately, because the next decode, including one inside a helper,
     * replaces it.
     */
    KSDerType derType = null;
    Network network = null;
    KSPkcs1 pkcs1 = null;

    /**
     * Token slot of the key pair generated for this exchange. getPKCS1SignData sends it plus one
     * as the key byte of the signing APDU, and it is the value issue and updateCert return.
     */
    int keyPairIndex = 0;
    /**
     * Slot of the certificate being replaced in updateCert. It is used as the signing slot while
     * protectionMode is 1.
     */
    int oldCertIndex = 0;

    /**
     * Set to 1 only while getPKCS1SignDataProtection runs, so message protection signs with the
     * old slot while proof of possession signs with the new one.
     */
    int protectionMode = 0;
    /**
     * Public key read from the new slot. subjectPublicKeyInfo(0) puts it into both the certificate
     * template and the proof-of-possession input.
     */
    byte[] publicKey = null;

    /**
     * Each of these four flags is raised to 1 when the matching certificate or private key arrives
     * under a context tag other than 0. Nothing here resets them.
     */
    public int encrypt_flag_of_signcert;
    public int encrypt_flag_of_kmcert;
    public int encrypt_flag_of_signpri;
    public int encrypt_flag_of_kmpri;

    public KSCmp() {

    }
    
    public KSCmp(int tokenType) {
        this.tokenType = tokenType ;
    }

    /**
     * Runs after PKIHeader inside encPKIMessage, so a change PKIBody_IR makes to bodyType affects
     * the body tag but not the already built header.
     */
    public byte[] PKIBody() throws KSException {
        byte[] buf = null;

        if (this.bodyType == 0 || this.bodyType == 9)
            buf = PKIBody_IR();
        else if (this.bodyType == 7)
            buf = PKIBody_KUR();
        else if (this.bodyType == 21)
            buf = PKIBody_GENM();
        else if (this.bodyType == 19)
            buf = PKIBody_CONF();
        else if (this.bodyType != 11) // body type 11 carries no body
            throw new KSException("PKIBody error : bad bodyType");

        return buf;
    }

    public byte[] PKIBody_CONF() throws KSException {
        // The whole conf body is constant: context tag [19] constructed (0xb3) holding the
        // two-byte DER NULL 05 00.
        return new byte[]{(byte) 0xb3, (byte) 0x02, 0x05, 0x00};
    }

    /**
     * Builds into a 20-byte scratch array with single-byte lengths. For caName 400 the inherited
     * constant is nested as [21] { SEQUENCE { SEQUENCE { constant } } }, which fits only if the
     * constant is at most 14 bytes. A 10-byte constant gives lengths 14, 12 and 10 and a 16-byte
     * result. Other CAs get [21] holding an empty SEQUENCE, four bytes in all.
     */
    public byte[] PKIBody_GENM() {
        byte buf[] = new byte[20];
        int tot_len = 0;
        buf[0] = (byte) 0xb5;

        if (caName == 400) {
            buf[1] = (byte) (SignGateGenm.length + 4);
            buf[2] = (byte) 0x30;
            buf[3] = (byte) (SignGateGenm.length + 2);
            buf[4] = (byte) 0x30;
            buf[5] = (byte) (SignGateGenm.length);

            System.arraycopy(SignGateGenm, 0, buf, 6, SignGateGenm.length);
            tot_len = SignGateGenm.length + 6;
        } else {
            buf[1] = (byte) 0x02;
            buf[2] = (byte) 0x30;
            buf[3] = (byte) 0x00;
            tot_len = 4;
        }

        byte buf_sum[] = new byte[tot_len];
        System.arraycopy(buf, 0, buf_sum, 0, tot_len);
        return buf_sum;
    }

    /**
     * Forces bodyType to 0 when msgType is 49 (issue) and to 9 otherwise (recover). PKIProtection
     * and tcpBasedSend run later and see this value.
     */
    public byte[] PKIBody_IR() throws KSException {
        byte[] cert_sum = null;
        byte[] buf = null;

        if (this.msgType == 49) {
            this.bodyType = 0;
        } else {
            this.bodyType = 9;
        }

        // caName 400 sends two requests: id 0 built from the new public key and id 1 from
        // kmPubKey. dresponse expects the replies in that same order.
        if (caName == 400) {
            byte[] cert1 = certReqMsg(0);
            byte[] cert2 = certReqMsg(1);
            cert_sum = new byte[cert1.length + cert2.length];
            System.arraycopy(cert1, 0, cert_sum, 0, cert1.length);
            System.arraycopy(cert2, 0, cert_sum, 0 + cert1.length, cert2.length);
        } else {
            cert_sum = certReqMsg(0);
        }
        buf = der.CONTEXTSPECIFIC(der.SEQUENCE(cert_sum),
                (byte) this.bodyType);

        return buf;
    }

    /**
     * Same layout as PKIBody_IR but keeps bodyType 7, which makes certRequest add the
     * old-certificate control.
     */
    public byte[] PKIBody_KUR() throws KSException {
        byte[] cert_sum = null;
        byte[] buf = null;

        if (this.caName == 400) {
            byte[] cert1 = certReqMsg(0);
            byte[] cert2 = certReqMsg(1);
            cert_sum = new byte[cert1.length + cert2.length];
            System.arraycopy(cert1, 0, cert_sum, 0, cert1.length);
            System.arraycopy(cert2, 0, cert_sum, 0 + cert1.length, cert2.length);
        } else {
            cert_sum = certReqMsg(0);
        }
        buf = der.CONTEXTSPECIFIC(der.SEQUENCE(cert_sum),
                (byte) this.bodyType);

        return buf;
    }

    /**
     * Builds SEQUENCE { UTF8String } with one-byte lengths taken from text.length(), so the text
     * should be single-byte characters, at most 125 of them. For "RM_SM_RENEW" (11 characters) the
     * result is 30 0D 0C 0B followed by the 11 bytes, 15 bytes in all.
     */
    public byte[] PKIFreeText(String text) {
        byte buf[] = new byte[text.length() + 4];

        buf[0] = 0x30;
        buf[1] = (byte) (text.length() + 2);
        buf[2] = 0x0c;
        buf[3] = (byte) (text.length());

        System.arraycopy(text.getBytes(), 0, buf, 4, text.length());
        return buf;
    }

    /**
     * All fields go into a 512-byte scratch buffer, so their total must stay under 512 bytes. The
     * used part is trimmed and wrapped in a SEQUENCE at the end.
     */
    public byte[] PKIHeader() throws KSException {
        KSRand randObj = new KSRand();
        byte[] cTemp = null;
        int off = 0;
        byte buf[] = new byte[512];

        cTemp = der.INTEGER(0);
        System.arraycopy(cTemp, 0, buf, off, cTemp.length);
        off += cTemp.length;

        // Body type 11, the update's body type 7 and the update's genm name the sender by the
        // subject DN of signCert (for 11) or oldCert, under tag [4]. This also leaves x509Util
        // parsed for the serial-number step further down.
        if (bodyType == 11 || bodyType == 7 || (msgType == 50 && bodyType == 21)) {
            x509Util = (bodyType == 11) ? new KSX509Util(signCert)
                    : new KSX509Util(oldCert);

            cTemp = der.CONTEXTSPECIFIC(x509Util.getSubjectDer(), (byte) 4);

            System.arraycopy(cTemp, 0, buf, off, cTemp.length);
            off += cTemp.length;
        } else {
            // Other messages send a primitive [1] with short text instead: "RM_SM_NEW" for caName
            // 300, a single space otherwise.
            String cAlterName = null;

            if (caName == 300)
                cAlterName = "RM_SM_NEW";
            else
                cAlterName = " ";

            buf[off++] = (byte) 0x81;
            buf[off++] = (byte) cAlterName.length();
            System.arraycopy(cAlterName.getBytes(), 0, buf, off, cAlterName
                    .length());
            off += cAlterName.length();
        }

        // Recipient field, again primitive [1]: the single byte 0x20 for caName 400, the three
        // bytes of "PKI" for the others.
        buf[off++] = (byte) 0x81;

        if (caName == 400) {
            buf[off++] = 0x01;
            buf[off++] = 0x20;
        } else {
            buf[off++] = (byte) 0x03;
            cTemp = "PKI".getBytes();
            System.arraycopy(cTemp, 0, buf, off, cTemp.length);
            off += cTemp.length;
        }

        // Time field for body types 0, 19, 9 and 7. The bytes a0 11 wrap GeneralizedTime 18 0F,
        // and its 15 content bytes are the 14 digits of yyyyMMddHHmmss in UTC plus the trailing
        // 'Z' written after the copy.
        if (bodyType == 0 || bodyType == 19 || bodyType == 9 || bodyType == 7) {
            buf[off++] = (byte) 0xa0;
            buf[off++] = 0x11;
            buf[off++] = 0x18;
            buf[off++] = 0x0f;
            SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
            Calendar cal = Calendar.getInstance();
            fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
            cTemp = fmt.format(cal.getTime()).getBytes();
            System.arraycopy(cTemp, 0, buf, off, cTemp.length);
            off += cTemp.length;
            buf[off++] = 0x5a;
        }

        // Tag [2]: an update-mode genm carries the old certificate's serial number as decimal text
        // in an OCTET STRING. Other messages, except body types 7 and 11, carry refNum the same
        // way, so issue and recover must have set refNum.
        if ((msgType == 50 && bodyType == 21)) {
            cTemp = der.OCTETSTRING(Integer.toString(x509Util.serialNumber)
                    .getBytes());
            buf[off++] = (byte) 0xa2;
            buf[off++] = (byte) (cTemp.length);
            System.arraycopy(cTemp, 0, buf, off, cTemp.length);
            off += cTemp.length;
        } else if (bodyType != 7 && bodyType != 11) {
            buf[off++] = (byte) 0xa2;
            // The one-byte length fields limit refNum to 125 single-byte characters.
            buf[off++] = (byte) (refNum.length() + 2);
            buf[off++] = 0x04;
            buf[off++] = (byte) refNum.length();
            System.arraycopy(refNum.getBytes(), 0, buf, off, refNum.length());
            off += refNum.length();
        }

        // caName 100 genm adds tag [3] holding a four-byte OCTET STRING of "0000". Its length byte
        // 06 covers the 04 04 header plus the four bytes.
        if (caName == 100 && bodyType == 21) {
            buf[off++] = (byte) 0xa3;
            buf[off++] = 0x06;
            buf[off++] = 0x04;

            String remark = "0000";
            buf[off++] = 0x04;
            System.arraycopy(remark.getBytes(), 0, buf, off, remark.length());
            off += remark.length();
        }

        // The tag [5] nonce is left out of genm messages for caName 200, 300 and 400. For caName
        // 400 the header 81 83 04 81 80 gives long-form lengths of 131 and 128 for a 128-byte
        // nonce. Other CAs use 12 04 10 for 16 bytes (0x12 = 18 = 2 + 16).
        if (!(bodyType == 21 && (caName == 200 || caName == 400 || caName == 300))) {
            buf[off++] = (byte) 0xa5;

            if (caName == 400) {
                buf[off++] = (byte) 0x81;
                buf[off++] = (byte) 0x83;
                buf[off++] = (byte) 0x04;
                buf[off++] = (byte) 0x81;
                buf[off++] = (byte) 0x80;
            } else {
                buf[off++] = (byte) 0x12;
                buf[off++] = (byte) 0x04;
                buf[off++] = (byte) 0x10;
            }

            // a fresh client nonce is generated for these messages, otherwise the previous one is repeated
            if ((bodyType == 21 && caName == 100)
                    || ((bodyType == 0 || bodyType == 9) && (caName == 200
                    || caName == 400 || caName == 300)) || bodyType == 11
                    || (bodyType == 7 && (caName == 200 || caName == 400 || caName == 300))) {
                if (caName == 400) {
                    clntNonce = randObj.getRandByte(128);
                    System.arraycopy(clntNonce, 0, buf, off, clntNonce.length);
                } else {
                    clntNonce = randObj.getRandByte(16);
                    System.arraycopy(clntNonce, 0, buf, off, clntNonce.length);
                }
            } else {
                // clntNonce must already exist from an earlier header of this exchange. With
                // caName 100 the genm header creates it and the following ir, kur and conf headers
                // repeat it. With 200, 300 or 400 the genm has no nonce, so the ir or kur creates
                // one and the conf repeats it.
                System.arraycopy(clntNonce, 0, buf, off, clntNonce.length);
            }
            off += clntNonce.length;
        }

        // Tag [6] echoes srvNonce from the previous reply for conf messages and for caName 100's
        // ir and kur. dPKIHeader must have filled srvNonce beforehand.
        if (((bodyType == 0 || bodyType == 7) && caName == 100)
                || (bodyType == 19)) {

            byte[] bufProtect = der
                    .CONTEXTSPECIFIC(der.OCTETSTRING(srvNonce), (byte) 6);

            System.arraycopy(bufProtect, 0, buf, off,
                    bufProtect.length);
            off += bufProtect.length;
        }

        // Only the caName 300 update genm carries free text, under tag [7], with a one-byte outer
        // length around PKIFreeText's SEQUENCE.
        if (caName == 300 && msgType == 50 && bodyType == 21) {
            buf[off++] = (byte) 0xa7;

            String FreeText = "RM_SM_RENEW";

            byte[] bufFreeText = PKIFreeText(FreeText);

            buf[off++] = (byte) bufFreeText.length;

            System.arraycopy(bufFreeText, 0, buf, off, bufFreeText.length);
            off += bufFreeText.length;
        }

        byte buf_sum[] = new byte[off];
        System.arraycopy(buf, 0, buf_sum, 0, off);

        return der.SEQUENCE(buf_sum);
    }

    /**
     * Genm messages go unprotected: null tells encPKIMessage to append nothing. Other messages are
     * protected over SEQUENCE(header || body). Body types 0, 19 and 9 use the password-based MAC,
     * and the rest, such as 7, use a token signature made with the old key slot.
     */
    public byte[] PKIProtection(byte sum[]) throws KSException {
        byte[] pkiProtection = null;
        if (this.bodyType == 21) {
            return null;
        }
        sum = der.SEQUENCE(sum);

        if (bodyType == 0 || bodyType == 19 || bodyType == 9) {
            pkiProtection = PasswordBasedMac(sum);
        } else {
            pkiProtection = getPKCS1SignDataProtection(sum);
        }

        return der.CONTEXTSPECIFIC(der.BITSTRING(pkiProtection, (byte) 0),
                (byte) 0);
    }

    /**
     * Builds the signed proof input: a [0] around the bytes 81 01 plus the single byte of " ",
     * followed by SEQUENCE(algorithm and key) from subjectPublicKeyInfo(n). proofOfPossession both
     * embeds this input and has the token sign a SEQUENCE of it.
     */
    public byte[] POPOSigningKeyInput(int n) {
        byte[] buf1 = new byte[3];
        buf1[0] = (byte) 0x81;
        buf1[1] = (byte) 0x01;

        String uicPublicKeyAndChallenge = " ";

        System.arraycopy(uicPublicKeyAndChallenge.getBytes(), 0, buf1, 2,
                uicPublicKeyAndChallenge.length());

        byte buf2[] = der.CONTEXTSPECIFIC(buf1, (byte) 0);

        byte buf3[] = subjectPublicKeyInfo(n);
        byte buf4[] = der.SEQUENCE(buf3);

        byte[] popoKeyInput = new byte[buf2.length + buf4.length];
        System.arraycopy(buf2, 0, popoKeyInput, 0, buf2.length);
        System.arraycopy(buf4, 0, popoKeyInput, buf2.length, buf4.length);
        return popoKeyInput;
    }

    /**
     * MACs the protected part of ir-type and conf messages. It derives a key from authCode,
     * zero-pads the data to whole 8-byte blocks and returns KSDes's CBC MAC with an 8-byte zero
     * IV.
     */
    public byte[] PasswordBasedMac(byte sum[]) throws KSException {
        byte[] buf = null;

        // The key material starts as the ten bytes "aaaaabbbbb" followed by authCode. Byte counts
        // come from authCode.length(), so authCode is expected to hold single-byte characters. Two
        // rounds of SHA1 then reduce it to 20 bytes.
        buf = "aaaaabbbbb".getBytes();
        int rem = sum.length % 8;
        byte dst[] = new byte[buf.length + authCode.length()];
        System.arraycopy(buf, 0, dst, 0, buf.length);

        System.arraycopy(authCode.getBytes(), 0, dst, 0 + buf.length, authCode
                .length());

        int chain_loop = 2;
        for (int i = 0; i < chain_loop; i++) {
            dst = SHA1(dst);
        }

        // For caName 400 conf messages the key is rebuilt in place. The ten prefix bytes overwrite
        // its start, and the lowercase hex of sKey follows at offset 10, so it must fit in the
        // remaining ten bytes (sKey of at most five bytes). Two more SHA1 rounds are then written
        // back over the 20-byte array.
        if (caName == 400 && bodyType == 19) {
            System.arraycopy(buf, 0, dst, 0, buf.length);
            byte buffTemp[] = KSHex.encodeLower(sKey).getBytes();

            System.arraycopy(buffTemp, 0, dst, 0 + buf.length, buffTemp.length);
            chain_loop = 2;

            for (int i = 0; i < chain_loop; i++) {
                byte dstOneChain[] = SHA1(dst);
                System.arraycopy(dstOneChain, 0, dst, 0, dstOneChain.length);
            }
        }

        // Zero-pads to the next multiple of 8 and adds a whole extra block when the length is
        // already aligned. For example, 37 bytes become 40 and 40 bytes become 48.
        if ((rem == 0) && (caName == 200 || caName == 300)) {
            byte buf2[] = new byte[sum.length + 8];
            System.arraycopy(sum, 0, buf2, 0, sum.length);
            sum = buf2;
        } else {
            byte buf2[] = new byte[sum.length + 8 - rem];
            System.arraycopy(sum, 0, buf2, 0, sum.length);
            sum = buf2;
        }

        des = new KSDes();
        byte byVector[] = new byte[8];

        return des.CBCDesMac(sum, byVector, dst);
    }

    /**
     * Digest of the whole array through KSSha1, returned in a fresh 20-byte array.
     * PasswordBasedMac and encryptedVid chain it by feeding its output back in.
     */
    public byte[] SHA1(byte[] buf) {
        KSSha1 sha1 = null;
        byte[] dest = new byte[20];
        sha1 = new KSSha1();
        sha1.update(buf, 0, buf.length);
        sha1.doFinal(dest, 0);
        return dest;
    }

    /**
     * The 32-byte KSSha2 counterpart, used by encryptedVid when hashAlgorithm is 2.
     */
    public byte[] SHA2(byte[] buf) {
        KSSha2 sha = null;
        byte[] dest = new byte[32];
        sha = new KSSha2();
        sha.update(buf, 0, buf.length);
        sha.doFinal(dest, 0);
        return dest;
    }

    /**
     * Tag [2] around the raw algorithm constant with a one-byte length, so each constant must be
     * under 128 bytes. caName 400 picks the SHA1- or SHA2-with-RSA constant by hashAlgorithm.
     * Every other CA gets RSAEncryption whatever the hash setting.
     */
    public byte[] VIDEncryptionAlgorithm() {
        byte[] buf = null;

        if (caName == 400) {
            if (hashAlgorithm == 1) {
                buf = new byte[KSOid.SHA1WithRSAEncryption.length + 2];
                buf[0] = (byte) 0xa2;
                buf[1] = (byte) KSOid.SHA1WithRSAEncryption.length;
                System.arraycopy(KSOid.SHA1WithRSAEncryption, 0, buf, 2,
                        KSOid.SHA1WithRSAEncryption.length);
            } else {
                buf = new byte[KSOid.SHA2WithRSAEncryption.length + 2];
                buf[0] = (byte) 0xa2;
                buf[1] = (byte) KSOid.SHA2WithRSAEncryption.length;
                System.arraycopy(KSOid.SHA2WithRSAEncryption, 0, buf, 2,
                        KSOid.SHA2WithRSAEncryption.length);
            }
        } else {
            buf = new byte[KSOid.RSAEncryption.length + 2];
            buf[0] = (byte) 0xa2;
            buf[1] = (byte) KSOid.RSAEncryption.length;
            System.arraycopy(KSOid.RSAEncryption, 0, buf, 2,
                    KSOid.RSAEncryption.length);
        }
        return buf;
    }

    /**
     * Tag [1] around the Sha256 constant when hashAlgorithm is 2, otherwise the other constant.
     * encryptedVid inserts the same constants unwrapped inside the encrypted payload, so both
     * follow one setting.
     */
    public byte[] VIDHashAlgorithm() {
        byte buf[] = null;

        if (hashAlgorithm == 2) {
            buf = new byte[VIDHashAlgorithmSha256.length + 2];
            buf[0] = (byte) 0xa1;
            buf[1] = (byte) (VIDHashAlgorithmSha256.length);
            System.arraycopy(VIDHashAlgorithmSha256, 0, buf, 2,
                    VIDHashAlgorithmSha256.length);
        } else {
            buf = new byte[VIDHashAlgorithm.length + 2];
            buf[0] = (byte) 0xa1;
            buf[1] = (byte) (VIDHashAlgorithm.length);
            System.arraycopy(VIDHashAlgorithm, 0, buf, 2, VIDHashAlgorithm.length);
        }

        return buf;
    }

    /**
     * Prints a header with the byte count, then each byte as a Java literal such as (byte)0x3A,
     * separated by commas, with a line break after every 100 bytes.
     */
    public void berDebug(String identiger, byte[] buf) {
        System.out.println("[" + identiger + "] " + buf.length + "바이트");
        for (int i = 0; i < buf.length; i++) {
            System.out.print("(byte)0x");
            System.out.print(Character.toUpperCase(Character.forDigit((buf[i] >> 4) & 0xf, 16)));
            System.out.print(Character.toUpperCase(Character.forDigit(buf[i] & 0xf, 16)));
            if (i + 1 != buf.length) {
                System.out.print(", ");
            }
            if ((i + 1) % 100 == 0) {
                System.out.println();
            }
        }
        System.out.println();
    }

    /**
     * Builds one request for id n: certRequest, then proofOfPossession, and for n 0 only the
     * regInfo block with the encrypted VID. regInfo needs the CA certificate from the preceding
     * genp reply and a token call for the VID random.
     */
    public byte[] certReqMsg(int n) throws KSException {
        byte[] sum = null;

        byte[] certReq = certRequest(n);
        byte[] proof = proofOfPossession(n);
        byte[] regInfo = null;

        if (n == 0) {
            regInfo = regInfo();
            sum = new byte[certReq.length + proof.length + regInfo.length];
            System.arraycopy(certReq, 0, sum, 0, certReq.length);
            System.arraycopy(proof, 0, sum, 0 + certReq.length, proof.length);
            System.arraycopy(regInfo, 0, sum, 0 + certReq.length + proof.length,
                    regInfo.length);
        } else {
            sum = new byte[certReq.length + proof.length];
            System.arraycopy(certReq, 0, sum, 0, certReq.length);
            System.arraycopy(proof, 0, sum, 0 + certReq.length, proof.length);
        }

        return der.SEQUENCE(sum);
    }

    /**
     * The parameter is the request id (0 or 1), and it shadows the keyPairIndex field.
     * dCertResponse requires the reply to echo this same id.
     */
    public byte[] certRequest(int keyPairIndex) throws KSException {
        byte[] cRequest = der.INTEGER(keyPairIndex);

        byte[] certTemplatePublicKey = certTemplatePublicKey(keyPairIndex);

        byte[] sum = null;

        // Update requests append the control built from oldCert, so oldCert must already be loaded
        // from the token.
        if (bodyType == 7) {
            byte[] oldCertIdControl = oldCertIdControl();

            sum = new byte[cRequest.length + certTemplatePublicKey.length
                    + oldCertIdControl.length];

            System.arraycopy(cRequest, 0, sum, 0, cRequest.length);
            System.arraycopy(certTemplatePublicKey, 0, sum, 0 + cRequest.length,
                    certTemplatePublicKey.length);
            System.arraycopy(oldCertIdControl, 0,
                    sum, 0 + cRequest.length
                            + certTemplatePublicKey.length,
                    oldCertIdControl.length);
        } else {
            sum = new byte[cRequest.length +
                    certTemplatePublicKey.length];
            System.arraycopy(cRequest, 0, sum, 0, cRequest.length);

            System.arraycopy(certTemplatePublicKey, 0, sum, 0 + cRequest.length,
                    certTemplatePublicKey.length);
        }

        return der.SEQUENCE(sum);
    }

    /**
     * The [6] tag goes directly around the algorithm-plus-key bytes from subjectPublicKeyInfo,
     * without an inner SEQUENCE. The outer SEQUENCE forms the template.
     */
    public byte[] certTemplatePublicKey(int n) {
        byte[] spki = subjectPublicKeyInfo(n);
        spki = der.CONTEXTSPECIFIC(spki, (byte) 6);
        spki = der.SEQUENCE(spki);
        return spki;
    }

    /**
     * Parses a CA-certificate list. The outer context tag's length becomes the loop bound, the
     * SEQUENCE header is skipped, and for caName 400 two leading zero bytes are skipped as well.
     * Each pass hands the rest of the buffer to dCertificate, which stores one certificate and
     * returns its full encoded length. The method returns the offset reached in buf.
     */
    public int dCAPubs(byte[] buf) throws KSException {
        int off = 0;

        derType = der.dCONTEXTSPECIFIC(buf, off);
        off += derType.ret;
        int pubs = derType.len;

        derType = der.dSEQUENCE(buf, off);
        off += derType.ret;

        if (caName == 400 && (buf[off] == 0 && buf[off + 1] == 0)) {
            off += 2;
        }

        while (off < pubs) {
            byte buf2[] = new byte[(buf.length - off)];

            System.arraycopy(buf, off, buf2, 0, buf2.length);
            off += dCertificate(buf2);

        }
        return off;
    }

    /**
     * generation 0 fills the signing certificate and any other value the km certificate. Tag 0
     * carries the certificate bytes as they are. Any other tag is handed to dEncryptedValue, and
     * the matching encrypt flag is raised.
     */
    public void dCertOrEncCert(byte[] buf, int generation) throws KSException {
        int off = 0;

        derType = der.dCONTEXTSPECIFIC(buf, off);
        
        off = off + derType.ret;
        
        if (derType.spec == 0) {
            if (generation == 0) {
                signCert = new byte[derType.len];
                System.arraycopy(buf, off, signCert, 0, signCert.length);
            } else {
                kmCert = new byte[derType.len];
                System.arraycopy(buf, off, kmCert, 0, kmCert.length);
            }
        } else {
            if (generation == 0) {
                byte certTemp[] = new byte[derType.len];
                System.arraycopy(buf, off, certTemp, 0, certTemp.length);
                this.signCert = dEncryptedValue(certTemp);
                encrypt_flag_of_signcert = 1;
            } else {
                byte certTemp[] = new byte[derType.len];
                System.arraycopy(buf, off, certTemp, 0, certTemp.length);
                this.kmCert = dEncryptedValue(certTemp);
                encrypt_flag_of_kmcert = 1;
            }
        }
    }

    /**
     * Parses one response, whose echoed id must equal n, followed by its status info. On status 0,
     * a certified key pair is parsed when bytes remain and the next tag byte is not 0x04. The
     * returned offset lets dresponse find a second response.
     */
    public int dCertResponse(byte[] buf, int n) throws KSException {
        int off = 0;

        derType = der.dSEQUENCE(buf, off);
        off += derType.ret;
        int certResponseTotalLen = derType.len;

        derType = der.dINTEGER(buf, off);
        off += derType.ret;
        int requestId = derType.num;

        if (requestId != n)
            throw new KSException(
                    "dCertResponse error : ERR_CMP_INVALID_CERTREQID");
        // dPKIStatusInfo works on its own copy that starts at the status SEQUENCE, and its return
        // value moves off past it.
        byte buf2[] = new byte[buf.length - off];
        System.arraycopy(buf, off, buf2, 0, buf2.length);

        off += dPKIStatusInfo(buf2);

        if (status == 0) {
            if (off < certResponseTotalLen && buf[off] != 4) {
                derType = der.dSEQUENCE(buf, off);
                buf2 = new byte[derType.ret + derType.len];
                System.arraycopy(buf, off, buf2, 0, buf2.length);
                off += buf2.length;

                dCertifiedKeyPair(buf2, n);
            }
            return off;
        } else {
            // A non-zero status becomes an exception whose message carries the server's free text,
            // decoded as EUC-KR.
            String errStr = null;

            try {
                errStr = new String(freeText, "EUC-KR");
            } catch (UnsupportedEncodingException e) {
                throw new KSException(e.getMessage());
            }

            throw new KSException("에러발생 : " + errStr);
        }
    }

    /**
     * Copies exactly one complete SEQUENCE (header plus content) and compares its issuer and
     * subject DNs. Equal DNs mean self-issued, stored as rootCert; otherwise it goes to caCert. A
     * later certificate of the same kind replaces an earlier one, and x509Util is left parsing
     * this one.
     */
    public int dCertificate(byte[] buf) throws KSException {
        int off = 0;
        derType = der.dSEQUENCE(buf, off);

        int len = derType.len + derType.ret;
        byte buf2[] = new byte[len];
        System.arraycopy(buf, 0, buf2, 0, buf2.length);
        off += len;
        x509Util = new KSX509Util(buf2);

        try {
            if (x509Util.getIssuerDn().equals(x509Util.getSubjectDn())) {
                rootCert = new byte[len];
                System.arraycopy(buf2, 0, rootCert, 0, rootCert.length);
            } else {
                caCert = new byte[len];
                System.arraycopy(buf2, 0, caCert, 0, caCert.length);
            }
        } catch (UnsupportedEncodingException e) {
            throw new KSException(e.getMessage());
        }
        return off;
    }

    /**
     * The first SEQUENCE's content is the certificate part, passed to dCertOrEncCert with the same
     * mode. Any bytes after it are a context-tagged private key. Tag 0 stores the raw content;
     * other tags store it too and raise the encrypt flag. mode 0 targets signPri and signCert, any
     * other mode kmPri and kmCert.
     */
    public int dCertifiedKeyPair(byte[] buf, int mode) throws KSException {
        byte cert[] = null;

        int off = 0;
        derType = der.dSEQUENCE(buf, off);
        off += derType.ret;
        int len = buf.length;

        cert = new byte[derType.len];
        System.arraycopy(buf, off, cert, 0, cert.length);
        off += cert.length;

        dCertOrEncCert(cert, mode);

        if (off < len) {
            derType = der.dCONTEXTSPECIFIC(buf, off);
            off += derType.ret;

            if (derType.spec == 0) {
                if (mode == 0) {
                    signPri = new byte[derType.len];
                    System.arraycopy(buf, off, signPri, 0, signPri.length);
                    off += signPri.length;
                } else {
                    kmPri = new byte[derType.len];
                    System.arraycopy(buf, off, kmPri, 0, kmPri.length);
                    off += kmPri.length;
                }
            } else {
                if (mode == 0) {
                    signPri = new byte[derType.len];
                    System.arraycopy(buf, off, signPri, 0, signPri.length);
                    off += signPri.length;
                    encrypt_flag_of_signpri = 1;
                } else {
                    kmPri = new byte[derType.len];
                    System.arraycopy(buf, off, kmPri, 0, kmPri.length);
                    off += kmPri.length;
                    encrypt_flag_of_kmpri = 1;
                }
            }
        }
        return off;
    }

    public byte[] dEncryptedValue(byte[] buf) {
        byte[] buff = null;

        return buff;

    }

    /**
     * Dispatches on the body's context tag. Tags 1 and 8 share dPKIBody_IP, 10 goes to
     * dPKIBody_KRP, 22 to dPKIBody_GENP, and 12 is refused. Tags not listed reach the
     * not-supported exception after the switch.
     */
    public void dPKIBody(byte[] buf) throws KSException {
        byte[] cont = null;
        int off = 0;

        derType = der.dCONTEXTSPECIFIC(buf, off);
        off += derType.ret;

        cont = new byte[derType.len];
        System.arraycopy(buf, off, cont, 0, cont.length);

        switch (derType.spec) {
            case 1:
            case 8:
                dPKIBody_IP(cont);
                return;
            case 10:
                dPKIBody_KRP(cont);
                return;

            case 12:
                throw new KSException(
                        "dPKIBody CMP_BODYTYPE_RP : not suppoted.");

            case 23:
                dPKIBody_ERROR(cont);
                break;

            case 22:
                dPKIBody_GENP(cont);
                return;
        }
        throw new KSException(
                "dPKIHeader error : _ERR_CMP_MSG_NOT_SUPPORTED ", -1011);
    }

    /**
     * Parses the status info inside the error body's SEQUENCE and throws with the server's free
     * text when the status is not 0.
     */
    public void dPKIBody_ERROR(byte[] buf) throws KSException {
        int off = 0;

        derType = der.dSEQUENCE(buf, off);
        off += derType.ret;
        byte content[] = new byte[derType.len];

        System.arraycopy(buf, off, content, 0, content.length);
        off += content.length;

        dPKIStatusInfo(content);

        if (status != 0) {
            String strTemp = null;

            try {
                strTemp = new String(freeText, "EUC-KR");
            } catch (UnsupportedEncodingException e) {
                throw new KSException(e.getMessage());
            }

            throw new KSException("에러발생 : " + strTemp);
        }
    }

    /**
     * Locates certificates in the genp body by position. After two SEQUENCE headers it steps over
     * one tag byte and a short item whose length is the next byte. It then sizes the following
     * element as derType.ret plus derType.len plus one tag byte. Skipped items need lengths below
     * 128, since buf[off] is used directly as a count.
     */
    public void dPKIBody_GENP(byte[] buf) throws KSException {
        int off = 0;

        derType = der.dSEQUENCE(buf, off);
        off += derType.ret;
        derType = der.dSEQUENCE(buf, off);
        off += derType.ret + 1;
        off += 1 + buf[off];

        derType = der.getLen(buf, off + 1);

        int len = derType.ret + derType.len + 1;

        // Every CA except 100 keeps this element as caCert, which encryptedVID encrypts to for
        // caName 400.
        if (caName != 100) {
            caCert = new byte[len];
            System.arraycopy(buf, off, caCert, 0, caCert.length);
        }
        off += len;

        // caName 100 instead skips two further whole SEQUENCEs and keeps nothing.
        if (caName == 100) {
            derType = der.dSEQUENCE(buf, off);
            off += derType.ret + derType.len;
            derType = der.dSEQUENCE(buf, off);
            off += derType.ret + derType.len;
        }

        // encrypt CA Cert
        if (caName == 200 || caName == 300) {
            // Same positional walk for a second certificate, kept as caKmCert. encryptedVID
            // encrypts to it for CAs other than 400.
            derType = der.dSEQUENCE(buf, off);
            off += derType.ret + 1;
            off += 1 + buf[off];

            derType = der.getLen(buf, off + 1);
            len = derType.ret + derType.len + 1;

            caKmCert = new byte[len];
            System.arraycopy(buf, off, caKmCert, 0, caKmCert.length);
        }
    }

    /**
     * A first content byte with high nibble 3 (0x30 to 0x3F) means the response list starts
     * immediately. Any other byte, such as a context tag, is taken as a CA-certificate list.
     * dCAPubs consumes that list before the rest of buf goes to dresponse.
     */
    public void dPKIBody_IP(byte[] buf) throws KSException {
        byte content[] = null;
        int off = 0;

        derType = der.dSEQUENCE(buf, off);
        off += derType.ret;

        content = new byte[derType.len];
        System.arraycopy(buf, off, content, 0, content.length);

        if (content[0] >> 4 != 3) {
            off += dCAPubs(content);

            byte buf2[] = new byte[(buf.length - off)];
            System.arraycopy(buf, off, buf2, 0, buf2.length);
            content = buf2;
        }

        dresponse(content);
    }

    /**
     * Reads a status info first. On status 0, the next context element's content becomes signCert,
     * and the method returns if nothing follows. Remaining elements are read in a loop: tag 1
     * holds CA certificates for dCAPubs, and any other tag wraps a SEQUENCE that dCertifiedKeyPair
     * decodes as the km pair. A non-zero status throws with the free text.
     */
    public void dPKIBody_KRP(byte[] buf) throws KSException {
        byte cTmp[] = null;
        int off = 0;

        derType = der.dSEQUENCE(buf, off);
        off = off + derType.ret;

        cTmp = new byte[derType.len];
        System.arraycopy(buf, off, cTmp, 0, cTmp.length);
        off += dPKIStatusInfo(cTmp);

        if (status == 0) {
            derType = der.dCONTEXTSPECIFIC(buf, off);
            off = off + derType.ret;

            signCert = new byte[derType.len];
            System.arraycopy(buf, off, signCert, 0, signCert.length);
            off += signCert.length;

            if (off >= buf.length)
                return;

            while (off < buf.length) {
                derType = der.dCONTEXTSPECIFIC(buf, off);
                off += derType.ret;

                if (derType.spec == 1) {
                    cTmp = new byte[derType.len];
                    System.arraycopy(buf, off, cTmp, 0, cTmp.length);

                    off += dCAPubs(cTmp);
                } else {
                    derType = der.dSEQUENCE(buf, off);
                    off += derType.ret;

                    cTmp = new byte[derType.len];
                    System.arraycopy(buf, off, cTmp, 0, cTmp.length);
                    off += dCertifiedKeyPair(cTmp, 1);
                }
            }

        } else {
            String strTemp = null;

            try {
                strTemp = new String(freeText, "EUC-KR");
            } catch (UnsupportedEncodingException e) {
                throw new KSException(e.getMessage());
            }

            throw new KSException("에러발생 : " + strTemp);
        }
    }

    /**
     * Combines one or two bit-string bytes big-endian and shifts out the unused bits. Bytes 04 00
     * with 2 unused bits give 1024 >> 2 = 256. The single byte 80 with 7 unused bits gives 1.
     */
    public int dPKIFailureInfo(byte[] buf) throws KSException {
        int off = 0;

        derType = der.dBITSTRING(buf, off);
        off += derType.ret;

        if (derType.len == 2) {
            failureInfo = (derType.dest[0] & 0xff) * 256 + (derType.dest[1] & 0xff);
        } else {
            failureInfo = derType.dest[0] & 0xff;
        }

        failureInfo >>= derType.unusedBit;
        return off;
    }

    /**
     * Reads the header SEQUENCE and its leading INTEGER, then skips the sender and recipient by
     * their one-byte length fields, so both must be shorter than 128 bytes. The rest is a loop
     * over optional context fields until off reaches the header length. Most fields are read and
     * dropped, and the nonce fields are checked against this object's state.
     */
    public void dPKIHeader(byte[] buf) throws KSException {
        int off = 0;
        int len = 0;

        derType = der.dSEQUENCE(buf, off);
        off += derType.ret;

        len = derType.len;
        derType = der.dINTEGER(buf, off);
        off += derType.ret + 1; // 구조체구성때문

        off += 1 + buf[off];
        off += 1; // 0x81
        off += 1 + buf[off]; // 주소값

        byte[] byTemp = null;
        while (off < len) {

            derType = der.dCONTEXTSPECIFIC(buf, off);
            off += derType.ret;

            switch (derType.spec) {
                case 0:
                    byTemp = new byte[derType.len];
                    System.arraycopy(buf, off, byTemp, 0, derType.len);
                    off += derType.len;
                    break;
                case 1:
                    derType = der.dSEQUENCE(buf, off);
                    off += derType.ret;

                    byTemp = new byte[derType.len];
                    System.arraycopy(buf, off, byTemp, 0, derType.len);
                    off += derType.len;
                    break;

                case 2:
                    off += derType.len;
                    break;
                case 3:
                    derType = der.dOCTETSTRING(buf, off);
                    off += derType.ret;
                    byTemp = new byte[derType.len];
                    System.arraycopy(derType.dest, 0, byTemp, 0, derType.len);
                    break;
                case 4:
                    off += derType.len;
                    break;
                // Genp replies (22) store the tag [5] nonce as srvNonce for the next request, and
                // so do ip replies (1) from caName 200, 300 or 400. An ip reply from caName 100
                // must repeat the srvNonce stored from its genp, or decoding fails with -1007. In
                // every other case the value is read and ignored.
                case 5:
                    derType = der.dOCTETSTRING(buf, off);
                    byTemp = new byte[derType.len];
                    System.arraycopy(derType.dest, 0, byTemp, 0, derType.len);
                    off += derType.ret;

                    if ((bodyType != 22) && !(bodyType == 1 && ((caName == 200)
                            || (caName == 400) || (caName == 300)))) {
                        if (bodyType == 1 && caName == 100
                                && !KSByteUtil.bytesCmp(srvNonce, byTemp)) {
                            throw new KSException(
                                    "dPKIHeader error : _ERR_CMP_SRVRNONCE_MISMATCH ",
                                    -1007);
                        }
                        break;
                    }

                    srvNonce = new byte[derType.len];

                    System.arraycopy(byTemp, 0, srvNonce, 0, derType.len);
                    break;
                // Once a clntNonce exists, tag [6] must equal it, and a mismatch fails with -1007.
                // Before any nonce was generated, the value is not checked.
                case 6:
                    derType = der.dOCTETSTRING(buf, off);

                    byTemp = new byte[derType.len];
                    System.arraycopy(derType.dest, 0, byTemp, 0, derType.len);
                    off += derType.ret;

                    if (clntNonce != null) {
                        if (!KSByteUtil.bytesCmp(clntNonce, byTemp)) {
                            throw new KSException(
                                    "dPKIHeader error : code is ",
                                    -1007);
                        }
                    }
                    break;
                case 7:
                    derType = der.dPKIFreeText(buf, off);
                    byTemp = new byte[derType.len];
                    System.arraycopy(derType.dest, 0, byTemp, 0, derType.len);
                    off += derType.ret;
                    break;
                // Any other tag stops decoding with -1008.
                default:
                    throw new KSException(
                            "dPKIHeader error : _ERR_CMP_INVALID_CONTEXT ",
                            -1008);

            }
        }

    }

    public void dPKIProtection() {

    }

    /**
     * Takes the first content byte of the INTEGER as the status and returns the bytes consumed.
     */
    public int dPKIStatus(byte[] buf) throws KSException {
        derType = der.dINTEGER(buf, 0);
        status = derType.dest[0];
        return derType.ret;
    }

    /**
     * Reads the status, then optional free text, then optional failure info, each only while off
     * is inside the SEQUENCE. freeText is assigned only when that field is present.
     */
    public int dPKIStatusInfo(byte[] buf) throws KSException {
        int off = 0;
        byte content[] = null;

        derType = der.dSEQUENCE(buf, off);
        off += derType.ret;

        int statusInfoTotalLen = off + derType.len;
        content = new byte[derType.len];
        System.arraycopy(buf, off, content, 0, content.length);

        off += dPKIStatus(content);

        if (off < statusInfoTotalLen) {
            derType = der.dPKIFreeText(buf, off);
            freeText = new byte[derType.len];
            System.arraycopy(derType.dest, 0, freeText, 0, freeText.length);
            off += derType.ret;
        }

        if (off < statusInfoTotalLen) {
            byte buf2[] = new byte[buf.length - off];
            System.arraycopy(buf, off, buf2, 0, buf2.length);
            off += dPKIFailureInfo(buf2);
        }
        return off;
    }

    /**
     * mode is the expected reply type: 22 for genp, 1 for ip, 10 for krp and 8 for the update
     * reply. It is stored in bodyType before the header is decoded because dPKIHeader's nonce
     * rules depend on it. The header is checked before the body, so a nonce mismatch stops
     * decoding before any certificate is stored.
     */
    public void decPKIMessage(int mode, byte[] buf) throws KSException {
        this.bodyType = mode;
        KSPKIType pkiMsg = new KSPKIType();
        KSPKI pki = new KSPKI();

        pkiMsg = pki.dPKIMessage(buf);
        dPKIHeader(pkiMsg.header);
        dPKIBody(pkiMsg.body);
        dPKIProtection();
    }

    /**
     * The first response must carry id 0. If the returned offset is still inside the list, a
     * second response with id 1 follows, as requested by caName 400.
     */
    public void dresponse(byte[] buf) throws KSException {
        int off = 0;

        derType = der.dSEQUENCE(buf, off);
        off += derType.ret;

        int certTotalLen = derType.len;
        byte byteTemp[] = new byte[(buf.length - off)];
        System.arraycopy(buf, off, byteTemp, 0, byteTemp.length);

        off += dCertResponse(byteTemp, 0);

        if (off < certTotalLen) {
            byteTemp = new byte[(buf.length - off)];
            System.arraycopy(buf, off, byteTemp, 0, byteTemp.length);
            dCertResponse(byteTemp, 1);
        }
    }

    /**
     * Builds the header before the body, so only the body tag, protection choice and send framing
     * see PKIBody_IR's bodyType. Protection covers header and body. The message is SEQUENCE {
     * header, body, protection }, or SEQUENCE { header, body } for genm.
     */
    public byte[] encPKIMessage(int mode) throws KSException {
        byte sum[] = null, protect[] = null;

        this.bodyType = mode;
        byte[] header = PKIHeader();
        byte[] body = PKIBody();

        byte[] headerBody = new byte[header.length + body.length];
        System.arraycopy(header, 0, headerBody, 0, header.length);
        System.arraycopy(body, 0, headerBody, 0 + header.length, body.length);

        protect = PKIProtection(headerBody);

        if (protect != null) {
            sum = new byte[header.length + body.length + protect.length];
            System.arraycopy(header, 0, sum, 0, header.length);
            System.arraycopy(body, 0, sum, 0 + header.length, body.length);
            System.arraycopy(protect, 0, sum, 0 + header.length + body.length,
                    protect.length);

        } else {
            sum = new byte[header.length + body.length];
            System.arraycopy(header, 0, sum, 0, header.length);
            System.arraycopy(body, 0, sum, 0 + header.length, body.length);
        }

        return der.SEQUENCE(sum);
    }

    /**
     * Wraps the RSA ciphertext from encryptedVid as [4] { OCTET STRING }.
     */
    public byte[] encodeEncryptedVID(KSX509Util x509) throws KSException {
        byte[] buf = encryptedVid(x509);
        return der.CONTEXTSPECIFIC(der.OCTETSTRING(buf), (byte) 4);
    }

    /**
     * Builds one SEQUENCE from [1] hash algorithm, [2] encryption algorithm, [3] issuer and serial
     * of the recipient certificate, and [4] ciphertext. The recipient is caCert for caName 400 and
     * caKmCert otherwise, as stored by dPKIBody_GENP. The genm round trip must therefore come
     * first.
     */
    public byte[] encryptedVID() throws KSException {
        byte buf[] = null, buf1[] = null, buf2[] = null, buf3[] = null;
        buf = VIDHashAlgorithm();
        buf1 = VIDEncryptionAlgorithm();

        if (caName == 400)
            x509Util = new KSX509Util(caCert);
        else
            x509Util = new KSX509Util(caKmCert);

        buf2 = issuerAndSerialNumber(x509Util);
        buf3 = encodeEncryptedVID(x509Util);

        byte ret[] = new byte[buf.length + buf1.length + buf2.length
                + buf3.length];

        System.arraycopy(buf, 0, ret, 0, buf.length);
        System.arraycopy(buf1, 0, ret, 0 + buf.length, buf1.length);
        System.arraycopy(buf2, 0, ret, 0 + buf.length + buf1.length, buf2.length);
        System.arraycopy(buf3, 0, ret, 0 + buf.length + buf1.length
                + buf2.length, buf3.length);

        return der.SEQUENCE(ret);
    }

    /**
     * Hashes SEQUENCE { PrintableString, BIT STRING random } twice with SHA1 or SHA2 per
     * hashAlgorithm; the 13-digit string differs only by caName. It then builds SEQUENCE {
     * SEQUENCE { hash constant, [0] { OCTET STRING digest } }, BIT STRING random }. That SEQUENCE
     * is RSAES-PKCS1-v1_5 encrypted under x509Util's public key.
     */
    public byte[] encryptedVid(KSX509Util x509Util) throws KSException {
        byte buf2[] = null;
        byte buf1[] = null;
        if (caName == 400) {
            buf1 = der.PRINTABLESTRING("1234561234563");
        } else {
            buf1 = der.PRINTABLESTRING("1234561234567");
        }

        byte buf3[] = null;

        // The random comes from the token for the new key slot and needs secret and keyPairIndex
        // set by the entry point. For any other tokenType, random keeps its earlier value.
        if (tokenType == 2)
            random = ksMain.MSD_getVidRandom(keyPairIndex, secret);
        else if (tokenType == 1)
            random = ksMain.USIM_getVidRandom(keyPairIndex, secret);

        buf2 = der.BITSTRING(random, (byte) 0);

        byte[] temp = new byte[buf1.length + buf2.length];
        System.arraycopy(buf1, 0, temp, 0, buf1.length);
        System.arraycopy(buf2, 0, temp, 0 + buf1.length, buf2.length);
        temp = der.SEQUENCE(temp);
        buf3 = temp;

        if (hashAlgorithm == 1) {
            temp = SHA1(buf3);
            temp = SHA1(temp);
        } else {
            temp = SHA2(buf3);
            temp = SHA2(temp);
        }

        temp = der.CONTEXTSPECIFIC(der.OCTETSTRING(temp), (byte) 0);
        byte buf4[] = null;
        if (hashAlgorithm == 2) {
            buf4 = new byte[VIDHashAlgorithmSha256.length + temp.length];
            System.arraycopy(VIDHashAlgorithmSha256, 0, buf4, 0,
                    VIDHashAlgorithmSha256.length);
            System.arraycopy(temp, 0, buf4,
                    0 + VIDHashAlgorithmSha256.length, temp.length);
        } else {
            buf4 = new byte[VIDHashAlgorithm.length + temp.length];
            System.arraycopy(VIDHashAlgorithm, 0, buf4, 0,
                    VIDHashAlgorithm.length);
            System.arraycopy(temp, 0, buf4, 0 + VIDHashAlgorithm.length,
                    temp.length);
        }

        buf4 = der.SEQUENCE(buf4);

        // hash sequence followed by the random bit string
        byte ret[] = new byte[buf4.length + buf2.length];
        System.arraycopy(buf4, 0, ret, 0, buf4.length);
        System.arraycopy(buf2, 0, ret, 0 + buf4.length, buf2.length);

        pkcs1 = new KSPkcs1();

        return pkcs1.RsaesPkcs1V15Encrypt(x509Util.getPkcs1PublicKey(), der
                .SEQUENCE(ret));

    }

    /**
     * Signs by sending a raw 128-byte block to the token: the data is EMSA-PKCS1-v1.5 encoded into
     * 127 bytes and placed after one leading zero byte. The APDU is 90 2A, the key byte, 00 and
     * 80, followed by the block, 133 bytes in all. The key byte is the slot plus one, so slot 2
     * gives 3.
     */
    public byte[] getPKCS1SignData(byte[] buf) throws KSException {

        byte[] rspBuf = new byte[2];
        KSPkcs1 pkcs1 = new KSPkcs1();
        KSPkcs7 pkcs7 = new KSPkcs7();

        pkcs7.setHashAlgSha1();
        byte[] enc = pkcs1.EmsaPkcs1V15Encode(buf, 0x7F);

        byte[] encBuf = new byte[0x80];

        System.arraycopy(enc, 0, encBuf, 1, enc.length);

        buf = new byte[5 + 0x80];

        buf[0] = (byte) 0x90;
        buf[1] = 0x2A;
        byte i;
        // protectionMode 1 signs with the old certificate's slot, otherwise with the new key
        // pair's slot.
        if (protectionMode == 1) {
            i = (byte) (oldCertIndex + 1);
            buf[2] = i;
        } else {
            i = (byte) (keyPairIndex + 1);
            buf[2] = i;
        }

        buf[3] = 0x00;
        buf[4] = (byte) 0x80;

        System.arraycopy(encBuf, 0, buf, 5, 0x80);

        byte[] rByte = ksMain.sendAPDU(buf, tokenType);
        // The last two response bytes are the status word. Any value other than
        // KSConst.RESPONSE_SUCESS throws with both bytes combined as unsigned, so 6A 82 gives 106
        // * 256 + 130 = 27266. On success, the remaining bytes are the signature.
        System.arraycopy(rByte, (rByte.length - 2), rspBuf, 0, 2);

        if (!KSByteUtil.bytesCmpIgnoreCase(KSConst.RESPONSE_SUCESS, rspBuf)) {
            String errStr = KSByteUtil.errorMsg(rspBuf);
            int errCode = (((rspBuf[0] + 256) % 256) * 256) + ((rspBuf[1] + 256) % 256);
            throw new KSException("sign error " + errStr, errCode);
        }

        byte[] resp = new byte[rByte.length - 2];

        System.arraycopy(rByte, 0, resp, 0, rByte.length - 2);
        return resp;
    }

    /**
     * Switches signing to the old key slot for this call, then back to the new slot.
     */
    public byte[] getPKCS1SignDataProtection(byte[] buf) throws KSException {
        byte[] protectBuf = null;
        protectionMode = 1;
        protectBuf = getPKCS1SignData(buf);
        protectionMode = 0;
        return protectBuf;
    }

    /**
     * Applies setHashAlg first, so the VID hashes and algorithm constants in the exchange follow
     * hashAlg. The other overload keeps the current setting, 2 by default.
     */
    public int issue(KSMain ksMain, int caIndex, String serverIp, int serverPort, String refCode, String authCode, int hashAlg, byte[] secret) throws KSException {
        setHashAlg(hashAlg);
        return issue(ksMain, caIndex, serverIp, serverPort, refCode, authCode, secret);
    }

    /**
     * Validates arguments, records the CA, reference number and auth code, opens the connection
     * and creates a key pair on the token. The genm/genp round trip fetches CA certificates and
     * the server nonce. The ir/ip round trip returns signCert, which is written into the new slot,
     * and the new slot index is returned.
     */
    public int issue(KSMain ksMain, int caIndex, String serverIp, int serverPort, String refCode, String authCode, byte[] secret) throws KSException {

        if (ksMain == null)
            throw new KSException("issue error : KSMain is null.");

        if (serverIp == null || serverIp.length() == 0)
            throw new KSException("issue error : IP is null.");

        if (refCode == null || refCode.length() == 0)
            throw new KSException("issue error : reference number is null.");

        if (authCode == null || authCode.length() == 0)
            throw new KSException("issue error : auth code is null.");

        this.ksMain = ksMain;
        this.caName = caIndex;
        this.refNum = refCode;
        this.authCode = authCode;

        this.msgType = 49;
        der = new KSDer();

        network = new Network();

        network.netOpen(serverIp, serverPort);
        if (tokenType == 2) {
        	keyPairIndex = ksMain.MSD_generateKeyPair1024(secret);	
        } else if (tokenType == 1) {
        	keyPairIndex = ksMain.USIM_generateKeyPair1024(secret);	
        }
        
        this.secret = secret;
                
        if (tokenType == 2) {
        	publicKey = ksMain.MSD_getPubKeyEX(keyPairIndex);
        } else if (tokenType == 1) {
        	publicKey = ksMain.USIM_getPubKeyEX(keyPairIndex);
        }

        // If either round trip fails, the new key pair is deleted from the token before the error
        // is rethrown with only its message.
        try {
            tcpBasedSend(encPKIMessage(21));
            decPKIMessage(22, tcpBasedRecv());
            tcpBasedSend(encPKIMessage(0));
            decPKIMessage(1, tcpBasedRecv());
        } catch (KSException e) {
            if (tokenType == 2)
            	ksMain.MSD_deleteCertAndKey(keyPairIndex, secret);
            else if (tokenType == 1)
            	ksMain.USIM_deleteCertAndKey(keyPairIndex, secret);
            throw new KSException(e.getMessage());
        }
        
        if (tokenType == 2)
        	ksMain.MSD_putCert(signCert, keyPairIndex, secret);
        else if (tokenType == 1)
        	ksMain.USIM_putCert(signCert, keyPairIndex, secret);
 
        
        // The conf reuses the nonces left by the ip exchange and is MAC-protected with authCode;
        // no reply is read.
        tcpBasedSend(encPKIMessage(19));
        // Zeroes the secret, which is the caller's own array, so the caller cannot reuse it
        // afterwards.
        for (int j = 0; j < this.secret.length; j++)
            this.secret[j] = '\0';
        this.secret = null;
        return keyPairIndex;
    }

    /**
     * Builds [3] { SEQUENCE { issuer DN, serial } } from the given certificate, naming the
     * recipient certificate in the encrypted VID.
     */
    public byte[] issuerAndSerialNumber(KSX509Util x509util) {
        byte buf[] = null, buf2[] = null;

        buf = x509util.getIssuerDer();
        buf2 = x509util.getSerialNumberDer();

        byte ret[] = new byte[buf.length + buf2.length];
        System.arraycopy(buf, 0, ret, 0, buf.length);
        System.arraycopy(buf2, 0, ret, 0 + buf.length, buf2.length);
        ret = der.SEQUENCE(ret);

        ret = der.CONTEXTSPECIFIC(ret, (byte) 3);

        return ret;
    }

    /**
     * Puts the fixed leading bytes of the table before SEQUENCE { [4] { issuer DN }, serial } of
     * oldCert and wraps the result in two SEQUENCEs. This also replaces x509Util with a parse of
     * oldCert.
     */
    public byte[] oldCertIdControl() throws KSException {
        byte[] buf = { (byte) 0x06, (byte) 0x09, (byte) 0x2B, (byte) 0x06,
                (byte) 0x01, (byte) 0x05, (byte) 0x05, (byte) 0x07,
                (byte) 0x05, (byte) 0x01, (byte) 0x05 };

        x509Util = new KSX509Util(oldCert);

        byte buf2[] = null, buf3[] = null;

        buf2 = der.CONTEXTSPECIFIC(x509Util.getIssuerDer(), (byte) 4);

        byte temp[] = new byte[x509Util.serialNumberDer.length
                + buf2.length];
        System.arraycopy(buf2, 0, temp, 0, buf2.length);
        System.arraycopy(x509Util.serialNumberDer, 0, temp, 0
                + buf2.length, x509Util.serialNumberDer.length);

        buf2 = temp;
        buf2 = der.SEQUENCE(buf2);

        temp = new byte[buf2.length + buf.length];
        System.arraycopy(buf, 0, temp, 0, buf.length);
        System.arraycopy(buf2, 0, temp, 0 + buf.length, buf2.length);

        buf2 = der.SEQUENCE(temp);
        buf3 = der.SEQUENCE(buf2);

        return buf3;
    }

    /**
     * The token signs with the new key slot, and the result is [1] { [0] { input }, algorithm, BIT
     * STRING signature }. caName 400 uses the four bytes 30 02 06 00 as the algorithm field. Other
     * CAs use the SHA1- or SHA2-with-RSA constant per hashAlgorithm.
     */
    public byte[] proofOfPossession(int n) throws KSException {
        byte[] buf = null;
        byte[] buf1 = POPOSigningKeyInput(n);
        buf = der.CONTEXTSPECIFIC(buf1, (byte) 0);

        if (caName == 400) {
            byte buf3[] = new byte[buf.length + 4];
            System.arraycopy(buf, 0, buf3, 0, buf.length);
            byte[] buf4 = new byte[6];
            buf4[0] = 0x30;
            buf4[1] = 0x02;
            buf4[2] = 0x06;
            buf4[3] = 0x00;

            System.arraycopy(buf4, 0, buf3, 0 + buf.length, 4);
            buf = buf3;
        } else {
            if (hashAlgorithm == 1) {
                byte buf3[] = new byte[buf.length
                        + KSOid.SHA1WithRSAEncryption.length];
                System.arraycopy(buf, 0, buf3, 0, buf.length);
                System.arraycopy(KSOid.SHA1WithRSAEncryption, 0, buf3,
                        0 + buf.length, KSOid.SHA1WithRSAEncryption.length);
                buf = buf3;
            } else {
                byte buf3[] = new byte[buf.length
                        + KSOid.SHA2WithRSAEncryption.length];
                System.arraycopy(buf, 0, buf3, 0, buf.length);
                System.arraycopy(KSOid.SHA2WithRSAEncryption, 0, buf3,
                        0 + buf.length, KSOid.SHA2WithRSAEncryption.length);
                buf = buf3;
            }
        }

        // Signs the untagged input buf1 inside a fresh SEQUENCE, not the [0]-tagged copy held in
        // buf.
        buf1 = getPKCS1SignData(der.SEQUENCE(buf1));
        buf1 = der.BITSTRING(buf1, (byte) 0);

        byte buf2[] = new byte[buf.length + buf1.length];
        System.arraycopy(buf, 0, buf2, 0, buf.length);
        System.arraycopy(buf1, 0, buf2, 0 + buf.length, buf1.length);

        return der.CONTEXTSPECIFIC(buf2, (byte) 1);
    }

    /**
     * Runs the same checks and setup as issue, with msgType 0x34. After genm/genp it sends a
     * body-type 9 request whose reply is decoded as type 10 by dPKIBody_KRP. The reply's signCert
     * is stored in the new slot and pin is zeroed; no conf message is sent.
     */
    public void recover(KSMain ksMain, int caName, String serverIp, int serverPort, String refCode, String authCode, byte[] pin) throws KSException {
        if (ksMain == null)
            throw new KSException("recover error : KSMain is null.");

        if (serverIp == null || serverIp.length() == 0)
            throw new KSException("recover error : IP is null.");

        if (refCode == null || refCode.length() == 0)
            throw new KSException("recover error : reference number is null.");

        if (authCode == null || authCode.length() == 0)
            throw new KSException("recover error : auth code is null.");

        this.ksMain = ksMain;
        this.caName = caName;
        this.refNum = refCode;
        this.authCode = authCode;
        this.msgType = 0x34;
        der = new KSDer();
        network = new Network();

        try {
            // Connection errors are rewrapped as KSException carrying the original message.
            network.netOpen(serverIp, serverPort);

        } catch (Exception e) {
            throw new KSException(e.getMessage());
        }
        if(tokenType == 2) {
        	keyPairIndex = ksMain.MSD_generateKeyPair1024(pin);
        } else if(tokenType == 1) {
        	keyPairIndex = ksMain.USIM_generateKeyPair1024(pin);
        }
        
        this.secret = pin;
        
        if(tokenType == 2) {
        	publicKey = ksMain.MSD_getPubKeyEX(keyPairIndex);
        } else if(tokenType == 1) {
        	publicKey = ksMain.USIM_getPubKeyEX(keyPairIndex);
        }

        tcpBasedSend(encPKIMessage(21));
        decPKIMessage(22, tcpBasedRecv());
        tcpBasedSend(encPKIMessage(9));
        decPKIMessage(10, tcpBasedRecv());

        if(tokenType == 2) {
        	ksMain.MSD_putCert(signCert, keyPairIndex, pin);
        } else if(tokenType == 1) {
        	ksMain.USIM_putCert(signCert, keyPairIndex, pin);
        }
        
        for (int j = 0; j < this.secret.length; j++)
            this.secret[j] = '\0';

        this.secret = null;
    }

    /**
     * Builds SEQUENCE { SEQUENCE { encryptedVID constant, encryptedVID() value }, SEQUENCE { a
     * second inherited constant } }. The bare name encryptedVID is the byte array from KSCmpConst,
     * separate from the method of the same name.
     */
    public byte[] regInfo() throws KSException {
        byte buf[] = null, buf1[] = null;

        buf1 = encryptedVID();
        buf = new byte[encryptedVID.length + buf1.length];

        System.arraycopy(encryptedVID, 0, buf, 0, encryptedVID.length);
        System.arraycopy(buf1, 0, buf, 0 + encryptedVID.length,
                buf1.length);
        buf = der.SEQUENCE(buf);
        buf1 = der.SEQUENCE(idKisaHSM);

        byte ret[] = new byte[buf.length + buf1.length];
        System.arraycopy(buf, 0, ret, 0, buf.length);
        System.arraycopy(buf1, 0, ret, 0 + buf.length, buf1.length);

        return der.SEQUENCE(ret);
    }

    /**
     * 2 stays 2, and every other input, including 0, selects 1.
     */
    public void setHashAlg(int alg) {
        if (alg == 2)
            hashAlgorithm = 2;
        else
            hashAlgorithm = 1;
    }

    /**
     * Returns the RSAEncryption constant followed by BIT STRING(key), with no enclosing SEQUENCE;
     * callers add the wrapping they need. n 0 uses the token's publicKey, and any other n uses
     * kmPubKey.
     */
    public byte[] subjectPublicKeyInfo(int n) {
        byte buf[] = null, buf2[] = null, buf3[] = null;

        if (n == 0)
            buf = der.BITSTRING(publicKey, (byte) 0);
        else
            // n == 1
            buf = der.BITSTRING(kmPubKey, (byte) 0);

        buf2 = KSOid.RSAEncryption;
        buf3 = new byte[buf.length + buf2.length];
        System.arraycopy(buf2, 0, buf3, 0, buf2.length);
        System.arraycopy(buf, 0, buf3, 0 + buf2.length, buf.length);

        return buf3;
    }

    /**
     * Framing depends on caName: 200, 300 and 400 use a five-byte prefix, others seven bytes. The
     * first four bytes give a length that also counts the prefix bytes after them, so one or three
     * is subtracted. A seven-byte prefix announcing 303 leads to reading 300 message bytes.
     */
    public byte[] tcpBasedRecv() throws KSException {
        byte temp[] = new byte[4];
        byte readBuf[] = null;
        int len;

        if (caName == 200 || caName == 400 || caName == 300) {
            try {
                readBuf = network.read(5);
            } catch (Exception e) {
                throw new KSException(e.getMessage());
            }
            System.arraycopy(readBuf, 0, temp, 0, 4);

            len = KSByteUtil.toInt(temp) - 1;

        } else {
            try {
                readBuf = network.read(7);
            } catch (Exception e) {
                throw new KSException(e.getMessage());
            }

            System.arraycopy(readBuf, 0, temp, 0, 4);
            len = KSByteUtil.toInt(temp) - 3;
        }

        try {
            return network.read(len);
        } catch (Exception e) {
            throw new KSException(e.getMessage());
        }
    }

    /**
     * Writes the prefix, then the message. For caName 200, 300 and 400 the prefix is
     * toBytes(length + 1) and one 00 byte. Others get toBytes(length + 3), then 0A 00 and a last
     * byte of 05 for conf messages or 00 otherwise. A 300-byte conf for caName 100 gets 303
     * followed by 0A 00 05.
     */
    public void tcpBasedSend(byte[] buf) throws KSException {
        byte[] temp = null;

        if (this.caName == 200 || caName == 400 || caName == 300) {
            temp = KSByteUtil.toBytes(buf.length + 1);
            byte[] temp2 = new byte[temp.length + 1];
            System.arraycopy(temp, 0, temp2, 0, temp.length);

            temp2[0 + temp.length] = 0x00;
            temp = temp2;
        } else {

            byte[] byTcpTemp = KSByteUtil.toBytes(buf.length + 3);

            temp = new byte[byTcpTemp.length + 3];
            System.arraycopy(byTcpTemp, 0, temp, 0, byTcpTemp.length);

            temp[0 + byTcpTemp.length] = 0x0a;
            temp[byTcpTemp.length + 1] = 0x00;
            temp[byTcpTemp.length + 2] = (bodyType == 19) ? (byte) 0x05
                    : (byte) 0x00;
        }

        try {
            this.network.write(temp);
            this.network.write(buf);
        } catch (Exception e) {
            throw new KSException(e.getMessage());
        }
    }

    /**
     * Reads the certificate in slot keyIndex (0 to 2) as oldCert and generates a new key pair. It
     * then runs genm/genp and a body-type 7 request whose reply is decoded as type 8. Headers name
     * oldCert's subject, and protection is a signature with the old slot's key. The new slot index
     * is returned.
     */
    public int updateCert(KSMain ksMain, int keyIndex, int caName,String serverIp, int serverPort, byte[] secret) throws KSException {
        
        if (ksMain == null)
            throw new KSException("updateCert error : KSMain is null");

        if (keyIndex < 0 || keyIndex > 2)
            throw new KSException("updateCert error : oldCert room number is wrong");

        if (serverIp == null || serverIp.length() == 0)
            throw new KSException("updateCert error : IP is null");

        this.ksMain = ksMain;
        this.caName = caName;
        this.msgType = 50;
        this.oldCertIndex = keyIndex;
        der = new KSDer();
        network = new Network();
        network.netOpen(serverIp, serverPort);

        if(tokenType == 2) {
        	oldCert = ksMain.MSD_getCert(this.oldCertIndex);
        } else if(tokenType == 1) {
        	oldCert = ksMain.USIM_getCert(this.oldCertIndex);
        }
        
        if(tokenType == 2) {
        	keyPairIndex = ksMain.MSD_generateKeyPair1024(secret);
        } else if(tokenType == 1) {
        	keyPairIndex = ksMain.USIM_generateKeyPair1024(secret);
        }
        
        
        this.secret = secret;
        
        if(tokenType == 2) {
        	publicKey = ksMain.MSD_getPubKeyEX(keyPairIndex);
        } else if(tokenType == 1) {
        	publicKey = ksMain.USIM_getPubKeyEX(keyPairIndex);
        }
        

        // On an exchange error only the new key pair is deleted; the old slot is not touched on
        // that path.
        try {
            tcpBasedSend(encPKIMessage(21));
            decPKIMessage(22, tcpBasedRecv());
            tcpBasedSend(encPKIMessage(7));
            decPKIMessage(8, tcpBasedRecv());
        } catch (KSException e) {
            if(tokenType == 2) {
            	ksMain.MSD_deleteCertAndKey(keyPairIndex, secret);
            } else if(tokenType == 1) {
            	ksMain.USIM_deleteCertAndKey(keyPairIndex, secret);
            }
            throw new KSException(e.getMessage());
        }

        // The old slot is cleared only after both replies have decoded, and before the new
        // certificate is written.
        if(tokenType == 2) {
        	ksMain.MSD_deleteCertAndKey(keyIndex, secret);
        } else if(tokenType == 1) {
        	ksMain.USIM_deleteCertAndKey(keyIndex, secret);
        }
        
        if(tokenType == 2) {
        	ksMain.MSD_putCert(signCert, keyPairIndex, secret);
        } else if(tokenType == 1) {
        	ksMain.USIM_putCert(signCert, keyPairIndex, secret);
        }
        
        
        // As in issue, this clears the caller's own secret array.
        for (int j = 0; j < this.secret.length; j++) {
            this.secret[j] = '\0';
        }

        this.secret = null;
        
        return keyPairIndex;
    }

}
