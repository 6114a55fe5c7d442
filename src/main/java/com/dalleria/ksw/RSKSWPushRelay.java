/*
 * Recovers a certificate through a relay server in two calls, and returns every outcome as a
 * Hashtable with CODE and MESSAGE entries instead of throwing. pushImport1 sends a D1 request if
 * an index is already stored. It then creates and stores a new index in the "RSKSW_PushRelayData"
 * preferences and sends an A1 request with the push token and random string. pushImport2 reads
 * that stored index back, derives the seed key and IV from it, and sends an A2 request whose body
 * is kept as encrypted certificate data. It then decrypts that data, checks the PIN and saves the
 * certificate through RSKSWCertManager. The index, the seeds, the encrypted data and the decrypted
 * certificate buffers are instance state carried between these calls, so pushImport1 must have run
 * on the device before pushImport2.
 */
package com.dalleria.ksw;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalleria.crypto.KSICRProtocolTools;
import com.dalleria.crypto.KSNet;
import com.dalleria.crypto.KSNetException;
import com.dalleria.crypto.KSPkcs5;
import com.dalleria.crypto.KSPkcs8Util;
import com.dalleria.crypto.KSSha1;
import com.dalleria.crypto.KSSha2;

import java.io.IOException;
import java.util.Arrays;
import java.util.Hashtable;

public class RSKSWPushRelay extends KSICRProtocolTools {
    /**
     * Length of the PBKDF2 output; deriveKey's result is split into a 16-byte seedKey and a
     * 16-byte seedIv.
     */
    static final int DERIVED_KEY_LENGTH = 32;
    /**
     * Bytes at the start of each request; bytes 2 and 3 receive the big-endian length of
     * everything after them.
     */
    static final int HEADER_LENGTH = 4;
    /**
     * Number of bytes receiverIN reads first, from which the type and the remaining length are
     * taken.
     */
    static final int HEADER_WITH_INDEX_LENGTH = 44;
    /**
     * Used both for the hash chain in deriveKey and as the PBKDF2 iteration count.
     */
    static final int ITERATION_COUNT = 1024;

    /**
     * Static, so setMaxPasswordAttemptCount changes the limit for every instance, not only this
     * one.
     */
    private static int MAX_PASSWORD_ATTEMPT_COUNT = 5;
    /**
     * Counts wrong PINs for this instance; set back to 0 only by a successful save or
     * resetPasswordAttemptCount.
     */
    private int CURRENT_PASSWORD_ATTEMPT_COUNT = 0;

    /**
     * Set by pushImport1 to a new index and, in pushImport2, decoded again from preferences.
     */
    private byte[] index = null;

    /**
     * Both seeds are filled by pushImport2 before A2 and are later passed to the decryption in
     * decryptResult.
     */
    private byte[] seedIv = new byte[16];
    private byte[] seedKey = new byte[16];

    /**
     * Default code placed in every request header unless the constructor receives a non-empty one.
     */
    private byte[] stockCode = {0x30, 0x30, 0x30, 0x30, 0x30};

    private Context mContext = null;
    private String ip = null;
    private int port = 0;

    /**
     * One connection per request type, so close can release whichever ones were opened.
     */
    KSNet ksNetD1 = null;
    KSNet ksNetA1 = null;
    KSNet ksNetA2 = null;

    /**
     * Reused by both public calls; each call starts it as a new table, and later steps replace it
     * with their own results.
     */
    Hashtable<String, Object> receiverHashtable = null;

    /**
     * Plain certificate and key taken from the decrypted data; resetCertData zeroes and drops them
     * after each save attempt.
     */
    private byte[] cert = null;
    private byte[] certKey = null;

    /**
     * Filled only when the A2 response code was SC403.
     */
    private byte[] kmCert = null;
    private byte[] kmKey = null;

    /**
     * Body of an A2 response with code SC401 or SC403; while it is non-null, pushImport2 skips the
     * network and retries only decryption and the PIN check.
     */
    private byte[] encCertData = null;

    /**
     * Set by receiverIN on SC403 and cleared only when the attempt limit is reached.
     */
    private boolean havingKmCert = false;

    /**
     * RSKSWPushRelay() 생성자
     *
     * @param context Context
     * @param ip      사용자 초기화 모듈의 IP주소
     * @param port    사용자 초기화 모듈의 Port 번호
     * @param code    종목코드
     * @throws RSKSWException
     */
    public RSKSWPushRelay(Context context, String ip, int port, byte code[]) throws RSKSWException {
        // The library state is checked before any field is set; a negative state aborts
        // construction with that state as the error code.
        RSKSWLibrary.getInstance(context);
        int state = RSKSWLibrary.getLibraryState(RSKSWLibrary.STATE_ACTIVATE_CR_PUSH);
        if (state < 0)
            throw new RSKSWException(state);

        mContext = context;
        this.ip = ip;
        this.port = port;
        // A null or empty code keeps the default; otherwise the caller's array is kept by
        // reference.
        if (code != null && code.length > 0) {
            stockCode = code;
        }
    }

    /**
     * RSKSWPushRelay() 생성자
     *
     * @param context Context
     * @param ip      사용자 초기화 모듈의 IP주소
     * @param port    사용자 초기화 모듈의 Port 번호
     * @throws RSKSWException
     */
    public RSKSWPushRelay(Context context, String ip, int port) throws RSKSWException {
        // Uses the default stock code.
        this(context, ip, port, null);
    }

    /**
     * getLibraryState() 함수는 라이브러리의 상태 값을 확인한다.
     *
     * @param context Context
     * @return int    라이브러리 상태 값 (음수이면 사용 불가)
     */
    public static int getLibraryState(Context context) {
        // Same check as the constructor, without creating an instance.
        RSKSWLibrary.getInstance(context);
        return RSKSWLibrary.getLibraryState(RSKSWLibrary.STATE_ACTIVATE_CR_PUSH);
    }


    /**
     * close() 함수는 Push 인증서 복구 모듈에서 사용자 초기화 모듈과 사용된 자원을 해제한다.
     */
    public void close() {
        // Closes only the connections that were opened; any of the three may still be null.
        try {
            if (ksNetD1 != null)
                ksNetD1.close();
            if (ksNetA1 != null)
                ksNetA1.close();
            if (ksNetA2 != null)
                ksNetA2.close();
        } catch (KSNetException e) {
            //ignore
        }
    }

    /**
     * Error result whose MESSAGE is the translated text for the given code.
     */
    private Hashtable<String, Object> getErrorStruct(String code) {
        Hashtable<String, Object> h = new Hashtable<String, Object>();
        h.put("CODE", code);
        h.put("MESSAGE", RSKSWUtils.getTranslator().TranslateICRPErrorMessage(code));
        return h;
    }

    public Hashtable<String, Object> pushImport1(String pushToken, String randomString) {
        receiverHashtable = new Hashtable<String, Object>();

        // Both strings are needed for the A1 packet; -8002 is reported as the error here.
        if (pushToken == null || randomString == null) {
            receiverHashtable.put("CODE", Integer.toString(-8002));
            receiverHashtable.put("MESSAGE", new RSKSWException(-8002).getMessage());
            return receiverHashtable;
        }

        SharedPreferences settings = mContext.getSharedPreferences("RSKSW_PushRelayData", Context.MODE_PRIVATE);
        String storedIndex = settings.getString("index", null);

        // The D1 request is sent first with the previous index. Its result is only returned on
        // failure to connect, build the packet or write it; after a completed D1 exchange, the
        // flow goes on to A1 whatever code D1 returned.
        if (storedIndex != null) { // 이전에 인증서를 저장한 index가 있는 경우
            // D1
            try {
                ksNetD1 = new KSNet(ip, port);
            } catch (KSNetException e) {
                return getErrorStruct("NT110");
            }

            byte[] requestPacket_D1 = null;
            try {
                // The stored string is decoded with the same mode, 3, that was used to encode it
                // below.
                byte[] tempIndex = RSKSWUtils.decode(storedIndex, 3);
                byte[] requestHeader = makeRequestData_R("D1", tempIndex, stockCode);
                requestPacket_D1 = makePushRequestData_D1(requestHeader, pushToken);
            } catch (RSKSWException e) {
                receiverHashtable.put("CODE", Integer.toString(e.errorCode));
                receiverHashtable.put("MESSAGE", e.getMessage());
                return receiverHashtable;
            }

            try {
                ksNetD1.write(requestPacket_D1);
            } catch (IOException e) {
                receiverHashtable.put("CODE", "NT302");
                receiverHashtable.put("MESSAGE", RSKSWUtils.getTranslator().TranslateICRPErrorMessage("NT302"));

                try {
                    ksNetD1.close();
                } catch (KSNetException e1) {
                    return getErrorStruct("NT110");
                }
                return receiverHashtable;
            }

            // Reads and parses the reply; its result is replaced later by the A1 result.
            receiverHashtable = receiverIN(ksNetD1);

            try {
                ksNetD1.close();
            } catch (KSNetException e) {
                return getErrorStruct("NT110");
            }
        }

        // A1
        index = pickIndex(makeIndex());

        try {
            SharedPreferences settings2 = mContext.getSharedPreferences("RSKSW_PushRelayData", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings2.edit();

            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so pushImport2 can read the value back right away.
            String indexAsString = RSKSWUtils.encode(index, 3);
            editor.putString("index", indexAsString);
            editor.apply();
        } catch (RSKSWException e) {
            e.printStackTrace();
            receiverHashtable.put("CODE", Integer.toString(e.errorCode));
            receiverHashtable.put("MESSAGE", e.getMessage());
            return receiverHashtable;
        }

        byte[] requestPacket_A1 = null;
        try {
            byte[] requestHeader = makeRequestData_R("A1", index, stockCode);
            // Header plus the length-prefixed push token and random string.
            requestPacket_A1 = makePushRequestData_A(requestHeader, pushToken, randomString);
        } catch (RSKSWException e) {
            receiverHashtable.put("CODE", Integer.toString(e.errorCode));
            receiverHashtable.put("MESSAGE", e.getMessage());
            return receiverHashtable;
        }

        try {
            ksNetA1 = new KSNet(ip, port);
        } catch (KSNetException e) {
            return getErrorStruct("NT110");
        }

        try {
            ksNetA1.write(requestPacket_A1);
        } catch (IOException e) {
            receiverHashtable.put("CODE", "NT302");
            receiverHashtable.put("MESSAGE", RSKSWUtils.getTranslator().TranslateICRPErrorMessage("NT302"));

            try {
                ksNetA1.close();
            } catch (KSNetException e1) {
                return getErrorStruct("NT110");
            }

            return receiverHashtable;
        }

        // The parsed A1 reply becomes the return value unless closing the connection fails.
        receiverHashtable = receiverIN(ksNetA1);

        try {
            ksNetA1.close();
        } catch (KSNetException e) {
            return getErrorStruct("NT110");
        }

        return receiverHashtable;
    }

    public Hashtable<String, Object> pushImport2(byte[] certificatePIN) {
        receiverHashtable = new Hashtable<String, Object>();

        // An empty PIN is rejected before any network or decryption work.
        if (certificatePIN == null || certificatePIN.length == 0) {
            receiverHashtable.put("CODE", Integer.toString(-8002));
            receiverHashtable.put("MESSAGE", new RSKSWException(-8002).getMessage());
            return receiverHashtable;
        }

        // After a wrong PIN, encCertData stays set, so a retry goes straight to saveImportedCert
        // without a new A2 request.
        if (encCertData == null) { // A2 응답의 인증서 데이터를 아직 받지 않은 경우
            // A2 요청 전에 index로부터 seedKey와 seedIv 생성 (index는 SharedPreference에서 읽음)
            try {
                SharedPreferences settings = mContext.getSharedPreferences("RSKSW_PushRelayData", Context.MODE_PRIVATE);
                String storedIndex = settings.getString("index", null);
                index = RSKSWUtils.decode(storedIndex, 3);

                // The 32 derived bytes are split in two: bytes 0–15 become seedKey and bytes 16–31
                // become seedIv.
                byte[] derivedKey = deriveKey();
                System.arraycopy(derivedKey, 0, seedKey, 0, 16);
                System.arraycopy(derivedKey, 16, seedIv, 0, 16);
            } catch (RSKSWException e) {
                e.printStackTrace();
                receiverHashtable.put("CODE", Integer.toString(e.errorCode));
                receiverHashtable.put("MESSAGE", e.getMessage());
                return receiverHashtable;
            }

            // A2
            byte[] requestPacket_A2 = null;
            try {
                // The A2 request is only the header; it carries no body.
                requestPacket_A2 = makeRequestData_R("A2", index, stockCode);
            } catch (RSKSWException e) {
                return getErrorStruct("NL108");
            }

            try {
                ksNetA2 = new KSNet(ip, port);
            } catch (KSNetException e) {
                return getErrorStruct("NT110");
            }

            try {
                ksNetA2.write(requestPacket_A2);
            } catch (IOException e) {
                receiverHashtable.put("CODE", "NT302");
                receiverHashtable.put("MESSAGE", RSKSWUtils.getTranslator().TranslateICRPErrorMessage("NT302"));

                try {
                    ksNetA2.close();
                } catch (KSNetException e1) {
                    return receiverHashtable;
                }

                return receiverHashtable;
            }

            // On SC401 or SC403, receiverIN also stores the response body in encCertData.
            receiverHashtable = receiverIN(ksNetA2);

            try {
                ksNetA2.close();
            } catch (KSNetException e) {
                return getErrorStruct("NT110");
            }

            String result = (String) receiverHashtable.get("CODE");
            // Only the two success codes go on to decryption; any other reply is returned as is.
            if (result.equals("SC401") || result.equals("SC403")) {
                // 성공했으면 이어서 저장 진행
            } else { // 실패했으면 여기에서 종료 (에러만 출력)
                return receiverHashtable;
            }
        }

        return receiverHashtable = saveImportedCert(certificatePIN);
    }

    /**
     * Appends a 2-byte big-endian token length and the token to the header, then patches the
     * header's length. For example, a 300-byte token adds the length bytes 0x01 0x2C and then 300
     * token bytes.
     */
    private byte[] makePushRequestData_D1(byte[] requestData, String pushToken) throws RSKSWException {
        byte[] pushTokenBytes = pushToken.getBytes();

        // The token length must fit in the two length bytes.
        if (pushTokenBytes.length > 65535)
            throw new RSKSWException("pushToken too long");

        int lengthRandomString = 2 + pushTokenBytes.length;

        byte[] completeData = new byte[requestData.length + lengthRandomString];

        int pos = 0;

        System.arraycopy(requestData, 0, completeData, pos, requestData.length);
        pos += requestData.length;

        completeData[pos++] = (byte) ((pushTokenBytes.length >>> 8) & 0xff);
        completeData[pos++] = (byte) ((pushTokenBytes.length) & 0xff);

        System.arraycopy(pushTokenBytes, 0, completeData, pos, pushTokenBytes.length);
        pos += pushTokenBytes.length;

        // 헤더를 제외한 전체 길이
        int bodyLength = pos - HEADER_LENGTH;
        completeData[2] = (byte) ((bodyLength >>> 8) & 0xff);
        completeData[3] = (byte) ((bodyLength) & 0xff);

        return completeData;
    }

    /**
     * Same layout as the D1 packet, with a second length-prefixed field for the random string
     * after the token.
     */
    private byte[] makePushRequestData_A(byte[] requestData, String pushToken, String randomString) throws RSKSWException {
        byte[] pushTokenBytes = pushToken.getBytes();
        byte[] randomStringBytes = randomString.getBytes();

        if (pushTokenBytes.length > 65535)
            throw new RSKSWException("pushToken too long");

        if (randomStringBytes.length > 65535)
            throw new RSKSWException("responseInfo too long");

        // Two 2-byte length prefixes plus both payloads. For example, a 100-byte token and a
        // 16-byte string add 120 bytes after the header.
        int lengthRandomString = 2 + pushTokenBytes.length + 2 + randomStringBytes.length;

        byte[] completeData = new byte[requestData.length + lengthRandomString];

        int pos = 0;

        System.arraycopy(requestData, 0, completeData, pos, requestData.length);
        pos += requestData.length;

        completeData[pos++] = (byte) ((pushTokenBytes.length >>> 8) & 0xff);
        completeData[pos++] = (byte) ((pushTokenBytes.length) & 0xff);

        System.arraycopy(pushTokenBytes, 0, completeData, pos, pushTokenBytes.length);
        pos += pushTokenBytes.length;

        completeData[pos++] = (byte) ((randomStringBytes.length >>> 8) & 0xff);
        completeData[pos++] = (byte) ((randomStringBytes.length) & 0xff);

        System.arraycopy(randomStringBytes, 0, completeData, pos, randomStringBytes.length);
        pos += randomStringBytes.length;

        // 헤더를 제외한 전체 길이
        int bodyLength = pos - HEADER_LENGTH;
        completeData[2] = (byte) ((bodyLength >>> 8) & 0xff);
        completeData[3] = (byte) ((bodyLength) & 0xff);

        // pushToken과 randomString 사용 후, 여기에서 clear
        Arrays.fill(pushTokenBytes, (byte) 0);
        Arrays.fill(randomStringBytes, (byte) 0);

        return completeData;
    }

    /**
     * Reads a reply in two steps: a fixed 44-byte block, then as many bytes as that block
     * announces. CODE and MESSAGE are taken from the second buffer.
     */
    private Hashtable<String, Object> receiverIN(KSNet ksNet) {
        byte buffer[] = new byte[HEADER_WITH_INDEX_LENGTH];

        Hashtable<String, Object> h = new Hashtable<String, Object>();

        // HEADER_WITH_INDEX_LENGTH 만큼 읽어온다.
        try {
            ksNet.read(buffer);
        } catch (IOException e) {
            return getErrorStruct("NT301");
        }

        // type 확인
        String requestType = pickTypeToString(buffer);
        // Any type other than D1, A1 or A2 is reported as PT202.
        if (!requestType.equals("D1") && !requestType.equals("A1") && !requestType.equals("A2")) {
            return getErrorStruct("PT202");
        }

        // 데이터 전체의 길이를 확인한다.
        int totalSizeToBeRead = 0;
        try {
            totalSizeToBeRead = pickLengthWithoutIndexLength(buffer);
        } catch (RSKSWException e) {
            return getErrorStruct("PT205");
        }

        // The first block is replaced, so code, message and the saved certificate data all come
        // from the remaining bytes only.
        buffer = new byte[totalSizeToBeRead];

        try {
            ksNet.readFully(buffer);
        } catch (IOException e) {
            return getErrorStruct("NT301");
        }

        String code = pickCodeToString(buffer);
        String message = pickMessageToString(buffer);

        h.put("CODE", code);
        h.put("MESSAGE", message);

        // 인증서 데이터
        if (requestType.equals("A2")) {
            // SC401 keeps the body as certificate data; SC403 keeps it and also marks that a
            // second certificate and key pair follow.
            if (code.equals("SC401")) {
                encCertData = buffer;
            } else if (code.equals("SC403")) {
                encCertData = buffer;
                havingKmCert = true;
            }
        }

        return h;
    }

    /**
     * Decrypts encCertData with the seeds and extracts the certificate and key, plus the second
     * pair when havingKmCert is set. On success it returns the server's code and message. Each
     * extraction that throws maps to its own negative code, and a null result maps to NL102 for a
     * certificate or NL106 for a key.
     */
    private Hashtable<String, Object> decryptResult() {
        Hashtable<String, Object> h = new Hashtable<String, Object>();

        String code = pickCodeToString(encCertData);
        String message = pickMessageToString(encCertData);

        h.put("CODE", code);
        h.put("MESSAGE", message);

        byte[] certPlusKey = null;
        try {
            certPlusKey = pickCertPlusKey(encCertData, seedIv, seedKey);
        } catch (Exception e) {
            return getErrorStruct("PT201");
        }

        try {
            cert = pickCert(certPlusKey);
        } catch (Exception e) {
            return getErrorStruct(Integer.toString(-8841));
        }

        try {
            certKey = pickKey(certPlusKey);
        } catch (Exception e) {
            return getErrorStruct(Integer.toString(-8842));
        }

        if (cert == null) {
            return getErrorStruct("NL102");
        }

        if (certKey == null) {
            return getErrorStruct("NL106");
        }

        if (havingKmCert) {
            try {
                kmCert = pickKmCert(certPlusKey);
            } catch (Exception e) {
                return getErrorStruct(Integer.toString(-8843));
            }

            try {
                kmKey = pickKmKey(certPlusKey);
            } catch (Exception e) {
                return getErrorStruct(Integer.toString(-8844));
            }

            if (kmCert == null) {
                return getErrorStruct("NL102");
            }

            if (kmKey == null) {
                return getErrorStruct("NL106");
            }
        }

        return h;
    }

    /**
     * Hashes the index 1024 times in total (one first hash, then 1023 more), keeps the first 20
     * bytes as a digest, and passes the index, that digest, 1024 iterations and length 32 to
     * KSPkcs5.PBKDF2.
     */
    private byte[] deriveKey() throws RSKSWException {
        byte[] digest = new byte[20];
        byte[] result = null;

        if (this.securityLevel == KSICRProtocolTools.RSKSWConstCRSecLevel_SHA1) { // 160 bit
            KSSha1 sha1 = new KSSha1();
            result = sha1.digest(index);
            for (int i = 0; i < ITERATION_COUNT - 1; i++) {
                result = sha1.digest(result);
            }
            System.arraycopy(result, 0, digest, 0, digest.length);
        } else if (this.securityLevel == KSICRProtocolTools.RSKSWConstCRSecLevel_SHA256) { // 256 bit
            KSSha2 sha256 = new KSSha2();
            result = sha256.digest(index);
            for (int i = 0; i < ITERATION_COUNT - 1; i++) {
                result = sha256.digest(Arrays.copyOf(result, digest.length));
            }
            System.arraycopy(result, 0, digest, 0, digest.length);
        }

        KSPkcs5 pbkdf2 = new KSPkcs5();

        return pbkdf2.PBKDF2(index, digest, ITERATION_COUNT, DERIVED_KEY_LENGTH);
    }


    private Hashtable<String, Object> saveImportedCert(byte[] certificatePIN) {
        // At the limit, the encrypted data and the SC403 flag are dropped, so the next pushImport2
        // must request A2 again. The counter is not reset here. With the default of 5, after five
        // wrong PINs every further call returns CL401 until the count is reset.
        if (CURRENT_PASSWORD_ATTEMPT_COUNT >= MAX_PASSWORD_ATTEMPT_COUNT) {
            encCertData = null;
            havingKmCert = false;
            resetCertData();
            return getErrorStruct("CL401");
        }

        // Decryption runs on every attempt, because resetCertData clears the plain certificate
        // after each try.
        receiverHashtable = decryptResult();
        String pResult;
        pResult = (String) receiverHashtable.get("CODE");

        // decryptResult gives back the server's code only on success; its error results carry
        // other codes and stop here.
        if (pResult.equals("SC401") || pResult.equals("SC403")) { // Success
            // 이어서 저장 진행
        } else {
            resetCertData();
            return receiverHashtable;
        }


        KSPkcs8Util kscert = new KSPkcs8Util();

        RSKSWCertManager manager = RSKSWCertManager.getInstance(mContext);

        try {

            //transkey나 securekeypad 모드일 때의 패스워드 복구
            if (RSKSWCertManager.getCertPwdMode() == RSKSWShared.RSKSWConstCertPwdMode.MTRANSKEY
                    || RSKSWCertManager.getCertPwdMode() == RSKSWShared.RSKSWConstCertPwdMode.SECUREKEYPAD) {
                // In these keypad modes the given bytes are keypad-encrypted input. They are
                // turned into the PIN with the stored random key and mode id before the check.
                certificatePIN = RSKSWUtils.getPasswdFromTranskeyEncData(RSKSWCertManager.mTRandomKey, certificatePIN, RSKSWCertManager.getCertPwdMode().getId());
            }

            // Checks the PIN against the encrypted private key; the PIN array is zeroed right
            // after.
            boolean pResultVerify = kscert.checkPwd(certKey, certificatePIN);
            if (certificatePIN != null)
                Arrays.fill(certificatePIN, (byte) 0);

            if (pResultVerify) { // 인증서 PIN이 일치하면 인증서 저장 진행
                // kmCert and kmKey can be non-null only when the SC403 flag was set during
                // decryption.
                if (kmCert == null && kmKey == null) { // SC401
                    boolean saveResult = manager.saveCert(cert, certKey);
                    resetCertData();
                    if (saveResult) {
                        CURRENT_PASSWORD_ATTEMPT_COUNT = 0; // Initialize
                        return getErrorStruct("SC401");
                    } else {
                        return getErrorStruct("CL400");
                    }
                } else { // SC403
                    boolean saveResult = manager.saveCert(cert, certKey, kmCert, kmKey);
                    resetCertData();
                    if (saveResult) {
                        CURRENT_PASSWORD_ATTEMPT_COUNT = 0; // Initialize
                        return getErrorStruct("SC403");
                    } else {
                        return getErrorStruct("CL400");
                    }
                }

            } else { // 인증서 PIN이 일치하지 않으면 중단
                // A wrong PIN keeps encCertData, so the caller can retry until the count reaches
                // the maximum.
                CURRENT_PASSWORD_ATTEMPT_COUNT++;
                receiverHashtable.put("CODE", Integer.toString(-8501));
                receiverHashtable.put("MESSAGE", RSKSWUtils.getTranslator().TranslateKSExceptionErrorMessage(-8501));
                resetCertData();
                return receiverHashtable;
            }

        } catch (IOException e) {
            e.printStackTrace();
            receiverHashtable.put("CODE", Integer.toString(-8009));
            receiverHashtable.put("MESSAGE", new RSKSWException(-8009).getMessage());
            resetCertData();
            return receiverHashtable;

        } catch (RSKSWException e) {
            e.printStackTrace();
            receiverHashtable.put("CODE", Integer.toString(e.errorCode));
            receiverHashtable.put("MESSAGE", e.getMessage());
            resetCertData();
            return receiverHashtable;
        }
    }

    /**
     * Zeroes each buffer before dropping the reference, so the plain certificate and keys do not
     * stay in these arrays after an attempt.
     */
    private void resetCertData() {
        if (cert != null)
            Arrays.fill(cert, (byte) 0);
        if (certKey != null)
            Arrays.fill(certKey, (byte) 0);
        if (kmCert != null)
            Arrays.fill(kmCert, (byte) 0);
        if (kmKey != null)
            Arrays.fill(kmKey, (byte) 0);

        cert = null;
        certKey = null;
        kmCert = null;
        kmKey = null;
    }


    /**
     * 인증서 PIN 입력 최대 지정 횟수를 반환하는 함수 (기본값 5)
     *
     * @return 최대 (재)시도 가능 횟수
     */
    public int getMaxPasswordAttemptCount() {
        return MAX_PASSWORD_ATTEMPT_COUNT;
    }

    /**
     * 인증서 PIN을 잘못 입력할 수 있는 횟수를 설정하는 함수
     *
     * @param count 설정할 최대 시도 횟수
     */
    public void setMaxPasswordAttemptCount(int count) {
        // No range check is done. A value of 0 or below makes saveImportedCert return CL401 on the
        // first call, since the count starts at 0.
        MAX_PASSWORD_ATTEMPT_COUNT = count;
    }

    /**
     * 현재까지 입력에 실패한 횟수를 반환하는 함수
     *
     * @return 현재까지 입력에 실패한 횟수
     */
    public int getCurrentPasswordAttemptCount() {
        return CURRENT_PASSWORD_ATTEMPT_COUNT;
    }

    /**
     * 입력에 실패한 횟수를 초기화하는 함수
     */
    public void resetPasswordAttemptCount() {
        CURRENT_PASSWORD_ATTEMPT_COUNT = 0;
    }
}
