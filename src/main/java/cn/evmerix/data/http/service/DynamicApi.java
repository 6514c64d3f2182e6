/*
 * Retrofit interface whose endpoints each take their relative path at run time, plus a statically
 * cached instance built on first use. Single-object methods wrap the reply in ApiResponseBean, and
 * list methods wrap it in ApiResponseListBean.
 */
package cn.evmerix.data.http.service;

import cn.evmerix.data.http.ApiServiceFactory;
import cn.evmerix.data.http.apiBean.ApiResponseBean;
import cn.evmerix.data.http.apiBean.ApiResponseListBean;

import com.google.gson.JsonObject;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HTTP;
import retrofit2.http.PATCH;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import java.util.Map;

/**
 * Service for calls whose path is chosen at run time. Each method takes the path as url and
 * returns the body as a raw JsonObject. The callbacks then map that JsonObject onto a bean class.
 */
public class DynamicApi {
    private static DynamicService service;

    public interface DynamicService {

        /**
         * encoded = true inserts url into the path without percent-encoding, so it may hold
         * slashes such as "orders/5/items"; put sends no body and no params.
         */
        @retrofit2.http.PUT("{path}")
        retrofit2.Call<ApiResponseBean<JsonObject>> put(@Path(value = "path", encoded = true) String url);

        /**
         * Each map entry becomes a query parameter; the one-argument get overload below is the
         * same call without them.
         */
        @retrofit2.http.GET("{path}")
        retrofit2.Call<ApiResponseBean<JsonObject>> get(@Path(value = "path", encoded = true) String url, @QueryMap Map<String, String> paramsMap);

        /**
         * Expects the list wrapper with data and meta.
         */
        @retrofit2.http.GET("{path}")
        retrofit2.Call<ApiResponseListBean<JsonObject>> getList(@Path(value = "path", encoded = true) String url, @QueryMap Map<String, String> paramsMap);

        @FormUrlEncoded
        @retrofit2.http.POST("{path}")
        retrofit2.Call<ApiResponseBean<JsonObject>> postForm(@Path(value = "path", encoded = true) String url, @FieldMap Map<String, String> paramsMap);

        /**
         * Same form post as postForm, but the reply is parsed as the list wrapper.
         */
        @FormUrlEncoded
        @retrofit2.http.POST("{path}")
        retrofit2.Call<ApiResponseListBean<JsonObject>> postFormList(@Path(value = "path", encoded = true) String url, @FieldMap Map<String, String> paramsMap);

        /**
         * Sends the form fields with HTTP PATCH.
         */
        @FormUrlEncoded
        @PATCH("{path}")
        retrofit2.Call<ApiResponseBean<JsonObject>> putForm(@Path(value = "path", encoded = true) String url, @FieldMap Map<String, String> paramsMap);

        @HTTP(method = "DELETE", path = "{path}", hasBody = true)
        retrofit2.Call<ApiResponseBean<JsonObject>> delete(@Path(value = "path", encoded = true) String url, @QueryMap Map<String, String> paramsMap);

        /**
         * GET without query values.
         */
        @retrofit2.http.GET("{path}")
        retrofit2.Call<ApiResponseBean<JsonObject>> get(@Path(value = "path", encoded = true) String url);

    }

    public static DynamicService getService() {
        if (service == null) {
            // Built once from the shared factory's Retrofit and reused while the static field
            // stays set.
            service = ApiServiceFactory.getApiService().create(DynamicService.class);
        }
        return service;
    }
}
