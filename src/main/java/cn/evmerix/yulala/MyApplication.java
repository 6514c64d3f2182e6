package cn.evmerix.yulala;

import android.app.Application;
import android.content.Context;

import cn.evmerix.data.data.AppContext;
import cn.evmerix.libOss.glide.OssGlideModule;
import cn.evmerix.libUmeng.UmengShare;
import cn.evmerix.yulala.im.NimManager;
import cn.evmerix.yulala.service.NetworkChangeReceiver;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.umeng.commonsdk.UMConfigure;

import java.lang.ref.WeakReference;

/**
 * The application: gives the data layer its context and starts the IM, the share SDK and Glide
 * (with OssGlideModule's options).
 */
public class MyApplication extends Application {

    public static WeakReference<Context> contextRef;
    /**
     * The unread message count; reset when the user logs out.
     */
    public static int unreadCount;

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.context = this;
        contextRef = new WeakReference<Context>(this);
        NimManager.getInstance().init(this);
        NetworkChangeReceiver.register(this);
        // no app key in the code: the SDK reads UMENG_APPKEY and UMENG_CHANNEL from the manifest
        UmengShare.init(this, null, null, UMConfigure.DEVICE_TYPE_PHONE, null);
        GlideBuilder glideBuilder = new GlideBuilder();
        new OssGlideModule().applyOptions(this, glideBuilder);
        Glide.init(this, glideBuilder);
    }
}
