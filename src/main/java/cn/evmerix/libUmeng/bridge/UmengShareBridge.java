/*
 * Empty subclass that inherits all of Umeng's WeChat callback activity behavior.
 */
package cn.evmerix.libUmeng.bridge;

public class UmengShareBridge extends com.umeng.socialize.weixin.view.WXCallbackActivity {

}
