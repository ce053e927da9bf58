/*
 * Declares the Retrofit client for account endpoints: password or token login, logout, signup,
 * book validation, flat-rate info and single sign-on. Retrofit generates the implementation at
 * runtime. Each method returns an unexecuted Call that the caller runs with execute or enqueue.
 * Methods marked FormUrlEncoded send their arguments as url-encoded body fields.
 */
package com.jalvinor.api.service;

import java.util.Map;

import com.jalvinor.api.CommonResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AccountService {

    /**
     * Shares its endpoint with loginWithToken. Only the credential field differs: password here,
     * auth_token there.
     */
    @FormUrlEncoded
    @POST("/api/account/login")
    Call<LoginResponse> loginWithPassword(@Field("id") String id, @Field("password") String password, @Field("device_id") String deviceId);

    @FormUrlEncoded
    @POST("/api/account/login")
    Call<LoginResponse> loginWithToken(@Field("id") String id, @Field("auth_token") String token, @Field("device_id") String deviceId);

    @FormUrlEncoded
    @POST("/api/account/logout")
    Call<CommonResponse> logout(@Field("device_id") String deviceId);

    @FormUrlEncoded
    @POST("/api/account/signup")
    Call<CommonResponse> signup(@Field("user_id") String id, @Field("name") String name, @Field("email") String email, @Field("password") String password, @Field("password_reenter") String passwordReenter,
                                @Field("birth_year") String birthYear, @Field("gender") String gender, @Field("marketing_agreement_email") String marketingAgreementEmail, @Field("marketing_agreement_app_push") String marketingAgreementAppPush,
                                @Field("device_id") String deviceId);

    /**
     * The JsonObject is turned into one form value by Retrofit's string conversion, which by
     * default uses toString and so yields its JSON text.
     */
    @FormUrlEncoded
    @POST("/api/account/validate_books")
    Call<ValidateBooksResponse> validateBooks(@Field("device_id") String deviceId, @Field("payload") com.google.gson.JsonObject payload);

    /**
     * Returns the response as a generic map, so callers must read and cast the values themselves.
     */
    @GET("/api/account/flatrate_info")
    Call<Map<String, Object>> getFlatrateInfo(@Query("device_id") String deviceId, @Query("service_id") int serviceId);

    @FormUrlEncoded
    @POST("/api/account/sso")
    Call<SsoLoginResponse> authorizeSSO(@Field("access_token") String accessToken, @Field("force_login") String forceLogin);

    /**
     * Has no FormUrlEncoded annotation and no parameters, so it sends no body fields.
     */
    @POST("/api/account/sso_otp_req")
    Call<OtpResponse> requestOTP();

}
