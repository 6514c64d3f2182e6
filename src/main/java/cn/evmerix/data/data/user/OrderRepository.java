/*
 * Wraps the order endpoints: preview, creation, buyer and shop lists, detail, status changes,
 * deletion and comments. Each method builds query or form fields with ParamsBuilder and turns list
 * arguments into JSON strings with GsonUtils. It then gets a Call from DynamicApi, passes it to
 * attach and enqueues it with a SingleCallback or ListCallback for the bean class. Cancel, deliver
 * and confirm-receipt all go through changeStatus, a PUT on orders/{id} whose only field is the
 * target status.
 */
package cn.evmerix.data.data.user;

import cn.evmerix.base.util.GsonUtils;
import cn.evmerix.data.data.ParamsBuilder;
import cn.evmerix.data.data.api.yc.OrderStatus;
import cn.evmerix.data.data.api.yc.YcApiUrl;
import cn.evmerix.data.data.bean.EmptyBean;
import cn.evmerix.data.data.bean.mall.OrderPreviewSubmitBean;
import cn.evmerix.data.data.bean.mall.OrderPreviewTotalBean;
import cn.evmerix.data.data.bean.order.OrderBean;
import cn.evmerix.data.data.bean.order.OrderListBean;
import cn.evmerix.data.data.bean.order.post.OrderShopsPostBean;
import cn.evmerix.data.data.bean.order.post.OrderSkuPostBean;
import cn.evmerix.data.data.callback.DataCallback;
import cn.evmerix.data.data.callback.DataListCallBack;
import cn.evmerix.data.http.apiBean.ApiResponseBean;
import cn.evmerix.data.http.callback.ListCallback;
import cn.evmerix.data.http.callback.SingleCallback;
import cn.evmerix.data.http.service.DynamicApi;

import com.google.gson.JsonObject;

import retrofit2.Call;

import java.util.List;
import java.util.Map;

/**
 * Order preview, creation and the order's changes, under the "yc-api/" prefix of YcApiUrl.
 */
public class OrderRepository extends YcApiUrl {

    /**
     * 订单预览：the lines grouped by shop with freight and totals, and the default address
     */
    public void getOrderPreview(List<OrderPreviewSubmitBean> items, DataCallback<OrderPreviewTotalBean> callback) {
        // The whole list travels as one form field holding a JSON array, not as repeated fields.
        Map<String, String> params = new ParamsBuilder()
                .begin()
                .add("items", GsonUtils.toJson(items))
                .build();

        Call<ApiResponseBean<JsonObject>> call = DynamicApi.getService().postForm(buildUrl("orders/preview"), params);
        attach(call);
        call.enqueue(new SingleCallback<>(OrderPreviewTotalBean.class, callback));
    }

    /**
     * 创建订单：one order per shop; couponId -1 is none, fromCart takes the ordered SKUs out of the
     * cart.
     */
    public void createOrder(int addressId, List<OrderSkuPostBean> skus, List<OrderShopsPostBean> shops, int couponId,
                            boolean fromCart, DataListCallBack<OrderBean> callback) {
        // Form fields are strings, so the flag is sent as 1 or 0; fromCart true gives from_cart
        // "1".
        ParamsBuilder params = new ParamsBuilder()
                .begin()
                .addInt("address_id", addressId)
                .add("items", GsonUtils.toJson(skus))
                .add("shops", GsonUtils.toJson(shops))
                .addInt("from_cart", fromCart ? 1 : 0);
        // Only -1 leaves coupon_id out; any other value is sent, so couponId 0 gives coupon_id
        // "0".
        if (couponId != -1) {
            params.addInt("coupon_id", couponId);
        }

        // postFormList and ListCallback are used because the reply is a list of orders, one per
        // shop.
        Call call = DynamicApi.getService().postFormList(buildUrl("orders"), params.build());
        attach(call);
        call.enqueue(new ListCallback<>(OrderBean.class, callback));
    }

    /**
     * 我的订单：the buyer's orders of that status (ALL: every status), newest first
     */
    public void getOrderList(OrderStatus status, int page, int perPage, DataListCallBack<OrderListBean> callback) {
        // The enum's getValue() string is what is sent as status.
        Map<String, String> params = new ParamsBuilder()
                .begin()
                .add("status", status.getValue())
                .addInt("page", page)
                .addInt("per_page", perPage)
                .build();

        Call call = DynamicApi.getService().getList(buildUrl("orders"), params);
        attach(call);
        call.enqueue(new ListCallback<>(OrderListBean.class, callback));
    }

    /**
     * 订单详情
     */
    public void getOrderDetail(int orderId, DataCallback<OrderListBean> callback) {
        Call<ApiResponseBean<JsonObject>> call = DynamicApi.getService().get(buildUrl("orders/" + orderId));
        attach(call);
        call.enqueue(new SingleCallback<>(OrderListBean.class, callback));
    }

    /**
     * 发货（店家）
     */
    public void deliverOrder(int orderId, DataCallback<EmptyBean> callback) {
        // Shipping is expressed as moving the order to WAIT_RECEIVE through the shared status PUT.
        changeStatus(orderId, OrderStatus.WAIT_RECEIVE, callback);
    }

    /**
     * 店铺订单：the signed-in seller's shop's orders of one status ("" for all), newest first
     */
    public void getStoreOrders(String status, int page, int perPage, DataListCallBack<OrderListBean> callback) {
        // The status string is sent unchanged, unlike getOrderList, which takes an OrderStatus; ""
        // is sent as an empty field.
        Map<String, String> params = new ParamsBuilder()
                .begin()
                .add("status", status)
                .addInt("page", page)
                .addInt("per_page", perPage)
                .build();

        Call call = DynamicApi.getService().getList(buildUrl("store/orders"), params);
        attach(call);
        call.enqueue(new ListCallback<>(OrderListBean.class, callback));
    }

    /**
     * 取消订单（买家，待付款）
     */
    public void cancelOrder(int orderId, DataCallback<EmptyBean> callback) {
        changeStatus(orderId, OrderStatus.CANCEL, callback);
    }

    /**
     * 确认收货（买家，待收货）
     */
    public void confirmReceipt(int orderId, DataCallback<EmptyBean> callback) {
        // Confirming receipt moves the order to WAIT_EVALUATION, the state after which
        // commentOrder applies.
        changeStatus(orderId, OrderStatus.WAIT_EVALUATION, callback);
    }

    /**
     * Any reply data is dropped: it is parsed into EmptyBean, so callers learn only success or
     * failure.
     */
    private void changeStatus(int orderId, OrderStatus status, DataCallback<EmptyBean> callback) {
        Map<String, String> params = new ParamsBuilder()
                .begin()
                .add("status", status.getValue())
                .build();

        Call<ApiResponseBean<JsonObject>> call = DynamicApi.getService().putForm(buildUrl("orders/" + orderId), params);
        attach(call);
        call.enqueue(new SingleCallback<>(EmptyBean.class, callback));
    }

    /**
     * 删除订单
     */
    public void deleteOrder(int orderId, DataCallback<EmptyBean> callback) {
        // The DELETE carries an empty parameter map, built by begin() followed straight by
        // build().
        Call<ApiResponseBean<JsonObject>> call = DynamicApi.getService().delete(buildUrl("orders/" + orderId), new ParamsBuilder().begin().build());
        attach(call);
        call.enqueue(new SingleCallback<>(EmptyBean.class, callback));
    }

    /**
     * 评价订单：the comment goes to each goods of the order
     */
    public void commentOrder(int orderId, String content, DataCallback<EmptyBean> callback) {
        Map<String, String> params = new ParamsBuilder()
                .begin()
                .add("content", content)
                .build();

        // The comment is POSTed to the order's comments sub-path, not to a goods path.
        Call<ApiResponseBean<JsonObject>> call = DynamicApi.getService().postForm(buildUrl("orders/" + orderId + "/comments"), params);
        attach(call);
        call.enqueue(new SingleCallback<>(EmptyBean.class, callback));
    }
}
