/*
 * Holds values read once from an RSKSWCertificate in the constructor, plus a mutable attempt
 * counter starting at 0. Its getters return those stored values.
 */
package com.selvetra.touchenappfree.util;

import com.dalleria.ksw.RSKSWCertificate;

public class CertificateInfo {
    private final RSKSWCertificate certificate;
    private final String dirPath;
    private final String policy;
    private final String subjectCn;
    private final String issuerCn;
    private final String notAfter;
    /**
     * Keeps the int exactly as isExpired returns it.
     */
    private final int expired;
    /**
     * The only mutable field. setAttempts accepts any value without a bounds check.
     */
    private int attempts = 0;

    public CertificateInfo(RSKSWCertificate cert) {
        this.certificate = cert;
        this.dirPath = cert.getDirPath();
        this.policy = cert.getPolicy();
        this.subjectCn = cert.getSubjectCn();
        this.issuerCn = cert.getIssuerCn();
        this.notAfter = cert.getNotAfter();
        this.expired = cert.isExpired();
    }

    public String getNotAfter() {
        return notAfter;
    }

    public String getPolicy() {
        return policy;
    }

    public int getAttempts() {
        return attempts;
    }

    public String getDirPath() {
        return dirPath;
    }

    public String getSubjectCn() {
        return subjectCn;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public String getIssuerCn() {
        return issuerCn;
    }

    public int getExpired() {
        return expired;
    }

    public RSKSWCertificate getCertificate() {
        return certificate;
    }
}
