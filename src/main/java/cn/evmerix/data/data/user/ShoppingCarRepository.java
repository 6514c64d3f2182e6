/*
 * Reads and changes the signed-in user's cart through DynamicApi: fetch, add, change amount and
 * delete. Each method builds its form fields with ParamsBuilder, passes the Call to attach and
 * enqueues it with a SingleCallback. Changes are parsed into EmptyBean, so a reply carries no new
 * cart; the current cart comes only from getShoppingCarList.
 */
package cn.evmerix.data.data.user;

import cn.evmerix.base.util.GsonUtils;
import cn.evmerix.data.data.ParamsBuilder;
import cn.evmerix.data.data.api.base.BaseApiUrl;
import cn.evmerix.data.data.bean.EmptyBean;
import cn.evmerix.data.data.bean.shoppingcar.ShoppingCarBean;
import cn.evmerix.data.data.callback.DataCallback;
import cn.evmerix.data.http.apiBean.ApiResponseBean;
import cn.evmerix.data.http.callback.SingleCallback;
import cn.evmerix.data.http.service.DynamicApi;

import com.google.gson.JsonObject;

import retrofit2.Call;

import java.util.Map;

/**
 * The signed-in user's cart, whose lines are keyed by SKU.
 */
public class ShoppingCarRepository extends BaseApiUrl {

    @Override
    public String buildUrl(String path) {
        return apiPrefix + path;
    }

    /**
     * 购物车：lines grouped by shop
     */
    public void getShoppingCarList(DataCallback<ShoppingCarBean> callback) {
        Call<ApiResponseBean<JsonObject>> call = DynamicApi.getService().get(buildUrl("cart"));
        attach(call);
        call.enqueue(new SingleCallback<>(ShoppingCarBean.class, callback));
    }

    /**
     * 加入购物车：adds to the SKU's line when there is one
     */
    public void addToCart(int productSkuId, int number, DataCallback<EmptyBean> callback) {
        // Both the SKU and the quantity go in the POST form, as sku_id and amount.
        Map<String, String> params = new ParamsBuilder()
                .begin()
                .addInt("sku_id", productSkuId)
                .addInt("amount", number)
                .build();

        Call<ApiResponseBean<JsonObject>> call = DynamicApi.getService().postForm(buildUrl("cart"), params);
        attach(call);
        call.enqueue(new SingleCallback<>(EmptyBean.class, callback));
    }

    /**
     * 修改数量
     */
    public void updateGoodsNumber(int number, int productSkuId, DataCallback<EmptyBean> callback) {
        Map<String, String> params = new ParamsBuilder()
                .begin()
                .addInt("amount", number)
                .build();

        // The SKU goes in the path, cart/{skuId}, and only amount goes in the form. The parameter
        // order here is number then SKU, the reverse of addToCart.
        Call<ApiResponseBean<JsonObject>> call = DynamicApi.getService().putForm(buildUrl("cart/" + productSkuId), params);
        attach(call);
        call.enqueue(new SingleCallback<>(EmptyBean.class, callback));
    }

    /**
     * 删除（SKU ids）
     */
    public void deleteGoods(int[] productSkuIds, DataCallback<EmptyBean> callback) {
        // The int array goes as one JSON string; {3, 7} gives sku_ids "[3,7]".
        Map<String, String> params = new ParamsBuilder()
                .begin()
                .add("sku_ids", GsonUtils.toJson(productSkuIds))
                .build();

        // The ids ride in the parameters of a DELETE on the cart collection, not in a per-SKU
        // path.
        Call<ApiResponseBean<JsonObject>> call = DynamicApi.getService().delete(buildUrl("cart"), params);
        attach(call);
        call.enqueue(new SingleCallback<>(EmptyBean.class, callback));
    }
}
