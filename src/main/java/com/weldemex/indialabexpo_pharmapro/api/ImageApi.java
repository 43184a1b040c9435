/*
 * Retrofit calls for image resources: a multipart upload returning a Call, a paged and sorted
 * search by tag and type returning an Observable, and a raw download by name.
 */
package com.weldemex.indialabexpo_pharmapro.api;

import com.weldemex.indialabexpo_pharmapro.pojo.ImageResponse;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ImageApi {
    /**
     * The file part carries its own form name (resources[0].file in NetworkChangeReceiver), while
     * type and tag are named here, so the three parts describe the same first resource entry.
     */
    @Multipart
    @POST("resource")
    Call<JSONObject> postImage(@Part MultipartBody.Part file, @Part("resources[0].type") RequestBody type, @Part("resources[0].tag") RequestBody tag);



    @GET("v1/resources/search/findByTagsAndType")
    Observable<ImageResponse> getImageList(@Query("tag") String tag, @Query("type") String type, @Query("projection") String projection, @Query("size") int size, @Query("page") int page, @Query("sort") String sort);

    /**
     * Retrofit URL-encodes the name, so a value containing a slash is sent as one escaped path
     * segment.
     */
    @GET("{imageName}")
    Call<ResponseBody> getImage(@Path("imageName") String imageName);

}
