/*
 * Handles the USIM service callback for the delete-certificate-password screen by checking the
 * entered PIN and turning the outcome into an error text plus a handler message. Only service type
 * 1 is handled. A failing result, an unavailable service or a wrong password ends in message -1
 * after one second, and a correct password sends message 0. On a wrong password it asks the
 * service API whether USIM service is active for this carrier and phone number. It then builds the
 * text from the check's code or from the PIN retry count.
 */
package com.selvetra.touchenappfree.activity;

import android.content.DialogInterface;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.privinex.smartusim.SmartUsimListener;
import com.privinex.smartusim.SmartUsimResultCode;
import com.selvetra.touchenappfree.dialog.AppAlertBuilder;
import com.selvetra.touchenappfree.model.AFConf;
import com.selvetra.touchenappfree.util.AF_Sign;
import com.selvetra.touchenappfree.util.CertificateRepository;
import com.priretec.common.KSHex;
import com.dalleria.api.RaonException;
import com.dalleria.api.Raon_Usim_Api;
import com.dalleria.service.AF_CheckUsim;

import java.util.Arrays;

class DeleteUsimCertPwdListener implements SmartUsimListener{
    final AF_DeleteUsimCertPwd_Activity activity;
    
    @Override
    public void onSmartUsimResult(int serviceType, SmartUsimResultCode resultCode) {
        if (serviceType != 1)
            return;
        
        if (resultCode.getResultCode() != 0) {
            Toast.makeText(activity, AF_Sign.decode("")+resultCode.getResultCode()+AFConf.decode("")+
                    resultCode.getResultCodeVendor()+AF_Sign.decode(""), Toast.LENGTH_SHORT).show();
            activity.errorCode = (AFConf.decode("")+resultCode.getResultCode() + AF_Sign.decode("") + resultCode.getResultCodeVendor() + AFConf.decode(""));
            
            activity.messageHandler.sendMessageDelayed(activity.messageHandler.obtainMessage(-1), 1000L);
            return;
        }
        
        // The directory path is parsed as a number; the value itself is not used
        Integer.parseInt(CertificateRepository.getSelectedCert().getDirPath());
        
        // When service is not possible, message -1 is posted and a dialog is shown as well; the
        // dialog's button finishes the activity with result -1.
        if(!activity.smartUsim.isPossibleService())
        {
            activity.errorCode=("");
            activity.messageHandler.sendMessageDelayed(activity.messageHandler.obtainMessage(-1), 1000L);
            
            AppAlertBuilder.showSimpleDialog(activity, AFConf.decode(""),
                    "",
                    AF_Sign.decode(""), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.finishWithResult(-1);
                        }
                    });
            
            return;
        }
        
        // Working on a clone means the zero-fill below clears only local copies, not the
        // activity's PIN buffer.
        byte[] pwdWrap = activity.pinBuffer.clone();
        byte[] pwd = KSHex.decode(pwdWrap);
        
        SmartUsimResultCode resultCodeCheck = activity.smartUsim.checkPassword(pwd);
        
        int retryPinCount = 0;
        // Both arrays are zeroed right after the check, before any of the branches below, so none
        // of them holds the decoded PIN afterwards.
        Arrays.fill(pwdWrap, (byte) 0);
        Arrays.fill(pwd, (byte) 0);
        
        if (resultCodeCheck.getResultCode() == 0) {
            activity.messageHandler.sendMessageDelayed(activity.messageHandler.obtainMessage(0), 1000L);
            return;
        } else {
            try {
                int serviceStatus=0;
                
                final int platformCode=new AF_CheckUsim(activity.getApplicationContext()).checkPhoneAgency();
                
                final TelephonyManager telephonyManager = (TelephonyManager) activity.getApplicationContext().getSystemService(AFConf.decode(""));
                String strTel = telephonyManager.getLine1Number();
                // Keeps at most the last 10 characters of the line number. For example, a
                // 13-character number keeps indices 3 to 12, and a null number becomes an empty
                // string.
                String phoneNumber = strTel == null ? "" : strTel.substring(Math.max(0, strTel.length() - 10), strTel.length());

                // Status 1 builds the text from the password check code, status 2 from the retry
                // counter, and any other status just posts message -1.
                serviceStatus = (Integer) Raon_Usim_Api.checkService(platformCode, AF_Sign.decode("") + phoneNumber).get(AFConf.decode(""));
                
                if(serviceStatus==1)
                {
                    switch (resultCodeCheck.getResultCode()) {
                    // 5002 clears the site's USIM certificate list and USIM flag and sets a fixed
                    // error text.
                    case 5002:
                        activity.site.setCertListUsim(null);
                        activity.site.setUsim(false);

                        activity.errorCode=("");
                        break;
                    case 1001:
                    case 1002:
                    case 1003:
                    case 1004:
                    case 1005:
                    case 1006:
                    case 1007:
                    case 1008:
                    case 1009:
                        // Codes 1001 to 1009 carry a count in their last digit. For 1003,
                        // substring(3) gives "3", and the second number in the text is 10 - 3 = 7.
                        activity.errorCode=(AF_Sign.decode("")+String.valueOf(resultCodeCheck.getResultCode()).substring(3)+AFConf.decode("")+
                                                (10-Integer.parseInt(String.valueOf(resultCodeCheck.getResultCode()).substring(3)))
                                                +AF_Sign.decode(""));
                        break;
                    default:
                        activity.errorCode=(String.valueOf(resultCodeCheck.getResultCode()));
                    }
                    
                    activity.messageHandler.sendMessageDelayed(activity.messageHandler.obtainMessage(-1), 1000L);
                    return;
                }
                else if(serviceStatus==2)
                {
                    try {
                        // A RemoteException leaves retryPinCount at 0, which matches neither
                        // branch below, so errorCode keeps its earlier value.
                        retryPinCount = activity.smartUsim.dream_Aidl.getRetryPinCount();
                    } catch (RemoteException e) {
                    }

                    // For a count of 4 the text holds 10 - 4 = 6 and 4. A negative count clears
                    // the site's USIM state as code 5002 does, and 0 or 10 and above change
                    // nothing.
                    if(retryPinCount<10 && retryPinCount>0)
                        activity.errorCode=(AFConf.decode("") +(10-retryPinCount)+AF_Sign.decode("")+retryPinCount+AFConf.decode(""));
                    else if(retryPinCount<0)
                    {
                        activity.site.setCertListUsim(null);
                        activity.site.setUsim(false);
                    
                        activity.errorCode=("");
                    }
                    
                    activity.messageHandler.sendMessageDelayed(activity.messageHandler.obtainMessage(-1), 1000L);
                    return;
                }
                // Reached for any service status other than 1 or 2.
                activity.messageHandler.sendMessageDelayed(activity.messageHandler.obtainMessage(-1), 1000L);
                
            } catch (RaonException e) {
                // A failing carrier or service lookup also ends in message -1 and leaves errorCode
                // unchanged.
                activity.messageHandler.sendMessageDelayed(activity.messageHandler.obtainMessage(-1), 1000L);
                return;
            }
        }
    }
    DeleteUsimCertPwdListener(AF_DeleteUsimCertPwd_Activity activity) {
        this.activity = activity;
    }
}
