package com.fenvobex.coloringbooks;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.fenvobex.coloringbooks.host.Service;
import com.fenvobex.coloringbooks.model.Data;
import com.fenvobex.coloringbooks.model.DataResponse;
import com.fenvobex.coloringbooks.model.UserIdReponse;
import com.fenvobex.lormetor.tools.PixelGameTool;
import com.fenvobex.lormetor.tools.SandboxSPF;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The application: the shared settings, the publisher's app list (empty until the app-data
 * server answers) and the interstitial ads shown on the main menu.
 */
public class AdultColoringBookAplication extends Application {
    private static final String APP_DATA_URL = "https://storage.example/app-data/";
    private static final String COMMUNITY_URL = "https://api.coloring.example/laravel-5.2/public/api/v1/";
    private static final String INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000000";
    /** The kind of reward of a video that gives uploads. */
    public static final int REWARD_UPLOAD = 2;

    private static AdultColoringBookAplication instance;
    private static Activity firstActivity;

    public static SandboxSPF preferences;
    public static List<Data> listApp = new ArrayList<>();
    /** The tag of the online pictures last shown; the gallery of colorings sets it empty. */
    public static String tag = "";
    /** The ids of the users this user follows on the coloring community, as last fetched. */
    public static List<String> listFollow = new ArrayList<>();
    /** The file name of the last picture the coloring screen exported. */
    public static String exportedFileName;
    /** Set when a rewarded ad was just watched, so the next screen skips its interstitial. */
    public static boolean checkInterReward;
    /** The replay screen's session, as the pixel editor holds it: its cells, the cells in the order they were colored, its picture's file name. */
    public static PixelGameTool pixelGameTool;
    public static ArrayList<Integer> clickSquareList;
    public static String bitmapContentUrl;
    /** The store page of the publisher's newest app, which the main menu's popup promotes. */
    public static String linkAppNew = "https://play.google.com/store/apps/details?id=com.paintbynumber.coloringpages.lormetor.art.coloringbook";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        preferences = SandboxSPF.getInstance();
        loadListApp();
    }

    public static AdultColoringBookAplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static void setFirstActivity(Activity activity) {
        firstActivity = activity;
    }

    public static boolean isSubOk() {
        return SandboxSPF.getInstance().isSubOk();
    }

    public static boolean isRemoveAds() {
        return SandboxSPF.getInstance().isRemoveAds();
    }

    /** Shows an interstitial over the main menu, unless the user paid for no ads. */
    public static void showAds() {
        if (firstActivity != null) {
            showAds(firstActivity);
        }
    }

    /**
     * Would register this device's push token with the server. The app has no push messaging, so
     * there is no token to send and the token flag stays unset.
     */
    public static void saveDeviceToken() {
    }

    /** Shows an interstitial over the given screen, unless the user paid for no ads. */
    public static void showAds(final Activity activity) {
        if (isRemoveAds() || isSubOk()) {
            return;
        }
        InterstitialAd.load(instance, INTERSTITIAL_ID, new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        interstitialAd.show(activity);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                });
    }

    /** The pixel editor's interstitial: the same ad network as showAds here. */
    public static void showAdsFaceBook(Activity activity) {
        showAds(activity);
    }

    /** Shows a rewarded video; watched to the end, it gives a locate tip when tip is set. */
    public static void showVideoAds(final Activity activity, final boolean tip) {
        showRewardedAd(activity, new Runnable() {
            @Override
            public void run() {
                if (tip) {
                    preferences.setLocationTipCount(preferences.getLocationTipCount() + 1);
                }
            }
        });
    }

    /**
     * Shows a rewarded video over the given screen. Watched to the end, it gives the reward: with
     * REWARD_UPLOAD as its kind, that many more uploads today.
     */
    public static void showVideoAds(final Activity activity, final int reward, final int kind) {
        showRewardedAd(activity, new Runnable() {
            @Override
            public void run() {
                if (kind == REWARD_UPLOAD) {
                    preferences.setLimitupload(preferences.getLimitUpload() + reward);
                }
            }
        });
    }

    /** Loads a rewarded video and shows it; watched to the end, it runs the reward. */
    private static void showRewardedAd(final Activity activity, final Runnable reward) {
        RewardedInterstitialAd.load(instance, INTERSTITIAL_ID, new AdRequest.Builder().build(),
                new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedInterstitialAd ad) {
                        ad.show(activity, new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(RewardItem rewardItem) {
                                checkInterReward = true;
                                reward.run();
                            }
                        });
                    }
                });
    }

    /** The pixel editor's registration of this device's push token, as saveDeviceToken. */
    public static void saveDeviceToken2() {
        saveDeviceToken();
    }

    private static Service service(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Service.class);
    }

    /** The coloring community's server. */
    public static Service communityService() {
        return service(COMMUNITY_URL);
    }

    private void loadListApp() {
        service(APP_DATA_URL).getDataApp().enqueue(new Callback<DataResponse>() {
            @Override
            public void onResponse(Call<DataResponse> call, Response<DataResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    listApp = response.body().getData();
                }
            }

            @Override
            public void onFailure(Call<DataResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /** Fetches the ids of the users the given user follows into listFollow. */
    public static void getUserFollow(String userId) {
        communityService().getUserFollow(userId).enqueue(new Callback<UserIdReponse>() {
            @Override
            public void onResponse(Call<UserIdReponse> call, Response<UserIdReponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    listFollow = response.body().getData();
                }
            }

            @Override
            public void onFailure(Call<UserIdReponse> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }
}
