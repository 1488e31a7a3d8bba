/*
 * Supplies the HTTP plumbing the screens share: one OkHttpClient, base URLs read from system
 * properties with fixed defaults, a blocking helper for maps JSON, and a Retrofit factory.
 * getClient derives a per-activity client from BASE_CLIENT that adds the stored cookies to each
 * request. It also routes callbacks through MAIN_THREAD, so onResponse code can touch views
 * directly.
 */
package com.landarel.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit client for {@link Api}. The base URLs are settings (system properties) so
 * runs and tests can point the app at the backend stand-in.
 */
public class ApiClient {

    /**
     * Shared so every client reuses one connection pool and dispatcher.
     */
    private static final OkHttpClient BASE_CLIENT = new OkHttpClient();

    /**
     * Callbacks run on the main thread, where the screens update their views.
     */
    private static final Executor MAIN_THREAD = new Executor() {
        @Override
        public void execute(Runnable command) {
            // Each command is posted to the main looper and runs there in posting order.
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    /**
     * The app server's base URL, ending with '/'.
     */
    public static String getBaseUrl() {
        // The system property overrides the default. Retrofit's baseUrl rejects a URL without a
        // trailing '/', so an override must end with one.
        return System.getProperty("landarel.api.url", "https://apps.rideshare.example:8443/RideShare/");
    }

    /**
     * The maps web-service base URL (directions, place look-ups), ending with '/'.
     */
    public static String getMapsUrl() {
        return System.getProperty("landarel.maps.url", "https://maps.googleapis.com/maps/api/");
    }

    /**
     * GETs a maps web-service path (e.g. "place/details/json") under getMapsUrl() with the query
     * given as name, value, name, value ... and returns the JSON body. Blocks: callers run it on an
     * io thread.
     */
    public static JsonObject getMapsJson(String path, String... query) throws IOException {
        // The path is joined to the maps base as plain text; HttpUrl.get throws
        // IllegalArgumentException if the result is not a valid URL.
        HttpUrl.Builder url = HttpUrl.get(getMapsUrl() + path).newBuilder();
        // The query is read in pairs, so it must hold an even number of strings. For example, "a",
        // "1", "b", "2" becomes ?a=1&b=2, with each part encoded by addQueryParameter.
        for (int i = 0; i < query.length; i += 2) {
            url.addQueryParameter(query[i], query[i + 1]);
        }
        // try-with-resources closes the response. The body is parsed whatever the HTTP status, and
        // a body that is not a JSON object makes getAsJsonObject throw.
        try (Response response = BASE_CLIENT.newCall(new Request.Builder().url(url.build()).build()).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }

    /**
     * Scalars come before Gson, so String bodies go out as the JSON text they hold and Call<String>
     * works. Requests carry the stored cookies; AddCookiesInterceptor stores new ones and handles
     * 401.
     */
    public static Retrofit getClient(final Activity activity) {
        // newBuilder shares BASE_CLIENT's pool and dispatcher. Application interceptors run in the
        // order added, so the Cookie header is set before AddCookiesInterceptor sees the request.
        OkHttpClient client = BASE_CLIENT.newBuilder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request.Builder builder = chain.request().newBuilder();
                        // Called on every request before getInstance, so the preferences instance
                        // exists whatever started the call.
                        PreferencesManager.initializeInstance(activity);
                        // For example, stored headers "A=1; Path=/" and "B=2; HttpOnly" give the
                        // Cookie value "A=1; B=2".
                        StringBuilder cookie = new StringBuilder();
                        for (String header : PreferencesManager.getInstance().getCookies(activity)) {
                            // Only the "name=value" part of each Set-Cookie header is sent back.
                            String pair = header.split(";", 2)[0].trim();
                            if (!pair.isEmpty()) {
                                if (cookie.length() > 0) {
                                    cookie.append("; ");
                                }
                                cookie.append(pair);
                            }
                        }
                        // When nothing is stored, no Cookie header is added at all.
                        if (cookie.length() > 0) {
                            builder.header("Cookie", cookie.toString());
                        }
                        return chain.proceed(builder.build());
                    }
                })
                .addInterceptor(new AddCookiesInterceptor(activity))
                .build();
        // A new Retrofit is built on each getClient call; the shown screens call it once per
        // onCreateView.
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(MAIN_THREAD)
                .build();
    }
}
