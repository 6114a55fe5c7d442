/*
 * Handles the result of a SmartUsim request on the USIM certificate password screen and turns it
 * into a password check. A result with code 0 starts a thread that checks the service and verifies
 * the password held in the activity's pinBuffer. On failure, that thread builds the error text
 * according to the carrier's service type. Any other result is shown in a toast. The activity
 * learns the outcome through errorCode and a message posted to messageHandler one second later: 0
 * for an accepted password, -1 otherwise.
 */
package com.selvetra.touchenappfree.activity;

import android.content.Context;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.privinex.smartusim.SmartUsimListener;
import com.privinex.smartusim.SmartUsimResultCode;
import com.selvetra.touchenappfree.ConstText;
import com.selvetra.touchenappfree.R;
import com.selvetra.touchenappfree.util.AF_Sign;
import com.selvetra.touchenappfree.util.CertificateRepository;
import com.priretec.common.KSHex;
import com.dalleria.api.RaonException;
import com.dalleria.api.Raon_Usim_Api;
import com.dalleria.service.AF_CheckUsim;

import java.util.Arrays;

class UsimResultListener implements SmartUsimListener {
    final AF_DeleteUsimCertPwd_Activity activity;

    UsimResultListener(AF_DeleteUsimCertPwd_Activity aF_DeleteUsimCertPwd_Activity) {
        this.activity = aF_DeleteUsimCertPwd_Activity;
    }

    @Override
    public void onSmartUsimResult(int i, final SmartUsimResultCode smartUsimResultCode) {
        // Only request type 1 is handled; other callbacks return without a message and leave
        // errorCode untouched.
        if (i != 1) {
            return;
        }
        if (smartUsimResultCode.getResultCode() == 0) {
            new Thread(new Runnable() {
                public void run() {
                    Integer.parseInt(CertificateRepository.getSelectedCert().getDirPath());
                    // If the USIM service cannot be used, the password check is skipped and -1 is
                    // posted.
                    if (!UsimResultListener.this.activity.smartUsim.isPossibleService()) {
                        UsimResultListener.this.activity.errorCode = "";
                        UsimResultListener.this.activity.messageHandler.sendMessageDelayed(UsimResultListener.this.activity.messageHandler.obtainMessage(-1), 1000);
                        return;
                    }
                    // The buffer is cloned so decoding works on a copy; the activity's own
                    // pinBuffer is not wiped here.
                    byte[] passwordCopy = (byte[]) UsimResultListener.this.activity.pinBuffer.clone();
                    // KSHex.decode turns the copy into the password bytes given to checkPassword.
                    byte[] password = KSHex.decode(passwordCopy);
                    int resultCode = UsimResultListener.this.activity.smartUsim.checkPassword(password).getResultCode();
                    // Wipe the password copies from memory
                    Arrays.fill(passwordCopy, (byte) 0);
                    Arrays.fill(password, (byte) 0);
                    // A zero result posts message 0; any other result goes on to build an error
                    // text.
                    if (resultCode == 0) {
                        UsimResultListener.this.activity.messageHandler.sendMessageDelayed(UsimResultListener.this.activity.messageHandler.obtainMessage(0), 1000);
                        return;
                    }
                    int serviceType;
                    try {
                        // The service type is looked up from the phone agency and the device's
                        // line number. A RaonException here posts -1 without setting errorCode.
                        int checkPhoneAgency = new AF_CheckUsim(UsimResultListener.this.activity.getApplicationContext()).checkPhoneAgency();
                        Context applicationContext = UsimResultListener.this.activity.getApplicationContext();
                        String line1Number = ((TelephonyManager) applicationContext.getSystemService(AF_Sign.decodeString(""))).getLine1Number();
                        // Keeps at most the last 10 characters of the line number: an 11-character
                        // number starts at index 1, while an 8-character one is kept whole. A null
                        // number gives the empty literal.
                        String phoneSuffix = line1Number == null ? "" : line1Number.substring(Math.max(0, line1Number.length() - 10));
                        serviceType = ((Integer) Raon_Usim_Api.checkService(checkPhoneAgency, new StringBuilder().append(ConstText.decodeString("")).append(phoneSuffix).toString()).get(AF_Sign.decodeString(""))).intValue();
                    } catch (RaonException e) {
                        UsimResultListener.this.activity.messageHandler.sendMessageDelayed(UsimResultListener.this.activity.messageHandler.obtainMessage(-1), 1000);
                        return;
                    }
                    if (serviceType == 1) {
                        // Service type 1 reads the failure from checkPassword's own result code.
                        switch (resultCode) {
                            // Code 5002 drops the USIM certificate list and the USIM flag on the
                            // site and uses the finished message.
                            case 5002:
                                UsimResultListener.this.activity.site.setCertListUsim(null);
                                UsimResultListener.this.activity.site.setUsim(false);
                                UsimResultListener.this.activity.errorCode = UsimResultListener.this.activity.getString(R.string.msg_error_usim_passwd_finish);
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
                                // The digit after the leading three is the failure count. For
                                // example, 1003 gives substring "3", so the message shows 3
                                // failures and 10 - 3 = 7 remaining.
                                int failCount = Integer.parseInt(String.valueOf(resultCode).substring(3));
                                UsimResultListener.this.activity.errorCode = UsimResultListener.this.activity.getString(R.string.msg_error_usim_passwd_remain, new Object[]{Integer.valueOf(failCount), Integer.valueOf(10 - failCount)});
                                break;
                            default:
                                // Any other code is passed on as its number in text.
                                UsimResultListener.this.activity.errorCode = new StringBuilder().append("").append(resultCode).toString();
                                break;
                        }
                        UsimResultListener.this.activity.messageHandler.sendMessageDelayed(UsimResultListener.this.activity.messageHandler.obtainMessage(-1), 1000);
                        return;
                    } else if (serviceType == 2) {
                        int retryCount = 0;
                        try {
                            // Service type 2 instead asks dream_Aidl for the retry count; a
                            // RemoteException leaves the count at 0.
                            retryCount = UsimResultListener.this.activity.smartUsim.dream_Aidl.getRetryPinCount();
                        } catch (RemoteException e3) {
                        }
                        // A count from 1 to 9 is treated as tries left, so 4 gives 6 used and 4
                        // left. A negative count clears the USIM state as 5002 does. A count of 0,
                        // or 10 and above, leaves errorCode as it was.
                        if (retryCount < 10 && retryCount > 0) {
                            UsimResultListener.this.activity.errorCode = UsimResultListener.this.activity.getString(R.string.msg_error_usim_passwd_remain, new Object[]{Integer.valueOf(10 - retryCount), Integer.valueOf(retryCount)});
                        } else if (retryCount < 0) {
                            UsimResultListener.this.activity.site.setCertListUsim(null);
                            UsimResultListener.this.activity.site.setUsim(false);
                            UsimResultListener.this.activity.errorCode = UsimResultListener.this.activity.getString(R.string.msg_error_usim_passwd_finish);
                        }
                        UsimResultListener.this.activity.messageHandler.sendMessageDelayed(UsimResultListener.this.activity.messageHandler.obtainMessage(-1), 1000);
                        return;
                    } else {
                        // Any other service type posts -1 without setting errorCode.
                        UsimResultListener.this.activity.messageHandler.sendMessageDelayed(UsimResultListener.this.activity.messageHandler.obtainMessage(-1), 1000);
                        return;
                    }
                }
            }).start();
            return;
        }
        // A nonzero result from the first request puts both the result code and the vendor code in
        // a toast, stores them in errorCode too, and posts -1.
        Toast.makeText(this.activity, new StringBuilder().append(ConstText.decodeString("")).append(smartUsimResultCode.getResultCode()).append(AF_Sign.decodeString("")).append(smartUsimResultCode.getResultCodeVendor()).append(ConstText.decodeString("")).toString(), Toast.LENGTH_SHORT).show();
        this.activity.errorCode = new StringBuilder().append(AF_Sign.decodeString("")).append(smartUsimResultCode.getResultCode()).append(ConstText.decodeString("")).append(smartUsimResultCode.getResultCodeVendor()).append(AF_Sign.decodeString("")).toString();
        this.activity.messageHandler.sendMessageDelayed(this.activity.messageHandler.obtainMessage(-1), 1000);
    }
}
