/*
 * Builds one OkHttpClient and caches it for the whole app. The first call decides the
 * configuration: TLS sockets from a Tls12SocketFactory wrapping a context that trusts through
 * CupdX509TrustManager, no proxy, 20-second connect and read timeouts, a host-name check tied to
 * the two given hosts, and the shared cookie jar. If building that throws, a plain client with the
 * same timeouts and cookie jar is cached instead. Later calls return the cached client and ignore
 * their arguments.
 */
package net.garrilor.kt.okhttp;

import android.content.Context;
import android.text.TextUtils;

import java.net.Proxy;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import okhttp3.OkHttpClient;

public class GetOkHttpClient {
    /**
     * Stays null until the first getHttpClient call, and nothing here resets it.
     */
    public static OkHttpClient httpClient;
    /**
     * One jar is shared by both the primary and fallback clients, so stored cookies carry over
     * either way.
     */
    public static SimpleCookieJar cookieJar = new SimpleCookieJar();

    public static OkHttpClient getHttpClient(Context mContext, final String urlPro, final String tokenPro) {
        if (httpClient == null) {
            try {
                // Any exception while building this configuration is caught below, and the
                // fallback client is used instead.
                OkHttpClient.Builder mBuilder = new OkHttpClient.Builder().sslSocketFactory(new Tls12SocketFactory(getSSLSocketFactory(mContext)), new CupdX509TrustManager(mContext)).proxy(Proxy.NO_PROXY);
                mBuilder.connectTimeout(20L, TimeUnit.SECONDS);
                mBuilder.readTimeout(20L, TimeUnit.SECONDS);
                // urlPro and tokenPro are captured from the first call only, because the client is
                // built once.
                mBuilder.hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        // The certificate must match the host name; then an empty peer host or one of the two given hosts passes
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
                                && (TextUtils.isEmpty(session.getPeerHost()) || session.getPeerHost().equals(urlPro)
                                || session.getPeerHost().equals(tokenPro));
                    }
                });
                mBuilder.cookieJar(cookieJar);
                httpClient = mBuilder.build();
            } catch (Exception e) {
                // The fallback keeps OkHttp's default TLS trust and host-name checking.
                OkHttpClient.Builder mBuilder2 = new OkHttpClient.Builder();
                mBuilder2.connectTimeout(20L, TimeUnit.SECONDS);
                mBuilder2.readTimeout(20L, TimeUnit.SECONDS);
                mBuilder2.cookieJar(cookieJar);
                httpClient = mBuilder2.build();
            }
        }
        return httpClient;
    }

    /**
     * Creates a TLS SSLContext whose only trust manager is CupdX509TrustManager, so handshakes go
     * through its allow list. Returns null if the algorithm is unavailable or initialization
     * fails.
     */
    private static SSLSocketFactory getSSLSocketFactory(Context mContext) {
        try {
            SSLContext ssl = SSLContext.getInstance("TLS");
            TrustManager cupdX509TrustManager = new CupdX509TrustManager(mContext);
            ssl.init(null, new TrustManager[]{cupdX509TrustManager}, new SecureRandom());
            return ssl.getSocketFactory();
        } catch (NoSuchAlgorithmException e2) {
            e2.printStackTrace();
            return null;
        } catch (KeyManagementException e3) {
            e3.printStackTrace();
            return null;
        }
    }
}
