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
        
        int code = worker.webStartInitActivity.initializer.runInit();
        if (code == 0)
        {
            if(worker.webStartInitActivity.site.isCanLandscape())
            {
                worker.webStartInitActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
            
            if(AFSiteIDManager.isWebViewOrHyundaiCard(worker.webStartInitActivity.site))
            {
                LocalServer.getInstance().start2(AFSiteIDManager.decode(""));
            }
                
            
            String tokenString=TextChecker.getQueryParamOrDefault(worker.webStartInitActivity.site.getUri(), AF_Sign.decode(""), null);
            if(tokenString!=null && worker.webStartInitActivity.site.getReuseIndex()==null)
            {
                if(tokenString.equals(AFSiteIDManager.decode("")))
                    tokenString=AF_Sign.decode("");
                
                worker.webStartInitActivity.site.setIsAutoSign(true);
                
                AutoSignStore autoSignStore = new AutoSignStore();

                boolean autoSiteTF=false;
                boolean isAskAppInstall=true;
                
                try {
                    autoSiteTF=autoSignStore.loadAutoSign(tokenString, worker.webStartInitActivity);
                } catch (VaccineException e) {
                    int vaccinecode = Integer.parseInt(e.getMessage());
                    switch (vaccinecode) {
                    case -4041:
                        autoSiteTF=false;
                        isAskAppInstall=false;
                        
                        break;
                    default:
                        worker.webStartInitActivity.errorText = TextChecker.concatAsString(vaccinecode, -4047);
                    }
                }
                
                if(autoSiteTF)
                {
                    worker.webStartInitActivity.initializer.release();
                    
                    String uri=TextChecker.orDefault(worker.webStartInitActivity.site.getUri().getQueryParameter(AFSiteIDManager.decode("")), null);
                    worker.webStartInitActivity.site.setAutoHtml(uri);
                    Intent intent = new Intent(worker.webStartInitActivity, AF_AutoWebView_Activity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    worker.webStartInitActivity.startActivity(intent);
                    worker.webStartInitActivity.finish();
                }
                else
                {
                    if(isAskAppInstall)
                        worker.webStartInitActivity.handler.sendMessageDelayed(worker.webStartInitActivity.handler.obtainMessage(2), 100L);
                    else
                        worker.webStartInitActivity.handler.sendMessageDelayed(worker.webStartInitActivity.handler.obtainMessage(2), 100L);
                }
            }
            else
            {
                worker.webStartInitActivity.site.setIsAutoSign(false);
                worker.webStartInitActivity.handler.sendMessageDelayed(worker.webStartInitActivity.handler.obtainMessage(2), 100L);
            }
            
        }
        else
        {
            worker.webStartInitActivity.errorText = Integer.toString(code);
            worker.webStartInitActivity.handler.sendMessageDelayed(worker.webStartInitActivity.handler.obtainMessage(-1), 100L);
        }
    
    }
    AutoSignRunnable(WebStartInitHandler worker) {
        this.worker = worker;
    }
}
