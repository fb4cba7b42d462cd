package com.fenvobex.lormetor.host;

import com.fenvobex.lormetor.model.ImageDownloadRespone;
import com.fenvobex.lormetor.model.ImageReponse;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/** The pixel-art server (colorpixel). */
public interface Service {
    @GET("category/{category}")
    Call<ImageDownloadRespone> getImageFromCategory(@Path("category") int category);

    @GET("images")
    Call<ImageReponse> getAllImage();

    @FormUrlEncoded
    @POST("images")
    Call<ResponseBody> postImageS4(@Field("file") String file, @Field("user_id") String userId,
                                   @Field("name") String name, @Field("tag") String tag);
}
