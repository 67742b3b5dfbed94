package com.valrelia.SingleController;

import android.content.Context;

import com.valrelia.apis.ESP_LIB_APIs;
import com.valrelia.common.ESP_LIB_SharedPreference;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Composition root of the library: builds the Retrofit service for the ESP server whose base URL
 * and access token are kept in ESP_LIB_SharedPreference.
 */
public class CompRoot {

    public CompRoot() {
    }

    public ESP_LIB_APIs getService(Context context) {
        final ESP_LIB_SharedPreference pref = new ESP_LIB_SharedPreference(context);
        String baseUrl = pref.getBaseUrl();
        if (baseUrl == null || baseUrl.isEmpty()) {
            baseUrl = "https://qa-server.example/webapi/";
        }
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // The token is read on each request, so a sign-in made after the service
                        // was built is used at once.
                        Request.Builder builder = chain.request().newBuilder();
                        String token = pref.getAccessToken();
                        if (token != null && !token.isEmpty()) {
                            builder.header("Authorization", token.startsWith("Bearer ") ? token : "Bearer " + token);
                        }
                        builder.header("Accept-Language", pref.getLanguage());
                        return chain.proceed(builder.build());
                    }
                })
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                // Scalars first: String and Int answers are plain-text bodies; everything else is JSON.
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ESP_LIB_APIs.class);
    }
}
