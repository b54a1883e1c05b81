/*
 * Declares the Retrofit calls to one backend where every path is the base URL plus an idm/idc
 * query pair that picks the operation; most are form-encoded POSTs. Several calls share a pair and
 * differ only in fields: idm=1&idc=1 for the three logins, idm=1&idc=16 for the three
 * registrations, idm=1&idc=26 for the three deletions, and idm=1&idc=17 for both
 * setPhoneNumberAndGetCode and verifyCodeForBonusCode. As suspend functions returning plain
 * bodies, most throw HttpException on non-2xx replies, while updatePoints and appFirstInit return
 * a retrofit Response for the caller to inspect. getAccount and fetchTemplates return a raw
 * JsonObject, which callers must parse themselves.
 */
package com.bradeza.app.network

import com.bradeza.app.redesign.data.dto.DataResponse
import com.bradeza.app.redesign.data.dto.ErrorResponse
import com.bradeza.app.redesign.data.dto.GenericResponseStats
import com.bradeza.app.redesign.data.dto.HistoryResponse
import com.bradeza.app.redesign.data.dto.LoginResponse
import com.bradeza.app.redesign.data.dto.MediaInfoResponse
import com.bradeza.app.redesign.data.dto.PrizeInitResponse
import com.bradeza.app.redesign.data.dto.RewardsResponse
import com.bradeza.app.redesign.data.dto.UpdateAccountResponse
import com.bradeza.util.MessageDigestUtil
import com.google.gson.JsonObject
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface CPApi {

    /**
     * This shares its idm/idc pair with googleLogin and login; only the submitted fields differ.
     */
    @FormUrlEncoded
    @POST("?idm=1&idc=1")
    suspend fun facebookLogin(
        @Field("fb_id") facebookId: String,
        @Field("fb_auth_token") facebookAuthToken: String,
    ): LoginResponse

    /**
     * Retrofit writes fields with toString, so newsletter goes as "0" and limit_ad_tracking as
     * "false" unless overridden; hash has no default and comes after defaulted parameters, so
     * callers must name it or pass every parameter before it.
     */
    @FormUrlEncoded
    @POST("?idm=1&idc=16")
    suspend fun facebookRegister(
        @Field("login_name") username: String,
        @Field("email") email: String,
        @Field("fb_id") facebookId: String,
        @Field("fb_auth_token") facebookToken: String,
        @Field("newsletter") newsletter: String = "0",
        @Field("hash") hash: String,
        @Field("limit_ad_tracking") limitAdTracking: Boolean = false,
    ): LoginResponse

    @FormUrlEncoded
    @POST("?idm=1&idc=1")
    suspend fun googleLogin(
        @Field("google_id") googleId: String,
        @Field("google_auth_token") googleToken: String,
    ): LoginResponse

    @FormUrlEncoded
    @POST("?idm=1&idc=16")
    suspend fun googleRegister(
        @Field("login_name") username: String,
        @Field("email") email: String,
        @Field("google_id") googleId: String,
        @Field("google_auth_token") googleToken: String,
        @Field("newsletter") newsletter: String = "0",
        @Field("hash") hash: String,
        @Field("limit_ad_tracking") limitAdTracking: Boolean = false,
    ): LoginResponse

    /**
     * The parameter order is password then username, so positional callers must pass the password
     * first.
     */
    @FormUrlEncoded
    @POST("?idm=1&idc=1")
    suspend fun login(
        @Field("passwd") password: String,
        @Field("login_name") username: String,
    ): LoginResponse

    @FormUrlEncoded
    @POST("?idm=1&idc=16")
    suspend fun register(
        @Field("login_name") username: String,
        @Field("passwd") password: String,
        @Field("email") email: String,
        @Field("newsletter") newsletter: String = "0",
        @Field("hash") hash: String,
        @Field("limit_ad_tracking") limitAdTracking: Boolean = false,
    ): LoginResponse

    /**
     * The parameter is named email, but its value is posted as login_name.
     */
    @FormUrlEncoded
    @POST("?idm=1&idc=2")
    suspend fun resetPassword(
        @Field("login_name")
        email: String
    ): DataResponse<Unit>

    @GET("?idm=0&idc=11")
    suspend fun getAvailableRewards(): DataResponse<RewardsResponse>

    @GET("?idm=1&idc=3")
    suspend fun getAccount(): JsonObject

    @FormUrlEncoded
    @POST("?idm=1&idc=4")
    suspend fun updateAccount(
        @Field("email") email: String?,
        @Field("fb_id") fb_id: String?,
        @Field("fb_auth_token") fb_auth_token: String?,
        @Field("first_name") first_name: String?,
        @Field("last_name") last_name: String?,
        @Field("addr1") addr1: String?,
        @Field("addr2") addr2: String?,
        @Field("city") city: String?,
        @Field("state") state: String?,
        @Field("zip") zip: String?,
        @Field("passwd") passwd: String?,
        @Field("member_id") member_id: String?,
        @Field("newsletter") newsletter: String,
        @Field("phone") phone: String?,
        @Field("google_id") google_id: String?,
        @Field("google_auth_token") google_auth_token: String?,
    ): UpdateAccountResponse

    /**
     * server_id and type_id both default to "1".
     */
    @FormUrlEncoded
    @POST("?idm=5&idc=1")
    suspend fun verifyPhoneNumber(
        @Field("prize_id") prize_id: String,
        @Field("phone_sms") phone: String,
        @Field("server_id") serverId: String = "1",
        @Field("type_id") typeId: String = "1",
    ): DataResponse<Unit>

    /**
     * This posts phone_sms to the same pair at which verifyCodeForBonusCode posts code and hash.
     */
    @FormUrlEncoded
    @POST("?idm=1&idc=17")
    suspend fun setPhoneNumberAndGetCode(
        @Field("phone_sms") phoneNumber: String
    ): DataResponse<Unit>

    @FormUrlEncoded
    @POST("?idm=5&idc=2")
    suspend fun verifyCode(
        @Field("redem_token") smsCode: String,
        @Field("prize_id") prizeId: String,
        @Field("hash") hash: String
    ): DataResponse<Unit>

    @FormUrlEncoded
    @POST("?idm=1&idc=17")
    suspend fun verifyCodeForBonusCode(
        @Field("code") optCode: String,
        @Field("hash") hash: String
    ): DataResponse<Unit>

    @FormUrlEncoded
    @POST("?idm=1&idc=20")
    suspend fun getCodeForBonusCode(
        @Field("bonus") bonusCode: String,
        @Field("phone_sms") phone: String
    ): DataResponse<Unit>

    /**
     * A null login_name is left out of the form; the mac_hash default is evaluated from a constant
     * literal on each call that omits it.
     */
    @FormUrlEncoded
    @POST("?idm=1&idc=6")
    suspend fun updatePoints(
        @Field("login_name")
        idMaster: String? = null,
        @Field("mac_hash")
        macHash: String = MessageDigestUtil.md5Hash("i~MAC_ADDRESScom.samplecorp")
    ): Response<com.bradeza.app.redesign.data.dto.Response>

    /**
     * This takes the same fields as updatePoints under a different idc; the Response wrapper gives
     * access to the HTTP status instead of throwing.
     */
    @FormUrlEncoded
    @POST("?idm=1&idc=22")
    suspend fun appFirstInit(
        @Field("login_name")
        idMaster: String? = null,
        @Field("mac_hash")
        macHash: String = MessageDigestUtil.md5Hash("i~MAC_ADDRESScom.samplecorp")
    ): Response<com.bradeza.app.redesign.data.dto.Response>

    @FormUrlEncoded
    @POST("?idm=1&idc=23")
    suspend fun verifyBonusCode(
        @Field("bonus") bonusCode: String,
        @Field("hash") hash: String
    ): DataResponse<Unit>

    /**
     * page defaults to pageNum, so getRewardHistory("42", pageNum = 3) posts page_num=3 and
     * page=3, along with page_size=100 and p_size=100.
     */
    @FormUrlEncoded
    @POST("?idm=2&idc=5")
    suspend fun getRewardHistory(
        @Field("player_id") player_id: String,
        @Field("page_num") pageNum: Int = 0,
        @Field("page") page: Int = pageNum,
        @Field("page_size") pageSize: Int = 100,
        @Field("p_size") p_size: Int = 100
    ): HistoryResponse

    /**
     * Password deletion, unlike its Google and Facebook variants, sends login_name and passwd.
     */
    @FormUrlEncoded
    @POST("?idm=1&idc=26")
    suspend fun deleteAccount(
        @Field("login_name") player_id: String,
        @Field("passwd") passwd: String
    ): GenericResponseStats<ErrorResponse>

    @FormUrlEncoded
    @POST("?idm=1&idc=26")
    suspend fun deleteGoogleAccount(
        @Field("google_id") googleId: String,
        @Field("google_auth_token") googleToken: String,
    ): GenericResponseStats<ErrorResponse>

    /**
     * The parameter is named player_id, but it carries the Facebook id as fb_id.
     */
    @FormUrlEncoded
    @POST("?idm=1&idc=26")
    suspend fun deleteFacebookAccount(
        @Field("fb_id") player_id: String,
        @Field("fb_auth_token") fb_auth_token: String
    ): GenericResponseStats<ErrorResponse>

    /**
     * The current password goes as passwd and the replacement as passwd_new.
     */
    @FormUrlEncoded
    @POST("?idm=1&idc=5")
    suspend fun changePassword(
        @Field("passwd") pass: String,
        @Field("passwd_new") newPass: String
    ): GenericResponseStats<ErrorResponse>

    /**
     * The cost and every id are posted as strings; the prize type key is the uppercase field
     * PRIZETYPE.
     */
    @FormUrlEncoded
    @POST("?idm=0&idc=4")
    suspend fun initPrizeRedemption(
        @Field("prize_id") prizeId: String, @Field("cost_pt") costInPoints: String, @Field("player_id") playerId: String,
        @Field("PRIZETYPE") prizeTypeId: String
    ): PrizeInitResponse

    /**
     * The location id is posted under the field name loc.
     */
    @FormUrlEncoded
    @POST("?idm=4&idc=11")
    suspend fun fetchCPSurvey(@Field("loc") location_id: String) : MediaInfoResponse

    /**
     * This is a POST with no fields and no form encoding, answered with an unparsed JsonObject.
     */
    @POST("?idm=10&idc=0")
    suspend fun fetchTemplates() : JsonObject
}
