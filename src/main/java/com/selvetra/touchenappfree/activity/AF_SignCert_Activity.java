package com.selvetra.touchenappfree.activity;

import com.selvetra.touchenappfree.util.AFCallbackMaker;
import com.selvetra.touchenappfree.util.CertificateRepository;

/**
 * 전자서명 - 입력한 비밀번호(site.getPassword)로 선택한 인증서의 전자서명을 만들어 반환.
 * 자동서명(AF_AutoSign_Activity)과 같은 흐름이고, 인증서만 선택한 인증서다.
 * USIM 인증서는 AF_SignCertPwd_Activity가 해제한 서비스에 다시 바인드한 뒤 서명한다.
 */
public class AF_SignCert_Activity extends AF_AutoSign_Activity {

    @Override
    byte[] signingCertBytes() {
        return CertificateRepository.getSelectedCert().getCertData();
    }

    @Override
    AFCallbackMaker fileCallbackMaker() {
        return new AFCallbackMaker(CertificateRepository.getSelectedCert(), null);
    }
}
