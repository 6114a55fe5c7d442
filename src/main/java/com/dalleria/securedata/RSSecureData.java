/*
 * Holds a byte payload encrypted with AES/CBC/PKCS5Padding under a 16-byte key and IV. It moves
 * between components either as an Android Parcel or as a '|'-separated string. Key and IV are
 * either drawn from SecureRandom or supplied by the caller; the flag records which, and toString
 * embeds them only in the generated case. setData encrypts and wipes its input, getData decrypts
 * into mPlainText, and the clear methods overwrite arrays with random bytes. The crypto methods
 * catch their checked exceptions, record a code in mErrorCode for getLastError, and return an
 * error code or null.
 */
package com.dalleria.securedata;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class RSSecureData implements android.os.Parcelable {

    // ERROR CODE
    public static final int ERR_RSSECUREDATA_NORMAL = 0;
    /**
     * Each cipher-related code matches a checked JCE exception caught in getData or setData. -20
     * and -21 come from input checks made before any cipher work.
     */
    public static final int ERR_RSSECUREDATA_NOSUCHALGORITHM = -1;
    public static final int ERR_RSSECUREDATA_NOSUCHPADDING = -2;
    public static final int ERR_RSSECUREDATA_INVALIDKEY = -3;
    public static final int ERR_RSSECUREDATA_INVALIDALGORITHM = -4;
    public static final int ERR_RSSECUREDATA_INVALIDALGORITHMPARAM = -5;
    public static final int ERR_RSSECUREDATA_ILLEGALBLOCKSIZE = -6;
    public static final int ERR_RSSECUREDATA_BADPADDING = -7;
    public static final int ERR_RSSECUREDATA_PLAINTEXTISEMPTY = -20;
    public static final int ERR_RSSECUREDATA_INVALID_INPUT = -21;

    // FLAGS
    public final static int RSSECUREDATA_FLAG_RAND = 0;
    /**
     * With FLAG_RAND the key and IV travel inside the toString output; with FLAG_SET_AES the
     * reader has to pass them to the String constructor.
     */
    public final static int RSSECUREDATA_FLAG_SET_AES = 1;

    public final static String TAG = "RSSecureData";
    public final static String DELIM = "|";

    private int mFlag = RSSECUREDATA_FLAG_RAND;
    private byte[] mIV = null;
    private byte[] mKey = null;
    private byte[] mCipherText = null;
    private byte[] mPlainText = null;

    /**
     * Created by the key/IV constructor when it generates values, and otherwise on first use by
     * clear or clearPlain, because the other constructors leave it null.
     */
    private SecureRandom mRandom = null;
    /**
     * Starts at -1. The key/IV and String constructors set it to 0 or -21 depending on their path.
     */
    private int mErrorCode = -1;

    /**
     * 暗号化キーとAES暗号化キー、IVを毎回作成
     */
    public RSSecureData() {
        // Passing null for both IV and key selects the branch that generates both.
        this(RSSECUREDATA_FLAG_RAND, null, null);
    }

    /**
     * RSSecureData
     *
     * @param flag Key, IV設定方法Flag
     * @param iv   IV値(長さは16byteのみ対応可能)
     * @param key  AES暗号化キー(長さは16byteのみ対応可能)
     */
    public RSSecureData(int flag, byte[] iv, byte[] key) {
        mFlag = flag;
        // Both null means generate; any other combination needs both arrays to be exactly 16
        // bytes. Example: a 16-byte IV with a 24-byte key sets -21 and returns, leaving mKey and
        // mIV null.
        if (iv == null && key == null) {
            mRandom = new SecureRandom();
            mIV = new byte[16];
            mRandom.nextBytes(mIV);

            mKey = new byte[16];
            mRandom.nextBytes(mKey);
        } else {
            if (iv == null || iv.length != 16 || key == null || key.length != 16) {
                mErrorCode = ERR_RSSECUREDATA_INVALID_INPUT;
                return;
            }

            // Copies the inputs, so later changes to the caller's arrays and clear() on this
            // object do not affect each other.
            mIV = new byte[16];
            System.arraycopy(iv, 0, mIV, 0, mIV.length);

            mKey = new byte[16];
            System.arraycopy(key, 0, mKey, 0, mKey.length);
        }

        mErrorCode = ERR_RSSECUREDATA_NORMAL;
    }

    /**
     * RSSecureData(in)
     *
     * @param in Parcel
     */
    public RSSecureData(Parcel in) {
        // Reads in the order writeToParcel writes: flag, key, IV, ciphertext, plaintext. Each
        // array is preceded by its length so it can be allocated before readByteArray, which needs
        // the exact size. A length of 0 leaves the field null.
        mFlag = in.readInt();
        int len = in.readInt();

        if (len > 0) {
            mKey = new byte[len];
            in.readByteArray(mKey);
        }

        len = in.readInt();
        if (len > 0) {
            mIV = new byte[len];
            in.readByteArray(mIV);
        }

        len = in.readInt();
        if (len > 0) {
            mCipherText = new byte[len];
            in.readByteArray(mCipherText);
        }

        len = in.readInt();
        if (len > 0) {
            mPlainText = new byte[len];
            in.readByteArray(mPlainText);
        }

    }

    /**
     * RSSecureData(String)
     *
     * @param strdata String(toString()値)
     * @param iv      IV値(長さは16byteのみ対応可能)
     * @param key     AES暗号化キー(長さは16byteのみ対応可能)
     */
    public RSSecureData(String strdata, byte[] iv, byte[] key) {

        // split takes a regex, so '|' is escaped. The string needs at least two parts, and four
        // when the flag is FLAG_RAND, or the indexing throws. A non-numeric flag makes
        // Integer.valueOf throw.
        String[] str = strdata.split("\\" + DELIM);

        mFlag = Integer.valueOf(str[0]);
        mCipherText = Base64.decode(str[1], Base64.DEFAULT);
        if (mCipherText == null || mCipherText.length == 0) {
            mErrorCode = ERR_RSSECUREDATA_INVALID_INPUT;
            return;
        }

        if (mFlag == RSSECUREDATA_FLAG_RAND) {
            mKey = Base64.decode(str[2], Base64.DEFAULT);
            mIV = Base64.decode(str[3], Base64.DEFAULT);

            if (mKey == null || mIV == null || mKey.length == 0 || mIV.length == 0) {
                mErrorCode = ERR_RSSECUREDATA_INVALID_INPUT;
                return;
            }

        } else {
            // Other flags keep the passed key and IV as references rather than copies.
            mKey = key;
            mIV = iv;
        }
        mErrorCode = ERR_RSSECUREDATA_NORMAL;
    }

    /**
     * toString()
     *
     * @return String
     */
    @Override
    public String toString() {
        // The layout is flag|ciphertext, with |key|iv added for FLAG_RAND. Encode flag 0 is
        // Base64.DEFAULT, matching the decode in the String constructor. mCipherText must already
        // be set.
        String str = Integer.toString(mFlag) + DELIM
                + Base64.encodeToString(mCipherText, 0, mCipherText.length, 0);

        if (mFlag == RSSECUREDATA_FLAG_RAND) { // キーを直接生成した場合
            str += DELIM
                    + Base64.encodeToString(mKey, 0, mKey.length, 0);
            str += DELIM
                    + Base64.encodeToString(mIV, 0, mIV.length, 0);
        }
        return str;
    }

    /**
     * 暗号状態のデータ値の復号化
     *
     * @return 復号化結果
     */
    public byte[] getData() {
        // Returns null when there is nothing to decrypt or when the cipher fails; a failure also
        // records its error code.
        if (mCipherText == null || mCipherText.length == 0)
            return null;

        SecretKeySpec key = new SecretKeySpec(mKey, "AES");

        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(mIV));
            // The returned array is the same object kept in mPlainText, so a later clearPlain or
            // clearAll also overwrites the array the caller holds.
            mPlainText = cipher.doFinal(mCipherText);
            return mPlainText;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            mErrorCode = ERR_RSSECUREDATA_NOSUCHALGORITHM;
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            mErrorCode = ERR_RSSECUREDATA_NOSUCHPADDING;
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            mErrorCode = ERR_RSSECUREDATA_INVALIDKEY;
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
            mErrorCode = ERR_RSSECUREDATA_INVALIDALGORITHM;
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
            mErrorCode = ERR_RSSECUREDATA_ILLEGALBLOCKSIZE;
        } catch (BadPaddingException e) {
            e.printStackTrace();
            mErrorCode = ERR_RSSECUREDATA_BADPADDING;
        }

        return null;
    }

    /**
     * 暗号状態のデータ値の暗号化(呼出し時、入力パラメータのクリアーを行う)
     *
     * @param data 暗号対象データ
     * @return int
     */
    public int setData(byte[] data) {

        // Rejects null or empty input with -20 before any existing state changes.
        if (data == null || data.length == 0) {
            mErrorCode = ERR_RSSECUREDATA_PLAINTEXTISEMPTY;
            return ERR_RSSECUREDATA_PLAINTEXTISEMPTY;
        }

        // Overwrites the previous ciphertext in place with random bytes before it is replaced.
        if (mCipherText != null)
            clear(mCipherText);

        SecretKeySpec key = new SecretKeySpec(mKey, "AES");

        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(mIV));
            // PKCS5 padding adds 1 to 16 bytes, so 20 input bytes give 32 bytes of ciphertext, and
            // 16 input bytes also give 32.
            mCipherText = cipher.doFinal(data);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            mErrorCode = ERR_RSSECUREDATA_NOSUCHALGORITHM;
            return mErrorCode;
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            mErrorCode = ERR_RSSECUREDATA_NOSUCHPADDING;
            return ERR_RSSECUREDATA_NOSUCHALGORITHM;
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            mErrorCode = ERR_RSSECUREDATA_INVALIDKEY;
            return mErrorCode;
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
            mErrorCode = ERR_RSSECUREDATA_INVALIDALGORITHMPARAM;
            return mErrorCode;
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
            mErrorCode = ERR_RSSECUREDATA_ILLEGALBLOCKSIZE;
            return mErrorCode;
        } catch (BadPaddingException e) {
            e.printStackTrace();
            mErrorCode = ERR_RSSECUREDATA_BADPADDING;
            return mErrorCode;
        }

        // The caller's array is overwritten with random bytes only after encryption succeeds, so
        // it cannot be reused afterwards. On any failure path the method has already returned and
        // the array is left intact.
        clear(data);

        return ERR_RSSECUREDATA_NORMAL;
    }

    /**
     * セキュアなデータが格納されているかどうか
     *
     * @return true:入っている, false:入っていない
     */
    public boolean hasSecureData() {
        // Checks only for a held array; it reports true even after clearAll has randomised it.
        return (mCipherText != null);
    }

    /**
     * データのクリアー
     *
     * @param buff byte[]
     */
    private void clear(byte[] buff) {
        // Wipes by overwriting the bytes in place, so every holder of the same array sees the
        // change.
        if (buff != null) {
            if (mRandom == null)
                mRandom = new SecureRandom();

            mRandom.nextBytes(buff);
        }
    }

    /**
     * 平文byte[]のクリーン処理
     */
    public void clearPlain() {
        if (mPlainText != null) {
            if (mRandom == null)
                mRandom = new SecureRandom();

            mRandom.nextBytes(mPlainText);
        }
    }

    /**
     * 引数以外のbyte[]クリーン処理
     */
    public void clearAll() {
        // The references are kept, so the randomised key, IV and ciphertext no longer decrypt to
        // the original data.
        clear(mIV);
        clear(mKey);
        clear(mCipherText);
        clear(mPlainText);
    }

    /**
     * 以前のエラーコード取得
     *
     * @return mErrorCode
     */
    public int getLastError() {
        return mErrorCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor.
        dest.writeInt(this.mFlag);
        write2parcel(dest, this.mKey);
        write2parcel(dest, this.mIV);
        write2parcel(dest, this.mCipherText);
        write2parcel(dest, this.mPlainText);
    }

    /**
     * Null and empty arrays are both written as length 0 and come back as null.
     */
    private void write2parcel(Parcel dest, byte[] data) {
        if (data != null && data.length != 0) {
            dest.writeInt(data.length);
            dest.writeByteArray(data);
        } else {
            dest.writeInt(0);
        }
    }

    /**
     * Binder用CREATOR作成
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public RSSecureData createFromParcel(Parcel source) {
            return new RSSecureData(source);
        }

        @Override
        public RSSecureData[] newArray(int size) {
            return new RSSecureData[size];
        }
    };

    /**
     * RSSecureData Version情報取得
     *
     * @return String
     */
    public static final String getVersion() {
        return "";
    }
}
