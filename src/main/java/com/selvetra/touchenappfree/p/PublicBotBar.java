/*
 * Gives access to an activity's bottom bar, with one large and two small image buttons, and labels
 * them. Setting text makes a button's container visible, puts the text in a separate label, and
 * reuses it as the button's content description. Every call looks views up in the activity again,
 * so its layout must already be set.
 */
package com.selvetra.touchenappfree.p;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvetra.touchenappfree.R;

public class PublicBotBar {
    Activity activity;

    public ImageButton getLargeButton() {
        return (ImageButton) activity.findViewById(R.id.af_publicbot_imgbtn_largebutton);
    }

    public ImageButton getSmallButton1() {
        return (ImageButton) activity.findViewById(R.id.af_publicbot_imgbtn_smallbutton1);
    }

    public ImageButton getSmallButton2() {
        return (ImageButton) activity.findViewById(R.id.af_publicbot_imgbtn_smallbutton2);
    }

    public void setLargeButton(String txt) {
        ((RelativeLayout) activity.findViewById(R.id.af_publicbot_rlayout_largebutton)).setVisibility(View.VISIBLE);
        ((TextView) activity.findViewById(R.id.af_publicbot_txt_largebutton)).setText(txt);
        // The text sits in a separate TextView, so the content description is what accessibility
        // services announce for the image button itself.
        getLargeButton().setContentDescription(txt);
    }

    public void setSmallButtons(String txt1, String txt2) {
        ((RelativeLayout) activity.findViewById(R.id.af_publicbot_rlayout_smallbutton1)).setVisibility(View.VISIBLE);
        ((TextView) activity.findViewById(R.id.af_publicbot_txt_smallbutton1)).setText(txt1);
        ((RelativeLayout) activity.findViewById(R.id.af_publicbot_rlayout_smallbutton2)).setVisibility(View.VISIBLE);
        ((TextView) activity.findViewById(R.id.af_publicbot_txt_smallbutton2)).setText(txt2);
        // This one call makes both small-button containers visible and labels both together.
        getSmallButton1().setContentDescription(txt1);
        getSmallButton2().setContentDescription(txt2);
    }

    public PublicBotBar(Activity activity) {
        this.activity = activity;
    }
}
