/*
 * Static entry points for sharing a web link through Umeng. The deprecated method opens Umeng's
 * own share board with three platforms. showSharePanel instead opens SharePanelDialog and builds
 * the share object only when a row is clicked, sending it straight to the chosen platform with the
 * caller's UMShareListener.
 */
package cn.evmerix.libUmeng.share;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import cn.app.res.R;
import cn.evmerix.libUmeng.SharePanelDialog;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareHelper {
    public static final int TYPE_WECHAT = 1;
    public static final int TYPE_SINA = 2;

    @Deprecated
    public static void shareToAllPlatforms(Activity activity,String title,String text,String media,String target,UMShareListener listener){
        UMImage image = new UMImage(activity,media);
        UMWeb web = new UMWeb(target);
        web.setTitle(title);
        web.setThumb(image);
        web.setDescription(text);
        // open() shows Umeng's board listing WeChat, moments and Sina, and the user picks the
        // platform there.
        new ShareAction(activity).withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA)
                .setCallback(listener).open();
    }

    /**
     * @param activity Activity
     * @param title 标题
     * @param text 文本
     * @param media 图片路径
     * @param target 目标网址
     * @param listener 回调
     */
    public static void showSharePanel(final AppCompatActivity activity, final String title, final String text, String media, final String target, final UMShareListener listener){
        String url;
        // A null or empty image path falls back to an android.resource URI for the app's launcher
        // icon, so every share has a thumbnail; url is assigned exactly once, which keeps it
        // effectively final for use in the anonymous listener.
        if (media == null || media.length() == 0){
            url = "android.resource://"+activity.getPackageName()+"/"+R.mipmap.ic_launcher ;
        } else
            url = media;
        new SharePanelDialog(activity).setShareListener(new SharePanelDialog.SharePanelDialogBuilder.OnShareClickListener() {
            @Override
            public void onWechatClick() {

                UMImage image = new UMImage(activity, url);

                UMWeb web = new UMWeb(target);
                web.setTitle(title);
                web.setDescription(text);
                web.setThumb(image);
                // share() sends straight to WeChat without showing any board; results go to the
                // caller's listener.
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).setCallback(listener).share();
            }

            @Override
            public void onWechatCircleClick() {
                UMImage image = new UMImage(activity, url);

                UMWeb web = new UMWeb(target);
                web.setTitle(title);
                web.setDescription(text);
                web.setThumb(image);
                // Same web card as the WeChat case, sent to moments instead.
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web).setCallback(listener).share();
            }

            @Override
            public void onSinaClick() {
                // Sina gets plain text plus a separate image instead of a web card, and the link
                // is appended with no separator: the text "Read" and the target "/t" give
                // "Read/t".
                String sinaText = text+target;
                UMImage image = new UMImage(activity,url);
                new ShareAction(activity).setPlatform(SHARE_MEDIA.SINA).withText(sinaText).withMedias(image).setCallback(listener).share();
            }
        }).show();
    }
}
