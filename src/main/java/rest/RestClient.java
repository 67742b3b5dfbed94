/*
 * Builds Retrofit implementations of GarnoRixWebApiInterface on first use and caches them in
 * static fields. Each build sets up an OkHttp client that logs full request and response bodies,
 * caches responses on disk, allows 120 seconds to connect, read and write, and broadcasts on a
 * 401, then pairs it with a scalars converter ahead of a Gson one. getClient's first build always
 * assigns a new okClient, replacing any that getClientByURL made earlier; interfaces built before
 * keep the client they were given.
 */
package rest;

import android.content.Intent;

import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import utils.Global;

/**
 * Builds and caches one Retrofit interface for the app (getClient) and one for the last URL that
 * getClientByURL was given. Both share okClient.
 */
public class RestClient {

    /**
     * Read only when getClient first builds, so changing it later does not move an interface
     * already cached.
     */
    public static String baseUrl = "https://portal.example/webapi/";

    /**
     * Public and not final: setting it to null makes the next getClient call build everything
     * again, including a new okClient.
     */
    public static GarnoRixWebApiInterface garnoRixWebApiInterface;
    public static OkHttpClient okClient;
    /**
     * Holds the interface for clientUrl only; a call with any other URL replaces both.
     */
    private static GarnoRixWebApiInterface clientByUrl;
    private static String clientUrl;

    public static GarnoRixWebApiInterface getClient() {
        Global.getAppContext().getAssets();
        if (garnoRixWebApiInterface == null) {
            // Stays null if the cache cannot be made, and OkHttp then runs without a response
            // cache.
            Cache cache = null;
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

            try {
                File httpCacheDirectory = new File(Global.getAppContext().getCacheDir(), "responses");
                // 10 * 1024 * 1024 = 10,485,760 bytes under the "responses" folder of the app
                // cache directory.
                cache = new Cache(httpCacheDirectory, 10 * 1024 * 1024);

            } catch (Exception e) {
            }


            // broadcasts "UnAuthrized" when the server answers 401
            Interceptor interceptorToken = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // The copy keeps method, body, URL and headers, so the request goes out
                    // unchanged.
                    Request requestCopy = request.newBuilder()
                            .method(request.method(), request.body())
                            .build();
                    Response response = chain.proceed(requestCopy);

                    // The 401 response is still returned, so the caller's own handling sees it as
                    // well.
                    if (response.code() == 401) {
                        Intent intent = new Intent();
                        intent.setAction("UnAuthrized");
                        Global.getAppContext().sendBroadcast(intent);
                    }
                    return response;

                }
            };
            // Interceptors run in the order added, so the body logger sees each call before the
            // 401 check.
            okClient = new OkHttpClient().newBuilder()
                    .addInterceptor(interceptor).addInterceptor(interceptorToken)
                    .writeTimeout(120, TimeUnit.SECONDS).readTimeout(120, TimeUnit.SECONDS)
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .cache(cache)
                    .build();


            GsonBuilder builder = new GsonBuilder();
            // Affects only how Gson writes JSON request bodies.
            builder.setPrettyPrinting();

            // Retrofit asks converters in order, so String and primitive bodies go through scalars
            // and all other types fall through to Gson.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okClient)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory
                            .create(builder.create()))
                    .build();
            garnoRixWebApiInterface = retrofit
                    .create(GarnoRixWebApiInterface.class);
        }
        return garnoRixWebApiInterface;
    }

    public static GarnoRixWebApiInterface getClientByURL(String URL) {
        Global.getAppContext().getAssets();
        // The cached client is returned only when it was built for this same URL; otherwise a
        // client is built for URL and cached apart from getClient's, which keeps its own base
        // URL. Retrofit rejects a base URL that does not end in '/'.
        if (clientByUrl == null || !URL.equals(clientUrl)) {
            Cache cache = null;
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

            try {
                File httpCacheDirectory = new File(Global.getAppContext().getCacheDir(), "responses");
                cache = new Cache(httpCacheDirectory, 10 * 1024 * 1024);

            } catch (Exception e) {
            }


            // broadcasts "UnAuthrized" when the server answers 401
            Interceptor interceptorToken = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    Request requestCopy = request.newBuilder()
                            .method(request.method(), request.body())
                            .build();
                    Response response = chain.proceed(requestCopy);

                    if (response.code() == 401) {
                        Intent intent = new Intent();
                        intent.setAction("UnAuthrized");
                        Global.getAppContext().sendBroadcast(intent);
                    }

                    return response;

                }
            };
            // Reuses the shared okClient when present; only when none exists yet is it built here
            // from the interceptors and cache above.
            if (okClient == null)
            okClient = new OkHttpClient().newBuilder()
                    .addInterceptor(interceptor).addInterceptor(interceptorToken)
                    .writeTimeout(120, TimeUnit.SECONDS).readTimeout(120, TimeUnit.SECONDS)
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .cache(cache)
                    .build();


            GsonBuilder builder = new GsonBuilder();
            builder.setPrettyPrinting();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(URL)
                    .client(okClient)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory
                            .create(builder.create()))
                    .build();

            clientByUrl = retrofit
                    .create(GarnoRixWebApiInterface.class);
            clientUrl = URL;
        }
        return clientByUrl;

    }

}
