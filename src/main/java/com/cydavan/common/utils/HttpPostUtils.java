/*
 * Sends a JSON object as a UTF-8 POST body through one shared OkHttp client and returns the reply
 * text; a bad URL or a network failure becomes an empty string.
 */
package com.cydavan.common.utils;

import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Plain JSON posts to a full URL (outside the app's API), made on the calling thread. */
public class HttpPostUtils {
    /**
     * One client for all calls shares its connection pool; it allows 15 s to connect and 30 s to
     * read.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    /** Posts json and returns the reply's body text; "" when the request fails. */
    public static String post(String url, JSONObject json) {
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString()))
                .build();
        try (Response response = CLIENT.newCall(request).execute()) {
            // The status isn't checked, so e.g. a 500 reply's body is returned just like a 200's.
            return response.body() == null ? "" : response.body().string();
        } catch (IOException | IllegalArgumentException e) {
            LogUtils3.INSTANCE.logError("post " + url + ": " + e);
            return "";
        }
    }
}
