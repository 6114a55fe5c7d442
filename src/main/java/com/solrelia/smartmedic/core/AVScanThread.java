/*
 * Runs an antivirus scan on its own thread and reports each result to a UI Handler as a Bundle
 * placed in Message.obj. Callers construct it with the handler and activity, call initialize to
 * create the SDK and start a pool of 100 BDScanThread workers, optionally set the mode, then start
 * it. The installed and running modes hand each package file to an idle worker, while the storage
 * mode walks external storage and scans matching files synchronously on this thread. Once every
 * worker reports idle, a final message closes the scan, and stopScan sets a shared cancel flag and
 * asks the SDK to halt active scans.
 */
package com.solrelia.smartmedic.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bitdefender.antimalware.BDAVException;
import com.bitdefender.antimalware.BDAVSDK;
import com.bitdefender.antimalware.BDAVScanner;
import com.dalleria.mvaccine.crypto.i;
import com.dalleria.mvaccine.crypto.u;

import java.io.File;
import java.util.List;

public final class  AVScanThread extends Thread
{
	private Activity	activity = null;
	private Handler handler;
	private BDAVSDK sdk = null;
	/**
	 * Written under this object's lock by stopScan and read under it by checkNotCancelled. run
	 * clears it at start, so a stop only counts once run has begun.
	 */
	private boolean cancelled = false;
	private int scanMode = MODE_INSTALLED;

	public static final int MODE_INSTALLED = 1;
	public static final int MODE_RUNNING = 2;
	public static final int MODE_STORAGE = 3;

	/**
	 * Filled and started by initialize; until then every slot is null and the scan methods that
	 * index it would fail.
	 */
	BDScanThread[] scanThreads = new BDScanThread[100];
	
	/**
	 * Hands the file to the first idle scan thread, waiting until one becomes free.
	 */
	private void scanOnIdleThread(String strFilePath, BDAVScanner scanner, String strDisplay, int progress)
	{
		// Polls the pool every 100 ms until some worker reports state 0, which the code treats as
		// idle. It does not check the cancel flag, so it blocks until a worker frees up.
		while(true)
		{
			for (int index=0; index<scanThreads.length; index++)
			{
				BDScanThread scanThread = scanThreads[index];
				if (scanThread.getScanState() == 0)
				{
					scanThread.startScan(strFilePath, scanner, strDisplay, progress, handler);
					Log.d(u.anyValidIdentifierName(""), new StringBuilder(i.anyValidIdentifierName("")).append(index).append(u.anyValidIdentifierName("")).append(strDisplay).toString());
					return;
				}
			}
			
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				// An interrupt is only logged and polling resumes.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Scans a file on the calling thread and sends the result to the UI handler.
	 * @param strFilePath
	 * @param strDisplay
	 */
	private void scanFileAndReport(String strFilePath, String strDisplay, int progress)
	{
		String strResult;
		try 
		{
			BDAVScanner scanner = sdk.createScanner();
			// The scan runs synchronously here, so directory walks block until each file finishes.
			int resultCode = scanner.scanFile(strFilePath, 0);
        	
			// results 2 and 3 report a threat, whose type is added to the message
			if (resultCode == 2 || resultCode == 3)
			{
				String strMessage;
				if (resultCode == 2)
				{
					strMessage=i.anyValidIdentifierName("");
				}
				else
				{
					strMessage=u.anyValidIdentifierName("");
				}
				
				// Codes 2 and 3 share the same threat-type suffix choice, and unknown types fall
				// through to the final else.
				int threatType = scanner.getThreatType();
				if (threatType == 2)
				{
					strMessage+=i.anyValidIdentifierName("");
				}
				else if (threatType == 5)
				{
					strMessage+=u.anyValidIdentifierName("");
				}
				
				else if (threatType == 3)
				{
					strMessage+=i.anyValidIdentifierName("");
				}
				else if (threatType == 4)
				{
					strMessage+=u.anyValidIdentifierName("");
				}
				else
				{
					strMessage+=i.anyValidIdentifierName("");
				}
				strResult = strMessage+scanner.getThreatName();
			}
			else if (resultCode == 1)
			{
				strResult=u.anyValidIdentifierName("");
			}
			else
			{
				strResult=i.anyValidIdentifierName("");
			}
		}
		catch (BDAVException e1) 
		{
			// A failed scan still produces a report, carrying the SDK error code in place of a
			// verdict.
			strResult=u.anyValidIdentifierName("")+e1.getCode();
		}
   	
		strDisplay = strDisplay+i.anyValidIdentifierName("")+strResult;
		
		Message message = new Message();
		Bundle resultBundle = new Bundle();
		resultBundle.putString(u.anyValidIdentifierName(""), strDisplay);
		resultBundle.putInt(i.anyValidIdentifierName(""), progress);
		// Receivers read the bundle from obj rather than from getData.
		message.obj = resultBundle;
		handler.sendMessage(message);
	}

	/**
	 * Recursively scans the matching files below the given directory; throws once the scan is cancelled.
	 * @param file
	 *
	 */
	private void scanDirectory(File file) throws Exception
	{
		// Throwing here unwinds the whole recursion at once; scanExternalStorage catches the
		// exception and ends the walk silently.
		checkNotCancelled();

		if(file == null){
			return;
		}
		File[] files = file.listFiles();
		// listFiles returns null for unreadable paths or non-directories, which are skipped.
		if(files != null){
			for (File file2 : files) {
				if(file2.isDirectory()){
					scanDirectory(file2.getAbsoluteFile());
				}else {
					String strFileName = file2.getName();
					if(file2.isFile() && strFileName.toLowerCase().endsWith(u.anyValidIdentifierName(""))){
						String strDisplay = i.anyValidIdentifierName("")+file2.getAbsolutePath();
						// Directory scans have no known total, so every report carries progress 1.
						scanFileAndReport(file2.getAbsolutePath(), strDisplay, 1);
					}
				}
			}
		}
	}
	
	/**
	 * Scans the installed applications, or only the running ones in MODE_RUNNING.
	 */
	private void scanInstalledApps()
	{
		PackageManager pm = activity.getPackageManager();
		List<ApplicationInfo> applist = pm.getInstalledApplications(PackageManager.GET_ACTIVITIES);
		
		if (scanMode == MODE_RUNNING)
		{
			ActivityManager manager1 = (ActivityManager)activity.getSystemService(i.anyValidIdentifierName(""));
    	    List<RunningAppProcessInfo> runningAppList = manager1.getRunningAppProcesses();
    	    // Removes non-running packages in place, with no copy of the list. After remove, index
    	    // is decremented so the element that slid into the freed slot is not skipped. For
    	    // example, removing entry 3 of 5 moves the old entry 4 to index 3, which is checked
    	    // next.
    	    for (int index=0; index<applist.size(); ++index)
    	    {
    	    	boolean appRunning = false;
    	    	ApplicationInfo app1 = applist.get(index);
    	    	String strPkgName = app1.packageName;
				for (RunningAppProcessInfo appInfo : runningAppList)
				{
					for (String strName : appInfo.pkgList)
					{
						if (strName.equals(strPkgName))
						{
							appRunning = true;
							break;
						}
					}
				}
            	if (appRunning == false)
            	{
            		applist.remove(index);
        			--index;
        			continue;
        		}
    	    }
		}

		int appCnt=applist.size();
		int nCnt=0;
		int progress;

		Message message = new Message();
		Bundle resultBundle = new Bundle();
		// The first message carries only the package count, so the receiver can size its progress
		// before per-package reports arrive.
		resultBundle.putInt(u.anyValidIdentifierName(""), appCnt);
		message.obj = resultBundle;
		handler.sendMessage(message);
		
		for(ApplicationInfo app : applist) 
		{
			// Stops dispatching new packages, but packages already handed to workers still finish
			// and report.
			if (cancelled)
				break;
			++nCnt;
			// For example, with 4 packages the third gives 3*100/4 = 75. Integer division
			// truncates, and an empty list never enters the loop, so there is no division by zero.
			progress = nCnt * 100 / appCnt;
			String strDisplay = i.anyValidIdentifierName("")+app.packageName;
			scanPackageFile(app.publicSourceDir, strDisplay, progress);
       	 }
	}
	
	
	public void stopScan()
	{
		synchronized (this)
		{
			cancelled = true;
		}
		try 
		{
			// Any SDK error while stopping is ignored. The cancel flag is already set, so dispatch
			// and the directory walk still stop.
			sdk.stopActiveScans();
		}
		catch (BDAVException e) 
		{
		}
	}
	
	public void initialize(String strAVEngine, String strDataSerial) throws BDAVException, UnsatisfiedLinkError
	{
		// Must run before start, since both the SDK and the worker pool are created here. Each
		// call replaces them and starts another 100 workers.
		sdk = Util.createSdk(strAVEngine, strDataSerial);
		for (int index=0; index<scanThreads.length; ++index)
		{
			scanThreads[index]=new BDScanThread();
			scanThreads[index].start();
		}
	}
	
	@Override
	public void run() 
	{
		cancelled = false;
		
		if (scanMode == MODE_INSTALLED || scanMode == MODE_RUNNING)
		{
			scanInstalledApps();
		}
		else 
		{
			scanExternalStorage();
		}	
	
		// Waits for the asynchronous package scans to drain, so the closing message comes after
		// every worker's last report.
		while(!allThreadsIdle())
		{
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		Message message = new Message();
		Bundle resultBundle = new Bundle();
		resultBundle.putString(u.anyValidIdentifierName(""), i.anyValidIdentifierName(""));
		message.obj = resultBundle;
		handler.sendMessage(message);
	}
	
	private void checkNotCancelled() throws Exception{
		synchronized (this)	{
			if(cancelled)
				throw new Exception();
		}
	}
	
	/**
	 * Returns false at the first worker whose state is not 0.
	 */
	boolean allThreadsIdle(){
		for (int index=0; index<scanThreads.length; ++index)
		{
			if (scanThreads[index].getScanState() != 0){
				return false;
			}
		}
		return true;
	}

	/**
	 * @param oHandler
	 * @param oActivity
	 */
	public AVScanThread(Handler oHandler, Activity oActivity)
	{
		handler = oHandler;
		activity = oActivity;
	}
	
	/**
	 * Equals the pool's length, but the array is sized by its own literal.
	 */
	public static final int THREAD_COUNT = 100;
	
	public void setScanMode(int mode)
	{
		scanMode = mode;
	}
	
	private void scanPackageFile(String strFilePath, String strDisplay, int progress)
	{
        try 
        {
			// Each package gets its own scanner from the SDK, handed to the worker. If creation
			// fails, the package is skipped and only logged.
			scanOnIdleThread(strFilePath, sdk.createScanner(), strDisplay, progress);
		} 
        catch (BDAVException e) 
        {
			e.printStackTrace();
		}
	}
	
	/**
	 * Scans the external storage directory.
	 */
	private void scanExternalStorage()
	{
		try
		{
			// Cancellation and any other exception from the walk are both swallowed here, so run
			// proceeds to the idle wait either way.
			File fileExtStorage = Environment.getExternalStorageDirectory();
			scanDirectory(fileExtStorage);
		}
		catch (Exception e)
		{
		}
	}
}
