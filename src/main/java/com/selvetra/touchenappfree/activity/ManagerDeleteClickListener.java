/*
 * Click handler on the manager screen that opens the delete-certificate-password activity for a
 * result with request code 0. The manager activity receives that result when the screen finishes.
 */
package com.selvetra.touchenappfree.activity;

import android.content.Intent;
import android.view.View;

class ManagerDeleteClickListener implements View.OnClickListener{
    final AF_Manager_Activity activity;
    
    @Override
    public void onClick(View v) {
        
        Intent intent2 = new Intent(activity, AF_DeleteUsimCertPwd_Activity.class);
        activity.startActivityForResult(intent2, 0);
    }
   
    ManagerDeleteClickListener(AF_Manager_Activity activity) {
        this.activity = activity;
    }
}
