/*
 * Retrofit declarations for downloading and uploading files, each returning an RxJava Observable
 * of the raw ResponseBody.
 */
package com.solrebex.toolslibrary.net

import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Streaming
import retrofit2.http.Url

interface FileApi {
    @GET
    @Headers("Calldown: download")
    @Streaming
    fun download(@Url url: String): Observable<ResponseBody>

    @Multipart
    @POST("upload")
    fun upload(@Part multipart: MultipartBody.Part): Observable<ResponseBody>

    /**
     * The caller gives the full target URL, and the body is sent as it is.
     */
    @POST
    fun upload(@Url url: String, @Body body: RequestBody): Observable<ResponseBody>
}
