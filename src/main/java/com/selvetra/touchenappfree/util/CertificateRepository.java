/*
 * Gathers certificate lists for the current site in several ways and keeps one process-wide
 * selected certificate. loadCertificates builds its list from the site's USIM certificate list and
 * filters it through KSCertificateLoader. The other loaders set the loading mode and filters on
 * the shared RSKSWCertManager singleton before calling getArrCert, so each call overwrites the
 * settings left by the one before. The count methods swallow every exception and report zero.
 */
package com.selvetra.touchenappfree.util;

import android.text.TextUtils;

import com.selvetra.touchenappfree.BaseApplication;
import com.selvetra.touchenappfree.ConstText;
import com.selvetra.touchenappfree.model.AFSite;
import com.dalleria.crypto.KSCertificateLoader;
import com.dalleria.ksw.RSKSWCertManager;
import com.dalleria.ksw.RSKSWCertificate;
import com.dalleria.ksw.RSKSWException;
import com.dalleria.service.GetCertList;

import java.util.ArrayList;
import java.util.Iterator;

public class CertificateRepository {
	
	/**
	 * Static, so it is shared by every caller in the process and stays set until replaced.
	 */
	private static RSKSWCertificate selectedCert;
	
	/**
	 * Loads the USIM certificates of the current site, filtered by issuer and policy OID.
	 * 
	 * @return
	 * @throws RSKSWException
	 */
	public static ArrayList<RSKSWCertificate> loadCertificates() throws RSKSWException {
		ArrayList<RSKSWCertificate> arrCert = new ArrayList<RSKSWCertificate>();
		
		AFSite site = BaseApplication.getInstance().getSite();
		String issuer = site.getIssuer();
		String oid = site.getOid();
		
		// USIM 인증서 읽어오기
		GetCertList certList = site.getCertListUsim();
		// Without a USIM list the result is an empty list, never null, and no filtering runs.
		if (certList != null) {
			for (int i = 0; i < certList.certlist.size(); ++i) {
				// A certificate that fails to build is logged and skipped, so the result can be
				// shorter than the source list.
				try {
					arrCert.add(new RSKSWCertificate(certList.certlist.get(i).cert, certList.certlist.get(i).certpath + ""));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// 이슈어 필터링
			if (issuer != null && !issuer.equals("null")) {
				arrCert = KSCertificateLoader.issuerCertFilter(arrCert, issuer.split(ConstText.decode("")));
			}
			
			// OID 필터링
			if (oid != null && !oid.equals("null")) {
				arrCert = KSCertificateLoader.policyOidCertFilter(arrCert, oid.split(DebugLog.unscramble("")));
			}
		}
		
		return arrCert;
	}
	
	/**
	 * Counts the unfiltered list from loadTokenCertificates, not the site-filtered one from
	 * loadCertificates; any failure gives 0.
	 */
	public static int countCertificates() {
		int certcount = 0;
		try {

			ArrayList<RSKSWCertificate> arrCert = CertificateRepository.loadTokenCertificates();
			certcount = arrCert == null ? 0 : arrCert.size();

		} catch(Exception e) {

		}
		return certcount;
	}
	
	/**
	 * Loads the certificates filtered by the site's issuer and policy OID,
	 * keeping only those whose key file exists.
	 * 
	 * @return
	 * @throws RSKSWException
	 */
	public static ArrayList<RSKSWCertificate> loadUsableCertificates() throws RSKSWException {
		AFSite site = BaseApplication.getInstance().getSite();
		String issuer = site.getIssuer();
		String oid = site.getOid();
		
		RSKSWCertManager cm = RSKSWCertManager.getInstance(BaseApplication.getInstance());
		cm.setCertLoadingMode(CertificateManager.SAVING_MODE | 1 | 2);
		// Here an empty issuer or OID clears the filter, while the literal string "null" is not
		// treated specially as it is in loadCertificates.
		cm.filterIssuer = TextUtils.isEmpty(issuer) ? null : issuer.split(ConstText.decode(""));
		cm.filterPolicyOid = !TextUtils.isEmpty(oid) ? oid.split(DebugLog.unscramble("")) : null;
		ArrayList<RSKSWCertificate> arrCert = cm.getArrCert();
		// Entries without a key file are removed through the iterator so the loop does not throw
		// ConcurrentModificationException.
		for (Iterator<RSKSWCertificate> certIt = arrCert.iterator(); certIt.hasNext(); ) {
			if (!certIt.next().isKeyFileExist()) {
				certIt.remove();
			}
		}
		return arrCert;
	}
	
	
	public static ArrayList<RSKSWCertificate> loadRawCertificates() throws RSKSWException {
		RSKSWCertManager cm = RSKSWCertManager.getInstance(BaseApplication.getInstance());
		cm.setCertLoadingMode(11);
		// Both filters are cleared because the singleton keeps whatever a previous loader set.
		cm.filterIssuer = null;
		cm.filterPolicyOid = null;
		return cm.getArrCert();
	}
	
	public static ArrayList<RSKSWCertificate> loadTokenCertificates() throws RSKSWException {
		RSKSWCertManager cm = RSKSWCertManager.getInstance(BaseApplication.getInstance());
		// Same unfiltered pattern with a different loading mode; countCertificates relies on this
		// list.
		cm.setCertLoadingMode(7);
		cm.filterIssuer = null;
		cm.filterPolicyOid = null;
		return cm.getArrCert();
	}
	
	/**
	 * Same as countCertificates but over loadRawCertificates.
	 */
	public static int countRawCertificates() {
		int certcount = 0;
		try {
			ArrayList<RSKSWCertificate> arrCert = CertificateRepository.loadRawCertificates();
			certcount = arrCert == null ? 0 : arrCert.size();
		} catch(Exception e) {
			
		}
		return certcount;
	}

	public static RSKSWCertificate getSelectedCert() {
		return selectedCert;
	}

	public static void setSelectedCert(RSKSWCertificate selectedCert) {
		CertificateRepository.selectedCert = selectedCert;
	}
	
}
