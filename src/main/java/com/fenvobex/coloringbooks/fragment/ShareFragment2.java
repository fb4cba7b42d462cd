/*
 * Shows a finished coloring picture, lets the user upload it to a remote image endpoint, and sells
 * extra upload quota through Google Play Billing. The image is located from a URI extra or,
 * failing that, by a MediaStore lookup on a filename extra. The same lookup is reused when
 * uploading, and the bytes are read and posted on a worker thread with Retrofit. Upload quota
 * lives in SandboxSPF: a successful upload lowers it for non-subscribers, and a purchase of the
 * upload product raises it by 1000. The billing client is created in onActivityCreated, queried
 * again in onResume, and closed in onDestroy.
 */
package com.fenvobex.coloringbooks.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import android.support.annotation.Nullable;
import android.databinding.DataBindingUtil;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.fenvobex.coloringbooks.activity.ShopActivity1;
import com.fenvobex.coloringbooks.data.CollectionObject;
import com.fenvobex.lormetor.host.Service;
import com.fenvobex.lormetor.activity.NewImageActivity;
import com.fenvobex.coloringbooks.task.TaskFragment;
import com.fenvobex.lormetor.tools.SandboxSPF;
import com.fenvobex.coloringbooks.AdultColoringBookAplication;
import com.fenvobex.coloringbooks.util.Preferences;
import com.google.common.io.ByteStreams;
import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.databinding.FragmentShare2Binding;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Hosts the share screen; all state below lives as long as the retained fragment instance.
 */
public class ShareFragment2 extends TaskFragment {
    /**
     * Image content URI passed as the "path" extra; when non-empty it takes priority over filename
     * for both display and upload.
     */
    private String pathUri;
    /**
     * Display name passed as the "filename" extra; used for the MediaStore lookup, as the
     * multipart file name and as the duplicate-upload key.
     */
    private String filename;
    private CollectionObject mObject;
    private boolean mOnlyShare;
    private boolean mIsEmpty;

    private FragmentShare2Binding mBinding;

    private boolean mRateShowed;
    /**
     * Null whenever no dialog is showing, which is how showProgressDialog avoids stacking a second
     * dialog.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Written on the upload worker thread and read in onDestroy on the main thread, hence
     * volatile.
     */
    private volatile Call<ResponseBody> mUploadCall;
    /**
     * Holds the filename of the last successful upload, checked before each new upload.
     */
    private Preferences mPreferences;
    private View mLocationView;
    private PopupWindow mLocationPopupWindow;
    /**
     * Set to null in onDestroy, so onResume only queries purchases while a client exists.
     */
    private BillingClient billingClient;
    private AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener;
    /**
     * Product id that handlePurchase matches to add upload quota.
     */
    String SKU_UPLOAD = "upload";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this instance across configuration changes, so the extras, the pending call and
        // the dialog reference survive rotation.
        setRetainInstance(true);
        // Requires the hosting activity's intent to carry an extras bundle; getExtras() returning
        // null would throw here.
        filename = getActivity().getIntent().getExtras().getString("filename");
        pathUri = getActivity().getIntent().getExtras().getString("path");
        mPreferences = new Preferences(getContext());
        mRateShowed = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_share2, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The four setup calls all touch mBinding, so they must run after onCreateView has
        // inflated it.
        setupBackButton();
        setupSocialButtons();
        setupImage();
        setupUpload();

        // purchasesUpdatedListener is a field initializer, so it is already non-null when the
        // builder receives it.
        billingClient = BillingClient.newBuilder(getActivity()).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Reconnects with the same listener, so every disconnect triggers another
                // connection attempt.
                billingClient.startConnection(this);
            }
        });
        // Acknowledgement results are not inspected; handlePurchase grants quota without waiting
        // for this callback.
        acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            }
        };

        initLocationPopupWindow();
    }

    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
            int responseCode = billingResult.getResponseCode();
            // Only a successful result with a non-null list is handled; cancelled or failed
            // purchase flows are ignored.
            if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling makes onFailure see isCanceled() and return early, so no toast is shown for a
        // screen being destroyed.
        if (mUploadCall != null) mUploadCall.cancel();
        hideProgressDialog();
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    public void onBackPressed() {
        getActivity().finish();
    }

    private void setupBackButton() {
        mBinding.shareBackButton.setOnClickListener(new BackClickListener());
    }

    private void setupImage() {
        // A non-empty URI wins; any exception while setting it is logged and the code falls
        // through to the filename lookup.
        if (pathUri != null && !pathUri.isEmpty()) {
            try {
                Uri imageUri = Uri.parse(pathUri);
                mBinding.imageView.setImageURI(imageUri);
                Log.d("ShareFragment2", "Load image from URI: " + pathUri);
                return;
            } catch (Exception e) {
                Log.e("ShareFragment2", "Failed to load image from URI", e);
            }
        }
        Log.d("testtttt", String.valueOf(filename));

        // Reached only when there is no usable URI; a failed lookup leaves the view empty and
        // shows the toast below.
        if (filename != null && !filename.isEmpty()) {
            Uri imageUri = getImageUriFromMediaStore(filename);
            if (imageUri != null) {
                mBinding.imageView.setImageURI(imageUri);
                Log.d("ShareFragment2", "Load image from MediaStore: " + imageUri);
                return;
            }
        }

        // Không có ảnh nào
        Toast.makeText(getContext(), "Cannot load image", Toast.LENGTH_SHORT).show();
        Log.w("ShareFragment2", "No image URI or filename provided");
    }


    /**
     * Tries an exact display-name match first, then a LIKE search for the name with ".png"
     * removed. For example "cat_3.png" becomes the pattern "%cat_3%". In LIKE, the underscore also
     * matches any single character. Both searches are limited to the app's Pictures subfolder and
     * return null on no match or on any query error.
     */
    private Uri getImageUriFromMediaStore(String filename) {
        if (filename == null || filename.isEmpty()) return null;

        String trimmedFilename = filename.trim();
        Log.d("ShareFragment2", "Original filename: " + trimmedFilename);

        // ✅ 1. Ưu tiên: Tìm chính xác tên file
        Uri collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);

        Uri exactUri = searchWithName(collection, trimmedFilename);
        if (exactUri != null) return exactUri;

        // ✅ 2. Nếu không thấy, tìm rộng hơn (chỉ tìm theo keyword trong filename)
        Log.d("ShareFragment2", "Trying broad search with keyword: " + trimmedFilename);

        Cursor cursor = null;
        try {
            cursor = requireContext().getContentResolver().query(
                    collection,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME},
                    MediaStore.Images.Media.DISPLAY_NAME + " LIKE ? AND " +
                            MediaStore.Images.Media.RELATIVE_PATH + " = ?",
                    new String[]{
                            "%" + trimmedFilename.replace(".png", "") + "%",
                            "Pictures/PokepixColoring/"
                    },
                    null
            );

            // Only the first row is used; with no sort order, the provider decides which of
            // several matches is returned.
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));

                // The content URI is rebuilt from the row id on the external images collection and
                // is then usable with setImageURI or openInputStream.
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                Log.d("ShareFragment2", "✅ Found with broad search: " + name);
                return uri;
            }
        } catch (Exception e) {
            Log.e("ShareFragment2", "Broad search error", e);
        } finally {
            // The finally block closes the cursor on every path, including the early return above.
            if (cursor != null) cursor.close();
        }

        Log.w("ShareFragment2", "❌ Cannot find image for: " + trimmedFilename);
        return null;
    }

    /**
     * Hàm phụ: Tìm theo tên chính xác
     */
    private Uri searchWithName(Uri collection, String filename) {
        // Query for the exact-name search; returns null both when nothing matches and when the
        // query throws.
        Cursor cursor = null;
        try {
            cursor = requireContext().getContentResolver().query(
                    collection,
                    new String[]{MediaStore.Images.Media._ID},
                    MediaStore.Images.Media.DISPLAY_NAME + " = ? AND " +
                            MediaStore.Images.Media.RELATIVE_PATH + " = ?",
                    new String[]{filename, "Pictures/PokepixColoring/"},
                    null
            );

            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                Log.d("ShareFragment2", "✅ Exact match found: " + filename);
                return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            }
        } catch (Exception e) {
            Log.e("ShareFragment2", "Exact search error for: " + filename, e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    private void setupUpload() {
        mBinding.upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fileNameUpload = mPreferences.getFileNameUpload();
                // Blocks re-uploading the picture whose filename matched the last successful
                // upload; the stored name is only updated in onResponse.
                if (filename != null && filename.equals(fileNameUpload)) {
                    Toast.makeText(getActivity(), "Please upload another image", Toast.LENGTH_LONG).show();
                    return;
                }
                // Quota check: for example, a limit of 1 lets this upload through, and success
                // lowers it to 0. The next click then opens the popup, unless the user has a
                // subscription, in which case the count is neither checked nor lowered.
                if (SandboxSPF.getInstance().getLimitUpload() <= 0 && !AdultColoringBookAplication.isSubOk()) {
                    showLocationPopupWindow();
                } else {
                    // The dialog is shown before the worker starts; every outcome path below hides
                    // it again.
                    showProgressDialog();
                    uploadImageToServer();
                }
            }
        });
    }

    /**
     * Resolves the image the same way setupImage does, on the calling main thread. Reading the
     * bytes and building the request happen on a new thread, and the network call itself is
     * enqueued asynchronously.
     */
    private void uploadImageToServer() {
        Uri imageUri = null;
        if (pathUri != null && !pathUri.isEmpty()) {
            imageUri = Uri.parse(pathUri);
        } else if (filename != null) {
            imageUri = getImageUriFromMediaStore(filename);
        }

        // Without an image, the progress dialog shown by the click handler must be hidden here,
        // since no worker will run.
        if (imageUri == null) {
            hideProgressDialog();
            Toast.makeText(getContext(), "Không tìm thấy ảnh để upload", Toast.LENGTH_LONG).show();
            return;
        }

        // Anonymous classes can only capture effectively final locals, hence this copy.
        final Uri finalImageUri = imageUri;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // try-with-resources closes the stream on every path; openInputStream can return
                // null, which is turned into an IOException so the catch block reports it.
                try (InputStream input = requireContext().getContentResolver().openInputStream(finalImageUri)) {
                    if (input == null) throw new IOException("Cannot open image stream");

                    // Loads the whole image into memory before building the body.
                    byte[] bytes = ByteStreams.toByteArray(input);
                    RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), bytes);
                    // The form field is "image", and the part's file name is the filename extra;
                    // the content type is always image/png.
                    MultipartBody.Part imagePart = MultipartBody.Part.createFormData("image", filename, requestBody);

                    RequestBody name = RequestBody.create(MediaType.parse("text/plain"), SandboxSPF.getInstance().getUserName());
                    RequestBody useridBody = RequestBody.create(MediaType.parse("text/plain"), getUserId());
                    RequestBody table = RequestBody.create(MediaType.parse("text/plain"), "pokeColor");

                    // A new OkHttp client is built per upload; BASIC logging records request and
                    // response lines only.
                    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                    loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
                    OkHttpClient client = new OkHttpClient.Builder().addInterceptor(loggingInterceptor).build();

                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl("https://api.example/colorpixel/public/api/v1/")
                            .client(client)
                            .build();

                    Service service = retrofit.create(Service.class);
                    Call<ResponseBody> call = service.postImageS3(imagePart, useridBody, name, table);
                    // Stored so onDestroy can cancel the in-flight request.
                    mUploadCall = call;
                    // Retrofit delivers enqueue callbacks on the Android main thread, so the UI
                    // calls inside need no Handler.
                    call.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            hideProgressDialog();
                            if (response.isSuccessful()) {
                                if (!AdultColoringBookAplication.isSubOk()) {
                                    // Subscribers upload without spending quota; everyone else
                                    // spends one per successful upload.
                                    SandboxSPF.getInstance().setLimitupload(SandboxSPF.getInstance().getLimitUpload() - 1);
                                }
                                mPreferences.setFileNameUpload(filename);
                                // Saves the device token only while SandboxSPF reports none; a
                                // failure there is logged and does not stop the success dialog.
                                if (!SandboxSPF.getInstance().isToken()) {
                                    try {
                                        AdultColoringBookAplication.saveDeviceToken2();
                                    } catch (Exception e) {
                                        Log.e("Upload", "Save token error", e);
                                    }
                                }
                                showAlertDialog();
                            } else {
                                Toast.makeText(getContext(), "Upload failed: " + response.code(), Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            // A call cancelled by onDestroy skips all UI work, because the screen
                            // is already going away.
                            if (call.isCanceled()) return;
                            hideProgressDialog();
                            Log.e("Upload", "Upload failed", t);
                            Toast.makeText(getContext(), "Upload failed. Please try again.", Toast.LENGTH_LONG).show();
                        }
                    });

                } catch (Exception e) {
                    Log.e("Upload", "Error preparing upload", e);
                    // UI work must run on the main thread
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                            Toast.makeText(getContext(), "Error preparing image for upload", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Returns the stored id when it is not the empty string. Otherwise it builds one from a random
     * int in 0..686868 followed by the current millis, so 4521 and 1700000000000 give
     * "45211700000000000". It stores that id, so later calls return the same value.
     */
    public String getUserId() {
        String useid = SandboxSPF.getInstance().getUserid();
        int random_int = new Random().nextInt(686869);
        long millis = System.currentTimeMillis();
        if (!"".equals(useid)) {
            return useid;
        } else {
            SandboxSPF.getInstance().setUserId(random_int + "" + millis);
        }
        return random_int + "" + millis;
    }

    /**
     * The only social button just shows a toast; it shares nothing.
     */
    private void setupSocialButtons() {
        mBinding.socialTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getActivity(), "Picture saved", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Same effect as onBackPressed: finishes the hosting activity.
     */
    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            getActivity().finish();
        }
    }


    /**
     * Built once from onActivityCreated, so showLocationPopupWindow is a no-op if called before
     * that. It offers three choices: a rewarded video, cancel, or the shop.
     */
    private void initLocationPopupWindow() {
        mLocationView = LayoutInflater.from(getContext()).inflate(R.layout.popupwindow_upload, null);
        mLocationPopupWindow = new PopupWindow(mLocationView, WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLocationPopupWindow.setAnimationStyle(R.style.anim_popupWindow);
        mLocationView.findViewById(R.id.location_tip_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed right after the ad request, without waiting for the ad
                // result.
                AdultColoringBookAplication.showVideoAds(getActivity(), 1, 2);
                hideLocationPopupWindow();
            }
        });
        mLocationView.findViewById(R.id.location_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLocationPopupWindow();
            }
        });
        mLocationView.findViewById(R.id.location_tip_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLocationPopupWindow();
                // Opens the shop; a purchase made there reaches handlePurchase through the
                // onResume query when this screen returns.
                Intent intent = new Intent(getContext(), ShopActivity1.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Centres the full-screen popup over this fragment's root view.
     */
    public void showLocationPopupWindow() {
        if (mLocationPopupWindow != null)
            mLocationPopupWindow.showAtLocation(mBinding.getRoot(), Gravity.CENTER, 0, 0);
    }

    public void hideLocationPopupWindow() {
        if (mLocationPopupWindow != null && mLocationPopupWindow.isShowing()) {
            mLocationPopupWindow.dismiss();
        }
    }

    /**
     * A non-cancelable dialog offering a rewarded video or cancel; back press cannot dismiss it.
     */
    public void showLimitUploadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Upload limit");
        builder.setMessage("Limit upload 1 pic per day, watch video to have 1 upload");
        builder.setCancelable(false);
        builder.setPositiveButton(
                "Watch video", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AdultColoringBookAplication.showVideoAds(getActivity(), 1, 2);
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton(
                "Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Non-cancelable success dialog. "Go to my image" calls setLock, opens NewImageActivity, shows
     * an ad, and then finishes this activity.
     */
    public void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Success");
        builder.setMessage("Upload image successfully");
        builder.setCancelable(false);
        builder.setPositiveButton(
                "Go to my image", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        SandboxSPF.getInstance().setLock();
                        Intent intent = new Intent(getActivity(), NewImageActivity.class);
                        startActivity(intent);
                        AdultColoringBookAplication.showAds(getActivity());
                        getActivity().finish();
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton(
                "Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Indeterminate and non-cancelable, so the user cannot dismiss it while an upload is running.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(getActivity(), null, getResources().getString(R.string.dialog_loading).toUpperCase(), true, false);
        }
    }

    /**
     * Dismiss can throw IllegalArgumentException once the window is detached; the reference is
     * cleared either way so the next show creates a fresh dialog.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            try {
                mProgressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            mProgressDialog = null;
        }
    }


    /**
     * Returns the app's folder under the public Pictures directory, creating it if needed. It
     * returns null when storage is not mounted, or when mkdirs fails and the folder still does not
     * exist. mkdirs returns false for an existing folder, hence the exists() check.
     */
    public static File getAlbumDirectory() {
        File photoDir = null;
        String state = android.os.Environment.getExternalStorageState();
        if (android.os.Environment.MEDIA_MOUNTED.equals(state)) {
            //My external directory
            try {
                photoDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PokepixColoring");
            } catch (Exception e) {
                Log.i("test", "ImagePicker.getAlbumDirectory(): external storage is not mounted");
                return photoDir;
            }
            try {
                if (!photoDir.mkdirs() && !photoDir.exists()) {
                    Log.i("test", "ImagePicker.getAlbumDirectory(): failed to create album directory");
                    return null;
                }
            } catch (Exception e) {
                try {
                    Log.i("test", "ImagePicker.getAlbumDirectory(): external storage is not mounted");
                    return photoDir;
                } catch (Exception exception) {
                    Log.i("test", "ImagePicker.getAlbumDirectory(): external storage is not mounted");
                    return photoDir;
                }
            }
        } else {
            Log.i("test", "ImagePicker.getAlbumDirectory(): external storage is not mounted");
            return null;
        }
        return photoDir;
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    public boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Queries owned in-app purchases on every resume, so purchases completed in the shop or
     * finished while away are processed here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (billingClient != null) {
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, @Nullable List<Purchase> list) {
                    if (list != null) {
                        for (Purchase purchase : list) {
                            handlePurchase(purchase);
                        }
                    }
                }
            });
        }
    }

    /**
     * For a PURCHASED purchase that is not yet acknowledged, it acknowledges it and adds 1000
     * uploads for each SKU equal to SKU_UPLOAD. An already acknowledged purchase grants nothing
     * again. Either way the purchase is then consumed, so the product can be bought again.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);

                List<String> list = purchase.getSkus();
                for (String sku : list) {
                    if (sku.equals(SKU_UPLOAD)) {
                        SandboxSPF.getInstance().setLimitupload(SandboxSPF.getInstance().getLimitUpload() + 1000);
                    }
                }
            }
        }
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
            }
        };
        // Consumption runs for every purchase passed in, whatever its state; the result is
        // ignored.
        billingClient.consumeAsync(consumeParams, listener);
    }
}
