/*
 * Cookie jar whose cookies live in one static list shared by every instance, so all clients see
 * the same store. Saving merges each response's cookies into the store, replacing any stored
 * cookie with the same name, domain and path. Loading returns the stored cookies that are
 * unexpired and match the request URL. clean() drops the whole store.
 */
package net.garrilor.kt.okhttp;

import java.util.ArrayList;
import java.util.List;

import net.garrilor.kt.utils.NetLog;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public final class SimpleCookieJar implements CookieJar {
    /**
     * Created lazily by getCookies and set back to null by clean().
     */
    private static List<Cookie> cookies;

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> received) {
        setCookies(received, url);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> matching = new ArrayList<>();
        long now = System.currentTimeMillis();
        // getCookies returns the live stored list; its url argument is only logged.
        for (Cookie cookie : getCookies(url.url().toString())) {
            // Expired cookies are skipped here but remain in the store until replaced or cleaned.
            if (cookie.expiresAt() > now && cookie.matches(url)) {
                matching.add(cookie);
            }
        }
        return matching;
    }

    public static List<Cookie> getCookies(String url) {
        if (cookies == null) {
            cookies = new ArrayList<>();
        }
        NetLog.INSTANCE.d("11111start-getCookies: cookies.size()" + cookies.size() + "===========getCookies: url===" + url);
        return cookies;
    }

    public static void setCookies(List<Cookie> received, HttpUrl url) {
        // Builds a new list and swaps it in, so a list already returned by getCookies does not
        // change on later saves.
        List<Cookie> merged = new ArrayList<>();
        if (cookies != null) {
            for (Cookie old : cookies) {
                if (!isReplaced(old, received)) {
                    merged.add(old);
                }
            }
        }
        // New cookies follow the kept ones, in received order.
        merged.addAll(received);
        cookies = merged;
        NetLog.INSTANCE.d("22222start-setCookies: cookies.size()" + cookies.size() + "===========setCookies1: url===" + url);
    }

    private static boolean isReplaced(Cookie old, List<Cookie> newer) {
        for (Cookie c : newer) {
            // Example: a stored "sid" for domain a.com and path "/" is dropped when a received
            // cookie has the same three values.
            if (c.name().equals(old.name()) && c.domain().equals(old.domain()) && c.path().equals(old.path())) {
                return true;
            }
        }
        return false;
    }

    public static void clean() {
        cookies = null;
    }
}
