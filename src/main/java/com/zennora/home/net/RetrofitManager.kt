/*
 * Builds one shared Retrofit instance on first use. It runs over an OkHttp client that adds device
 * and app headers to each request and has 10-second connect, read and write timeouts.
 * brokerAPIService is created lazily from that Retrofit, so callers only need the property and
 * never call getRetrofit first.
 */
package com.zennora.home.net

import app.util.AppInfo
import app.util.DeviceInfo
import com.eltetor.base.webview.feature.SyncLock
import com.zennora.home.config.URLConfig
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitManager {

    private var retrofit: Retrofit? = null
    private var client: OkHttpClient? = null

    /**
     * Created once, from whatever Retrofit exists at first access, and kept for the life of the
     * process.
     */
    val brokerAPIService: ApiService by lazy {
        getRetrofit()!!.create(ApiService::class.java)
    }

    /**
     * header() replaces any existing value with the same name, so these values always win over
     * headers set per call.
     */
    private fun addHeaderInterceptor(): Interceptor {
        return Interceptor {
            val request = it.request()
            val builder = request.newBuilder()

            with(builder) {
                header("Content-Type", "application/json;charset=utf-8")
                header("deviceModel", DeviceInfo.deviceModel())
                header("versionName", AppInfo.versionName())
                header("versionCode", AppInfo.versionCode().toString())
                header("osType", "android")
                header("osVersion", DeviceInfo.osVersion().toString())
            }

            // Rebuilding with the original method and body keeps the request identical apart from
            // the headers.
            val requestBuilder = builder
                    .method(request.method(), request.body())
            return@Interceptor it.proceed(requestBuilder.build())
        }
    }


    fun getRetrofit(): Retrofit? {
        if (retrofit == null) {
            // Double-checked: the second null test stops two threads that both passed the first
            // test from each building a Retrofit.
            synchronized(SyncLock::class.java) {
                if (retrofit == null) {
                    var builder = OkHttpClient.Builder().addInterceptor(addHeaderInterceptor())
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(10, TimeUnit.SECONDS)
                            .writeTimeout(10, TimeUnit.SECONDS)

                    client = enableTLS12(builder).build()

                    retrofit = Retrofit.Builder()
                            .baseUrl(URLConfig.APP_HOST)
                            .client(client!!)
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create()).build()
                }
            }

        }
        return retrofit
    }

    /**
     * Only replaces the stored client field. The Retrofit already built, and the services made
     * from it, keep the client they were given.
     */
    fun resetClient() {
        var builder = OkHttpClient.Builder().addInterceptor(addHeaderInterceptor())
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
        client = enableTLS12(builder).build()
    }

    /**
     * Returns the builder exactly as passed, with no settings added.
     */
    private fun enableTLS12(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        return builder
    }
}
