/*
 * Blocking GET and JSON POST helpers that send requests through the shared client from
 * GetOkHttpClient. Each request replaces the User-Agent with an escaped default user agent and
 * adds app-version, phone-model and system-version headers built from device and package data.
 * Both helpers return the whole body on a 2xx status and an empty string otherwise, and I/O
 * failures propagate to the caller. Because execute() blocks the calling thread, Android callers
 * can't invoke them on the main thread.
 */
package net.garrilor.kt.okhttp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.webkit.WebSettings;

import java.io.IOException;

import com.cydavan.common.utils.LogUtils3;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OKHttpPost {
    public static String GetUrl(String pathUrl, Context context, String urlPro, String tokenPro) throws IOException {
        // removeHeader before addHeader leaves exactly one User-Agent value, since addHeader
        // appends.
        Request request = new Request.Builder().get().url(pathUrl).removeHeader("User-Agent").addHeader("User-Agent", getUserAgent(context)).addHeader("app-version", getVersion(context)).addHeader("phone-model", getPhoneModel()).addHeader("system-version", getSystemVersion()).build();
        OkHttpClient client = GetOkHttpClient.getHttpClient(context, urlPro, tokenPro);
        Response response = client.newCall(request).execute();
        if (response.isSuccessful()) {
            return response.body().string();
        }
        // Error statuses give an empty string, the same result as a successful empty body.
        return "";
    }

    public static String PostUrl(String json, String pathUrl, Context context, String urlPro, String tokenPro) throws IOException {
        // The JSON text is sent as-is, with a UTF-8 content type.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder().url(pathUrl).post(requestBody).removeHeader("User-Agent").addHeader("User-Agent", getUserAgent(context)).addHeader("app-version", getVersion(context)).addHeader("phone-model", getPhoneModel()).addHeader("system-version", getSystemVersion()).build();
        OkHttpClient client = GetOkHttpClient.getHttpClient(context, urlPro, tokenPro);
        Response response = client.newCall(request).execute();
        if (response.isSuccessful()) {
            return response.body().string();
        }
        return "";
    }

    public static String getSystemVersion() {
        // Example: a device release of "10" gives "android-10".
        return "android-" + Build.VERSION.RELEASE;
    }

    public static String getPhoneModel() {
        // Brand and model joined by a hyphen, for example "brand-model".
        return getPhoneProducer() + "-" + Build.MODEL;
    }

    public static String getPhoneProducer() {
        return Build.BRAND;
    }

    private static String getUserAgent(Context context) {
        String userAgent = "";
        // WebSettings.getDefaultUserAgent exists only from API 17; older devices, or a failure on
        // newer ones, fall back to the http.agent system property.
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");
            }
        } else {
            userAgent = System.getProperty("http.agent");
        }
        // Characters outside printable ASCII are written as \\uXXXX escapes
        StringBuffer sb = new StringBuffer();
        int length = userAgent.length();
        for (int i = 0; i < length; i++) {
            char c = userAgent.charAt(i);
            if (c <= 31 || c >= 127) {
                sb.append(String.format("\\u%04x", Integer.valueOf(c)));
            } else {
                sb.append(c);
            }
        }
        LogUtils3.INSTANCE.logDebug("getUserAgent: sb=" + sb);
        return sb.toString();
    }

    public static String getVersion(Context context) {
        try {
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = packInfo.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
            // When package info can't be read, a fixed message string is sent as the app-version
            // header instead.
            return "版本获取失败";
        }
    }
}
