package com.fenvobex.coloringbooks.host;

import com.fenvobex.coloringbooks.model.DataResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface Service {
    @GET("apps.json")
    Call<DataResponse> getDataApp();

    /** Uploads a colored picture with its user's id and name. */
    @Multipart
    @POST("upload")
    Call<ResponseBody> postImageS3(@Part MultipartBody.Part image, @Part("userid") RequestBody userid,
                                   @Part("name") RequestBody name);
}
