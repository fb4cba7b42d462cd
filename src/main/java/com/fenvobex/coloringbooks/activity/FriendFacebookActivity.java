package com.fenvobex.coloringbooks.activity;

import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.model.UserIdReponse;

import retrofit2.Call;

/**
 * The feed of this user's friends, with the "no friends" text while there are none. Its views are
 * bound by FriendFacebookActivity_ViewBinding.
 */
public class FriendFacebookActivity extends ImageBookActivity2 {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_friend;
    }

    @Override
    protected Call<UserIdReponse> getUsers() {
        return service.getFriends(preferences.getUserid());
    }
}
