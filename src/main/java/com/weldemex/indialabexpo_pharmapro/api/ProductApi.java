/*
 * Retrofit declarations for paged product lookups, either by catalogue leaf node or by a name
 * fragment matched without regard to case. Both return an Observable of ProductsGetPojo.
 */
package com.weldemex.indialabexpo_pharmapro.api;

import com.weldemex.indialabexpo_pharmapro.pojo.ProductsGetPojo;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * Products of one organization, whose id goes in a header as in NodeApi.
 */
public interface ProductApi {
    /**
     * orgId goes in the header and everything else goes in the query. size and page pick one page
     * of results.
     */
    @GET("v1/products/search/findByNodesId")
    Observable<ProductsGetPojo> getProductsByOrgIdAndLeafId(@Header("X-Requested-Organization") long orgId, @Query("nodeId") String leafNodeId, @Query("projection") String projection, @Query("size") int size, @Query("page") int page);

    /**
     * name is matched as a substring, ignoring case, within the organization named in the header.
     */
    @GET("v1/products/search/findByNameContainingIgnoreCase")
    Observable<ProductsGetPojo> searchProductsByContainingNameAndOrgId(@Header("X-Requested-Organization") long orgId, @Query("name") String name, @Query("projection") String projection, @Query("size") int size, @Query("page") int page);
}
