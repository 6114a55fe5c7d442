/*
 * Binds each CertificateInfo to a row view, reusing convertView when one is given and inflating
 * the adapter's layout otherwise. Four text fields show policy, subject, issuer and expiry date.
 * One image is picked from six drawables by expiry state and by whether the row is USIM.
 */
package com.selvetra.touchenappfree.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetra.touchenappfree.R;
import com.selvetra.touchenappfree.util.CertificateInfo;

import java.util.ArrayList;

/** Rows of the certificate lists: the af_certitem card of each certificate; USIM rows have attempts 1. */
class CertListAdapter extends ArrayAdapter<CertificateInfo> {
    private final int resource;
    private final Activity activity;

    CertListAdapter(Context context, int resource, ArrayList<CertificateInfo> items, boolean canLandscape, Activity activity) {
        super(context, resource, items);
        this.resource = resource;
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every field of a recycled row is set again below, so no text or image from an earlier
        // item is left.
        View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(resource, parent, false);
        CertificateInfo info = getItem(position);
        // A certificate counts as USIM only when getAttempts returns exactly 1.
        boolean usim = info.getAttempts() == 1;

        ((TextView) row.findViewById(R.id.af_certitem_txt_explain)).setText(info.getPolicy());
        ((TextView) row.findViewById(R.id.af_certitem_txt_subject)).setText(info.getSubjectCn());
        ((TextView) row.findViewById(R.id.af_certitem_txt_issuer)).setText(info.getIssuerCn());
        ((TextView) row.findViewById(R.id.af_certitem_txt_expiredday)).setText(info.getNotAfter());

        // The sign of getExpired picks the image: 0 gives expire, negative gives expired, positive
        // gives normal; e.g. -3 on a USIM row gives af_img_cert_expired_usim.
        int state = info.getExpired();
        int image;
        if (state == 0) {
            image = usim ? R.drawable.af_img_cert_expire_usim : R.drawable.af_img_cert_expire;
        } else if (state < 0) {
            image = usim ? R.drawable.af_img_cert_expired_usim : R.drawable.af_img_cert_expired;
        } else {
            image = usim ? R.drawable.af_img_cert_normal_usim : R.drawable.af_img_cert_normal;
        }
        ((ImageView) row.findViewById(R.id.af_certitem_img_cert)).setBackgroundResource(image);
        return row;
    }
}
