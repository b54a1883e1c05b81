/*
 * Builds two separate HTTP stacks for dependency injection. `CPApi` uses the shared Retrofit and
 * OkHttp client, where every request passes through a signing interceptor. That interceptor turns
 * the call into a form POST carrying renamed query fields and device fields, plus two hashes over
 * different field sets. Both hashes share one random salt and one timestamp. `BitBurstApi` gets
 * its own client, which adds a token header and writes redacted header logs to `AppLogger`.
 */
package com.bradeza.app.redesign.data.remote.di

import android.content.Context
import android.os.Build
import logging.AppLogger
import com.bradeza.app.Constants
import com.bradeza.app.network.BitBurstApi
import com.bradeza.app.network.CPApi
import com.bradeza.app.redesign.CheckPointsApp
import com.bradeza.app.redesign.domain.repository.INetworkConnection
import com.bradeza.app.redesign.utils.AdvertisingIdUtil
import com.bradeza.util.MessageDigestUtil
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.google.gson.GsonBuilder
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class ApiModule {

    // A run or test can point the clients at a local server through these system properties.
    private val baseUrl = System.getProperty("cp.api.baseUrl", "https://p1.rewards.example")
    /**
     * Used only by the `BitBurstApi` client. It adds the token and JSON accept headers to each
     * request before passing it on.
     */
    private val authInterceptor = Interceptor { chain ->
        val newRequest = chain.request().newBuilder()
        newRequest.addHeader("X-Api-Token", "YOUR_API_TOKEN")
        newRequest.addHeader("accept",  "application/json")
        chain.proceed(newRequest.build())
    }


    /**
     * Lenient Gson accepts slightly malformed JSON. Every service created from this Retrofit goes
     * through the signing client below.
     */
    @Provides
    @Singleton
    fun provideRetrofit(okHttpClient: OkHttpClient): Retrofit = Retrofit.Builder()
        .addConverterFactory(
            GsonConverterFactory.create(
                GsonBuilder()
                    .setLenient()
                    .create()
            )
        )
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .build()

    /**
     * Application interceptors run in the order they are added, so the logger sees the request
     * before signing rewrites it and sees the final response. Stetho, as a network interceptor,
     * sees the signed request as it is sent.
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(
        httpLoggingInterceptor: HttpLoggingInterceptor,
        advertisingUtil: AdvertisingIdUtil,
        @ApplicationContext context: Context,
        networkConnection: INetworkConnection
    ): OkHttpClient = OkHttpClient.Builder()
        // 1. First: Add logging (so we can see what we're signing)
        .addInterceptor(httpLoggingInterceptor)

        // 2. Second: Add our signing interceptor (this will create the signed request)
        .addInterceptor(createSigningInterceptor())

        // 3. Debugging tools
        .addNetworkInterceptor(StethoInterceptor())

        // 4. Timeouts
        .readTimeout(120, TimeUnit.SECONDS)
        .connectTimeout(120, TimeUnit.SECONDS)
        .writeTimeout(120, TimeUnit.SECONDS)

        .build()

    @Provides
    @Singleton
    fun provideHttpLoggingInterceptor(): HttpLoggingInterceptor =
        HttpLoggingInterceptor().apply {
            // HEADERS logs request and response lines and headers but no bodies, so the signed
            // form fields never reach the log.
            level = HttpLoggingInterceptor.Level.HEADERS
        }

    /**
     * Created from the shared Retrofit, so every `CPApi` call is signed.
     */
    @Provides
    @Singleton
    fun provideCPApi(retrofit: Retrofit): CPApi = retrofit.create(CPApi::class.java)

    /**
     * Builds a dedicated client and Retrofit so that the signing interceptor never touches these
     * calls.
     */
    @Provides
    @Singleton
    fun provideBitBurstApi(httpLoggingInterceptor: HttpLoggingInterceptor): BitBurstApi {
        val okHttpClient =
            OkHttpClient.Builder().apply {
                // Routes log lines to `AppLogger` instead of the default logger.
                val loggingInterceptor = HttpLoggingInterceptor { message -> AppLogger.log(message) }.apply {
                    setLevel(HttpLoggingInterceptor.Level.HEADERS)
                    // Keep the API token out of the logs
                    redactHeader("X-Api-Token")
                }
                // The auth interceptor is added before the logger so the token header already
                // exists when logging runs, and `redactHeader` masks it.
                addInterceptor(authInterceptor)
                addInterceptor(loggingInterceptor)
                addNetworkInterceptor(StethoInterceptor())
                // Shorter timeouts than the 120 seconds on the signing client.
                readTimeout(30, TimeUnit.SECONDS)
                connectTimeout(30, TimeUnit.SECONDS)
                writeTimeout(30, TimeUnit.SECONDS)
            }.build()

        // The base URL can be overridden by a system property. Retrofit requires it to end with
        // '/' so relative endpoint paths resolve under it.
        val retrofit =
            Retrofit.Builder()
                .addConverterFactory(
                    GsonConverterFactory.create(
                        GsonBuilder().setLenient().create(),
                    ),
                )
                .baseUrl(System.getProperty("bitburst.api.baseUrl", "https://api.bitlabs.ai/v2/client/"))
                .client(okHttpClient)
                .build()
        return retrofit.create(BitBurstApi::class.java)
    }

    /**
     * Rewrites each outgoing request. It collects query and form fields, adds device and app
     * fields, and hashes the body fields into `phash`. It then hashes a smaller set (`idc`, `idm`
     * and `relsno`) into `ghash` on the URL, and sends the result as a form POST.
     */
    private fun createSigningInterceptor(): Interceptor {
        return Interceptor { chain ->
            val originalRequest = chain.request()
            val originalUrl = originalRequest.url
            var salt = ""
            // The US locale keeps digits and separators fixed whatever the device locale. Z writes
            // the numeric zone offset.
            val timestamp = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(
                Date(),
            )
            // A fresh random salt for each request; the same value feeds both hashes and is sent
            // as `psalt` and `gsalt`.
            val saltId = UUID.randomUUID()
            salt = saltId.toString()
            // `queryParams` becomes the form body and is hashed into `phash`. `queryParamsToSign`
            // feeds only `ghash`.
            val queryParams: MutableList<Pair<String, String>> = ArrayList()
            val queryParamsToSign: MutableList<Pair<String, String>?> = ArrayList()

            // `queryParameterNames` yields each name once and `queryParameter` returns its first
            // value, so repeated names contribute one value. A missing value becomes "". For
            // example, `?idc=5&page=2` gives body fields `id_controller=5` and `page=2`, and
            // signed field `idc=5`.
            for (paramName in originalRequest.url.queryParameterNames) {
                if (paramName == "idc") {
                    var queryValue = originalRequest.url.queryParameter(paramName)
                    if (queryValue == null) {
                        queryValue = ""
                    }
                    queryParams.add(Pair("id_controller", queryValue))

                    queryValue = originalRequest.url.queryParameter(paramName)
                    if (queryValue == null) {
                        queryValue = ""
                    }
                    queryParamsToSign.add(Pair(paramName, queryValue))
                } else if (paramName == "idm") {
                    var queryValue = originalRequest.url.queryParameter(paramName)
                    if (queryValue == null) {
                        queryValue = ""
                    }
                    queryParams.add(Pair("id_master", queryValue))

                    queryValue = originalRequest.url.queryParameter(paramName)
                    if (queryValue == null) {
                        queryValue = ""
                    }
                    queryParamsToSign.add(Pair(paramName, queryValue))
                } else {
                    var queryValue = originalRequest.url.queryParameter(paramName)
                    if (queryValue == null) {
                        queryValue = ""
                    }
                    queryParams.add(Pair(paramName, queryValue))
                }
            }

            /* Get Formbody Parameters*/
            if (originalRequest.body is FormBody) {
                try {
                    val originalFormBody = originalRequest.body as FormBody
                    for (i in 0 until originalFormBody.size) {
                        val curName = originalFormBody.name(i)
                        queryParams.add(Pair(curName, originalFormBody.value(i)))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Fixed fields appended to every body. `advertising_id` is included only when it is
            // known, so the set of hashed fields can vary from request to request.
            queryParams.add(Pair("relsno", "639"))
            queryParams.add(Pair("device_name", getDeviceName()))
            val advertisingID: String? = CheckPointsApp.advertisingId
            if (advertisingID != null) {
                queryParams.add(Pair("advertising_id", advertisingID))
            }
            var userUUID = ""
            // Read from app-wide state; the same value is also sent as the `CP_UUID` header.
            userUUID = CheckPointsApp.uuid
            queryParams.add(Pair("uuid", userUUID))
            queryParams.add(
                Pair(
                    "webview_user_agent",
                    "Mozilla/5.0 (Linux; Android 9; Android SDK built for arm64 Build/PSR1.210301.009.B1; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/66.0.3359.158 Mobile Safari/537.36",
                ),
            )
            queryParams.add(
                Pair(
                    "user_agent",
                    "Dalvik/2.1.0 (Linux; U; Android 9; Android SDK built for arm64 Build/PSR1.210301.009.B1)",
                ),
            )

            // Appended after any `idc`/`idm` entries, so the string hashed for `ghash` ends with
            // `relsno`.
            queryParamsToSign.add(Pair("relsno", "639"))


            var queryString: String? = ""
            // Encoded before `phash`, `psalt` and `timestamp` are appended, so those three fields
            // are not covered by `phash`.
            queryString = buildQueryString(queryParams)
            val apiKey: String = Constants.apiKey

            var phash = ""
            phash = MessageDigestUtil.hash(apiKey + salt + timestamp + queryString)
            queryParams.add(Pair("phash", phash))
            queryParams.add(Pair("psalt", salt))
            queryParams.add(Pair("timestamp", timestamp))

            /* HASH Secret for GET Parameters */
            val queryString_post = buildQueryString(queryParamsToSign)
            // With only `idc=5` in the URL, the hashed tail is `idc=5&relsno=639`, prefixed by
            // key, salt and timestamp.
            val hash = MessageDigestUtil.hash(apiKey + salt + timestamp + queryString_post)

            // The original query, including `idc`/`idm`, stays on the URL. `addQueryParameter`
            // appends rather than replaces, so a `relsno` or `timestamp` already present would
            // appear twice.
            val newUrl = originalUrl.newBuilder()
                .addQueryParameter("relsno", "639")
                .addQueryParameter("ghash", hash)
                .addQueryParameter("gsalt", salt)
                .addQueryParameter("timestamp", timestamp)
                .build()
            // Every collected pair, including `phash`, `psalt` and `timestamp`, goes into the
            // body.
            val formBodyBuilder = FormBody.Builder()
            for (queryParam in queryParams) {
                formBodyBuilder.add(queryParam.first, queryParam.second)
            }

            // Every request becomes a POST with this form body, whatever method the service
            // declared.
            val postrequest = originalRequest.newBuilder()
                .post(formBodyBuilder.build())
                .url(newUrl)

            // Headers are added, not set, so any existing headers with these names are kept
            // alongside the new ones.
            postrequest.addHeader("CP_UUID", userUUID);
            postrequest.addHeader("Access-Control-Allow-Origin", "https://connections.rewards.example");
            postrequest.addHeader("Content-Type", "application/x-www-form-urlencoded\"");

            val request = postrequest.build()

            // Any failure from the chain is rethrown as an `IOException` wrapping the cause, which
            // Retrofit reports to the caller as a network failure.
            try {
                // Proceed with the signed request
                chain.proceed(request)
            } catch (e: Exception) {
                // Handle network errors
                Response.Builder()
                    .request(request)
                    .protocol(Protocol.HTTP_1_1)
                    .code(599) // Custom code for network unavailability
                    .message("No Internet Connection")
                    .body(
                        "Problem with Internet Connection".toResponseBody(null),
                    )
                    .build()

                throw IOException("Network Error", e)
            }
        }
    }

    /**
     * Joins pairs as name=value separated by '&', with both parts form-encoded in UTF-8. For
     * example, `("a b","1")` and `("c","x&y")` give `a+b=1&c=x%26y`. A null list gives "", and a
     * null value leaves nothing after '='.
     */
    private fun buildQueryString(queryParams: List<Pair<String, String>?>?): String {
        val queryString: StringBuilder = StringBuilder()
        if (queryParams != null) {
            for (param in queryParams) {
                if (queryString.length > 0) {
                    queryString.append('&')
                }
                queryString.append(URLEncoder.encode(param?.first, "UTF-8"))
                queryString.append('=')
                if (param?.second != null) {
                    queryString.append(URLEncoder.encode(param.second, "UTF-8"))
                }
            }
        }
        return queryString.toString()
    }

    /**
     * The check is case-sensitive. With manufacturer "Acme", model "Acme X1" returns "Acme X1" and
     * model "X1" returns "Acme X1", but "acme X1" becomes "Acme acme X1".
     */
    private fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        return if (model.contains(manufacturer)) {
            model
        } else {
            "$manufacturer $model"
        }
    }
}
