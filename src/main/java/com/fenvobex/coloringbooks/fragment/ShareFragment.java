/*
 * Shows a finished coloring page and lets the user share it in three ways: upload it to a web
 * service with Retrofit, send it through the system share chooser, or send it straight to the
 * Instagram app. The page to share, its source and the empty flag come from the hosting activity's
 * intent extras in onCreate. onActivityCreated wires the buttons, loads the preview and may show a
 * rating prompt. The two AsyncTasks each compose the page into a 1024x1024 PNG in app-private
 * storage and pass it on through a FileProvider URI. The fragment holds one shared progress
 * dialog, and onDestroy cancels any upload or task still running.
 */
package com.fenvobex.coloringbooks.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.fenvobex.coloringbooks.AdultColoringBookAplication;
import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.activity.ImageBookActivity;
import com.fenvobex.coloringbooks.data.CollectionObject;
import com.fenvobex.coloringbooks.data.ImageHandler;
import com.fenvobex.coloringbooks.data.ImageHandlerGallery;
import com.fenvobex.coloringbooks.databinding.FragmentShareBinding;
import com.fenvobex.coloringbooks.dialog.RateDialog;
import com.fenvobex.coloringbooks.host.Service;
import com.fenvobex.coloringbooks.task.TaskFragment;
import com.fenvobex.coloringbooks.util.Preferences;

import java.io.File;
import java.io.FileOutputStream;
import java.security.SecureRandom;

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
 * The fragment is retained across configuration changes, so its fields, the running tasks and the
 * pending upload call survive activity recreation.
 */
public class ShareFragment extends TaskFragment {
    private FragmentShareBinding mBinding;
    private MoreTask mMoreTask;
    private InstagramTask mInstagramTask;
    private ProgressDialog mProgressDialog;
    /**
     * Holds the latest upload so that onDestroy can cancel it; the failure callback sees the
     * cancellation and stays quiet.
     */
    private Call<ResponseBody> mUploadCall;
    private CollectionObject mObject;
    /**
     * Tells both tasks whether to load the colored bitmap through ImageHandlerGallery or through
     * ImageHandler.
     */
    private boolean mStartedFromGallery;
    private boolean mOnlyShare;
    /**
     * Used only to decide whether a share that produced no file should show the share_is_empty
     * toast.
     */
    private boolean mIsEmpty;
    /**
     * Limits the rating prompt to once per fragment instance; it is not saved anywhere.
     */
    private boolean mRateShowed;
    private Preferences mPreferences;

    private String mSasUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance skips onCreate when the activity is recreated, so mRateShowed keeps
        // its value after rotation while onActivityCreated runs again with the new activity.
        setRetainInstance(true);
        // Without extras every field keeps its default: mObject stays null and all flags are
        // false.
        if (getActivity() != null && getActivity().getIntent() != null
                && getActivity().getIntent().getExtras() != null) {
            mObject = (CollectionObject) getActivity().getIntent().getExtras()
                    .getSerializable("EXTRA_COLLECTION_OBJECT");
            mStartedFromGallery = getActivity().getIntent().getExtras()
                    .getBoolean("EXTRA_STARTED_GALLERY", false);
            mOnlyShare = getActivity().getIntent().getExtras()
                    .getBoolean("EXTRA_STARTED_ONLY_SHARE");
            mIsEmpty = getActivity().getIntent().getExtras()
                    .getBoolean("EXTRA_IS_EMPTY");
        }
        // Created after the extras are read but before onActivityCreated, which relies on it for
        // the rating check.
        mPreferences = new Preferences(getContext());
        mRateShowed = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_share, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupBackButton();
        setupSocialButtons();
        setupImage();

        // The prompt shows only on a normal share (not only-share), if not shown yet in this
        // instance, if the user has not rated, and only when the opened-picture count is exactly
        // 5, 9, 14, 19, 24 or 30. For example, a count of 9 shows it and a count of 10 does not.
        if (!mOnlyShare && !mRateShowed && !mPreferences.isRated() && ((mPreferences.getOpenedPicture() == 5) || (mPreferences.getOpenedPicture() == 9) ||
                (mPreferences.getOpenedPicture() == 14) || (mPreferences.getOpenedPicture() == 19) ||
                (mPreferences.getOpenedPicture() == 24) || (mPreferences.getOpenedPicture() == 30))) {
            showRateDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling makes Retrofit call onFailure with a cancelled call, which returns early, so
        // no toast is shown for a fragment that is going away.
        if (mUploadCall != null) mUploadCall.cancel();
        hideProgressDialog();
        // The same cancel-if-running check used when a share button is pressed; any exception from
        // cancel is only logged.
        if (!(mMoreTask == null) && !mMoreTask.isCancelled())
            try {
                mMoreTask.cancel(true);
            } catch (Exception e) {
                Log.e("error", e.toString());
            }
        if (!(mInstagramTask == null) && !mInstagramTask.isCancelled())
            try {
                mInstagramTask.cancel(true);
            } catch (Exception e) {
                Log.e("error", e.toString());
            }
    }

    /**
     * Receives the rating dialog's button choices.
     */
    class RateListener implements RateDialog.OnRateListener {

        @Override
        public void onRateClick() {
            // The rated flag is stored before the store intent starts, so the prompt stays off
            // even when no app can open the market URI and the catch below logs the error.
            mPreferences.setRated(true);
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("market://details?id=com.fenvobex.coloringbooks"));
                startActivity(i);
            } catch (Exception e) {
                Log.e("error", e.toString());
            }
        }

        @Override
        public void onLaterClick() {

        }
    }

    private void showRateDialog() {
        // Set before the dialog is shown so a second onActivityCreated in this instance cannot
        // open another one.
        mRateShowed = true;
        RateDialog dialog = RateDialog.newInstance();
        dialog.setListener(new RateListener());
        dialog.show(getFragmentManager().beginTransaction(), "dialog_rate");
    }

    /**
     * Finishes the hosting activity, the same action as the on-screen back button.
     */
    public void onBackPressed() {
        getActivity().finish();
    }

    private void setupBackButton() {
        mBinding.shareBackButton.setOnClickListener(new BackButtonListener());
    }

    class BackButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            getActivity().finish();
        }
    }

    private void setupImage() {
        // The preview is the PNG named after the object's resource-id name inside the public
        // ColorMe album folder, the same file that uploadImage sends.
        String filename = ImageHandler.getResIdNameFromObject(mObject) + ".png";
        mBinding.imageView.setImageURI(Uri.parse(getAlbumDirectory() + "/" + filename));
    }

    private void setupSocialButtons() {
        mBinding.socialInstagram.setOnClickListener(new InstagramButtonListener());
        // The socialTwitter button uploads the page. It needs a network connection and a stored
        // user name other than the default "Coloring book"; if neither is set, getName asks for a
        // name first.
        mBinding.socialTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = mPreferences.getUserName();
                if (isNetworkAvailable(getActivity())) {
                    // "Coloring book" is the value getName saves for a blank entry, so a user who
                    // left the name blank is asked again on the next tap.
                    if (!(name == "") && !(name.equalsIgnoreCase("Coloring book"))) {
                        uploadImage();
                    } else {
                        getName();
                    }
                } else {
                    Toast.makeText(getActivity(), "Check your internet connection", Toast.LENGTH_LONG).show();
                }
            }
        });
        mBinding.socialMore.setOnClickListener(new MoreButtonListener());
    }

    /**
     * Returns the stored user id or creates one: a random number below 686869 with the current
     * time in milliseconds appended. For example, random 42 and time 123456 give "42123456".
     */
    public String getUserId() {
        int randomNum;
        String userid = mPreferences.getUserid();
        if (userid == "") {
            SecureRandom rand = new SecureRandom();
            randomNum = rand.nextInt(686869);
            long time = System.currentTimeMillis();
            // The new id is written through the application's static preferences while the read
            // above goes through mPreferences.
            AdultColoringBookAplication.preferences.setUserId("" + randomNum + time);
            userid = "" + randomNum + time;
        }
        return userid;
    }

    /**
     * Sends the page's album PNG as multipart field "image", along with the user id and user name
     * as plain-text parts. The progress dialog shows until the callback runs.
     */
    public void uploadImage() {
        showProgressDialog();
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BASIC logs only the request and response lines, not the image body.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://upload.example/laravel-5.2/public/api/v1/")
                .client(client)
                .build();
        Service service = retrofit.create(Service.class);
        String filename = ImageHandler.getResIdNameFromObject(mObject) + ".png";
        File file = new File(getAlbumDirectory() + "/" + filename);
        // The PNG is sent with the wildcard image type, and its file name comes from the album
        // file.
        RequestBody reqFile = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), reqFile);
        RequestBody name = RequestBody.create(MediaType.parse("text/plain"), mPreferences.getUserName());
        RequestBody userid = RequestBody.create(MediaType.parse("text/plain"), getUserId());

        // The call is kept in mUploadCall before it is enqueued so that onDestroy can cancel it
        // while it is running.
        final Call<ResponseBody> req = service.postImageS3(body, userid, name);
        mUploadCall = req;
        req.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideProgressDialog();
                // A non-2xx HTTP status is reported with its code and stops here, so the token
                // step below runs only after a successful upload.
                if (!response.isSuccessful()) {
                    Toast.makeText(getContext(), "Upload failed: " + response.code(), Toast.LENGTH_LONG).show();
                    return;
                }
                // If the success dialog cannot be shown, for example when the fragment is no
                // longer attached, the activity is finished instead.
                try {
                    showAlertDialog();
                } catch (Exception e) {
                    getActivity().finish();
                }
                // After the first successful upload the device token is saved if the preferences
                // say it is not saved yet; failures are ignored, so the next upload tries again.
                boolean isToken = AdultColoringBookAplication.preferences.isToken();
                if (!isToken) {
                    try {
                        AdultColoringBookAplication.saveDeviceToken();
                    } catch (Exception e) {
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                // Cancellation comes only from onDestroy, and by then the dialog has already been
                // hidden.
                if (call.isCanceled()) return;
                hideProgressDialog();
                Toast.makeText(getContext(), "Upload failed. Please try again.", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Asks for a name only when the stored one is missing or the default. The dialog does not
     * block, so the value returned is the name stored before the user answers; the upload starts
     * from the OK button instead.
     */
    public String getName() {
        String username = mPreferences.getUserName();
        if (username == "" || (username.equalsIgnoreCase("Coloring book"))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("Enter your full name");
            final View viewInflated = LayoutInflater.from(getContext()).inflate(R.layout.dialog_text, (ViewGroup) getView(), false);
            final EditText input = viewInflated.findViewById(R.id.input);
            builder.setView(viewInflated);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    String name = input.getText().toString();
                    // A blank entry is saved as "Coloring book", which still goes to the upload
                    // here but makes the next tap ask again.
                    if (name.length() == 0) {
                        name = "Coloring book";
                    }
                    mPreferences.setUserName(name);
                    uploadImage();
                }
            });
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.show();
            // Read right after show() returns, before the user could press OK, so this still gives
            // the old value.
            username = mPreferences.getUserName();
        }
        return username;
    }

    /**
     * Confirms a successful upload and offers to open ImageBookActivity.
     */
    public void showAlertDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setTitle("Success");
        builder.setMessage("Upload image successfully");
        // Not cancelable, so the user must choose one of the two buttons.
        builder.setCancelable(false);
        builder.setPositiveButton("Go to my image", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(getActivity(), ImageBookActivity.class);
                startActivity(intent);

                // The ad request comes after the new activity starts and before this one finishes.
                AdultColoringBookAplication.showAds();
                getActivity().finish();
                dialogInterface.dismiss();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        android.support.v7.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    class MoreButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            showProgressDialog();
            // Cancels a share task that is still running before a new one starts, so only the
            // newest task is tracked in mMoreTask.
            if (!(mMoreTask == null) && !mMoreTask.isCancelled())
                try {
                    mMoreTask.cancel(true);
                } catch (Exception e) {
                    Log.e("error", e.toString());
                }
            // The task gets the context, object and gallery flag as they are now, and runs on the
            // thread pool so it is not queued behind other AsyncTasks.
            mMoreTask = new MoreTask(getContext(), mObject, mStartedFromGallery);
            mMoreTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "more");

        }
    }

    class InstagramButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The check happens before the progress dialog, so a missing app only shows a short
            // toast.
            if (isInstagramInstaled()) {
                showProgressDialog();
                if (!(mInstagramTask == null) && !mInstagramTask.isCancelled())
                    try {
                        mInstagramTask.cancel(true);
                    } catch (Exception e) {
                        Log.e("error", e.toString());
                    }
                mInstagramTask = new InstagramTask(getContext(), mObject, mStartedFromGallery);
                mInstagramTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "instagram");
            } else {
                Toast.makeText(getContext(), getString(R.string.instagram_not_instaled), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Only one progress dialog exists at a time: a second call while one is showing does nothing.
     * The dialog is indeterminate and cannot be cancelled by the user.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(getActivity(),
                    null, getResources().getString(R.string.dialog_loading).toUpperCase(),
                    true, false);
        }
    }

    private void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Clearing the field lets the next showProgressDialog create a new dialog.
            mProgressDialog = null;
        }
    }

    /**
     * Builds the share image in the background and opens the system chooser with it. It returns
     * null when the colored bitmap cannot be loaded.
     */
    public class MoreTask extends AsyncTask<String, Void, File> {

        private Context mContext;
        private CollectionObject mCollectionObject;
        private boolean mStartedFromGalleryMore;

        public MoreTask(Context context, CollectionObject object, boolean startedFromGallery) {
            mContext = context;
            mCollectionObject = object;
            mStartedFromGalleryMore = startedFromGallery;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected File doInBackground(String... params) {
            Bitmap bitmap = null;
            // Pages opened from the gallery and pages opened from a book are loaded through
            // different handlers.
            if (mStartedFromGalleryMore) {
                bitmap = ImageHandlerGallery.getBitmapOriginal(mContext, mCollectionObject);
            } else {
                bitmap = ImageHandler.getBitmapOriginal(mContext, mCollectionObject);
            }

            //set option load bitmap without scale
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Turning off density scaling keeps the drawable overlay at its pixel size so it lines
            // up with the colored bitmap at the origin.
            options.inScaled = false;
            Bitmap bitmapOverlay = BitmapFactory.decodeResource(mContext.getResources(),
                    mContext.getResources().getIdentifier(ImageHandler.getResIdNameFromObject(mCollectionObject), "drawable", mContext.getPackageName()), options);
            // A white 1024x1024 canvas: the colored bitmap goes first and the drawable with the
            // same resource-id name is drawn over it, both at the top-left corner.
            Bitmap bmOverlay = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
            bmOverlay.eraseColor(Color.WHITE);
            final Canvas canvas = new Canvas(bmOverlay);
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            File file = null;
            // When the colored bitmap is null, nothing is written and the task returns null;
            // onPostExecute then shows a toast only if the page is flagged empty.
            if (!(bitmap == null)) {
                //draw over image
                canvas.drawBitmap(bitmap, 0, 0, paint);
                canvas.drawBitmap(bitmapOverlay, 0, 0, paint);
                try {
                    // The file is written under the app's files directory in "images", the place
                    // the FileProvider URI below is built from. Each share overwrites the same
                    // file.
                    String fileName = "share_image.png";
                    File path = new File(getContext().getFilesDir(), "images");
                    if (!path.exists()) path.mkdirs();
                    File imageFile = new File(path, fileName);
                    // Try-with-resources closes the stream even when compress fails. On failure
                    // the task returns null, so no chooser is opened.
                    try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                        bmOverlay.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        file = imageFile;
                    } catch (Exception e) {
                        file = null;
                        Log.e("error", e.toString());
                        if (!bmOverlay.isRecycled()) {
                            bmOverlay.recycle();
                        }
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        if (bitmapOverlay.isRecycled()) {
                            bitmapOverlay.recycle();
                        }
                        return file;
                    }
                } catch (Exception e) {
                    Log.e("error", e.toString());
                    if (bmOverlay.isRecycled()) {
                        bmOverlay.recycle();
                    }
                    if (bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    if (bitmapOverlay.isRecycled()) {
                        bitmapOverlay.recycle();
                    }
                    return file;
                }
                try {
                    if (bmOverlay.isRecycled()) {
                        bmOverlay.recycle();
                    }
                    if (bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    if (bitmapOverlay.isRecycled()) {
                        bitmapOverlay.recycle();
                    }
                } catch (Exception e) {
                    Log.e("error", e.toString());
                }
            } else {
                if (mIsEmpty) {

                } else {

                }
            }
            return file;
        }

        @Override
        protected void onPostExecute(final File file) {
            super.onPostExecute(file);
            runTaskCallback(new Runnable() {
                @Override
                public void run() {
                    hideProgressDialog();
                    if (!(file == null)) {
                        // The authority must match the FileProvider declared for the app, or
                        // getUriForFile fails for files in the images directory.
                        Uri imageUri = FileProvider.getUriForFile(mContext,
                                "com.fenvobex.coloringbooks.fileprovider",
                                file);
                        if (!(imageUri == null)) {
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            // The read grant lets the receiving app open the content URI without
                            // storage permission; the MIME type comes from the provider.
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            shareIntent.setDataAndType(imageUri, mContext.getContentResolver().getType(imageUri));
                            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                            shareIntent.putExtra(Intent.EXTRA_TEXT,
                                    "https://play.google.com/store/apps/details?id=com.fenvobex.coloringbooks");
                            mContext.startActivity(Intent.createChooser(shareIntent,
                                    getString(R.string.dialog_more)));
                        }
                    } else {
                        if (mIsEmpty) {
                            Toast.makeText(mContext, mContext.getString(R.string.share_is_empty), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds the same composite image as MoreTask but sends it straight to the Instagram app
     * instead of showing a chooser.
     */
    public class InstagramTask extends AsyncTask<String, Void, File> {

        private Context mContext;
        private CollectionObject mCollectionObject;
        private boolean mStartedFromGalleryMore;

        public InstagramTask(Context context, CollectionObject object, boolean startedFromGallery) {
            mContext = context;
            mCollectionObject = object;
            mStartedFromGalleryMore = startedFromGallery;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected File doInBackground(String... params) {
            Bitmap bitmap = null;
            if (mStartedFromGalleryMore) {
                bitmap = ImageHandlerGallery.getBitmapOriginal(mContext, mCollectionObject);
            } else {
                bitmap = ImageHandler.getBitmapOriginal(mContext, mCollectionObject);
            }

            //set option load bitmap without scale
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            Bitmap bitmapOverlay = BitmapFactory.decodeResource(mContext.getResources(),
                    mContext.getResources().getIdentifier(ImageHandler.getResIdNameFromObject(mCollectionObject), "drawable", mContext.getPackageName()), options);
            Bitmap bmOverlay = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
            bmOverlay.eraseColor(Color.WHITE);
            final Canvas canvas = new Canvas(bmOverlay);
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            File file = null;
            if (!(bitmap == null)) {
                //draw over image
                canvas.drawBitmap(bitmap, 0, 0, paint);
                canvas.drawBitmap(bitmapOverlay, 0, 0, paint);
                try {
                    // A separate file name from MoreTask's "share_image.png", in the same images
                    // directory, so the two shares do not overwrite each other.
                    String fileName = "share_image";
                    File path = new File(getContext().getFilesDir(), "images");
                    if (!path.exists()) path.mkdirs();
                    File imageFile = new File(path, fileName);
                    try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                        bmOverlay.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        file = imageFile;
                    } catch (Exception e) {
                        file = null;
                        Log.e("error", e.toString());
                        if (!bmOverlay.isRecycled()) {
                            bmOverlay.recycle();
                        }
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        if (bitmapOverlay.isRecycled()) {
                            bitmapOverlay.recycle();
                        }
                        return file;
                    }
                } catch (Exception e) {
                    Log.e("error", e.toString());
                    if (bmOverlay.isRecycled()) {
                        bmOverlay.recycle();
                    }
                    if (bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    if (bitmapOverlay.isRecycled()) {
                        bitmapOverlay.recycle();
                    }
                    return file;
                }
                try {
                    if (bmOverlay.isRecycled()) {
                        bmOverlay.recycle();
                    }
                    if (bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    if (bitmapOverlay.isRecycled()) {
                        bitmapOverlay.recycle();
                    }
                } catch (Exception e) {
                    Log.e("error", e.toString());
                }
            } else {
                if (mIsEmpty) {

                } else {

                }
            }
            return file;
        }

        @Override
        protected void onPostExecute(final File file) {
            super.onPostExecute(file);
            // The catch covers only exceptions thrown while handing the Runnable over, not ones
            // thrown later when it runs.
            try {
                runTaskCallback(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        // The type is set before the file check, but the intent is sent only when
                        // a file was produced.
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/*");
                        if (!(file == null)) {
                            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mContext,
                                    "com.fenvobex.coloringbooks.fileprovider",
                                    file));
                            share.putExtra(Intent.EXTRA_TEXT,
                                    "Download app : https://play.google.com/store/apps/details?id=com.fenvobex.coloringbooks");
                            // Setting the package skips the chooser; isInstagramInstaled was
                            // checked before this task started.
                            share.setPackage("com.instagram.android");
                            mContext.startActivity(share);
                        } else {
                            if (mIsEmpty) {
                                Toast.makeText(mContext, mContext.getString(R.string.share_is_empty), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            } catch (Exception e) {

            }

        }
    }

    /**
     * Treats any exception from the package lookup, normally NameNotFoundException, as not
     * installed.
     */
    private boolean isInstagramInstaled() {
        boolean instaled = false;
        try {
            getActivity().getPackageManager().getPackageInfo("com.instagram.android", PackageManager.GET_ACTIVITIES);
            instaled = true;
        } catch (Exception e) {
            instaled = false;
        }
        return instaled;
    }

    //Method to check external storage state
    public boolean isExternalStorageWritable() {
        // Mounted is the only state reported as writable.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the "ColorMe" folder inside the public Pictures directory and creates it if needed.
     * It returns null when storage is not mounted or the folder can neither be created nor found.
     */
    public static File getAlbumDirectory() {
        File mediaStorageDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            try {
                mediaStorageDir = new File(
                        Environment
                                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        "ColorMe");
                if (mediaStorageDir != null) {
                    // mkdirs returns false when the folder already exists, so the exists check
                    // tells that case apart from a real failure.
                    if (!mediaStorageDir.mkdirs()) {
                        if (!mediaStorageDir.exists()) {
                            Log.i("test", "ImagePicker.getAlbumDirectory(): failed to create album directory");
                            return null;
                        }
                    }
                }
            } catch (Exception e) {
                // After an exception, the File object created before it (if any) is still
                // returned.
                Log.i("test", "ImagePicker.getAlbumDirectory(): external storage is not mounted");
            }
        } else {
            Log.i("test", "ImagePicker.getAlbumDirectory(): external storage is not mounted");
        }
        return mediaStorageDir;
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when there is an active network and it reports itself connected.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }
}
