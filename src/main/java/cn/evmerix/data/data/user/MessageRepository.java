package cn.evmerix.data.data.user;

import cn.evmerix.data.data.api.base.BaseApiUrl;
import cn.evmerix.data.data.ParamsBuilder;
import cn.evmerix.data.data.bean.message.MessageBean;
import cn.evmerix.data.data.bean.message.MessageCountBean;
import cn.evmerix.data.data.callback.DataCallback;
import cn.evmerix.data.data.callback.DataListCallBack;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.data.http.apiBean.ApiResponseBean;
import cn.evmerix.data.http.callback.ListCallback;
import cn.evmerix.data.http.callback.SingleCallback;
import cn.evmerix.data.http.service.DynamicApi;
import cn.evmerix.yulala.event.InComeMessageEvent;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

import java.util.Map;

/**
 * The signed-in user's messages.
 */
public class MessageRepository extends BaseApiUrl {

    @Override
    public String buildUrl(String path) {
        return apiPrefix + path;
    }

    /**
     * 未读消息数：asked once the user is signed in and after the messages are read; the count is
     * posted sticky as InComeMessageEvent (the unread badges) and goes to the callback.
     */
    public void registerCallback(final DataCallback<MessageCountBean> callback) {
        Call<ApiResponseBean<JsonObject>> call = DynamicApi.getService().get(buildUrl("user/messages/unread"));
        attach(call);
        call.enqueue(new SingleCallback<>(MessageCountBean.class, new DataCallback<MessageCountBean>() {
            @Override
            public void onSuccess(MessageCountBean data) {
                EventBus.getDefault().postSticky(new InComeMessageEvent(data.getCount()));
                callback.onSuccess(data);
            }

            @Override
            public void onError(ApiErrorBean error) {
                callback.onError(error);
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }
        }));
    }

    /**
     * 系统消息：newest first; listing a page marks it read
     */
    public void getMessages(int page, int perPage, DataListCallBack<MessageBean> callback) {
        Map<String, String> params = new ParamsBuilder()
                .begin()
                .addInt("page", page)
                .addInt("per_page", perPage)
                .build();

        Call call = DynamicApi.getService().getList(buildUrl("user/messages"), params);
        attach(call);
        call.enqueue(new ListCallback<>(MessageBean.class, callback));
    }
}
