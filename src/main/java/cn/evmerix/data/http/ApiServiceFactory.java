package cn.evmerix.data.http;

import android.os.Build;
import android.util.Log;

import cn.evmerix.base.util.DensityUtil;
import cn.evmerix.data.DataConfig;

import f.a.a.h;
import f.n;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import cn.evmerix.data.data.AppContext;
import cn.evmerix.data.data.session.store.UserSession;

import okhttp3.ac;
import okhttp3.ae;
import okhttp3.u;
import okhttp3.w;
import okhttp3.z;

/**
 * Keeps one shared API service and one client for the process, each built on first use.
 */
public class ApiServiceFactory {
    private static z client;
    private static n apiService;
    private static String logTag = "ApiBuild";

    public static n getApiService() {
        // Built once, so the URL from ApiConfig.getApiUrl() is fixed at that moment; later changes
        // need a new service.
        if (apiService == null) {
            apiService = new n.a_2()
                    .lS(ApiConfig.getApiUrl())
                    .a(f.b.a.a_2.aok())
                    .a(h.aoi())
                    .b(getClient())
                    .aoe();
        }
        return apiService;
    }

    private static z getClient() {
        if (client != null) return client;
        // Three 15-second limits are set on the client here.
        client = new z.a_2()
                .ae(15L, TimeUnit.SECONDS)
                .af(15L, TimeUnit.SECONDS)
                .ag(15L, TimeUnit.SECONDS)
                .a(new w() {
                    @Override
                    public ae intercept(w.a_2 chain) throws IOException {
                        if (DataConfig.DEBUG) {
                            Log.i("http:", "response:" + chain.afV().afk().toString());
                        }

                        u.a_2 builder = new u.a_2();
                        // Checked on every request, so login or logout affects the next call
                        // without rebuilding the client.
                        if (UserSession.isLoggedIn()) {
                            // The value is "bearer " followed by the token, with a single space.
                            builder.aA("Authorization", "bearer " + UserSession.getToken());
                        }

                        u newRequest = builder
                                .aA("os", "android")
                                .aA("sdk", String.valueOf(Build.VERSION.SDK_INT))
                                .aA("model", Build.MODEL)
                                .aA("brand", Build.BRAND)
                                .aA("device", Build.DEVICE)
                                .aA("app_version_code", String.valueOf(DensityUtil.getVersionCode(AppContext.context)))
                                .aA("Content-Type", "application/json;charset=UTF-8")
                                .agS();

                        // The headers carry the bearer token, so they are only logged in debug builds
                        if (DataConfig.DEBUG) {
                            Log.i(logTag, newRequest.agR().toString());
                        }

                        // The request passed on is rebuilt from the original with the headers
                        // built above.
                        ac request = chain.afV().aic()
                                .c(newRequest)
                                .aih();

                        // Elapsed ms = (endTime - startTime) / 1e6, so 250,000,000 ns logs as
                        // 250.0ms.
                        long startTime = System.nanoTime();

                        if (DataConfig.DEBUG) {
                            Log.i(logTag, String.format("Sending request %s on %s%n%s\n%s",
                                    request.afk(), chain.ahs(), request.ahC(), request.toString()));
                        }

                        ae response = chain.d(request);

                        long endTime = System.nanoTime();

                        if (DataConfig.DEBUG) {
                            Log.i(logTag, String.format("Received response for %s in %.1fms%n%s",
                                    response.afV().afk(), (endTime - startTime) / 1e6d, response.ahC()));
                        }

                        return response;

                    }
                })
                .ahS();

        return client;
    }
}
