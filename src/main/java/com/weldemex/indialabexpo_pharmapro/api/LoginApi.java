package com.weldemex.indialabexpo_pharmapro.api;

import com.google.gson.JsonObject;
import com.weldemex.indialabexpo_pharmapro.pojo.TokenPojo;

import io.reactivex.Single;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Login endpoints. They are called on a Retrofit without the auth interceptor.
 */
public interface LoginApi {
    @POST("auth/step1")
    Single<TokenPojo> getStep1Token(@Body JsonObject object);

    @POST("auth/step1/otp")
    Single<TokenPojo> getStep1TokenWithTagOtp(@Body JsonObject object);

    /**
     * The step-1 token goes in the Authorization header, the event tag in the query.
     */
    @POST("auth/login")
    Single<TokenPojo> getLoginWithPassword(@Header("Authorization") String authorization, @Query("tag") String tag, @Body JsonObject object);

    @POST("auth/social")
    Single<TokenPojo> getLoginWithFacebookOrGoogle(@Body JsonObject object);

    /**
     * A Call, not a Single: it is executed synchronously on a Retrofit with no Rx adapter.
     */
    @GET("auth/token")
    Call<TokenPojo> getNewTokenFromRefreshToken(@Header("Authorization") String refreshToken);
}
