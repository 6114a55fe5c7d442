/*
 * Talks to a check.jsp service under baseUrl to get a challenge, swap a response for a token, and
 * replace the native engine library when the server reports a different version. All requests
 * share one HttpClient built in the constructor, with http and https schemes and 90 s timeouts.
 * updateEngine reads the stored version from shared preferences and compares it with the server's
 * version. It then streams the library to a temp file while hashing it, checks the Base64 MD5,
 * renames the file into place and saves the new version. Progress shows through state,
 * downloadSize and bytesDownloaded, and trace codes are appended to MainService.trace.
 */
package dorlato.codeguard.engine;

import android.content.Context;
import android.content.SharedPreferences;

import dorlato.codeguard.util.Base64Util;
import dorlato.codeguard.util.KeyStoreSocketFactory;
import dorlato.codeguard.util.Logger;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.MessageDigest;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class EngineUpdater
{
	/**
	 * Used both as a JSON key in the version response and as the SharedPreferences key for the
	 * installed version.
	 */
	final static String ENGINE_VERSION_KEY = "ENGINE_VERSION";
	final static String ENGINE_MD_KEY = "ENGINE_MD";
	final static String PREFS_NAME = "CodeGuardPref";
	
	/**
	 * updateEngine moves IDLE to CHECKING to DOWNLOADING to DONE. It goes straight to DONE when
	 * the versions match and to ERROR on any failure. setState lets callers overwrite the value
	 * without checks.
	 */
	public static final int STATE_IDLE = 0;
	public static final int STATE_CHECKING = 1;
	public static final int STATE_DOWNLOADING = 2;
	public static final int STATE_DONE = 3;
	public static final int STATE_ERROR = 4;
	
	private static final String CHALLENGE_PATH = "CodeGuard/check.jsp?CODEGUARD_CMD=200&CODE_APP_INFO=" ;
	private static final String TOKEN_PATH = "CodeGuard/check.jsp?CODEGUARD_CMD=300&CODE_RESPONSE=" ;
	private static final String VERSION_PATH = "CodeGuard/check.jsp?CODEGUARD_CMD=101&OS=1" ;
	private static final String ENGINE_DOWNLOAD_PATH = "CodeGuard/check.jsp?CODEGUARD_CMD=102" ;

	/**
	 * Static, so it is shared by all instances; updateEngine sets it from preferences and again
	 * after a successful install.
	 */
	public static String currentEngineVersion;
	/**
	 * When this is set and the server offers a different version, updateEngine stops with
	 * STATE_ERROR instead of replacing the library.
	 */
	public static boolean engineLoaded = false;
	/**
	 * Taken from Content-Length and cast to int, so it is negative when the server sends no
	 * length.
	 */
	public int downloadSize;
	public int bytesDownloaded;

	private static final String LOG_TAG = "Updater";
	private HttpClient httpClient;
	private String baseUrl;
	private MainService mainService;
	int state;
	
	public EngineUpdater(MainService mainService, String baseUrl)
	{
		this.baseUrl = baseUrl;
		this.mainService =  mainService;

		SSLSocketFactory sslSocketFactory = null;
		SchemeRegistry schemeRegistry = null;
		ThreadSafeClientConnManager threadSafeClientConnManager = null;
		
		try
		{
			// An empty keystore from load(null, null) backs the custom factory. If any step
			// throws, the trace is printed and sslSocketFactory is still null when https is
			// registered below.
			KeyStore localTrustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			localTrustStore.load(null, null);
			sslSocketFactory = new KeyStoreSocketFactory(localTrustStore);
			sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
		final HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		// 90000 ms, that is 90 s, for both connecting and waiting on socket reads.
		HttpConnectionParams.setConnectionTimeout(params, 90000);
		HttpConnectionParams.setSoTimeout(params, 90000);
		// The thread-safe connection manager lets this single client serve requests from more than
		// one thread.
		threadSafeClientConnManager = new ThreadSafeClientConnManager(params, schemeRegistry);
		this.httpClient = new DefaultHttpClient(threadSafeClientConnManager, params);
		
		this.state = EngineUpdater.STATE_IDLE;
	}

	public String getChallenge(String appInfo)
	{
		Logger.debug(LOG_TAG, "getChallenge");
 		String ret = null;
 		HttpGet request = null;

		try
		{
			// appInfo is URL-encoded into the query. The body must be JSON holding CODE_CHALLENGE,
			// and any network, parse or missing-key failure yields null.
			request = new HttpGet(baseUrl + CHALLENGE_PATH + URLEncoder.encode(appInfo));
			HttpResponse response = this.httpClient.execute(request);
			HttpEntity responseEntity = response.getEntity();
			ret = EntityUtils.toString(responseEntity).trim();
			
			JSONObject json = new JSONObject(ret);
			ret = json.getString("CODE_CHALLENGE");
		} 
		catch (Exception ex)
		{
			ex.printStackTrace();
			ret = null;
		}
		
		Logger.debug(LOG_TAG, "getChallenge, challenge: " + ret);
		
		return  ret;
	}
	
	public void updateEngine()
	{
		SharedPreferences prefs = this.mainService.getSharedPreferences(PREFS_NAME, 0);		
		// "0.0" is the default when nothing is stored yet, so any other server version leads to a
		// download.
		EngineUpdater.currentEngineVersion = prefs.getString(ENGINE_VERSION_KEY, "0.0");
		Logger.debug(LOG_TAG, "Current Engine Version: " + EngineUpdater.currentEngineVersion);
		
		this.state = EngineUpdater.STATE_IDLE;
		
		HttpGet request = null;
		HttpResponse response;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
				
		try
		{
			request = new HttpGet(baseUrl + VERSION_PATH);
			response = this.httpClient.execute(request);
			HttpEntity responseEntity = response.getEntity();
			String versionMsg = EntityUtils.toString(responseEntity).trim();

			byte[] data;
			
			Logger.debug(LOG_TAG, "Version Msg: <START>" + versionMsg + "<END>");
			
			JSONObject versionInfo = new JSONObject(versionMsg);
			String newVersion = versionInfo.getString(ENGINE_VERSION_KEY);
			String newMD = versionInfo.getString(ENGINE_MD_KEY);
			
			Logger.debug(LOG_TAG, "New Engine Version: " + newVersion);

			// Plain string equality, not ordering: a stored "1.2" with a server "1.1" still counts
			// as an update and is downloaded.
			if(EngineUpdater.currentEngineVersion.equals(newVersion))
			{
				MainService.trace += ",E11";
				this.state = EngineUpdater.STATE_DONE;				
				return;
			}

			this.state = EngineUpdater.STATE_CHECKING;
			
			if(engineLoaded)
			{
				MainService.trace += ",E12";
				Logger.debug(LOG_TAG, "Need to update Engine, but lib is already loaded, occur update error");
				this.state = EngineUpdater.STATE_ERROR;
				return;
			}

			MainService.trace += ",E13";
			request = new HttpGet(baseUrl + ENGINE_DOWNLOAD_PATH);
			response = this.httpClient.execute(request);
			responseEntity = response.getEntity();
			
			this.downloadSize = (int) responseEntity.getContentLength();
			bis = new BufferedInputStream(responseEntity.getContent());
			// Writing to a temp name in private app storage keeps a partial or mismatched download
			// from replacing libCodeGuard.so.
			fos = mainService.openFileOutput("libCodeGuard.so.tmp", Context.MODE_PRIVATE);			
			this.state = EngineUpdater.STATE_DOWNLOADING;

			byte[] digest = null;
			MessageDigest md = null;

			try
			{
				// If MD5 is unavailable, md stays null and the bytes are still written without
				// hashing.
				md = MessageDigest.getInstance("MD5");
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			data = new byte[8192];
			
			this.bytesDownloaded = 0;
			int count = 0;

			// write the engine library to app storage, hashing it on the way
		    while ((count = bis.read(data)) != -1)
		    {
		    	fos.write(data, 0, count);
		    	if(md != null)
		    		md.update(data, 0, count);
		    	// The counter grows by each chunk read, so it can be compared with downloadSize to
		    	// show progress.
		    	this.bytesDownloaded += count;
		    }
		    
			fos.close();
			bis.close();

			Logger.debug(LOG_TAG, "Engine Download...MD: " + newMD);
			if(md != null || newMD != null)
			{
				digest = md.digest();

				// The raw MD5 digest is Base64-encoded and must equal ENGINE_MD exactly. On a
				// mismatch the temp file is deleted and the thrown exception lands in the catch
				// below as STATE_ERROR.
				String CODE_MD5 = Base64Util.encode(digest);
				Logger.debug(LOG_TAG, "check checksum..: " + CODE_MD5);

				if(!newMD.equals(CODE_MD5))
				{
					Logger.debug(LOG_TAG, "check checksum..error: " + CODE_MD5);
					MainService.trace += ",E14";
					mainService.deleteFile("libCodeGuard.so.tmp");
					throw new Exception("checksum error");
				}
				else
				{
					Logger.debug(LOG_TAG, "check checksum..ok: " + CODE_MD5);
					MainService.trace += ",E15";
				}
			} 
			
			// renameTo reports failure by returning false, which is turned into an exception so
			// the state ends as ERROR.
			if(!mainService.getFileStreamPath("libCodeGuard.so.tmp").renameTo(mainService.getFileStreamPath("libCodeGuard.so")))
				throw new Exception("engine install error");

			Logger.debug(LOG_TAG, "Engine Update Complete...Version: " + newVersion);

			// The version is stored only after the library is in place, so a failed install keeps
			// the old version and the next call tries again.
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString(ENGINE_VERSION_KEY, newVersion);
			edit.commit();
			
			EngineUpdater.currentEngineVersion = newVersion;
			this.state = EngineUpdater.STATE_DONE;

			MainService.trace += ",E16";			
		}
		catch (Exception e)
		{
			// The exception text is appended after E17, so the trace records why the update
			// stopped.
			MainService.trace += ",E17:" + e.toString();
			this.state = EngineUpdater.STATE_ERROR;
			e.printStackTrace();
		}
		finally
		{
			// On success both streams are already closed, and any exception from closing them
			// again here is ignored.
			try { if (fos != null) fos.close(); } catch (Exception ex) {}
			try { if (bis != null) bis.close(); } catch (Exception ex) {}
		}
	}
	
	public void setState(int state)
	{
		this.state = state;
	}
	
	public int getState()
	{
		return this.state; 
	}
	
	public String getToken(String response)
	{
		Logger.debug(LOG_TAG, "getToken");
 		String ret = null;
 		HttpGet request = null;

		try
		{
			// Same pattern as getChallenge: URL-encoded response in, CODE_TOKEN read from the JSON
			// reply, and null on any failure.
			request = new HttpGet(baseUrl + TOKEN_PATH + URLEncoder.encode(response));
			
			HttpResponse httpresponse = this.httpClient.execute(request);
			HttpEntity responseEntity = httpresponse.getEntity();
			ret = EntityUtils.toString(responseEntity).trim();

			JSONObject json = new JSONObject(ret);
			ret = json.getString("CODE_TOKEN");
		} 
		catch (Exception ex)
		{
			ex.printStackTrace();
			ret = null;
		}
		
		// Only whether a token arrived is logged, never its value.
		Logger.debug(LOG_TAG, "getToken, token: " + (ret == null ? "null" : "<redacted>"));
		
		return  ret;
	}
}
