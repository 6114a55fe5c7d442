/*
 * Builds the callback string returned to a web site after certificate signing, using either a
 * software certificate store or a USIM-based signer. make splits the site's section field into
 * tokens, gets a signature for each through getSignature (which dispatches to cms, simple, full,
 * signFile, signDetached, r or dn), and appends VID, key, random, auto-sign index and device JSON
 * values as the tokens require. Secret byte arrays are copied from the shared site object and
 * overwritten once signing ends or fails. The result joins every parameter behind the site's
 * callback method name.
 */
package com.selvetra.touchenappfree.util;

import android.net.Uri;
import android.text.TextUtils;

import com.privinex.smartusim.SmartUsim;
import com.selvetra.touchenappfree.BaseApplication;
import com.selvetra.touchenappfree.model.AFSite;
import com.selvetra.touchenappfree.model.TaggedBytes;
import com.dalleria.crypto.KSBase64;
import com.dalleria.crypto.KSPem;
import com.dalleria.crypto.KSSign;
import com.dalleria.ksw.RSKSWCertManager;
import com.dalleria.ksw.RSKSWCertificate;
import com.dalleria.ksw.RSKSWException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

public class AFCallbackMaker {

	/**
	 * Signing and random-value backend for the software certificate path; set in init from the
	 * application context.
	 */
	RSKSWCertManager rskswCertManager;

	private AFSite site;

	/**
	 * Certificate used by the non-USIM signing paths; the USIM constructor never sets it, so dn
	 * falls back to the repository's selected certificate there.
	 */
	RSKSWCertificate cert;

	/**
	 * Ordered callback arguments rebuilt on each make call; index 0 holds the first token's
	 * signature and may be rewritten for hType 1 sites.
	 */
	private ArrayList<String> parameters;

	public SmartUsim mSmartUsim = null;
	/**
	 * autoKey and autoR are filled only by getSignature, so vid and r in auto-sign mode need a
	 * preceding getSignature call or the clone fails on null.
	 */
	private byte[] autoKey = null;
	private byte[] autoR = null;
	private byte[] pkeyBytes = null;
	/**
	 * Private copy of the site password, wiped by initPassword; each signing method clones it
	 * again and zeroes that clone.
	 */
	private byte[] passwordBytes = null;
	private Uri uri = null;
	private AF_Sign afSign = null;
	/**
	 * Output encoding name applied to every binary result through EncodingUtil.encodeByName.
	 */
	private String encodingMethod = "";

	/**
	 * USIM slot number; it stays -1 unless the SmartUsim constructor reads it from the site. vid
	 * uses this field while the other USIM calls read the site directly.
	 */
	private int roomNum = -1;

	/**
	 * Returns the full callback string; any signing error has already wiped the secret buffers
	 * inside getSignature before it propagates.
	 */
	public String make() throws VaccineException, RSKSWException {
		// Lets the USIM prepare before any signing call; skipped when no USIM is attached or
		// service is unavailable.
		if (mSmartUsim != null && mSmartUsim.isPossibleService()) {
			mSmartUsim.Before_Sign_Excute();
		}

		parameters = new ArrayList<String>();

		String signType = site.getSection();

		// Each token yields its signature first, then any extra values, so argument order follows
		// token order in the section string.
		for (String token : TextUtils.split(signType, AFSite.decode(""))) {
			parameters.add(this.getSignature(token));

			if (token.equals(TransKeyIntentBuilder.decryptString("")) || token.equals(AFSite.decode(""))) {
				// Only manual signing on the site matched by isWooriBank adds the guard value
				// after the signature.
				if (site.getIsAutoSign() == false) {
					if (AFSiteIDManager.isWooriBank(site)) {
						parameters.add(ResultCodes.codeGuardValue);
					}
				}
			}

			if (token.equals(AFSite.decode("")) || token.equals(TransKeyIntentBuilder.decryptString(""))
					|| token.equals(AFSite.decode("")) || token.equals(TransKeyIntentBuilder.decryptString(""))) {
				// Two of the four matched tokens call vid(true), so the identity number is
				// enveloped with the random; the other two omit it.
				if (!token.equals(TransKeyIntentBuilder.decryptString("")) && !token.equals(AFSite.decode(""))) {
					parameters.add(this.vid(false));
				} else {
					parameters.add(this.vid(true));
				}
			} else if (token.equals(TransKeyIntentBuilder.decryptString(""))) {
				parameters.add(EncodingUtil.encodeByName(pkeyBytes, this.encodingMethod));
			} else if (token.equals(AFSite.decode(""))) {
				parameters.add(r());
			}
		}

		if (site.getIsAutoSign()) {
			String autoIndex = EncodingUtil.encodeByName(site.getAutoIndex(), this.encodingMethod);
			parameters.add(autoIndex);
		}

		if (site.getDeviceID() != null) {
			ParamJsonBuilder pjb = new ParamJsonBuilder(site.getDeviceID());
			parameters.add(pjb.toJson());
		}

		// For hType 1, the first argument becomes signature + separator + a token computed from
		// site ID, DB key and that signature; with no DB key and a session not starting with the
		// prefix, an empty key is used.
		if (parameters.size() > 0 && parameters.get(0) != null && site.gethType() == 1) {
			String dbKey = "";
			if (!TextUtils.isEmpty(site.getDbKey())) {
				dbKey = site.getDbKey();
			} else {
				String jSession = site.getChromeJsession();
				if (jSession != null && jSession.startsWith(TransKeyIntentBuilder.decryptString(""))) {
					dbKey = jSession.replaceFirst(AFSite.decode(""), "");
				}
			}
			String joinData = parameters.get(0) + TransKeyIntentBuilder.decryptString("") +
					TextChecker.computeSignedToken(site.getSiteID(), dbKey, parameters.get(0));
			parameters.set(0, joinData);
		}

		// Wipes password, auto key and random before returning, since the callback no longer needs
		// them.
		this.initPassword();
		return site.getCallbackMethod() + AFSite.decode("") + TextUtils.join(TransKeyIntentBuilder.decryptString(""), parameters) + AFSite.decode("");
	}

	/**
	 * Returns one token's signatures joined with joinString; the source text comes from the sign
	 * file or the message and is split on a separator that depends on the token.
	 */
	private String getSignature(String signType) throws VaccineException {

        ArrayList<String> sigList = new ArrayList<String>();
        
        String separator = AFSite.decode("");
        String joinString = separator;
        if (signType.equals(TransKeyIntentBuilder.decryptString("")) || signType.equals(AFSite.decode(""))) {
        	separator = TransKeyIntentBuilder.decryptString("");
        	joinString = AFSite.decode("");
        }

		String callbackFirst;
		if (signType.startsWith(TransKeyIntentBuilder.decryptString("")) || signType.equals(AFSite.decode(""))) {
			callbackFirst = site.getSignFile();
		} else {
			callbackFirst = site.getMessage();
		}

        // A blank source stops signing with -4005 before any secret is copied.
        if (TextChecker.isBlank(callbackFirst)) {
        	throw new VaccineException(-4005);
        }

		// Fresh copies each call, so the later wipe in make never touches the site's own arrays.
		if (site.getAutoKey() != null) {
			this.autoKey = site.getAutoKey().clone();
		} else {
			this.autoKey = new byte[0];
		}

		if (site.getAutoR() != null) {
			this.autoR = site.getAutoR().clone();
		} else {
			this.autoR = new byte[0];
		}
		 		 
		try {
            for (String part : TextUtils.split(callbackFirst, separator)) {
				if (signType.equals(TransKeyIntentBuilder.decryptString(""))) {
					sigList.add(this.full(part));
				} else if (signType.equals(AFSite.decode(""))) {
					sigList.add(this.simple(part));
				} else if (signType.equals(TransKeyIntentBuilder.decryptString("")) || signType.equals(AFSite.decode(""))) {
					sigList.add(this.signFile(part));
				} else if (signType.equals(TransKeyIntentBuilder.decryptString(""))) {
					sigList.add(this.signDetached(part));
				} else if (signType.equals(AFSite.decode(""))) {
					sigList.add(this.r());
				} else if (signType.equals(TransKeyIntentBuilder.decryptString(""))) {
					sigList.add(this.dn());
				} else {
					sigList.add(this.cms(part));
				}
            }

			// Logs only the first signature; the source is not blank, so the list has at least one
			// entry.
			DebugLog.info(AFSite.decode("") + sigList.get(0));

		} catch (UnsupportedEncodingException e) {
			this.initPassword();
			throw new VaccineException(-4099);
		} catch (VaccineException e) {
			this.initPassword();
			throw new VaccineException(e.getMessage());
		} catch (RSKSWException e) {
			this.initPassword();
			// Maps two backend codes to app codes: -8501 becomes -4052 and -8351 becomes -4053;
			// any other message is passed through unchanged.
			if (e.getMessage().equals(String.valueOf(-8501))) {
				throw new VaccineException(-4052);
			} else if (e.getMessage().equals(String.valueOf(-8351))) {
				throw new VaccineException(-4053);
			}
			throw new VaccineException(e.getMessage());

		}

		return TextUtils.join(joinString, sigList);
	}

	/**
	 * The cert argument is stored and then replaced by the repository's selected certificate, so
	 * signing uses that one; mSmartUsim stays null here.
	 */
	public AFCallbackMaker(RSKSWCertificate cert, byte[] pkeyBytes) {
		this.init();

		this.cert = cert;
		this.pkeyBytes = pkeyBytes;

		this.cert = CertificateRepository.getSelectedCert();
	}
	
    /**
     * USIM constructor: cert stays unset, and init must run first because roomNum is read from the
     * site it loads.
     */
    public AFCallbackMaker(byte[] pkeyBytes, SmartUsim smartUsim) {
    	this.init();
    	this.pkeyBytes = pkeyBytes;

		this.mSmartUsim = smartUsim;
		this.roomNum = this.site.getRoomNum();
	}

    /**
     * Overwrites each secret buffer with the byte value 1 after use; null buffers are skipped.
     */
    private void initPassword() {
		if (this.passwordBytes != null) { Arrays.fill(this.passwordBytes, (byte) 1); }
		if (this.autoKey != null) { Arrays.fill(this.autoKey, (byte) 1); }
		if (this.autoR != null) { Arrays.fill(this.autoR, (byte) 1); }
    }

	/**
	 * Loads shared state from the application site; the password is cloned so wiping it leaves the
	 * site copy intact.
	 */
	private void init() {
		this.site = BaseApplication.getInstance().getSite();

		this.rskswCertManager = RSKSWCertManager.getInstance(BaseApplication.getInstance());

		if (this.site.getPassword() != null) {
			this.passwordBytes = this.site.getPassword().clone();
		}

		this.uri = this.site.getUri();
		this.encodingMethod = EncodingUtil.resolveReturnEncoding();
		this.afSign = new AF_Sign();
	}

	/**
	 * CMS-signs the message with the USIM, the auto-sign key, or the certificate manager, in that
	 * order of priority.
	 */
	public String cms(String message) throws VaccineException, UnsupportedEncodingException, RSKSWException {

		// Auto-sign uses the stored auto key as the password; otherwise the user password copy,
		// which must be non-null.
		byte[] password = this.site.getIsAutoSign() ? this.autoKey.clone() : this.passwordBytes.clone();

		byte[] bReturn = null;
		try {
			if (this.site.isUsim()) {

				if (this.site.getSigningTimestamp() == null) {
					// USIM mode 1 signs without a time; mode 2 passes a Base64 time option.
					bReturn = mSmartUsim.sign(this.site.getRoomNum(), password, 1, message.getBytes(this.site.getPlaintextEncoding()), AFSite.decode(""));
				} else {
					String timestamp = this.site.getSigningTimestamp();
					// A time of exactly 10 characters gets a fixed suffix before encoding; other
					// lengths are encoded as given.
					if (timestamp != null && timestamp.length() == 10) {
						timestamp = timestamp.concat(TransKeyIntentBuilder.decryptString(""));
					}
					bReturn = mSmartUsim.sign(this.site.getRoomNum(), password, 2, message.getBytes(this.site.getPlaintextEncoding()), new String(KSBase64.encode(timestamp.getBytes())));
				}

				// USIM calls report failure through getLastError rather than exceptions, so a
				// nonzero code is raised here.
				if (mSmartUsim.getLastError().getResultCode() != 0) {
					throw new VaccineException(mSmartUsim.getLastError().getResultCode());
				}

			} else if (this.site.getIsAutoSign()) {
				bReturn = KSSign.cmsSignAll(
						message.getBytes(this.site.getPlaintextEncoding()),
						this.cert.getCertData(), password, null,
						this.site.getSigningTimestampBytes(),
						KSSign.getSignAlg(this.cert.getCertData()),
						false, null);
			} else {
				bReturn = this.rskswCertManager.cmsSign(this.cert, message.getBytes(this.site.getPlaintextEncoding()), password, this.site.getSigningTimestampBytes());
			}

		} catch (RSKSWException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Runs on success and failure so the password clone never outlives the call.
			Arrays.fill(password, (byte) 0x00);
		}

		return EncodingUtil.encodeByName(bReturn, this.encodingMethod);
	}

	/**
	 * Builds an encrypted VID blob from a random value, optionally the identity number, and the
	 * site's server certificate.
	 */
	public String vid(boolean idnFlag) throws VaccineException, RSKSWException {

		TaggedBytes tbTempData = new TaggedBytes();
		byte[] password = this.site.getIsAutoSign() ? this.autoKey.clone() : this.passwordBytes.clone();
		byte[] encVID = null;
		byte[] r = null;

		byte[] bTempData = new byte[10000];

		byte[] serverCert = null;

		try {
			// The server certificate arrives URI-encoded PEM; any decode failure becomes -4033.
			serverCert = KSPem.decode(Uri.decode(this.site.getServerCert()));
		} catch (RuntimeException e) {
			throw new VaccineException(-4033);
		}

		if (this.site.getIsAutoSign()) {
			// Auto-sign reuses the stored random, so the password clone is only zeroed, never sent
			// to a backend.
			r = this.autoR;
		} else {
			if (this.site.isUsim()) {
				r = mSmartUsim.getVIDRandom(this.roomNum, password);
				if (mSmartUsim.getLastError().getResultCode() != 0) {
					Arrays.fill(password, (byte) 0x00);
					throw new VaccineException(mSmartUsim.getLastError().getResultCode());
				}
			} else {
				r = RSKSWCertManager.getInstance(BaseApplication.getInstance()).getRandom(this.cert, password);
			}
		}

		Arrays.fill(password, (byte) 0x00);

		// 환경정보 포함 값 만들기
		try {
			if (idnFlag) {
				// The native call writes into bTempData and returns the byte length, or a negative
				// error code.
				tbTempData.setTag(KSSign.envIDNandRandom(bTempData, this.site.getIdn().getBytes(), this.site.getIdn().getBytes().length, r, r.length, serverCert, serverCert.length));
			} else {
				tbTempData.setTag(KSSign.envIDNandRandomWhitoutIDN(bTempData, r, r.length, serverCert, serverCert.length));
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new VaccineException(-4073);
		}
		// A negative length is returned as the error code itself.
		if (tbTempData.getTag() < 0) {
			throw new VaccineException(tbTempData.getTag());
		}
		
	    // Trims the 10000-byte work buffer to the returned length, e.g. 312 bytes copied into a
	    // new 312-byte array.
	    tbTempData.setBytes(new byte[tbTempData.getTag()]);
        System.arraycopy(bTempData, 0, tbTempData.getBytes(), 0, tbTempData.getTag());
        encVID = tbTempData.getBytes();

		return EncodingUtil.encodeByName(encVID, this.encodingMethod);
	}

	/**
	 * Brief signature; for the listed site IDs the message is first cut to 150 bytes, e.g. a
	 * 200-byte message keeps bytes 0 to 149.
	 */
	public String simple(String message) throws VaccineException, UnsupportedEncodingException, RSKSWException {

		byte[] password = this.site.getIsAutoSign() ? this.autoKey.clone() : this.passwordBytes.clone();

        byte[] bReturn = null;

		if ( this.site.getSiteID().equals(AFSite.decode("")) || this.site.getSiteID().equals(TransKeyIntentBuilder.decryptString("")) ||
			 this.site.getSiteID().equals(AFSite.decode("")) || this.site.getSiteID().equals(TransKeyIntentBuilder.decryptString("")) ||
			 this.site.getSiteID().equals(AFSite.decode("")) || this.site.getSiteID().equals(TransKeyIntentBuilder.decryptString("")) ||
			 this.site.getSiteID().equals(AFSite.decode("")) || this.site.getSiteID().equals(TransKeyIntentBuilder.decryptString("")) ||
			 this.site.getSiteID().equals(AFSite.decode("")) || this.site.getSiteID().equals(TransKeyIntentBuilder.decryptString("")) ||
			 this.site.getSiteID().equals(AFSite.decode("")) || this.site.getSiteID().equals(TransKeyIntentBuilder.decryptString("")) ||
			 this.site.getSiteID().equals(AFSite.decode("")) || this.site.getSiteID().equals(TransKeyIntentBuilder.decryptString("")) ||
			 this.site.getSiteID().equals(AFSite.decode("")) || this.site.getSiteID().equals(TransKeyIntentBuilder.decryptString("")) ||
			 this.site.getSiteID().equals(AFSite.decode("")) || this.site.getSiteID().equals(TransKeyIntentBuilder.decryptString("")) ||
			 this.site.getSiteID().equals(AFSite.decode("")) || this.site.getSiteID().equals(TransKeyIntentBuilder.decryptString("")) ||
			 this.site.getSiteID().equals(AFSite.decode(""))) {
			if (message.getBytes().length > 150) {
				byte[] signedBytes = message.getBytes();
				byte[] temp_byte = new byte[150];
				System.arraycopy(signedBytes, 0, temp_byte, 0, 150);
				message = new String(temp_byte);
			}
		}

		try {
			if (this.site.isUsim()) {

				if (this.site.getSigningTimestamp() == null) {
					// USIM mode 5 is this brief form; the option argument is a constant or the
					// Base64 signing time.
					bReturn = mSmartUsim.sign(this.site.getRoomNum(), password, 5, message.getBytes(this.site.getPlaintextEncoding()), TransKeyIntentBuilder.decryptString(""));
				} else {
					bReturn = mSmartUsim.sign(this.site.getRoomNum(), password, 5, message.getBytes(this.site.getPlaintextEncoding()), new String(KSBase64.encode(this.site.getSigningTimestamp().getBytes())));
				}

				if (mSmartUsim.getLastError().getResultCode() != 0) {
					throw new VaccineException(mSmartUsim.getLastError().getResultCode());
				}

			} else if (this.site.getIsAutoSign()) {
				bReturn = KSSign.koscomBriefSign(message.getBytes(this.site.getPlaintextEncoding()), this.cert.getCertData(), password);

			} else {
				bReturn = this.rskswCertManager.koscomSimpleSign(cert, message.getBytes(this.site.getPlaintextEncoding()), password);
			}
		} finally {
			Arrays.fill(password, (byte) 0x00);
		}

		return EncodingUtil.encodeByName(bReturn, this.encodingMethod);
	}

	/**
	 * Full signature via USIM mode 6, the auto key, or the certificate manager; the password clone
	 * is zeroed in finally.
	 */
	public String full(String message) throws VaccineException, UnsupportedEncodingException, RSKSWException {

		byte[] password = this.site.getIsAutoSign() ? this.autoKey.clone() : this.passwordBytes.clone();

		byte[] bReturn = null;

		try {

			if (this.site.isUsim()) {

				// 옵션을 Base64 형태로 전달
				if (this.site.getSigningTimestamp() == null) {
					bReturn = mSmartUsim.sign(this.site.getRoomNum(), password, 6, message.getBytes(this.site.getPlaintextEncoding()), TransKeyIntentBuilder.decryptString(""));
				} else {
					bReturn = mSmartUsim.sign(this.site.getRoomNum(), password, 6, message.getBytes(this.site.getPlaintextEncoding()), new String(KSBase64.encode(this.site.getSigningTimestamp().getBytes())));
				}


				if (mSmartUsim.getLastError().getResultCode() != 0) {
					throw new VaccineException(mSmartUsim.getLastError().getResultCode());
				}

			} else if (this.site.getIsAutoSign()) {
				bReturn = KSSign.koscomSign(message.getBytes(this.site.getPlaintextEncoding()), this.cert.getCertData(), password);
			} else {
				bReturn = this.rskswCertManager.koscomSign(cert, message.getBytes(this.site.getPlaintextEncoding()), password);
			}

		} finally {
			Arrays.fill(password, (byte) 0x00);
		}

		return EncodingUtil.encodeByName(bReturn, this.encodingMethod);
	}

	/**
	 * File-signing path delegated to AF_Sign; the password clone is zeroed even when signing
	 * throws.
	 */
	public String signFile(String message) throws VaccineException, RSKSWException {

		byte[] password = this.site.getIsAutoSign() ? this.autoKey.clone() : this.passwordBytes.clone();
		byte[] bReturn = null;

		try {
			bReturn = this.afSign.signFile(message, this.cert, password);
		} finally {
			Arrays.fill(password, (byte) 0x00);
		}

		return EncodingUtil.encodeByName(bReturn, this.encodingMethod);
	}

	/**
	 * Returns the encoded random value: the stored one in auto-sign mode, otherwise fetched from
	 * the USIM or certificate manager with the password.
	 */
	public String r() throws VaccineException, RSKSWException {

		byte[] password = this.site.getIsAutoSign() ? this.autoKey.clone() : this.passwordBytes.clone();
		byte[] r = null;

		if (this.site.getIsAutoSign()) {
			r = this.autoR;
		} else {
			if (this.site.isUsim()) {
				r = mSmartUsim.getVIDRandom(this.site.getRoomNum(), password);
				// Zeroed before the error check, so the clone is cleared on USIM failure too.
				Arrays.fill(password, (byte) 0x00);

				if (mSmartUsim.getLastError().getResultCode() != 0) {
					throw new VaccineException(mSmartUsim.getLastError().getResultCode());
				}
			} else {
				r = RSKSWCertManager.getInstance(BaseApplication.getInstance()).getRandom(this.cert, password);
				Arrays.fill(password, (byte) 0x00);
			}
		}

		return EncodingUtil.encodeByName(r, this.encodingMethod);
	}

	/**
	 * Detached signature via AF_Sign; a null result is reported as -4053.
	 */
	private String signDetached(String message) throws VaccineException {

		byte[] password = this.site.getIsAutoSign() ? this.autoKey.clone() : this.passwordBytes.clone();

		byte[] resultBytes = this.afSign.signDetached(this.cert, message, password);
		Arrays.fill(password, (byte) 0x00);

		if (resultBytes == null) {
			throw new VaccineException(-4053);
		}

		return EncodingUtil.encodeByName(resultBytes, this.encodingMethod);
	}

	/**
	 * Returns the encoded subject DN; needs no password.
	 */
	public String dn() throws VaccineException {
		byte[] subjectDn;

		if (this.site.isUsim()) {
			subjectDn = CertificateRepository.getSelectedCert().getSubjectDn().getBytes();
		} else {
			subjectDn = this.cert.getSubjectDn().getBytes();
		}

		return EncodingUtil.encodeByName(subjectDn, this.encodingMethod);
	}

}
