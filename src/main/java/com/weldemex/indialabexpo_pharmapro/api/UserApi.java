/*
 * Retrofit calls for user data, each returned as a Single: update or read the logged-in user at
 * "user", and read any user by numeric id.
 */
package com.weldemex.indialabexpo_pharmapro.api;

import com.google.gson.JsonObject;
import com.weldemex.indialabexpo_pharmapro.pojo.MyScanUserInfoPojo;
import com.weldemex.indialabexpo_pharmapro.pojo.ResponsePojo;
import com.weldemex.indialabexpo_pharmapro.pojo.UserInfoPojo;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * The logged-in user (from the token) and other users by id.
 */
public interface UserApi {
    @PUT("user")
    Single<ResponsePojo> updateUser(@Body JsonObject object);

    /**
     * userId fills the path segment, so 42 gives v1/users/42.
     */
    @GET("v1/users/{userId}")
    Single<MyScanUserInfoPojo> getScannedUserInfo(@Path("userId") long userId);

    @GET("user")
    Single<UserInfoPojo> getUserInformation();
}
