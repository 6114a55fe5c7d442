/*
 * Declares a Binder IPC contract of 37 calls, each returning a raw Map, and carries those calls
 * between processes. A service subclasses Stub and implements the calls. A client wraps the
 * service's IBinder with Stub.asInterface, which returns the object itself in the same process and
 * a Proxy otherwise. Proxy writes an interface token and the arguments into a Parcel, sends them
 * under a fixed transaction code and reads back a map; Stub.onTransact reads them in the same
 * order, runs the call and writes the result. Proxy.sDefaultImpl, set once through setDefaultImpl
 * and shared by every proxy, answers calls whose transact returns false; Default is an
 * implementation whose every call returns null.
 */
package com.dalleria.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.selvetra.touchenappfree.util.CodedException;

import java.util.Map;

/**
 * Every call declares RemoteException because a Proxy forwards it across processes; the
 * declaration order here is unrelated to the transaction codes in Stub, which alone decide what
 * travels on the wire.
 */
public interface IRemoteInterface extends IInterface {
    /**
     * Sent with no arguments under code 24; like every call here, the result is whatever map the
     * implementation returns, and a null map comes back as null.
     */
    Map Check_App_Version() throws RemoteException;

    /**
     * No arguments; travels as code 20, so only the interface token is in the request.
     */
    Map Check_User() throws RemoteException;

    /**
     * Request body after the token is one int then one String, under code 21.
     */
    Map Delete_Cert_map(int type, String certPass) throws RemoteException;

    /**
     * The single byte[] is written with writeByteArray and rebuilt on the service side with
     * createByteArray, so the implementation receives a new array, never the caller's instance;
     * code 26.
     */
    Map Usim_CheckPin(byte[] oldPin) throws RemoteException;

    /**
     * Two Strings followed by two byte[] values, in that order, under code 27; the Proxy's
     * parameter names differ from these, but only position counts on the wire.
     */
    Map Usim_CopyCert(String certName, String resvno, byte[] cert, byte[] keyenc) throws RemoteException;

    /**
     * A String and then two byte[] values, code 28.
     */
    Map Usim_CopyCert_FilePath(String file, byte[] password, byte[] resvno) throws RemoteException;

    /**
     * An int and a byte[], code 36, the second-highest code in use.
     */
    Map Usim_DeleteCert(int index, byte[] oldPin) throws RemoteException;

    /**
     * An int and a byte[], code 29; compare getVidRandom_map, which sends only the int under code
     * 17.
     */
    Map Usim_GetVidRandom(int type, byte[] Pin) throws RemoteException;

    /**
     * The widest call: int, String, int, then three Strings, under code 19; Proxy and onTransact
     * must keep this exact six-field order.
     */
    Map Usim_Issue_Cert_map(int type, String certPass, int nUserDefine, String issuer, String subject, String useKey) throws RemoteException;

    /**
     * String, int, byte[] under code 30; the same three-field shape is shared by the calls coded
     * 31 to 34, which differ only in their code.
     */
    Map Usim_Sign(String HashAlg, int type, byte[] Pin) throws RemoteException;

    /**
     * String, int, byte[] under code 34.
     */
    Map Usim_Sign_Koscom_P1_Simple(String HashAlg, int type, byte[] Pin) throws RemoteException;

    /**
     * String, int, byte[] under code 33.
     */
    Map Usim_Sign_Koscom_P7(String HashAlg, int type, byte[] Pin) throws RemoteException;

    /**
     * String, int, byte[] under code 31.
     */
    Map Usim_Sign_P1(String HashAlg, int type, byte[] Pin) throws RemoteException;

    /**
     * Unlike the byte[] variants above, Pin travels here as a String; code 11.
     */
    Map Usim_Sign_P1_Koscom_Simple(String HashAlg, int type, String Pin) throws RemoteException;

    /**
     * String, int, String under code 23, the String-Pin counterpart of the byte[] call coded 31.
     */
    Map Usim_Sign_P1_map(String HashAlg, int type, String Pin) throws RemoteException;

    /**
     * String, int, byte[] under code 32.
     */
    Map Usim_Sign_P7(String HashAlg, int type, byte[] Pin) throws RemoteException;

    /**
     * String, int, String under code 10.
     */
    Map Usim_Sign_P7_Koscom(String HashAlg, int type, String Pin) throws RemoteException;

    /**
     * String, int, byte[], String under code 35; the trailing String is read after the byte[].
     */
    Map Usim_Sign_P7_addTime(String HashAlg, int type, byte[] Pin, String data) throws RemoteException;

    /**
     * Four fields, String, int, String, String, under code 12; the byte[]-Pin form of this call is
     * coded 35.
     */
    Map Usim_Sign_P7_addTime_map(String HashAlg, int type, String Pin, String data) throws RemoteException;

    /**
     * String, int, String under code 9.
     */
    Map Usim_Sign_P7_map(String HashAlg, int type, String Pin) throws RemoteException;

    /**
     * String, int, String under code 8, the lowest code among the calls that carry arguments of
     * mixed types.
     */
    Map Usim_Sign_map(String HashAlg, int type, String Pin) throws RemoteException;

    /**
     * int, byte[], String under code 37, the highest code in use.
     */
    Map Usim_Verify_VID(int vidmode, byte[] CertPass, String Hash) throws RemoteException;

    /**
     * int and two Strings under code 22; the Proxy names the Strings differently, which has no
     * effect on the wire.
     */
    Map Verify_VID(int nType, String data, String signature) throws RemoteException;

    /**
     * Three Strings under code 13.
     */
    Map addUnAuthAttributesWithSignedDataBase64(String signedCMS, String OID, String values) throws RemoteException;

    /**
     * One String under code 14; the byte[] counterpart is Usim_CheckPin at code 26.
     */
    Map check_pin_map(String pin) throws RemoteException;

    /**
     * No arguments; code 1, the first transaction code of the contract.
     */
    Map getCertCount_map() throws RemoteException;

    /**
     * One String under code 5.
     */
    Map getCertList_Filter_Oid(String oid) throws RemoteException;

    /**
     * One String under code 25, placed far from its sibling filter calls at codes 3, 4 and 5.
     */
    Map getCertList_Filter_Serial(String serial) throws RemoteException;

    /**
     * One String under code 4.
     */
    Map getCertList_Filter_SubjectDn(String subjectDn) throws RemoteException;

    /**
     * Three Strings under code 3; the Proxy labels them differently from this declaration, and
     * only position matters.
     */
    Map getCertList_Filter_map(String serial, String oid, String subjectDn) throws RemoteException;

    /**
     * No arguments; code 6.
     */
    Map getCertList_SD_map() throws RemoteException;

    /**
     * No arguments; code 2.
     */
    Map getCertList_map() throws RemoteException;

    /**
     * One int under code 7.
     */
    Map getCert_map(int nIndex) throws RemoteException;

    /**
     * No arguments; code 18.
     */
    Map getEmptyRoom_map() throws RemoteException;

    /**
     * One int under code 17.
     */
    Map getVidRandom_map(int type) throws RemoteException;

    /**
     * Three Strings under code 16.
     */
    Map putcert_filepath_map(String SAVE_PUKY_PATH, String SAVE_PRIK_PATH, String NPKI_PASSWORD) throws RemoteException;

    /**
     * Four Strings under code 15.
     */
    Map putcert_map(String SAVE_PRIK_PATH, String NPKI_PASSWORD, String SAVE_CERT_PEM, String SAVE_PUKY_PEM) throws RemoteException;

    /**
     * No-op implementation: nothing in it touches Binder, so it can be registered through
     * Stub.setDefaultImpl or used directly wherever a non-null IRemoteInterface is needed.
     */
    public static class Default implements IRemoteInterface {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            // Returning null means this object cannot be handed to another process as a binder.
            return null;
        }

        @Override // com.dalleria.service.IRemoteInterface
        public Map Check_App_Version() throws RemoteException {
            // Every method below answers null in the same way, so callers that accept a Default
            // must handle a null map.
            return null;
        }

        @Override // com.dalleria.service.IRemoteInterface
        public Map Check_User() throws RemoteException {
            return null;
        }

        @Override // com.dalleria.service.IRemoteInterface
        public Map Delete_Cert_map(int type, String certPass) throws RemoteException {
            // Arguments are ignored; the result is null whatever the type or certPass.
            return null;
        }

        @Override // com.dalleria.service.IRemoteInterface
        public Map Usim_CheckPin(byte[] oldPin) throws RemoteException {
            return null;
        }

        @Override // com.dalleria.service.IRemoteInterface
        public Map Usim_CopyCert(String certName, String resvno, byte[] cert, byte[] keyenc) throws RemoteException {
            return null;
        }

        @Override // com.dalleria.service.IRemoteInterface
        public Map Usim_CopyCert_FilePath(String file, byte[] password, byte[] resvno) throws RemoteException {
            return null;
        }

        @Override // com.dalleria.service.IRemoteInterface
        public Map Usim_DeleteCert(int index, byte[] oldPin) throws RemoteException {
            return null;
        }

        @Override // com.dalleria.service.IRemoteInterface
        public Map Usim_GetVidRandom(int type, byte[] Pin) throws RemoteException {
            return null;
        }

        @Override // com.dalleria.service.IRemoteInterface
        public Map Usim_Issue_Cert_map(int type, String certPass, int nUserDefine, String issuer, String subject, String useKey) throws RemoteException {
            // All six arguments are ignored.
            return null;
        }

        @Override // com.dalleria.service.IRemoteInterface
        public Map Usim_Sign(String HashAlg, int type, byte[] Pin) throws RemoteException {
            return null;
        }

        @Override // com.dalleria.service.IRemoteInterface
        public Map Usim_Sign_Koscom_P1_Simple(String HashAlg, int type, byte[] Pin) throws RemoteException {
            return null;
        }

        @Override // com.dalleria.service.IRemoteInterface
        public Map Usim_Sign_Koscom_P7(String HashAlg, int type, byte[] Pin) throws RemoteException {
            return null;
        }

        @Override // com.dalleria.service.IRemoteInterface
        public Map Usim_Sign_P1(String HashAlg, int type, byte[] Pin) throws RemoteException {
            return null;
        }

        @Override // com.dalleria.service.IRemoteInterface
        public Map Usim_Sign_P1_Koscom_Simple(String HashAlg, int type, String Pin) throws RemoteException {
            return null;
        }

        @Override // com.dalleria.service.IRemoteInterface
        public Map Usim_Sign_P1_map(String HashAlg, int type, String Pin) throws RemoteException {
            return null;
        }

        @Override // com.dalleria.service.IRemoteInterface
        public Map Usim_Sign_P7(String HashAlg, int type, byte[] Pin) throws RemoteException {
            return null;
        }

        @Override // com.dalleria.service.IRemoteInterface
        public Map Usim_Sign_P7_Koscom(String HashAlg, int type, String Pin) throws RemoteException {
            return null;
        }

        @Override // com.dalleria.service.IRemoteInterface
        public Map Usim_Sign_P7_addTime(String HashAlg, int type, byte[] Pin, String data) throws RemoteException {
            return null;
        }

        @Override // com.dalleria.service.IRemoteInterface
        public Map Usim_Sign_P7_addTime_map(String HashAlg, int type, String Pin, String data) throws RemoteException {
            return null;
        }

        @Override // com.dalleria.service.IRemoteInterface
        public Map Usim_Sign_P7_map(String HashAlg, int type, String Pin) throws RemoteException {
            return null;
        }

        @Override // com.dalleria.service.IRemoteInterface
        public Map Usim_Sign_map(String HashAlg, int type, String Pin) throws RemoteException {
            // Same null result as the other signing entries in this class.
            return null;
        }

        @Override // com.dalleria.service.IRemoteInterface
        public Map Usim_Verify_VID(int vidmode, byte[] CertPass, String Hash) throws RemoteException {
            return null;
        }

        @Override // com.dalleria.service.IRemoteInterface
        public Map Verify_VID(int nType, String data, String signature) throws RemoteException {
            return null;
        }

        @Override // com.dalleria.service.IRemoteInterface
        public Map addUnAuthAttributesWithSignedDataBase64(String signedCMS, String OID, String values) throws RemoteException {
            return null;
        }

        @Override // com.dalleria.service.IRemoteInterface
        public Map check_pin_map(String pin) throws RemoteException {
            // The pin argument is not examined; null comes back regardless.
            return null;
        }

        @Override // com.dalleria.service.IRemoteInterface
        public Map getCertCount_map() throws RemoteException {
            return null;
        }

        @Override // com.dalleria.service.IRemoteInterface
        public Map getCertList_Filter_Oid(String oid) throws RemoteException {
            return null;
        }

        @Override // com.dalleria.service.IRemoteInterface
        public Map getCertList_Filter_Serial(String serial) throws RemoteException {
            return null;
        }

        @Override // com.dalleria.service.IRemoteInterface
        public Map getCertList_Filter_SubjectDn(String subjectDn) throws RemoteException {
            return null;
        }

        @Override // com.dalleria.service.IRemoteInterface
        public Map getCertList_Filter_map(String serial, String oid, String subjectDn) throws RemoteException {
            return null;
        }

        @Override // com.dalleria.service.IRemoteInterface
        public Map getCertList_SD_map() throws RemoteException {
            return null;
        }

        @Override // com.dalleria.service.IRemoteInterface
        public Map getCertList_map() throws RemoteException {
            return null;
        }

        @Override // com.dalleria.service.IRemoteInterface
        public Map getCert_map(int nIndex) throws RemoteException {
            return null;
        }

        @Override // com.dalleria.service.IRemoteInterface
        public Map getEmptyRoom_map() throws RemoteException {
            return null;
        }

        @Override // com.dalleria.service.IRemoteInterface
        public Map getVidRandom_map(int type) throws RemoteException {
            return null;
        }

        @Override // com.dalleria.service.IRemoteInterface
        public Map putcert_filepath_map(String SAVE_PUKY_PATH, String SAVE_PRIK_PATH, String NPKI_PASSWORD) throws RemoteException {
            return null;
        }

        @Override // com.dalleria.service.IRemoteInterface
        public Map putcert_map(String SAVE_PRIK_PATH, String NPKI_PASSWORD, String SAVE_CERT_PEM, String SAVE_PUKY_PEM) throws RemoteException {
            // Last of the no-op bodies; none of them throws, despite the declared RemoteException.
            return null;
        }
    }

    /**
     * Server-side base: a concrete service extends this and implements the 37 calls, while
     * onTransact turns each incoming Parcel into one of those calls; the nested Proxy is the
     * client-side counterpart.
     */
    public static abstract class Stub extends Binder implements IRemoteInterface {
        /**
         * Written as the interface token by every Proxy call and checked by enforceInterface in
         * onTransact, so both ends must use this exact string; it is also what queryLocalInterface
         * is keyed on.
         */
        private static final String DESCRIPTOR = "com.dalleria.service.IRemoteInterface";
        /**
         * Codes 1 through 37 are each assigned to exactly one call; Proxy and onTransact both use
         * these constants, so changing one value moves that call on both sides at once, but a
         * client built with the old value would reach a different call.
         */
        static final int TRANSACTION_Check_App_Version = 24;
        static final int TRANSACTION_Check_User = 20;
        static final int TRANSACTION_Delete_Cert_map = 21;
        static final int TRANSACTION_Usim_CheckPin = 26;
        static final int TRANSACTION_Usim_CopyCert = 27;
        static final int TRANSACTION_Usim_CopyCert_FilePath = 28;
        static final int TRANSACTION_Usim_DeleteCert = 36;
        static final int TRANSACTION_Usim_GetVidRandom = 29;
        static final int TRANSACTION_Usim_Issue_Cert_map = 19;
        static final int TRANSACTION_Usim_Sign = 30;
        static final int TRANSACTION_Usim_Sign_Koscom_P1_Simple = 34;
        static final int TRANSACTION_Usim_Sign_Koscom_P7 = 33;
        static final int TRANSACTION_Usim_Sign_P1 = 31;
        static final int TRANSACTION_Usim_Sign_P1_Koscom_Simple = 11;
        static final int TRANSACTION_Usim_Sign_P1_map = 23;
        static final int TRANSACTION_Usim_Sign_P7 = 32;
        static final int TRANSACTION_Usim_Sign_P7_Koscom = 10;
        static final int TRANSACTION_Usim_Sign_P7_addTime = 35;
        static final int TRANSACTION_Usim_Sign_P7_addTime_map = 12;
        static final int TRANSACTION_Usim_Sign_P7_map = 9;
        /**
         * Code 8; paired with the case of the same constant in onTransact that reads String, int,
         * String.
         */
        static final int TRANSACTION_Usim_Sign_map = 8;
        static final int TRANSACTION_Usim_Verify_VID = 37;
        static final int TRANSACTION_Verify_VID = 22;
        static final int TRANSACTION_addUnAuthAttributesWithSignedDataBase64 = 13;
        static final int TRANSACTION_check_pin_map = 14;
        /**
         * Code 1 is the lowest; Binder requires user codes to start at FIRST_CALL_TRANSACTION,
         * which is 1.
         */
        static final int TRANSACTION_getCertCount_map = 1;
        static final int TRANSACTION_getCertList_Filter_Oid = 5;
        static final int TRANSACTION_getCertList_Filter_Serial = 25;
        static final int TRANSACTION_getCertList_Filter_SubjectDn = 4;
        static final int TRANSACTION_getCertList_Filter_map = 3;
        static final int TRANSACTION_getCertList_SD_map = 6;
        static final int TRANSACTION_getCertList_map = 2;
        static final int TRANSACTION_getCert_map = 7;
        static final int TRANSACTION_getEmptyRoom_map = 18;
        static final int TRANSACTION_getVidRandom_map = 17;
        static final int TRANSACTION_putcert_filepath_map = 16;
        /**
         * Code 15, the last declaration here, though 37 is the highest value.
         */
        static final int TRANSACTION_putcert_map = 15;

        @Override // android.os.IInterface
        public IBinder asBinder() {
            // The Stub is itself the Binder, so it is handed out directly to other processes.
            return this;
        }

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process returns it, letting asInterface skip marshalling entirely.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Turns a raw IBinder into a usable IRemoteInterface: null stays null, an object in this
         * process is returned as is, and anything else is wrapped in a new Proxy on each call.
         */
        public static IRemoteInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
            // queryLocalInterface yields null for a binder from another process; the instanceof
            // check also guards against a local object registered under the same descriptor with a
            // different type, which then gets a Proxy too.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IRemoteInterface)) {
                return new Proxy(binder);
            }
            return (IRemoteInterface) queryLocalInterface;
        }

        /**
         * Client side of the contract; holds only the remote binder, so each call obtains and
         * recycles its own Parcels and instances carry no other per-call state.
         */
        private static class Proxy implements IRemoteInterface {
            /**
             * Static, so one registration through setDefaultImpl applies to every Proxy in the
             * process; it is consulted only when transact returns false.
             */
            public static IRemoteInterface sDefaultImpl;
            /**
             * The binder given by asInterface; every call sends through it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                // Returns the wrapped binder rather than the Proxy, so passing it to asInterface
                // again builds another Proxy.
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                // Same string as the token each call writes first.
                return Stub.DESCRIPTOR;
            }

            @Override // com.dalleria.service.IRemoteInterface, com.dalleria.service.IRemoteInterface
            public Map getCertCount_map() throws RemoteException {
                Map map = null;
                // p1 carries the request and p2 receives the reply; both come from the platform's
                // Parcel pool and go back to it in the finally block.
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    // The token must precede all arguments because onTransact calls
                    // enforceInterface before reading anything else.
                    p1.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The negated OR reduces to "transact returned false and a default is
                    // registered": for example transact false with sDefaultImpl set goes to the
                    // default, while transact true, or false with no default, falls to the reply
                    // branch.
                    if (!(this.mRemote.transact(Stub.TRANSACTION_getCertCount_map, p1, p2, 0) || Stub.getDefaultImpl() == null)) {
                        // The default is called with the same arguments, so its result stands in
                        // for the remote one.
                        map = Stub.getDefaultImpl().getCertCount_map();
                    } else {
                        // Rethrows any exception recorded in the reply header and consumes that
                        // header, so the map read next starts at the right position.
                        p2.readException();
                        // Reads what onTransact wrote with writeMap; a null map written there
                        // comes back as null.
                        map = p2.readHashMap(getClass().getClassLoader());
                    }
                    return map;
                } finally {
                    // Recycling after return is safe because the map has already been read out;
                    // neither Parcel may be touched once recycled.
                    p2.recycle();
                    p1.recycle();
                }
            }

            @Override // com.dalleria.service.IRemoteInterface, com.dalleria.service.IRemoteInterface
            public Map getCertList_map() throws RemoteException {
                Map map = null;
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!(this.mRemote.transact(Stub.TRANSACTION_getCertList_map, p1, p2, 0) || Stub.getDefaultImpl() == null)) {
                        map = Stub.getDefaultImpl().getCertList_map();
                    } else {
                        p2.readException();
                        map = p2.readHashMap(getClass().getClassLoader());
                    }
                    return map;
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }

            @Override // com.dalleria.service.IRemoteInterface, com.dalleria.service.IRemoteInterface
            public Map getCertList_Filter_map(String type_name, String type_serial, String type_subject) throws RemoteException {
                Map map = null;
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken(Stub.DESCRIPTOR);
                    p1.writeString(type_name);
                    p1.writeString(type_serial);
                    p1.writeString(type_subject);
                    if (!(this.mRemote.transact(Stub.TRANSACTION_getCertList_Filter_map, p1, p2, 0) || Stub.getDefaultImpl() == null)) {
                        map = Stub.getDefaultImpl().getCertList_Filter_map(type_name, type_serial, type_subject);
                    } else {
                        p2.readException();
                        map = p2.readHashMap(getClass().getClassLoader());
                    }
                    return map;
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }

            @Override // com.dalleria.service.IRemoteInterface, com.dalleria.service.IRemoteInterface
            public Map getCertList_Filter_SubjectDn(String subjectdn) throws RemoteException {
                Map map = null;
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken(Stub.DESCRIPTOR);
                    p1.writeString(subjectdn);
                    if (!(this.mRemote.transact(Stub.TRANSACTION_getCertList_Filter_SubjectDn, p1, p2, 0) || Stub.getDefaultImpl() == null)) {
                        map = Stub.getDefaultImpl().getCertList_Filter_SubjectDn(subjectdn);
                    } else {
                        p2.readException();
                        map = p2.readHashMap(getClass().getClassLoader());
                    }
                    return map;
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }

            @Override // com.dalleria.service.IRemoteInterface, com.dalleria.service.IRemoteInterface
            public Map getCertList_Filter_Oid(String oid) throws RemoteException {
                Map map = null;
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken(Stub.DESCRIPTOR);
                    p1.writeString(oid);
                    if (!(this.mRemote.transact(Stub.TRANSACTION_getCertList_Filter_Oid, p1, p2, 0) || Stub.getDefaultImpl() == null)) {
                        map = Stub.getDefaultImpl().getCertList_Filter_Oid(oid);
                    } else {
                        p2.readException();
                        map = p2.readHashMap(getClass().getClassLoader());
                    }
                    return map;
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }

            @Override // com.dalleria.service.IRemoteInterface, com.dalleria.service.IRemoteInterface
            public Map getCertList_SD_map() throws RemoteException {
                Map map = null;
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!(this.mRemote.transact(Stub.TRANSACTION_getCertList_SD_map, p1, p2, 0) || Stub.getDefaultImpl() == null)) {
                        map = Stub.getDefaultImpl().getCertList_SD_map();
                    } else {
                        p2.readException();
                        map = p2.readHashMap(getClass().getClassLoader());
                    }
                    return map;
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }

            @Override // com.dalleria.service.IRemoteInterface, com.dalleria.service.IRemoteInterface
            public Map getCert_map(int index) throws RemoteException {
                Map map = null;
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken(Stub.DESCRIPTOR);
                    p1.writeInt(index);
                    if (!(this.mRemote.transact(Stub.TRANSACTION_getCert_map, p1, p2, 0) || Stub.getDefaultImpl() == null)) {
                        map = Stub.getDefaultImpl().getCert_map(index);
                    } else {
                        p2.readException();
                        map = p2.readHashMap(getClass().getClassLoader());
                    }
                    return map;
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }

            @Override // com.dalleria.service.IRemoteInterface, com.dalleria.service.IRemoteInterface
            public Map Usim_Sign_map(String HashAlg, int type, String Pin) throws RemoteException {
                Map map = null;
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken(Stub.DESCRIPTOR);
                    p1.writeString(HashAlg);
                    p1.writeInt(type);
                    p1.writeString(Pin);
                    if (!(this.mRemote.transact(Stub.TRANSACTION_Usim_Sign_map, p1, p2, 0) || Stub.getDefaultImpl() == null)) {
                        map = Stub.getDefaultImpl().Usim_Sign_map(HashAlg, type, Pin);
                    } else {
                        p2.readException();
                        map = p2.readHashMap(getClass().getClassLoader());
                    }
                    return map;
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }

            @Override // com.dalleria.service.IRemoteInterface, com.dalleria.service.IRemoteInterface
            public Map Usim_Sign_P7_map(String HashAlg, int type, String Pin) throws RemoteException {
                Map map = null;
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken(Stub.DESCRIPTOR);
                    p1.writeString(HashAlg);
                    p1.writeInt(type);
                    p1.writeString(Pin);
                    if (!(this.mRemote.transact(Stub.TRANSACTION_Usim_Sign_P7_map, p1, p2, 0) || Stub.getDefaultImpl() == null)) {
                        map = Stub.getDefaultImpl().Usim_Sign_P7_map(HashAlg, type, Pin);
                    } else {
                        p2.readException();
                        map = p2.readHashMap(getClass().getClassLoader());
                    }
                    return map;
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }

            @Override // com.dalleria.service.IRemoteInterface, com.dalleria.service.IRemoteInterface
            public Map Usim_Sign_P7_Koscom(String HashAlg, int type, String Pin) throws RemoteException {
                Map map = null;
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken(Stub.DESCRIPTOR);
                    p1.writeString(HashAlg);
                    p1.writeInt(type);
                    p1.writeString(Pin);
                    if (!(this.mRemote.transact(Stub.TRANSACTION_Usim_Sign_P7_Koscom, p1, p2, 0) || Stub.getDefaultImpl() == null)) {
                        map = Stub.getDefaultImpl().Usim_Sign_P7_Koscom(HashAlg, type, Pin);
                    } else {
                        p2.readException();
                        map = p2.readHashMap(getClass().getClassLoader());
                    }
                    return map;
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }

            @Override // com.dalleria.service.IRemoteInterface, com.dalleria.service.IRemoteInterface
            public Map Usim_Sign_P1_Koscom_Simple(String HashAlg, int type, String Pin) throws RemoteException {
                Map map = null;
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken(Stub.DESCRIPTOR);
                    p1.writeString(HashAlg);
                    p1.writeInt(type);
                    p1.writeString(Pin);
                    if (!(this.mRemote.transact(Stub.TRANSACTION_Usim_Sign_P1_Koscom_Simple, p1, p2, 0) || Stub.getDefaultImpl() == null)) {
                        map = Stub.getDefaultImpl().Usim_Sign_P1_Koscom_Simple(HashAlg, type, Pin);
                    } else {
                        p2.readException();
                        map = p2.readHashMap(getClass().getClassLoader());
                    }
                    return map;
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }

            @Override // com.dalleria.service.IRemoteInterface, com.dalleria.service.IRemoteInterface
            public Map Usim_Sign_P7_addTime_map(String HashAlg, int type, String Pin, String json_data) throws RemoteException {
                Map map = null;
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken(Stub.DESCRIPTOR);
                    p1.writeString(HashAlg);
                    p1.writeInt(type);
                    p1.writeString(Pin);
                    p1.writeString(json_data);
                    if (!(this.mRemote.transact(Stub.TRANSACTION_Usim_Sign_P7_addTime_map, p1, p2, 0) || Stub.getDefaultImpl() == null)) {
                        map = Stub.getDefaultImpl().Usim_Sign_P7_addTime_map(HashAlg, type, Pin, json_data);
                    } else {
                        p2.readException();
                        map = p2.readHashMap(getClass().getClassLoader());
                    }
                    return map;
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }

            @Override // com.dalleria.service.IRemoteInterface, com.dalleria.service.IRemoteInterface
            public Map addUnAuthAttributesWithSignedDataBase64(String SignedData, String oid, String value) throws RemoteException {
                Map map = null;
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken(Stub.DESCRIPTOR);
                    p1.writeString(SignedData);
                    p1.writeString(oid);
                    p1.writeString(value);
                    if (!(this.mRemote.transact(Stub.TRANSACTION_addUnAuthAttributesWithSignedDataBase64, p1, p2, 0) || Stub.getDefaultImpl() == null)) {
                        map = Stub.getDefaultImpl().addUnAuthAttributesWithSignedDataBase64(SignedData, oid, value);
                    } else {
                        p2.readException();
                        map = p2.readHashMap(getClass().getClassLoader());
                    }
                    return map;
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }

            @Override // com.dalleria.service.IRemoteInterface, com.dalleria.service.IRemoteInterface
            public Map check_pin_map(String pin) throws RemoteException {
                Map map = null;
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken(Stub.DESCRIPTOR);
                    p1.writeString(pin);
                    if (!(this.mRemote.transact(Stub.TRANSACTION_check_pin_map, p1, p2, 0) || Stub.getDefaultImpl() == null)) {
                        map = Stub.getDefaultImpl().check_pin_map(pin);
                    } else {
                        p2.readException();
                        map = p2.readHashMap(getClass().getClassLoader());
                    }
                    return map;
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }

            @Override // com.dalleria.service.IRemoteInterface, com.dalleria.service.IRemoteInterface
            public Map putcert_map(String SAVE_PRIK_PATH, String NPKI_PASSWORD, String SAVE_CERT_PEM, String SAVE_PUKY_PEM) throws RemoteException {
                Map map = null;
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken(Stub.DESCRIPTOR);
                    p1.writeString(SAVE_PRIK_PATH);
                    p1.writeString(NPKI_PASSWORD);
                    p1.writeString(SAVE_CERT_PEM);
                    p1.writeString(SAVE_PUKY_PEM);
                    if (!(this.mRemote.transact(Stub.TRANSACTION_putcert_map, p1, p2, 0) || Stub.getDefaultImpl() == null)) {
                        map = Stub.getDefaultImpl().putcert_map(SAVE_PRIK_PATH, NPKI_PASSWORD, SAVE_CERT_PEM, SAVE_PUKY_PEM);
                    } else {
                        p2.readException();
                        map = p2.readHashMap(getClass().getClassLoader());
                    }
                    return map;
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }

            @Override // com.dalleria.service.IRemoteInterface, com.dalleria.service.IRemoteInterface
            public Map putcert_filepath_map(String SAVE_PUKY_PATH, String SAVE_PRIK_PATH, String NPKI_PASSWORD) throws RemoteException {
                Map map = null;
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken(Stub.DESCRIPTOR);
                    p1.writeString(SAVE_PUKY_PATH);
                    p1.writeString(SAVE_PRIK_PATH);
                    p1.writeString(NPKI_PASSWORD);
                    if (!(this.mRemote.transact(Stub.TRANSACTION_putcert_filepath_map, p1, p2, 0) || Stub.getDefaultImpl() == null)) {
                        map = Stub.getDefaultImpl().putcert_filepath_map(SAVE_PUKY_PATH, SAVE_PRIK_PATH, NPKI_PASSWORD);
                    } else {
                        p2.readException();
                        map = p2.readHashMap(getClass().getClassLoader());
                    }
                    return map;
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }

            @Override // com.dalleria.service.IRemoteInterface, com.dalleria.service.IRemoteInterface
            public Map getVidRandom_map(int type) throws RemoteException {
                Map map = null;
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken(Stub.DESCRIPTOR);
                    p1.writeInt(type);
                    if (!(this.mRemote.transact(Stub.TRANSACTION_getVidRandom_map, p1, p2, 0) || Stub.getDefaultImpl() == null)) {
                        map = Stub.getDefaultImpl().getVidRandom_map(type);
                    } else {
                        p2.readException();
                        map = p2.readHashMap(getClass().getClassLoader());
                    }
                    return map;
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }

            @Override // com.dalleria.service.IRemoteInterface, com.dalleria.service.IRemoteInterface
            public Map getEmptyRoom_map() throws RemoteException {
                Map map = null;
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!(this.mRemote.transact(Stub.TRANSACTION_getEmptyRoom_map, p1, p2, 0) || Stub.getDefaultImpl() == null)) {
                        map = Stub.getDefaultImpl().getEmptyRoom_map();
                    } else {
                        p2.readException();
                        map = p2.readHashMap(getClass().getClassLoader());
                    }
                    return map;
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }

            @Override // com.dalleria.service.IRemoteInterface, com.dalleria.service.IRemoteInterface
            public Map Usim_Issue_Cert_map(int type, String certPass, int nUserDefine, String nic, String org_code, String oid_list) throws RemoteException {
                Map map = null;
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken(Stub.DESCRIPTOR);
                    p1.writeInt(type);
                    p1.writeString(certPass);
                    p1.writeInt(nUserDefine);
                    p1.writeString(nic);
                    p1.writeString(org_code);
                    p1.writeString(oid_list);
                    if (!(this.mRemote.transact(Stub.TRANSACTION_Usim_Issue_Cert_map, p1, p2, 0) || Stub.getDefaultImpl() == null)) {
                        map = Stub.getDefaultImpl().Usim_Issue_Cert_map(type, certPass, nUserDefine, nic, org_code, oid_list);
                    } else {
                        p2.readException();
                        map = p2.readHashMap(getClass().getClassLoader());
                    }
                    return map;
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }

            @Override // com.dalleria.service.IRemoteInterface, com.dalleria.service.IRemoteInterface
            public Map Check_User() throws RemoteException {
                Map map = null;
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!(this.mRemote.transact(Stub.TRANSACTION_Check_User, p1, p2, 0) || Stub.getDefaultImpl() == null)) {
                        map = Stub.getDefaultImpl().Check_User();
                    } else {
                        p2.readException();
                        map = p2.readHashMap(getClass().getClassLoader());
                    }
                    return map;
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }

            @Override // com.dalleria.service.IRemoteInterface, com.dalleria.service.IRemoteInterface
            public Map Delete_Cert_map(int type, String certPass) throws RemoteException {
                Map map = null;
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken(Stub.DESCRIPTOR);
                    p1.writeInt(type);
                    p1.writeString(certPass);
                    if (!(this.mRemote.transact(Stub.TRANSACTION_Delete_Cert_map, p1, p2, 0) || Stub.getDefaultImpl() == null)) {
                        map = Stub.getDefaultImpl().Delete_Cert_map(type, certPass);
                    } else {
                        p2.readException();
                        map = p2.readHashMap(getClass().getClassLoader());
                    }
                    return map;
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }

            @Override // com.dalleria.service.IRemoteInterface, com.dalleria.service.IRemoteInterface
            public Map Verify_VID(int nType, String referenceValue, String certPass) throws RemoteException {
                Map map = null;
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken(Stub.DESCRIPTOR);
                    p1.writeInt(nType);
                    p1.writeString(referenceValue);
                    p1.writeString(certPass);
                    if (!(this.mRemote.transact(Stub.TRANSACTION_Verify_VID, p1, p2, 0) || Stub.getDefaultImpl() == null)) {
                        map = Stub.getDefaultImpl().Verify_VID(nType, referenceValue, certPass);
                    } else {
                        p2.readException();
                        map = p2.readHashMap(getClass().getClassLoader());
                    }
                    return map;
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }

            @Override // com.dalleria.service.IRemoteInterface, com.dalleria.service.IRemoteInterface
            public Map Usim_Sign_P1_map(String HashAlg, int type, String Pin) throws RemoteException {
                Map map = null;
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken(Stub.DESCRIPTOR);
                    p1.writeString(HashAlg);
                    p1.writeInt(type);
                    p1.writeString(Pin);
                    if (!(this.mRemote.transact(Stub.TRANSACTION_Usim_Sign_P1_map, p1, p2, 0) || Stub.getDefaultImpl() == null)) {
                        map = Stub.getDefaultImpl().Usim_Sign_P1_map(HashAlg, type, Pin);
                    } else {
                        p2.readException();
                        map = p2.readHashMap(getClass().getClassLoader());
                    }
                    return map;
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }

            @Override // com.dalleria.service.IRemoteInterface, com.dalleria.service.IRemoteInterface
            public Map Check_App_Version() throws RemoteException {
                Map map = null;
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!(this.mRemote.transact(Stub.TRANSACTION_Check_App_Version, p1, p2, 0) || Stub.getDefaultImpl() == null)) {
                        map = Stub.getDefaultImpl().Check_App_Version();
                    } else {
                        p2.readException();
                        map = p2.readHashMap(getClass().getClassLoader());
                    }
                    return map;
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }

            @Override // com.dalleria.service.IRemoteInterface, com.dalleria.service.IRemoteInterface
            public Map getCertList_Filter_Serial(String serial) throws RemoteException {
                Map map = null;
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken(Stub.DESCRIPTOR);
                    p1.writeString(serial);
                    if (!(this.mRemote.transact(Stub.TRANSACTION_getCertList_Filter_Serial, p1, p2, 0) || Stub.getDefaultImpl() == null)) {
                        map = Stub.getDefaultImpl().getCertList_Filter_Serial(serial);
                    } else {
                        p2.readException();
                        map = p2.readHashMap(getClass().getClassLoader());
                    }
                    return map;
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }

            @Override // com.dalleria.service.IRemoteInterface, com.dalleria.service.IRemoteInterface
            public Map Usim_CheckPin(byte[] OldPin) throws RemoteException {
                Map map = null;
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null array is written as a length marker and comes back as null from
                    // createByteArray on the other side.
                    p1.writeByteArray(OldPin);
                    if (!(this.mRemote.transact(Stub.TRANSACTION_Usim_CheckPin, p1, p2, 0) || Stub.getDefaultImpl() == null)) {
                        map = Stub.getDefaultImpl().Usim_CheckPin(OldPin);
                    } else {
                        p2.readException();
                        map = p2.readHashMap(getClass().getClassLoader());
                    }
                    return map;
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }

            @Override // com.dalleria.service.IRemoteInterface, com.dalleria.service.IRemoteInterface
            public Map Usim_CopyCert(String certName, String privatePin, byte[] backupPin, byte[] oldPin) throws RemoteException {
                Map map = null;
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken(Stub.DESCRIPTOR);
                    p1.writeString(certName);
                    p1.writeString(privatePin);
                    p1.writeByteArray(backupPin);
                    p1.writeByteArray(oldPin);
                    if (!(this.mRemote.transact(Stub.TRANSACTION_Usim_CopyCert, p1, p2, 0) || Stub.getDefaultImpl() == null)) {
                        map = Stub.getDefaultImpl().Usim_CopyCert(certName, privatePin, backupPin, oldPin);
                    } else {
                        p2.readException();
                        map = p2.readHashMap(getClass().getClassLoader());
                    }
                    return map;
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }

            @Override // com.dalleria.service.IRemoteInterface, com.dalleria.service.IRemoteInterface
            public Map Usim_CopyCert_FilePath(String backupFilePath, byte[] backupPin, byte[] oldPin) throws RemoteException {
                Map map = null;
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken(Stub.DESCRIPTOR);
                    p1.writeString(backupFilePath);
                    p1.writeByteArray(backupPin);
                    p1.writeByteArray(oldPin);
                    if (!(this.mRemote.transact(Stub.TRANSACTION_Usim_CopyCert_FilePath, p1, p2, 0) || Stub.getDefaultImpl() == null)) {
                        map = Stub.getDefaultImpl().Usim_CopyCert_FilePath(backupFilePath, backupPin, oldPin);
                    } else {
                        p2.readException();
                        map = p2.readHashMap(getClass().getClassLoader());
                    }
                    return map;
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }

            @Override // com.dalleria.service.IRemoteInterface, com.dalleria.service.IRemoteInterface
            public Map Usim_GetVidRandom(int type, byte[] Pin) throws RemoteException {
                Map map = null;
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken(Stub.DESCRIPTOR);
                    p1.writeInt(type);
                    p1.writeByteArray(Pin);
                    if (!(this.mRemote.transact(Stub.TRANSACTION_Usim_GetVidRandom, p1, p2, 0) || Stub.getDefaultImpl() == null)) {
                        map = Stub.getDefaultImpl().Usim_GetVidRandom(type, Pin);
                    } else {
                        p2.readException();
                        map = p2.readHashMap(getClass().getClassLoader());
                    }
                    return map;
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }

            @Override // com.dalleria.service.IRemoteInterface, com.dalleria.service.IRemoteInterface
            public Map Usim_Sign(String HashAlg, int type, byte[] Pin) throws RemoteException {
                Map map = null;
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken(Stub.DESCRIPTOR);
                    p1.writeString(HashAlg);
                    p1.writeInt(type);
                    p1.writeByteArray(Pin);
                    if (!(this.mRemote.transact(Stub.TRANSACTION_Usim_Sign, p1, p2, 0) || Stub.getDefaultImpl() == null)) {
                        map = Stub.getDefaultImpl().Usim_Sign(HashAlg, type, Pin);
                    } else {
                        p2.readException();
                        map = p2.readHashMap(getClass().getClassLoader());
                    }
                    return map;
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }

            @Override // com.dalleria.service.IRemoteInterface, com.dalleria.service.IRemoteInterface
            public Map Usim_Sign_P1(String HashAlg, int type, byte[] Pin) throws RemoteException {
                Map map = null;
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken(Stub.DESCRIPTOR);
                    p1.writeString(HashAlg);
                    p1.writeInt(type);
                    p1.writeByteArray(Pin);
                    if (!(this.mRemote.transact(Stub.TRANSACTION_Usim_Sign_P1, p1, p2, 0) || Stub.getDefaultImpl() == null)) {
                        map = Stub.getDefaultImpl().Usim_Sign_P1(HashAlg, type, Pin);
                    } else {
                        p2.readException();
                        map = p2.readHashMap(getClass().getClassLoader());
                    }
                    return map;
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }

            @Override // com.dalleria.service.IRemoteInterface, com.dalleria.service.IRemoteInterface
            public Map Usim_Sign_P7(String HashAlg, int type, byte[] Pin) throws RemoteException {
                Map map = null;
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken(Stub.DESCRIPTOR);
                    p1.writeString(HashAlg);
                    p1.writeInt(type);
                    p1.writeByteArray(Pin);
                    if (!(this.mRemote.transact(Stub.TRANSACTION_Usim_Sign_P7, p1, p2, 0) || Stub.getDefaultImpl() == null)) {
                        map = Stub.getDefaultImpl().Usim_Sign_P7(HashAlg, type, Pin);
                    } else {
                        p2.readException();
                        map = p2.readHashMap(getClass().getClassLoader());
                    }
                    return map;
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }

            @Override // com.dalleria.service.IRemoteInterface, com.dalleria.service.IRemoteInterface
            public Map Usim_Sign_Koscom_P7(String HashAlg, int type, byte[] Pin) throws RemoteException {
                Map map = null;
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken(Stub.DESCRIPTOR);
                    p1.writeString(HashAlg);
                    p1.writeInt(type);
                    p1.writeByteArray(Pin);
                    if (!(this.mRemote.transact(Stub.TRANSACTION_Usim_Sign_Koscom_P7, p1, p2, 0) || Stub.getDefaultImpl() == null)) {
                        map = Stub.getDefaultImpl().Usim_Sign_Koscom_P7(HashAlg, type, Pin);
                    } else {
                        p2.readException();
                        map = p2.readHashMap(getClass().getClassLoader());
                    }
                    return map;
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }

            @Override // com.dalleria.service.IRemoteInterface, com.dalleria.service.IRemoteInterface
            public Map Usim_Sign_Koscom_P1_Simple(String HashAlg, int type, byte[] Pin) throws RemoteException {
                Map map = null;
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken(Stub.DESCRIPTOR);
                    p1.writeString(HashAlg);
                    p1.writeInt(type);
                    p1.writeByteArray(Pin);
                    if (!(this.mRemote.transact(Stub.TRANSACTION_Usim_Sign_Koscom_P1_Simple, p1, p2, 0) || Stub.getDefaultImpl() == null)) {
                        map = Stub.getDefaultImpl().Usim_Sign_Koscom_P1_Simple(HashAlg, type, Pin);
                    } else {
                        p2.readException();
                        map = p2.readHashMap(getClass().getClassLoader());
                    }
                    return map;
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }

            @Override // com.dalleria.service.IRemoteInterface, com.dalleria.service.IRemoteInterface
            public Map Usim_Sign_P7_addTime(String HashAlg, int type, byte[] Pin, String json_data) throws RemoteException {
                Map map = null;
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken(Stub.DESCRIPTOR);
                    p1.writeString(HashAlg);
                    p1.writeInt(type);
                    p1.writeByteArray(Pin);
                    p1.writeString(json_data);
                    if (!(this.mRemote.transact(Stub.TRANSACTION_Usim_Sign_P7_addTime, p1, p2, 0) || Stub.getDefaultImpl() == null)) {
                        map = Stub.getDefaultImpl().Usim_Sign_P7_addTime(HashAlg, type, Pin, json_data);
                    } else {
                        p2.readException();
                        map = p2.readHashMap(getClass().getClassLoader());
                    }
                    return map;
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }

            @Override // com.dalleria.service.IRemoteInterface, com.dalleria.service.IRemoteInterface
            public Map Usim_DeleteCert(int index, byte[] oldPin) throws RemoteException {
                Map map = null;
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken(Stub.DESCRIPTOR);
                    p1.writeInt(index);
                    p1.writeByteArray(oldPin);
                    if (!(this.mRemote.transact(Stub.TRANSACTION_Usim_DeleteCert, p1, p2, 0) || Stub.getDefaultImpl() == null)) {
                        map = Stub.getDefaultImpl().Usim_DeleteCert(index, oldPin);
                    } else {
                        p2.readException();
                        map = p2.readHashMap(getClass().getClassLoader());
                    }
                    return map;
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }

            @Override // com.dalleria.service.IRemoteInterface, com.dalleria.service.IRemoteInterface
            public Map Usim_Verify_VID(int vidmode, byte[] CertPass, String Hash) throws RemoteException {
                Map map = null;
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken(Stub.DESCRIPTOR);
                    p1.writeInt(vidmode);
                    p1.writeByteArray(CertPass);
                    p1.writeString(Hash);
                    if (!(this.mRemote.transact(Stub.TRANSACTION_Usim_Verify_VID, p1, p2, 0) || Stub.getDefaultImpl() == null)) {
                        map = Stub.getDefaultImpl().Usim_Verify_VID(vidmode, CertPass, Hash);
                    } else {
                        p2.readException();
                        map = p2.readHashMap(getClass().getClassLoader());
                    }
                    return map;
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // A local copy so every case and the descriptor query below use the same string.
            String descriptor = DESCRIPTOR;
            switch (code) {
                case TRANSACTION_getCertCount_map:
                    // Throws SecurityException when the request's token is not this descriptor,
                    // before any argument is read.
                    data.enforceInterface(descriptor);
                    Map _result = getCertCount_map();
                    // Writes the header that the Proxy's readException consumes; it must come
                    // before the map or the Proxy would read the map from the wrong offset.
                    reply.writeNoException();
                    // writeMap marshals each key and value with Parcel.writeValue, so a value of a
                    // type Parcel cannot write throws at this point on the service side.
                    reply.writeMap(_result);
                    return true;
                case TRANSACTION_getCertList_map:
                    data.enforceInterface(descriptor);
                    Map _result2 = getCertList_map();
                    reply.writeNoException();
                    reply.writeMap(_result2);
                    return true;
                case TRANSACTION_getCertList_Filter_map:
                    data.enforceInterface(descriptor);
                    // Java evaluates arguments left to right, so the three readString calls fill
                    // the parameters in the order the Proxy wrote them.
                    Map _result3 = getCertList_Filter_map(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeMap(_result3);
                    return true;
                case TRANSACTION_getCertList_Filter_SubjectDn:
                    data.enforceInterface(descriptor);
                    Map _result4 = getCertList_Filter_SubjectDn(data.readString());
                    reply.writeNoException();
                    reply.writeMap(_result4);
                    return true;
                case TRANSACTION_getCertList_Filter_Oid:
                    data.enforceInterface(descriptor);
                    Map _result5 = getCertList_Filter_Oid(data.readString());
                    reply.writeNoException();
                    reply.writeMap(_result5);
                    return true;
                case TRANSACTION_getCertList_SD_map:
                    data.enforceInterface(descriptor);
                    Map _result6 = getCertList_SD_map();
                    reply.writeNoException();
                    reply.writeMap(_result6);
                    return true;
                case TRANSACTION_getCert_map:
                    data.enforceInterface(descriptor);
                    Map _result7 = getCert_map(data.readInt());
                    reply.writeNoException();
                    reply.writeMap(_result7);
                    return true;
                case TRANSACTION_Usim_Sign_map:
                    data.enforceInterface(descriptor);
                    // The readInt between the two readString calls must stay in that position to
                    // match the Proxy's String, int, String layout.
                    Map _result8 = Usim_Sign_map(data.readString(), data.readInt(), data.readString());
                    reply.writeNoException();
                    reply.writeMap(_result8);
                    return true;
                case TRANSACTION_Usim_Sign_P7_map:
                    data.enforceInterface(descriptor);
                    // Same three-field read as code 8, routed to a different method.
                    Map _result9 = Usim_Sign_P7_map(data.readString(), data.readInt(), data.readString());
                    reply.writeNoException();
                    reply.writeMap(_result9);
                    return true;
                case TRANSACTION_Usim_Sign_P7_Koscom:
                    data.enforceInterface(descriptor);
                    // String, int, String for code 10.
                    Map _result10 = Usim_Sign_P7_Koscom(data.readString(), data.readInt(), data.readString());
                    reply.writeNoException();
                    reply.writeMap(_result10);
                    return true;
                case TRANSACTION_Usim_Sign_P1_Koscom_Simple:
                    data.enforceInterface(descriptor);
                    // String, int, String for code 11.
                    Map _result11 = Usim_Sign_P1_Koscom_Simple(data.readString(), data.readInt(), data.readString());
                    reply.writeNoException();
                    reply.writeMap(_result11);
                    return true;
                case TRANSACTION_Usim_Sign_P7_addTime_map:
                    data.enforceInterface(descriptor);
                    // Four reads, the last a String, for code 12.
                    Map _result12 = Usim_Sign_P7_addTime_map(data.readString(), data.readInt(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeMap(_result12);
                    return true;
                case TRANSACTION_addUnAuthAttributesWithSignedDataBase64:
                    data.enforceInterface(descriptor);
                    // Three Strings for code 13.
                    Map _result13 = addUnAuthAttributesWithSignedDataBase64(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeMap(_result13);
                    return true;
                case TRANSACTION_check_pin_map:
                    data.enforceInterface(descriptor);
                    // One String for code 14.
                    Map _result14 = check_pin_map(data.readString());
                    reply.writeNoException();
                    reply.writeMap(_result14);
                    return true;
                case TRANSACTION_putcert_map:
                    data.enforceInterface(descriptor);
                    // Four Strings for code 15, consumed in the Proxy's writing order.
                    Map _result15 = putcert_map(data.readString(), data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeMap(_result15);
                    return true;
                case TRANSACTION_putcert_filepath_map:
                    data.enforceInterface(descriptor);
                    // Three Strings for code 16.
                    Map _result16 = putcert_filepath_map(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeMap(_result16);
                    return true;
                case TRANSACTION_getVidRandom_map:
                    data.enforceInterface(descriptor);
                    // One int for code 17.
                    Map _result17 = getVidRandom_map(data.readInt());
                    reply.writeNoException();
                    reply.writeMap(_result17);
                    return true;
                case TRANSACTION_getEmptyRoom_map:
                    data.enforceInterface(descriptor);
                    // No arguments for code 18; only the token was checked.
                    Map _result18 = getEmptyRoom_map();
                    reply.writeNoException();
                    reply.writeMap(_result18);
                    return true;
                case TRANSACTION_Usim_Issue_Cert_map:
                    data.enforceInterface(descriptor);
                    // Six reads for code 19: int, String, int, String, String, String, evaluated
                    // left to right.
                    Map _result19 = Usim_Issue_Cert_map(data.readInt(), data.readString(), data.readInt(), data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeMap(_result19);
                    return true;
                case TRANSACTION_Check_User:
                    data.enforceInterface(descriptor);
                    // No arguments for code 20.
                    Map _result20 = Check_User();
                    reply.writeNoException();
                    reply.writeMap(_result20);
                    return true;
                case TRANSACTION_Delete_Cert_map:
                    data.enforceInterface(descriptor);
                    // int then String for code 21.
                    Map _result21 = Delete_Cert_map(data.readInt(), data.readString());
                    reply.writeNoException();
                    reply.writeMap(_result21);
                    return true;
                case TRANSACTION_Verify_VID:
                    data.enforceInterface(descriptor);
                    // int then two Strings for code 22.
                    Map _result22 = Verify_VID(data.readInt(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeMap(_result22);
                    return true;
                case TRANSACTION_Usim_Sign_P1_map:
                    data.enforceInterface(descriptor);
                    // String, int, String for code 23.
                    Map _result23 = Usim_Sign_P1_map(data.readString(), data.readInt(), data.readString());
                    reply.writeNoException();
                    reply.writeMap(_result23);
                    return true;
                case TRANSACTION_Check_App_Version:
                    data.enforceInterface(descriptor);
                    // No arguments for code 24.
                    Map _result24 = Check_App_Version();
                    reply.writeNoException();
                    reply.writeMap(_result24);
                    return true;
                case TRANSACTION_getCertList_Filter_Serial:
                    data.enforceInterface(descriptor);
                    // One String for code 25.
                    Map _result25 = getCertList_Filter_Serial(data.readString());
                    reply.writeNoException();
                    reply.writeMap(_result25);
                    return true;
                case TRANSACTION_Usim_CheckPin:
                    data.enforceInterface(descriptor);
                    // createByteArray allocates a fresh array of the written length, or returns
                    // null if a null array was sent, so the implementation owns what it receives.
                    Map _result26 = Usim_CheckPin(data.createByteArray());
                    reply.writeNoException();
                    reply.writeMap(_result26);
                    return true;
                case TRANSACTION_Usim_CopyCert:
                    data.enforceInterface(descriptor);
                    // Two Strings then two arrays for code 27.
                    Map _result27 = Usim_CopyCert(data.readString(), data.readString(), data.createByteArray(), data.createByteArray());
                    reply.writeNoException();
                    reply.writeMap(_result27);
                    return true;
                case TRANSACTION_Usim_CopyCert_FilePath:
                    data.enforceInterface(descriptor);
                    // One String then two arrays for code 28.
                    Map _result28 = Usim_CopyCert_FilePath(data.readString(), data.createByteArray(), data.createByteArray());
                    reply.writeNoException();
                    reply.writeMap(_result28);
                    return true;
                case TRANSACTION_Usim_GetVidRandom:
                    data.enforceInterface(descriptor);
                    // int then array for code 29.
                    Map _result29 = Usim_GetVidRandom(data.readInt(), data.createByteArray());
                    reply.writeNoException();
                    reply.writeMap(_result29);
                    return true;
                case TRANSACTION_Usim_Sign:
                    data.enforceInterface(descriptor);
                    // String, int, array for code 30; the cases for codes 31 to 34 below read the
                    // same shape.
                    Map _result30 = Usim_Sign(data.readString(), data.readInt(), data.createByteArray());
                    reply.writeNoException();
                    reply.writeMap(_result30);
                    return true;
                case TRANSACTION_Usim_Sign_P1:
                    data.enforceInterface(descriptor);
                    // String, int, array for code 31.
                    Map _result31 = Usim_Sign_P1(data.readString(), data.readInt(), data.createByteArray());
                    reply.writeNoException();
                    reply.writeMap(_result31);
                    return true;
                case TRANSACTION_Usim_Sign_P7:
                    data.enforceInterface(descriptor);
                    // String, int, array for code 32.
                    Map _result32 = Usim_Sign_P7(data.readString(), data.readInt(), data.createByteArray());
                    reply.writeNoException();
                    reply.writeMap(_result32);
                    return true;
                case TRANSACTION_Usim_Sign_Koscom_P7:
                    data.enforceInterface(descriptor);
                    // String, int, array for code 33.
                    Map _result33 = Usim_Sign_Koscom_P7(data.readString(), data.readInt(), data.createByteArray());
                    reply.writeNoException();
                    reply.writeMap(_result33);
                    return true;
                case TRANSACTION_Usim_Sign_Koscom_P1_Simple:
                    data.enforceInterface(descriptor);
                    // String, int, array for code 34.
                    Map _result34 = Usim_Sign_Koscom_P1_Simple(data.readString(), data.readInt(), data.createByteArray());
                    reply.writeNoException();
                    reply.writeMap(_result34);
                    return true;
                case TRANSACTION_Usim_Sign_P7_addTime:
                    data.enforceInterface(descriptor);
                    // String, int, array, String for code 35; the array is read before the
                    // trailing String.
                    Map _result35 = Usim_Sign_P7_addTime(data.readString(), data.readInt(), data.createByteArray(), data.readString());
                    reply.writeNoException();
                    reply.writeMap(_result35);
                    return true;
                case TRANSACTION_Usim_DeleteCert:
                    data.enforceInterface(descriptor);
                    // int then array for code 36.
                    Map _result36 = Usim_DeleteCert(data.readInt(), data.createByteArray());
                    reply.writeNoException();
                    reply.writeMap(_result36);
                    return true;
                case TRANSACTION_Usim_Verify_VID:
                    data.enforceInterface(descriptor);
                    // int, array, String for code 37.
                    Map _result37 = Usim_Verify_VID(data.readInt(), data.createByteArray(), data.readString());
                    reply.writeNoException();
                    reply.writeMap(_result37);
                    return true;
                // The platform's descriptor query: answered with the descriptor string alone, and
                // no token check, since callers use it to learn which interface the binder speaks.
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                default:
                    // Any other code, such as one a newer client might send, goes to the
                    // platform's base class.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * One-time registration of the fallback used by every Proxy: a second call throws while
         * one is set, a null argument returns false and changes nothing, and otherwise the
         * implementation is stored and true returned.
         */
        public static boolean setDefaultImpl(IRemoteInterface impl) {
            if (Proxy.sDefaultImpl != null) {
                // The message comes from CodedException.xorDecodeText; the exception is what
                // matters to callers, not its text.
                throw new IllegalStateException(CodedException.xorDecodeText(""));
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public static IRemoteInterface getDefaultImpl() {
            // Returns null until setDefaultImpl has succeeded, which is the case each Proxy call
            // checks for before using the fallback.
            return Proxy.sDefaultImpl;
        }
    }
}
