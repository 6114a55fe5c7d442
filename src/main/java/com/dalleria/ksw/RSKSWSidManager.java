/*
 * Singleton that holds one set of session parameters: sid, IV, key, MAC key and a dummy value.
 * Each is stored encrypted in memory with KSW_EncDecCrypto. setEncParams replaces the whole set,
 * and getEncParams decrypts it back in the order given by the index constants, but only when the
 * sid matches. It also makes random session ids and checks certificate chains through KSNative.
 */
package com.dalleria.ksw;

import android.content.Context;

import com.dalleria.crypto.KSHex;
import com.dalleria.crypto.KSNative;
import com.dalleria.crypto.KSRand;
import com.dalleria.crypto.KSW_EncDecCrypto;

import java.util.ArrayList;

public class RSKSWSidManager
{
  /**
   * Positions of each value in the stored list and in the list returned by getEncParams.
   */
  public static final int SID = 0;
  public static final int IV = 1;
  public static final int KEY = 2;
  public static final int MACKEY = 3;
  public static final int DUMMY = 4;
  private KSW_EncDecCrypto crypt = null;
  private static RSKSWSidManager instance = null;
  private ArrayList<byte[]> encParams = null;

  /**
   * If construction throws, null is returned and a later call tries again.
   */
  public static synchronized RSKSWSidManager getInstance(Context context) {
    if (instance == null) {
      try {
        instance = new RSKSWSidManager(context);
      } catch (RSKSWException e) {
        instance = null;
        e.printStackTrace();
      }
    }
    return instance;
  }

  private RSKSWSidManager(Context context) throws RSKSWException {
    crypt = new KSW_EncDecCrypto(context);
  }

  public static int verifyChainCert(byte[] trustedCert, byte[] certs) {
    return KSNative.getInstance().KSVerifyChain(certs, certs.length, trustedCert, trustedCert.length);
  }

  /**
   * The argument is not used; the result is 20 upper-case hex characters from 10 random bytes.
   */
  public String generateSid(String urlSafeString) throws RSKSWException {
    return getRand(10);
  }

  public void setEncParams(String sid, byte[] iv, byte[] key, byte[] mckey, byte[] dummy) throws RSKSWException {
    if (encParams == null) {
      encParams = new ArrayList<byte[]>();
    } else {
      // Empties the existing list so a new set fully replaces the old one.
      encParams.removeAll(encParams);
    }
    encParams.add(crypt.simpleEnc(sid.getBytes()));
    encParams.add(crypt.simpleEnc(iv));
    encParams.add(crypt.simpleEnc(key));
    encParams.add(crypt.simpleEnc(mckey));
    encParams.add(crypt.simpleEnc(dummy));
  }

  public ArrayList<?> getEncParams(String sid) {
    ArrayList list = new ArrayList();
    if ((encParams != null) && (encParams.size() > 0)) {
      for (int i = 0; i < encParams.size(); i++) {
        byte[] tmp = crypt.simpleDec((byte[]) encParams.get(i));
        if (i == 0) {
          // The first decrypted entry is compared case-insensitively with sid; a mismatch returns
          // null, while nothing stored returns an empty list.
          if (sid.compareToIgnoreCase(new String(tmp)) != 0) {
            return null;
          }
        }
        list.add(tmp);
      }
    }

    return list;
  }

  public boolean deleteSid(String sid) {
    // An empty or absent set counts as already deleted.
    if ((encParams == null) || encParams.isEmpty() || (encParams.get(0) == null) || (((byte[]) encParams.get(0)).length == 0)) {
      return true;
    }
    if (sid.equalsIgnoreCase(new String((byte[]) encParams.get(0)))) {
      encParams.removeAll(encParams);
      return true;
    }
    return false;
  }

  public void reset() {
    if (encParams != null) {
      encParams.removeAll(encParams);
    }
  }

  private String getRand(int length) throws RSKSWException {
    KSRand localKSRand = new KSRand();
    // Always draws 10 bytes, whatever length is passed.
    byte[] buffer = localKSRand.getRand(10);
    return KSHex.encodeUpper(buffer);
  }
}
