/*
 * Encrypts auto-sign material (a private key, a certificate, a random value and optional signature
 * and idn values) into one EncryptedPayload, writes it to a private app file, and reads it back.
 * Both save methods derive a SEED key and IV from the caller's index through kdf1, kdf2 and kdf3,
 * and use that one key and IV pair for every field. The load method re-derives the first hash from
 * the index and decrypts only when it matches the stored hash. Each path also copies its results
 * into the shared AFSite from BaseApplication, so the site holds the live auto-sign state after a
 * save or a successful load.
 */
package com.selvetra.touchenappfree.util;

import android.app.Activity;
import android.net.Uri;

import com.selvetra.touchenappfree.AppStrings;
import com.selvetra.touchenappfree.BaseApplication;
import com.selvetra.touchenappfree.activity.AF_SignCertPwd_Activity;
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

/**
 * 자동서명 데이터의 암호화 저장과 복호화를 담당합니다.
 */
public class AutoSignStore {
    /** USIM 키로 자동서명 데이터를 암호화해 저장합니다. */
    public void saveUsimAutoSign(byte[] index, RSKSWCertificate certificate, byte[] key, Activity activity) throws VaccineException {
        AFSite site = BaseApplication.getInstance().getSite();
        EncryptedPayload data = new EncryptedPayload();
        // Each KDF step fills a 20-byte buffer, and only the first 16 bytes of the second and
        // third hashes become the 16-byte SEED IV and key.
        byte[] indexHash = new byte[20];
        byte[] secondHash = new byte[20];
        byte[] thirdHash = new byte[20];
        byte[] seedIv = new byte[16];
        byte[] seedKey = new byte[16];
        // 인덱스에서 단계적으로 파생한 해시로 암호화 키를 만든다
        KSAppfreeKDF.kdf1(indexHash, index, index.length);
        KSAppfreeKDF.kdf2(secondHash, indexHash, 20);
        KSAppfreeKDF.kdf3(thirdHash, secondHash, 20);
        // The IV takes bytes 0 to 15 of secondHash and the key takes bytes 0 to 15 of thirdHash,
        // dropping 4 bytes of each, so the same index always gives the same key and IV.
        // loadAutoSign repeats these exact steps to decrypt.
        System.arraycopy(secondHash, 0, seedIv, 0, 16);
        System.arraycopy(thirdHash, 0, seedKey, 0, 16);
        // The USIM key and the certificate are encrypted with the same key and IV that every later
        // field uses.
        byte[] encryptedKey = seed(true, key, seedKey, seedIv);
        byte[] encryptedCert = seed(true, certificate.getCertData(), seedKey, seedIv);
        // The PEM query parameter is required only when the site's section contains one of the two
        // marker strings, and the idn value is required only for the second marker.
        if (site.getSection().contains(StringCodec.decode(""))
                || site.getSection().contains(AppStrings.decode(""))) {
            Uri uri = site.getUri();
            String pem = AppUtils.getQueryParam(uri, StringCodec.decode(""), null);
            if (pem == null) {
                throw new VaccineException(-4093);
            }
            try {
                // The query value is URI-decoded, then PEM-decoded, then encrypted. A decode
                // failure or an encryption error is reported as -4033 instead of its own code.
                data.setSignature(seed(true, KSPem.decode(Uri.decode(pem)), seedKey, seedIv));
            } catch (VaccineException | IllegalArgumentException e) {
                throw new VaccineException(-4033);
            }
            if (site.getSection().contains(AppStrings.decode(""))) {
                String idn = AppUtils.getQueryParam(uri, StringCodec.decode(""), null);
                if (idn == null) {
                    throw new VaccineException(-4096);
                }
                data.setHash(seed(true, idn.getBytes(), seedKey, seedIv));
                site.setIdn(idn);
            }
        }
        // The room number and a clone of the key are passed to the USIM object, so the caller's
        // key array is not handed to it. Success is judged only by the USIM's last result code,
        // where any nonzero value aborts with -4054.
        byte[] vidRandom = AF_SignCertPwd_Activity.mSmartUsim.getVIDRandom(site.getRoomNum(), (byte[]) key.clone());
        if (AF_SignCertPwd_Activity.mSmartUsim.getLastError().getResultCode() != 0) {
            throw new VaccineException(-4054);
        }
        data.setEncrypted(seed(true, vidRandom, seedKey, seedIv));
        site.setAutoR(vidRandom);
        // indexHash is stored unencrypted because loadAutoSign compares it with a fresh hash of
        // the index before it decrypts anything.
        data.setData(indexHash);
        data.setKey(encryptedKey);
        // The encrypted certificate is kept in the field set by setIv, and loadAutoSign reads it
        // back from getIv as the certificate.
        data.setIv(encryptedCert);
        // Only this USIM path records the room number. loadAutoSign turns USIM mode on when the
        // stored value is not negative.
        data.setMode(site.getRoomNum());
        data.setCharset(site.getPlaintextEncoding());
        FileOutputStream fileStream;
        try {
            // Mode 0 is Context.MODE_PRIVATE, so the file is readable only by this app and each
            // save replaces the earlier file.
            fileStream = activity.openFileOutput(AppStrings.decode(""), 0);
        } catch (FileNotFoundException e) {
            throw new VaccineException(-4037);
        }
        ObjectOutputStream objectStream;
        try {
            objectStream = new ObjectOutputStream(fileStream);
        } catch (IOException e) {
            throw new VaccineException(-4038);
        }
        // Each stage of the write maps to its own error code, so a failure can be traced to
        // opening, wrapping, writing or closing.
        try {
            objectStream.writeObject(data);
        } catch (IOException e) {
            throw new VaccineException(-4039);
        }
        try {
            objectStream.close();
        } catch (IOException e) {
            throw new VaccineException(-4040);
        }
        // The site fields are updated only after the file is written, so a failed save leaves the
        // site's earlier auto-sign state in place.
        site.setAutoIndex(index);
        site.setAutoKey((byte[]) key.clone());
        site.setAutoCert(certificate.getCertData());
        KSAppfreeKDF.kdf1(new byte[20], index, index.length);
    }

    /** 인증서 개인키를 복호화해 자동서명 데이터를 암호화 저장합니다. */
    public void saveAutoSign(byte[] index, RSKSWCertificate certificate, byte[] password, Activity activity) throws VaccineException {
        AFSite site = BaseApplication.getInstance().getSite();
        EncryptedPayload data = new EncryptedPayload();
        KSPkcs8Util util = new KSPkcs8Util();
        byte[] encryptedPrivateKey;
        try {
            // The encrypted private key file is read from the certificate's directory path with a
            // fixed file name appended. A read failure gives -4035.
            encryptedPrivateKey = RSKSWUtils.readFile(new StringBuilder().insert(0, certificate.getDirPath())
                    .append(AppStrings.decode("")).toString());
        } catch (IOException e) {
            throw new VaccineException(-4035);
        }
        byte[] decryptedPrivateKey;
        try {
            // A wrong password, shown by a null result or a library exception, is reported as
            // -4036.
            decryptedPrivateKey = util.getDecryptedPrivateKey(encryptedPrivateKey, (byte[]) password.clone());
            if (decryptedPrivateKey == null) {
                throw new VaccineException(-4036);
            }
        } catch (RSKSWException e) {
            throw new VaccineException(-4036);
        }
        byte[] indexHash = new byte[20];
        byte[] secondHash = new byte[20];
        byte[] thirdHash = new byte[20];
        byte[] seedIv = new byte[16];
        byte[] seedKey = new byte[16];
        // 인덱스에서 단계적으로 파생한 해시로 암호화 키를 만든다
        KSAppfreeKDF.kdf1(indexHash, index, index.length);
        KSAppfreeKDF.kdf2(secondHash, indexHash, 20);
        KSAppfreeKDF.kdf3(thirdHash, secondHash, 20);
        System.arraycopy(secondHash, 0, seedIv, 0, 16);
        System.arraycopy(thirdHash, 0, seedKey, 0, 16);
        // Unlike the USIM path, this path encrypts and stores the decrypted private key itself, so
        // the saved file no longer depends on the certificate password.
        byte[] encryptedKey = seed(true, decryptedPrivateKey, seedKey, seedIv);
        byte[] encryptedCert = seed(true, certificate.getCertData(), seedKey, seedIv);
        if (site.getSection().contains(StringCodec.decode(""))
                || site.getSection().contains(AppStrings.decode(""))) {
            Uri uri = site.getUri();
            String pem = AppUtils.getQueryParam(uri, StringCodec.decode(""), null);
            if (pem == null) {
                throw new VaccineException(-4093);
            }
            try {
                data.setSignature(seed(true, KSPem.decode(Uri.decode(pem)), seedKey, seedIv));
            } catch (VaccineException | IllegalArgumentException e) {
                throw new VaccineException(-4033);
            }
            if (site.getSection().contains(AppStrings.decode(""))) {
                String idn = AppUtils.getQueryParam(uri, StringCodec.decode(""), null);
                if (idn == null) {
                    throw new VaccineException(-4096);
                }
                data.setHash(seed(true, idn.getBytes(), seedKey, seedIv));
                site.setIdn(idn);
            }
        }
        byte[] random;
        try {
            // The random value comes from the currently selected certificate, and the library's
            // message is passed through in the VaccineException.
            random = RSKSWCertManager.getInstance(BaseApplication.getInstance()).getRandom(CertificateRepository.getSelectedCert(), password);
        } catch (RSKSWException e) {
            throw new VaccineException(e.getMessage());
        }
        data.setEncrypted(seed(true, random, seedKey, seedIv));
        site.setAutoR((byte[]) random.clone());
        data.setData(indexHash);
        data.setKey(encryptedKey);
        data.setIv(encryptedCert);
        // No mode is set here, so a load treats this file according to whatever default mode
        // EncryptedPayload holds.
        data.setCharset(site.getPlaintextEncoding());
        FileOutputStream fileStream;
        try {
            fileStream = activity.openFileOutput(AppStrings.decode(""), 0);
        } catch (FileNotFoundException e) {
            throw new VaccineException(-4037);
        }
        ObjectOutputStream objectStream;
        try {
            objectStream = new ObjectOutputStream(fileStream);
        } catch (IOException e) {
            throw new VaccineException(-4038);
        }
        try {
            objectStream.writeObject(data);
        } catch (IOException e) {
            throw new VaccineException(-4039);
        }
        try {
            objectStream.close();
        } catch (IOException e) {
            throw new VaccineException(-4040);
        }
        site.setAutoIndex(index);
        site.setAutoKey((byte[]) decryptedPrivateKey.clone());
        site.setAutoCert(certificate.getCertData());
        KSAppfreeKDF.kdf1(new byte[20], index, index.length);
    }

    /** 저장된 자동서명 데이터를 읽어 인덱스가 일치하면 복호화해 사이트에 설정합니다. */
    public boolean loadAutoSign(String index, Activity activity) throws VaccineException {
        AFSite site = BaseApplication.getInstance().getSite();
        byte[] indexHash = new byte[20];
        byte[] secondHash = new byte[20];
        byte[] thirdHash = new byte[20];
        byte[] seedIv = new byte[16];
        byte[] seedKey = new byte[16];
        // The index string goes through the same decoding that is applied again at the autoIndex
        // step below, and the result must equal the byte index given at save time or the hashes
        // will differ.
        byte[] decodedIndex = EncodingUtil.decodeWithDefault(index.getBytes());
        KSAppfreeKDF.kdf1(indexHash, decodedIndex, decodedIndex.length);
        FileInputStream fileStream;
        try {
            fileStream = activity.openFileInput(StringCodec.decode(""));
        } catch (FileNotFoundException e) {
            throw new VaccineException(-4041);
        }
        ObjectInputStream objectStream;
        try {
            objectStream = new ObjectInputStream(fileStream);
        } catch (StreamCorruptedException e) {
            throw new VaccineException(-4042);
        } catch (IOException e) {
            throw new VaccineException(-4043);
        }
        Object object;
        try {
            // Each way the stream can fail has its own code: a missing file, a corrupt header,
            // other header I/O, unexpected primitive data, an unknown class, or other read I/O.
            object = objectStream.readObject();
        } catch (OptionalDataException e) {
            throw new VaccineException(-4044);
        } catch (ClassNotFoundException e) {
            throw new VaccineException(-4045);
        } catch (IOException e) {
            throw new VaccineException(-4046);
        }
        try {
            objectStream.close();
        } catch (IOException e) {
            throw new VaccineException(-4040);
        }
        // The cast assumes the file holds an EncryptedPayload, as the save methods write.
        EncryptedPayload data = (EncryptedPayload) object;
        // If the index hash does not match, the method returns false without decrypting, and the
        // site is left unchanged.
        if (Arrays.equals(indexHash, data.getData())) {
            KSAppfreeKDF.kdf2(secondHash, indexHash, 20);
            KSAppfreeKDF.kdf3(thirdHash, secondHash, 20);
            System.arraycopy(secondHash, 0, seedIv, 0, 16);
            System.arraycopy(thirdHash, 0, seedKey, 0, 16);
            // The decryption repeats the save-side derivation, with IV from secondHash and key
            // from thirdHash, both cut to 16 bytes.
            byte[] key = seed(false, data.getKey(), seedKey, seedIv);
            byte[] cert = seed(false, data.getIv(), seedKey, seedIv);
            site.setAutoIndex(EncodingUtil.decodeWithDefault(index.getBytes()));
            site.setAutoKey((byte[]) key.clone());
            site.setAutoCert(cert);
            try {
                // The decrypted certificate bytes become the selected certificate. A parse error
                // is passed through with the library's message.
                CertificateRepository.setSelectedCert(new RSKSWCertificate(cert, null));
            } catch (RSKSWException e) {
                throw new VaccineException(e.getMessage());
            }
            site.setPlaintextEncoding(data.getCharset());
            int roomNum = data.getMode();
            // A stored mode of 0 or more means the data came from the USIM path, so USIM use and
            // its room number are restored.
            if (roomNum > -1) {
                site.setUsim(true);
                site.setRoomNum(roomNum);
            }
            if (site.getSection().contains(AppStrings.decode(""))
                    || site.getSection().contains(StringCodec.decode(""))) {
                seed(false, data.getSignature(), seedKey, seedIv);
                if (site.getSection().contains(AppStrings.decode(""))) {
                    byte[] idn = seed(false, data.getHash(), seedKey, seedIv);
                    site.setIdn(new String(idn));
                }
            }
            // The random value saved as the encrypted field is decrypted last and set as the
            // site's autoR.
            site.setAutoR(seed(false, data.getEncrypted(), seedKey, seedIv));
            return true;
        }
        return false;
    }

    /** SEED-CBC로 암호화(encrypt) 또는 복호화하고, 라이브러리 오류는 그 코드의 VaccineException으로 넘깁니다. */
    private static byte[] seed(boolean encrypt, byte[] data, byte[] seedKey, byte[] seedIv) throws VaccineException {
        try {
            // encrypt picks the direction, and any RSKSWException is turned into a
            // VaccineException that carries the same message.
            return encrypt ? RSKSWUtils.encryptSeed(data, seedKey, seedIv) : RSKSWUtils.decryptSeed(data, seedKey, seedIv);
        } catch (RSKSWException e) {
            throw new VaccineException(e.getMessage());
        }
    }

    /** 끝에서부터 두 글자씩 번갈아 XOR 키를 적용해 문자열을 복원합니다. */
    public static String xorDecode(String text) {
        int length = text.length();
        char[] chars = new char[length];
        // The loop moves from the last character toward the first in pairs. The character at i is
        // XORed with 0x13 and the one before it with 0x27. For length 5, indexes 4, 2 and 0 use
        // 0x13 and indexes 3 and 1 use 0x27. For length 4, indexes 3 and 1 use 0x13 and indexes 2
        // and 0 use 0x27.
        int i = length - 1;
        while (i >= 0) {
            char last = text.charAt(i);
            int prev = i - 1;
            chars[i] = (char) (last ^ 0x13);
            // When the character at index 0 has just been handled with 0x13, no earlier character
            // remains, so the loop stops here.
            if (prev < 0) {
                break;
            }
            i = prev - 1;
            chars[prev] = (char) (text.charAt(prev) ^ 0x27);
        }
        return new String(chars);
    }
}
