/*
 * Asks for the password of the certificate that CertItemBinder supplies, reading it through a
 * secure keypad activity, and opens the export screen only when RSKSWCertManager accepts it.
 * onCreate loads the site and certificate and wires the button and field to onClick, which starts
 * the keypad for a result. onActivityResult decrypts the returned cipher text with the returned
 * key and hands the bytes to verifyPassword. Each failure stores a code in errorCode and posts
 * message -1 to the handler. The active flag is cleared whenever this screen itself hands control
 * elsewhere, so onUserLeaveHint sends the site's cancel callback only when the user leaves on
 * their own.
 */
package com.selvetra.touchenappfree.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.selvetra.touchenappfree.R;
import com.selvetra.touchenappfree.dialog.AppAlertBuilder;
import com.selvetra.touchenappfree.dialog.ProgressDialogBuilder;
import com.selvetra.touchenappfree.localserver.LocalServer;
import com.selvetra.touchenappfree.model.AFSite;
import com.selvetra.touchenappfree.p.CertItemBinder;
import com.selvetra.touchenappfree.p.TopBarController;
import com.selvetra.touchenappfree.util.AF_Sign;
import com.selvetra.touchenappfree.util.TransKeyIntentBuilder;
import com.selvetra.touchenappfree.util.UiHandler;
import com.selvetra.touchenappfree.util.VaccineException;
import com.dalleria.ksw.RSKSWCertManager;
import com.dalleria.ksw.RSKSWCertificate;
import com.quarira.transkey.ITransKeyActionListener;
import com.quarira.transkey.TransKeyCipher;

import java.util.Arrays;

public class AF_ICRSExportPwd_Activity extends BaseActivity
  implements ITransKeyActionListener, View.OnClickListener
{
  ImageButton imageButton;
  TransKeyIntentBuilder certPicker;
  TextView helpView;
  EditText passwordField;
  TextView plainTextView;
  TextView cipherView;
  AFSite site;
  RSKSWCertificate certificate = null;
  String errorCode = "";
  /**
   * True while this screen holds the foreground on its own; back, finish and
   * startActivityForResult clear it so that onUserLeaveHint stays silent in those cases.
   */
  private boolean active = true;
  UiHandler handler = new ExportPwdHandler(this);

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
    requestWindowFeature(1);

    this.site = getSiteWithNullCheck();
    // With no site only the layout is set and no listeners are attached, so the keypad cannot be
    // opened from this screen.
    if (this.site == null) {
      setContentView(R.layout.af_getcertpwd_activity);
      return;
    }
    if (this.site.isCanLandscape()) {
      // Orientation 2 is SCREEN_ORIENTATION_USER, letting the device rotate when the site allows
      // landscape.
      setRequestedOrientation(2);
    }
    setContentView(R.layout.af_getcertpwd_activity);
    TopBarController topBarController = new TopBarController(this);
    topBarController.setupTopBar();
    topBarController.setTitleAndStep(ProgressDialogBuilder.decodeString(""), AF_Sign.decodeString(""));

    CertItemBinder certItemBinder = new CertItemBinder(this);

    this.imageButton = ((ImageButton)findViewById(R.id.ImageButton));
    this.passwordField = ((EditText)findViewById(R.id.editText));
    this.plainTextView = ((TextView)findViewById(R.id.demoInputdataViewPlainText));
    this.cipherView = ((TextView)findViewById(R.id.demoInputdataViewCipher));

    this.helpView = ((TextView)findViewById(R.id.af_getcertpwd_txt_help));
    this.helpView.setText(this.site.getHelpExport());

    this.imageButton.setOnClickListener(this);
    this.passwordField.setOnClickListener(this);
    this.certPicker = new TransKeyIntentBuilder(this);
    try
    {
      certItemBinder.showCert();
    } catch (VaccineException e) {
      // The certificate is still read below even after this failure.
      this.errorCode = Integer.toString(-4076);
      this.handler.sendMessage(this.handler.obtainMessage(-1));
    }
    this.certificate = certItemBinder.getCert();
  }

  public void onClick(View view) {
    // Both the image button and the field lead here; the keypad result comes back to
    // onActivityResult with request code 0.
    this.passwordField.requestFocus();

    Intent intent =
      this.certPicker.buildTransKeyIntent(5, 2, 
      AF_Sign.decodeString(""), 
      ProgressDialogBuilder.decodeString(""), 
      32, 
      AF_Sign.decodeString(""), 
      0, 
      20);
    startActivityForResult(intent, 0);
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // -1 is RESULT_OK and 0 is RESULT_CANCELED; any other result code is ignored.
    if (resultCode == -1) {
      String cipher = data.getStringExtra(ProgressDialogBuilder.decodeString(""));
      String plain = data.getStringExtra(AF_Sign.decodeString(""));
      byte[] xbuf5 = data.getByteArrayExtra(ProgressDialogBuilder.decodeString(""));
      int keysize = data.getIntExtra(AF_Sign.decodeString(""), 0);
      // A zero length returns without a message, a toast or a change to the field.
      if (keysize == 0)
      {
        return;
      }
      TransKeyCipher cipher_object = new TransKeyCipher(ProgressDialogBuilder.decodeString(""));
      cipher_object.setSecureKey(xbuf5);
      // The buffer is sized from the length the keypad reports, and decryption writes the password
      // bytes into it.
      byte[] decxbuf = new byte[keysize];
      if (cipher_object.getDecryptCipherData(cipher, decxbuf))
      {
        // The key buffer is overwritten once it is no longer needed; the decrypted bytes are
        // cleared at the end of verifyPassword.
        Arrays.fill(xbuf5, (byte)1);
        verifyPassword(decxbuf);
      } else {
        this.errorCode = Integer.toString(-4070);
        this.handler.sendMessage(this.handler.obtainMessage(-1));
      }
    } else if (resultCode == 0) {
      if (data != null)
      {
        // A cancel with no code in the extras leaves errorCode as the empty string, and
        // verifyPassword(null) then clears the field and shows a toast.
        this.errorCode = data.getStringExtra(AF_Sign.decodeString(""));
        if (this.errorCode == null) {
          this.errorCode = "";
        }
      }

      verifyPassword(null);
    }
  }

  private void verifyPassword(byte[] password)
  {
    // Null or empty input never reaches the certificate check and posts no handler message.
    if ((password == null) || (password.length == 0))
    {
      this.passwordField.setText("");
      Toast.makeText(this, 
        ProgressDialogBuilder.decodeString(""), 
        0).show();
      return;
    }
    // one mask character for every four bytes of the password
    StringBuilder masked = new StringBuilder();
    // For a 10-byte password, i takes the values 0, 4 and 8, so three mask strings are appended.
    for (int i = 0; i < password.length; i += 4) {
      masked.append(AF_Sign.decodeString(""));
    }
    this.passwordField.setText(masked);

    RSKSWCertManager certManager = RSKSWCertManager.getInstance(this);
    // On success this screen is finished, which also clears active. On failure errorCode is reset
    // to empty before message -1 is posted.
    if (certManager.checkPassword(this.certificate, password)) {
      Intent intent = new Intent(this, AF_ICRSExportCert_Activity.class);
      startActivity(intent);
      finish();
    } else {
      this.errorCode = "";
      this.handler.sendMessage(this.handler.obtainMessage(-1));
    }
    // This zeroes the caller's array after either outcome of the check.
    Arrays.fill(password, (byte)0);
  }

  public void done(Intent intent)
  {
  }

  public void cancel(Intent intent)
  {
  }

  public void onBackPressed()
  {
    // Clearing active first keeps onUserLeaveHint from sending the cancel callback while the app
    // moves to the list itself.
    this.active = false;
    returnToCertList();
  }

  /**
   * Lets code outside this class reach the private showErrorDialog.
   */
  static void callShowErrorDialog(AF_ICRSExportPwd_Activity activity, String message)
  {
    activity.showErrorDialog(message);
  }

  final void returnToCertList()
  {
    Intent intent = new Intent(this, AF_CertList_Activity.class);
    // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP, so the screens above an existing certificate
    // list are closed.
    intent.setFlags(67108864);
    startActivity(intent);
    finish();
  }

  public void finish()
  {
    this.active = false;
    super.finish();
  }

  public void startActivityForResult(Intent intent, int requestCode)
  {
    this.active = false;
    super.startActivityForResult(intent, requestCode);
  }

  private void showErrorDialog(String message)
  {
    String detail;
    // A non-empty message is wrapped between two fixed strings; otherwise the dialog shows only
    // its base text.
    if (!TextUtils.isEmpty(message)) {
      detail = new StringBuilder().insert(0, ProgressDialogBuilder.decodeString("")).append(message).append(AF_Sign.decodeString("")).toString();
    } else {
      detail = "";
    }
    AppAlertBuilder dialog = new AppAlertBuilder(this, ProgressDialogBuilder.decodeString(""), AF_Sign.decodeString("") + detail);

    dialog.setPositiveButton(R.string.ok, new ExportPwdDialogListener(this));
    dialog.setCancelable(false);
    dialog.show();
  }

  protected void onUserLeaveHint()
  {
    super.onUserLeaveHint();

    // The callback goes out only when active is still set, a site exists and it uses the Chrome
    // protocol; the cancel method name plus a suffix is passed to LocalServer.start2.
    if ((this.active) && (this.site != null) && (this.site.isChromeProtocol())) {
      String callback = this.site.getCancelCallbackMethod() + ProgressDialogBuilder.decodeString("");
      LocalServer.getInstance().start2(callback);
    }
  }
}
