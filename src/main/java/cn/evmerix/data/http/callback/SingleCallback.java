/*
 * Turns a Retrofit reply holding one JSON object into calls on a DataCallback, mapping data onto
 * beanClass with a new Gson. Success goes to onSuccess. A 401 or 411 shows a toast and posts a
 * LogoutEvent without calling onError. Other codes parse the error body into onError, and
 * transport errors reach onFailure. Each path calls onComplete once, either at the end of
 * onResponse or inside onFailure.
 */
package cn.evmerix.data.http.callback;

import cn.evmerix.base.util.ToastUtil;
import cn.evmerix.base.util.GsonUtils;
import cn.evmerix.base.util.NetworkUtil;
import cn.evmerix.data.event.LogoutEvent;
import cn.evmerix.data.data.AppContext;
import cn.evmerix.data.data.callback.DataCallback;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.data.http.apiBean.ApiResponseBean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import retrofit2.Callback;
import retrofit2.Response;

public class SingleCallback<T> implements Callback<ApiResponseBean<JsonObject>> {

    private DataCallback listener;
    private Class beanClass;

    public SingleCallback(Class<T> beanClass, DataCallback<T> listener) {
        this.listener = listener;
        this.beanClass = beanClass;
    }

    @Override
    public void onResponse(retrofit2.Call<ApiResponseBean<JsonObject>> call, Response<ApiResponseBean<JsonObject>> response) {
        if (response.isSuccessful()) {
            // A 204 reply never reads body(). The listener gets the result of fromJson("", beanClass)
            // instead.
            if (response.code() == 204) {
                listener.onSuccess(new Gson().fromJson("", beanClass));
            } else {
                // body() is read outside the try but first dereferenced inside it, so a null body
                // still ends in onFailure.
                ApiResponseBean apiResponse = response.body();

                try {
                    if (apiResponse.getData() != null) {
                        // The cast selects Gson's fromJson(JsonElement, Class) overload, which
                        // converts the already parsed tree without re-reading text.
                        listener.onSuccess(new Gson().fromJson((JsonElement) apiResponse.getData(), beanClass));
                    } else {
                        listener.onError(ApiErrorBean.create("没有数据"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // onFailure already calls onComplete, so returning avoids a second call; a
                    // failed bean mapping thus reaches the listener as onError.
                    onFailure(call, e);
                    return;
                }
            }

        } else if (response.code() == 401 || response.code() == 411) {
            try {
                // Only the toast depends on this parse; the logout event is posted even when the
                // error body cannot be read.
                ApiErrorBean errorBean = new Gson().fromJson(response.errorBody().string(), ApiErrorBean.class);
                ToastUtil.show(errorBean.getInfo(), AppContext.context);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //登出
            org.greenrobot.eventbus.EventBus.getDefault().post(new LogoutEvent());

        } else {//其他错误状态码
            try {

                ApiErrorBean apiErrorBean = GsonUtils.fromJson(response.errorBody().string(), ApiErrorBean.class);
                listener.onError(apiErrorBean);
            } catch (Exception ex) {
                ex.printStackTrace();
                // Falls back to the HTTP status text when the error body is missing or is not
                // valid JSON.
                listener.onError(ApiErrorBean.create(response.message()));
            }

        }

        listener.onComplete();
    }

    @Override
    public void onFailure(retrofit2.Call<ApiResponseBean<JsonObject>> call, Throwable t) {
        t.printStackTrace();
        String message = t.getMessage();
        // Offline state wins over the throwable's message, so any failure while offline yields the
        // fixed network text.
        if (!NetworkUtil.isNetworkAvailable(AppContext.context)) {
            listener.onError(ApiErrorBean.create("网络连接失败，请检查网络"));
        } else if (message != null && message.contains("closed")) {
            // 连接已关闭时返回空的错误信息
            listener.onError(ApiErrorBean.create(""));
        } else {
            // A throwable with no message passes null to create.
            listener.onError(ApiErrorBean.create(message));
        }

        listener.onComplete();
    }
}
