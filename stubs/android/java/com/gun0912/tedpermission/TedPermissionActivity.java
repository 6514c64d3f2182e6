// Stand-in for TedPermission 2.x (com.gun0912.tedpermission.TedPermissionActivity), which no
// registry serves: a transparent screen that asks the platform for the permissions of one
// TedPermission.Builder, shows the denied message (with a button to the app's settings when asked
// for) and then reports the result to the builder's listener.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

/**
 * The stub holds its whole request in the static `pending` field, so two `TedPermission` requests
 * started before the first finishes overwrite each other, and `finishWithResult` clears it before
 * calling `report`.
 */
public class TedPermissionActivity extends Activity {
    private static final int REQUEST_PERMISSIONS = 10;
    private static final int REQUEST_SETTINGS = 11;

    /** The request being asked; the platform can't carry a listener in an Intent. */
    private static TedPermission.Builder pending;

    static void start(TedPermission.Builder builder) {
        pending = builder;
        builder.context.startActivity(new Intent(builder.context, TedPermissionActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCompat.requestPermissions(this, pending.permissions, REQUEST_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (TedPermissionBase.isGranted(this, pending.permissions) || pending.deniedMessage == null) {
            finishWithResult();
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setMessage(pending.deniedMessage)
                .setCancelable(false)
                .setNegativeButton(pending.deniedCloseButtonText, (d, which) -> finishWithResult());
        if (pending.gotoSettingButton) {
            dialog.setPositiveButton(pending.gotoSettingButtonText, (d, which) -> startActivityForResult(
                    new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)),
                    REQUEST_SETTINGS));
        }
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SETTINGS) finishWithResult();
    }

    private void finishWithResult() {
        TedPermission.Builder builder = pending;
        pending = null;
        finish();
        builder.report();
    }
}
