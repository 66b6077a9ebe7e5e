/*
 * Declares the Retrofit endpoints, and each call takes its url through @Url rather than a fixed
 * path. get sends params in the query string, post form-encodes them as fields, and postRaw sends
 * a prebuilt body. upload sends multipart parts without custom headers. download is @Streaming, so
 * its body is read as it arrives rather than buffered whole in memory.
 */
package com.tormelin.net.retrofit

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

/** The Retrofit service behind RestClient: every request names its full url. */
@JvmSuppressWildcards
interface ApiService {

    @GET
    fun get(@Url url: String, @HeaderMap headers: Map<String, String>, @QueryMap params: Map<String, Any>): Call<ResponseBody>

    @FormUrlEncoded
    @POST
    fun post(@Url url: String, @HeaderMap headers: Map<String, String>, @FieldMap params: Map<String, Any>): Call<ResponseBody>

    @POST
    fun postRaw(@Url url: String, @HeaderMap headers: Map<String, String>, @Body body: RequestBody): Call<ResponseBody>

    @Multipart
    @POST
    fun upload(@Url url: String, @Part parts: List<MultipartBody.Part>): Call<ResponseBody>

    @Streaming
    @GET
    fun download(@Url url: String, @HeaderMap headers: Map<String, String>, @QueryMap params: Map<String, Any>): Call<ResponseBody>
}
