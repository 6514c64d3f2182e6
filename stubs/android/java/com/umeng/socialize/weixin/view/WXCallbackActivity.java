// Stand-in for Umeng share (com.umeng.socialize.weixin.view.WXCallbackActivity), which no registry
// serves: the screen WeChat returns to after a share. No WeChat answer comes here, so it closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
