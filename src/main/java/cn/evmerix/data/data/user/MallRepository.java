/*
 * Turns each mall operation into one HTTP request. Values go into a ParamsBuilder, buildUrl joins
 * the path onto apiPrefix, and a DynamicApi service method (get, getList, postForm, putForm,
 * delete) makes the Call, which goes to attach and is then enqueued. Replies reach a ListCallback
 * or SingleCallback built from a bean class and the caller's callback, so every method returns at
 * once and results arrive later. Goods and shop pages share loadGoodsPage and loadShopPage; the
 * collection calls share collect, removeCollections and collectType.
 */
package cn.evmerix.data.data.user;

import cn.evmerix.base.util.GsonUtils;
import cn.evmerix.data.data.ParamsBuilder;
import cn.evmerix.data.data.api.base.BaseApiUrl;
import cn.evmerix.data.data.bean.EmptyBean;
import cn.evmerix.data.data.bean.mall.BannerBean;
import cn.evmerix.data.data.bean.mall.CategoryBean;
import cn.evmerix.data.data.bean.mall.CollectionBean;
import cn.evmerix.data.data.bean.mall.CommentBean;
import cn.evmerix.data.data.bean.mall.GoodsBean;
import cn.evmerix.data.data.bean.mall.GoodsTypeBean;
import cn.evmerix.data.data.bean.mall.ShopBean;
import cn.evmerix.data.data.bean.mall.StoreDetailBean;
import cn.evmerix.data.data.callback.DataCallback;
import cn.evmerix.data.data.callback.DataListCallBack;
import cn.evmerix.data.data.session.store.UserSession;
import cn.evmerix.data.http.apiBean.ApiResponseBean;
import cn.evmerix.data.http.callback.ListCallback;
import cn.evmerix.data.http.callback.SingleCallback;
import cn.evmerix.data.http.service.DynamicApi;

import com.google.gson.JsonObject;

import retrofit2.Call;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Goods, categories, banners, comments, shops and collections. Every goods list is one request,
 * "goods", with the filters each method sets; a filter left out (or sent empty) does not filter.
 */
public class MallRepository extends BaseApiUrl {

    @Override
    public String buildUrl(String path) {
        // No separator is added and the paths here have no leading slash. buildUrl("goods/42") is
        // apiPrefix followed directly by goods/42, so apiPrefix's own ending decides the join.
        return apiPrefix + path;
    }

    /**
     * 店铺商品：classifyId -1 is any shop category (0 the uncategorised goods), an empty or null
     * onSale both shelves ("1" on sale, "0" off).
     */
    public void getStoreGoodsList(int storeId, int classifyId, String onSale, int page, int perPage, DataListCallBack<GoodsBean> callback) {
        // Worked example: storeId 7, classifyId -1, onSale null, page 2 and perPage 20 give the
        // query shop_id=7, page=2, per_page=20. on_sale is left out because ParamsBuilder drops
        // null, while an empty onSale is still sent as an empty on_sale value.
        ParamsBuilder params = new ParamsBuilder()
                .begin()
                .addInt("shop_id", storeId)
                .add("on_sale", onSale);
        // Any negative classifyId skips the shop category filter. 0 passes this test and is sent,
        // so shop_category_id=0 asks for the uncategorised goods.
        if (classifyId >= 0) {
            params.addInt("shop_category_id", classifyId);
        }
        loadGoodsPage(params, page, perPage, callback);
    }

    /**
     * 店铺全部商品
     */
    public void loadAllProduceGoods(int storeId, String onSale, int page, int perPage, DataListCallBack<GoodsBean> callback) {
        // Makes the same request as getStoreGoodsList, with no shop category filter.
        getStoreGoodsList(storeId, -1, onSale, page, perPage, callback);
    }

    /**
     * 店铺最新推荐：the shop's goods, newest first
     */
    public void loadNewCommandGoods(int storeId, String onSale, int page, int perPage, DataListCallBack<GoodsBean> callback) {
        // sort=created_at with order=desc gives the newest-first order; there is no shop category
        // filter here.
        ParamsBuilder params = new ParamsBuilder()
                .begin()
                .addInt("shop_id", storeId)
                .add("on_sale", onSale)
                .add("sort", "created_at")
                .add("order", "desc");
        loadGoodsPage(params, page, perPage, callback);
    }

    /**
     * 搜索商品：shopId 0 searches every shop; sortField "price" or "sold_count", sortOrder "asc" or
     * "desc".
     */
    public void searchGoods(String keyword, String sortField, String sortOrder, int shopId, int page, int perPage, DataListCallBack<GoodsBean> callback) {
        // keyword, sortField and sortOrder are each dropped when null. on_sale is always 1 here,
        // so off-shelf goods never come back from a search.
        ParamsBuilder params = new ParamsBuilder()
                .begin()
                .add("keyword", keyword)
                .add("sort", sortField)
                .add("order", sortOrder)
                .add("on_sale", "1");
        // Only a positive shopId adds shop_id; 0 or a negative id searches all shops.
        if (shopId > 0) {
            params.addInt("shop_id", shopId);
        }
        loadGoodsPage(params, page, perPage, callback);
    }

    /**
     * 分类商品：categoryId is a category or a sub-category of the platform's
     */
    public void getCategoryGoods(int categoryId, String sortField, String sortOrder, int page, int perPage, DataListCallBack<GoodsBean> callback) {
        // Unlike the shop's own lists, on_sale is fixed to 1 here, so only goods on sale are asked
        // for.
        ParamsBuilder params = new ParamsBuilder()
                .begin()
                .addInt("category_id", categoryId)
                .add("sort", sortField)
                .add("order", sortOrder)
                .add("on_sale", "1");
        loadGoodsPage(params, page, perPage, callback);
    }

    /**
     * 推荐商品
     */
    public void getRecommendGoods(int page, int perPage, DataListCallBack<GoodsBean> callback) {
        // Only two fixed filters are set; paging is added by loadGoodsPage.
        ParamsBuilder params = new ParamsBuilder()
                .begin()
                .add("recommend", "1")
                .add("on_sale", "1");
        loadGoodsPage(params, page, perPage, callback);
    }

    private void loadGoodsPage(ParamsBuilder params, int page, int perPage, DataListCallBack<GoodsBean> callback) {
        // Adds paging to the caller's builder and takes its map. page and per_page are added last,
        // so they replace any key of the same name a caller set earlier. Example: page 1 and
        // perPage 10 add page=1 and per_page=10.
        Map<String, String> query = params
                .addInt("page", page)
                .addInt("per_page", perPage)
                .build();

        // Every goods list goes to the single goods path through getList. GoodsBean.class goes to
        // ListCallback with the caller's callback, which receives the items as GoodsBeans.
        Call call = DynamicApi.getService().getList(buildUrl("goods"), query);
        // Every request in this class is passed to attach before it is enqueued; keep that order
        // in any new method.
        attach(call);
        call.enqueue(new ListCallback<>(GoodsBean.class, callback));
    }

    /**
     * 商品详情
     */
    public void getGoodsDetail(int id, DataCallback<GoodsBean> callback) {
        // The id goes straight into the path, e.g. id 42 gives goods/42. SingleCallback reads the
        // reply as one GoodsBean.
        Call<ApiResponseBean<JsonObject>> call = DynamicApi.getService().get(buildUrl("goods/" + id));
        attach(call);
        call.enqueue(new SingleCallback<>(GoodsBean.class, callback));
    }

    /**
     * 发布商品：into the signed-in user's shop; each sku is {price, stock, attributes: [{name, value}]}.
     */
    public void createGoods(int categoryId, int shopCategoryId, String title, String description, String summary,
                            List<String> images, double shipFee, List<Map<String, Object>> skus, DataCallback<GoodsBean> callback) {
        // Sent as a form. images and skus are lists, so each goes as one field holding the JSON
        // text GsonUtils makes of it. shipFee goes through String.valueOf, so 5 is sent as 5.0. A
        // null title, description or summary is left out of the form.
        Map<String, String> params = new ParamsBuilder()
                .begin()
                .addInt("category_id", categoryId)
                .addInt("shop_category_id", shopCategoryId)
                .add("title", title)
                .add("description", description)
                .add("summary", summary)
                .add("images", GsonUtils.toJson(images))
                .add("ship_fee", String.valueOf(shipFee))
                .add("skus", GsonUtils.toJson(skus))
                .build();

        Call<ApiResponseBean<JsonObject>> call = DynamicApi.getService().postForm(buildUrl("goods"), params);
        attach(call);
        call.enqueue(new SingleCallback<>(GoodsBean.class, callback));
    }

    /**
     * 修改商品：the whole goods is sent again; price -1 leaves the SKU prices as they are.
     */
    public void updateGoods(int id, int categoryId, int shopCategoryId, String title, String description, String summary,
                            List<String> images, double shipFee, double price, Boolean onSale, DataCallback<GoodsBean> callback) {
        // Sends the same fields as createGoods but no skus. onSale is a Boolean unboxed by the
        // ternary, so it must not be null, or a NullPointerException is thrown before any request
        // is made. true sends on_sale=1 and false sends on_sale=0.
        ParamsBuilder params = new ParamsBuilder()
                .begin()
                .addInt("category_id", categoryId)
                .addInt("shop_category_id", shopCategoryId)
                .add("title", title)
                .add("description", description)
                .add("summary", summary)
                .add("images", GsonUtils.toJson(images))
                .add("ship_fee", String.valueOf(shipFee))
                .addInt("on_sale", onSale ? 1 : 0);
        // Any negative price, such as -1, leaves price out, while 0 is sent. Example: 12.5 is sent
        // as price=12.5.
        if (price >= 0) {
            params.add("price", String.valueOf(price));
        }

        // putForm on goods/<id> sends the whole goods again, and the reply is read as the updated
        // GoodsBean.
        Call<ApiResponseBean<JsonObject>> call = DynamicApi.getService().putForm(buildUrl("goods/" + id), params.build());
        attach(call);
        call.enqueue(new SingleCallback<>(GoodsBean.class, callback));
    }

    /**
     * 删除商品
     */
    public void deleteGoods(int id, DataCallback<EmptyBean> callback) {
        // delete gets an empty map because the id in the path names the goods; the reply is read
        // as EmptyBean.
        Call<ApiResponseBean<JsonObject>> call = DynamicApi.getService().delete(buildUrl("goods/" + id), new ParamsBuilder().begin().build());
        attach(call);
        call.enqueue(new SingleCallback<>(EmptyBean.class, callback));
    }

    /**
     * 商品评论
     */
    public void getCommentList(int goodsId, int page, int perPage, DataListCallBack<CommentBean> callback) {
        // Comments have no filters, only paging, and are fetched from goods/<goodsId>/comments.
        Map<String, String> params = new ParamsBuilder()
                .begin()
                .addInt("page", page)
                .addInt("per_page", perPage)
                .build();

        Call call = DynamicApi.getService().getList(buildUrl("goods/" + goodsId + "/comments"), params);
        attach(call);
        call.enqueue(new ListCallback<>(CommentBean.class, callback));
    }

    /**
     * 平台分类（含子分类）
     */
    public void getCategories(DataListCallBack<CategoryBean> callback) {
        // No paging: an empty map is passed and the reply is read as CategoryBean items, each with
        // its subs.
        Call call = DynamicApi.getService().getList(buildUrl("categories"), new ParamsBuilder().begin().build());
        attach(call);
        call.enqueue(new ListCallback<>(CategoryBean.class, callback));
    }

    /**
     * 首页轮播图
     */
    public void getBanners(DataListCallBack<BannerBean> callback) {
        // Also one unpaged list, read as BannerBean items.
        Call call = DynamicApi.getService().getList(buildUrl("banners"), new ParamsBuilder().begin().build());
        attach(call);
        call.enqueue(new ListCallback<>(BannerBean.class, callback));
    }

    /**
     * 店铺自定义分类
     */
    public void getGoodsTypeList(int storeId, DataListCallBack<GoodsTypeBean> callback) {
        // Unpaged list of one shop's own categories, with the shop id in the path.
        Call call = DynamicApi.getService().getList(buildUrl("store/" + storeId + "/categories"), new ParamsBuilder().begin().build());
        attach(call);
        call.enqueue(new ListCallback<>(GoodsTypeBean.class, callback));
    }

    /**
     * 添加店铺分类
     */
    public void addGoodsType(int storeId, String name, DataCallback<GoodsTypeBean> callback) {
        // A null name is dropped by ParamsBuilder, so the post then carries an empty form.
        Map<String, String> params = new ParamsBuilder().begin().add("name", name).build();
        Call<ApiResponseBean<JsonObject>> call = DynamicApi.getService().postForm(buildUrl("store/" + storeId + "/categories"), params);
        attach(call);
        call.enqueue(new SingleCallback<>(GoodsTypeBean.class, callback));
    }

    /**
     * 修改店铺分类名称
     */
    public void editGoodsType(int storeId, int id, String name, DataCallback<GoodsTypeBean> callback) {
        Map<String, String> params = new ParamsBuilder().begin().add("name", name).build();
        // The shop id and the category id are both in the path; only name is sent.
        Call<ApiResponseBean<JsonObject>> call = DynamicApi.getService().putForm(buildUrl("store/" + storeId + "/categories/" + id), params);
        attach(call);
        call.enqueue(new SingleCallback<>(GoodsTypeBean.class, callback));
    }

    /**
     * 删除店铺分类：its goods become uncategorised
     */
    public void deleteGoodsType(int storeId, int id, DataCallback<EmptyBean> callback) {
        // Like deleteGoods, both ids are in the path and the map is empty.
        Call<ApiResponseBean<JsonObject>> call = DynamicApi.getService().delete(buildUrl("store/" + storeId + "/categories/" + id), new ParamsBuilder().begin().build());
        attach(call);
        call.enqueue(new SingleCallback<>(EmptyBean.class, callback));
    }

    /**
     * 店铺详情
     */
    public void getStoreDetail(int storeId, DataCallback<StoreDetailBean> callback) {
        // One call returns the header, the newest goods and the categories with their goods, all
        // read into one StoreDetailBean.
        Call<ApiResponseBean<JsonObject>> call = DynamicApi.getService().get(buildUrl("store/" + storeId));
        attach(call);
        call.enqueue(new SingleCallback<>(StoreDetailBean.class, callback));
    }

    /**
     * 附近店铺：on-sale shops, nearest first
     */
    public void getNearbyShopList(double lng, double lat, int page, int perPage, DataListCallBack<ShopBean> callback) {
        // Coordinates go through String.valueOf, so lng 120.5 and lat 30.25 are sent as lng=120.5
        // and lat=30.25. They can never be null, so both keys are always present.
        ParamsBuilder params = new ParamsBuilder()
                .begin()
                .add("lng", String.valueOf(lng))
                .add("lat", String.valueOf(lat));
        loadShopPage(params, page, perPage, callback);
    }

    /**
     * 搜索店铺
     */
    public void searchShopList(String keyword, int page, int perPage, DataListCallBack<ShopBean> callback) {
        // A null keyword is left out of the query, leaving only the paging values.
        loadShopPage(new ParamsBuilder().begin().add("keyword", keyword), page, perPage, callback);
    }

    /**
     * Shared by both shop lists: it adds page and per_page, queries the store path, and reads each
     * item as a ShopBean.
     */
    private void loadShopPage(ParamsBuilder params, int page, int perPage, DataListCallBack<ShopBean> callback) {
        Map<String, String> query = params
                .addInt("page", page)
                .addInt("per_page", perPage)
                .build();

        Call call = DynamicApi.getService().getList(buildUrl("store"), query);
        attach(call);
        call.enqueue(new ListCallback<>(ShopBean.class, callback));
    }

    /**
     * 我的店铺
     */
    public void getShop(DataCallback<ShopBean> callback) {
        // The path carries no shop id, unlike getStoreDetail's store/<storeId>.
        Call<ApiResponseBean<JsonObject>> call = DynamicApi.getService().get(buildUrl("store/my/shop"));
        attach(call);
        call.enqueue(new SingleCallback<>(ShopBean.class, callback));
    }

    /**
     * 申请入驻：creates the signed-in user's shop, which opens once its entry fee is paid
     * (PayRepository.createAlipayOrder / createWechatPayOrder). categoryId -1 is none.
     */
    public void applyStore(String name, String logo, String contact, String telphone, String businessScope, String introduce,
                           List<String> images, int categoryId, String address, double lat, double lng, DataCallback<EmptyBean> callback) {
        // applyStore and updateShop build the same form through shopParams, so a field added there
        // reaches both.
        Map<String, String> params = shopParams(name, logo, contact, telphone, businessScope, introduce, images, categoryId, address, lat, lng);

        // POST on store/my/shop creates the shop. The reply is read as EmptyBean, so nothing of
        // the new shop reaches the caller.
        Call<ApiResponseBean<JsonObject>> call = DynamicApi.getService().postForm(buildUrl("store/my/shop"), params);
        attach(call);
        call.enqueue(new SingleCallback<>(EmptyBean.class, callback));
    }

    /**
     * 修改店铺资料
     */
    public void updateShop(String name, String logo, String contact, String telphone, String businessScope, String introduce,
                           List<String> images, int categoryId, String address, double lat, double lng, DataCallback<ShopBean> callback) {
        Map<String, String> params = shopParams(name, logo, contact, telphone, businessScope, introduce, images, categoryId, address, lat, lng);

        // PUT on the same path changes the shop, and the reply is read as the updated ShopBean.
        Call<ApiResponseBean<JsonObject>> call = DynamicApi.getService().putForm(buildUrl("store/my/shop"), params);
        attach(call);
        call.enqueue(new SingleCallback<>(ShopBean.class, callback));
    }

    private Map<String, String> shopParams(String name, String logo, String contact, String telphone, String businessScope,
                                           String introduce, List<String> images, int categoryId, String address, double lat, double lng) {
        // images becomes one field of JSON text. lat and lng are always sent, so a shop without a
        // place sends 0.0 for both. A null name, logo or other text field is left out.
        ParamsBuilder params = new ParamsBuilder()
                .begin()
                .add("name", name)
                .add("logo", logo)
                .add("contact", contact)
                .add("telphone", telphone)
                .add("business_scope", businessScope)
                .add("introduce", introduce)
                .add("images", GsonUtils.toJson(images))
                .add("address", address)
                .add("lat", String.valueOf(lat))
                .add("lng", String.valueOf(lng));
        // Any negative categoryId, such as -1, leaves category_id out, while 0 is sent.
        if (categoryId >= 0) {
            params.addInt("category_id", categoryId);
        }
        return params.build();
    }

    /**
     * 我的收藏：isShop picks the collected shops, else the collected goods
     */
    public void fetchCollectList(int userId, boolean isShop, int page, int perPage, DataListCallBack<CollectionBean> callback) {
        // Unlike collect and removeCollections, this takes the user id from the caller, not from
        // UserSession. collectType turns isShop into type=shop or type=product.
        Map<String, String> params = new ParamsBuilder()
                .begin()
                .add("type", collectType(isShop))
                .addInt("page", page)
                .addInt("per_page", perPage)
                .build();

        Call call = DynamicApi.getService().getList(buildUrl("users/" + userId + "/collections"), params);
        attach(call);
        call.enqueue(new ListCallback<>(CollectionBean.class, callback));
    }

    /**
     * 收藏店铺
     */
    public void collectStore(int storeId, DataCallback<EmptyBean> callback) {
        collect(true, storeId, callback);
    }

    /**
     * 收藏商品
     */
    public void collectGoods(int goodsId, DataCallback<EmptyBean> callback) {
        collect(false, goodsId, callback);
    }

    private void collect(boolean isShop, int targetId, DataCallback<EmptyBean> callback) {
        // Example: collectGoods(42) posts type=product and target_id=42 to the signed-in user's
        // collections path.
        Map<String, String> params = new ParamsBuilder()
                .begin()
                .add("type", collectType(isShop))
                .addInt("target_id", targetId)
                .build();

        Call<ApiResponseBean<JsonObject>> call = DynamicApi.getService().postForm(collectionsUrl(), params);
        attach(call);
        call.enqueue(new SingleCallback<>(EmptyBean.class, callback));
    }

    /**
     * 取消收藏店铺
     */
    public void cancelCollectStore(int storeId, DataCallback<EmptyBean> callback) {
        // The single shop id is wrapped in a one-element list, so it goes through the same batch
        // removal as deleteCollections.
        removeCollections(true, Collections.singletonList(storeId), callback);
    }

    /**
     * 取消收藏商品（goods ids）
     */
    public void cancelCollects(List<Integer> goodsIds, DataCallback<EmptyBean> callback) {
        removeCollections(false, goodsIds, callback);
    }

    /**
     * 取消收藏店铺（shop ids）
     */
    public void deleteCollections(List<Integer> storeIds, DataCallback<EmptyBean> callback) {
        removeCollections(true, storeIds, callback);
    }

    private void removeCollections(boolean isShop, List<Integer> targetIds, DataCallback<EmptyBean> callback) {
        // The whole id list goes in one target_ids field as the JSON text GsonUtils makes of it;
        // ids 3 and 8 travel as one value, not two fields.
        Map<String, String> params = new ParamsBuilder()
                .begin()
                .add("type", collectType(isShop))
                .add("target_ids", GsonUtils.toJson(targetIds))
                .build();

        Call<ApiResponseBean<JsonObject>> call = DynamicApi.getService().delete(collectionsUrl(), params);
        attach(call);
        call.enqueue(new SingleCallback<>(EmptyBean.class, callback));
    }

    private String collectType(boolean isShop) {
        // These are the only two type values the collection calls send: true gives shop and false
        // gives product.
        return isShop ? "shop" : "product";
    }

    /**
     * The signed-in user's collections; callers ask for login first.
     */
    private String collectionsUrl() {
        // UserSession.getUser() is read on every call, so the id is that of whoever is signed in
        // when the request is built.
        return buildUrl("users/" + UserSession.getUser().getId() + "/collections");
    }
}
