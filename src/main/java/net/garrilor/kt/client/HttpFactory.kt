/*
 * Keeps one Retrofit, built with its own OkHttpClient, Gson converter and RxJava2 adapter, and
 * reuses it until HttpConfig.baseUrl changes; every protocol from getProtocol shares that client.
 */
package net.garrilor.kt.client

import net.garrilor.kt.HttpConfig
import net.garrilor.kt.interceptor.AddGlobalParamInterceptor
import net.garrilor.kt.utils.EncryptionType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the Retrofit protocols on HttpConfig's base URL. The interceptor decrypts replies with
 * the encryption type of the protocol asked for last.
 */
object HttpFactory {
    private var retrofit: Retrofit? = null

    /**
     * Synchronized so two threads can't both build a Retrofit or interleave their writes to
     * retrofit and encryptionType.
     */
    @Synchronized
    fun <T> getProtocol(clazz: Class<T>, encryptionType: EncryptionType): T {
        HttpConfig.encryptionType = encryptionType
        // Compared as strings: a base URL change makes the next call build a fresh Retrofit and
        // client, while older protocols keep the old one.
        val current = retrofit?.takeIf { it.baseUrl().toString() == HttpConfig.baseUrl }
            ?: Retrofit.Builder()
                .baseUrl(HttpConfig.baseUrl)
                .client(
                    OkHttpClient.Builder()
                        .addInterceptor(AddGlobalParamInterceptor())
                        .connectTimeout(20, TimeUnit.SECONDS)
                        .readTimeout(20, TimeUnit.SECONDS)
                        .writeTimeout(20, TimeUnit.SECONDS)
                        .build()
                )
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        retrofit = current
        return current.create(clazz)
    }
}
