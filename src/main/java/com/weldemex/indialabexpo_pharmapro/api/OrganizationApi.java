/*
 * Organization calls: a form-encoded create, a lookup of one organization chosen by header, and
 * paged exhibitor queries. The exhibitor queries either list by tag or search the display name or
 * description within a tag. Reads return RxJava types parsed into the pojo classes.
 */
package com.weldemex.indialabexpo_pharmapro.api;

import com.weldemex.indialabexpo_pharmapro.pojo.OrganizationInfoGetPojo;
import com.weldemex.indialabexpo_pharmapro.pojo.OrganizationInfoPojo;

import io.reactivex.Observable;
import io.reactivex.Single;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface OrganizationApi {

    /**
     * The values go as form fields, and the eventCode argument fills location.country.
     * Response<Void> lets the caller check the status code without parsing a body.
     */
    @FormUrlEncoded
    @POST("organization/create")
    Single<Response<Void>> createOrgForUser(@Field("displayName") String organizationName, @Field("location.country") String eventCode, @Field("email") String email);

    /**
     * There is no query parameter: the organization is chosen only by the id sent in the header.
     */
    @GET("v1/organizations/search/getById")
    Single<OrganizationInfoPojo> getOrgDetails(@Header("X-Requested-Organization") long id);

    //Exhibitors
    @GET("v1/organizations/search/findByTagsAndPublicProfileTrue")
    Observable<OrganizationInfoGetPojo> getExhibitorList(@Query("tag") String tag, @Query("projection") String projection, @Query("size") int size, @Query("sort") String sort, @Query("page") int page);


    /**
     * Unlike getExhibitorList, these two searches take no sort parameter. The query text goes in
     * displayName here and in description in the next method.
     */
    @GET("v1/organizations/search/findByTagsAndDisplayNameContainingIgnoreCaseAndPublicProfileTrue")
    Observable<OrganizationInfoGetPojo> searchExhibitorsByContainingDNameAndTag(@Query("tag") String tag, @Query("displayName") String query, @Query("projection") String projection, @Query("size") int size, @Query("page") int page);

    @GET("v1/organizations/search/findByTagsAndDescriptionContainingIgnoreCaseAndPublicProfileTrue")
    Observable<OrganizationInfoGetPojo> searchCategoryByContainingDAndTag(@Query("tag") String tag, @Query("description") String query, @Query("projection") String projection, @Query("size") int size, @Query("page") int page);
}
