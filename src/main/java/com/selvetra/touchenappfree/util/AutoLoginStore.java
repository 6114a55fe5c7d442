/*
 * Stores and restores auto-login data for the site held by BaseApplication. Both save methods hash
 * the index with kdf1, chain kdf2 and kdf3 from that hash, and use the first 16 bytes of the last
 * two as IV and key. They encrypt the key material, the certificate, optional query-derived values
 * and a random value, write them to a private file as one serialized EncryptedPayload, and copy
 * the plain values onto the site. loadAutoLogin derives the same hash from an alias and decrypts
 * only when it matches the stored one. Failures surface as SignException codes.
 */
package com.selvetra.touchenappfree.util;

import android.app.Activity;
import android.net.Uri;

import com.selvetra.touchenappfree.BaseApplication;
import com.selvetra.touchenappfree.ConstText;
import com.selvetra.touchenappfree.activity.AF_SignCertPwd_Activity;
import com.selvetra.touchenappfree.model.AFConf;
import com.selvetra.touchenappfree.model.AFSite;
import com.dalleria.crypto.KSAppfreeKDF;
import com.dalleria.crypto.KSPem;
import com.dalleria.crypto.KSPkcs8Util;
import com.dalleria.ksw.RSKSWCertManager;
import com.dalleria.ksw.RSKSWCertificate;
import com.dalleria.ksw.RSKSWException;
import com.dalleria.ksw.RSKSWUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.Arrays;

public class AutoLoginStore {
    /**
     * Reads the encrypted private key from the certificate directory (failure gives -4035) and
     * decrypts it with a copy of the password. A null result or RSKSWException gives -4036.
     */
    public void saveAutoLogin(byte[] index, RSKSWCertificate cert,
            byte[] correctPW, Activity context)
            throws SignException, RSKSWException {
        AFSite site = BaseApplication.getInstance().getSite();

        EncryptedPayload ap = new EncryptedPayload();
        KSPkcs8Util ksu = new KSPkcs8Util();

        byte[] derKey;
        try {
            derKey = RSKSWUtils.readFile(
                    (new StringBuilder()).insert(0, cert.getDirPath()).append(
                            AFConf.decodeString("")).toString());
        } catch (IOException e) {
            throw new SignException(-4035);
        }
        try {
            derKey = ksu.getDecryptedPrivateKey(derKey, correctPW.clone());
            if (derKey == null) {
                throw new SignException(-4036);
            }
        } catch (RSKSWException e) {
            throw new SignException(-4036);
        }

        // The three KDF steps each fill 20 bytes, but only the first 16 bytes of sha1_iv and
        // sha1_kdf are used as IV and key.
        byte sha1_key[] = new byte[20];
        byte sha1_iv[] = new byte[20];
        byte sha1_kdf[] = new byte[20];
        byte kdf_iv[] = new byte[16];
        byte kdf_key[] = new byte[16];

        // The chain must run in this order: kdf2 reads kdf1's output and kdf3 reads kdf2's. The
        // same index therefore always yields the same key and IV, which loadAutoLogin relies on.
        KSAppfreeKDF.kdf1(sha1_key, index, index.length);
        KSAppfreeKDF.kdf2(sha1_iv, sha1_key, 20);
        KSAppfreeKDF.kdf3(sha1_kdf, sha1_iv, 20);

        System.arraycopy(sha1_iv, 0, kdf_iv, 0, 16);
        System.arraycopy(sha1_kdf, 0, kdf_key, 0, 16);

        byte[] encKey = RSKSWUtils.encryptSeed(derKey, kdf_key, kdf_iv);
        byte cert_data[] = RSKSWUtils.encryptSeed(cert.getCertData(), kdf_key, kdf_iv);

        // If the section contains either marker, the signature parameter is required: missing
        // gives -4093 and a decode or encrypt failure gives -4033. The second marker also requires
        // an identifier parameter (missing gives -4096), stored encrypted in the hash field and in
        // plain on the site.
        if (site.getSection().contains(ConstText.F(""))
                || site.getSection().contains(AFConf.decodeString(""))) {
            Uri uri = site.getUri();
            String signature = AppUtils.getQueryParam(uri,
                    ConstText.F(""), null);
            byte[] signVid;
            if (signature == null) {
                throw new SignException(-4093);
            }
            try {
                signVid = KSPem.decode(Uri.decode(signature));
                signVid = RSKSWUtils.encryptSeed(signVid, kdf_key, kdf_iv);
                ap.setSignature(signVid);
            } catch (RSKSWException e) {
                throw new SignException(-4033);
            }
            if (site.getSection().contains(AFConf.decodeString(""))) {
                String idn = AppUtils.getQueryParam(uri,
                        ConstText.F(""), null);
                if (idn == null) {
                    throw new SignException(-4096);
                }
                // signVid is reused for the identifier's bytes in the platform default charset.
                signVid = idn.getBytes();
                ap.setHash(RSKSWUtils.encryptSeed(signVid, kdf_key, kdf_iv));
                site.setIdn(idn);
            }
        }

        // The random value comes from the certificate manager for the selected certificate and
        // password. It is stored encrypted in the payload and as a copy on the site.
        byte[] random = RSKSWCertManager.getInstance(BaseApplication.getInstance())
                .getRandom(CertificateRepository.getSelectedCert(), correctPW);

        byte[] randomEncArray = RSKSWUtils.encryptSeed(random, kdf_key, kdf_iv);

        ap.setEncrypted(randomEncArray);
        site.setAutoR(random.clone());

        // Field use: data holds the plain index hash, key holds the encrypted private key and iv
        // holds the encrypted certificate. loadAutoLogin compares data with its own kdf1 result.
        ap.setData(sha1_key);
        ap.setKey(encKey);
        ap.setIv(cert_data);
        ap.setCharset(site.getPlaintextEncoding());

        FileOutputStream fos;
        try {
            // Mode 0 is Context.MODE_PRIVATE, which replaces any existing file. Each I/O step has
            // its own code, from -4037 to -4040.
            fos = context.openFileOutput(AFConf.decodeString(""), 0x0);
        } catch (FileNotFoundException e) {
            throw new SignException(-4037);
        }
        ObjectOutputStream oos;
        try {
            oos = new ObjectOutputStream(fos);
        } catch (IOException e) {
            throw new SignException(-4038);
        }

        try {
            oos.writeObject(ap);
        } catch (IOException e) {
            throw new SignException(-4039);
        }
        try {
            oos.close();
        } catch (IOException e) {
            throw new SignException(-4040);
        }

        // The site's index, key and certificate change only after the file write succeeds. Its
        // identifier and random were set earlier.
        site.setAutoIndex(index);
        site.setAutoKey(derKey.clone());
        site.setAutoCert(cert.getCertData());

        KSAppfreeKDF.kdf1(new byte[20], index, index.length);

    }
    
    /**
     * Same layout as saveAutoLogin, with two differences. The password itself is encrypted into
     * the key field, and the random comes from the USIM object for the site's room number. The
     * room number is recorded as mode so that a later load switches to USIM.
     */
    public void saveAutoLoginWithVid(byte[] index, RSKSWCertificate cert,
            byte[] correctPW, Activity context) throws SignException, RSKSWException {
        AFSite site = BaseApplication.getInstance().getSite();
        
        EncryptedPayload ap = new EncryptedPayload();

        byte sha1_key[] = new byte[20];
        byte sha1_iv[] = new byte[20];
        byte sha1_kdf[] = new byte[20];
        byte kdf_iv[] = new byte[16];
        byte kdf_key[] = new byte[16];

        KSAppfreeKDF.kdf1(sha1_key, index, index.length);
        KSAppfreeKDF.kdf2(sha1_iv, sha1_key, 20);
        KSAppfreeKDF.kdf3(sha1_kdf, sha1_iv, 20);

        System.arraycopy(sha1_iv, 0, kdf_iv, 0, 16);
        System.arraycopy(sha1_kdf, 0, kdf_key, 0, 16);

        byte[] derKey = RSKSWUtils.encryptSeed(correctPW, kdf_key, kdf_iv);
        byte[] cert_data = RSKSWUtils.encryptSeed(cert.getCertData(), kdf_key, kdf_iv);

        if (site.getSection().contains(ConstText.F(""))
                || site.getSection().contains(AFConf.decodeString(""))) {
            Uri uri = site.getUri();
            byte[] signVid;
            String signature = AppUtils.getQueryParam(uri,
                    ConstText.F(""), null);
            if (signature == null) {
                throw new SignException(-4093);
            }
            try {
                signVid = KSPem.decode(Uri.decode(signature));
                signVid = RSKSWUtils.encryptSeed(signVid, kdf_key, kdf_iv);
                ap.setSignature(signVid);
            } catch (RSKSWException e) {
                throw new SignException(-4033);
            }
            if (site.getSection().contains(AFConf.decodeString(""))) {
                String idn = AppUtils.getQueryParam(uri,
                        ConstText.F(""), null);
                if (idn == null) {
                    throw new SignException(-4096);
                }
                signVid = idn.getBytes();
                ap.setHash(RSKSWUtils.encryptSeed(signVid, kdf_key, kdf_iv));
                site.setIdn(idn);
            }
        }

        // The result code is checked after the call, and any nonzero code gives -4054 before the
        // random is used.
        byte[] random = AF_SignCertPwd_Activity.mSmartUsim.getVIDRandom(site.getRoomNum(), correctPW.clone());
        if (AF_SignCertPwd_Activity.mSmartUsim.getLastError().getResultCode() != 0) {
            throw new SignException(-4054);
        }

        byte[] randomEncArray = RSKSWUtils.encryptSeed(random, kdf_key, kdf_iv);

        ap.setEncrypted(randomEncArray);
        // Unlike saveAutoLogin, the site receives this array itself rather than a copy.
        site.setAutoR(random);

        ap.setData(sha1_key);
        ap.setKey(derKey);
        ap.setIv(cert_data);
        // loadAutoLogin treats any mode above -1 as USIM and restores this room number.
        ap.setMode(site.getRoomNum());
        ap.setCharset(site.getPlaintextEncoding());

        FileOutputStream fos;
        try {
            fos = context.openFileOutput(AFConf.decodeString(""), 0x0);
        } catch (FileNotFoundException e) {
            throw new SignException(-4037);
        }
        ObjectOutputStream oos;
        try {
            oos = new ObjectOutputStream(fos);
        } catch (IOException e) {
            throw new SignException(-4038);
        }

        try {
            oos.writeObject(ap);
        } catch (IOException e) {
            throw new SignException(-4039);
        }

        try {
            oos.close();
        } catch (IOException e) {
            throw new SignException(-4040);
        }

        site.setAutoIndex(index);
        site.setAutoKey(correctPW.clone());
        site.setAutoCert(cert.getCertData());

        KSAppfreeKDF.kdf1(new byte[20], index, index.length);
    }

    /**
     * The alias bytes, decoded by EncodingUtil.decodeWithDefault, must equal the index used at
     * save time for the hash check to pass. A mismatch returns false without changing the site. A
     * match restores the site and returns true.
     */
    public boolean loadAutoLogin(String alias, Activity context) throws SignException, RSKSWException
    {
        AFSite site = BaseApplication.getInstance().getSite();
        
        byte sha1_key[] = new byte[20];
        byte sha1_iv[] = new byte[20];
        byte sha1_kdf[] = new byte[20];
        byte kdf_iv[] = new byte[16];
        byte kdf_key[] = new byte[16];

        byte[] kdfData = alias.getBytes();
        kdfData = EncodingUtil.decodeWithDefault(kdfData);

        KSAppfreeKDF.kdf1(sha1_key, kdfData, kdfData.length);
        FileInputStream fis;
        try {
            // A missing file gives -4041. Stream header errors give -4042 or -4043, and read
            // errors give -4044 to -4046.
            fis = context.openFileInput(ConstText.F(""));
        } catch (FileNotFoundException e) {
            throw new SignException(-4041);
        }
            
        ObjectInputStream ois;
        try {
            ois = new ObjectInputStream(fis);
        } catch (StreamCorruptedException e) {
            throw new SignException(-4042);
        } catch (IOException e) {
            throw new SignException(-4043);
        }
        Object ap_ = null;
        try {
           ap_ = ois.readObject();
        } catch (OptionalDataException e) {
            throw new SignException(-4044);
        } catch (ClassNotFoundException e) {
            throw new SignException(-4045);
        } catch (IOException e) {
            throw new SignException(-4046);
        }
        try {
            ois.close();
        } catch (IOException e) {
            throw new SignException(-4040);            
        }

        EncryptedPayload ap = (EncryptedPayload) ap_;

        // the stored index hash must match the one derived from the alias
        if (Arrays.equals(sha1_key, ap.getData()))
        {
            KSAppfreeKDF.kdf2(sha1_iv, sha1_key, 20);
            KSAppfreeKDF.kdf3(sha1_kdf, sha1_iv, 20);

            System.arraycopy(sha1_iv, 0, kdf_iv, 0, 16);
            System.arraycopy(sha1_kdf, 0, kdf_key, 0, 16);

            // kdfData now holds the decrypted key field, which is the private key or the password
            // depending on which save method wrote it.
            kdfData = RSKSWUtils.decryptSeed(ap.getKey(), kdf_key, kdf_iv);
            byte[] cData = RSKSWUtils.decryptSeed(ap.getIv(), kdf_key, kdf_iv);

            site.setAutoIndex(EncodingUtil.decodeWithDefault(alias.getBytes()));
            site.setAutoKey(kdfData.clone());
            site.setAutoCert(cData);
            site.setPlaintextEncoding(ap.getCharset());

            int mode = ap.getMode();
            // A mode of -1 or below leaves the site's USIM flag and room number unchanged.
            if (mode > -1) {
                site.setUsim(true);
                site.setRoomNum(mode);
            }
        } else {
            return false;
        }
        // The markers pair the same way as in the save methods. For the second marker, the
        // identifier is decrypted from the hash field and built with the platform default charset.
        if (site.getSection().contains(AFConf.decodeString(""))
                || site.getSection().contains(ConstText.F(""))) {
            byte[] signTmp = RSKSWUtils.decryptSeed(
                    ap.getSignature(), kdf_key, kdf_iv);

            if (site.getSection().contains(AFConf.decodeString(""))) {
                signTmp = RSKSWUtils.decryptSeed(
                        ap.getHash(), kdf_key, kdf_iv);
                String idn = new String(signTmp);
                site.setIdn(idn);
            }
        }
        // The random value is decrypted and set on every successful load.
        byte[] randTmp = RSKSWUtils.decryptSeed(ap.getEncrypted(), kdf_key, kdf_iv);

        site.setAutoR(randTmp);

        return true;
    }
}
