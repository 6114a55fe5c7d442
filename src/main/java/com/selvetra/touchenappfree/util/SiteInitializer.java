/*
 * Fills the shared AFSite held by BaseApplication in three stages that report failure as negative
 * int codes. parseLaunchUri copies the launch URI's query parameters into the site. loadSiteConfig
 * fetches a site XML, either from a local path or from a URL built from the site ID, and stores
 * its values. verifyLaunch fetches a second XML, checks the hash of the app's signing certificate
 * and returns a status code. The stages must run in that order: parseLaunchUri sets the site ID,
 * the local-mode flag and the local XML paths that both later stages read, and loadSiteConfig sets
 * the update flag that verifyLaunch tests. Static helpers cover the remote JSON config, a root
 * check, token encoding and XOR string decoding.
 */
package com.selvetra.touchenappfree.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selvetra.touchenappfree.AppStrings;
import com.selvetra.touchenappfree.BaseApplication;
import com.selvetra.touchenappfree.model.AFConf;
import com.selvetra.touchenappfree.model.AFSite;
import com.selvetra.touchenappfree.p.TopBarController;
import com.dalleria.crypto.KSHex;
import com.dalleria.ksw.RSKSWException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class SiteInitializer {

	/**
	 * 실행 URI 의 파라미터를 현재 AFSite 에 설정한다.
	 * @return 0이 정상. 그 외 음수는 오류 코드
	 */
	public int parseLaunchUri() {
		// Each required value is checked in turn, and the first missing or invalid one returns its
		// own code; any runtime exception ends in -4102. Values set before a failing check remain
		// on the shared site.
		try {
            AFSite launchSite = BaseApplication.getInstance().getSite();
            Uri uri = launchSite.getUri();

            // The first parameter carries the token and the section, joined by a decoded
            // delimiter; if the parameter is absent the method returns -4001.
            String param = TextChecker.getQueryParamOrDefault(uri, decodeString(""), null);

            if (param == null) {
                return -4001;
            }

            // An empty parameter splits into one empty element and returns -4002; a value with no
            // delimiter gives one element and falls through to -4000 at the section check.
            String[] paramParts = param.split(AppStrings.decode(""));

            if (paramParts.length <= 0
                    || TextUtils.isEmpty(paramParts[0])) {
                return -4002; // token 조회 실패
            }

            // The token is stored before the section is validated, so a later -4000 or -4101 still
            // leaves it set.
            launchSite.setToken(paramParts[0]);

            // The site ID is taken from the first token part, but it is checked only after the
            // section checks, so section errors are reported first.
            String[] tokenParts = TextChecker.splitTokens(paramParts[0], decodeString(""));

            if (paramParts.length <= 1 || TextUtils.isEmpty(paramParts[1])) {
                return -4000; // section 조회 실패
            }

            // Every part of the section must be in ResultCodes.primaryKeys; a single unknown part,
            // or an empty part between two delimiters, returns -4101.
            if (!ResultCodes.primaryKeys.containsAll(Arrays.asList(paramParts[1].split(AppStrings.decode(""))))) {
                return -4101; // 허용되지 않은 모듈이 포함된 경우
            }

            launchSite.setSection(paramParts[1]);

            if (tokenParts.length <= 0 || TextUtils.isEmpty(tokenParts[0])) {
                return -4003; // site ID 조회 실패
            }
            launchSite.setSiteID(tokenParts[0]);

            // Message and callback are required and return -4005 and -4004 when absent; the cancel
            // callback below falls back to a decoded default instead.
            param = TextChecker.getQueryParamOrDefault(uri, decodeString(""), null);

            if (param == null) { // message 조회 실패
                return -4005;
            }

            launchSite.setMessage(param);

            param = TextChecker.getQueryParamOrDefault(uri, AppStrings.decode(""), null);

            if (param == null) { // callback 조회 실패
                return -4004;
            }
            launchSite.setCallbackMethod(param);

            String cancelCallback = TextChecker.getQueryParamOrDefault(uri, decodeString(""), AppStrings.decode(""));
            launchSite.setCancelCallbackMethod(cancelCallback);


            param = TextChecker.getQueryParamOrDefault(uri, decodeString(""), null);
            launchSite.setReturnEncoding(param);

            String reuseIdx = TextChecker.getQueryParamOrDefault(uri, AppStrings.decode(""), null);
            if (reuseIdx != null) {
                launchSite.setReuseIndex(reuseIdx.trim());
            }
            String dn = TextChecker.getQueryParamOrDefault(uri, decodeString(""), null);
            if (dn != null) {
                // The one-argument URLDecoder.decode uses the platform default charset, and
                // trimming happens after decoding.
                launchSite.setDn(URLDecoder.decode(dn).trim());
            }
            String deviceID = TextChecker.getQueryParamOrDefault(uri, AppStrings.decode(""), null);
            if (deviceID != null) {
                launchSite.setDeviceID(deviceID.trim());
            }
            // Only the presence of this parameter turns the Chrome protocol on; its value is
            // ignored.
            param = TextChecker.getQueryParamOrDefault(uri, decodeString(""), null);
            if (param != null) {
                launchSite.setChromeProtocol(true);
            }

            param = TextChecker.getQueryParamOrDefault(uri, AppStrings.decode(""), null);
            if (param != null) {
                launchSite.setChromeServerUrl(URLDecoder.decode(param));
            }
            // The default is a non-null decoded value, so URLDecoder.decode here never receives
            // null.
            param = TextChecker.getQueryParamOrDefault(uri, decodeString(""), (AppStrings.decode("")));
            launchSite.setChromeServerTailUrl(URLDecoder.decode(param));

            param = TextChecker.getQueryParamOrDefault(uri, decodeString(""), null);
            launchSite.setChromeJsession(param);

            param = TextChecker.getQueryParamOrDefault(uri, AppStrings.decode(""), null);
            launchSite.setIssuer(param);

            param = TextChecker.getQueryParamOrDefault(uri, decodeString(""), null);
            launchSite.setOid(param);

            String clusteringParam = TextChecker.getQueryParamOrDefault(uri, AppStrings.decode(""), null);
            if (clusteringParam != null) {
                launchSite.setClustering(true);
            }

            // A non-null default keeps equals safe; plaintext view is enabled only on an exact
            // match.
            param = TextChecker.getQueryParamOrDefault(uri, decodeString(""), AppStrings.decode(""));
            if (param.equals(decodeString(""))) {
                launchSite.setViewPlaintext(true);
            }

            // The sign file defaults to "" rather than null, so the blank check below works
            // without a null test.
            param = TextChecker.getQueryParamOrDefault(uri, AppStrings.decode(""), "");
            launchSite.setSignFile(param);
            param = TextChecker.getQueryParamOrDefault(uri, decodeString(""), null);// 전자서명 시점. TimeStamp
            launchSite.setSigningTimestamp(param);
            param = TextChecker.getQueryParamOrDefault(uri, AppStrings.decode(""), "");
            launchSite.setServerCert(param);
            param = TextChecker.getQueryParamOrDefault(uri, decodeString(""), "");
            launchSite.setIdn(param);

            // 전자서명 파일이 없는 경우
            if ((launchSite.getSection().startsWith(AppStrings.decode("")) || launchSite.getSection().equals(decodeString("")))
                    && TextChecker.isBlank(launchSite.getSignFile())) {
                return -4005;
            }
            // 로컬 인증 환경
            param = TextChecker.getQueryParamOrDefault(uri, AppStrings.decode(""), "").toLowerCase();
            if (param.equals(decodeString(""))) {
                launchSite.setLocalMode(true);
                param = TextChecker.getQueryParamOrDefault(uri, AppStrings.decode(""), null);
                launchSite.setLocalResXml(param);
                param = TextChecker.getQueryParamOrDefault(uri, decodeString(""), null);
                launchSite.setLocalAuthXml(param);
                if (launchSite.getLocalResXml() == null || launchSite.getLocalAuthXml() == null) {
                    return -4103;
                }
            }

            // Landscape is allowed only when the value, or its decoded default, matches the
            // expected string.
            boolean canLandscape = TextChecker.getQueryParamOrDefault(uri, AppStrings.decode(""), decodeString("")).equals(AppStrings.decode(""));
            launchSite.setCanLandscape(canLandscape);

            String dbKey = TextChecker.getQueryParamOrDefault(uri, decodeString(""), "");
            launchSite.setDbKey(dbKey);
        } catch (Exception e) {
            return -4102;
		}

		return 0;
	}

    /**
	 * 사이트 설정을 조회하여 AFSite 에 설정한다.
	 * @return 0 정상. 그 외 오류 코드
	 */
	public int loadSiteConfig() {

		// Reads the site that parseLaunchUri filled; each tag error returns before later fields
		// are set.
		AFSite launchSite = BaseApplication.getInstance().getSite();
		SslHttpClient chromeClient = new SslHttpClient();
		byte[] respConf = null;

		try {
		    // Local mode reads the resource path stored by parseLaunchUri; otherwise the URL is a
		    // decoded prefix, the site ID and a decoded suffix.
		    if (launchSite.isLocalMode()) {
                respConf = chromeClient.sendRequest(launchSite.getLocalResXml(), "");
		    } else {
                String siteURL = decodeString("") + launchSite.getSiteID() + AppStrings.decode("");
                // The URL's default-charset bytes are decoded again with a named charset; an
                // unknown name raises UnsupportedEncodingException and returns -4019.
                respConf = chromeClient.sendRequest("", new String(siteURL.getBytes(), decodeString("")));
            }
		} catch (CodedException e) {
            // The transport error's message is parsed as an integer code and merged with -4062
            // through combineAsInt.
            int hType = Integer.parseInt(e.getMessage());
            return TextChecker.combineAsInt(-4062, hType);

		} catch (UnsupportedEncodingException exUni) {
			// 지원하지 않는 인코딩
			return -4019;
		}

		if (respConf == null) {
            return -4062; // 응답 없음.
		}

		// parsing xml

		// Site Id
		try {
			// The site ID from the response replaces the one taken from the launch URI.
			String siteId = TextChecker.parseXmlValue(respConf, AppStrings.decode(""));
            if (siteId == null) {
				return -4008; // 응답패킷 XML 구성 실패
			}
            launchSite.setSiteID(siteId);
		} catch (VaccineException exV) {
            return TextChecker.combineAsInt(Integer.parseInt(exV.getMessage()), -4020);
		}
        // 값이 없는 경우 -1 지정
        int pwdCount = -1;
        // A missing or non-numeric tag makes parseInt throw; the exception is swallowed and
        // pwdCount stays -1.
        try {
            pwdCount = Integer.parseInt(TextChecker.parseXmlValue(respConf, decodeString("")));
        } catch (Exception e1) {
        }

        launchSite.setPwdCount(pwdCount);
	    int hType = 0;
        try {
            // hType uses the same pattern as pwdCount but defaults to 0.
            hType = Integer.parseInt(TextChecker.parseXmlValue(respConf, AppStrings.decode("")));
        } catch (Exception e){}

        launchSite.sethType(hType);
        //Relay IP
		try {
            // The relay value is required and returns -4009 when absent; parser failures merge
            // their code with -4020, as in every block below.
            String relayValue = TextChecker.parseXmlValue(respConf, decodeString(""));
            if (relayValue == null) {
				return -4009; // Relay URL Error
			}
        launchSite.setRelayIP(relayValue);

		} catch (VaccineException exV) {
            return TextChecker.combineAsInt(Integer.parseInt(exV.getMessage()), -4020);
		}

        // 그래픽 요소 URL
		try {
			String imgBkOn;
			String imgBkOff;

            String imgIntro = TextChecker.parseXmlValue(respConf, AppStrings.decode(""));
            String imgTop = TextChecker.parseXmlValue(respConf, decodeString(""));
            imgBkOn = TextChecker.parseXmlValue(respConf, AppStrings.decode(""));
            imgBkOff = TextChecker.parseXmlValue(respConf, decodeString(""));

			////////////////////////////
			// 그래픽 요소 URL set
			///////////////////////////
            launchSite.setUrlImgIntro(imgIntro);
            launchSite.setUrlImgTop(imgTop);
            launchSite.setUrlImgBackOn(imgBkOn);
            launchSite.setUrlImgBackOff(imgBkOff);

			//////////////
			// download
			//////////////
			Glide.with(BaseApplication.getInstance())
                    .load(imgIntro)
					.preload();
			Glide.with(BaseApplication.getInstance())
					.load(imgTop)
					.preload();
			Glide.with(BaseApplication.getInstance())
					.load(imgBkOn)
					.preload();
			Glide.with(BaseApplication.getInstance())
					.load(imgBkOff)
					.preload();

		} catch (VaccineException exV) {
            return TextChecker.combineAsInt(Integer.parseInt(exV.getMessage()), -4020);

		}
        // Vaccine Use - String
        try {
            String vaccineURL = TextChecker.parseXmlValue(respConf, AppStrings.decode(""));
            launchSite.setVaccine(vaccineURL);
        } catch (VaccineException exV) {
            return TextChecker.combineAsInt(Integer.parseInt(exV.getMessage()), -4020);
        }

        // 인증 방식
        try {
            String v = TextChecker.parseXmlValue(respConf, decodeString(""));
            launchSite.setVerifyMethod(v);
        } catch (VaccineException exV) {
            return TextChecker.combineAsInt(Integer.parseInt(exV.getMessage()), -4020);
        }

        try {
            // The help text is parsed from a rewritten copy of the response. replaceAll treats
            // each first argument as a regex, and the last pass deletes its matches. new String
            // uses the default charset.
            String resp = new String(respConf).replaceAll(AppStrings.decode(""), decodeString(""));
            resp = resp.replaceAll(AppStrings.decode(""), decodeString(""));
            resp = resp.replaceAll(AppStrings.decode(""), decodeString(""));
            resp = resp.replaceAll(AppStrings.decode(""), decodeString(""));
            resp = resp.replaceAll(AppStrings.decode(""), "");
            String value = TextChecker.parseXmlValue(resp.getBytes(), decodeString(""));
            if (value == null) {
                // The help-import value is required; without it the method returns -4015.
                return -4015;
            }

            launchSite.setHelpImport(value);
        } catch (VaccineException exV) {
            return TextChecker.combineAsInt(Integer.parseInt(exV.getMessage()), -4020);
        }

        try {
            // The same five rewrites run again on a fresh copy, because the copy above was local
            // to its block; a missing help-export value returns -4016.
            String resp = new String(respConf).replaceAll(AppStrings.decode(""), decodeString(""));
            resp = resp.replaceAll(AppStrings.decode(""), decodeString(""));
            resp = resp.replaceAll(AppStrings.decode(""), decodeString(""));
            resp = resp.replaceAll(AppStrings.decode(""), decodeString(""));
            resp = resp.replaceAll(AppStrings.decode(""), "");
            String value = TextChecker.parseXmlValue(resp.getBytes(), decodeString(""));
            if (value == null) {
                return -4016;
            }

            launchSite.setHelpExport(value);
        } catch (VaccineException exV) {
            return TextChecker.combineAsInt(Integer.parseInt(exV.getMessage()), -4020);
        }
        /////////////////////////////////////////////////
        // 업데이트 필요 여부
        /////////////////////////////////////////////////
        try {
            String value = TextChecker.parseXmlValue(respConf, AppStrings.decode(""));
            // verifyLaunch later compares this stored update value to decide whether to check the
            // version.
            launchSite.setUpdate(value);
        } catch (VaccineException exV) {
            return TextChecker.combineAsInt(Integer.parseInt(exV.getMessage()), -4020);
        }

        try {
            String value = TextChecker.parseXmlValue(respConf, decodeString(""));
            // These static flags are app-wide; a banner stays visible unless the tag equals one
            // specific decoded value, and a missing tag leaves it visible.
            BaseApplication.siteUsimBannerVisible = (value == null || !value.equals(AppStrings.decode("")));
        } catch (VaccineException exV) {
            return TextChecker.combineAsInt(Integer.parseInt(exV.getMessage()), -4020);
        }

        try {
            String value = TextChecker.parseXmlValue(respConf, decodeString(""));
            BaseApplication.siteRMSBannerVisible = (value == null || !value.equals(AppStrings.decode("")));
        } catch (VaccineException exV) {
            return TextChecker.combineAsInt(Integer.parseInt(exV.getMessage()), -4020);
        }

        try {
            String value = TextChecker.parseXmlValue(respConf, decodeString(""));
            TopBarController.viewExpirePopup = (value == null || !value.equals(AppStrings.decode("")));
        } catch (VaccineException exV) {
            return TextChecker.combineAsInt(Integer.parseInt(exV.getMessage()), -4020);
        }

        try {
            String value = TextChecker.parseXmlValue(respConf, decodeString(""));
            // The plaintext encoding gets a decoded charset name only on an exact match; otherwise
            // it becomes "".
            if (value != null && value.equals(AppStrings.decode(""))) {
                launchSite.setPlaintextEncoding(decodeString(""));
            } else {
                launchSite.setPlaintextEncoding("");
            }
        } catch (VaccineException exV) {
            return TextChecker.combineAsInt(Integer.parseInt(exV.getMessage()), -4020);
        }

        try {
            String value = TextChecker.parseXmlValue(respConf, AppStrings.decode(""));
            launchSite.setMimeType(value);
        } catch (VaccineException exV) {
            return TextChecker.combineAsInt(Integer.parseInt(exV.getMessage()), -4020);
        }

        try {
            String value = TextChecker.parseXmlValue(respConf, decodeString(""));
            launchSite.setSslOpt(value);
        } catch (VaccineException exV) {
            return TextChecker.combineAsInt(Integer.parseInt(exV.getMessage()), -4020);
        }

        // 서버 타임 존.
        try {
            String value = TextChecker.parseXmlValue(respConf, AppStrings.decode(""));
            launchSite.setServerTimezone(value);
        } catch (VaccineException exV) {
            return TextChecker.combineAsInt(Integer.parseInt(exV.getMessage()), -4020);
        }

        try {
            // isUpdateRequired is set only when the value has more than one character and
            // isVersionSupported accepts it; if any exception is thrown first, the field keeps its
            // earlier value.
            String minVersion = TextChecker.parseXmlValue(respConf, decodeString(""));
            launchSite.isUpdateRequired =
                    (minVersion != null && minVersion.length() > 1 && this.isVersionSupported(minVersion));
        } catch (Exception e) {
        }

        return 0;
	}

	private void putQueryParam(Uri uri, Bundle bundle, String keyInUri, String keyInBundle, String defVal) {
		// Stores defVal in the bundle when the query value is absent or blank, and the query value
		// otherwise.
		String val = TextChecker.orDefault(uri.getQueryParameter(keyInUri), null);
		bundle.putString(keyInBundle, !TextChecker.isBlank(val) ? val : defVal);
	}

	/**
	 * 인증 정보를 조회하여 앱 서명 및 사이트 상태를 확인한다.
	 * @return 3 정상. -1 응답 없음 또는 앱 서명 불일치, -2 ~ -4 후속 처리 필요, -4008 사이트 확인 실패
     */
    public int verifyLaunch(Context context)
	throws VaccineException {
		// Local mode reads the auth XML path from parseLaunchUri; otherwise the URL joins the site
		// ID, TextChecker.getLabel() and the auth token between decoded pieces.
		AFSite launchSite = BaseApplication.getInstance().getSite();
		SslHttpClient chromeClient = new SslHttpClient();
		byte[] resp = null;
		try {
            if (launchSite.isLocalMode()) {
                resp = chromeClient.sendRequest(launchSite.getLocalAuthXml(), "");
            } else {
                String siteURL =
                        decodeString("")
                                + launchSite.getSiteID() + AppStrings.decode("")
                                + TextChecker.getLabel() + decodeString("")
                                + launchSite.getAuthToken() + AppStrings.decode("");
                resp = chromeClient.sendRequest("", siteURL);
            }
        } catch (CodedException e) {
            // Transport failures are not returned as codes here; the numeric message and -4062 are
            // joined by concatAsString into a new VaccineException.
            String msg = TextChecker.concatAsString(Integer.parseInt(e.getMessage()), -4062);
			throw new VaccineException(msg);
		}

		if (resp != null) {
            try {
                /////////////////////////////////////////////////
                // 앱 위/변조 값 확인
                /////////////////////////////////////////////////
				String sign = getAppSignatureHash(context);
                if (sign == null || !sign.equals(decodeString(""))) {
                    return -1;
                }

                /////////////////////////////////////////////////
                // Site 상태 확인
                /////////////////////////////////////////////////
                if (!AFSiteIDManager.isDefault(launchSite) &&
						!TextChecker.parseXmlValue(resp, AppStrings.decode("")).equals(decodeString(""))) {
                        return -4008;
                }
                // The check value and notices are stored before the update branch, so they stay
                // set even when -2 is returned.
                launchSite.setCheck(TextChecker.parseXmlValue(resp, AppStrings.decode("")));

                launchSite.setCheck1Notice(TextChecker.parseXmlValue(resp, decodeString("")));
                launchSite.setCheck2Notice(TextChecker.parseXmlValue(resp, AppStrings.decode("")));

                /////////////////////////////////////////////////
                // USIM 사용 유무
                /////////////////////////////////////////////////
                launchSite.setUsimEvent(TextChecker.parseXmlValue(resp, decodeString("")));
                /////////////////////////////////////////////////
                // USIM 사용 관련 안내 메세지
                /////////////////////////////////////////////////
                launchSite.setUsimEventNotice(TextChecker.parseXmlValue(resp, AppStrings.decode("")));

                /////////////////////////////////////////////////
                // 업데이트 버전 정보
                /////////////////////////////////////////////////
                if (launchSite.getUpdate() != null
                        && launchSite.getUpdate().equals(decodeString(""))) {
                    /////////////////////////////////////
                    // 업데이트 문구 Notice
                    /////////////////////////////////////
                    try {
                        // This inner catch turns a notice-parse failure into a returned code
                        // rather than the rethrow used by the outer catch.
                        launchSite.setUpdateNotice(TextChecker.parseXmlValue(resp, AppStrings.decode("")));
                    } catch (VaccineException exV) {
                        return TextChecker.combineAsInt(Integer.parseInt(exV.getMessage()), -4020);
                    }
                    ////////////////////////////////////////////////////////
                    // 적용된 버전 정보
                    ///////////////////////////////////////////////////////
                    String strVersion = TextChecker.parseXmlValue(resp, decodeString(""));
                    // When the stored update flag matches and the version number is above 73, the
                    // method returns -2, which takes priority over the -3 and -4 results.
                    if (this.isVersionSupported(strVersion)) {
                        //-2 priority
                        return -2;
                    }
				}

                // Starts at 3 (normal). If the check value matches either expected value, a USIM
                // event equal to the first value returns -3 at once; otherwise -3 becomes
                // provisional. A USIM event equal to the second value then overrides with -4, so a
                // matching check plus that event yields -4.
                int nRetVal = 3;

                if (launchSite.getCheck() != null &&
						(launchSite.getCheck().equals(AppStrings.decode("")) || launchSite.getCheck().equals(decodeString("")))) {
                    if (launchSite.getUsimEvent() != null &&
							launchSite.getUsimEvent().equals(AppStrings.decode(""))) {
                        // -3 priority
                        return -3;
                    } else {
                        nRetVal = -3;
                    }
                }
                if (launchSite.getUsimEvent() != null &&
						launchSite.getUsimEvent().equals(decodeString(""))) {
                    nRetVal = -4;
                }
				return nRetVal;
			} catch (VaccineException exV) {
                // Parser failures are rethrown with their code joined to -4020, unlike
                // loadSiteConfig, which returns such codes.
                String msg = TextChecker.concatAsString(Integer.parseInt(exV.getMessage()), -4020);
				throw new VaccineException(msg);
			}
		} else {
            return -1;// resp null 이면 error 처리
		}
	}

    public boolean isVersionSupported(String strVersion) {
        // Uses the second part when the split gives more than one part, otherwise the first. For
        // example, a second part of "74" returns true and "73" returns false. A non-numeric part
        // throws NumberFormatException to the caller.
        String[] versionNum = strVersion.split(AppStrings.decode(""));

        int nVersion = 0;
        if(versionNum.length > 1) {
            nVersion = Integer.parseInt(versionNum[1]);
        } else {
            nVersion = Integer.parseInt(versionNum[0]);
        }

        if(nVersion > 73) {
            return true;
        } else {
            return false;
        }
    }

	// AppSignature: 서명 인증서의 해시를 소문자 hex 로 반환
	public static String getAppSignatureHash(final Context context) {
        // Finds the app's own UID, takes the first package that shares it and its first signature,
        // parses that as a certificate and digests the certificate's encoded form. Any failure
        // returns null.
        int uid;
        try {
            uid = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        // With a shared UID, packages[0] need not be the context's own package.
        String[] packages = context.getPackageManager().getPackagesForUid(uid);
        if(packages == null) {
            return null;
        }

        try {
            byte[] cert = context.getPackageManager().getPackageInfo(packages[0], PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
            InputStream com = new ByteArrayInputStream(cert);

            CertificateFactory x509cf = CertificateFactory.getInstance(decodeString(""));
            X509Certificate x509c = (X509Certificate) x509cf.generateCertificate(com);

            MessageDigest sha = MessageDigest.getInstance(AppStrings.decode(""));
            byte[] publicKey = sha.digest(x509c.getEncoded());
            return KSHex.encodeLower(publicKey);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
	}

	public boolean fetchRemoteConfig() {
        Request request = null;

        ResponseBody responseBody = null;

        try {
            // Returns true whatever happens; any exception is swallowed and BaseApplication.conf
            // keeps its previous value.
            OkHttpClient client = new OkHttpClient();
            request = new Request.Builder()
                .url("")
                .build();

            Response response = client.newCall(request).execute();
            responseBody = response.body();

            if (responseBody != null) {
                Gson gson = new GsonBuilder().create();

                String strJson = responseBody.string();

                // Gson maps the JSON body onto AFConf, which replaces the app-wide static config
                // before its two banner images are preloaded.
                AFConf conf = gson.fromJson(strJson, AFConf.class);
                BaseApplication.conf = conf;

                Glide.with(BaseApplication.getInstance()).load(BaseApplication.conf.getRmsBanner()).preload();
                Glide.with(BaseApplication.getInstance()).load(BaseApplication.conf.getUsimBanner()).preload();

                }
            } catch (Exception e) {
        }
        return true;
    }

	/**
	 * 루팅 차단
	 * @return 루팅된 단말로 판단되면 true
	 */
	public boolean isDeviceRooted() {
        AppStrings.decode("");
        decodeString("");
        AppStrings.decode("");
        decodeString("");
        AppStrings.decode("");
        decodeString("");
        // The device counts as rooted if the decoded command can be started, or otherwise if any
        // of the six listed paths is an existing regular file.
        boolean rooted = false;

        String[] binaryFiles = {
            AppStrings.decode(""),
            decodeString(""),
            AppStrings.decode(""),
            decodeString(""),
            AppStrings.decode(""),
            decodeString("")
        };

            try {
                // Starting the process is enough to set the flag; its exit status and output are
                // not examined, and only IOException is caught.
                Runtime.getRuntime().exec(AppStrings.decode(""));
                rooted =  true;
            } catch (IOException e) { }
        if (!rooted) {
            rooted = anyFileExists(toFiles(binaryFiles));
        }
        return rooted;
	}

	public String encodeSecure(final String targetData) throws RSKSWException {
		if(targetData == null) {
            return "";
        } else {
			// A new codec is created on each call; a null input returns "", and RSKSWException
			// from the codec reaches the caller.
			SeedTokenCodec seed = new SeedTokenCodec();
			return seed.validateToken(targetData, 5);
		}
	}

	// 빈 배열이면 true 를 반환한다.
	private boolean anyFileExists(File... files) {
		// With at least one file, returns true as soon as one is an existing regular file and
		// false if none is; directories do not count.
		boolean result = true;
		for (File file : files) {
			if (file != null && file.exists() && file.isFile()) {
				return true;
			}
			result = false;
		}
		return result;
	}

	private File[] toFiles(String[] paths) {
		// Builds one File per path, in the same order.
		File f[] = new File[paths.length];
		for (int i = 0; i < paths.length; i++) {
			f[i] = new File(paths[i]);
		}
		return f;
    }

    // 뒤에서부터 문자별로 0x60, 0x2e 를 번갈아 XOR 하여 복원한다.
    public static String decodeString(String value) {
        // Because it walks from the end, the last character is always XORed with 0x60. For "abc"
        // that gives c^0x60, b^0x2e, a^0x60, while for a four-character string the first character
        // gets 0x2e. An empty input returns an empty string.
        char[] ret = new char[value.length()];

        for (int i = value.length() - 1; i >= 0; ) {
            ret[i] = (char) (value.charAt(i) ^ 0x60); i--;
            if (i < 0) {
                break;
            }
            ret[i] = (char) (value.charAt(i) ^ 0x2e); i--;
        }
        return new String(ret);
    }
}
