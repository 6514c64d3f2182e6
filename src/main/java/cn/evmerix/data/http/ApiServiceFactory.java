/*
 * Lazily builds one shared Retrofit instance and one OkHttpClient for API calls. getApiService
 * reads the base URL from ApiConfig on its first call and wires in Gson conversion, RxJava2 call
 * adapters and the client. The client has 15-second timeouts and one interceptor that stamps each
 * request with device headers, plus a bearer token when UserSession reports a login. Both getters
 * are synchronized on the class, so concurrent first calls cannot create two instances.
 */
package cn.evmerix.data.http;

import android.os.Build;
import android.util.Log;

import cn.evmerix.base.util.DensityUtil;
import cn.evmerix.data.DataConfig;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.Retrofit;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import cn.evmerix.data.data.AppContext;
import cn.evmerix.data.data.session.store.UserSession;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class ApiServiceFactory {
    private static OkHttpClient client;
    private static Retrofit apiService;
    private static String logTag = "ApiBuild";

    public static synchronized Retrofit getApiService() {
        // The base URL is read only here, so a system property or debug flag that changes after
        // the first call has no effect.
        if (apiService == null) {
            apiService = new Retrofit.Builder()
                    .baseUrl(ApiConfig.getApiUrl())
                    .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(getClient())
                    .build();
        }
        return apiService;
    }

    private static synchronized OkHttpClient getClient() {
        // Built once; later calls reuse it, so its timeouts and interceptor are fixed after the
        // first call.
        if (client != null) return client;
        client = new OkHttpClient.Builder()
                .connectTimeout(15L, TimeUnit.SECONDS)
                .readTimeout(15L, TimeUnit.SECONDS)
                .writeTimeout(15L, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        if (DataConfig.DEBUG) {
                            Log.i("http:", "response:" + chain.request().url().toString());
                        }

                        Headers.Builder builder = new Headers.Builder();
                        // The token is looked up on every request, so login and logout take effect
                        // without rebuilding the client.
                        if (UserSession.isLoggedIn()) {
                            builder.add("Authorization", "bearer " + UserSession.getToken());
                        }

                        Headers headers = builder
                                .add("os", "android")
                                .add("sdk", String.valueOf(Build.VERSION.SDK_INT))
                                .add("model", Build.MODEL)
                                .add("brand", Build.BRAND)
                                .add("device", Build.DEVICE)
                                .add("app_version_code", String.valueOf(DensityUtil.getVersionCode(AppContext.context)))
                                .add("Content-Type", "application/json;charset=UTF-8")
                                .build();

                        // The headers carry the bearer token, so they are only logged in debug builds
                        if (DataConfig.DEBUG) {
                            Log.i(logTag, headers.toMultimap().toString());
                        }

                        // headers() swaps out the request's whole header set rather than adding to
                        // it, so any header already on the request is dropped.
                        Request request = chain.request().newBuilder()
                                .headers(headers)
                                .build();

                        // nanoTime measures elapsed time; for example, ends 42,000,000 ns apart
                        // print as 42.0ms after dividing by 1e6.
                        long startTime = System.nanoTime();

                        if (DataConfig.DEBUG) {
                            Log.i(logTag, String.format("Sending request %s on %s%n%s\n%s",
                                    request.url(), chain.connection(), request.headers(), request.toString()));
                        }

                        // Passes the rewritten request on; an IOException from the network is not
                        // caught here and reaches the caller.
                        Response response = chain.proceed(request);

                        long endTime = System.nanoTime();

                        if (DataConfig.DEBUG) {
                            Log.i(logTag, String.format("Received response for %s in %.1fms%n%s",
                                    response.request().url(), (endTime - startTime) / 1e6d, response.headers()));
                        }

                        return response;

                    }
                })
                .build();

        return client;
    }
}
