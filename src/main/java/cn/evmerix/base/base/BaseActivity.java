/*
 * Gives each activity one loading dialog, built on first show and reused by later shows; the
 * no-argument show uses the base_loading string as its message.
 */
package cn.evmerix.base.base;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;

import cn.app.res.R;

/**
 * The app's activity base: a loading dialog that screens show while they wait for a request.
 */
public class BaseActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;

    /**
     * The loading dialog, created on first use.
     */
    public ProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        return progressDialog;
    }

    public void showProgressDialog() {
        showProgressDialog(getString(R.string.base_loading));
    }

    public void showProgressDialog(String message) {
        getProgressDialog().setMessage(message);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // Dismissing before the dialog was ever built, or while it is hidden, does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
