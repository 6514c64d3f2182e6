/*
 * Returns true when a user session is logged in; otherwise opens the login screen from the given
 * context and returns false.
 */
package cn.evmerix.yulala.auth;

import android.content.Context;
import android.content.Intent;

import cn.evmerix.data.data.session.store.UserSession;
import cn.evmerix.yulala.ui.user.LoginActivity;

public class LoginChecker {
    public static boolean requireLogin(Context context) {
        if (UserSession.isLoggedIn()) {
            return true;
        }
        context.startActivity(new Intent(context, LoginActivity.class));
        return false;
    }
}
