/*
 * Detects device conditions that callers can act on: root indicators, an emulator, and whether the
 * app's signing certificate equals one fixed value. isRooted runs three probes in order and stops
 * at the first hit. The su probe runs a shell command through ShellExecutor, and only a null
 * result counts as absent. Each public check returns a boolean and logs through Logger.
 */
package dorlato.codeguard.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.provider.Settings;

import dorlato.codeguard.util.Logger;

import java.io.File;

public class DeviceManager
{
	private static String TAG = "dorlato.codeguard.device.DeviceManager";
	/**
	 * The whole certificate in the hex character form that Signature.toCharsString produces,
	 * compared as an exact string.
	 */
	private static String EXPECTED_SIGNATURE  = "308201e53082014ea00302010202044e644a30300d06092a864886f70d01010505003037310b30090603550406130255533110300e060355040a1307416e64726f6964311630140603550403130d416e64726f6964204465627567301e170d3131303930353034303430305a170d3431303832383034303430305a3037310b30090603550406130255533110300e060355040a1307416e64726f6964311630140603550403130d416e64726f696420446562756730819f300d06092a864886f70d010101050003818d0030818902818100aef57e2ab320044b4c3f9a11d708036eb1d572510653e5c3ad78997392e0acca16c9ddd24ede5499276138684fdec6d899ed7713d86a95809f63e98aa5c19585f9872092c01348b8abba2537014772102e9ff720312b0b3ad88624bd6aa73d04b974974e607f3d873b7add68c1c9cd1caf1694e96764843d7b41c971538366730203010001300d06092a864886f70d01010505000381810055529cee02d28ce53b5f2bbd10d917cd33843d06d4a8d382bc8f8007de4967ca0a55869de28cd38c1603c1e3cc225e7362ff76590ac9c2dbc16917e73dc0f6af3146952e252e373cc9ee57000f10b6f6bddba4c036b64b8349c3c3239a44c88823beeb3c4cd2a5dc63f86a9c148166aa91f79bd264d16c8bd725cb085fa9ae12";

	static boolean hasSuBinary()
	{
		return new ShellExecutor().execute(ShellExecutor.ShellCommand.check_su_binary) != null;
	}

	static boolean hasSuperuserApk()
	{
		try
		{
			// Only this one fixed path is probed, and any exception while probing is reported as
			// absent.
			File su = new File("/system/app/Superuser.apk");
			if (su.exists())
				return true;
		}
		catch (Exception e)
		{
		}
		
		return false;
	}

	static boolean hasTestKeys()
	{
		String buildTags = Build.TAGS;
		// Build.TAGS can be null, hence the guard; the substring match means a list such as
		// "release-keys,test-keys" also counts.
		if( buildTags != null && buildTags.contains("test-keys"))
			return true;

		return false;
	}

	public static boolean checkSignature(Context context, Class<?> clazz)
	{
		boolean abort = false;
		
		try
		{
			ComponentName cn = new ComponentName(context, clazz);
			// GET_SIGNATURES makes the signing certificates available for the package that holds
			// clazz, which is resolved through the ComponentName built from context.
			PackageInfo info = context.getPackageManager().getPackageInfo(cn.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] sigs = info.signatures;
			
			for( int i = 0; i < sigs.length; i++ )
			{
				Logger.debug(TAG, sigs[i].toCharsString());
			}

			// Only the first signer decides. The method returns true on a match, false on a
			// mismatch, and false when the package cannot be found.
			if(EXPECTED_SIGNATURE.equals(sigs[0].toCharsString()))
			{				
				abort = true;
				Logger.debug(TAG, "package has been signed with the proper key");				
			}
			else
			{
				abort = false;
				Logger.debug(TAG, "package signed with a invalid key");
			}
		}
		catch( PackageManager.NameNotFoundException nnfe )
		{
			abort  = false;
		}
		
		return abort;
	}
	
	public static boolean isEmulator(Context context)
	{
		boolean abort = false;
		
		String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); 
		// The result is true when ANDROID_ID is null or the model is "google_sdk" in any case, and
		// false otherwise.
		if (android_id != null && ! "google_sdk".equalsIgnoreCase(Build.MODEL))
		{
			Logger.debug(TAG, "android_id: " + android_id);
			abort = false;
		}
		else
		{
			abort = true;
		}
		
		return abort;
	}
	
	public static boolean isRooted()
	{
		boolean abort = false;
		
		// The cheap field read runs first and the file probe second, so the shell command runs
		// only when both of those find nothing.
		if (hasTestKeys())
			abort = true;
		else if (hasSuperuserApk()) 
			abort = true;
		else if (hasSuBinary())
			abort = true;

		return abort;
	}
}
