package com.zaltalio.mtk_app.RetroFit;

import com.zaltalio.mtk_app.Utils.Constant;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static Retrofit retrofit;
    private static String retrofitBaseUrl;

    /**
     * Shared client for public/api.php. The converter is a plain Gson, not one limited to @Expose
     * fields, because the request classes carry no annotations. The client is built again when the
     * server setting has changed since the last call.
     */
    public static synchronized Retrofit getRetrofit() {
        String baseUrl = Constant.server(Constant.BASE_URL);
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            retrofitBaseUrl = baseUrl;
        }
        return retrofit;
    }
}
