/*
 * Shared constants: two key lists built when the class loads, a process-wide mutable value,
 * generic success and failure markers, and the negative int result codes passed to CodedException.
 * SslHttpClient, for example, throws with FAIL_NET_NOADDRESS, FAIL_NET_REQUESTSTREAM,
 * NO_SUCH_ALGORITHM and FAIL_KEY_MANAGEMENT. The int error codes span -4000 to -4103 but are not
 * declared in numeric order, and -4049 and -4072 are unassigned. Search the whole class for a
 * value before adding a new code.
 */
package com.selvetra.touchenappfree.util;

import com.selvetra.touchenappfree.model.AFConf;

import java.util.Arrays;
import java.util.List;

public class ResultCodes {

    static final String parameterKey  = "";

    static final String defaultId            = "";
    private static final String defaultName  = "";
    static final String defaultUrl           = "";
    static final String defaultPath          = "";
    /**
     * Built during class initialisation from alternating AFConf.decodeString and
     * EncodingUtil.xorString calls, 19 entries in all. If either call throws, loading ResultCodes
     * fails with ExceptionInInitializerError. Arrays.asList gives a fixed-size list: set works,
     * but add and remove throw UnsupportedOperationException.
     */
    static final List<String> primaryKeys  = Arrays.asList(
                                                AFConf.decodeString(""),
                                                EncodingUtil.xorString(""),
                                                AFConf.decodeString(""),
                                                EncodingUtil.xorString(""),
                                                AFConf.decodeString(""),
                                                EncodingUtil.xorString(""),
                                                AFConf.decodeString(""),
                                                EncodingUtil.xorString(""),
                                                AFConf.decodeString(""),
                                                EncodingUtil.xorString(""),
                                                AFConf.decodeString(""),
                                                EncodingUtil.xorString(""),
                                                AFConf.decodeString(""),
                                                EncodingUtil.xorString(""),
                                                AFConf.decodeString(""),
                                                EncodingUtil.xorString(""),
                                                AFConf.decodeString(""),
                                                EncodingUtil.xorString(""),
                                                AFConf.decodeString(""));

    /**
     * Built the same way with 13 entries, starting with an xorString value. The same fixed-size
     * rules apply, and final fixes only the reference, not the elements.
     */
    static final List<String>  secondaryKeys = Arrays.asList(
                                                EncodingUtil.xorString(""),
                                                AFConf.decodeString(""),
                                                EncodingUtil.xorString(""),
                                                AFConf.decodeString(""),
                                                EncodingUtil.xorString(""),
                                                AFConf.decodeString(""),
                                                EncodingUtil.xorString(""),
                                                AFConf.decodeString(""),
                                                EncodingUtil.xorString(""),
                                                AFConf.decodeString(""),
                                                EncodingUtil.xorString(""),
                                                AFConf.decodeString(""),
                                                EncodingUtil.xorString(""));

    /**
     * Public, non-final and null until some class assigns it. Every reader in the process sees the
     * last value written, and nothing here synchronises access.
     */
    public static String                        codeGuardValue = null;


    // ********************************************************************//
    // 상수 정의
    // ********************************************************************//
    public static final int SUCC = 0;
    /**
     * SUCC and FAIL lie outside the -4000 to -4103 range, so neither collides with a specific
     * error code.
     */
    public static final int FAIL = -1;
    /**
     * Small positive ids, distinct from SUCC, FAIL and every negative error code.
     */
    public static final int VENDOR_RAON = 1;
    public static final int VENDOR_DREAM = 2;

    public static final String INVALID_KEY = "";
    public static final String INVALID_ID  = "";
    public static final String INVALID_TIME = "";

    public static final String USIM_BANNER_DEFAULT_LINK = "";
    public static final String SMART_USIM_SERVER = "";
    public static final int SMART_USIM_PORT = 25189;
    public static final int BANNER_CHECK_CERT_EXPIRED_DAY = 30;

    // ********************************************************************//
    // 에러 정의
    // ********************************************************************//
    public static final String FAIL_PARSE_TIME    = "";

    /**
     * Consecutive values from -4007 to -4020 in declaration order, running from the download
     * failures into the XML encode and decode failures.
     */
    public static final int FAIL_DOWN_RES         = -4007;
    public static final int FAIL_DOWN_SITEID      = -4008;
    public static final int FAIL_DOWN_RELAYIP     = -4009;
    public static final int FAIL_DOWN_CI1         = -4010;
    public static final int FAIL_DOWN_CI2         = -4011;
    public static final int FAIL_DOWN_CI3         = -4012;
    public static final int FAIL_DOWN_CI4         = -4013;
    public static final int FAIL_DOWN_VERIFYMETHOD= -4014;
    public static final int FAIL_DOWN_IMPORTHELP  = -4015;
    public static final int FAIL_DOWN_EXPORTHELP  = -4016;
    public static final int FAIL_DOWN_HTTPS       = -4017;
    public static final int FAIL_SAVE_CI          = -4018;
    public static final int FAIL_ENCODING_XML     = -4019;
    public static final int FAIL_DECODING_XML     = -4020;
    /**
     * -4004 to -4006 continue the -4000 to -4003 block declared below, while NO_UNIQUID jumps to
     * -4094.
     */
    public static final int NO_ENCODING           = -4006;
    public static final int NO_CALLBACKNAME       = -4004;
    public static final int NO_MSG                = -4005;
    public static final int NO_UNIQUID            = -4094;

    /**
     * The lowest-magnitude codes, -4000 to -4003.
     */
    public static final int NO_SECTION            = -4000;
    public static final int NO_REQID              = -4001;
    public static final int NO_TOKEN              = -4002;
    public static final int NO_SITEID             = -4003;


    /** no idn **/
    public static final int NO_IDN                = -4096;

    /** envelop error **/
    public static final int FAIL_ENVELOP         = -4095;

    /** no serverCert **/
    public static final int NO_SERVERCERT        = -4093;

    /** no ver **/
    public static final int NO_VER               = -4092;

    /** find fail position **/
    public static final int FAIL_FIND_POSITION   = -4090;

    /** read fail position **/
    public static final int FAIL_READ_POSITION   = -4089;

    /** save fail position **/
    public static final int FAIL_SAVE_POSITION   = -4088;

    /** io fail position **/
    public static final int FAIL_IO_POSITION     = -4091;

    /** no auth code **/
    public static final int NO_AUTHCODE          = -4087;

    /** no refnum **/
    public static final int NO_REFNUM            = -4086;

    /** no CA **/
    public static final int NO_CA                = -4085;

    /** fail decript mtoken **/
    public static final int FAIL_DEC_MTK         = -4084;

    /** fail get pri **/
    public static final int FAIL_GET_PRI         = -4083;

    /** fail get cert **/
    public static final int FAIL_GET_CERT        = -4082;

    /** fail read ci1 **/
    public static final int FAIL_READ_CI1        = -4081;

    /** fail find ci1 **/
    public static final int FAIL_FIND_CI1        = -4080;

    /** fail accept socket **/
    public static final int FAIL_ACCEPT_SOCKET   = -4079;


    /** fail server socket timeout **/
    public static final int FAIL_SET_SOCKETTIMEOUT  = -4078;

    /** fail server socket connection **/
    public static final int FAIL_MAKE_SERVERSOCKET  = -4077;

    /** 인증서 관리 에러 **/
    public static final int FAIL_MAKE_CERTLIST      = -4076;
    /**
     * SslHttpClient uses this for both KeyManagementException and KeyStoreException, including
     * when the platform offers no X509TrustManager.
     */
    public static final int FAIL_KEY_MANAGEMENT     = -4075;

    /** invalid algorithm error **/
    public static final int NO_SUCH_ALGORITHM        = -4074;

    /**
     * From here the values mostly count down by one to -4021. The exceptions: -4072 and -4049 are
     * skipped, -4047 and -4045 come before -4048 and -4046, and -4098 and -4043 sit among the
     * network codes.
     */
    public static final int FAIL_ENC_R               = -4073;
    public static final int FAIL_PKCS1SIGN           = -4071;
    public static final int FAIL_SECUREKEYBOARD      = -4070;
    public static final int FAIL_FILE_INPUTSTREAM    = -4069;
    public static final int FAIL_OPEN_ASSETMANAGER   = -4068;
    public static final int FAIL_MAKE_CERTINFO       = -4067;
    public static final int FAIL_CHECK_AUTH          = -4066;
    public static final int FAIL_READ_FILE           = -4065;
    public static final int FAIL_CHECK_FILESIZE      = -4064;
    public static final int FAIL_FIND_FILE           = -4063;
    public static final int FAIL_DOWN_AUTHXML        = -4062;
    public static final int INVALID_PACKAGENAME      = -4061;
    public static final int FAIL_IO_XML              = -4060;
    public static final int FAIL_SAX_XML             = -4059;
    public static final int FAIL_PARSERCONF_XML      = -4058;
    public static final int FAIL_MAKE_SIGN           = -4057;
    public static final int NO_PARAMVALUE            = -4056;
    public static final int FAIL_GET_CERTINFO        = -4055;
    public static final int FAIL_GET_R               = -4054;
    public static final int FAIL_SIGN                = -4053;
    public static final int INVALID_PASSWORD         = -4052;
    public static final int FAIL_ENC_SEED            = -4051;
    public static final int FAIL_MAKE_RANDOM         = -4050;
    public static final int FAIL_COMPAIR_AUTOFILE    = -4047;
    public static final int FAIL_MAKE_AUTOMAKE       = -4048;
    public static final int FAIL_OBJ_CLASSNOTFOUNT   = -4045;
    public static final int FAIL_OBJ_IO              = -4046;
    public static final int FAIL_OBJ_OPTDATA         = -4044;
    public static final int FAIL_MAKE_AUTOINSTREAM   = -4042;
    public static final int FAIL_FIND_AUTOFILE       = -4041;
    public static final int FAIL_CLOSE               = -4040;
    public static final int FAIL_WRITE_AUTOSERIAL    = -4039;
    public static final int FAIL_MAKE_AUTOOUTSTREAM  = -4038;
    public static final int FAIL_READ_AUTOFILE       = -4037;
    public static final int FAIL_DEC_PRI             = -4036;
    public static final int FAIL_READ_PRI            = -4035;
    public static final int FAIL_READ_CERT           = -4034;
    public static final int FAIL_DECODING_PEMCERT    = -4033;
    public static final int FAIL_ENCODING_PEMCERT    = -4032;
    public static final int FAIL_READ_AUTHFILE       = -4031;
    public static final int NO_AUTHFILE              = -4029;
    public static final int FAIL_NET_PROTOCOL        = -4028;
    public static final int NO_MATCH_ALGORITHM       = -4098;
    public static final int FAIL_IO_AUTOINSTREAM     = -4043;
    /**
     * The network block runs from -4021 to -4028. SslHttpClient reports any IOException, a timeout
     * included, as -4024, and an empty URL as -4021.
     */
    public static final int FAIL_NET_RESPONSESREAD   = -4027;
    public static final int FAIL_NET_RESPONSESTREAM  = -4026;
    public static final int FAIL_NET_REQUESTWRITE    = -4025;
    public static final int FAIL_NET_REQUESTSTREAM   = -4024;
    public static final int FAIL_NET_CONNECT         = -4023;
    public static final int FAIL_NET_MAKEURL         = -4022;
    public static final int FAIL_NET_NOADDRESS       = -4021;
    /**
     * -4099 is the last code before the block starting at -4100.
     */
    public static final int UNSUPPORTED_ENCODING     = -4099;
    public static final int FAIL_MAKE_AUTHSTREAM     = -4030;
    public static final int NO_CANCEL_CALLBACKNAME   = -4097;

    /**
     * A separate consecutive block from -4100 to -4103, following -4099.
     */
    public static final int ERROR_FROM_RSKSWException = -4100;
    public static final int INVALID_SECTION           = -4101;
    public static final int PARSE_EXCEPTION           = -4102;
    public static final int PARSE_LOCAL_EXCEPTION     = -4103;
}
