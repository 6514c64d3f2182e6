// Stand-in for TedPermission 2.x (com.gun0912.tedpermission.TedPermission), which no registry
// serves: reports granted permissions at once and asks the platform for the others through
// TedPermissionActivity.
package com.gun0912.tedpermission;

import android.content.Context;

import java.util.ArrayList;

public class TedPermission extends TedPermissionBase {
    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        final Context context;
        PermissionListener listener;
        boolean gotoSettingButton;
        String gotoSettingButtonText;
        String deniedCloseButtonText;
        String deniedMessage;
        String[] permissions = new String[0];

        Builder(Context context) {
            this.context = context;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setGotoSettingButton(boolean gotoSettingButton) {
            this.gotoSettingButton = gotoSettingButton;
            return this;
        }

        public Builder setGotoSettingButtonText(String text) {
            this.gotoSettingButtonText = text;
            return this;
        }

        public Builder setDeniedCloseButtonText(String text) {
            this.deniedCloseButtonText = text;
            return this;
        }

        public Builder setDeniedMessage(String message) {
            this.deniedMessage = message;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        /**
         * With no permissions set, this reports granted, and with no listener it reports nothing;
         * TedPermission 2.x throws in both cases.
         */
        public void check() {
            if (deniedPermissions(context, permissions).isEmpty()) {
                report();
            } else {
                TedPermissionActivity.start(this);
            }
        }

        /** Tells the listener what the platform now says about the permissions. */
        void report() {
            ArrayList<String> denied = deniedPermissions(context, permissions);
            if (listener == null) return;
            if (denied.isEmpty()) {
                listener.onPermissionGranted();
            } else {
                listener.onPermissionDenied(denied);
            }
        }
    }
}
