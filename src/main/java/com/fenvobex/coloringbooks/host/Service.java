/*
 * Declares the Retrofit endpoints the app calls for app data, community images, follows, friends,
 * comments and uploads. Each method returns an unexecuted Call that the caller runs with execute
 * or enqueue. The paths are relative, so they resolve against the base URL of the Retrofit
 * instance that creates this interface.
 */
package com.fenvobex.coloringbooks.host;

import com.fenvobex.coloringbooks.model.CommentReponse;
import com.fenvobex.coloringbooks.model.DataResponse;
import com.fenvobex.coloringbooks.model.ImageReponse;
import com.fenvobex.coloringbooks.model.UserIdReponse;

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

public interface Service {
    @GET("apps.json")
    Call<DataResponse> getDataApp();

    @GET("images")
    Call<ImageReponse> getAllImage();

    /** Follows the user, or unfollows a user already followed. */
    @FormUrlEncoded
    @POST("follow")
    Call<ResponseBody> followUser(@Field("user_id") String userId, @Field("follow_id") String followId);

    /**
     * Retrofit fills {user_id} from userId and URL-encodes it, so the id always stays a single
     * path segment.
     */
    @GET("follow/{user_id}")
    Call<UserIdReponse> getUserFollow(@Path("user_id") String userId);

    @GET("friends/{user_id}")
    Call<UserIdReponse> getFriends(@Path("user_id") String userId);

    @GET("comments/{image_id}")
    Call<CommentReponse> getComments(@Path("image_id") int imageId);

    /** Uploads a colored picture with its user's id and name. */
    @Multipart
    @POST("upload")
    Call<ResponseBody> postImageS3(@Part MultipartBody.Part image, @Part("userid") RequestBody userid,
                                   @Part("name") RequestBody name);
}
