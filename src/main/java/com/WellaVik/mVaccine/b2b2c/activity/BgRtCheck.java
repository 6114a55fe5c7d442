/*
 * Shows one non-cancelable alert dialog picked by an integer action code in the launch intent, and
 * wires each button to a listener class that is given this activity. Action 0 and 2 use one
 * button, action 1 adds a negative button, action 94 takes its title and message from resources,
 * and action 93 joins an intent extra with a resource string. Any other code shows no dialog, and
 * the activity stays open with no title bar. The helpers report an action number by broadcast,
 * finish when the result-log screen returns, look up resources by name, and clear two fixed
 * notifications.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.Window;

import com.WellaVik.mVaccine.b2b2c.StringDecoder;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.TextDecoder;
import com.solrelia.smartmedic.VLog;

import java.util.List;

public final class BgRtCheck extends Activity {
	/**
	 * Notification ids cleared by closeNotifiationBar; both are cancelled together.
	 */
	private static final int primaryNotificationId = 12345;
	private static final int secondaryNotificationId = 123456;
	private static String logTag = "";
	/**
	 * Request code shared by startResultLogActivity and onActivityResult, so only this launch's
	 * return finishes the activity.
	 */
	public static final int REQUEST_RESULT_LOG = 777;

	/**
	 * Dialog title loaded once in onCreate and reused by actions 0, 1, 2 and 93.
	 */
	public String title = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		// getIdentifier returns 0 when the name is not found, and getString(0) then throws, so
		// onCreate fails before any dialog is built.
		title = getString(getResourceId(StringDecoder.decode(""), TextDecoder.decode("")));	
		// A missing extra reads as 0, so an intent without it falls into the action-0 dialog with
		// message0.
		int action = intent.getIntExtra(StringDecoder.decode(""), 0);
		String message0 = intent.getStringExtra(TextDecoder.decode(""));
		String message1 = intent.getStringExtra(StringDecoder.decode(""));
		String message2 = intent.getStringExtra(TextDecoder.decode(""));
		
		if (action == 0){
			String message = message0;
			AlertDialog alertDialog = new AlertDialog.Builder(this)
			.setTitle(title)
			.setMessage(message)
			.setCancelable(false)
			.setPositiveButton(getString(getResourceId(StringDecoder.decode(""),TextDecoder.decode(""))),new BgRtCheckResultListener(this))
			.create();
			// Showing a dialog on a finishing activity would attach it to a window that is going
			// away, so the dialog is skipped then.
			if(!isFinishing() && alertDialog != null) {
				alertDialog.show();
			}
		}else if(action == 1){
			String message = message1;
 
			AlertDialog alertDialog = new AlertDialog.Builder(this)
			.setTitle(title)
			.setMessage(message)
			.setCancelable(false)
			.setPositiveButton(getString(getResourceId(StringDecoder.decode(""),TextDecoder.decode(""))),new BgRtCheckDismissListener(this))
			.setNegativeButton(getString(getResourceId(StringDecoder.decode(""),TextDecoder.decode(""))), new BgRtCheckCancelListener(this))
			.create();
			if(!isFinishing() && alertDialog != null) {
				alertDialog.show();
			}
		}else if(action == 2){
			String message = message2;
			AlertDialog alertDialog = new AlertDialog.Builder(this)
			.setTitle(title)
			.setMessage(message)
			.setCancelable(false)
			.setPositiveButton(getString(getResourceId(StringDecoder.decode(""),TextDecoder.decode(""))),new BgRtCheckBroadcastListener(this))
			.create();
			if(!isFinishing() && alertDialog != null) {
				alertDialog.show();
			}
		}else if(action == 94){
			// Unlike the other actions, both the title and the message come from resources, so the
			// intent extras are ignored here.
			String message = getString(getResourceId(StringDecoder.decode(""), TextDecoder.decode("")));
			AlertDialog alertDialog = new AlertDialog.Builder(this)
			.setTitle(getString(getResourceId(StringDecoder.decode(""),TextDecoder.decode(""))))
			.setMessage(message)
			.setCancelable(false)
			.setPositiveButton(getString(getResourceId(StringDecoder.decode(""),TextDecoder.decode(""))), new BgRtCheckExitListener(this))
			.create();
			if(!isFinishing() && alertDialog != null) {
				alertDialog.show();
			}
		}else if(action == 93){
			// If this extra is absent, the += below concatenates onto null, and the message starts
			// with the text "null".
			String messageStr = intent.getStringExtra(StringDecoder.decode(""));
			messageStr += TextDecoder.decode("");
			messageStr += getString(getResourceId(StringDecoder.decode(""),TextDecoder.decode("")));
			String message = messageStr;
			
			AlertDialog alertDialog = new AlertDialog.Builder(this)
			.setTitle(title)
			.setMessage(message)
			.setCancelable(false)
			.setPositiveButton(getString(getResourceId(StringDecoder.decode(""),TextDecoder.decode(""))), new BgRtCheckKillListener(this))
			.create();
			if(!isFinishing() && alertDialog != null) {
				alertDialog.show();
			}
		}
	}
	
	/**
	 * Launches the result log with REQUEST_RESULT_LOG, so its return reaches onActivityResult and
	 * closes this activity.
	 */
	private void startResultLogActivity(){
		Intent RLogIntent = new Intent(this, ResultLogActivity.class);
		startActivityForResult(RLogIntent, REQUEST_RESULT_LOG);
	}
	
	/**
	 * Does nothing at all, not even setResult, unless Global.useBroadcast is set. Otherwise it
	 * records actionNumber as the result and broadcasts it in one of two ways.
	 */
	void SetResultAndBroadcasting(int actionNumber){
		if(Global.useBroadcast){
			setResult(actionNumber);
			Intent infoIntet = new Intent();

			String action = TextDecoder.decode("");

			infoIntet.setAction(action);

			infoIntet.putExtra(StringDecoder.decode(""), actionNumber); 

			PackageManager manager = getPackageManager();
			// Resolves every receiver for the implicit action so that the matching ones can be
			// addressed one by one by component.
			List<ResolveInfo> receivers = manager.queryBroadcastReceivers(infoIntet, 0);
			boolean isControl = false;
			for(ResolveInfo receive : receivers) {
				// Deliver explicitly only to this app's own receivers.
				if(getPackageName().equalsIgnoreCase(receive.activityInfo.applicationInfo.packageName)) {
					isControl = true;
					VLog.log(logTag, TextDecoder.decode("")+getPackageName()+StringDecoder.decode("")+action);    
					VLog.log(logTag, TextDecoder.decode("")+receive.activityInfo.applicationInfo.packageName+StringDecoder.decode("")+receive.activityInfo.name);    
					// Copies the template so that setting a component on one receiver's intent
					// leaves infoIntet unchanged for the next pass of the loop.
					Intent broadCastIntent = new Intent(infoIntet);
					broadCastIntent.setComponent(new ComponentName(receive.activityInfo.applicationInfo.packageName, receive.activityInfo.name));
					BgRtCheck.this.sendBroadcast(broadCastIntent);
				}
			}
			
			// Fallback when no receiver in this package matched: an implicit broadcast whose
			// action is the package name plus a suffix, carrying the same extra.
			if(!isControl) {
				Intent infoIntet2 = new Intent();

				String action2 = getPackageName() + TextDecoder.decode("");

				infoIntet2.setAction(action2);

				infoIntet2.putExtra(StringDecoder.decode(""), actionNumber); 
				VLog.log(logTag, TextDecoder.decode("")+action2);
				BgRtCheck.this.sendBroadcast(infoIntet2);
			}
		}
	}
	
	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data) {	
		super.onActivityResult(requestCode, resultCode, data);
		// Finishes whatever resultCode the result log returned; other request codes leave this
		// activity open.
		if(requestCode == REQUEST_RESULT_LOG){
			finish();
		}
	}
	/**
	 * Parameters are (type, name), the reverse of getIdentifier's (name, type) order, so callers
	 * pass the type first. Returns 0 when nothing matches.
	 */
	public int getResourceId(String defType, String name) {  
		return getResources().getIdentifier(name, defType, getPackageName());   
	}
	void closeNotifiationBar()
	{
		
		// The service name is decoded at runtime and the result is cast directly, so a name that
		// does not resolve to NotificationManager fails here.
		NotificationManager manager = (NotificationManager)getSystemService(StringDecoder.decode(""));
		manager.cancel(primaryNotificationId);
		manager.cancel(secondaryNotificationId);
	}
}
