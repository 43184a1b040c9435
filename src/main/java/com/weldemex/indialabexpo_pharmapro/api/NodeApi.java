/*
 * Fetches one page of nodes for the organization whose id is sent in a request header. The same
 * request is offered as a Single and as an Observable.
 */
package com.weldemex.indialabexpo_pharmapro.api;

import com.weldemex.indialabexpo_pharmapro.pojo.NodesGetPojo;

import io.reactivex.Observable;
import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface NodeApi {
    /**
     * HTTP header names are case-insensitive, so this lowercase spelling matches the
     * X-Requested-Organization header used in other interfaces.
     */
    @GET("v1/nodes")
    Single<NodesGetPojo> getNodesByOrganizationId(@Header("X-Requested-organization") long organizeId, @Query("projection") String projection, @Query("size") int size, @Query("page") int page);

    @GET("v1/nodes")
    Observable<NodesGetPojo> getMyNodesByOrganizationId(@Header("X-Requested-organization") long organizeId, @Query("projection") String projection, @Query("size") int size, @Query("page") int page);
}
