/*
 * Serves as the app's home screen: every button routes through one click handler that opens other
 * screens, store pages or an offline dialog. On creation it shows a rating prompt on launches
 * after the first while the app is unrated, and picks a random promoted app from the
 * application-wide list. It resets the daily image-import allowance held in the SandboxSPF
 * singleton, fetches a remote app list that can redirect to a removal screen, and starts the ad
 * SDK. appIndex is shared by onCreate, onResume and onClick: onResume retries the pick if the
 * shared list was empty at creation, and onClick uses it to build the promo link.
 */
package com.fenvobex.coloringbooks.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenvobex.lormetor.pixel.ImportImageActivity;
import com.fenvobex.lormetor.pixel.MyWorkActivity;
import com.fenvobex.lormetor.activity.NewImageActivity;
import com.fenvobex.lormetor.tools.SandboxSPF;
import com.fenvobex.coloringbooks.AdultColoringBookAplication;
import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.host.Service;
import com.fenvobex.coloringbooks.model.Data;
import com.fenvobex.coloringbooks.model.DataResponse;
import com.fenvobex.coloringbooks.util.Preferences;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Acts as the click listener for all of its buttons; the Unity Ads callbacks below are empty, so
 * ad events cause no reaction here.
 */
public class FirstActivity extends Activity implements View.OnClickListener, IUnityAdsListener {
    Button start, rate, userwork, remove_ads, online_art, color_by_number;
    LinearLayout unicornDownload, layoutImport;
    Button users, myWork;
    TextView txt_unicorn;
    TextView txtImport;

    private FirebaseAnalytics mFirebaseAnalytics;

    Preferences preferences;
    boolean isRate;

    /**
     * -1 means no promoted app has been chosen yet; onResume and the unicornDownload branch of
     * onClick both test for it.
     */
    int appIndex = -1;

    /**
     * Filled only by the network callback in getDataResponse, and separate from
     * AdultColoringBookAplication.listApp, which drives the promoted-app label.
     */
    List<Data> listApp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_first_activity);
        // Registers this instance with the application object so it can be reached from elsewhere.
        AdultColoringBookAplication.setFirstActivity(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        preferences = new Preferences(getApplicationContext());

        // Read once here, so a rating given later through showAlertDialog2 is not reflected until
        // the activity is recreated.
        isRate = preferences.isRated();

        start = findViewById(R.id.start);
        rate = findViewById(R.id.rate);
        userwork = findViewById(R.id.user_work);
        remove_ads = findViewById(R.id.remove_ads);
        online_art = findViewById(R.id.online_art);
        color_by_number = findViewById(R.id.color_by_number);
        unicornDownload = findViewById(R.id.unicorn_download);
        unicornDownload.setOnClickListener(this);

        txt_unicorn = findViewById(R.id.txt_unicorn);
        users = findViewById(R.id.users);
        myWork = findViewById(R.id.my_work);
        layoutImport = findViewById(R.id.layout_import);

        txtImport = findViewById(R.id.text_import);

        start.setOnClickListener(this);
        rate.setOnClickListener(this);
        userwork.setOnClickListener(this);
        remove_ads.setOnClickListener(this);
        online_art.setOnClickListener(this);
        myWork.setOnClickListener(this);
        users.setOnClickListener(this);
        layoutImport.setOnClickListener(this);
        color_by_number.setOnClickListener(this);


        // The very first launch only records that it happened; every later launch shows the rating
        // prompt while unrated, and any exception from showing it is ignored.
        if (preferences.isFirst()) {
            preferences.setFirst();
        } else {
            if (!isRate) {
                try {
                    showAlertDialog2();
                } catch (Exception e) {

                }
            }
        }
        if (AdultColoringBookAplication.listApp.size() > 0) {
            // nextInt(80) + 2 gives 2..81, and the modulo folds it into the list: with 3 apps and
            // a draw of 10, appIndex = 10 % 3 = 1.
            int randomIndex = new Random().nextInt(80) + 2;
            appIndex = randomIndex % AdultColoringBookAplication.listApp.size();
            txt_unicorn.setText(AdultColoringBookAplication.listApp.get(appIndex).getName());
        }

        long yourmilliseconds = System.currentTimeMillis();
        // The dd-MM-yyyy string changes once per calendar day, so comparing it with the stored one
        // detects a new day.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        Date resultdate = new Date();
        String time = sdf.format(resultdate);

        // Reset the import allowance once per calendar day
        if (yourmilliseconds > SandboxSPF.getInstance().getTime()) {
            // Same day: nothing changes. New day: the allowance becomes 5 imports with an active
            // subscription or 1 without, and the time and day are stored so the reset happens once
            // per day.
            if (time.equals(SandboxSPF.getInstance().getDaily())) {

            } else {
                if (SandboxSPF.getInstance().isSubOk()) {
                    SandboxSPF.getInstance().setNumImport(5);
                } else {
                    SandboxSPF.getInstance().setNumImport(1);
                }
                SandboxSPF.getInstance().setTime(yourmilliseconds);
                SandboxSPF.getInstance().setDaily(time);
            }
        }

        // The request is asynchronous; its result arrives after onCreate has returned.
        getDataResponse();

        UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", this);
    }

    @Override
    public void onUnityAdsReady(String s) {

    }

    @Override
    public void onUnityAdsStart(String s) {

    }

    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {

    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

    }

    /**
     * Builds a Retrofit client with a Gson converter and enqueues the app-list request. On success
     * it scans the list for entries whose package name matches this app and whose active flag is
     * not "yes", then opens AppRemoveActivity with that entry's change value. Failures are only
     * logged.
     */
    public void getDataResponse() {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://storage.example/app-data/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Service service = retrofit.create(Service.class);

        Call<DataResponse> call = service.getDataApp();
        call.enqueue(new Callback<DataResponse>() {
            @Override
            public void onResponse(Call<DataResponse> call, Response<DataResponse> response) {
                if (response.isSuccessful()) {
                    // Replaces the field on each successful response; the body is assumed non-null
                    // whenever the call succeeds.
                    listApp = response.body().getData();
                    for (int i = 0; i < listApp.size(); i++) {
                        // The loop does not stop at a match, so every matching entry launches its
                        // own AppRemoveActivity.
                        if (listApp.get(i).getPackageName().equals(getPackageName()) && !listApp.get(i).getActive().equals("yes")) {
                            Intent intent = new Intent(FirstActivity.this, AppRemoveActivity.class);
                            intent.putExtra("change", listApp.get(i).getChange());

                            startActivity(intent);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<DataResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });


    }

    /**
     * Shows a cancelable dialog with an animated raw resource loaded through Glide. The download
     * button opens a fixed store page, dismisses the dialog and records setDownloadApp(true) in
     * SandboxSPF; the cancel image only dismisses.
     */
    public void showNewApp() {
        final View alertDialogView = LayoutInflater.from(AdultColoringBookAplication.getContext()).inflate(R.layout.layout_dialog_newapp, null);
        ImageView imageView = alertDialogView.findViewById(R.id.image_new);
        Glide.with(this).load(R.raw.new_app).into(new GlideDrawableImageViewTarget(imageView));

        ImageView cancel = alertDialogView.findViewById(R.id.cancel);
        Button download_app = alertDialogView.findViewById(R.id.download_app);
        final AlertDialog.Builder builder = new AlertDialog.Builder(FirstActivity.this)
                .setView(alertDialogView)
                .setCancelable(true);

        final AlertDialog alertDialog = builder.create();


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        download_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String link = "https://play.google.com/store/apps/details?id=com.polyart.lormetor.polypuzzle";
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                FirstActivity.this.startActivity(myIntent);
                alertDialog.dismiss();
                SandboxSPF.getInstance().setDownloadApp(true);
            }
        });


        alertDialog.show();
    }

    /**
     * Returns true only when both read and write external-storage permissions are already granted;
     * it never requests them.
     */
    public boolean hasPhotoPermissions(Context context) {
        List<String> permissionsNeeded = new ArrayList<String>();
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            permissionsNeeded.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            permissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionsNeeded.size() > 0)
            return false;

        return true;
    }

    @Override
    public void onClick(View view) {
        if (view == online_art) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);

        }
        if (view == myWork) {
            Intent myIntent = new Intent(this, MyWorkActivity.class);
            startActivity(myIntent);

        }
        if (view == users) {

            Intent myIntent = new Intent(this, NewImageActivity.class);
            startActivity(myIntent);

        }
        if (view == layoutImport) {

            if (hasPhotoPermissions(this)) {
                Intent myIntent = new Intent(this, ImportImageActivity.class);
                startActivity(myIntent);
            } else {
                // Only write permission is requested, under code 1001; onRequestPermissionsResult
                // just delegates to super, so after granting the user must tap import again.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
            }

        }
        if (view == userwork) {
            // Ensures a user id and name exist before opening the shared-images screen.
            String userid = preferences.getUserid();
            String username = preferences.getUserName();
            if (userid == "") {
                int randomNum = new Random().nextInt(686869);


                long time = System.currentTimeMillis();
                // The id is the random number followed by the current millis as text: 42 and
                // 1700000000000 give "421700000000000".
                preferences.setUserId("" + randomNum + time);

            }
            if (username == "") {
                username = "Coloring book";
                preferences.setUserName(username);

            }

            // When online it opens ImageBookActivity and shows an ad; when offline it shows the
            // offline dialog, ignoring any exception.
            if (isNetworkAvailable(this)) {
                Intent intent = new Intent(this, ImageBookActivity.class);
                startActivity(intent);
                AdultColoringBookAplication.showAds();


            } else {
                try {
                    showAlertDialog();
                } catch (Exception e) {

                }
            }

        }
        if (view == rate) {

            String link = "https://play.google.com/store/apps/details?id=" + getPackageName();
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            startActivity(myIntent);
        }

        if (view == unicornDownload) {
            String link = "https://play.google.com/store/apps/details?id=com.paintbynumber.coloringpages.lormetor.art.coloringbook";
            // Uses the promoted app's package1 when one was picked; otherwise it falls back to the
            // fixed link above.
            if (appIndex != -1) {
                link = "https://play.google.com/store/apps/details?id=" + AdultColoringBookAplication.listApp.get(appIndex).getPackage1();
            }
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            startActivity(myIntent);
        }

        if (view == color_by_number) {
            // Fully qualified because another package has an activity with the same simple name as
            // this class.
            Intent intent = new Intent(this, com.fenvobex.lormetor.activity.FirstActivity.class);
            startActivity(intent);
        }

        if (view == start) {

            if (isNetworkAvailable(this)) {
                Intent myIntent = new Intent(this, CategoryActivity.class);
                startActivity(myIntent);

            } else {
                // Unlike the userwork branch, a failure to show the offline dialog closes this
                // activity.
                try {
                    showAlertDialog();
                } catch (Exception e) {
                    finish();
                }
            }


        }
        if (view == remove_ads) {
            Intent intent = new Intent(this, ShopingActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Shows a non-cancelable dialog whose "Go Offline" button opens MainActivity and shows an ad;
     * "Cancel" only dismisses.
     */
    public void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("No internet connection");
        builder.setMessage("PLay OFFLINE MODE");
        builder.setCancelable(false);
        builder.setPositiveButton("Go Offline", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, int i) {

                Intent intent = new Intent(FirstActivity.this, MainActivity.class);
                startActivity(intent);
                AdultColoringBookAplication.showAds();
                dialogInterface.dismiss();

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Shows the non-cancelable rating prompt; "RATE" stores the rated flag through a fresh
     * Preferences instance and opens this app's store page.
     */
    public void showAlertDialog2() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("RATE APP");
        builder.setMessage(R.string.dialog_please_rate);
        builder.setCancelable(false);
        builder.setPositiveButton("RATE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, int i) {
                new Preferences(getApplicationContext()).setRated(true);
                String link = "https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                FirstActivity.this.startActivity(myIntent);

                dialogInterface.dismiss();

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * True only when an active network exists and reports connected; getActiveNetworkInfo is
     * queried twice.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * The import label reflects today's remaining allowance, which can change while other screens
     * are open.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (SandboxSPF.getInstance().getNumImport() > 0) {
            txtImport.setText("IMPORT IMAGE");
        } else {
            txtImport.setText("1 PIC IMPORT DAILY");
        }
        // Retries the promo pick in case the shared app list was still empty when onCreate ran.
        if (appIndex == -1) {
            if (AdultColoringBookAplication.listApp.size() > 0) {
                int randomIndex = new Random().nextInt(80) + 2;
                appIndex = randomIndex % AdultColoringBookAplication.listApp.size();
                txt_unicorn.setText(AdultColoringBookAplication.listApp.get(appIndex).getName());
            }
        }
    }

    /**
     * Shows a full-screen popup with a frame animation; tapping its root opens
     * AdultColoringBookAplication.linkAppNew and the dismiss image closes it.
     */
    public void showApp() {
        View ad = LayoutInflater.from(this).inflate(R.layout.dialog_light_watch_pad, null);
        PopupWindow popupWindow = new PopupWindow(ad, ListPopupWindow.MATCH_PARENT, ListPopupWindow.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Clipping is disabled so the popup may extend past the screen edges.
        popupWindow.setClippingEnabled(false);
        popupWindow.setAnimationStyle(R.style.anim_popupWindow);
        ImageView lightImage = ad.findViewById(R.id.id_img_light);
        RelativeLayout watchRoot = ad.findViewById(R.id.id_watch_light_layout);
        ImageView popDismiss = ad.findViewById(R.id.id_watch_pop_dismiss);
        TextView watchTextView = ad.findViewById(R.id.id_watch_bt);
        ProgressBar loading = ad.findViewById(R.id.id_watch_loading_pb);
        watchRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AdultColoringBookAplication.linkAppNew));
                startActivity(myIntent);
                popupWindow.dismiss();
            }
        });
        popDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        lightImage.setImageResource(R.drawable.light_anim_dialog);
        // This cast only succeeds if light_anim_dialog is an animation-list drawable.
        AnimationDrawable lightAnimation = (AnimationDrawable) lightImage.getDrawable();
        lightAnimation.start();
        popupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
