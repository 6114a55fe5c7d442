/*
 * Builds the password bytes used to open a certificate's key, based on a password mode held in
 * static fields that every instance shares. The setter methods store that mode. Depending on the
 * mode, they also store a keypad random key or a wrapped AES key. getPwd later reads the mode and
 * turns the caller's bytes into a pin in one of several ways: copying them, keypad decryption,
 * parsing "type|payload" text, RSA-then-AES decryption, or RSKSWBioPinKey. genPwd_LocalBioMode and
 * genPwd_MultiAuthnrMode build the pipe-separated text that getPwd parses. In NFILTER mode,
 * getNFilterRSAPublicKey and setCertPwdModeNFilter must both run before getPwd.
 */
package com.dalleria.ksw;

import android.content.Context;

import com.dalleria.crypto.KSHex;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class RSKSWShared
{
  public static final int AUTHNR_TYPE_NONE = 0;
  public static final int AUTHNR_TYPE_FACEPRINT = 25859;
  public static final int AUTHNR_TYPE_EYEPRINT = 25861;
  public static final int AUTHNR_TYPE_FINGERPRINT = 25858;
  public static final int AUTHNR_TYPE_VOICEPRINT = 25860;
  public static final int AUTHNR_TYPE_IRISPRINT = 25862;
  public static final int AUTHNR_TYPE_HANDPRINT = 25863;
  public static final int AUTHNR_TYPE_AUTOSIGNING = 25864;
  public static final int AUTHNR_TYPE_NFC = 25857;
  public static final int AUTHNR_TYPE_PIN = 25865;
  public static final int AUTHNR_TYPE_PATTERN = 25866;

  /**
   * Shared random key for keypad-encrypted input, read by the MTRANSKEY, SECUREKEYPAD, BIOPIN_MT
   * and BIOPIN_SECUREKEYPAD paths of getPwd; the BioPin and LocalBio setters leave it unchanged
   * when given null.
   */
  protected static byte[] mTRandomKey = null;
  /**
   * Static, so a mode set through one instance governs getPwd on every instance; the
   * multi-authenticator and bio-local branches of getPwd also overwrite it.
   */
  protected static RSKSWConstCertPwdMode certPwdMode = RSKSWConstCertPwdMode.DEFAULT;
  /**
   * Handed to each RSKSWBioPinKey created in getPwd; this class never assigns it.
   */
  protected static Context mContext;

  /**
   * Wrapped AES key text from setCertPwdModeNFilter, decoded with RSKSWUtils encoding 3 and
   * unwrapped by the private key below.
   */
  private static String nFilterEncryptedAESKey = null;
  /**
   * Private half of the last pair made by getNFilterRSAPublicKey, kept as encoding-3 text; each
   * call replaces it.
   */
  private static String nFilterRSAPrivateKey = null;

  /**
   * Filled from RSKSWBioPinKey after a bio getPwd returns a pin; e1 is resized to match, but e2
   * stays 32 bytes, so getE2 there must supply at least 32 bytes.
   */
  protected byte[] e1 = new byte[32];
  protected byte[] e2 = new byte[32];

  public RSKSWShared() {
  }

  /**
   * Lower-case hex of e2, which is all zero bytes until a bio path in getPwd succeeds.
   */
  public String getE2() {
    return KSHex.encodeLower(e2);
  }

  /**
   * True when bits 0x1 and 0x8 are both set: BIOPIN 137 (0x89) passes, BIOLOCAL 16 fails, and
   * BIOLOCAL_PIN 25 (0x19) also passes.
   */
  protected static boolean IS_BIOPIN_MODE(int mode) {
    return (mode & 0x9) == 0x9;
  }

  /**
   * Any id containing bit 16 passes, e.g. BIOLOCAL_FINGER 18, and also BIOPIN_MT 57 (32+16+8+1).
   */
  protected static boolean IS_BIOLOCAL_MODE(int mode) {
    return (mode & RSKSWConstCertPwdMode.BIOLOCAL.getId()) == RSKSWConstCertPwdMode.BIOLOCAL.getId();
  }

  /**
   * Any id containing bit 64 passes, e.g. MULTIAUTHNR_PIN 73, and also BIOPIN_SECUREKEYPAD 121.
   */
  protected static boolean IS_MULTIAUTHNR_MODE(int mode) {
    return (mode & RSKSWConstCertPwdMode.MULTIAUTHNR.getId()) == RSKSWConstCertPwdMode.MULTIAUTHNR.getId();
  }

  public void setCertPwdModeDefault() {
    certPwdMode = RSKSWConstCertPwdMode.DEFAULT;
  }

 public static RSKSWConstCertPwdMode getCertPwdMode() {
    return certPwdMode;
  }

  /**
   * A null key keeps plain BIOPIN and leaves mTRandomKey as it was; a non-null key selects
   * BIOPIN_MT, whose pin getPwd decrypts through the keypad helper.
   */
  public void setCertPwdModeBioPin(byte[] walletOfflineRandomKey) {
    certPwdMode = RSKSWConstCertPwdMode.BIOPIN;
    if (walletOfflineRandomKey != null) {
      certPwdMode = RSKSWConstCertPwdMode.BIOPIN_MT;
      mTRandomKey = walletOfflineRandomKey;
    }
  }

  /**
   * Stores the key even when it is null.
   */
  public void setCertPwdModeBioPin_SecureKeypad(byte[] walletOfflineRandomKey) {
    certPwdMode = RSKSWConstCertPwdMode.BIOPIN_SECUREKEYPAD;
    mTRandomKey = walletOfflineRandomKey;
  }

  public void setCertPwdModeLocalBio(byte[] walletOfflineRandomKey) {
    certPwdMode = RSKSWConstCertPwdMode.BIOLOCAL;
    if (walletOfflineRandomKey != null) {
      certPwdMode = RSKSWConstCertPwdMode.BIOLOCAL_MT;
      mTRandomKey = walletOfflineRandomKey;
    }
  }

  /**
   * Types outside these four cases, such as face print, leave the current mode unchanged.
   */
  public void setCertPwdModeMultiAuthnr(int authnrType) {
    switch (authnrType) {
      case AUTHNR_TYPE_FINGERPRINT:
          certPwdMode = RSKSWConstCertPwdMode.MULTIAUTHNR_FINGER;
          break;

        case AUTHNR_TYPE_PIN:
          certPwdMode = RSKSWConstCertPwdMode.MULTIAUTHNR_PIN;
          break;

        case AUTHNR_TYPE_NONE:
          certPwdMode = RSKSWConstCertPwdMode.MULTIAUTHNR;
          break;

        case AUTHNR_TYPE_PATTERN:
          certPwdMode = RSKSWConstCertPwdMode.MULTIAUTHNR_PATTERN;
          break;
    }
  }

  public void setCertPwdModeMTranskey(byte[] walletOfflineRandomKey) {
    certPwdMode = RSKSWConstCertPwdMode.MTRANSKEY;
    mTRandomKey = walletOfflineRandomKey;
  }

  public void setCertPwdModeSecureKeypad(byte[] walletOfflineRandomKey) {
    certPwdMode = RSKSWConstCertPwdMode.SECUREKEYPAD;
    mTRandomKey = walletOfflineRandomKey;
  }

  public void setCertPwdModeNFilter(String wrappedK) {
    certPwdMode = RSKSWConstCertPwdMode.NFILTER;
    nFilterEncryptedAESKey = wrappedK;
  }

  /**
   * Creates a fresh RSA pair on every call and returns its encoded public key, or null if
   * generation or encoding fails. Only the last pair's private key survives, so the sender must
   * use the most recent public key. Lengths under 1024 become 1024.
   */
  public String getNFilterRSAPublicKey(int length) {
    if (length < 1024) {
      length = 1024;
    }
    String rsaPubB64String = null;
    try {
      KeyPairGenerator localKeyPairGenerator = KeyPairGenerator.getInstance("RSA");
      localKeyPairGenerator.initialize(length, new SecureRandom());
      KeyPair localKeyPair = localKeyPairGenerator.genKeyPair();
      byte[] encodedKey = localKeyPair.getPublic().getEncoded();
      rsaPubB64String = RSKSWUtils.encode(encodedKey, 3);

      nFilterRSAPrivateKey = RSKSWUtils.encode(localKeyPair.getPrivate().getEncoded(), 3);
    } catch (NoSuchAlgorithmException | RSKSWException localNoSuchAlgorithmException) {
      RSKSWLog.printStackTrace(localNoSuchAlgorithmException);
    }
    return rsaPubB64String;
  }

  /**
   * Maps finger, PIN and pattern modes back to their authenticator type, e.g. BIOLOCAL_PIN gives
   * 25865; every other mode, including plain BIOLOCAL, gives 0.
   */
  public static int getOidByCertPwdMode(RSKSWConstCertPwdMode mode) {
    int authnrType = AUTHNR_TYPE_NONE;

    switch (mode) {
      case BIOLOCAL_FINGER:
      case MULTIAUTHNR_FINGER:
        authnrType = AUTHNR_TYPE_FINGERPRINT;
        break;

      case BIOLOCAL_PIN:
      case MULTIAUTHNR_PIN:
        authnrType = AUTHNR_TYPE_PIN;
        break;

      case BIOLOCAL_PATTERN:
      case MULTIAUTHNR_PATTERN:
        authnrType = AUTHNR_TYPE_PATTERN;
        break;

      default:
        break;
    }

    return authnrType;
  }

  /**
   * Produces the text read by getPwd's bio-local branch. A PIN is returned null when empty,
   * re-encoded with encoding 1 when exactly six characters, and otherwise kept as is. Fingerprint
   * or pattern replaces the password with the type digits; e.g. fingerprint with alias "a1" gives
   * "25858|a1".
   */
  public byte[] genPwd_LocalBioMode(int authnrType, String alias, String password) throws RSKSWException {
    if (authnrType == AUTHNR_TYPE_PIN) {
      if (password.length() == 0) {
        return null;
      }
      if (password.length() == 6) {
        password = RSKSWUtils.encode(password.getBytes(), 1);
      }
    } else if ((authnrType == AUTHNR_TYPE_FINGERPRINT) || (authnrType == AUTHNR_TYPE_PATTERN)) {
      password = Integer.toString(authnrType);
    } else {
      throw new RSKSWException(-8002);
    }

    if ((alias != null) && (alias.length() > 0)) {
      password = password + "|" + alias;
    }

    return password.getBytes();
  }

  /**
   * Switches the shared mode to match the type, then returns "type|encoded password", e.g.
   * "25865|..." for PIN, which the multi-authenticator branch of getPwd splits back apart.
   */
  public byte[] genPwd_MultiAuthnrMode(int authnrType, String password) throws RSKSWException {
    if (password.length() == 0) {
      return null;
    }

    setCertPwdModeMultiAuthnr(authnrType);

    return (authnrType + "|" + RSKSWUtils.encode(password.getBytes(), 1)).getBytes();
  }

  /**
   * Uses the shared mode with authenticator type 0.
   */
  protected byte[] getPwd(RSKSWCertificate certificate, byte[] password) throws RSKSWException {
    return getPwd(certificate, password, certPwdMode, 0);
  }

  protected byte[] getPwd(RSKSWCertificate certificate, byte[] password, int authnrType) throws RSKSWException {
    return getPwd(certificate, password, certPwdMode, authnrType);
  }

  /**
   * A null certificate skips the ASN checks; otherwise the cert data must exist and pass
   * isAsnPrefix, and key data is checked only when present. RSSECUREDATA never assigns pin, so it
   * returns null.
   */
  protected byte[] getPwd(RSKSWCertificate certificate, byte[] password, RSKSWConstCertPwdMode certPwdMode, int authnrType)
                                                                                                                                throws RSKSWException {
    if (certificate != null) {
      if (certificate.getCertData() == null) {
        throw new RSKSWException(-8041);
      }
      if (!RSKSWUtils.isAsnPrefix(certificate.getCertData())) {
        throw new RSKSWException(-8041);
      }
      if ((certificate.getKeyData() != null) && (!RSKSWUtils.isAsnPrefix(certificate.getKeyData()))) {
        throw new RSKSWException(-8042);
      }

    }

    byte[] pin = null;
    byte[] alias = null;
    String s;
    String[] strArray;
    int len;

    switch (certPwdMode) {
      case DEFAULT:
        if ((password == null) || (password.length == 0)) {
          throw new RSKSWException(-8002);
        }
        // Copies the bytes so the returned pin does not share the caller's array.
        pin = new byte[password.length];
        System.arraycopy(password, 0, pin, 0, password.length);
        break;

      case MTRANSKEY:
      case SECUREKEYPAD:
        if ((password == null) || (password.length == 0)) {
          throw new RSKSWException(-8002);
        }
        pin = RSKSWUtils.getPasswdFromTranskeyEncData(mTRandomKey, password, certPwdMode.getId());
        break;

      case RSSECUREDATA:
        if ((password == null) || (password.length == 0)) {
          throw new RSKSWException(-8002);
        }
        break;

      case MULTIAUTHNR:
      case MULTIAUTHNR_FINGER:
      case MULTIAUTHNR_PIN:
      case MULTIAUTHNR_PATTERN:
        if ((password == null) || (password.length == 0)) {
          throw new RSKSWException(-8002);
        }

        // The pipe is escaped because split takes a regex, where a bare "|" would match the empty
        // string and split between every character.
        s = new String(password);
        strArray = s.split("\\|");

        // Exactly two fields are required, so a payload containing a pipe is rejected.
        if (strArray.length != 2) {
          throw new RSKSWException(-8002);
        }

        len = strArray[0].length();
        if ((len != 5) && (len != 1)) {
          throw new RSKSWException(-8002);
        }

        // A non-numeric type throws NumberFormatException from parseInt; a length-1 field covers
        // "0" from type NONE.
        authnrType = Integer.parseInt(strArray[0]);
        pin = KSHex.decode(strArray[1]);
    
        // Sets the shared static mode, not the parameter, so later getPwd calls through the short
        // overloads follow the type carried in the password; unknown types leave it unchanged.
        switch (authnrType) {
          case AUTHNR_TYPE_NONE:
            RSKSWShared.certPwdMode = RSKSWConstCertPwdMode.MULTIAUTHNR;
            break;
          case AUTHNR_TYPE_FINGERPRINT:
            RSKSWShared.certPwdMode = RSKSWConstCertPwdMode.MULTIAUTHNR_FINGER;
            break;
          case AUTHNR_TYPE_PIN:
            RSKSWShared.certPwdMode = RSKSWConstCertPwdMode.MULTIAUTHNR_PIN;
            break;
          case AUTHNR_TYPE_PATTERN:
            RSKSWShared.certPwdMode = RSKSWConstCertPwdMode.MULTIAUTHNR_PATTERN;
            break;
        }
        
        break;

      case BIOPIN:
      case BIOPIN_MT:
      case BIOPIN_SECUREKEYPAD:
        if ((password == null) || (password.length == 0)) {
          throw new RSKSWException(-8002);
        }

        String s2 = new String(password);
        String[] strArray2 = s2.split("\\|");

        // A first field of exactly 12 characters is hex-decoded; any other length is used as raw
        // bytes, and an optional second field is a hex alias.
        if (strArray2[0].length() == 12) {
          pin = KSHex.decode(strArray2[0]);
        } else {
          pin = strArray2[0].getBytes();
        }

        if (pin == null) {
          throw new RSKSWException(-8501);
        }

        if (strArray2.length > 1) {
          alias = KSHex.decode(strArray2[1]);
        }

        // Keypad-backed BIOPIN modes first decrypt the pin with mTRandomKey before handing it to
        // the bio key.
        if ((certPwdMode == RSKSWConstCertPwdMode.BIOPIN_MT) || (certPwdMode == RSKSWConstCertPwdMode.BIOPIN_SECUREKEYPAD)) {
          byte[] dec = RSKSWUtils.getPasswdFromTranskeyEncData(mTRandomKey, pin, certPwdMode.getId(), true);
          if (dec == null) {
            throw new RSKSWException(-8501);
          }

          pin = dec;
        }

        RSKSWBioPinKey bioPinKey = new RSKSWBioPinKey(mContext);

        // Always passes AUTHNR_TYPE_PIN here, unlike the bio-local branch, which passes the parsed
        // type.
        pin = bioPinKey.getBioPinPassword(pin, alias, certificate, AUTHNR_TYPE_PIN);
        if (pin != null) {
          e1 = new byte[bioPinKey.getE1().length];

          System.arraycopy(bioPinKey.getE1(), 0, e1, 0, e1.length);
          System.arraycopy(bioPinKey.getE2(), 0, e2, 0, e2.length);
        }
        break;

      case BIOLOCAL:
      case BIOLOCAL_PIN:
      case BIOLOCAL_FINGER:
      case BIOLOCAL_PATTERN:
      case BIOLOCAL_MT:
        if ((password == null) || (password.length == 0)) {
          throw new RSKSWException(-8002);
        }

        s = new String(password);
        strArray = s.split("\\|");

        // Starts empty, so a fingerprint or pattern entry such as "25858" sends a zero-length pin.
        // A 12-character field is a hex PIN, 13 or more is a raw PIN, and lengths 1–4 or 6–11
        // throw. Text like "|" splits to no fields, leaving the caller's authnrType.
        pin = new byte[0];
        int authNrLen = 5;
        if (strArray.length > 0) {
          if (strArray[0].length() == 12) {
            pin = KSHex.decode(strArray[0]);
            authnrType = AUTHNR_TYPE_PIN;
          } else if (strArray[0].length() == authNrLen) {
            authnrType = Integer.parseInt(strArray[0]);
            RSKSWLog.e("raon", "parse 0" + ":" + authnrType);
          } else if (strArray[0].length() > 12) {
            pin = strArray[0].getBytes();
            authnrType = AUTHNR_TYPE_PIN;
          } else {
            throw new RSKSWException(-8002);
          }

          // The alias is read only when there are exactly two fields; with three or more fields,
          // no alias is used.
          if (strArray.length == 2) {
            alias = KSHex.decode(strArray[1]);
          }
        }

        switch (authnrType) {
          case AUTHNR_TYPE_NONE:
          default:
            break;
          case AUTHNR_TYPE_FINGERPRINT:
            RSKSWShared.certPwdMode = RSKSWConstCertPwdMode.BIOLOCAL_FINGER;
            break;
          case AUTHNR_TYPE_PIN:
            RSKSWShared.certPwdMode = RSKSWConstCertPwdMode.BIOLOCAL_PIN;
            break;
          case AUTHNR_TYPE_PATTERN:
            RSKSWShared.certPwdMode = RSKSWConstCertPwdMode.BIOLOCAL_PATTERN;
            break;
        }

        bioPinKey = new RSKSWBioPinKey(mContext);

        pin = bioPinKey.getBioPinPassword(pin, alias, certificate, authnrType);

        if (pin != null) {
          e1 = new byte[bioPinKey.getE1().length];
          System.arraycopy(bioPinKey.getE1(), 0, e1, 0, e1.length);
          System.arraycopy(bioPinKey.getE2(), 0, e2, 0, e2.length);
        }

        break;

      case NFILTER:
        if ((password == null) || (password.length == 0)) {
          throw new RSKSWException(-8002);
        }

        byte[] privKey = null;
        // Both statics must have been set; otherwise the branch falls through to the throw below.
        if ((nFilterRSAPrivateKey != null) && (nFilterEncryptedAESKey != null)) {
          privKey = RSKSWUtils.decode(nFilterRSAPrivateKey, 3);

          if (privKey == null) {
            throw new RSKSWException(-8903);
          }

          byte[] decrypted = null;
          byte[] aesKey = null;
          byte[] encPin = null;
          try {
            PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(privKey);
            KeyFactory keyFac = KeyFactory.getInstance("RSA");
            PrivateKey key = keyFac.generatePrivate(pkcs8EncodedKeySpec);

            // Mode 2 is Cipher.DECRYPT_MODE. The RSA key unwraps the AES key, which then decrypts
            // the password text after decoding it with encoding 2.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(2, key);

            decrypted = RSKSWUtils.decode(nFilterEncryptedAESKey, 3);
            aesKey = cipher.doFinal(decrypted);
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            SecretKeySpec keySpec = new SecretKeySpec(aesKey, "AES");

            encPin = RSKSWUtils.decode(new String(password), 2);
            cipher.init(2, keySpec);
            pin = cipher.doFinal(encPin);
          } catch (BadPaddingException | NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException
              | InvalidKeyException | InvalidKeySpecException e) {
            RSKSWLog.printStackTrace(e);
            throw new RSKSWException(e);
          } finally {
            // Runs on success and on failure, zeroing the intermediate buffers; the returned pin
            // is not cleared.
            if (decrypted != null) {
              Arrays.fill(decrypted, (byte) 0);
              decrypted = null;
            }
            if (aesKey != null) {
              Arrays.fill(aesKey, (byte) 0);
              aesKey = null;
            }
            if (encPin != null) {
              Arrays.fill(encPin, (byte) 0);
              encPin = null;
            }
          }

          // Leaves the switch on success, skipping the throw for missing keys.
          break;
        }
        throw new RSKSWException(-8002);
    }

    return pin;
  }

  /**
   * Ids double as bit masks for the IS_* helpers and are passed to the keypad decryption helper.
   */
  public enum RSKSWConstCertPwdMode {
    DEFAULT(1),
    MTRANSKEY(2),
    RSSECUREDATA(3),
    SECUREKEYPAD(4),
    NFILTER(5),
    BIOPIN(137),
    BIOPIN_MT(57),
    BIOPIN_SECUREKEYPAD(121),
    BIOLOCAL(16),
    BIOLOCAL_MT(17),
    BIOLOCAL_FINGER(18),
    BIOLOCAL_PIN(25),
    BIOLOCAL_PATTERN(26),
    MULTIAUTHNR(64),
    MULTIAUTHNR_FINGER(66),
    MULTIAUTHNR_PIN(73),
    MULTIAUTHNR_PATTERN(74);

    public int id;

    RSKSWConstCertPwdMode(int id) {
      this.id = id;
    }

    public int getId() {
      return id;
    }
  }
}
