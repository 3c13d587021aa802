/*
 * Exposes the app's configuration requests as Observables of BaseResponse: navigation functions,
 * banners, the splash image, GTD expiry days, VA derivatives, protocol info, system config and
 * organization info. Each public method builds its arguments, calls the matching ConfigApi method
 * on mBaseServices and hands the result to observe from BaseLoader. ConfigApi is a Retrofit
 * interface that fixes each endpoint's path, HTTP method, content type and Domain-Name header.
 */
package com.fentalor.stock.module.config.api

import com.google.gson.JsonObject
import com.fentalor.stock.module.config.bean.OrganizationInfoResponseV2
import com.fentalor.stock.module.config.bean.ProtocolResponse
import com.fentalor.stock.module.trade.api.response.GTDExpireDayResponse
import com.fentalor.stock.module.trade.api.response.SystemConfigOtherResponse
import com.fentalor.stock.module.trade.api.response.SystemConfigResponse
import com.fentalor.stock.module.trade.api.response.VADerivativeResponse
import com.yx.basic.model.http.api.user.request.NavigationConfigRequestBody
import com.yx.basic.model.http.api.user.response.AdvertisementData
import com.yx.basic.model.http.engine.base.BaseResponse
import com.yx.basic.model.http.engine.base.BaseLoader
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import java.util.LinkedHashMap

/**
 * The type argument ConfigApi is the service type that mBaseServices is called through.
 */
class ConfigLoader : BaseLoader<ConfigLoader.ConfigApi>() {


    /**
     * The request body carries no field (Gson leaves nulls out, so the server gets {}).
     */
    fun navigationConfig(): Observable<BaseResponse<JsonObject>> {
        val body = NavigationConfigRequestBody()
        return observe(mBaseServices.getNavigationConfig(body))
    }


    fun queryBanner(showPage: Int): Observable<BaseResponse<AdvertisementData>> {
        return observe(mBaseServices.getBanner(showPage))
    }

    fun queryGTDExpireDay(): Observable<BaseResponse<GTDExpireDayResponse>> {
        // Sends a fresh Any() as the JSON body; callers supply no parameters.
        return observe(mBaseServices.queryGtdExpireDay(Any()))
    }

    fun querySplashImg(): Observable<BaseResponse<AdvertisementData>> {
        return observe(mBaseServices.getSplashImage())
    }

    fun queryVADerivative(): Observable<BaseResponse<List<VADerivativeResponse>?>> {
        return observe(mBaseServices.queryVaDerivative())
    }


    fun requestProtocolInfo(serviceCode: String): Observable<BaseResponse<ProtocolResponse>> {
        return observe(mBaseServices.getProtocolInfo(serviceCode))
    }


    fun requestSystemConfig(serviceId: String): Observable<BaseResponse<SystemConfigResponse>> {
        return observe(mBaseServices.getSystemConfig(serviceId))
    }

    fun requestSystemConfigOther(serviceId: String): Observable<BaseResponse<List<SystemConfigOtherResponse>>> {
        // LinkedHashMap keeps insertion order, so the body fields serialise in the order written
        // here.
        val map = LinkedHashMap<String, Any>()
        // Asks for page 1 with at most 10 entries, for the one given service id wrapped in a
        // single-element array.
        map["pageNum"] = 1
        map["pageSize"] = 10
        map["queryType"] = 1
        map["serviceIdList"] = arrayOf(serviceId)
        return observe(mBaseServices.getSystemConfigOther(map))
    }


    fun requestOrganizationInfoV2(): Observable<BaseResponse<OrganizationInfoResponseV2>> {
        // Uses a fixed service id; organizationInfo posts to the same path as getSystemConfig but
        // parses the data as OrganizationInfoResponseV2.
        return observe(mBaseServices.organizationInfo("CorNa"))
    }


    /**
     * Every path starts with a slash, so Retrofit resolves it against the host of the base URL and
     * drops any base path.
     */
    interface ConfigApi {


        /**
         * The body may be null, but navigationConfig always passes an empty
         * NavigationConfigRequestBody.
         */
        @POST("/broker/api/list-broker-function")
        @Headers("Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center_inner")
        fun getNavigationConfig(@Body body: NavigationConfigRequestBody?): Observable<BaseResponse<JsonObject>>


        @GET("/intel-trade/api/message-ad/get-advertising-banner/v1")
        @Headers("Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center")
        fun getBanner(
            @Query("showPage") showPage: Int
        ): Observable<BaseResponse<AdvertisementData>>


        @POST("/intel-trade/api/order/stock-order-queryGtdDate/v1")
        @Headers("Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center")
        fun queryGtdExpireDay(@Body body: Any?): Observable<BaseResponse<GTDExpireDayResponse>>


        @GET("/intel-trade/api/message-ad/get-advertising-splash-screen/v1")
        @Headers("Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center")
        fun getSplashImage(
        ): Observable<BaseResponse<AdvertisementData>>


        @GET("/statement-server/api/query-all-vaetf/v1")
        @Headers("Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center")
        fun queryVaDerivative(): Observable<BaseResponse<List<VADerivativeResponse>?>>

        /**
         * Declared as POST with a form content type, yet the only argument travels in the query
         * string.
         */
        @POST("/intel-trade/api/config/get-app-system-info/v2")
        @Headers("Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center")
        fun getSystemConfig(
            @Query("serviceId") serviceId: String
        ): Observable<BaseResponse<SystemConfigResponse>>



        @POST("/intel-trade/api/config/get-app-system/v1")
        @Headers("Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center")
        fun getSystemConfigOther(
            @Body body: Map<String, @JvmSuppressWildcards Any>
        ): Observable<BaseResponse<List<SystemConfigOtherResponse>>>

        /**
         * A JSON content type is declared, yet serviceCode goes in the query string and no body is
         * sent.
         */
        @POST("/intel-trade/api/config/select-protocol-info/v1")
        @Headers("Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center")
        fun getProtocolInfo(
            @Query("serviceCode") serviceCode: String
        ): Observable<BaseResponse<ProtocolResponse>>

        /**
         * Same path and query as getSystemConfig; only the response type differs.
         */
        @POST("/intel-trade/api/config/get-app-system-info/v2")
        @Headers("Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center")
        fun organizationInfo(
            @Query("serviceId") serviceId: String
        ): Observable<BaseResponse<OrganizationInfoResponseV2>>


    }
}
