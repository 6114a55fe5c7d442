/*
 * Chooses the certificate to show for the current site and fills the hosting activity's
 * certificate item views with it. showCert runs a USIM or non-USIM lookup, depending on the site.
 * Each lookup either takes the repository's selected certificate or matches the site's stored auto
 * certificate by subject DN. showCert then writes the policy, subject, issuer and expiry text and
 * an expiry-state image. The site is captured once at construction, and the context must be an
 * Activity because views are found through it.
 */
package com.selvetra.touchenappfree.p;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetra.touchenappfree.BaseApplication;
import com.selvetra.touchenappfree.R;
import com.selvetra.touchenappfree.model.AFSite;
import com.selvetra.touchenappfree.util.AF_Sign;
import com.selvetra.touchenappfree.util.CertificateRepository;
import com.selvetra.touchenappfree.util.LabelText;
import com.selvetra.touchenappfree.util.VaccineException;
import com.dalleria.ksw.RSKSWCertificate;
import com.dalleria.service.StringUtils;

import java.util.ArrayList;

public class CertItemBinder {
    private Context context;
    /**
     * Stays null until showCert runs a lookup, so getCert returns null before then.
     */
    private RSKSWCertificate cert;
    private AFSite site;

    public CertItemBinder(Context context) {
        super();
        this.cert = ((RSKSWCertificate)null);
        this.context = context;
        this.site = BaseApplication.getSiteManager().getCurrentSite();
    }

    public RSKSWCertificate getCert() {
        return this.cert;
    }

    /**
     * Without a reuse index, or without stored auto-certificate bytes, the repository's selected
     * certificate is used. Otherwise the stored certificate is parsed and compared by subject DN
     * against every usable certificate. The loop never stops early, so the last match wins. Any
     * exception, and a lookup with no match, both end in VaccineException -4076.
     */
    private void selectCert() throws VaccineException {
        RSKSWCertificate candidate;
        try {
            // The list is loaded before the early-return checks, so a load failure also ends in
            // the -4076 exception.
            ArrayList certList = CertificateRepository.loadUsableCertificates();
            if(this.site.getReuseIndex() == null) {
                this.cert = CertificateRepository.getSelectedCert();
                return;
            }

            byte[] autoCert = this.site.getAutoCert();
            if(autoCert == null) {
                this.cert = CertificateRepository.getSelectedCert();
                return;
            }

            RSKSWCertificate autoCertificate = new RSKSWCertificate(autoCert, "");
            String subjectDn = autoCertificate.getSubjectDn();
            int i;
            for(i = 0; true; ++i) {
                if(i >= certList.size()) {
                    break;
                }

                candidate = (RSKSWCertificate)certList.get(i);
                if(candidate.getSubjectDn().equals(subjectDn)) {
                    this.cert = candidate;
                }
            }

            if(this.cert != null) {
                return;
            }
        }
        catch(Exception ex) {  }

        // A swallowed exception and a missing match both land here, so callers see one error code
        // for either failure.
        throw new VaccineException(-4076);
    }

    /**
     * Depends on the lookup leaving this.cert non-null and on the activity layout containing all
     * five certificate item views.
     */
    public void showCert() throws VaccineException {
        int expired = 0;
        if(this.site.isUsim()) {
            this.selectUsimCert();
        }
        else {
            this.selectCert();
        }

        ImageView certImage = (ImageView)((Activity)this.context).findViewById(R.id.af_certitem_img_cert);
        TextView explainText = (TextView)((Activity)this.context).findViewById(R.id.af_certitem_txt_explain);
        TextView subjectText = (TextView)((Activity)this.context).findViewById(R.id.af_certitem_txt_subject);
        TextView issuerText = (TextView)((Activity)this.context).findViewById(R.id.af_certitem_txt_issuer);
        TextView expiredDayText = (TextView)((Activity)this.context).findViewById(R.id.af_certitem_txt_expiredday);
        // When a policy is present it is wrapped between two decoded text pieces; otherwise only a
        // label is shown.
        if(this.cert.getPolicy() != null) {
            explainText.setText(LabelText.decode("") + this.cert.getPolicy() + AF_Sign.decodeText(""));
        }
        else {
            explainText.setText(LabelText.decode(""));
        }

        subjectText.setText(this.cert.getSubjectCn());

        issuerText.setText(AF_Sign.decodeText("") + this.cert.getIssuerCn());

        expiredDayText.setText(LabelText.decode("") + this.cert.getNotAfter());

        // This same three-way state selects below between the USIM and non-USIM image sets.
        expired = this.cert.isExpired();

        // 0: about to expire, negative: expired, positive: valid
        if(!this.site.isUsim()) {
            // Each non-USIM case returns early, so the USIM else-chain below is reached only for
            // USIM sites.
            if(expired == 0) {
                certImage.setBackgroundResource(R.drawable.af_img_cert_expire);
                return;
            }

            if(expired < 0) {
                certImage.setBackgroundResource(R.drawable.af_img_cert_expired);
                return;
            }

            if(expired > 0) {
                certImage.setBackgroundResource(R.drawable.af_img_cert_normal);
            }
        }
        else if(expired == 0) {
            certImage.setBackgroundResource(R.drawable.af_img_cert_expire_usim);
        }
        else if(expired < 0) {
            certImage.setBackgroundResource(R.drawable.af_img_cert_expired_usim);
        }
        else if(expired > 0) {
            certImage.setBackgroundResource(R.drawable.af_img_cert_normal_usim);
        }
    }

    /**
     * Same shape as selectCert, but it searches loadCertificates rather than the usable subset. It
     * also sets the site's room number by parsing the chosen certificate's directory path as an
     * integer. A non-numeric path throws NumberFormatException, which is caught and becomes the
     * -4076 error. The path for a null auto certificate does not touch the room number.
     */
    private void selectUsimCert() throws VaccineException {
        RSKSWCertificate candidate;
        try {
            ArrayList certList = CertificateRepository.loadCertificates();
            if(this.site.getReuseIndex() == null) {
                this.cert = CertificateRepository.getSelectedCert();
                this.site.setRoomNum(Integer.parseInt(StringUtils.getValue(this.cert.getDirPath(), null)));
                return;
            }

            byte[] autoCert = this.site.getAutoCert();
            if(autoCert == null) {
                this.cert = CertificateRepository.getSelectedCert();
                return;
            }

            RSKSWCertificate autoCertificate = new RSKSWCertificate(autoCert, "");
            String subjectDn = autoCertificate.getSubjectDn();
            int i;
            for(i = 0; true; ++i) {
                if(i >= certList.size()) {
                    break;
                }

                candidate = (RSKSWCertificate)certList.get(i);
                if(candidate.getSubjectDn().equals(subjectDn)) {
                    this.cert = ((RSKSWCertificate)certList.get(i));
                    // The room number is rewritten on every match, so it ends up belonging to the
                    // last match, the same one kept in this.cert.
                    this.site.setRoomNum(Integer.parseInt(StringUtils.getValue(this.cert.getDirPath(), null)));
                }
            }

            if(this.cert != null) {
                return;
            }
        }
        catch(Exception ex) {  }

        throw new VaccineException(-4076);
    }

    // Walks the string from the end, XORing characters alternately with 0x39 and 0x33
    public static String xorString(String input) {
        int length = input.length();
        char[] out = new char[length];
        int i = length - 1;
        while(i >= 0) {
            char current = input.charAt(i);
            int next = i - 1;
            out[i] = (char)(current ^ 0x39);
            if(next < 0) {
                break;
            }
            // Steps back two positions because each pass handles both i and next.
            i = next - 1;
            out[next] = (char)(input.charAt(next) ^ 0x33);
        }
        return new String(out);
    }
}
