/*
 * Background step of the web-start flow that checks the incoming site URI and decides whether to
 * jump straight to the auto-sign web view or let the activity carry on through its handler. A
 * nonzero parse result is stored as the pending message and sent as message -1. Otherwise the step
 * may unlock rotation, start the local server for some sites, and look for a token query
 * parameter. With a token and no reuse index it loads saved auto-sign data. Success dismisses the
 * progress dialog and replaces this activity with the web view; every other path posts message 2
 * after 100 ms.
 */
package com.selvetra.touchenappfree.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.selvetra.touchenappfree.localserver.LocalServer;
import com.selvetra.touchenappfree.util.AFSiteIDManager;
import com.selvetra.touchenappfree.util.AF_Sign;
import com.selvetra.touchenappfree.util.AutoSignStore;
import com.selvetra.touchenappfree.util.TextChecker;
import com.selvetra.touchenappfree.util.VaccineException;

class AutoSignRunnable implements Runnable{
    final WebStartInitHandler worker;
    
    @Override
    public void run() {
        
        // Zero means the URI was parsed and the site fields read below are ready; any other value
        // is kept as the error text sent with message -1.
        int code = worker.activity.helper.parseSiteUri();
        if (code == 0)
        {
            if(worker.activity.site.isCanLandscape())
            {
                worker.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
            
            if(AFSiteIDManager.isWebViewOrHyundaiCard(worker.activity.site))
            {
                LocalServer.getInstance().start2(AFSiteIDManager.decode(""));
            }
                
            
            String tokenString=TextChecker.getQueryParamOrDefault(worker.activity.site.getUri(), AF_Sign.decode(""), null);
            // A token counts only when no reuse index is set; with a reuse index the site is
            // marked as not auto-sign.
            if(tokenString!=null && worker.activity.site.getReuseIndex()==null)
            {
                if(tokenString.equals(AFSiteIDManager.decode("")))
                    tokenString=AF_Sign.decode("");
                
                worker.activity.site.setIsAutoSign(true);
                
                AutoSignStore autoSignStore = new AutoSignStore();

                boolean autoSiteTF=false;
                boolean isAskAppInstall=true;
                
                try {
                    autoSiteTF=autoSignStore.loadAutoSign(tokenString, worker.activity);
                } catch (VaccineException e) {
                    // The exception message carries the numeric code, so a non-numeric message
                    // would throw here. Code -4041 only clears both flags; any other code is
                    // passed with -4047 to build the pending message.
                    int vaccinecode = Integer.parseInt(e.getMessage());
                    switch (vaccinecode) {
                    case -4041:
                        autoSiteTF=false;
                        isAskAppInstall=false;
                        
                        break;
                    default:
                        worker.activity.pendingMessage = TextChecker.concatAsString(vaccinecode, -4047);
                    }
                }
                
                if(autoSiteTF)
                {
                    worker.activity.progressDialog.dismiss();
                    
                    String uri=TextChecker.orDefault(worker.activity.site.getUri().getQueryParameter(AFSiteIDManager.decode("")), null);
                    worker.activity.site.setAutoHtml(uri);
                    Intent intent = new Intent(worker.activity, AF_AutoWebView_Activity.class);
                    // Forwarding the result hands whatever result this activity's caller expects
                    // on to the web view, since this activity finishes right after starting it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    worker.activity.startActivity(intent);
                    worker.activity.finish();
                }
                else
                {
                    if(isAskAppInstall)
                        worker.activity.handler.sendMessageDelayed(worker.activity.handler.obtainMessage(2), 100L);
                    else
                        worker.activity.handler.sendMessageDelayed(worker.activity.handler.obtainMessage(2), 100L);
                }
            }
            else
            {
                worker.activity.site.setIsAutoSign(false);
                worker.activity.handler.sendMessageDelayed(worker.activity.handler.obtainMessage(2), 100L);
            }
            
        }
        else
        {
            worker.activity.pendingMessage = Integer.toString(code);
            worker.activity.handler.sendMessageDelayed(worker.activity.handler.obtainMessage(-1), 100L);
        }
    
    }
    AutoSignRunnable(WebStartInitHandler worker) {
        this.worker = worker;
    }
}
