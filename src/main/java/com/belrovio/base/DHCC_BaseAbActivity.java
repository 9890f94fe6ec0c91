/*
 * Activity base with one reusable progress dialog: it is made on first show, then shown again as
 * is.
 */
package com.belrovio.base;

import android.app.Activity;
import android.app.ProgressDialog;

public class DHCC_BaseAbActivity extends Activity {
    private ProgressDialog progressDialog;

    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // Does nothing if the dialog was never made or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
