/*
 * Lists visitor scans, searches them by name, and deletes one by id. The list and search calls
 * page through results with size and page and return Observables.
 */
package com.weldemex.indialabexpo_pharmapro.api;

import com.weldemex.indialabexpo_pharmapro.pojo.UserVisitorScanGetPojo;

import io.reactivex.Observable;
import io.reactivex.Single;

import retrofit2.Response;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Visitor scan entries for a tag.
 */
public interface UserVisitorScanApi {
    @GET("v1/userVisitors/search/findByTagsOrderByCreatedDesc")
    Observable<UserVisitorScanGetPojo> getUserVisitorScanList(@Query("tag") String tag, @Query("projection") String projection, @Query("size") int size, @Query("page") int page);

    /**
     * Returns only the HTTP response for the id in the path, so the caller tells success from the
     * status code.
     */
    @DELETE("user-visitors/{uservisitorId}")
    Single<Response<Void>> deleteUserVisitor(@Path("uservisitorId") String userVisitorId);

    /**
     * Takes the same paging parameters as the list call, with the query text sent as name.
     */
    @GET("v1/userVisitors/search/findByTagsAndNameContainingIgnoreCaseOrderByCreatedDesc")
    Observable<UserVisitorScanGetPojo> searchVisitorScan(@Query("tag") String tag, @Query("name") String query, @Query("projection") String projection, @Query("size") int size, @Query("page") int page);
}
