/*
 * Keeps the outcome of a vaccine authentication request in static fields shared by every instance.
 * authenticate checks the token's time window and, if it passes, replaces the shared instance.
 * initialize then sends the token through requestAuth, which parses status, message and code from
 * the XML reply. Callers read the getters afterwards, and reset clears the instance and all
 * results.
 */
package com.selvetra.touchenappfree.util;

import android.content.Context;

import com.selvetra.touchenappfree.BaseApplication;

import com.selvetra.touchenappfree.keys.ExtraKeys;
import com.selvetra.touchenappfree.model.TaggedBytes;
import com.dalleria.ksw.RSKSWException;

/**
 * 서버에 백신 인증을 요청하고 그 결과를 보관하는 클래스
 */
public class VaccineAuthenticator {
    public static final int VACCINE_NONE = 1;
    public static final int VACCINE_NOTIFY = 2;
    public static final int VACCINE_SIMPLE = 3;
    public static final int VACCINE_FULL = 4;
    private static boolean authStatus = false;
    private static String resultMessage = "";
    private static int resultCode = 0;
    private static byte[] result;
    private static VaccineAuthenticator transInstance;

    public static VaccineAuthenticator peekInstance() {
        return transInstance;
    }

    private static void createInstance(String war) throws VaccineException,
            RSKSWException {
        // A token judged out of its time window throws instead of creating an instance, so any
        // earlier instance stays in place.
        if (!VaccineAuthenticator.isInvalidTime(war)) {
            transInstance = new VaccineAuthenticator();
        } else {
            throw new VaccineException(TaggedBytes.decode(""));
        }
    }

    public static VaccineAuthenticator authenticate(String ca)
            throws VaccineException, RSKSWException {
        VaccineAuthenticator.createInstance(ca);
        return VaccineAuthenticator.peekInstance();
    }

    public static VaccineAuthenticator getInstance(Context context) {
        // When no shared instance exists, the new one is not stored, but it still reads the shared
        // static results.
        return transInstance != null ? transInstance : new VaccineAuthenticator();
    }

    /** Checks the session's page token, then asks the vaccine authentication server with it. */
    public void initialize(Context context) throws VaccineException, RSKSWException {
        String token = BaseApplication.getInstance().getSite().getToken();
        authenticate(token).requestAuth(token);
    }

    public static void reset() {
        authStatus = false;
        transInstance = null;
        result = null;
        resultMessage = "";
        resultCode = 0;
    }

    private static boolean isInvalidTime(String certSeq) throws RSKSWException {
        SeedTokenCodec code = new SeedTokenCodec();
        String strValidationResult = code.validateToken(certSeq, 5);
        // Only the exact INVALID_TIME answer counts as invalid; any other answer, null included,
        // lets the token through.
        if ("INVALID_TIME".equals(strValidationResult)) {
            return true;
        }
        return false;
    }

    public void requestAuth(String encodedData) {
        SslHttpClient chm = new SslHttpClient();

        String sResult = "", url = "";
        try {
            url = "https://vaccine-auth.example:30000/devappfree/vaccineauth.do";
            sResult = ExtraKeys.getKey("") + encodedData;
            result = chm.sendRequest(url, sResult);
            authStatus = TaggedBytes.decode("")
                    .equals(TextChecker.parseXmlValue(result, ExtraKeys.getKey("")));
            resultMessage = TextChecker.parseXmlValue(result, TaggedBytes.decode(""));
            // A code field that is not an integer raises NumberFormatException, which the catch
            // below turns into -1.
            resultCode = Integer.parseInt(TextChecker.parseXmlValue(result,
                    ExtraKeys.getKey("")));

            // A rejected status overwrites the parsed message and code with "NULL" and -1.
            if (!authStatus) {
                resultMessage = "NULL";
                resultCode = -1;
            }

        } catch (CodedException e) {
            e.printStackTrace();
            // Fields not yet assigned in this call keep their earlier values, so only resultCode
            // is certain to reflect the error.
            resultCode = -1;
        } catch (VaccineException ie) {
            ie.printStackTrace();
            resultCode = -1;
        } catch (NumberFormatException ne) {
            resultCode = -1;
        }
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public int getResultCode() {
        return resultCode;
    }
}
