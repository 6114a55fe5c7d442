// Stand-in for the bound service of the outside USIM token app (vendor 1), which SmartUsim binds
// with the action com.dalleria.Usim_Mobile.SERVICE and Raon_Usim_Api calls through
// IRemoteInterface: each call is answered from an in-memory UsimToken, in the reply map the library
// reads (code 1 = OK, ret_msg; a wrong PIN gives -206 with pwd_cnt = 1000 + wrong tries). A room is
// the token's index, and a certificate's certpath is its room number. The service is the current
// version: the older apps' calls (String PINs, *_map) and calls the app never makes are refused.
package usimtoken;

import android.util.Base64;

import com.dalleria.api.Raon_Usim_Api;
import com.dalleria.service.GetCertList;
import com.dalleria.service.GetCertList_Parcel;
import com.dalleria.service.IRemoteInterface;
import com.priretec.common.KSHex;

import java.security.cert.CertificateEncodingException;
import java.util.HashMap;
import java.util.Map;

public class MobileTokenService extends IRemoteInterface.Stub {
    private final UsimToken token;

    public MobileTokenService(UsimToken token) {
        this.token = token;
    }

    private static Map reply(int code, String key, Object value) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("code", code);
        map.put("ret_msg", code == Raon_Usim_Api.RESULT_OK ? "OK" : "Error");
        map.put(key, value);
        return map;
    }

    private static Map refused() {
        return reply(Raon_Usim_Api.RESULT_ERROR_INVALID_PARAM, "err_msg", "not supported");
    }

    /** Null when the PIN is right, else the wrong-PIN reply. */
    private Map pin(byte[] pin) {
        return token.checkPin(pin) ? null
                : reply(Raon_Usim_Api.RESULT_ERROR_USIM_VERIFY_PIN, "pwd_cnt", 1000 + UsimToken.MAX_RETRY - token.retryCount());
    }

    /** Null when the room holds a certificate and the PIN is right, else the refusal. */
    private Map open(int room, byte[] pin) {
        if (room < 0 || room >= token.count()) {
            return reply(Raon_Usim_Api.RESULT_ERROR_USIM_GET_CERT, "err_msg", "no such room");
        }
        return pin(pin);
    }

    /** The rooms from first to last, each with its certificate and room number. */
    private GetCertList list(int first, int last) throws CertificateEncodingException {
        GetCertList list = new GetCertList();
        for (int room = first; room <= last; room++) {
            GetCertList_Parcel entry = new GetCertList_Parcel();
            entry.cert = token.cert(room).getEncoded();
            entry.certpath = String.valueOf(room);
            list.certlist.add(entry);
        }
        return list;
    }

    private Map sign(String hexData, int room, byte[] pin, boolean pkcs7) {
        Map refused = open(room, pin);
        if (refused != null) {
            return refused;
        }
        try {
            byte[] data = KSHex.decode(hexData);
            byte[] signed = pkcs7 ? token.signPkcs7(room, data) : token.signPkcs1(room, data);
            return reply(Raon_Usim_Api.RESULT_OK, "signed", Base64.encodeToString(signed, Base64.NO_WRAP));
        } catch (Exception e) {
            return reply(Raon_Usim_Api.RESULT_ERROR_USIM_PKCS7_SIGN, "err_msg", e.getMessage());
        }
    }

    public Map Check_App_Version() {
        return reply(Raon_Usim_Api.RESULT_OK, "check_version", 0);
    }

    public Map check_pin_map(String pin) {
        Map refused = pin(pin.getBytes());
        return refused != null ? refused : reply(Raon_Usim_Api.RESULT_OK, "ret", true);
    }

    public Map getCertCount_map() {
        return reply(Raon_Usim_Api.RESULT_OK, "cert_count", token.count());
    }

    public Map getCertList_map() {
        try {
            return reply(Raon_Usim_Api.RESULT_OK, "ret", list(0, token.count() - 1));
        } catch (CertificateEncodingException e) {
            return reply(Raon_Usim_Api.RESULT_ERROR_USIM_GET_CERTLIST, "err_msg", e.getMessage());
        }
    }

    public Map getCert_map(int room) {
        try {
            return room < 0 || room >= token.count() ? reply(Raon_Usim_Api.RESULT_ERROR_USIM_GET_CERT, "err_msg", "no such room")
                    : reply(Raon_Usim_Api.RESULT_OK, "cert", list(room, room));
        } catch (CertificateEncodingException e) {
            return reply(Raon_Usim_Api.RESULT_ERROR_USIM_GET_CERT, "err_msg", e.getMessage());
        }
    }

    public Map Usim_Sign_P1(String hexData, int room, byte[] pin) {
        return sign(hexData, room, pin, false);
    }

    public Map Usim_Sign_Koscom_P1_Simple(String hexData, int room, byte[] pin) {
        return sign(hexData, room, pin, false);
    }

    public Map Usim_Sign_P7(String hexData, int room, byte[] pin) {
        return sign(hexData, room, pin, true);
    }

    public Map Usim_Sign_Koscom_P7(String hexData, int room, byte[] pin) {
        return sign(hexData, room, pin, true);
    }

    public Map Usim_Sign_P7_addTime(String hexData, int room, byte[] pin, String timeBase64) {
        return sign(hexData, room, pin, true);
    }

    public Map Usim_GetVidRandom(int room, byte[] pin) {
        Map refused = open(room, pin);
        return refused != null ? refused
                : reply(Raon_Usim_Api.RESULT_OK, "vidrandom", Base64.encodeToString(token.random(room), Base64.NO_WRAP));
    }

    public Map Usim_DeleteCert(int room, byte[] pin) {
        Map refused = open(room, pin);
        if (refused == null) {
            token.delete(room);
        }
        return refused != null ? refused : reply(Raon_Usim_Api.RESULT_OK, "ret", true);
    }

    // Older versions' calls and calls the app never makes: refused.
    public Map Check_User() { return refused(); }
    public Map Delete_Cert_map(int room, String pin) { return refused(); }
    public Map Usim_CheckPin(byte[] pin) { return refused(); }
    public Map Usim_CopyCert(String certName, String resvno, byte[] cert, byte[] keyenc) { return refused(); }
    public Map Usim_CopyCert_FilePath(String file, byte[] password, byte[] resvno) { return refused(); }
    public Map Usim_Issue_Cert_map(int type, String certPass, int nUserDefine, String issuer, String subject, String useKey) { return refused(); }
    public Map Usim_Sign(String hexData, int room, byte[] pin) { return refused(); }
    public Map Usim_Sign_P1_Koscom_Simple(String hexData, int room, String pin) { return refused(); }
    public Map Usim_Sign_P1_map(String hexData, int room, String pin) { return refused(); }
    public Map Usim_Sign_P7_Koscom(String hexData, int room, String pin) { return refused(); }
    public Map Usim_Sign_P7_addTime_map(String hexData, int room, String pin, String timeBase64) { return refused(); }
    public Map Usim_Sign_P7_map(String hexData, int room, String pin) { return refused(); }
    public Map Usim_Sign_map(String hexData, int room, String pin) { return refused(); }
    public Map Usim_Verify_VID(int vidmode, byte[] pin, String hash) { return refused(); }
    public Map Verify_VID(int type, String data, String signature) { return refused(); }
    public Map addUnAuthAttributesWithSignedDataBase64(String signedCMS, String oid, String values) { return refused(); }
    public Map getCertList_Filter_Oid(String oid) { return refused(); }
    public Map getCertList_Filter_Serial(String serial) { return refused(); }
    public Map getCertList_Filter_SubjectDn(String subjectDn) { return refused(); }
    public Map getCertList_Filter_map(String serial, String oid, String subjectDn) { return refused(); }
    public Map getCertList_SD_map() { return refused(); }
    public Map getEmptyRoom_map() { return refused(); }
    public Map getVidRandom_map(int room) { return refused(); }
    public Map putcert_filepath_map(String pukyPath, String prikPath, String password) { return refused(); }
    public Map putcert_map(String prikPath, String password, String certPem, String pukyPem) { return refused(); }
}
