/*
 * Lists or searches organization scans by tag one page at a time, and deletes a single scan by id.
 * The list and search calls share the tag, projection, size and page parameters.
 */
package com.weldemex.indialabexpo_pharmapro.api;

import com.weldemex.indialabexpo_pharmapro.pojo.OrganizationScanGetPojo;

import io.reactivex.Observable;
import io.reactivex.Single;

import retrofit2.Response;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface OrganizationScanApi {

@GET("v1/organizationScans/search/findByTagsOrderByCreatedDesc")
    Observable<OrganizationScanGetPojo> getOrganizationScanList(@Query("tag") String tag, @Query("projection") String projection, @Query("size") int size, @Query("page") int page);

/**
 * Deletion uses the organization-scans path rather than the v1 search paths. It returns only the
 * HTTP response, so success is read from the status code.
 */
@DELETE("organization-scans/{userScanId}")
    Single<Response<Void>> deleteScannedUser(@Path("userScanId") String userScanId);

    @GET("v1/organizationScans/search/findByTagsAndNameContainingIgnoreCaseOrderByCreatedDesc")
    Observable<OrganizationScanGetPojo> searchOrgScanListContainingName(@Query("tag") String tag,@Query("name") String query,@Query("projection") String projection, @Query("size") int size, @Query("page") int page);
}
