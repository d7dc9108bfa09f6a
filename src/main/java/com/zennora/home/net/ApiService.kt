/*
 * Retrofit interface for the app's HTTP endpoints, turned into an implementation by
 * RetrofitManager through Retrofit.create. Every call returns an RxJava Observable, which callers
 * usually pass through backUI. Paths that begin with "/" resolve against the host of the base URL,
 * not against any path the base URL holds. downloadFile instead takes a complete URL through @Url.
 */
package com.zennora.home.net

import com.zennora.home.bean.AppCheckResult
import com.zennora.home.bean.PrivacyResult
import com.zennora.home.bean.TabConfigResult
import com.zennora.home.bean.UpLoadResult
import com.zennora.home.mine.FInfoResult
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ApiService {

    /**
     * 加载全局配置
     */
    @GET("/config/api/v1.0/app/global")
    fun getTabConfig(@QueryMap params: Map<String, String>): Observable<TabConfigResult>

    /**
     *  协议版本V
     */
    @GET("/config/api/v1.0/app/allConfig")
    fun getPrivacyInfo(): Observable<PrivacyResult>


    /**
     * 检查apk vcode
     */
    @GET("/estate-admin/api/v1.0/app/checkVersion")
    fun checkVersion(@QueryMap params: Map<String, String>): Observable<AppCheckResult>


    /**
     * 用户登录
     */
    @GET("/fcwx/api/v1.0/wifi/login")
    fun getUserInfo(@QueryMap params: Map<String, String>): Observable<FInfoResult>

    /**
     * 语音识别
     */
    @Multipart
    @Streaming
    @POST("/media/api/1.0/audio/uploadAndTrans")
    fun uploadFile(
            @Part("description") description: RequestBody,
            @Part file: MultipartBody.Part
    ): Observable<UpLoadResult>

    /**
     * 下载文件
     */
    @Streaming
    @GET
    fun downloadFile(@Url fileUrl: String): Observable<ResponseBody>

}
