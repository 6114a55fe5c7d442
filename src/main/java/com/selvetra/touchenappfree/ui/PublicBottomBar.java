package com.selvetra.touchenappfree.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvetra.touchenappfree.R;

/**
 * 공통 하단 바 클래스
 */
public class PublicBottomBar {

    /**
     * 소형 버튼 2개를 설정한다.
     *
     * @param text1 텍스트 1
     * @param text2 텍스트 2
     */
    public void setSmallButtons(String text1, String text2) {
        RelativeLayout smallbutton1 = (RelativeLayout) activity.findViewById(R.id.af_publicbot_rlayout_smallbutton1);
        smallbutton1.setVisibility(View.VISIBLE);
        TextView smallbutton_txt1 = (TextView) activity.findViewById(R.id.af_publicbot_txt_smallbutton1);
        smallbutton_txt1.setText(text1);

        RelativeLayout smallbutton2 = (RelativeLayout) activity.findViewById(R.id.af_publicbot_rlayout_smallbutton2);
        smallbutton2.setVisibility(View.VISIBLE);
        TextView smallbutton_txt2 = (TextView) activity.findViewById(R.id.af_publicbot_txt_smallbutton2);
        smallbutton_txt2.setText(text2);

        getSmallButton1().setContentDescription(text1);
        getSmallButton2().setContentDescription(text2);
    }

    /**
     * 대형 버튼을 설정한다.
     *
     * @param text 버튼 텍스트
     */
    public void setLargeButton(String text) {
        RelativeLayout largeButton = (RelativeLayout) activity.findViewById(R.id.af_publicbot_rlayout_largebutton);
        largeButton.setVisibility(View.VISIBLE);
        TextView largeButton_txt = (TextView) activity.findViewById(R.id.af_publicbot_txt_largebutton);
        largeButton_txt.setText(text);

        getLargeButton().setContentDescription(text);
    }

    /**
     * 소형 버튼2에 대한 이미지 버튼 위젯을 반환한다.
     *
     * @return 소형 버튼2에 대한 이미지버튼
     */
    public ImageButton getSmallButton2() {
        return (ImageButton) activity.findViewById(R.id.af_publicbot_imgbtn_smallbutton2);
    }

    /**
     * 대형 버튼에 대한 이미지버튼 위젯을 반환한다.
     *
     * @return 대형 버튼에 대한 이미지버튼
     */
    public ImageButton getLargeButton() {
        return (ImageButton) activity.findViewById(R.id.af_publicbot_imgbtn_largebutton);
    }

    /**
     * 소형 버튼1에 대한 이미지버튼 위젯을 반환한다.
     *
     * @return 소형 버튼1에 대한 이미지버튼
     */
    public ImageButton getSmallButton1() {
        return (ImageButton) activity.findViewById(R.id.af_publicbot_imgbtn_smallbutton1);
    }

    Activity activity;

    /**
     * 공통 하단 바 클래스
     *
     * @param theActivity 표시될 액티비티
     */
    public PublicBottomBar(Activity theActivity) {
        activity = theActivity;
    }
}
