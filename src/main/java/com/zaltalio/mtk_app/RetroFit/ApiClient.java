package com.zaltalio.mtk_app.RetroFit;

import android.os.Handler;
import android.os.Looper;

import com.zaltalio.mtk_app.Utils.Constant;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static Retrofit retrofit;
    private static String retrofitBaseUrl;

    /**
     * Shared client for public/api.php. The converter is a plain Gson, not one limited to @Expose
     * fields, because the request classes carry no annotations. Callbacks run on the main thread,
     * where every caller updates its views (Retrofit picks that by itself only on a Dalvik VM).
     * The client is built again when the server setting has changed since the last call.
     */
    public static synchronized Retrofit getRetrofit() {
        // Read on every call, so a changed server setting applies to the next request without a
        // restart.
        String baseUrl = Constant.server(Constant.BASE_URL);
        // Retrofit requires the base URL to end in "/", and the cached client is reused only for
        // an identical URL.
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
            // Stored after a successful build, so a build that throws leaves the old client and
            // URL still paired.
            retrofitBaseUrl = baseUrl;
        }
        return retrofit;
    }
}
