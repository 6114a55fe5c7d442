/*
 * Fills an Activity's certificate summary views with the certificate the current site should use.
 * display first calls loadCertificate or loadUsimCertificate, depending on site.isUsim, and these
 * store their result in the certificate field. It then writes the policy, subject, issuer and
 * expiry text and picks one of three expiry images, taken from the USIM set on a USIM site.
 * getCertificate returns that field, so it is null until display has loaded one.
 */
package com.selvetra.touchenappfree.ui;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetra.touchenappfree.BaseApplication;
import com.selvetra.touchenappfree.R;
import com.selvetra.touchenappfree.dialog.AlertBuilderHelper;
import com.selvetra.touchenappfree.model.AFSite;
import com.selvetra.touchenappfree.util.AF_Sign;
import com.selvetra.touchenappfree.util.AppUtils;
import com.selvetra.touchenappfree.util.CertificateRepository;
import com.selvetra.touchenappfree.util.SignException;
import com.dalleria.ksw.RSKSWCertificate;
import com.dalleria.service.StringUtils;

import java.util.ArrayList;

/**
 * 인증서 아이템 클래스
 */
public class CertItemView {


    /**
     * 인증서 정보를 표시한다.
     *
     * @throws SignException 인증서를 불러오지 못한 경우
     */
    public void display() throws SignException {
        if (!site.isUsim()) {
            loadCertificate();
        } else {
            loadUsimCertificate();
        }

        // context is cast to Activity, so this view must be built with an Activity whose layout
        // contains these ids, or display fails.
        ImageView imgCert = ((Activity) context).findViewById(R.id.af_certitem_img_cert);
        TextView txtExplain = ((Activity) context).findViewById(R.id.af_certitem_txt_explain);
        TextView txtSubject = ((Activity) context).findViewById(R.id.af_certitem_txt_subject);
        TextView txtIssuer = ((Activity) context).findViewById(R.id.af_certitem_txt_issuer);
        TextView txtExpiredDay = ((Activity) context).findViewById(R.id.af_certitem_txt_expiredday);

        // 정책 ex)사업자용
        if (certificate.getPolicy() != null) {
            txtExplain.setText(AF_Sign.decode("") + certificate.getPolicy() + AlertBuilderHelper.decode(""));
        } else {
            txtExplain.setText(AF_Sign.decode(""));
        }

        // 발급대상
        txtSubject.setText(certificate.getSubjectCn());

        AppUtils.setInterleavedDescription(txtSubject, certificate.getSubjectCn());

        // 발급자
        txtIssuer.setText(AlertBuilderHelper.decode("") + certificate.getIssuerCn());

        // 유효기간
        txtExpiredDay.setText(AF_Sign.decode("") + certificate.getNotAfter());

        // 만료 상태에 따른 이미지 구분 삽입 (만료/만료임박)
        int certState = certificate.isExpired();

        if (!site.isUsim()) {
            if (certState == 0) {// 만료임박
                imgCert.setBackgroundResource(R.drawable.af_img_cert_expire);
            } else if (certState < 0) {// 만료된 경우
                imgCert.setBackgroundResource(R.drawable.af_img_cert_expired);
            } else if (certState > 0) {// 만료가 아닌 경우
                imgCert.setBackgroundResource(R.drawable.af_img_cert_normal);
            }
        } else {
            if (certState == 0) {// 만료임박
                imgCert.setBackgroundResource(R.drawable.af_img_cert_expire_usim);
            } else if (certState < 0) {// 만료된 경우
                imgCert.setBackgroundResource(R.drawable.af_img_cert_expired_usim);
            } else if (certState > 0) {// 만료가 아닌 경우
                imgCert.setBackgroundResource(R.drawable.af_img_cert_normal_usim);
            }
        }
    }

    /**
     * 인증서를 불러온다.
     *
     * @throws SignException 인증서를 불러오지 못한 경우
     */
    private void loadCertificate() throws SignException {
        try {
            // The candidate list is loaded first but is only searched when the site has both a
            // reuse index and stored certificate bytes; otherwise the user's selected certificate
            // is taken.
            ArrayList<RSKSWCertificate> certList = CertificateRepository.loadUsableCertificates();

            if (site.getReuseIndex() == null) {
                certificate = CertificateRepository.getSelectedCert();
                return;
            }

            byte[] certDer = site.getAutoCert();
            if (certDer == null) {
                certificate = CertificateRepository.getSelectedCert();
                return;
            }

            // The stored DER bytes are parsed only to get their subject DN, which is then matched
            // against the loaded list.
            RSKSWCertificate certEntry = new RSKSWCertificate(certDer, "");

            String subjectDN = certEntry.getSubjectDn();

            // The loop does not stop at a match, so if several entries share the DN, the last one
            // is kept.
            for (int i = 0; i < certList.size(); i++) {
                if (certList.get(i).getSubjectDn().equals(subjectDN)) {
                    certificate = certList.get(i);
                }
            }
            if (certificate == null) {
                throw new SignException(-4076);
            }

        } catch (Exception ex) {
            // Every failure reaches the caller as the same code -4076, including the not-found
            // case above and any parse error.
            throw new SignException(-4076);
        }
    }

    /**
     * USIM 인증서를 불러온다.
     *
     * @throws SignException 인증서를 불러오지 못한 경우
     */
    private void loadUsimCertificate() throws SignException {
        try {
            // Unlike loadCertificate, this reads the full list rather than only usable
            // certificates, and it also records the certificate's room number on the site.
            ArrayList<RSKSWCertificate> certList = CertificateRepository.loadCertificates();

            if (site.getReuseIndex() == null) {
                certificate = CertificateRepository.getSelectedCert();
                // The value StringUtils.getValue returns for the directory path must parse as an
                // integer. "3" sets room 3, while text that is not a number throws
                // NumberFormatException and ends as -4076.
                site.setRoomNum(Integer.parseInt(StringUtils.getValue(certificate.getDirPath(), null)));
                return;
            }
            byte[] certDer = site.getAutoCert();
            if (certDer == null) {
                // This branch takes the selected certificate but leaves the room number as it was.
                certificate = CertificateRepository.getSelectedCert();
                return;
            }
            RSKSWCertificate certEntry = new RSKSWCertificate(certDer, "");
            String subjectDN = certEntry.getSubjectDn();
            for (int i = 0; i < certList.size(); i++) {
                if (certList.get(i).getSubjectDn().equals(subjectDN)) {
                    certificate = certList.get(i);
                    site.setRoomNum(Integer.parseInt(StringUtils.getValue(certificate.getDirPath(), null)));
                }
            }
            if (certificate == null) {
                throw new SignException(-4076);
            }

        } catch (Exception ex) {
            throw new SignException(-4076);
        }
    }

    private Context context;
    private RSKSWCertificate certificate = null;
    private AFSite site;

    /**
     * 인증서 아이템 클래스
     *
     * @param theActivity 표시화면용액티비티
     */
    public CertItemView(Context theActivity) {
        context = theActivity;
        // The site object is read once here and reused by display and both load methods.
        site = BaseApplication.getInstance().getSite();
    }


    /**
     * 표시 중인 인증서 정보
     *
     * @return RSKSWCertificate 객체, 정보가 없으면 null
     */
    public RSKSWCertificate getCertificate() {
        return certificate;
    }
}
