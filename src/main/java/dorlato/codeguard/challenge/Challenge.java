package dorlato.codeguard.challenge;

import android.location.Location;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import dorlato.codeguard.util.Logger;

/**
 * One app's exchange with the code-guard server: the app's name and key, the values the server
 * sends (challenge, seed, nonce, expected response, server certificate), parameters the app adds
 * and the device's last location.
 */
public class Challenge {

	private static final String TAG = "Challenge";

	public String challenge;
	public String seed;
	public String nonce;
	public String response;
	public String serverCertificateText;

	private final String appName;
	private final String appKey;
	private final Map<String, String> parameters = new LinkedHashMap<String, String>();
	private Location location;

	/** Until the server answers, challenge and seed carry the app's name and key. */
	public Challenge(String appName, String appKey) {
		this.appName = appName;
		this.appKey = appKey;
		this.challenge = appName;
		this.seed = appKey;
	}

	/** Takes the values a server JSON object names; the others stay as they are. */
	public void parseResponse(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			challenge = obj.optString("CHALLENGE", challenge);
			seed = obj.optString("SEED", seed);
			nonce = obj.optString("NONCE", nonce);
			response = obj.optString("RESPONSE", response);
			serverCertificateText = obj.optString("SERVER_CERT", serverCertificateText);
		} catch (JSONException e) {
			Logger.warn(TAG, "parseResponse: " + e);
		}
	}

	public void putParameter(String name, String value) {
		parameters.put(name, value);
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	/** name::key, the first field of every report, as the agent's own error status has it. */
	public String getToken() {
		return appName + "::" + appKey;
	}

	/** "latitude,longitude" (empty without a location), then &name=value for each parameter. */
	public String getLocationString() {
		StringBuilder sb = new StringBuilder();
		if (location != null) {
			sb.append(location.getLatitude()).append(',').append(location.getLongitude());
		}
		for (Map.Entry<String, String> e : parameters.entrySet()) {
			sb.append('&').append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}
}
