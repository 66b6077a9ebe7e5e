/*
 * Builds a shared OkHttpClient, a Retrofit around it and an ApiService created from that Retrofit,
 * and lets callers get or rebuild them through the companion functions. The holders form a chain:
 * first access to the service initializes the Retrofit holder, which reads the API host and asks
 * the OkHttp holder for its client, so NetInit must be configured before getRestService or refresh
 * is first called. Each client setting comes from NetInit config and falls back to a default when
 * it is missing or reading it throws. refresh builds a new client and swaps only the service,
 * while the stored Retrofit keeps the client it was first built with.
 */
package com.tormelin.net.retrofit

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.tormelin.net.app.ConfigKeys
import com.tormelin.net.app.NetInit
import com.tormelin.net.utils.Logger
import com.tormelin.net.utils.NetExecutors
import net.ixveno.RequestTimeInterceptor
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Dispatcher
import okhttp3.EventListener
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.net.Proxy
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class RestCreator {
    private class RestServiceHolder {
        companion object {
            /**
             * Created once, when RestServiceHolder is first touched; setService replaces it, so
             * later getService calls return the new instance.
             */
            private var service: ApiService =
                RetrofitHolder.getRetrofit().create(ApiService::class.java)

            fun getService(): ApiService {
                return service
            }

            fun setService(service: ApiService) {
                this.service = service
            }
        }
    }

    private class RetrofitHolder {
        companion object {
            /**
             * Read a single time, so a later change of host in config reaches neither this
             * Retrofit nor the copies refresh makes from it with newBuilder.
             */
            private val baseUrl: String = NetInit.getApiHost()

            /**
             * With only the scalars converter, ApiService methods can take and return String or
             * primitive bodies.
             */
            private var retrofit: Retrofit =
                Retrofit.Builder().baseUrl(baseUrl)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .client(OkHttpHolder.getOrCreateClient())
                    // Async answers reach their callbacks on the main thread, as Retrofit does on
                    // a device.
                    .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                    .build()

            fun getRetrofit(): Retrofit {
                return retrofit
            }

            fun setRetrofit(retrofit: Retrofit) {
                this.retrofit = retrofit
            }

        }
    }

    private class OkHttpHolder {
        companion object {
            private var client: OkHttpClient? = null

            fun getClient(): OkHttpClient? {
                return client
            }

            fun setClient(client: OkHttpClient?) {
                this.client = client
            }

            /**
             * Returns null when the TLS context cannot be created or initialized, and createClient
             * then leaves OkHttp's default TLS setup in place.
             */
            private fun createSslSocketFactory(manager: MyTrustManager): SSLSocketFactory? {
                val myself: SSLSocketFactory? = null
                try {
                    val mySSLContext = SSLContext.getInstance("TLS")
                    mySSLContext.init(null, arrayOf<TrustManager>(manager), SecureRandom())
                    return mySSLContext.socketFactory
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                return myself
            }

            // Accepts a non-empty host name that is not in the configured list and passes the platform host name check
            private fun verifyHost(
                verifyHostNames: Array<String>,
                hostName: String?,
                session: SSLSession?
            ): Boolean {
                if (TextUtils.isEmpty(hostName)) {
                    return false
                } else {
                    // The match is exact and case-sensitive, by String equality against the
                    // configured list.
                    if (verifyHostNames.toList().contains(hostName)) {
                        return false
                    }
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostName, session)
                }
            }

            private fun addHeaders(headers: Headers, chain: Interceptor.Chain): Response {
                // header() replaces any value of the same name already on the request, so a common
                // header overrides one the call set itself.
                val newRequestBuilder: Request.Builder = chain.request().newBuilder()
                for (i: Int in 0 until headers.size) {
                    newRequestBuilder.header(headers.name(i), headers.value(i))
                }
                return chain.proceed(newRequestBuilder.build())
            }

            private fun addCacheControl(chain: Interceptor.Chain): Response {
                val newRequestBuilder: Request.Builder = chain.request().newBuilder()
                // Each request passing through gets Cache-Control max-age=60, so a cached response
                // up to 60 seconds old may answer it.
                val cacheControl = CacheControl.Builder()
                    .maxAge(60, TimeUnit.SECONDS)
                    .build()
                newRequestBuilder.apply {
                    cacheControl(cacheControl)
                }
                return chain.proceed(newRequestBuilder.build())
            }

            /**
             * Builds a fresh client on every call and stores it as the shared one, so
             * getOrCreateClient and getOkHttpClient return it from then on, while Retrofit
             * instances built earlier keep their older client. Synchronized so two callers cannot
             * build and store at the same time.
             */
            @Synchronized
            fun createClient(enableProxy: Boolean): OkHttpClient {
                val timeout: Long =
                    try {
                        NetInit.getConfigValue<Long?>(ConfigKeys.REQ_TIMEOUT) ?: 15000L
                    } catch (ignore: Exception) {
                        15000L
                    }

                val cache: Cache? = try {
                    NetInit.getConfigValue<Cache?>(ConfigKeys.CACHE)
                } catch (ignore: Exception) {
                    null
                }

                val headers: Headers? = try {
                    NetInit.getConfigValue<Headers?>(ConfigKeys.COMMON_HEADERS)
                } catch (ignore: Exception) {
                    null
                }

                val eventListenerFactory: EventListener.Factory? = try {
                    NetInit.getConfigValue<EventListener.Factory?>(ConfigKeys.EVENT_LISTENER_FACTORY)
                } catch (ignore: Exception) {
                    null
                }

                val interceptor = try {
                    NetInit.getConfigValue<Interceptor?>(ConfigKeys.INTERCEPTOR)
                } catch (ignore: Exception) {
                    null
                }

                val verifyHostNames = try {
                    NetInit.getConfigValue<Array<String>?>(ConfigKeys.VERIFY_HOST)
                } catch (ignore: Exception) {
                    null
                }

                val builder = OkHttpClient.Builder()
                // Timeouts are in milliseconds. Zero or a negative value, for example -1, becomes
                // 15000, and the same value is used for connect, write and read.
                val timeOutLong = if (timeout > 0) timeout else 15000L
                val myTrustManager = MyTrustManager()
                // OkHttp requires the trust manager that backs the socket factory to be passed
                // with it.
                val sslSocketFactory = createSslSocketFactory(myTrustManager)
                if (sslSocketFactory != null) {
                    builder.sslSocketFactory(sslSocketFactory, myTrustManager)
                }
                builder.connectTimeout(timeOutLong, TimeUnit.MILLISECONDS)
                builder.writeTimeout(timeOutLong, TimeUnit.MILLISECONDS)
                builder.readTimeout(timeOutLong, TimeUnit.MILLISECONDS)

                headers?.let {
                    if (it.size > 0) {
                        // Application interceptors run in the order added: common headers, the
                        // configured interceptor, RequestTimeInterceptor, cache control, then
                        // logging, so logging sees the request after all earlier changes. An empty
                        // header set adds no interceptor.
                        builder.addInterceptor { chain ->
                            addHeaders(it, chain)
                        }
                    }
                }

                eventListenerFactory?.let {
                    builder.eventListenerFactory(it)
                }

                interceptor?.let {
                    builder.addInterceptor(it)
                }
                builder.addInterceptor(RequestTimeInterceptor())
                // The max-age interceptor is added only together with a configured Cache, so
                // without one requests get no added Cache-Control.
                cache?.let { c ->
                    builder.cache(c)
                    builder.addInterceptor { chain ->
                        addCacheControl(chain)
                    }
                }
                if (NetInit.isDebug()) {
                    // BODY level logs headers and full bodies of requests and responses, and only
                    // when NetInit reports debug.
                    val logInterceptor = HttpLoggingInterceptor { message -> logMessage(message) }
                    logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                    builder.addInterceptor(logInterceptor);
                }
                // Without a configured list, OkHttp's default hostname verifier stays in use.
                verifyHostNames?.let {
                    builder.hostnameVerifier(object : HostnameVerifier {
                        override fun verify(hostName: String?, sslSession: SSLSession?): Boolean {
                            return verifyHost(it, hostName, sslSession)
                        }

                    })
                }

                // proxy(null) leaves the choice to the system ProxySelector, while NO_PROXY forces
                // direct connections.
                if (enableProxy) {
                    builder.proxy(null)
                } else {
                    builder.proxy(Proxy.NO_PROXY)
                }
                builder.dispatcher(Dispatcher(NetExecutors.getExecutor()))
                client = builder.build()
                if (NetInit.isDebug()) {
                    Logger.log("RestCreator okHttpClient findOkHttpClient after build OK_HTTP_CLIENT:${client}")
                }
                return client!!
            }

            private fun logMessage(message: String) {
                Logger.log(message)
            }

            @Synchronized
            fun getOrCreateClient(): OkHttpClient {
                if (NetInit.isDebug()) {
                    Logger.log("RestCreator okHttpClient get OK_HTTP_CLIENT:${client}")
                }
                client?.let {
                    return it
                }
                return createClient(try {
                    NetInit.getConfigValue<Boolean?>(ConfigKeys.ENABLE_PROXY) ?: false
                } catch (ignore: Exception) {
                    false
                })
            }
        }
    }

    @SuppressLint("CustomX509TrustManager")
    class MyTrustManager : X509TrustManager {
        // Platform default trust manager that performs the server certificate checks
        private val defaultTrustManager: X509TrustManager =
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).let { factory ->
                factory.init(null as KeyStore?)
                // first throws NoSuchElementException if the platform factory offers no X509 trust
                // manager, so constructing MyTrustManager then fails.
                factory.trustManagers.first { it is X509TrustManager } as X509TrustManager
            }

        @Throws(CertificateException::class)
        override fun checkClientTrusted(chain: Array<out X509Certificate>, authType: String) {
        }

        @Throws(CertificateException::class)
        override fun checkServerTrusted(chain: Array<out X509Certificate>, authType: String) {
            defaultTrustManager.checkServerTrusted(chain, authType)
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> {
            return arrayOf()
        }
    }

    companion object {
        fun setDebug(debug: Boolean) {
            // Only forwards to NetConfig. A client already built keeps its interceptors, so
            // turning debug on later adds no logging until createClient runs again.
            com.tormelin.net.app.NetConfig.getInstance().setDebug(debug)
        }

        fun getOkHttpClient(): OkHttpClient {
            return OkHttpHolder.getOrCreateClient()
        }

        fun getRestService(): ApiService {
            return RestServiceHolder.getService()
        }

        /**
         * Both branches build a new client with the given proxy choice and create a new ApiService
         * from a copy of the stored Retrofit. The stored Retrofit itself is not replaced.
         */
        fun refresh(enableProxy: Boolean) {
            if (enableProxy) {
                RestServiceHolder.setService(
                    RetrofitHolder.getRetrofit()
                        .newBuilder()
                        .client(OkHttpHolder.createClient(true))
                        .build()
                        .create(ApiService::class.java)
                )
            } else {
                OkHttpHolder.getOrCreateClient()
                RestServiceHolder.setService(
                    RetrofitHolder.getRetrofit()
                        .newBuilder()
                        .client(OkHttpHolder.createClient(false))
                        .build()
                        .create(ApiService::class.java)
                )
            }
        }

    }

}
