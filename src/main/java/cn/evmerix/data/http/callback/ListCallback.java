/*
 * Turns a Retrofit list reply into calls on a DataListCallBack. On a 2xx reply, each element of
 * the data array is mapped into beanClass, and the list goes to onSuccess with its meta. A 401 or
 * 411 shows the server message as a toast and posts a LogoutEvent. Other codes parse the error
 * body into onError. Each path calls onComplete once, either at the end of onResponse or inside
 * onFailure.
 */
package cn.evmerix.data.http.callback;

import cn.evmerix.base.util.ToastUtil;
import cn.evmerix.base.util.GsonUtils;
import cn.evmerix.base.util.NetworkUtil;
import cn.evmerix.data.event.LogoutEvent;
import cn.evmerix.data.data.AppContext;
import cn.evmerix.data.data.callback.DataListCallBack;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.data.http.apiBean.ApiResponseListBean;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

public class ListCallback<T> implements Callback<ApiResponseListBean<JsonArray>> {

    private DataListCallBack listener;
    private Class beanClass;

    public ListCallback(Class<T> beanClass, DataListCallBack<T> listener) {
        this.listener = listener;
        this.beanClass = beanClass;
    }

    @Override
    public void onResponse(retrofit2.Call<ApiResponseListBean<JsonArray>> call, Response<ApiResponseListBean<JsonArray>> response) {
        if (response.isSuccessful()) {
            try {
                // If body() is null, the NullPointerException from getData() is caught below and
                // routed through onFailure.
                ApiResponseListBean<JsonArray> apiResponse = response.body();

                if (apiResponse.getData() != null) {
                    List list = GsonUtils.toList(apiResponse.getData(), beanClass);
                    listener.onSuccess(list, apiResponse.getMeta());
                } else {
                    listener.onError(ApiErrorBean.create("没有数据"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // onFailure already calls onComplete, so returning here keeps it from running a
                // second time.
                onFailure(call, e);
                return;
            }

        } else if (response.code() == 401 || response.code() == 411) {
            try {
                // For 401 and 411 the listener gets no onError, only the final onComplete; a
                // failed parse just skips the toast.
                ApiErrorBean errorBean = new Gson().fromJson(response.errorBody().string(), ApiErrorBean.class);
                ToastUtil.show(errorBean.getInfo(), AppContext.context);

            } catch (Exception e) {
                e.printStackTrace();
            }

            //登出
            org.greenrobot.eventbus.EventBus.getDefault().post(new LogoutEvent());

        } else {
            try {
                ApiErrorBean error = GsonUtils.fromJson(response.errorBody().string(), ApiErrorBean.class);
                listener.onError(error);
            } catch (Exception e) {
                e.printStackTrace();
                // If the error body is absent or not valid JSON, the HTTP status text becomes the
                // message instead.
                listener.onError(ApiErrorBean.create(response.message()));
            }

        }

        listener.onComplete();

    }

    @Override
    public void onFailure(retrofit2.Call<ApiResponseListBean<JsonArray>> call, Throwable t) {
        t.printStackTrace();
        String message = t.getMessage();
        // Network state is checked before the message, so an offline device always gets the fixed
        // text whatever the throwable says.
        if (!NetworkUtil.isNetworkAvailable(AppContext.context)) {
            listener.onError(ApiErrorBean.create("网络连接失败，请检查网络"));
        } else if (message != null && message.contains("closed")) {
            // 连接已关闭时返回空的错误信息
            listener.onError(ApiErrorBean.create(""));
        } else {
            // message may be null here, and create then stores null as the info.
            listener.onError(ApiErrorBean.create(message));
        }

        listener.onComplete();
    }
}
