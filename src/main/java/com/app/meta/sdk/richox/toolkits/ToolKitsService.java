package com.app.meta.sdk.richox.toolkits;

import android.content.Context;

import com.app.meta.sdk.richox.RichOXInterceptor;
import com.app.meta.sdk.richox.RichOXSDK;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the Retrofit instance of the RichOX toolkits (user data) endpoints. Requests go through
 * RichOXInterceptor, as the other RichOX calls do. getToolKitsApi returns null until init has run.
 */
public class ToolKitsService {

    public final static ToolKitsService INSTANCE = new ToolKitsService();

    public Retrofit retrofit;

    public ToolKitsApi toolKitsApi;

    public static ToolKitsService getInstance() {
        return INSTANCE;
    }

    public void init(Context context, RichOXSDK.InitConfig config) {
        RichOXInterceptor headerInterceptor = new RichOXInterceptor(context.getApplicationContext(), config.getAppId());

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(headerInterceptor)
                .connectTimeout(15, TimeUnit.SECONDS)
                .build();

        retrofit = new Retrofit.Builder()
                .baseUrl(config.getServerUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Created lazily under the lock, once per Retrofit instance.
     */
    public synchronized ToolKitsApi getToolKitsApi() {
        if (toolKitsApi == null && retrofit != null) {
            toolKitsApi = retrofit.create(ToolKitsApi.class);
        }
        return toolKitsApi;
    }
}
