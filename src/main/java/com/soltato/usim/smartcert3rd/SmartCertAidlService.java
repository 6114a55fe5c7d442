/*
 * Defines a Binder IPC contract for a certificate and key store: the interface lists the
 * operations, Stub turns incoming calls back into method calls on the service side, and Proxy
 * packs calls on the client side. A client gets an implementation through Stub.asInterface, which
 * returns the local object when the binder lives in the same process and otherwise wraps it in a
 * Proxy. Each Proxy method writes an interface token and its arguments into a Parcel, sends it
 * under one of the TRANSACTION codes, then reads back an exception header and the result.
 * Stub.onTransact reads the same fields in the same order and calls the matching abstract method.
 * The token is rebuilt at run time from a byte table on each side, by decodeString in Stub and
 * decodeStringAlt in Proxy, so both must yield the same string for any call to get past
 * enforceInterface.
 */
package com.soltato.usim.smartcert3rd;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method declares RemoteException because a Proxy implementation forwards it to another
 * process, where the transaction can fail or the process can die. The int index and String filter
 * pairs taken by many methods are carried unchanged by both Stub and Proxy, so what they select is
 * decided only by the class that implements the interface.
 */
public interface SmartCertAidlService extends IInterface {
    /**
     * Void call. Across processes the caller still waits for the reply header, so a failure on the
     * service side reaches the caller as an exception.
     */
    void addUnSignedAttribute(String attributeOid, byte[] attributeValue) throws RemoteException;

    /**
     * Takes and returns raw bytes. A null array on either side crosses the Parcel as a null marker
     * and arrives as null, not as an empty array.
     */
    byte[] addUnSignedAttributeWithSignedData(byte[] signedData) throws RemoteException;

    /**
     * String counterpart of addUnSignedAttributeWithSignedData. A null argument or result is
     * carried as null by writeString and readString.
     */
    String addUnSignedAttributeWithSignedDataBase64(String signedData) throws RemoteException;

    /**
     * May return null. Across processes the result travels as a presence int followed by the
     * object, so a null result reaches the caller as null.
     */
    SmartCertResult deleteCertAndPriKey(int index, String filter) throws RemoteException;

    SmartCertResult deleteSDMemoryCert(String path) throws RemoteException;

    /**
     * Takes four strings and no index. The returned int is written and read as a plain int with no
     * presence marker, so every value the service returns reaches the caller.
     */
    int findCertIndex(String subjectDN, String issuerDN, String serialNumber, String filter) throws RemoteException;

    /**
     * alg may be null. The Proxy sends a lone 0 in its place, and the Stub then passes null to the
     * implementation.
     */
    byte[] genKeyPair(SmartCertKeyPairAlg alg) throws RemoteException;

    int getCertCount(String filter) throws RemoteException;

    byte[] getCertificate(int index, String filter) throws RemoteException;

    /**
     * The boolean crosses as an int between index and filter. The Stub treats any nonzero value as
     * true.
     */
    String getCertificatePolicy(int index, boolean flag, String filter) throws RemoteException;

    /**
     * Unlike the index-based getters, this works only on the DN text and attribute name passed in;
     * it sends no index or filter.
     */
    String getDNAttributeValue(String dn, String attribute) throws RemoteException;

    /**
     * The returned array may be null. It is carried by writeStringArray and createStringArray,
     * which keep null distinct from an empty array.
     */
    String[] getDNAttributeValues(String dn, String attribute) throws RemoteException;

    String getExpiredDate(int index, String filter) throws RemoteException;

    /**
     * Same nullable SmartCertResult layout as isServiceValid, but the call sends no arguments
     * after the token.
     */
    SmartCertResult getIsServiceValidState() throws RemoteException;

    String getIssuerDN(int index, String filter) throws RemoteException;

    String getLastExceptions() throws RemoteException;

    int getMaxCertCount() throws RemoteException;

    int getMaxPinLen() throws RemoteException;

    int getMinPinLen() throws RemoteException;

    byte[] getPublicKey(byte[] keyData) throws RemoteException;

    int getRegisterSessionTimout() throws RemoteException;

    String getRegisterURL() throws RemoteException;

    SmartCertResult getResultCode() throws RemoteException;

    int getRetryPinCount() throws RemoteException;

    String getSerialNumber(int index, String filter) throws RemoteException;

    /**
     * The three arguments go over the wire in declaration order, with the algorithm as an optional
     * parcelable between the two byte arrays.
     */
    byte[] getSignature(byte[] keyData, SmartCertSignAlg alg, byte[] data) throws RemoteException;

    /**
     * Takes two optional parcelables, each preceded by its own presence int, so either may be null
     * without shifting the byte array and the two strings that follow.
     */
    byte[] getSignedData(int index, SmartCertSignType type, SmartCertSignOption option, byte[] data, String filter, String extra) throws RemoteException;

    String getSignedDataBase64(int index, SmartCertSignType type, SmartCertSignOption option, byte[] data, String filter, String extra) throws RemoteException;

    String getSubjectAltName(int index, String filter) throws RemoteException;

    String getSubjectDN(int index, String filter) throws RemoteException;

    /**
     * type may be null. It is sent as a presence int of 0, and the implementation then receives
     * null.
     */
    String getTokenInfo(SmartCertInfoType type) throws RemoteException;

    int getUpdateState() throws RemoteException;

    String getUpdateURL() throws RemoteException;

    byte[] getVIDRandom(int index, String filter) throws RemoteException;

    String getVIDRandomBase64(int index, String filter) throws RemoteException;

    String getValidStartDate(int index, String filter) throws RemoteException;

    boolean isInitPin() throws RemoteException;

    boolean isPinLocked() throws RemoteException;

    /**
     * The boolean is sent as an int, and name, key and version follow in that order. The result
     * may be null.
     */
    SmartCertResult isServiceValid(boolean refresh, String name, String key, int version) throws RemoteException;

    /**
     * The PIN bytes are written into the request Parcel as they are. A null array is sent as a
     * null marker and reaches the implementation as null.
     */
    SmartCertResult login(byte[] pin) throws RemoteException;

    void logout() throws RemoteException;

    boolean possibleKeyGen() throws RemoteException;

    /**
     * Returns a SmartCertBag rather than a SmartCertResult, with the same presence-int convention,
     * so null survives the round trip.
     */
    SmartCertBag readCertFromSD(String path) throws RemoteException;

    /**
     * The filter type may be null. key and value are written after its presence int in either
     * case.
     */
    void setFilter(SmartCertFilterType type, String key, String value) throws RemoteException;

    void setOIDPolicy(String oid, String policy) throws RemoteException;

    boolean verifyID(int index, byte[] idNumber, String filter) throws RemoteException;

    /**
     * Three byte arrays and a filter go over the wire in this exact order. The Stub reads them
     * positionally, so the names play no part in matching them up.
     */
    SmartCertResult writeCertAndPriKey(byte[] certificate, byte[] privateKey, byte[] password, String filter) throws RemoteException;

    SmartCertResult writeCertificate(byte[] certificate, byte[] extra, String filter) throws RemoteException;

    /**
     * Service implementations extend Stub and supply the interface methods. Extending Binder lets
     * the object be handed to other processes, and onTransact is the single entry point that turns
     * each incoming Parcel into one of those method calls. Because asBinder returns this, the
     * object a service exposes and the object that dispatches transactions are the same instance.
     */
    public static abstract class Stub extends Binder implements SmartCertAidlService {
        private static final String DESCRIPTOR = "com.soltato.usim.smartcert3rd.SmartCertAidlService";
        /**
         * Source of the Stub-side interface token. decodeString walks it as a chain of differences
         * from a starting value, so changing any entry it reads changes the token, and every
         * existing Proxy would then fail enforceInterface.
         */
        private static final byte[] encodedTable = {71, 18, 117, -67, 14, 0, -61, 56, 16, -11, -2, 14, 8, -12, 0, 20, -1, -7, 13, 7, -73, 73, 0, -8, 6, -61, 71, -4, -10, 19, 4, -15, 4, 15, 4, -63, 65, -12, -52, 39, 28, -10, 19, 4, -47, 36, 15, 4, -49, 42, -3, 10, -23, 20, 15, 6, -11, -4, 4};
        private static int decodeSeed = 172;
        /**
         * These are the codes onTransact's switch and each Proxy transact call use, so changing a
         * value here changes the code on the wire for both sides. Codes must stay unique, inside
         * the user range Binder reserves (1 to 0x00ffffff), and stable for clients built against
         * the current numbering.
         */
        static final int TRANSACTION_addUnSignedAttribute = 38;
        static final int TRANSACTION_addUnSignedAttributeWithSignedData = 39;
        static final int TRANSACTION_addUnSignedAttributeWithSignedDataBase64 = 40;
        static final int TRANSACTION_deleteCertAndPriKey = 32;
        static final int TRANSACTION_deleteSDMemoryCert = 47;
        static final int TRANSACTION_findCertIndex = 43;
        static final int TRANSACTION_genKeyPair = 28;
        static final int TRANSACTION_getCertCount = 6;
        static final int TRANSACTION_getCertificate = 11;
        static final int TRANSACTION_getCertificatePolicy = 18;
        static final int TRANSACTION_getDNAttributeValue = 12;
        static final int TRANSACTION_getDNAttributeValues = 13;
        static final int TRANSACTION_getExpiredDate = 16;
        static final int TRANSACTION_getIsServiceValidState = 36;
        static final int TRANSACTION_getIssuerDN = 14;
        static final int TRANSACTION_getLastExceptions = 3;
        static final int TRANSACTION_getMaxCertCount = 5;
        static final int TRANSACTION_getMaxPinLen = 7;
        static final int TRANSACTION_getMinPinLen = 8;
        static final int TRANSACTION_getPublicKey = 29;
        static final int TRANSACTION_getRegisterSessionTimout = 33;
        static final int TRANSACTION_getRegisterURL = 34;
        static final int TRANSACTION_getResultCode = 2;
        static final int TRANSACTION_getRetryPinCount = 9;
        static final int TRANSACTION_getSerialNumber = 42;
        static final int TRANSACTION_getSignature = 30;
        static final int TRANSACTION_getSignedData = 24;
        static final int TRANSACTION_getSignedDataBase64 = 25;
        static final int TRANSACTION_getSubjectAltName = 41;
        static final int TRANSACTION_getSubjectDN = 15;
        static final int TRANSACTION_getTokenInfo = 45;
        static final int TRANSACTION_getUpdateState = 37;
        static final int TRANSACTION_getUpdateURL = 35;
        static final int TRANSACTION_getVIDRandom = 21;
        static final int TRANSACTION_getVIDRandomBase64 = 22;
        static final int TRANSACTION_getValidStartDate = 17;
        static final int TRANSACTION_isInitPin = 44;
        static final int TRANSACTION_isPinLocked = 10;
        static final int TRANSACTION_isServiceValid = 1;
        static final int TRANSACTION_login = 19;
        static final int TRANSACTION_logout = 20;
        static final int TRANSACTION_possibleKeyGen = 27;
        static final int TRANSACTION_readCertFromSD = 46;
        static final int TRANSACTION_setFilter = 48;
        static final int TRANSACTION_setOIDPolicy = 4;
        static final int TRANSACTION_verifyID = 23;
        static final int TRANSACTION_writeCertAndPriKey = 26;
        /**
         * The 48 codes fill 1 to 48 with no gaps, so the next free code is 49.
         */
        static final int TRANSACTION_writeCertificate = 31;

        // Rebuilds a string from the encoded byte table by running deltas.
        private static String decodeString(int lengthSeed, int offsetSeed, int valueSeed) {
            // The first output byte comes straight from valueSeed; for example valueSeed 3 gives
            // 99 - 6 = 93. Later bytes are this value plus running differences taken from the
            // table.
            int value = 99 - (valueSeed * 2);
            // Reads start one past this position, because offset is incremented before each table
            // read. For example, offsetSeed 0 gives a first read at index 5.
            int offset = offsetSeed + 4;
            // Output length grows by three per lengthSeed step: lengthSeed 0 gives 56 bytes and
            // lengthSeed 2 gives 62. A lengthSeed of -19 or lower gives a negative size, and new
            // byte[] throws NegativeArraySizeException.
            int length = (lengthSeed * 3) + 56;
            byte[] source = encodedTable;
            byte[] result = new byte[length];
            int index = 0;
            if (source == null) {
                value = (offset + (length - 1)) - 2;
            }
            // Each pass stores the running value as one byte, then adds the next table entry minus
            // 2. For example, a running value of 93 and an entry of 5 give 96 for the following
            // byte. Table indices offsetSeed + 5 through offsetSeed + 3 + length are read, so that
            // last index must lie inside encodedTable or an ArrayIndexOutOfBoundsException is
            // thrown.
            while (true) {
                int next = index + 1;
                // The cast keeps only the low 8 bits, so a running value that drifts outside the
                // byte range wraps instead of failing; for example 300 is stored as 44.
                result[index] = (byte) value;
                // The loop stops on the last slot before reading the table again, so a result of
                // length bytes consumes only length - 1 table entries.
                if (index == length - 1) {
                    // String(byte[], int hibyte) with hibyte 0 maps each byte to one char from 0
                    // to 255 without any charset. A stored -1 therefore becomes U+00FF, and
                    // malformed input can never cause a decoding error.
                    return new String(result, 0);
                }
                offset++;
                value += source[offset] - 2;
                index = next;
            }
        }

        public Stub() {
            byte[] encoded = encodedTable;
            // Registers this object under the token. A later queryLocalInterface with the same
            // token, as in asInterface, then returns this object directly to callers in the same
            // process instead of going through a Proxy.
            attachInterface(this, decodeString(encoded[5], encoded[16], encoded[5]).intern());
        }

        /**
         * A null binder gives a null service. A local object registered under the token and
         * implementing the interface is returned as it is, so in-process calls skip parceling. Any
         * other binder, including one from another process, is wrapped in a new Proxy on each
         * call, so two calls with the same binder give two Proxy instances that share one remote.
         */
        public static SmartCertAidlService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            byte[] encoded = encodedTable;
            // This token must equal the one passed to attachInterface in the constructor. It does,
            // because both sites call decodeString with the same three table entries.
            IInterface localInterface = binder.queryLocalInterface(decodeString(encoded[5], encoded[16], encoded[5]).intern());
            if (localInterface == null || !(localInterface instanceof SmartCertAidlService)) {
                return new Proxy(binder);
            }
            return (SmartCertAidlService) localInterface;
        }

        @Override // android.os.Binder, android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        /**
         * Runs on a Binder thread of the service process for each incoming call. Each case checks
         * the caller's token, reads arguments in exactly the order the matching Proxy method wrote
         * them, and calls the implementation. It then writes writeNoException followed by the
         * result. Returning true marks the code as handled.
         */
        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The parcelable arguments start as null, so a presence int of 0 passes null to the
            // implementation. Each one is assigned only by the case that reads that type, and each
            // call runs at most one case.
            SmartCertFilterType filterType = null;
            SmartCertInfoType infoType = null;
            SmartCertSignAlg signAlg = null;
            SmartCertKeyPairAlg keyPairAlg = null;
            SmartCertSignOption signOption = null;
            // Stays false unless the getCertificatePolicy case reads a nonzero int for it.
            boolean flag = false;
            // INTERFACE_TRANSACTION is the interface query, answered after the switch
            if (code != INTERFACE_TRANSACTION) {
                // Each label is a compile-time TRANSACTION constant, so two methods given the same
                // code would fail to compile as duplicate case labels instead of being misrouted
                // at run time.
                switch (code) {
                    case TRANSACTION_isServiceValid: {
                        byte[] encoded = encodedTable;
                        // enforceInterface reads the token the Proxy wrote with
                        // writeInterfaceToken and throws SecurityException if it differs from this
                        // string, so the call stops before any argument is read. Every case below
                        // repeats this step with the same arguments.
                        data.enforceInterface(decodeString(encoded[5], encoded[16], encoded[5]).intern());
                        // Java evaluates arguments left to right, which matches the Proxy's write
                        // order: the boolean as an int, then name, key and version. Reordering
                        // these reads would shift every later field without any error at this
                        // layer.
                        SmartCertResult isServiceValid = isServiceValid(data.readInt() != 0, data.readString(), data.readString(), data.readInt());
                        // writeNoException must come before the result, because the Proxy's
                        // readException reads this header first. If the implementation throws,
                        // this line is never reached.
                        reply.writeNoException();
                        // A nullable result travels as a presence int: 1 followed by the object,
                        // or 0 alone. The Proxy reads the int first and returns null for 0.
                        if (isServiceValid != null) {
                            reply.writeInt(1);
                            // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which tells
                            // writeToParcel that the object is being written as a return value.
                            isServiceValid.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    }
                    case TRANSACTION_getResultCode: {
                        byte[] encoded = encodedTable;
                        data.enforceInterface(decodeString(encoded[5], encoded[16], encoded[5]).intern());
                        // Same nullable-result layout as isServiceValid, with nothing to read
                        // after the token.
                        SmartCertResult resultCode = getResultCode();
                        reply.writeNoException();
                        if (resultCode != null) {
                            reply.writeInt(1);
                            resultCode.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    }
                    case TRANSACTION_getLastExceptions: {
                        byte[] encoded = encodedTable;
                        data.enforceInterface(decodeString(encoded[5], encoded[16], encoded[5]).intern());
                        String lastExceptions = getLastExceptions();
                        reply.writeNoException();
                        // writeString records null as a null marker, so the Proxy's readString
                        // gives null back rather than an empty string.
                        reply.writeString(lastExceptions);
                        return true;
                    }
                    case TRANSACTION_setOIDPolicy: {
                        byte[] encoded = encodedTable;
                        data.enforceInterface(decodeString(encoded[5], encoded[16], encoded[5]).intern());
                        // The two strings are read as oid then policy. The reply carries only the
                        // exception header, which the Proxy still reads, so a failure here reaches
                        // the caller.
                        setOIDPolicy(data.readString(), data.readString());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_getMaxCertCount: {
                        byte[] encoded = encodedTable;
                        data.enforceInterface(decodeString(encoded[5], encoded[16], encoded[5]).intern());
                        int maxCertCount = getMaxCertCount();
                        reply.writeNoException();
                        reply.writeInt(maxCertCount);
                        return true;
                    }
                    case TRANSACTION_getCertCount: {
                        byte[] encoded = encodedTable;
                        data.enforceInterface(decodeString(encoded[5], encoded[16], encoded[5]).intern());
                        // The filter string is the only argument. Both sides pass it through
                        // unchanged, and the same holds for every filter argument below.
                        int certCount = getCertCount(data.readString());
                        reply.writeNoException();
                        reply.writeInt(certCount);
                        return true;
                    }
                    case TRANSACTION_getMaxPinLen: {
                        byte[] encoded = encodedTable;
                        data.enforceInterface(decodeString(encoded[5], encoded[16], encoded[5]).intern());
                        int maxPinLen = getMaxPinLen();
                        reply.writeNoException();
                        reply.writeInt(maxPinLen);
                        return true;
                    }
                    case TRANSACTION_getMinPinLen: {
                        byte[] encoded = encodedTable;
                        data.enforceInterface(decodeString(encoded[5], encoded[16], encoded[5]).intern());
                        int minPinLen = getMinPinLen();
                        reply.writeNoException();
                        reply.writeInt(minPinLen);
                        return true;
                    }
                    case TRANSACTION_getRetryPinCount: {
                        byte[] encoded = encodedTable;
                        data.enforceInterface(decodeString(encoded[5], encoded[16], encoded[5]).intern());
                        int retryPinCount = getRetryPinCount();
                        reply.writeNoException();
                        reply.writeInt(retryPinCount);
                        return true;
                    }
                    case TRANSACTION_isPinLocked: {
                        byte[] encoded = encodedTable;
                        data.enforceInterface(decodeString(encoded[5], encoded[16], encoded[5]).intern());
                        // Booleans cross as int 1 or 0. The Proxy reads any nonzero value as true.
                        boolean isPinLocked = isPinLocked();
                        reply.writeNoException();
                        reply.writeInt(isPinLocked ? 1 : 0);
                        return true;
                    }
                    case TRANSACTION_getCertificate: {
                        byte[] encoded = encodedTable;
                        data.enforceInterface(decodeString(encoded[5], encoded[16], encoded[5]).intern());
                        byte[] certificate = getCertificate(data.readInt(), data.readString());
                        reply.writeNoException();
                        // writeByteArray writes a null array as a null marker that createByteArray
                        // on the Proxy side turns back into null, so an absent certificate stays
                        // distinct from an empty one.
                        reply.writeByteArray(certificate);
                        return true;
                    }
                    case TRANSACTION_getDNAttributeValue: {
                        byte[] encoded = encodedTable;
                        data.enforceInterface(decodeString(encoded[5], encoded[16], encoded[5]).intern());
                        String dnAttributeValue = getDNAttributeValue(data.readString(), data.readString());
                        reply.writeNoException();
                        reply.writeString(dnAttributeValue);
                        return true;
                    }
                    case TRANSACTION_getDNAttributeValues: {
                        byte[] encoded = encodedTable;
                        data.enforceInterface(decodeString(encoded[5], encoded[16], encoded[5]).intern());
                        // writeStringArray keeps the same null-versus-empty distinction for arrays
                        // of strings.
                        String[] dnAttributeValues = getDNAttributeValues(data.readString(), data.readString());
                        reply.writeNoException();
                        reply.writeStringArray(dnAttributeValues);
                        return true;
                    }
                    case TRANSACTION_getIssuerDN: {
                        byte[] encoded = encodedTable;
                        data.enforceInterface(decodeString(encoded[5], encoded[16], encoded[5]).intern());
                        // Index-and-filter getters read an int followed by a String, the layout
                        // the Proxy uses for getIssuerDN, getSubjectDN, getExpiredDate,
                        // getValidStartDate, getSerialNumber and getSubjectAltName.
                        String issuerDN = getIssuerDN(data.readInt(), data.readString());
                        reply.writeNoException();
                        reply.writeString(issuerDN);
                        return true;
                    }
                    case TRANSACTION_getSubjectDN: {
                        byte[] encoded = encodedTable;
                        data.enforceInterface(decodeString(encoded[5], encoded[16], encoded[5]).intern());
                        String subjectDN = getSubjectDN(data.readInt(), data.readString());
                        reply.writeNoException();
                        reply.writeString(subjectDN);
                        return true;
                    }
                    case TRANSACTION_getExpiredDate: {
                        byte[] encoded = encodedTable;
                        data.enforceInterface(decodeString(encoded[5], encoded[16], encoded[5]).intern());
                        String expiredDate = getExpiredDate(data.readInt(), data.readString());
                        reply.writeNoException();
                        reply.writeString(expiredDate);
                        return true;
                    }
                    case TRANSACTION_getValidStartDate: {
                        byte[] encoded = encodedTable;
                        data.enforceInterface(decodeString(encoded[5], encoded[16], encoded[5]).intern());
                        String validStartDate = getValidStartDate(data.readInt(), data.readString());
                        reply.writeNoException();
                        reply.writeString(validStartDate);
                        return true;
                    }
                    case TRANSACTION_getCertificatePolicy: {
                        byte[] encoded = encodedTable;
                        data.enforceInterface(decodeString(encoded[5], encoded[16], encoded[5]).intern());
                        // The index is read into a local first because it comes before the boolean
                        // on the wire, and the boolean needs its own statement to become flag.
                        int index = data.readInt();
                        // Any nonzero int counts as true, so 2 would select the same branch as 1.
                        if (data.readInt() != 0) {
                            flag = true;
                        }
                        String certificatePolicy = getCertificatePolicy(index, flag, data.readString());
                        reply.writeNoException();
                        reply.writeString(certificatePolicy);
                        return true;
                    }
                    case TRANSACTION_login: {
                        byte[] encoded = encodedTable;
                        data.enforceInterface(decodeString(encoded[5], encoded[16], encoded[5]).intern());
                        // createByteArray rebuilds the PIN bytes the Proxy wrote, or gives null if
                        // it sent null.
                        SmartCertResult login = login(data.createByteArray());
                        reply.writeNoException();
                        if (login != null) {
                            reply.writeInt(1);
                            login.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    }
                    case TRANSACTION_logout: {
                        byte[] encoded = encodedTable;
                        data.enforceInterface(decodeString(encoded[5], encoded[16], encoded[5]).intern());
                        // Takes no arguments and returns nothing. The reply holds only the
                        // exception header.
                        logout();
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_getVIDRandom: {
                        byte[] encoded = encodedTable;
                        data.enforceInterface(decodeString(encoded[5], encoded[16], encoded[5]).intern());
                        // Same index-then-filter read as the other getters. The reply is a byte
                        // array that may be null.
                        byte[] vidRandom = getVIDRandom(data.readInt(), data.readString());
                        reply.writeNoException();
                        reply.writeByteArray(vidRandom);
                        return true;
                    }
                    case TRANSACTION_getVIDRandomBase64: {
                        byte[] encoded = encodedTable;
                        data.enforceInterface(decodeString(encoded[5], encoded[16], encoded[5]).intern());
                        String vidRandomBase64 = getVIDRandomBase64(data.readInt(), data.readString());
                        reply.writeNoException();
                        reply.writeString(vidRandomBase64);
                        return true;
                    }
                    case TRANSACTION_verifyID: {
                        byte[] encoded = encodedTable;
                        data.enforceInterface(decodeString(encoded[5], encoded[16], encoded[5]).intern());
                        // Reads the index, the ID bytes and the filter in that order, then sends
                        // the boolean back as an int.
                        boolean verifyID = verifyID(data.readInt(), data.createByteArray(), data.readString());
                        reply.writeNoException();
                        reply.writeInt(verifyID ? 1 : 0);
                        return true;
                    }
                    case TRANSACTION_getSignedData: {
                        byte[] encoded = encodedTable;
                        data.enforceInterface(decodeString(encoded[5], encoded[16], encoded[5]).intern());
                        // The index comes first, then two optional parcelables, each behind its
                        // own presence int. An absent one consumes only that int, so the byte
                        // array that follows is read from the right position in every combination.
                        int index = data.readInt();
                        // signType is a local here, while signOption reuses the variable declared
                        // before the switch. Both end up null when their presence int is 0.
                        SmartCertSignType signType = data.readInt() != 0 ? SmartCertSignType.CREATOR.createFromParcel(data) : null;
                        if (data.readInt() != 0) {
                            signOption = SmartCertSignOption.CREATOR.createFromParcel(data);
                        }
                        // The last two readString calls supply filter and then extra, matching the
                        // Proxy's order.
                        byte[] signedData = getSignedData(index, signType, signOption, data.createByteArray(), data.readString(), data.readString());
                        reply.writeNoException();
                        reply.writeByteArray(signedData);
                        return true;
                    }
                    case TRANSACTION_getSignedDataBase64: {
                        byte[] encoded = encodedTable;
                        data.enforceInterface(decodeString(encoded[5], encoded[16], encoded[5]).intern());
                        int index = data.readInt();
                        SmartCertSignType signType = data.readInt() != 0 ? SmartCertSignType.CREATOR.createFromParcel(data) : null;
                        if (data.readInt() != 0) {
                            signOption = SmartCertSignOption.CREATOR.createFromParcel(data);
                        }
                        // Same request layout as getSignedData. The only difference is that the
                        // reply carries a String instead of a byte array.
                        String signedDataBase64 = getSignedDataBase64(index, signType, signOption, data.createByteArray(), data.readString(), data.readString());
                        reply.writeNoException();
                        reply.writeString(signedDataBase64);
                        return true;
                    }
                    case TRANSACTION_writeCertAndPriKey: {
                        byte[] encoded = encodedTable;
                        data.enforceInterface(decodeString(encoded[5], encoded[16], encoded[5]).intern());
                        // The three byte arrays are read as certificate, private key and password,
                        // followed by the filter. Swapping two createByteArray calls would hand
                        // the key to the certificate slot with no error at this layer.
                        SmartCertResult writeCertAndPriKey = writeCertAndPriKey(data.createByteArray(), data.createByteArray(), data.createByteArray(), data.readString());
                        reply.writeNoException();
                        if (writeCertAndPriKey != null) {
                            reply.writeInt(1);
                            writeCertAndPriKey.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    }
                    case TRANSACTION_possibleKeyGen: {
                        byte[] encoded = encodedTable;
                        data.enforceInterface(decodeString(encoded[5], encoded[16], encoded[5]).intern());
                        // Takes no arguments and returns the boolean as an int.
                        boolean possibleKeyGen = possibleKeyGen();
                        reply.writeNoException();
                        reply.writeInt(possibleKeyGen ? 1 : 0);
                        return true;
                    }
                    case TRANSACTION_genKeyPair: {
                        byte[] encoded = encodedTable;
                        data.enforceInterface(decodeString(encoded[5], encoded[16], encoded[5]).intern());
                        // If the presence int is 0, keyPairAlg stays null and genKeyPair receives
                        // null.
                        if (data.readInt() != 0) {
                            keyPairAlg = SmartCertKeyPairAlg.CREATOR.createFromParcel(data);
                        }
                        byte[] genKeyPair = genKeyPair(keyPairAlg);
                        reply.writeNoException();
                        reply.writeByteArray(genKeyPair);
                        return true;
                    }
                    case TRANSACTION_getPublicKey: {
                        byte[] encoded = encodedTable;
                        data.enforceInterface(decodeString(encoded[5], encoded[16], encoded[5]).intern());
                        byte[] publicKey = getPublicKey(data.createByteArray());
                        reply.writeNoException();
                        reply.writeByteArray(publicKey);
                        return true;
                    }
                    case TRANSACTION_getSignature: {
                        byte[] encoded = encodedTable;
                        data.enforceInterface(decodeString(encoded[5], encoded[16], encoded[5]).intern());
                        // keyData is read before the algorithm's presence int because the Proxy
                        // writes it first. The data to sign comes last.
                        byte[] keyData = data.createByteArray();
                        if (data.readInt() != 0) {
                            signAlg = SmartCertSignAlg.CREATOR.createFromParcel(data);
                        }
                        byte[] signature = getSignature(keyData, signAlg, data.createByteArray());
                        reply.writeNoException();
                        reply.writeByteArray(signature);
                        return true;
                    }
                    case TRANSACTION_writeCertificate: {
                        byte[] encoded = encodedTable;
                        data.enforceInterface(decodeString(encoded[5], encoded[16], encoded[5]).intern());
                        // The two byte arrays come before the filter. The nullable result uses the
                        // presence-int layout.
                        SmartCertResult writeCertificate = writeCertificate(data.createByteArray(), data.createByteArray(), data.readString());
                        reply.writeNoException();
                        if (writeCertificate != null) {
                            reply.writeInt(1);
                            writeCertificate.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    }
                    case TRANSACTION_deleteCertAndPriKey: {
                        byte[] encoded = encodedTable;
                        data.enforceInterface(decodeString(encoded[5], encoded[16], encoded[5]).intern());
                        // Index then filter, with a nullable SmartCertResult in reply.
                        SmartCertResult deleteCertAndPriKey = deleteCertAndPriKey(data.readInt(), data.readString());
                        reply.writeNoException();
                        if (deleteCertAndPriKey != null) {
                            reply.writeInt(1);
                            deleteCertAndPriKey.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    }
                    case TRANSACTION_getRegisterSessionTimout: {
                        byte[] encoded = encodedTable;
                        data.enforceInterface(decodeString(encoded[5], encoded[16], encoded[5]).intern());
                        // Plain int reply with no arguments. The name is kept exactly as the
                        // interface declares it, since the method is matched by name.
                        int registerSessionTimout = getRegisterSessionTimout();
                        reply.writeNoException();
                        reply.writeInt(registerSessionTimout);
                        return true;
                    }
                    case TRANSACTION_getRegisterURL: {
                        byte[] encoded = encodedTable;
                        data.enforceInterface(decodeString(encoded[5], encoded[16], encoded[5]).intern());
                        String registerURL = getRegisterURL();
                        reply.writeNoException();
                        reply.writeString(registerURL);
                        return true;
                    }
                    case TRANSACTION_getUpdateURL: {
                        byte[] encoded = encodedTable;
                        data.enforceInterface(decodeString(encoded[5], encoded[16], encoded[5]).intern());
                        // Returns a string that may be null, with no arguments.
                        String updateURL = getUpdateURL();
                        reply.writeNoException();
                        reply.writeString(updateURL);
                        return true;
                    }
                    case TRANSACTION_getIsServiceValidState: {
                        byte[] encoded = encodedTable;
                        data.enforceInterface(decodeString(encoded[5], encoded[16], encoded[5]).intern());
                        // No arguments. The result is a nullable SmartCertResult, written the same
                        // way as for isServiceValid.
                        SmartCertResult isServiceValidState = getIsServiceValidState();
                        reply.writeNoException();
                        if (isServiceValidState != null) {
                            reply.writeInt(1);
                            isServiceValidState.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    }
                    case TRANSACTION_getUpdateState: {
                        byte[] encoded = encodedTable;
                        data.enforceInterface(decodeString(encoded[5], encoded[16], encoded[5]).intern());
                        // Plain int reply with no arguments.
                        int updateState = getUpdateState();
                        reply.writeNoException();
                        reply.writeInt(updateState);
                        return true;
                    }
                    case TRANSACTION_addUnSignedAttribute: {
                        byte[] encoded = encodedTable;
                        data.enforceInterface(decodeString(encoded[5], encoded[16], encoded[5]).intern());
                        // Reads the OID string before the value bytes. The reply carries only the
                        // exception header.
                        addUnSignedAttribute(data.readString(), data.createByteArray());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_addUnSignedAttributeWithSignedData: {
                        byte[] encoded = encodedTable;
                        data.enforceInterface(decodeString(encoded[5], encoded[16], encoded[5]).intern());
                        // Byte array in, byte array out. Either may be null.
                        byte[] addUnSignedAttributeWithSignedData = addUnSignedAttributeWithSignedData(data.createByteArray());
                        reply.writeNoException();
                        reply.writeByteArray(addUnSignedAttributeWithSignedData);
                        return true;
                    }
                    case TRANSACTION_addUnSignedAttributeWithSignedDataBase64: {
                        byte[] encoded = encodedTable;
                        data.enforceInterface(decodeString(encoded[5], encoded[16], encoded[5]).intern());
                        // String in, String out. This is the text counterpart of the previous
                        // case.
                        String addUnSignedAttributeWithSignedDataBase64 = addUnSignedAttributeWithSignedDataBase64(data.readString());
                        reply.writeNoException();
                        reply.writeString(addUnSignedAttributeWithSignedDataBase64);
                        return true;
                    }
                    case TRANSACTION_getSubjectAltName: {
                        byte[] encoded = encodedTable;
                        data.enforceInterface(decodeString(encoded[5], encoded[16], encoded[5]).intern());
                        String subjectAltName = getSubjectAltName(data.readInt(), data.readString());
                        reply.writeNoException();
                        reply.writeString(subjectAltName);
                        return true;
                    }
                    case TRANSACTION_getSerialNumber: {
                        byte[] encoded = encodedTable;
                        data.enforceInterface(decodeString(encoded[5], encoded[16], encoded[5]).intern());
                        // Index then filter, with a String reply.
                        String serialNumber = getSerialNumber(data.readInt(), data.readString());
                        reply.writeNoException();
                        reply.writeString(serialNumber);
                        return true;
                    }
                    case TRANSACTION_findCertIndex: {
                        byte[] encoded = encodedTable;
                        data.enforceInterface(decodeString(encoded[5], encoded[16], encoded[5]).intern());
                        // Reads four strings in the order subject DN, issuer DN, serial number and
                        // filter. Any of them may be null, since readString returns null for a
                        // null marker.
                        int findCertIndex = findCertIndex(data.readString(), data.readString(), data.readString(), data.readString());
                        reply.writeNoException();
                        reply.writeInt(findCertIndex);
                        return true;
                    }
                    case TRANSACTION_isInitPin: {
                        byte[] encoded = encodedTable;
                        data.enforceInterface(decodeString(encoded[5], encoded[16], encoded[5]).intern());
                        // Takes no arguments and returns the boolean as an int.
                        boolean isInitPin = isInitPin();
                        reply.writeNoException();
                        reply.writeInt(isInitPin ? 1 : 0);
                        return true;
                    }
                    case TRANSACTION_getTokenInfo: {
                        byte[] encoded = encodedTable;
                        data.enforceInterface(decodeString(encoded[5], encoded[16], encoded[5]).intern());
                        // A presence int of 0 leaves infoType null, and getTokenInfo then receives
                        // null.
                        if (data.readInt() != 0) {
                            infoType = SmartCertInfoType.CREATOR.createFromParcel(data);
                        }
                        String tokenInfo = getTokenInfo(infoType);
                        reply.writeNoException();
                        reply.writeString(tokenInfo);
                        return true;
                    }
                    case TRANSACTION_readCertFromSD: {
                        byte[] encoded = encodedTable;
                        data.enforceInterface(decodeString(encoded[5], encoded[16], encoded[5]).intern());
                        // The service returns a SmartCertBag, which travels with the same
                        // presence-int convention as the SmartCertResult replies.
                        SmartCertBag readCertFromSD = readCertFromSD(data.readString());
                        reply.writeNoException();
                        if (readCertFromSD != null) {
                            reply.writeInt(1);
                            readCertFromSD.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    }
                    case TRANSACTION_deleteSDMemoryCert: {
                        byte[] encoded = encodedTable;
                        data.enforceInterface(decodeString(encoded[5], encoded[16], encoded[5]).intern());
                        // The path string is the only argument. The result is a nullable
                        // SmartCertResult.
                        SmartCertResult deleteSDMemoryCert = deleteSDMemoryCert(data.readString());
                        reply.writeNoException();
                        if (deleteSDMemoryCert != null) {
                            reply.writeInt(1);
                            deleteSDMemoryCert.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    }
                    case TRANSACTION_setFilter: {
                        byte[] encoded = encodedTable;
                        data.enforceInterface(decodeString(encoded[5], encoded[16], encoded[5]).intern());
                        // The filter type is optional. The key and value strings follow its
                        // presence int whether or not a type was sent.
                        if (data.readInt() != 0) {
                            filterType = SmartCertFilterType.CREATOR.createFromParcel(data);
                        }
                        setFilter(filterType, data.readString(), data.readString());
                        reply.writeNoException();
                        return true;
                    }
                    default:
                        // Codes not listed here are passed to Binder.onTransact, which answers the
                        // system codes it knows and returns false for the rest, so the caller's
                        // transact reports the call as not handled.
                        return super.onTransact(code, data, reply, flags);
                }
            }
            byte[] encoded = encodedTable;
            // Answers the interface query with the same token, written as a bare string with no
            // exception header, so a caller asking for the descriptor gets that token.
            reply.writeString(decodeString(encoded[5], encoded[16], encoded[5]).intern());
            return true;
        }

        /**
         * Client-side implementation that holds the remote binder. Each method blocks in transact
         * until the service has replied, so calling one on a thread that must stay responsive
         * makes that thread wait for the service.
         */
        private static final class Proxy implements SmartCertAidlService {
            /**
             * Table read by decodeStringAlt. Here each entry is subtracted rather than added, so
             * this table and its arithmetic must stay in step with encodedTable for the Proxy's
             * token to equal the one the Stub checks.
             */
            private static final byte[] encodedTokens = {4, 45, 97, -42, -14, 0, 61, -56, -16, 11, 2, -14, -8, 12, 0, -20, 1, 7, -13, -7, 73, -73, 0, 8, -6, 61, -71, 4, 10, -19, -4, 15, -4, -15, -4, 63, -65, 12, 52, -39, -28, 10, -19, -4, 47, -36, -15, -4, 49, -42, 3, -10, 23, -20, -15, -6, 11, 4, -4};
            private static int tokenSeed = 111;
            /**
             * Set once by the constructor and used as the target of every transact. asBinder
             * exposes it, so the Proxy can be passed on or compared by its binder.
             */
            private IBinder remote;

            Proxy(IBinder binder) {
                // Wraps the binder without any check. asInterface is the path that decides a Proxy
                // is needed.
                this.remote = binder;
            }

            @Override // com.soltato.usim.smartcert3rd.SmartCertAidlService, android.os.IInterface
            public final IBinder asBinder() {
                // Returns the wrapped remote binder, not the Proxy, so passing asBinder() to
                // another process hands over the original service.
                return this.remote;
            }

            /**
             * Parcels come from the pool of Parcel.obtain and go back to it through recycle in
             * finally, so neither may be kept or read after the method returns, even when transact
             * or readException throws. The result is fully built before finally runs.
             */
            @Override // com.soltato.usim.smartcert3rd.SmartCertAidlService
            public final SmartCertResult isServiceValid(boolean refresh, String name, String key, int version) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // encodedTokens[5] supplies all three seeds. Every Proxy method uses the same
                    // expression, so the token is the same on every call.
                    byte b = encodedTokens[5];
                    data.writeInterfaceToken(decodeStringAlt(b, b, b).intern());
                    // The boolean is sent as 1 or 0 because onTransact reads it back with
                    // readInt() != 0.
                    data.writeInt(refresh ? 1 : 0);
                    data.writeString(name);
                    data.writeString(key);
                    data.writeInt(version);
                    // Flags 0 makes the call synchronous: transact blocks until onTransact has
                    // written the reply. It throws RemoteException, for example
                    // DeadObjectException when the service process has died.
                    this.remote.transact(Stub.TRANSACTION_isServiceValid, data, reply, 0);
                    // readException consumes the header written by writeNoException. If the
                    // service reported an exception instead, it is rethrown here, and the result
                    // below is never read.
                    reply.readException();
                    // The presence int decides between a SmartCertResult rebuilt by its CREATOR
                    // and null, mirroring the Stub's write.
                    SmartCertResult result = reply.readInt() != 0 ? SmartCertResult.CREATOR.createFromParcel(reply) : null;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * No arguments after the token. The reply has the same optional SmartCertResult layout
             * as isServiceValid.
             */
            @Override // com.soltato.usim.smartcert3rd.SmartCertAidlService
            public final SmartCertResult getResultCode() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedTokens[5];
                    data.writeInterfaceToken(decodeStringAlt(b, b, b).intern());
                    this.remote.transact(Stub.TRANSACTION_getResultCode, data, reply, 0);
                    reply.readException();
                    SmartCertResult result = reply.readInt() != 0 ? SmartCertResult.CREATOR.createFromParcel(reply) : null;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Returns the service's string as it was read, which is null when the service returned
             * null.
             */
            @Override // com.soltato.usim.smartcert3rd.SmartCertAidlService
            public final String getLastExceptions() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedTokens[5];
                    data.writeInterfaceToken(decodeStringAlt(b, b, b).intern());
                    this.remote.transact(Stub.TRANSACTION_getLastExceptions, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * A void method, but it still reads the reply so that a failure on the service side is
             * thrown here instead of being lost.
             */
            @Override // com.soltato.usim.smartcert3rd.SmartCertAidlService
            public final void setOIDPolicy(String oid, String policy) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedTokens[5];
                    data.writeInterfaceToken(decodeStringAlt(b, b, b).intern());
                    data.writeString(oid);
                    data.writeString(policy);
                    this.remote.transact(Stub.TRANSACTION_setOIDPolicy, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * No arguments. The int is returned exactly as the service wrote it.
             */
            @Override // com.soltato.usim.smartcert3rd.SmartCertAidlService
            public final int getMaxCertCount() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedTokens[5];
                    data.writeInterfaceToken(decodeStringAlt(b, b, b).intern());
                    this.remote.transact(Stub.TRANSACTION_getMaxCertCount, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * filter is written even when it is null. writeString encodes null, and the Stub's
             * readString restores it.
             */
            @Override // com.soltato.usim.smartcert3rd.SmartCertAidlService
            public final int getCertCount(String filter) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedTokens[5];
                    data.writeInterfaceToken(decodeStringAlt(b, b, b).intern());
                    data.writeString(filter);
                    this.remote.transact(Stub.TRANSACTION_getCertCount, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * No arguments, with a plain int reply.
             */
            @Override // com.soltato.usim.smartcert3rd.SmartCertAidlService
            public final int getMaxPinLen() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedTokens[5];
                    data.writeInterfaceToken(decodeStringAlt(b, b, b).intern());
                    this.remote.transact(Stub.TRANSACTION_getMaxPinLen, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * No arguments, with a plain int reply.
             */
            @Override // com.soltato.usim.smartcert3rd.SmartCertAidlService
            public final int getMinPinLen() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedTokens[5];
                    data.writeInterfaceToken(decodeStringAlt(b, b, b).intern());
                    this.remote.transact(Stub.TRANSACTION_getMinPinLen, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * No arguments, with a plain int reply.
             */
            @Override // com.soltato.usim.smartcert3rd.SmartCertAidlService
            public final int getRetryPinCount() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedTokens[5];
                    data.writeInterfaceToken(decodeStringAlt(b, b, b).intern());
                    this.remote.transact(Stub.TRANSACTION_getRetryPinCount, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Any nonzero int from the service counts as true.
             */
            @Override // com.soltato.usim.smartcert3rd.SmartCertAidlService
            public final boolean isPinLocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedTokens[5];
                    data.writeInterfaceToken(decodeStringAlt(b, b, b).intern());
                    this.remote.transact(Stub.TRANSACTION_isPinLocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * A null reply array stays null, and an empty one comes back with length 0.
             */
            @Override // com.soltato.usim.smartcert3rd.SmartCertAidlService
            public final byte[] getCertificate(int index, String filter) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedTokens[5];
                    data.writeInterfaceToken(decodeStringAlt(b, b, b).intern());
                    data.writeInt(index);
                    data.writeString(filter);
                    this.remote.transact(Stub.TRANSACTION_getCertificate, data, reply, 0);
                    reply.readException();
                    return reply.createByteArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends the DN text and the attribute name only. No index or filter is involved.
             */
            @Override // com.soltato.usim.smartcert3rd.SmartCertAidlService
            public final String getDNAttributeValue(String dn, String attribute) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedTokens[5];
                    data.writeInterfaceToken(decodeStringAlt(b, b, b).intern());
                    data.writeString(dn);
                    data.writeString(attribute);
                    this.remote.transact(Stub.TRANSACTION_getDNAttributeValue, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * createStringArray gives null when the service wrote a null array.
             */
            @Override // com.soltato.usim.smartcert3rd.SmartCertAidlService
            public final String[] getDNAttributeValues(String dn, String attribute) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedTokens[5];
                    data.writeInterfaceToken(decodeStringAlt(b, b, b).intern());
                    data.writeString(dn);
                    data.writeString(attribute);
                    this.remote.transact(Stub.TRANSACTION_getDNAttributeValues, data, reply, 0);
                    reply.readException();
                    return reply.createStringArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Index then filter, with a String reply that may be null.
             */
            @Override // com.soltato.usim.smartcert3rd.SmartCertAidlService
            public final String getIssuerDN(int index, String filter) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedTokens[5];
                    data.writeInterfaceToken(decodeStringAlt(b, b, b).intern());
                    data.writeInt(index);
                    data.writeString(filter);
                    this.remote.transact(Stub.TRANSACTION_getIssuerDN, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same int-then-String layout as getIssuerDN, under its own transaction code.
             */
            @Override // com.soltato.usim.smartcert3rd.SmartCertAidlService
            public final String getSubjectDN(int index, String filter) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedTokens[5];
                    data.writeInterfaceToken(decodeStringAlt(b, b, b).intern());
                    data.writeInt(index);
                    data.writeString(filter);
                    this.remote.transact(Stub.TRANSACTION_getSubjectDN, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same int-then-String layout, with the reply read as a String.
             */
            @Override // com.soltato.usim.smartcert3rd.SmartCertAidlService
            public final String getExpiredDate(int index, String filter) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedTokens[5];
                    data.writeInterfaceToken(decodeStringAlt(b, b, b).intern());
                    data.writeInt(index);
                    data.writeString(filter);
                    this.remote.transact(Stub.TRANSACTION_getExpiredDate, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same int-then-String layout, with the reply read as a String.
             */
            @Override // com.soltato.usim.smartcert3rd.SmartCertAidlService
            public final String getValidStartDate(int index, String filter) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedTokens[5];
                    data.writeInterfaceToken(decodeStringAlt(b, b, b).intern());
                    data.writeInt(index);
                    data.writeString(filter);
                    this.remote.transact(Stub.TRANSACTION_getValidStartDate, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The boolean goes between index and filter, in the position where the Stub reads it.
             */
            @Override // com.soltato.usim.smartcert3rd.SmartCertAidlService
            public final String getCertificatePolicy(int index, boolean flag, String filter) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedTokens[5];
                    data.writeInterfaceToken(decodeStringAlt(b, b, b).intern());
                    data.writeInt(index);
                    data.writeInt(flag ? 1 : 0);
                    data.writeString(filter);
                    this.remote.transact(Stub.TRANSACTION_getCertificatePolicy, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The PIN bytes are written into the request Parcel, which recycle returns to the pool
             * in finally. The nullable result follows the usual presence-int layout.
             */
            @Override // com.soltato.usim.smartcert3rd.SmartCertAidlService
            public final SmartCertResult login(byte[] pin) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedTokens[5];
                    data.writeInterfaceToken(decodeStringAlt(b, b, b).intern());
                    data.writeByteArray(pin);
                    this.remote.transact(Stub.TRANSACTION_login, data, reply, 0);
                    reply.readException();
                    SmartCertResult result = reply.readInt() != 0 ? SmartCertResult.CREATOR.createFromParcel(reply) : null;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * No arguments and no result. readException is still called, so a failure on the
             * service side reaches the caller.
             */
            @Override // com.soltato.usim.smartcert3rd.SmartCertAidlService
            public final void logout() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedTokens[5];
                    data.writeInterfaceToken(decodeStringAlt(b, b, b).intern());
                    this.remote.transact(Stub.TRANSACTION_logout, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Index then filter. The reply is a byte array that may be null.
             */
            @Override // com.soltato.usim.smartcert3rd.SmartCertAidlService
            public final byte[] getVIDRandom(int index, String filter) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedTokens[5];
                    data.writeInterfaceToken(decodeStringAlt(b, b, b).intern());
                    data.writeInt(index);
                    data.writeString(filter);
                    this.remote.transact(Stub.TRANSACTION_getVIDRandom, data, reply, 0);
                    reply.readException();
                    return reply.createByteArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same request as getVIDRandom under a separate code. The reply is read as a String.
             */
            @Override // com.soltato.usim.smartcert3rd.SmartCertAidlService
            public final String getVIDRandomBase64(int index, String filter) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedTokens[5];
                    data.writeInterfaceToken(decodeStringAlt(b, b, b).intern());
                    data.writeInt(index);
                    data.writeString(filter);
                    this.remote.transact(Stub.TRANSACTION_getVIDRandomBase64, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Writes the index, the ID bytes and the filter, the order the Stub reads them in. Any
             * nonzero reply counts as true.
             */
            @Override // com.soltato.usim.smartcert3rd.SmartCertAidlService
            public final boolean verifyID(int index, byte[] idNumber, String filter) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedTokens[5];
                    data.writeInterfaceToken(decodeStringAlt(b, b, b).intern());
                    data.writeInt(index);
                    data.writeByteArray(idNumber);
                    data.writeString(filter);
                    this.remote.transact(Stub.TRANSACTION_verifyID, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Each optional parcelable is written as 1 followed by the object with flags 0, or as
             * a single 0. The Stub relies on these markers to find the input bytes that come after
             * them.
             */
            @Override // com.soltato.usim.smartcert3rd.SmartCertAidlService
            public final byte[] getSignedData(int index, SmartCertSignType type, SmartCertSignOption option, byte[] input, String filter, String extra) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedTokens[5];
                    data.writeInterfaceToken(decodeStringAlt(b, b, b).intern());
                    data.writeInt(index);
                    if (type != null) {
                        data.writeInt(1);
                        type.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (option != null) {
                        data.writeInt(1);
                        option.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The input bytes, filter and extra follow both markers in this order on every
                    // call.
                    data.writeByteArray(input);
                    data.writeString(filter);
                    data.writeString(extra);
                    this.remote.transact(Stub.TRANSACTION_getSignedData, data, reply, 0);
                    reply.readException();
                    return reply.createByteArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same request layout as getSignedData. The reply is read as a String instead of a
             * byte array.
             */
            @Override // com.soltato.usim.smartcert3rd.SmartCertAidlService
            public final String getSignedDataBase64(int index, SmartCertSignType type, SmartCertSignOption option, byte[] input, String filter, String extra) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedTokens[5];
                    data.writeInterfaceToken(decodeStringAlt(b, b, b).intern());
                    data.writeInt(index);
                    if (type != null) {
                        data.writeInt(1);
                        type.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (option != null) {
                        data.writeInt(1);
                        option.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeByteArray(input);
                    data.writeString(filter);
                    data.writeString(extra);
                    this.remote.transact(Stub.TRANSACTION_getSignedDataBase64, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Writes certificate, private key, password and filter in the order the Stub reads
             * them, so changing the order on one side only would mix up the arrays without any
             * error here.
             */
            @Override // com.soltato.usim.smartcert3rd.SmartCertAidlService
            public final SmartCertResult writeCertAndPriKey(byte[] certificate, byte[] privateKey, byte[] password, String filter) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedTokens[5];
                    data.writeInterfaceToken(decodeStringAlt(b, b, b).intern());
                    data.writeByteArray(certificate);
                    data.writeByteArray(privateKey);
                    data.writeByteArray(password);
                    data.writeString(filter);
                    this.remote.transact(Stub.TRANSACTION_writeCertAndPriKey, data, reply, 0);
                    reply.readException();
                    SmartCertResult result = reply.readInt() != 0 ? SmartCertResult.CREATOR.createFromParcel(reply) : null;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * No arguments. Any nonzero reply counts as true.
             */
            @Override // com.soltato.usim.smartcert3rd.SmartCertAidlService
            public final boolean possibleKeyGen() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedTokens[5];
                    data.writeInterfaceToken(decodeStringAlt(b, b, b).intern());
                    this.remote.transact(Stub.TRANSACTION_possibleKeyGen, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * A null alg is sent as a lone 0, and the Stub then passes null to genKeyPair.
             */
            @Override // com.soltato.usim.smartcert3rd.SmartCertAidlService
            public final byte[] genKeyPair(SmartCertKeyPairAlg alg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedTokens[5];
                    data.writeInterfaceToken(decodeStringAlt(b, b, b).intern());
                    if (alg != null) {
                        data.writeInt(1);
                        alg.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(Stub.TRANSACTION_genKeyPair, data, reply, 0);
                    reply.readException();
                    return reply.createByteArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * One byte array in, one byte array out. Either may be null.
             */
            @Override // com.soltato.usim.smartcert3rd.SmartCertAidlService
            public final byte[] getPublicKey(byte[] keyData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedTokens[5];
                    data.writeInterfaceToken(decodeStringAlt(b, b, b).intern());
                    data.writeByteArray(keyData);
                    this.remote.transact(Stub.TRANSACTION_getPublicKey, data, reply, 0);
                    reply.readException();
                    return reply.createByteArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Writes keyData first, then the optional algorithm behind its presence int, then the
             * input bytes.
             */
            @Override // com.soltato.usim.smartcert3rd.SmartCertAidlService
            public final byte[] getSignature(byte[] keyData, SmartCertSignAlg alg, byte[] input) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedTokens[5];
                    data.writeInterfaceToken(decodeStringAlt(b, b, b).intern());
                    data.writeByteArray(keyData);
                    if (alg != null) {
                        data.writeInt(1);
                        alg.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeByteArray(input);
                    this.remote.transact(Stub.TRANSACTION_getSignature, data, reply, 0);
                    reply.readException();
                    return reply.createByteArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Two byte arrays and then the filter. The nullable result uses the presence-int
             * layout.
             */
            @Override // com.soltato.usim.smartcert3rd.SmartCertAidlService
            public final SmartCertResult writeCertificate(byte[] certificate, byte[] extra, String filter) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedTokens[5];
                    data.writeInterfaceToken(decodeStringAlt(b, b, b).intern());
                    data.writeByteArray(certificate);
                    data.writeByteArray(extra);
                    data.writeString(filter);
                    this.remote.transact(Stub.TRANSACTION_writeCertificate, data, reply, 0);
                    reply.readException();
                    SmartCertResult result = reply.readInt() != 0 ? SmartCertResult.CREATOR.createFromParcel(reply) : null;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Index then filter. The reply is a nullable SmartCertResult.
             */
            @Override // com.soltato.usim.smartcert3rd.SmartCertAidlService
            public final SmartCertResult deleteCertAndPriKey(int index, String filter) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedTokens[5];
                    data.writeInterfaceToken(decodeStringAlt(b, b, b).intern());
                    data.writeInt(index);
                    data.writeString(filter);
                    this.remote.transact(Stub.TRANSACTION_deleteCertAndPriKey, data, reply, 0);
                    reply.readException();
                    SmartCertResult result = reply.readInt() != 0 ? SmartCertResult.CREATOR.createFromParcel(reply) : null;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * No arguments, with a plain int reply.
             */
            @Override // com.soltato.usim.smartcert3rd.SmartCertAidlService
            public final int getRegisterSessionTimout() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedTokens[5];
                    data.writeInterfaceToken(decodeStringAlt(b, b, b).intern());
                    this.remote.transact(Stub.TRANSACTION_getRegisterSessionTimout, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * No arguments. The reply is a String that may be null.
             */
            @Override // com.soltato.usim.smartcert3rd.SmartCertAidlService
            public final String getRegisterURL() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedTokens[5];
                    data.writeInterfaceToken(decodeStringAlt(b, b, b).intern());
                    this.remote.transact(Stub.TRANSACTION_getRegisterURL, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * No arguments. The reply is a String that may be null.
             */
            @Override // com.soltato.usim.smartcert3rd.SmartCertAidlService
            public final String getUpdateURL() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedTokens[5];
                    data.writeInterfaceToken(decodeStringAlt(b, b, b).intern());
                    this.remote.transact(Stub.TRANSACTION_getUpdateURL, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * No arguments. The reply is the same nullable SmartCertResult layout as
             * isServiceValid.
             */
            @Override // com.soltato.usim.smartcert3rd.SmartCertAidlService
            public final SmartCertResult getIsServiceValidState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedTokens[5];
                    data.writeInterfaceToken(decodeStringAlt(b, b, b).intern());
                    this.remote.transact(Stub.TRANSACTION_getIsServiceValidState, data, reply, 0);
                    reply.readException();
                    SmartCertResult result = reply.readInt() != 0 ? SmartCertResult.CREATOR.createFromParcel(reply) : null;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * No arguments, with a plain int reply.
             */
            @Override // com.soltato.usim.smartcert3rd.SmartCertAidlService
            public final int getUpdateState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedTokens[5];
                    data.writeInterfaceToken(decodeStringAlt(b, b, b).intern());
                    this.remote.transact(Stub.TRANSACTION_getUpdateState, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Writes the OID string before the value bytes. Only the exception header comes back.
             */
            @Override // com.soltato.usim.smartcert3rd.SmartCertAidlService
            public final void addUnSignedAttribute(String attributeOid, byte[] attributeValue) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedTokens[5];
                    data.writeInterfaceToken(decodeStringAlt(b, b, b).intern());
                    data.writeString(attributeOid);
                    data.writeByteArray(attributeValue);
                    this.remote.transact(Stub.TRANSACTION_addUnSignedAttribute, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * One byte array in, one byte array out.
             */
            @Override // com.soltato.usim.smartcert3rd.SmartCertAidlService
            public final byte[] addUnSignedAttributeWithSignedData(byte[] signedData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedTokens[5];
                    data.writeInterfaceToken(decodeStringAlt(b, b, b).intern());
                    data.writeByteArray(signedData);
                    this.remote.transact(Stub.TRANSACTION_addUnSignedAttributeWithSignedData, data, reply, 0);
                    reply.readException();
                    return reply.createByteArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * One string in, one string out, under its own transaction code.
             */
            @Override // com.soltato.usim.smartcert3rd.SmartCertAidlService
            public final String addUnSignedAttributeWithSignedDataBase64(String signedData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedTokens[5];
                    data.writeInterfaceToken(decodeStringAlt(b, b, b).intern());
                    data.writeString(signedData);
                    this.remote.transact(Stub.TRANSACTION_addUnSignedAttributeWithSignedDataBase64, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Index then filter, with a String reply.
             */
            @Override // com.soltato.usim.smartcert3rd.SmartCertAidlService
            public final String getSubjectAltName(int index, String filter) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedTokens[5];
                    data.writeInterfaceToken(decodeStringAlt(b, b, b).intern());
                    data.writeInt(index);
                    data.writeString(filter);
                    this.remote.transact(Stub.TRANSACTION_getSubjectAltName, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Index then filter, with a String reply.
             */
            @Override // com.soltato.usim.smartcert3rd.SmartCertAidlService
            public final String getSerialNumber(int index, String filter) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedTokens[5];
                    data.writeInterfaceToken(decodeStringAlt(b, b, b).intern());
                    data.writeInt(index);
                    data.writeString(filter);
                    this.remote.transact(Stub.TRANSACTION_getSerialNumber, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Writes four strings in the order subject DN, issuer DN, serial number and filter.
             * The int reply is returned as it is.
             */
            @Override // com.soltato.usim.smartcert3rd.SmartCertAidlService
            public final int findCertIndex(String subjectDN, String issuerDN, String serialNumber, String filter) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedTokens[5];
                    data.writeInterfaceToken(decodeStringAlt(b, b, b).intern());
                    data.writeString(subjectDN);
                    data.writeString(issuerDN);
                    data.writeString(serialNumber);
                    data.writeString(filter);
                    this.remote.transact(Stub.TRANSACTION_findCertIndex, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * No arguments. Any nonzero reply counts as true.
             */
            @Override // com.soltato.usim.smartcert3rd.SmartCertAidlService
            public final boolean isInitPin() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedTokens[5];
                    data.writeInterfaceToken(decodeStringAlt(b, b, b).intern());
                    this.remote.transact(Stub.TRANSACTION_isInitPin, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * An optional type behind a presence int, with a String reply.
             */
            @Override // com.soltato.usim.smartcert3rd.SmartCertAidlService
            public final String getTokenInfo(SmartCertInfoType type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedTokens[5];
                    data.writeInterfaceToken(decodeStringAlt(b, b, b).intern());
                    if (type != null) {
                        data.writeInt(1);
                        type.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(Stub.TRANSACTION_getTokenInfo, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Returns null when the presence int is 0. Otherwise SmartCertBag.CREATOR rebuilds the
             * bag from the reply.
             */
            @Override // com.soltato.usim.smartcert3rd.SmartCertAidlService
            public final SmartCertBag readCertFromSD(String path) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedTokens[5];
                    data.writeInterfaceToken(decodeStringAlt(b, b, b).intern());
                    data.writeString(path);
                    this.remote.transact(Stub.TRANSACTION_readCertFromSD, data, reply, 0);
                    reply.readException();
                    SmartCertBag result = reply.readInt() != 0 ? SmartCertBag.CREATOR.createFromParcel(reply) : null;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The path string is the only argument. The reply is a nullable SmartCertResult.
             */
            @Override // com.soltato.usim.smartcert3rd.SmartCertAidlService
            public final SmartCertResult deleteSDMemoryCert(String path) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedTokens[5];
                    data.writeInterfaceToken(decodeStringAlt(b, b, b).intern());
                    data.writeString(path);
                    this.remote.transact(Stub.TRANSACTION_deleteSDMemoryCert, data, reply, 0);
                    reply.readException();
                    SmartCertResult result = reply.readInt() != 0 ? SmartCertResult.CREATOR.createFromParcel(reply) : null;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The optional type comes first behind its presence int, then key and value. Only the
             * exception header is read back.
             */
            @Override // com.soltato.usim.smartcert3rd.SmartCertAidlService
            public final void setFilter(SmartCertFilterType type, String key, String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    byte b = encodedTokens[5];
                    data.writeInterfaceToken(decodeStringAlt(b, b, b).intern());
                    if (type != null) {
                        data.writeInt(1);
                        type.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(key);
                    data.writeString(value);
                    this.remote.transact(Stub.TRANSACTION_setFilter, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            // Rebuilds a string from the encoded byte table by running negated deltas.
            private static String decodeStringAlt(int valueSeed, int lengthSeed, int offsetSeed) {
                // offset starts at 3 minus twice offsetSeed, so offsetSeed 1 gives 1, and the
                // first read lands on index 2 after the increment.
                int offset = 3 - (offsetSeed * 2);
                // valueSeed counts four times here against twice in decodeString; for example
                // valueSeed 2 gives 91 as the first byte.
                int value = 99 - (valueSeed * 4);
                // Length grows by two per lengthSeed step: lengthSeed 0 gives 56 bytes and
                // lengthSeed 3 gives 62. A lengthSeed of -28 or lower gives a size of zero or
                // less, and the first store or the allocation then throws.
                int length = (lengthSeed * 2) + 56;
                byte[] source = encodedTokens;
                byte[] result = new byte[length];
                int index = 0;
                if (source == null) {
                    value = (offset + (-value)) - 2;
                }
                // Each pass subtracts the table entry and 2; for example a running value of 91 and
                // an entry of -5 give 94. The table is read from the starting offset plus 1 to the
                // starting offset plus length - 1, and that range must stay inside encodedTokens.
                while (true) {
                    int next = index + 1;
                    result[index] = (byte) value;
                    // Checking next rather than index gives the same stop as decodeString: length
                    // bytes written and length - 1 entries read.
                    if (next == length) {
                        // Uses the same byte-to-char mapping as decodeString, so the two tokens
                        // are equal only if their running values agree byte for byte.
                        return new String(result, 0);
                    }
                    offset++;
                    value += (-source[offset]) - 2;
                    index = next;
                }
            }
        }
    }
}
