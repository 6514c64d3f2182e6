/*
 * When started, queues itself as an IntentService and does its work in onHandleIntent on a worker
 * thread. For a logged-in session it requests the user, authentication and shop, and stores each
 * result in UserSession on success. Authentication also posts a FilterHolder event. Then, logged
 * in or not, it posts to the main thread a single low-power location request. The listener stores
 * the fix, posts LocationChangeEvent and destroys the locationClient field that the main-thread
 * Runnable created.
 */
package cn.evmerix.yulala.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;

import cn.evmerix.data.data.callback.DataCallback;
import cn.evmerix.data.data.user.MallRepository;
import cn.evmerix.data.data.user.UserService;
import cn.evmerix.data.data.bean.LocationBean;
import cn.evmerix.data.data.bean.mall.ShopBean;
import cn.evmerix.data.data.bean.user.AuthenticationBean;
import cn.evmerix.data.data.bean.user.UserBean;
import cn.evmerix.data.data.session.store.UserSession;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.yulala.MyApplication;
import cn.evmerix.yulala.model.FilterHolder;
import cn.evmerix.yulala.event.LocationChangeEvent;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.greenrobot.eventbus.EventBus;

/**
 * 更新用户的数据，并获取一次定位
 */
public class UpDateUserInfoService extends IntentService {
    /**
     * Both request objects belong to this service instance; their callbacks write only to
     * UserSession.
     */
    private UserService userApi = new UserService();
    private MallRepository shopApi = new MallRepository();
    /**
     * Created by the main-thread Runnable in onHandleIntent and destroyed by locationListener
     * after its callback.
     */
    public AMapLocationClient locationClient = null;

    public UpDateUserInfoService() {
        super("UpDateUserInfoService");
    }

    /**
     * startService queues the intent; IntentService runs onHandleIntent for queued intents one at
     * a time on its worker thread.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, UpDateUserInfoService.class);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The three requests are issued one after another, and nothing here makes one wait for
        // another's result.
        if (UserSession.isLoggedIn()) {
            userApi.getUser(new DataCallback() {
                @Override
                public void onSuccess(Object data) {
                    // The cast assumes getUser delivers a UserBean; any other type throws
                    // ClassCastException here.
                    saveUser((UserBean) data);
                }

                // Nothing is saved on failure, so UserSession keeps whatever user it held before.
                @Override
                public void onError(ApiErrorBean errorBean) {

                }

                @Override
                public void onComplete() {

                }

                public void saveUser(UserBean user) {
                    UserSession.saveUser(user);
                }
            });
            userApi.getAuthentication(new DataCallback() {
                @Override
                public void onSuccess(Object data) {
                    saveAuthentication((AuthenticationBean) data);
                }

                @Override
                public void onError(ApiErrorBean errorBean) {

                }

                @Override
                public void onComplete() {

                }

                public void saveAuthentication(AuthenticationBean authentication) {
                    UserSession.saveAuthentication(authentication);
                    // Posted after saveAuthentication returns, so subscribers reading UserSession
                    // see the new authentication.
                    EventBus.getDefault().post(new FilterHolder());
                }
            });
            shopApi.getShop(new DataCallback() {
                @Override
                public void onSuccess(Object data) {
                    saveShop((ShopBean) data);
                }

                @Override
                public void onError(ApiErrorBean errorBean) {

                }

                @Override
                public void onComplete() {

                }

                public void saveShop(ShopBean shop) {
                    UserSession.saveShop(shop);
                }
            });
        }

        // The client is built and started on the main looper, so it does not depend on the worker
        // thread, which returns from onHandleIntent right after posting.
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A client left from an earlier run is destroyed before being replaced, so two
                // clients never report to the listener at once.
                if (locationClient != null) {
                    locationClient.onDestroy();
                }
                // Built with the application context from MyApplication.contextRef, not with this
                // service.
                locationClient = new AMapLocationClient(MyApplication.contextRef.get());
                locationClient.setLocationListener(locationListener);
                //设置定位参数
                AMapLocationClientOption option = new AMapLocationClientOption();
                //低功耗定位模式
                option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
                //是否单次定位
                option.setOnceLocation(true);
                //是否等待WIFI定位
                option.setOnceLocationLatest(true);
                //签到场景
                option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
                //开始定位
                if (locationClient != null) {
                    // The option must be applied before startLocation for once-only,
                    // battery-saving mode to take effect.
                    locationClient.setLocationOption(option);
                    //使用一次定位，需要先停止，再重新启动
                    locationClient.stopLocation();
                    locationClient.startLocation();

                }
            }

        });

    }

    /**
     * 定位监听
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A failed locating (error code other than 0) carries no coordinates to keep.
            if (aMapLocation.getErrorCode() == 0) {
                LocationBean location = new LocationBean();
                location.setLongitude(aMapLocation.getLongitude());
                location.setLatitude(aMapLocation.getLatitude());
                UserSession.saveLocation(location);

                // LocationChangeEvent is sent after the location is stored, so handlers read the new
                // coordinates.
                EventBus.getDefault().post(new LocationChangeEvent());
            }

            /**销毁定位类*/
            if (locationClient != null) {
                // Runs after every callback, success or error, so the client stops after its first
                // result.
                locationClient.onDestroy();
            }
        }
    };

}
