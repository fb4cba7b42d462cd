package com.fenvobex.coloringbooks.host;

import com.fenvobex.coloringbooks.model.DataResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface Service {
    @GET("apps.json")
    Call<DataResponse> getDataApp();
}
