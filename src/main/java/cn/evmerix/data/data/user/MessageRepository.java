package cn.evmerix.data.data.user;

import cn.evmerix.data.data.api.base.BaseApiUrl;
import cn.evmerix.data.data.bean.message.MessageCountBean;
import cn.evmerix.data.data.callback.DataCallback;
import cn.evmerix.data.http.apiBean.ApiResponseBean;
import cn.evmerix.data.http.callback.SingleCallback;
import cn.evmerix.data.http.service.DynamicApi;

import com.google.gson.JsonObject;

import retrofit2.Call;

/**
 * The signed-in user's messages.
 */
public class MessageRepository extends BaseApiUrl {

    @Override
    public String buildUrl(String path) {
        return apiPrefix + path;
    }

    /**
     * 未读消息数：asked once the user is signed in; the count goes to the callback.
     */
    public void registerCallback(DataCallback<MessageCountBean> callback) {
        Call<ApiResponseBean<JsonObject>> call = DynamicApi.getService().get(buildUrl("user/messages/unread"));
        attach(call);
        call.enqueue(new SingleCallback<>(MessageCountBean.class, callback));
    }
}
