/*
 * Runs the second startup screen. It shows the version and the intro image, then either shows the
 * forced-update dialog or sends message 1 to WebStartHandler. Worker threads in checkUsim and
 * checkCertList query a SmartUsim service. They report only through handler messages: 3 after a
 * skip, a failure or a success, and usimOkCode (1001) once the USIM app is installed and the user
 * is a member. usimListener handles the result of command 1 and starts the certificate read.
 * showDialogWithCode builds non-cancellable dialogs whose buttons post follow-up messages after
 * 1.5 seconds, and onDestroy unbinds the service.
 */
package com.selvetra.touchenappfree.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.privinex.smartusim.SmartUsim;
import com.privinex.smartusim.SmartUsimListener;
import com.selvetra.touchenappfree.R;
import com.selvetra.touchenappfree.StringTable;
import com.selvetra.touchenappfree.dialog.AppAlertBuilder;
import com.selvetra.touchenappfree.model.AFSite;
import com.selvetra.touchenappfree.util.AppUtils;
import com.selvetra.touchenappfree.util.DebugLog;
import com.selvetra.touchenappfree.util.EncodingUtil;
import com.selvetra.touchenappfree.util.MessageHandler;
import com.selvetra.touchenappfree.util.SiteLoader;
import com.selvetra.touchenappfree.util.Toaster;
import com.dalleria.service.GetCertList;
import com.dalleria.service.GetCertList_Parcel;

import java.util.Timer;

/***************************************************************
 * @file  : AF_WebStart_Activity.java
 * @function : 앱 Init
 ***************************************************************/
public class AF_WebStart_Activity extends BaseActivity {

    /************************************************************
     * 						Members
     ************************************************************/
    TextView titleView;									// INIT Title
    /**
     * Taken from getSiteWithNullCheck in onCreate; when it is null, only the layout is set.
     */
    AFSite site;										// 사이트 정보를 가지고 있는 클래스
    String statusText = "";
    /**
     * Created by checkUsim on its worker thread and then used by checkCertList and onDestroy; it
     * is null until then.
     */
    SmartUsim usim = null;
    final Timer timer = new Timer();

	/************************************************************
	 * 							Inits
	 ************************************************************/
	private final int usimOkCode = 1001;
    int lastResult = -1;
	/************************************************************
	 *					Helpers and Listeners
	 ************************************************************/
	SiteLoader helper = new SiteLoader();
    /**
     * Both worker threads report through this handler with message ids and do not touch views
     * themselves.
     */
    MessageHandler handler = new WebStartHandler(this);

    /************************************************************
     *					usimListener
     ************************************************************/
    public SmartUsimListener usimListener = (command, code) -> {
        timer.cancel();

        // Only command 1 is handled. Result code 0 starts reading certificates; any other code
        // shows a toast with the result and vendor codes, then posts message 3 after 100 ms.
        if (command == 1) {
            if (code.getResultCode() == 0) {

                checkCertList();

            } else {
                Toaster.show(EncodingUtil.xorString("") + code.getResultCode() + StringTable.decode("")
                                + code.getResultCodeVendor() + EncodingUtil.xorString(""),
                        Toast.LENGTH_SHORT);
                handler.sendMessageDelayed(handler.obtainMessage(3),
                        100);
            }
        }
    };



    /************************************************************
     * 					onCreate
     ************************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must come before setContentView below for the title to be removed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Without a site the layout is still set, but no views are filled and no message is sent.
        site = getSiteWithNullCheck();
        if (site == null) {
            setContentView(R.layout.af_start_activity);
            return;
        }

        // 배너확인
        AF_CertList_Activity.isShowBannerActivity = false;

        // 화면설정
        setContentView(R.layout.af_start_activity);

        // Screen setting
        titleView =  findViewById(R.id.txt_inittitle);
        TextView versionView = findViewById(R.id.txt_version);
        versionView.setText(AppUtils.getDefaultValue());

        // url 이미지 처리
        ImageView imageView = findViewById(R.id.img_intro);
        // With no intro URL the bundled image is loaded; with a URL, the bundled image also serves
        // as the fallback when loading fails.
        if(site.getUrlImgIntro() == null) {
            Glide.with(getApplicationContext()).load(R.drawable.af_img_intro).into(imageView);
        } else {
            Glide.with(getApplicationContext()).load(site.getUrlImgIntro()).error(R.drawable.af_img_intro).into(imageView);
        }

        // A required update replaces the normal flow: the -5 dialog opens an intent and finishes,
        // and message 1 is never sent.
        if(site.isUpdateRequired){
            showDialogWithCode(EncodingUtil.xorString(""), -5);
        } else {
            handler.sendMessage(handler.obtainMessage(1));
        }
    }

    /**
     * The buttons depend on code: -2 has two buttons, -3 and -4 depend on the site's check and
     * USIM event values, and -5 has one button that opens an intent. Any other code gets no button
     * from this method.
     */
    final void showDialogWithCode(String message, int code){
        AppAlertBuilder dialog = new AppAlertBuilder(this, StringTable.decode(""), message);
        if(code == -2){
            dialog.setNegativeButton(EncodingUtil.xorString(""), (dialog1, which) -> {
                // A matching check value posts -2; otherwise a matching USIM event posts -3;
                // otherwise message 5 is posted. Each is delayed by 1500 ms.
                if(site.getCheck() != null && (site.getCheck().equals(EncodingUtil.xorString("")) ||
                        site.getCheck().equals(StringTable.decode("")))){
                    handler.sendMessageDelayed(handler.obtainMessage(-2), 1500);
                } else if(site.getUsimEvent() != null && site.getUsimEvent().equals(EncodingUtil.xorString(""))){
                    handler.sendMessageDelayed(handler.obtainMessage(-3), 1500);
                } else {
                    handler.sendMessageDelayed(handler.obtainMessage(5), 1500);
                }
            });
            dialog.setPositiveButton(StringTable.decode(""), (dialog12, which) -> {
                // Opens an intent built from fixed strings and then closes this screen.
                Intent intent = new Intent(StringTable.decode(""));
                intent.setData(Uri.parse(EncodingUtil.xorString("")));
                startActivity(intent);
                finish();
            });
        }
        else if(code == -3){
            // For -3, the dialog continues only when the check value matches, posting -3 or 5
            // after 1.5 s; with any other value its one button finishes the activity.
            if(site.getCheck().equals(EncodingUtil.xorString(""))) {
                dialog.setPositiveButton(StringTable.decode(""), (dialog13, which) -> {
                    if (site.getUsimEvent() != null && site.getUsimEvent().equals(StringTable.decode(""))) {
                        handler.sendMessageDelayed(handler.obtainMessage(-3), 1500);
                    } else {
                        handler.sendMessageDelayed(handler.obtainMessage(5), 1500);
                    }
                });
            } else {
                dialog.setPositiveButton(EncodingUtil.xorString(""), (dialog14, which) -> finish());
            }
        }
        else if(code == -4) {
            // For -4, a continue button posting message 5 is added only when the USIM event
            // matches.
            if (site.getUsimEvent().equals(StringTable.decode(""))) {
                dialog.setPositiveButton(EncodingUtil.xorString(""), (dialog15, which) -> handler.sendMessageDelayed(handler.obtainMessage(5), 1500));
            }
        }
        else if(code == -5) {
            dialog.setPositiveButton(StringTable.decode(""), (dialog16, which) -> {
                Intent intent = new Intent(StringTable.decode(""));
                intent.setData(Uri.parse(EncodingUtil.xorString("")));
                startActivity(intent);
                finish();
            });
        }

        // Whatever the code, the builder is set non-cancellable before it is shown.
        dialog.setCancelable(false);
        dialog.show();
    }

    /************************************************************
     * 					onDestroy
     ************************************************************/
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds only if checkUsim created the instance; an exception is ignored, and destruction
        // goes on.
        try {
            if (usim != null) {
                usim.unbindService();
                usim = null;
            }
        } catch (Exception e) { }
    }
//										< End >



    /************************************************************
     * 					checkCertList
     ************************************************************/
    /**
     * USIM 인증서 목록을 조회합니다.
     */
    public void checkCertList(){
        // Runs on a new thread. If the service is unusable or reports zero or fewer certificates,
        // it posts message 3. Otherwise each certificate goes into a GetCertList with its index as
        // the path (0, 1, 2 for three certificates), the list is stored on the site, and 3 is
        // posted as well.
        Thread chtyProcesser = new Thread(() -> {
            boolean ret = false;
            try {
                // An exception here leaves ret false, so it counts as the service not being
                // available.
                ret = usim.isPossibleService();
            } catch (Exception e) { }
            if(ret == false) {
                handler.sendMessageDelayed(handler.obtainMessage(3), 100);
                return;
            }

            GetCertList GetCertListObject = new GetCertList();
            int count = usim.getCertCount();
            DebugLog.info(StringTable.decode("") + count);

            if(count <= 0) {
                handler.sendMessageDelayed(handler.obtainMessage(3), 100);
                return;
            }

            for (int i = 0; i < count; i++) {
                GetCertList_Parcel certObject = new GetCertList_Parcel();
                certObject.cert = usim.getCertificate(i);
                certObject.certpath = String.valueOf(i);
                GetCertListObject.certlist.add(i, certObject);
            }
            site.setCertListUsim(GetCertListObject);

            // 성공후
            handler.sendMessageDelayed(handler.obtainMessage(3), 100);
        });

        chtyProcesser.start();
    }






    /**
     * 오류 다이얼로그를 출력한 뒤, 종료합니다.
     */
    /************************************************************
     * 					showFinalMessage
     ************************************************************/
    final void showFinalMessage(String finalMessage){
        // An empty or null finalMessage leaves only the fixed lead text; otherwise finalMessage is
        // placed between fixed pieces. The one button finishes the activity.
        String message = "";
        if(!TextUtils.isEmpty(finalMessage)){
            message = EncodingUtil.xorString("") + finalMessage + StringTable.decode("") ;
        }

        AppAlertBuilder ab = new AppAlertBuilder(this, EncodingUtil.xorString(""),
                StringTable.decode("") + message);
        ab.setPositiveButton(EncodingUtil.xorString(""), (dialog, which) -> {
            finish();
        });
        ab.setCancelable(false);
        ab.show();
    }
//									< End >



    /************************************************************
     * 					USIM 설치 확인
     ************************************************************/
    public void checkUsim(){
		Thread usimProcess = new Thread(() -> {
			try {
				// Local mode, or a section that contains either marker, skips USIM completely and
				// continues with message 3.
				if( site.isLocalMode() || site.getSection().contains(StringTable.decode("")) || site.getSection().contains(EncodingUtil.xorString("")) ) {
					handler.sendMessageDelayed(handler.obtainMessage(3), 100);
                    return;
				}

				// usimListener is passed in as the callback, and the instance is kept in the field
				// for checkCertList and onDestroy.
				usim = SmartUsim.getInstance(
						AF_WebStart_Activity.this,
						usimListener,
						StringTable.decode(""), EncodingUtil.xorString(""), 1);

				boolean ret = false;
				try {
					// An exception here leaves ret false.
					ret = usim.isInstalled();
				} catch (Exception e) { e.printStackTrace(); }

				// Result code 4001 after isInstalled, or a false answer, ends the check with
				// message 3.
				if (usim.getLastError().getResultCode() == 4001) {
					handler.sendMessageDelayed(handler.obtainMessage(3), 100);
                    return;
				} else {
					if (ret == false) {
						handler.sendMessageDelayed(handler.obtainMessage(3), 100);
						return;
					}
				}

				// Membership is checked only after installation passed, with the same 4001 and
				// false handling.
				ret = usim.isMember();
				if (usim.getLastError().getResultCode() == 4001) {
					handler.sendMessageDelayed(handler.obtainMessage(3), 100);
                    return;
				} else {
					if (ret == false) {
						handler.sendMessageDelayed(handler.obtainMessage(3), 100);
                        return;
					}
				}

				// Only an installed app together with a member reaches usimOkCode (1001), 100 ms
				// later.
				handler.sendMessageDelayed(handler.obtainMessage(usimOkCode), 100);
			} catch (Exception e) {
				// Any exception in the steps above also ends with message 3.
				e.printStackTrace();

				handler.sendMessageDelayed(handler.obtainMessage(3), 100);
			}
		});
		usimProcess.start();
	}
//                                < End >



    /************************************************************
     * 					Back 버튼 Event
     ************************************************************/
    @Override
    public void onBackPressed()
    {
    }
//                                 < End >

}
