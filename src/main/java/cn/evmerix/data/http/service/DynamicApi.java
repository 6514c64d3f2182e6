package cn.evmerix.data.http.service;

import cn.evmerix.data.http.ApiServiceFactory;
import cn.evmerix.data.http.apiBean.ApiResponseBean;
import cn.evmerix.data.http.apiBean.ApiResponseListBean;

import com.google.gson.o;

import f.c.d_2;
import f.c.e_2;
import f.c.h;
import f.c.n;
import f.c.s;
import f.c.u;

import java.util.Map;

/**
 * Service for calls whose path is chosen at run time. Each method takes the path as url and
 * returns the body as a raw o. The callbacks then map that o onto a bean class.
 */
public class DynamicApi {
    private static DynamicService service;

    public interface DynamicService {

        @f.c.p("{path}")
        f.b_2<ApiResponseBean<o>> post(@s(value = "path", aol = true) String url);

        @f.c.f_2("{path}")
        f.b_2<ApiResponseBean<o>> get(@s(value = "path", aol = true) String url, @u Map<String, String> paramsMap);

        /**
         * getList and getPagedList are declared identically. Both expect the list wrapper with
         * data and meta, so the caller picks whichever name fits.
         */
        @f.c.f_2("{path}")
        f.b_2<ApiResponseListBean<o>> getList(@s(value = "path", aol = true) String url, @u Map<String, String> paramsMap);

        @f.c.f_2("{path}")
        f.b_2<ApiResponseListBean<o>> getPagedList(@s(value = "path", aol = true) String url, @u Map<String, String> paramsMap);

        @e_2
        @f.c.o("{path}")
        f.b_2<ApiResponseBean<o>> postForm(@s(value = "path", aol = true) String url, @d_2 Map<String, String> paramsMap);

        @e_2
        @f.c.o("{path}")
        f.b_2<ApiResponseListBean<o>> postFormList(@s(value = "path", aol = true) String url, @d_2 Map<String, String> paramsMap);

        @e_2
        @f.c.o("{path}")
        f.b_2<ApiResponseListBean<o>> postFormPagedList(@s(value = "path", aol = true) String url, @d_2 Map<String, String> paramsMap);

        @e_2
        @n("{path}")
        f.b_2<ApiResponseBean<o>> putForm(@s(value = "path", aol = true) String url, @d_2 Map<String, String> paramsMap);

        @h(aia = "DELETE", agt = "{path}", aom = true)
        f.b_2<ApiResponseBean<o>> delete(@s(value = "path", aol = true) String url, @u Map<String, String> paramsMap);

    }

    /**
     * Built from ApiServiceFactory on the first call and reused by every later call.
     */
    public static DynamicService getService() {
        if (service == null) {
            service = ApiServiceFactory.getApiService().aT(DynamicService.class);
        }
        return service;
    }
}
