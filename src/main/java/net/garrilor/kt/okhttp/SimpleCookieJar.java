package net.garrilor.kt.okhttp;

import java.util.ArrayList;
import java.util.List;

import net.garrilor.kt.utils.NetLog;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public final class SimpleCookieJar implements CookieJar {
    private static List<Cookie> cookies;

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies2) {
        setCookies(cookies2, url);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        return getCookies(url.url().toString());
    }

    public static List<Cookie> getCookies(String url) {
        if (cookies == null) {
            cookies = new ArrayList<>();
        }
        NetLog.INSTANCE.d("11111start-getCookies: cookies.size()" + cookies.size() + "===========getCookies: url===" + url);
        return cookies;
    }

    public static void setCookies(List<Cookie> cookies2, HttpUrl url) {
        cookies = cookies2;
        NetLog.INSTANCE.d("22222start-setCookies: cookies.size()" + cookies.size() + "===========setCookies1: url===" + url);
    }

    public static void clean() {
        cookies = null;
    }
}
