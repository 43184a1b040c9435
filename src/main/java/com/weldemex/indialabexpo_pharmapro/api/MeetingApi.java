/*
 * Posts a meeting request as a Gson JSON object to the emails endpoint and returns the parsed
 * reply as a Single.
 */
package com.weldemex.indialabexpo_pharmapro.api;

import com.google.gson.JsonObject;
import com.weldemex.indialabexpo_pharmapro.pojo.MeetingRequestPojo;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MeetingApi {
    @POST("emails")
    Single<MeetingRequestPojo> sendMeetingRequest(@Body JsonObject object) ;
}
