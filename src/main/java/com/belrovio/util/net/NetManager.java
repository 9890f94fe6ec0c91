/*
 * Lazily builds one Retrofit client and keeps it for the process.
 */
package com.belrovio.util.net;

import com.belrovio.manager.DHCC_HostManager;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/** The Retrofit service of the app's backend; every request passes HeadInterceptor. */
public class NetManager {
    private static NetManager instance;
    private final ApiService apiService;

    private NetManager() {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new HeadInterceptor()).build();
        apiService = new Retrofit.Builder()
                .baseUrl(DHCC_HostManager.getInstance().getCurrentHost().getBaseUrl())
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public static synchronized NetManager getInstance() {
        if (instance == null) {
            instance = new NetManager();
        }
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
