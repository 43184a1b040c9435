/*
 * Registration call: posts the JSON body to user/registration and reads the reply as a
 * ResponsePojo, wrapped in a Single.
 */
package com.weldemex.indialabexpo_pharmapro.api;

import com.google.gson.JsonObject;
import com.weldemex.indialabexpo_pharmapro.pojo.ResponsePojo;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SignUpApi {
    @POST("user/registration")
    Single<ResponsePojo> registerUser(@Body JsonObject object);
}
