/*
 * User scan endpoints: paged GET queries, a delete by id, and two posts of a Gson JSON body to
 * user-scan. Each GET takes tag, projection, size and page, and they differ only in which server
 * search path they hit. Reads return Observables, while the posts return a raw Call so callers
 * read the response body themselves.
 */
package com.weldemex.indialabexpo_pharmapro.api;

import com.google.gson.JsonObject;
import com.weldemex.indialabexpo_pharmapro.pojo.UserScanGetPojo;

import io.reactivex.Observable;
import io.reactivex.Single;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UserScanApi {
    /**
     * This call uses the UserIsNull search, getUserScanListOnlyVisitors uses the
     * OrganizationIsNull search, and getUserScanList applies neither filter.
     */
    @GET("v1/userScans/search/findByTagsAndUserIsNullOrderByCreatedDesc")
    Observable<UserScanGetPojo> getUserScanListOnlyExhibitors(@Query("tag") String tag, @Query("projection") String projection, @Query("size") int size, @Query("page") int page);

    @GET("v1/userScans/search/findByTagsAndOrganizationIsNullOrderByCreatedDesc")
    Observable<UserScanGetPojo> getUserScanListOnlyVisitors(@Query("tag") String tag, @Query("projection") String projection, @Query("size") int size, @Query("page") int page);

    @GET("v1/userScans/search/findByTagsOrderByCreatedDesc")
    Observable<UserScanGetPojo> getUserScanList(@Query("tag") String tag, @Query("projection") String projection, @Query("size") int size, @Query("page") int page);

    /**
     * The id is placed in the user-scan path, and the response body is discarded as Void, so only
     * the status tells success.
     */
    @DELETE("user-scan/{organizationScanId}")
    Single<Response<Void>> deleteScannedOrganization(@Path("organizationScanId") String orgScanId);

    /**
     * These first three searches add the name argument to the same UserIsNull, OrganizationIsNull
     * and unfiltered variants used by the list calls.
     */
    @GET("v1/userScans/search/findByTagsAndNameContainingIgnoreCaseAndUserIsNullOrderByCreatedDesc")
    Observable<UserScanGetPojo> searchExhibitorUserScan(@Query("tag") String tag, @Query("name") String name, @Query("projection") String projection, @Query("size") int size, @Query("page") int page);

    @GET("v1/userScans/search/findByTagsAndNameContainingIgnoreCaseAndOrganizationIsNullOrderByCreatedDesc")
    Observable<UserScanGetPojo> searchVisitorUserScan(@Query("tag") String tag, @Query("name") String name, @Query("projection") String projection, @Query("size") int size, @Query("page") int page);

    @GET("v1/userScans/search/findByTagsAndNameContainingIgnoreCaseOrderByCreatedDesc")
    Observable<UserScanGetPojo> searchAllUserScanContaining(@Query("tag") String tag, @Query("name") String name, @Query("projection") String projection, @Query("size") int size, @Query("page") int page);

    @GET("v1/userScans/search/findByTagsNameContainingIgnoreCaseOrderByCreatedDesc")
    Observable<UserScanGetPojo> searchUserScanContaining(@Query("tag") String tag, @Query("name") String name, @Query("projection") String projection, @Query("size") int size, @Query("page") int page);

    /**
     * Both posts send the same kind of body to user-scan. This one also sends
     * X-Requested-Organization, so the server receives the organization id with the scan.
     */
    @POST("user-scan")
    Call<ResponseBody> postUserScanOrganization(@Header("X-Requested-Organization") long orgId, @Body JsonObject requestBody);

    @POST("user-scan")
    Call<ResponseBody> postUserScanUser(@Body JsonObject requestBody);
}
