/*
 * Retrofit declarations of the picture server's calls. Each method returns a Call that the caller
 * runs, and its answer is read into ImageDownloadRespone, ImageReponse or a raw body, whose data
 * lists hold the pictures.
 */
package com.fenvobex.lormetor.host;

import com.fenvobex.lormetor.model.ImageDownloadRespone;
import com.fenvobex.lormetor.model.ImageReponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

/** The pixel-art server (colorpixel). */
public interface Service {
    /**
     * The category number goes into the path, so 3 requests category/3.
     */
    @GET("category/{category}")
    Call<ImageDownloadRespone> getImageFromCategory(@Path("category") int category);

    @GET("images")
    Call<ImageReponse> getAllImage();

    /**
     * Sends the picture as a form field, with a user id, name and tag, to the same images path
     * that the list is read from.
     */
    @FormUrlEncoded
    @POST("images")
    Call<ResponseBody> postImageS4(@Field("file") String file, @Field("user_id") String userId,
                                   @Field("name") String name, @Field("tag") String tag);

    /** Uploads a colored picture with its user's id and name, into the given table of pictures. */
    @Multipart
    @POST("upload")
    Call<ResponseBody> postImageS3(@Part MultipartBody.Part image, @Part("userid") RequestBody userid,
                                   @Part("name") RequestBody name, @Part("table") RequestBody table);
}
