/*
 * Static helpers for the Umeng SDK: init configures it with the key, channel, device type and push
 * secret, gets the share API from the application context and sets analytics to the normal
 * scenario.
 */
package cn.evmerix.libUmeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

public class UmengShare {
    public static void init(Context context, String appKey, String channel, int type, String pushSecret){
        UMConfigure.init(context,appKey,channel, type,pushSecret);
        UMShareAPI.get(context.getApplicationContext());
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    /**
     * Registers the WeChat app credentials with PlatformConfig.
     */
    public static void setWeixin(String id, String secret){
        PlatformConfig.setWeixin(id,secret);
    }

    public static void setQQZone(String appId, String appKey){
        PlatformConfig.setQQZone(appId,appKey);
    }

}
