/*
 * Collects a certificate password through a secure keypad activity, decrypts it, and checks it
 * against either the local certificate store or a USIM service before opening the signing screen.
 * A touch or click launches the keypad with startActivityForResult. onActivityResult decrypts the
 * typed bytes into password and passes them to setData or setDataUsim. On success a copy of the
 * password goes onto site and AF_SignCert_Activity starts; on failure errMsg is filled and a code
 * is posted to handler, which wipes the password and shows a dialog. Static failure counters and
 * the USIM instance outlive each activity instance, and isSudden records whether leaving the
 * screen was unplanned.
 */
package com.selvetra.touchenappfree.activity;

import com.selvetra.touchenappfree.dialog.ProgressDialogFactory;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.privinex.smartusim.SmartUsim;
import com.privinex.smartusim.SmartUsimListener;
import com.privinex.smartusim.SmartUsimResultCode;
import com.selvetra.touchenappfree.AppText;
import com.selvetra.touchenappfree.R;
import com.selvetra.touchenappfree.dialog.AppAlertBuilder;
import com.selvetra.touchenappfree.dialog.ProgressDialogBuilder;
import com.selvetra.touchenappfree.model.AFSite;
import com.selvetra.touchenappfree.model.ModelText;
import com.selvetra.touchenappfree.localserver.LocalServer;
import com.selvetra.touchenappfree.p.CertItemBinder;
import com.selvetra.touchenappfree.p.TopBarController;
import com.selvetra.touchenappfree.util.AFSiteIDManager;
import com.selvetra.touchenappfree.util.AppStrings;
import com.selvetra.touchenappfree.util.AutoSignStore;
import com.selvetra.touchenappfree.util.CharCodec;
import com.selvetra.touchenappfree.util.TextChecker;
import com.selvetra.touchenappfree.util.TextCodec;
import com.selvetra.touchenappfree.util.ToastUtils;
import com.selvetra.touchenappfree.util.TransKeyIntentBuilder;
import com.selvetra.touchenappfree.util.UiHandler;
import com.selvetra.touchenappfree.util.V3MobileManager;
import com.selvetra.touchenappfree.util.VaccineException;
import com.dalleria.api.RaonException;
import com.dalleria.api.Raon_Usim_Api;
import com.dalleria.ksw.RSKSWCertManager;
import com.dalleria.ksw.RSKSWCertificate;
import com.dalleria.ksw.RSKSWException;
import com.dalleria.service.AF_CheckUsim;
import com.dalleria.service.StringUtils;
import com.quarira.transkey.ITransKeyActionListener;
import com.quarira.transkey.TransKeyCipher;

import java.net.URLDecoder;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

public class AF_SignCertPwd_Activity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, ITransKeyActionListener {
 AlertDialog alertDialog = null;
 AlertDialog alertDialogFinish = null;
 /**
  * Static, so failed attempts accumulate across instances in the same process; nothing in this
  * class resets it.
  */
 public static int failCount = 0;
 public static int maxFail;
 AFSite site = null;
 String errMsg = "";
 /**
  * When true, onKeyDown returns early for back, menu, home and search. It is set at the
  * second-to-last allowed failure or by handler message -3.
  */
 static boolean fail_block = false;

 boolean flag = true;

 ProgressDialog progressDialog = null;

 /**
  * Maps posted codes to UI work: -1 shows the retry dialog, -2 shows the final failure dialog, -3
  * only blocks keys. Each code wipes the password first. The USIM worker thread reports through
  * these codes.
  */
 UiHandler handler = new UiHandler() {
  @Override
  public void handleMessage(android.os.Message msg) {
   if (msg.what == -1) {
    initPassword();
    signCertPwd_AlertDialog(errMsg, "");
   }
   
   if (msg.what == -2) {
    initPassword();
    signCertPwd_AlertDialog_finish(errMsg);
   }
   
   if (msg.what == -3) {
    initPassword();
    fail_block = true;
   }
  }
 };

 ImageButton buttonView = null;
 EditText editText = null;
 TransKeyIntentBuilder transKeyIntent;

 /**
  * Plaintext password from the keypad; initPassword overwrites it with 0x01 bytes but keeps the
  * array.
  */
 byte[] password = null;
 RSKSWCertificate userCert = null;

 @Override
 public void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);

  requestWindowFeature(Window.FEATURE_NO_TITLE);
  site = getSiteWithNullCheck();

  // Without a site, only the layout is set; no listeners, keypad builder or certificate are
  // initialised.
  if (site == null) {
   setContentView(R.layout.af_getcertpwd_activity);
   return;
  }

  if (site.isCanLandscape()) {
   setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
  }

  setContentView(R.layout.af_getcertpwd_activity);

  // Normalises the allowed attempts: -1 becomes 100 with counts hidden, out-of-range values such
  // as 0 or 150 become 100 with counts shown, and e.g. 5 stays 5 with counts shown.
  maxFail = site.getPwdCount();
  if (maxFail == -1) {
   maxFail = 100;
  } else if (maxFail > 100 || maxFail < 1) {
   maxFail = 100;
   viewPwdCount = true;
  } else {
   viewPwdCount = true;
  }

  TopBarController topbar = new TopBarController(this);
  topbar.setupTopBar();

  if (site.isUsim()) {
   topbar.setTitleAndStep(StringUtils.decode(""), "");
  } else {
   topbar.setTitleAndStep(AppText.decode(""), "");
  }

  transKeyIntent = new TransKeyIntentBuilder(this);

  buttonView = (ImageButton) findViewById(R.id.ImageButton);
  buttonView.setOnClickListener(this);

  editText = (EditText) findViewById(R.id.editText);
  editText.setOnTouchListener(this);

  if (site.isUsim()) {
   editText.setHint(StringUtils.decode(""));
   TextView label_1 = (TextView) findViewById(R.id.label_1);
   label_1.setText(AppText.decode(""));
  }

  // A site without a message cannot proceed, so the screen closes before the certificate is bound.
  if (TextChecker.isBlank(site.getMessage())) {
   Toast.makeText(getApplicationContext(), StringUtils.decode(""), Toast.LENGTH_LONG).show();
   finish();
   return;
  }

  String help = AppText.decode("");
  // The message is URL-decoded twice and then passed through two replaceAll rewrites. Any
  // exception on the way falls back to the default help text.
  if (site.isViewPlaintext()) {
   String msgString = site.getMessage();
   try {
    String decodedMsg = URLDecoder.decode(msgString, StringUtils.decode(""));
    decodedMsg = URLDecoder.decode(decodedMsg, AppText.decode(""));
    decodedMsg = decodedMsg.replaceAll(StringUtils.decode(""), "");
    decodedMsg = decodedMsg.replaceAll(AppText.decode(""), StringUtils.decode(""));
    help = decodedMsg;
   } catch (Exception e) {
    help = AppText.decode("");
   }
  }

  TextView text = (TextView) findViewById(R.id.af_getcertpwd_txt_help);
  text.setText(help);

  CertItemBinder certItemBinder = new CertItemBinder(AF_SignCertPwd_Activity.this);
  try {
   // On a VaccineException, the exception message is parsed as a number and combined with -4057
   // into the shown error. userCert is still read afterwards.
   certItemBinder.showCert();
  } catch (VaccineException e) {
   int num = Integer.parseInt(e.getMessage());
   errMsg = StringUtils.decode("") + TextChecker.concatAsString(num, -4057);
   signCertPwd_AlertDialog(errMsg, "");
  }

  userCert = certItemBinder.getCert();

  // Created up front but shown only by checkUsim while the USIM service binds.
  progressDialog = new ProgressDialogFactory(this).createProgressDialog(AppText.decode(""), StringUtils.decode(""));
 }
 
 /**
  * Fills with 0x01 rather than discarding the array, so later clone() calls on password still
  * succeed on the wiped bytes.
  */
 void initPassword() {
  if (password != null) {
   Arrays.fill(password, (byte) 0x01);
  }
 }

 @Override
 public void onDestroy() {
  // Wipes the password and releases the USIM service before the activity goes away.
  initPassword();
  endUnBind();

  if (alertDialog != null) {
   alertDialog.dismiss();
  }

  super.onDestroy();
 }

 @Override
 public void onPause() {
  if (alertDialog != null) {
   alertDialog.dismiss();
  }
  super.onPause();
 }

 /**
  * Verifies the keypad password against userCert. An empty display value, from a cancel or a
  * failed decryption, only shows a toast. The check uses a clone that is zeroed right after, so
  * password itself stays intact for the auto-sign store and for site.
  */
 private void setData(String value) {
  editText.setText(value);
  if (editText.getText().toString().equals("")) {
   ToastUtils.showToast(AppText.decode(""));
  } else {
   boolean checkResult = false;
   boolean catchException = false;

   try {
    byte[] realKey = (password).clone();
    checkResult = RSKSWCertManager.getInstance(this).checkPassword(userCert, realKey);
    Arrays.fill(realKey, (byte) 0x00);
    // Auto-sign material, a 20-byte seed plus the certificate and password, is saved whenever the
    // site enables it; this runs before checkResult is inspected.
    if (site.getIsAutoSign()) {
     SecureRandom random = SecureRandom.getInstance(StringUtils.decode(""));
     byte bytes[] = random.generateSeed(20);
     new AutoSignStore().saveAutoSign(bytes, userCert, password, AF_SignCertPwd_Activity.this);
    }
   } catch (VaccineException e) {
    initPassword();
    errMsg = AppText.decode("") + e.getMessage();
    handler.sendMessage(handler.obtainMessage(-1));
    catchException = true;
   } catch (NoSuchAlgorithmException e) {
    initPassword();
    errMsg = "";
    handler.sendMessage(handler.obtainMessage(-1));
    catchException = true;
   }

   // Success needs both a passing check and no exception. site receives its own clone, so later
   // wipes of password do not touch it.
   if (checkResult) {
    if (!catchException) {
     site.setPassword((byte[]) (password).clone());
     Intent intent = new Intent(this, AF_SignCert_Activity.class);
     intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
     startActivity(intent);
     finish();
    }
   } else {
    // Example with maxFail 5: the fourth failure sets fail_block (4 == 5-1), and the fifth reaches
    // failCount >= maxFail and posts -2. With counts shown, the second failure reports 2 used and
    // 3 left.
    if (maxFail != -1) {
     failCount++;

     if (failCount == maxFail - 1) {
      fail_block = true;
     }

     if (failCount >= maxFail) {
      errMsg = StringUtils.decode("") + maxFail + AppText.decode("");

      // The posted message runs only after this method returns, so the retry dialog below is
      // created first and the final dialog then appears through alertDialogFinish.
      handler.sendMessage(handler.obtainMessage(-2)); 
     } else if (viewPwdCount) {
      errMsg = StringUtils.decode("") + failCount + AppText.decode("") + (maxFail - failCount) + StringUtils.decode("");
     } else {
      errMsg = "";
     }
    } else {
     errMsg = "";
    }
    initPassword();
    signCertPwd_AlertDialog(errMsg, AppText.decode(""));
   }
  }
 }

 /**
  * True when the site sets a real attempt limit, so failure messages include used and remaining
  * counts.
  */
 private boolean viewPwdCount = false;

 @Override
 public boolean onTouch(View view, MotionEvent motionevent) {
  if (motionevent.getAction() == MotionEvent.ACTION_DOWN) {
   editText.requestFocus();

   // Both keypad requests differ only in the 32 versus 8 length limit and one text argument. The
   // result arrives in onActivityResult with request code 0.
   startActivityForResult((!site.isUsim()) ? transKeyIntent.buildTransKeyIntent(5, 2, AppText.decode(""), StringUtils.decode(""), 32, AppText.decode(""), 0, 20) : transKeyIntent.buildTransKeyIntent(5, 2, AppText.decode(""), StringUtils.decode(""), 8, "", 0, 20), 0);

   // Returning true consumes the press, so the field's own touch handling does not run.
   return true;
  }

  return false;
 }

 @Override
 public void onClick(View view) {
  editText.requestFocus();
  startActivityForResult((!site.isUsim()) ? transKeyIntent.buildTransKeyIntent(5, 2, AppText.decode(""), StringUtils.decode(""), 32, AppText.decode(""), 0, 20) : transKeyIntent.buildTransKeyIntent(5, 2, AppText.decode(""), StringUtils.decode(""), 8, "", 0, 20), 0);
 }

 /**
  * Reads the encrypted text, display text, secure key and length from the keypad result. A length
  * of 0 ends here without feedback. A failed decryption or a cancel routes to setData(""), which
  * only shows the empty-input toast.
  */
 @Override
 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  if (resultCode == RESULT_OK) {
   String data_encrypted_convert = data.getStringExtra(AppText.decode(""));
   String output = data.getStringExtra(StringUtils.decode(""));
   byte[] o_encdata = data.getByteArrayExtra(AppText.decode(""));
   int encryptedLength = data.getIntExtra(StringUtils.decode(""), 0);
   if (encryptedLength == 0) return;

   TransKeyCipher Decryptor_Aes_tc = new TransKeyCipher(AppText.decode(""));
   Decryptor_Aes_tc.setSecureKey(o_encdata);

   byte[] output_decrypted = new byte[encryptedLength];
   boolean value_converted = Decryptor_Aes_tc.getDecryptCipherDataExWithPadding(data_encrypted_convert, output_decrypted);
   if (value_converted) {
    // The password keeps its own copy, and the decrypt buffer and secure key are overwritten with
    // 0x01.
    password = (output_decrypted).clone();
    Arrays.fill(output_decrypted, (byte) 0x01);

    if (o_encdata != null) {
     Arrays.fill(o_encdata, (byte) 0x01);
    }

    if (site.isUsim()) {
     setDataUsim(output);
    } else {
     setData(output);
    }
   } else {
    setData("");
    errMsg = "";
   }
  } else if (resultCode == RESULT_CANCELED) {
   if (data != null) {
    // The value read here is discarded; both branches end in setData("").
    data.getStringExtra(StringUtils.decode(""));
    setData("");
   } else { 
    setData("");
   }
  }
 }

 /**
  * get smart usim
  */
 public static SmartUsim mSmartUsim;

 /**
  * The USIM path needs exactly 8 characters in the displayed field. Any other length wipes the
  * password and clears the field instead of contacting the service.
  */
 private void setDataUsim(String value) {
  editText.setText(value);

  if (editText.getText().toString().equals("")) {
   Toast.makeText(AF_SignCertPwd_Activity.this, StringUtils.decode(""), Toast.LENGTH_SHORT).show();
  } else {
   if (editText.getText().toString().length() != 8) {
    initPassword();
    editText.getText().clear();
    Toast.makeText(AF_SignCertPwd_Activity.this, AppText.decode(""), Toast.LENGTH_SHORT).show();
   } else {
    try {
     // Binding failures post -1 so the retry dialog is shown.
     checkUsim();
    } catch (RaonException e) {
     initPassword();
     errMsg = "";
     handler.sendMessage(handler.obtainMessage(-1));
    } catch (RSKSWException e) {
     initPassword();
     errMsg = StringUtils.decode("") + e.getMessage();
     handler.sendMessage(handler.obtainMessage(-1));
    }
   } 
  } 
 }

 @Override
 public boolean onKeyDown(int keyCode, KeyEvent event) {
  // While blocked, these keys return false before any back handling, so back neither dismisses nor
  // navigates.
  if (fail_block) {
   if (keyCode == KeyEvent.KEYCODE_BACK ||
     keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_HOME ||
       keyCode == KeyEvent.KEYCODE_SEARCH) {
    return false;
   }

  }

  // Back dismisses the dialog and either asks to end the session or returns to the certificate
  // list; the method always returns false.
  if (keyCode == KeyEvent.KEYCODE_BACK) {
   if (alertDialog != null)
    alertDialog.dismiss();

   if (site.isReuseIndex()) {
    signCert_EndDialog();
   } else {
    goCertList();
   }
  }
  return false;
 }
 
 /**
  * Final failure dialog that cannot be cancelled. OK sends the site's cancel callback, with
  * maxFail embedded, through LocalServer and then finishes.
  */
 private void signCertPwd_AlertDialog_finish(String msg) {
  if (alertDialogFinish != null)
   alertDialogFinish.dismiss();

  String strMsg = "";
  if (!(TextUtils.isEmpty(msg))) {
   strMsg = StringUtils.decode("") + msg + AppText.decode("");
  }

  AppAlertBuilder b = new AppAlertBuilder(this, StringUtils.decode(""), strMsg);

  b.setPositiveButton(AppText.decode(""), new android.content.DialogInterface.OnClickListener() {
   public void onClick(DialogInterface dialog, int which) {
    String callBackKey = AF_SignCertPwd_Activity.this.site.getCancelCallbackMethod() + AppStrings.decode("") + String.valueOf(AF_SignCertPwd_Activity.maxFail) + ModelText.decode("");
    LocalServer.getInstance().start2(callBackKey);

    dialog.dismiss();

    if (alertDialogFinish != null) alertDialogFinish.dismiss();
    finish();
   }
  });
  b.setCancelable(false);

  alertDialogFinish = b.create();
  alertDialogFinish.show();
 }

 @Override
 public void cancel(Intent arg0) {
 }

 @Override
 public void done(Intent arg0) {

 }

 /**
  * CLEAR_TOP brings back an existing list activity instead of stacking another one, and this
  * screen finishes.
  */
 private void goCertList() {
  if (alertDialog != null)
   alertDialog.dismiss();

  Intent intent = new Intent(this, AF_CertList_Activity.class);
  intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
  startActivity(intent);
  finish();
 }


 /**
  * Shows the progress dialog and binds the USIM service. The outcome arrives asynchronously in
  * smartUsimListener with request code 1.
  */
 public void checkUsim() throws RaonException, RSKSWException {
  progressDialog.show();

  mSmartUsim = SmartUsim.getInstance(this, smartUsimListener, StringUtils.decode(""), AppText.decode(""), 1);
  mSmartUsim.bindService("", 25189);
 }

 /**
  * Handles the bind result. Code 0 starts a worker thread that checks the password; any other code
  * only shows a toast with the standard and vendor result codes, and the progress dialog stays up.
  */
 public SmartUsimListener smartUsimListener = new SmartUsimListener() {
  @Override
  public void onSmartUsimResult(int requestCode, final SmartUsimResultCode resultCode) {
   if (requestCode == 1) { 
    if (resultCode.getResultCode() == 0) {
     // Cloned before the thread starts, so a later initPassword on the UI side cannot change what
     // the thread verifies.
     final byte[] pwd = password.clone();
     new Thread(new Runnable() {
      public void run() {
       // The return value is ignored here.
       mSmartUsim.isPossibleService();

       byte[] byteKey = (pwd).clone();
       SmartUsimResultCode ret = mSmartUsim.checkPassword(byteKey);
       int resultCode = ret.getResultCode();
       Arrays.fill(byteKey, (byte) 0x00);

       // On success the thread saves optional auto-sign data, unbinds, stores a password copy on
       // site and starts the signing activity. Auto-sign errors leave the thread early; a
       // VaccineException posts -1.
       if (resultCode == 0) {
        if (site.getIsAutoSign()) {
         SecureRandom random;
         try {
          random = SecureRandom.getInstance(TextCodec.decode(""));
          byte bytes[] = random.generateSeed(20);
          new AutoSignStore().saveUsimAutoSign(bytes, userCert, pwd, AF_SignCertPwd_Activity.this);
         } catch (NoSuchAlgorithmException ex) {
          ex.printStackTrace();
          return;
         } catch (VaccineException e) {
          int num = Integer.parseInt(e.getMessage());
          errMsg = StringUtils.decode("") + TextChecker.concatAsString(num, -4057);
          handler.sendMessage(handler.obtainMessage(-1));
          return;
         }
        }
        endUnBind();

        progressDialog.dismiss();

        site.setPassword((byte[]) (pwd).clone());
        Intent intent = new Intent(AF_SignCertPwd_Activity.this, AF_SignCert_Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);

        startActivity(intent);
        finish();
       } else { 
        // On a failed check, service availability is queried using the carrier result and the last
        // 10 digits of the line number. A 12-digit number keeps its final 10, and null becomes
        // empty.
        int possible;
        try {
         AF_CheckUsim afc = new AF_CheckUsim(getApplicationContext());
         int result = afc.checkPhoneAgency();

         TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(StringUtils.decode(""));
         String simSerial = tm.getLine1Number();
         // Math.max keeps substring in range when the number is shorter than 10 characters.
         simSerial = simSerial == null ? "" : simSerial.substring(Math.max(0, simSerial.length() - 10));

         possible = (Integer) Raon_Usim_Api.checkService(result, TextCodec.decode("") + simSerial).get(StringUtils.decode(""));

        } catch (RaonException e) {
         e.printStackTrace();
         possible = 0;
        }

        if (progressDialog != null) {
         progressDialog.dismiss();
        }

        // For codes 1001 to 1009, the digits after the first three give the failure count; 1003
        // yields "3" used and 10-3 = 7 remaining. Code 5002 drops the USIM list and switches the
        // site off USIM.
        if (possible == 1) { 
         switch (resultCode) {
          case 5002:
           site.setCertListUsim(null);
           site.setUsim(false);
           errMsg = "";
           break;

          case 7008:
           errMsg = "";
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
           errMsg = TextCodec.decode("") + String.valueOf(resultCode).substring(3) + StringUtils.decode("")
             + (10 - Integer.valueOf(String.valueOf(resultCode).substring(3))) + TextCodec.decode("");
           break;

          default:
           break;
         }
        } else if (possible == 2) {
         // If the remote call fails, pinCount stays 0 and errMsg is left unchanged. Values 1 to 9
         // report 10-pinCount used; e.g. 4 gives 6 used and 4 left. A negative count switches the
         // site off USIM.
         int pinCount = 0;
         try {
          pinCount = mSmartUsim.dream_Aidl.getRetryPinCount();
         } catch (RemoteException e) {
         }

         if (pinCount < 10 && pinCount > 0) {
          errMsg = StringUtils.decode("") + String.valueOf(10 - pinCount) + TextCodec.decode("") + pinCount + StringUtils.decode("");
         } else if (pinCount < 0) {
          site.setCertListUsim(null);
          site.setUsim(false);

          errMsg = "";
         }
        }

        // Unbinds and posts -1, so the error dialog is built on the handler's thread rather than
        // this worker.
        endUnBind();
        handler.sendMessage(handler.obtainMessage(-1));
       }
      }
     }
     ).start();
    } else { 
     Toast.makeText(AF_SignCertPwd_Activity.this,
       AppStrings.decode("") + resultCode.getResultCode() +
        CharCodec.decode("") +
         resultCode.getResultCodeVendor() + AppStrings.decode(""), Toast.LENGTH_SHORT).show();
    }
   }
  }

 };



 /**
  * Shows a retry dialog that cannot be cancelled; an empty title is replaced with a default. OK
  * clears the field for another attempt when the site reuses the index, and otherwise returns to
  * the certificate list.
  */
 private void signCertPwd_AlertDialog(String msg, String title) {
  if (alertDialog != null)
   alertDialog.dismiss();

  String strMsg = "";
  if (!(TextUtils.isEmpty(msg))) {
   strMsg = AppText.decode("") + msg + StringUtils.decode("");
  }

  if (title.equals(""))
   title = AppText.decode("");

  AppAlertBuilder b = new AppAlertBuilder(this, title, strMsg);

  b.setPositiveButton(StringUtils.decode(""), new android.content.DialogInterface.OnClickListener() {
   public void onClick(DialogInterface dialog, int which) {

    if (site.isReuseIndex()) {
     editText.setText("");
    } else {
     goCertList();
    }

    dialog.dismiss();

    if (alertDialog != null) alertDialog.dismiss();
   }
  });

  b.setCancelable(false);

  alertDialog = b.create();
  alertDialog.show();
 }

 /**
  * isSudden is still true only if the user leaves without a keypad launch, finish or back press.
  * In that case a site using the callback protocol is sent its cancel callback.
  */
 @Override
 protected void onUserLeaveHint() {
  super.onUserLeaveHint();

  if (isSudden) {
   if (site != null && site.isChromeProtocol()) {
    String callBackKey = site.getCancelCallbackMethod() + AppText.decode("");
    LocalServer.getInstance().start2(callBackKey);
   }
  }
 }

 /**
  * Confirming the end dialog may stop a running background scanner for one site ID, sends the
  * cancel callback, sets RESULT_CANCELED and finishes.
  */
 private void signCert_EndDialog() {
  AppAlertBuilder.showDialog(this, StringUtils.decode(""), AppText.decode(""), StringUtils.decode(""), (dialog, which) -> {
   if (AFSiteIDManager.isWooriBank(site)) {
    V3MobileManager v3Manager = V3MobileManager.getInstance(getApplicationContext());
    if (v3Manager.isV3Running()) {
     v3Manager.stopV3();
    }
   }

   String callBackKey = site.getCancelCallbackMethod() + StringUtils.decode("");
   LocalServer.getInstance().start2(callBackKey);

   setResult(RESULT_CANCELED);
   finish();
  }, AppText.decode(""), null);

 }

 @Override
 public void onBackPressed() {
  isSudden = false;

  if (alertDialog != null) {
   alertDialog.dismiss();
  }

  if (site.isReuseIndex()) {
   signCert_EndDialog();
  } else {
   goCertList();
  }
 }

 /**
  * Clearing isSudden keeps onUserLeaveHint from sending a cancel callback once the screen is
  * closing on purpose.
  */
 @Override
 public void finish() {
  isSudden = false;
  if (alertDialog != null) {
   alertDialog.dismiss();
  }
  super.finish();
 }

 private boolean isSudden = true;

 /**
  * Unbinds and clears the shared instance only when isPossibleService reports true; otherwise the
  * instance stays set.
  */
 private void endUnBind() {
  if (mSmartUsim != null) {
   if (mSmartUsim.isPossibleService()) {
    mSmartUsim.unbindService();
    mSmartUsim = null;
   }
  }
 }

 /**
  * Launching the keypad must not count as leaving the screen, so isSudden is cleared before each
  * launch.
  */
 @Override
 public void startActivityForResult(Intent intent, int requestCode) {
  isSudden = false;
  super.startActivityForResult(intent, requestCode);
 }
}
