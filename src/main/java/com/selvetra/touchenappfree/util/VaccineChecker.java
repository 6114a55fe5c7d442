/*
 * Keeps one vaccine status in static fields shared by every instance. open checks the token
 * through TokenCodec.verify with a five-minute limit and throws only on INVALID_TIME; it then
 * stores a new instance that getInstance returns. fetchVaccineStatus posts the device identifier
 * through SslHttpClient and reads the validity flag, result and code from XML tags in the reply.
 * reset restores every static field to its starting value.
 */
package com.selvetra.touchenappfree.util;

import com.dalleria.ksw.RSKSWException;

public class VaccineChecker {
    private static boolean isValid = false;
    private static VaccineChecker instance = null;
    private static byte[] byteValue = null;
    private static int vaccineCode = 0;
    private static String strResult = "";
    public static final int VACCINE_NONE = 1;
    public static final int VACCINE_NOTIFY = 2;
    public static final int VACCINE_SIMPLE = 3;
    public static final int VACCINE_FULL = 4;

    public void fetchVaccineStatus(String deviceIdentifier) {
        SslHttpClient httpClient = new SslHttpClient();
        try {
            byteValue = httpClient.sendRequest("https://af-server.example:30000/devappfree/vaccineauth.do", new StringBuilder().insert(0, AF_Sign.decode("")).append(deviceIdentifier).toString());
            isValid = SiteLoader.decodeString("").equals(AppUtils.parseXmlTag(byteValue, AF_Sign.decode("")));
            strResult = AppUtils.parseXmlTag(byteValue, SiteLoader.decodeString(""));
            // The code is parsed before the validity check, so a non-numeric code gives -1 even
            // for a valid reply and leaves strResult as it was read.
            int intValue = Integer.parseInt(AppUtils.parseXmlTag(byteValue, AF_Sign.decode("")));
            vaccineCode = intValue;

            if (isValid) {
                return;
            }

            // An invalid reply keeps its parsed code only until here; the result becomes NULL and
            // the code becomes -1.
            strResult = "NULL";
            vaccineCode = -1;
        } catch (CodedException e) {
            e.printStackTrace();
            vaccineCode = -1;
        } catch (SignException e2) {
            e2.printStackTrace();
            vaccineCode = -1;
        } catch (NumberFormatException e3) {
            vaccineCode = -1;
        }
    }

    public static VaccineChecker getInstance() {
        // Null until open succeeds, and null again after reset.
        return instance;
    }

    public static VaccineChecker open(String token) throws SignException, RSKSWException {
        checkAndCreate(token);
        return instance;
    }

    public static void reset() {
        isValid = false;
        instance = null;
        byteValue = null;
        strResult = "";
        vaccineCode = 0;
    }

    private static void checkAndCreate(String token) throws SignException, RSKSWException {
        if (isTimeInvalid(token)) {
            throw new SignException(SiteLoader.decodeString(""));
        }
        instance = new VaccineChecker();
    }

    public int getVaccineCode() {
        return vaccineCode;
    }

    public String getResult() {
        return strResult;
    }

    private static boolean isTimeInvalid(String token) throws RSKSWException {
        TokenCodec tokenCodec = new TokenCodec();
        String strVal = tokenCodec.verify(token, 5);
        return "INVALID_TIME".equals(strVal);
    }
}
