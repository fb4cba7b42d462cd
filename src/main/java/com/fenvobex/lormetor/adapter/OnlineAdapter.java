/*
 * Fills a grid of square cells with downloadable coloring images, showing a local finished or
 * downloaded copy when one exists and a grayscale remote preview otherwise. Tapping a cell opens
 * the editor on a local copy, or downloads the file and then opens the editor. A cell showing the
 * VIP badge first needs an unlock credit, a watched rewarded interstitial ad, or a trip to the
 * shop screen. Binding records in checkDownload whether each position has a local file, and the
 * click handler reads it. The ad is loaded at construction and reloaded after each show, and
 * positionReward tells the reward callback which cell to download.
 */
package com.fenvobex.lormetor.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lormetor.unicorn.pixel.art.animegirl.draw.paintbynumber.lormetor.activity.EditActivity;
import com.lormetor.unicorn.pixel.art.animegirl.draw.paintbynumber.lormetor.glideConfig.GlideGrayTransform;
import com.fenvobex.lormetor.model.ImageDownload;
import com.lormetor.unicorn.pixel.art.animegirl.draw.paintbynumber.lormetor.polyart.AdDialogFragment;
import com.lormetor.unicorn.pixel.art.animegirl.draw.paintbynumber.lormetor.tools.DownLoadUtils;
import com.lormetor.unicorn.pixel.art.animegirl.draw.paintbynumber.lormetor.tools.FileUtils;
import com.fenvobex.lormetor.tools.SandboxSPF;
import com.fenvobex.lormetor.tools.Utils;
import com.fenvobex.coloringbooks.AdultColoringBookAplication;
import com.fenvobex.coloringbooks.activity.ShopActivity1;
import com.fenvobex.coloringbooks.util.Preferences;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.fenvobex.coloringbooks.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Response;

public class OnlineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Side length in pixels of every image cell, set to half the screen width so two cells fill a
     * row; a 1080-pixel-wide screen gives 540.
     */
    private final int cellSize;
    Context context;
    Preferences preferences;
    List<ImageDownload> data;
    /**
     * One flag per adapter position, sized to the list at construction; bindPhoto sets it to true
     * when a local copy exists, and the click handler reads it to choose between opening the
     * editor and downloading.
     */
    boolean[] checkDownload;
    /**
     * Category key that decides which cells get the "new" badge, whether a lifetime subscription
     * is required, and which is passed to EditActivity as the TAG extra.
     */
    String tag;
    /**
     * True while a rewarded interstitial load is in flight; the load callbacks reset it.
     */
    boolean isLoadingAds;
    ProgressDialog mProgressDialog;
    /**
     * Index into AdultColoringBookAplication.listApp of the app promoted at position 2, or -1 to
     * fall back to the built-in image and store link.
     */
    int appIndex = -1;
    private static final String AD_UNIT_ID = "YOUR_REWARDED_INTERSTITIAL_AD_UNIT_ID";
    private RewardedInterstitialAd rewardedInterstitialAd;
    /**
     * Position of the locked cell whose unlock is waiting on the rewarded ad; the reward callback
     * downloads this item.
     */
    int positionReward = 0;
    public static final int VIEW_TYPE_DEFAULT = 1;
    public static final int VIEW_AD = 2;
    /**
     * Shared request reused for every inline banner created in onBindViewHolder.
     */
    AdRequest adRequest ;

    public OnlineAdapter(Context context, List<ImageDownload> data, String tag) {
        this.context = context;
        this.data = data;
        // Screen width divided by two, used as both width and height in onCreateViewHolder and as
        // the Picasso resize target.
        cellSize = Utils.getScreenWidth(context) / 2;
        checkDownload = new boolean[data.size()];
        this.tag = tag;
        this.preferences = new Preferences(context);
        if (AdultColoringBookAplication.listApp.size() > 0) {
            // The promoted app index is a random value from 2 to 81, reduced modulo the app list
            // size; with 5 apps and a draw of 10, this gives (10 + 2) % 5 = 2.
            int position = new Random().nextInt(80);
            position += 2;
            position %= AdultColoringBookAplication.listApp.size();
            appIndex = position;
        }
        // Starts loading the rewarded ad early so it may be ready by the time the user taps a
        // locked cell.
        loadRewardedInterstitialAd(context);

        adRequest = new AdRequest.Builder().build();
    }

    /**
     * Requests a new rewarded interstitial only when none is held, so repeated calls do not stack
     * loads; the result arrives asynchronously through the callback below.
     */
    private void loadRewardedInterstitialAd(Context mContext) {
        if (rewardedInterstitialAd == null) {
            isLoadingAds = true;

            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedInterstitialAd.load(
                    mContext,
                    AD_UNIT_ID,
                    adRequest,
                    new RewardedInterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedInterstitialAd ad) {
                            // The RewardedInterstitialAd reference will be null until
                            // an ad is loaded.
                            rewardedInterstitialAd = ad;
                            isLoadingAds = false;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Clearing the reference keeps showRewardedVideo and the click handler
                            // from using a failed ad; the click handler then sends the user to the
                            // shop instead.
                            rewardedInterstitialAd = null;
                            isLoadingAds = false;
                        }
                    });
        }
    }

    /**
     * Shows a dialog built from the type and message that offers the rewarded ad; accepting it
     * plays the ad, and declining opens the shop screen. The context must be a FragmentActivity
     * for the cast below.
     */
    private void introduceVideoAd(int type, String message) {

        final AdDialogFragment adDialog = AdDialogFragment.newInstance(type, message);
        adDialog.setAdDialogInteractionListener(new AdDialogFragment.AdDialogInteractionListener() {
            @Override
            public void onShowAd() {
                Log.d("testaaa", "The rewarded interstitial ad is starting.");
                showRewardedVideo();
            }

            @Override
            public void onCancelAd() {
                Log.d("testaaa", "The rewarded interstitial ad was skipped before it starts.");
                int position = new Random().nextInt(23);
                Intent intent = new Intent(context, ShopActivity1.class);
                context.startActivity(intent);
            }
        });

        adDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "AdDialogFragment");

    }

    /**
     * Plays the loaded rewarded interstitial on the adapter's Activity context, or only logs when
     * no ad is loaded yet.
     */
    private void showRewardedVideo() {
        if (rewardedInterstitialAd == null) {
            Log.d("testaaa", "The rewarded interstitial ad wasn't ready yet.");
            return;
        }
        rewardedInterstitialAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d("testaaa", "onAdShowedFullScreenContent");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.d("testaaa", "onAdFailedToShowFullScreenContent: " + adError.getMessage());
                        // The used or failed ad cannot be shown again, so the reference is dropped
                        // and a new load begins for the next locked cell.
                        rewardedInterstitialAd = null;
                        loadRewardedInterstitialAd(context);
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        rewardedInterstitialAd = null;
                        Log.d("testaaa", "onAdDismissedFullScreenContent");
                        loadRewardedInterstitialAd(context);
                    }
                });

        Activity activityContext = (Activity) context;
        rewardedInterstitialAd.show(
                activityContext,
                new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        // The reward unlocks by downloading the cell saved in positionReward
                        // before the dialog opened, and downLoadBitmap then opens the editor.
                        downLoadBitmap(data.get(positionReward).getFilename());
                        // Sets an application-wide flag recording that a rewarded interstitial
                        // paid out.
                        AdultColoringBookAplication.checkInterReward = true;
                        Log.d("testaaa", "The user earned the reward.");

                    }
                });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position uses the photo layout; the VIP badge, the promotion and the "new" badge
        // are all handled within that layout.
        return VIEW_TYPE_DEFAULT;
    }

    /**
     * Photo cells are forced to cellSize squares taking one column, while banner rows span the
     * full width; a type other than the two constants returns no holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == VIEW_TYPE_DEFAULT) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_offline, viewGroup, false);
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            layoutParams.height = cellSize;
            layoutParams.width = cellSize;
            layoutParams.setFullSpan(false);
            view.setLayoutParams(layoutParams);
            return new PhotoViewHolder(view);
        } else if (viewType == VIEW_AD) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View bannerLayoutView = inflater.inflate(R.layout.banner_ad_row, viewGroup, false);
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) bannerLayoutView.getLayoutParams();
            layoutParams.setFullSpan(true);
            bannerLayoutView.setLayoutParams(layoutParams);
            return new MyAdViewHolder(bannerLayoutView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == VIEW_AD) {
            // The banner is only built when none of the three remove-ads or subscription checks
            // passes; otherwise the row is left as inflated.
            if (!SandboxSPF.getInstance().isRemoveAds() && !AdultColoringBookAplication.isSubOk() && !preferences.isRemoveAds()) {
                MyAdViewHolder myAdViewHolder = (MyAdViewHolder) rawHolder;
                // Asks for an inline adaptive banner 320 density-independent pixels wide for the
                // current orientation.
                final AdSize adSize = AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(context, 320);
                AdView adView = new AdView(context);
                adView.setAdUnitId(context.getResources().getString(R.string.inline_banner));
                adView.setAdSize(adSize);
                adView.loadAd(adRequest);
                ViewGroup adCardView = (ViewGroup) myAdViewHolder.itemView;
                // Recycled rows may still hold the AdView from an earlier bind, so the container
                // is cleared first and ends up holding a single banner.
                if (adCardView.getChildCount() > 0) {
                    adCardView.removeAllViews();
                }
                adCardView.addView(adView);
            }
        } else {
            bindPhoto(rawHolder, position);
        }
    }

    /**
     * Decides what a cell shows (promotion, finished art, downloaded art or grayscale preview),
     * sets its badges, records checkDownload for the position, and attaches the click handler that
     * acts on those choices.
     */
    private void bindPhoto(RecyclerView.ViewHolder baseHolder, int position) {
                final PhotoViewHolder holder = (PhotoViewHolder) baseHolder;
                Uri uri = Uri.parse(data.get(position).getFilename());
                String lastName = uri.getLastPathSegment();
                // Slot 2 promotes another app instead of showing artwork.
                if (position == 2) {
                    holder.image_new.setVisibility(View.GONE);
                    String link_image = "http://images.example/logo_ai_2.png";
                    if (appIndex != -1) {
                        // When the randomly picked app is this app itself, appIndex is reset to
                        // -1, so both the image here and the store link in the click handler use
                        // the built-in defaults.
                        if (!AdultColoringBookAplication.listApp.get(appIndex).getPackage1().equals(context.getPackageName())) {
                            link_image = AdultColoringBookAplication.listApp.get(appIndex).getLink_image();
                        } else appIndex = -1;
                    }
                    holder.image_vip.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    Picasso.with(context)
                            .load(link_image)
                            .resize(cellSize, cellSize)
                            .centerCrop()
                            .into(holder.image_view_bitmap, new Callback() {
                                @Override
                                public void onSuccess() {
                                    holder.progressBar.setVisibility(View.GONE);

                                }

                                @Override
                                public void onError() {
                                    holder.progressBar.setVisibility(View.GONE);

                                }
                            });
                } else {

                    // The "new" badge marks the first 5 items for POKEA and the first 10 for NEW,
                    // Pixel and DAILY; for example, position 7 under NEW shows it, while position
                    // 7 under POKEA does not.
                    if (position < 5 && tag.equals("POKEA")) {
                        holder.image_new.setVisibility(View.VISIBLE);
                    } else  if (position < 10 && tag.equals("NEW")) {
                        holder.image_new.setVisibility(View.VISIBLE);
                    } else  if (position < 10 && tag.equals("Pixel")) {
                        holder.image_new.setVisibility(View.VISIBLE);
                    }  else if (position < 10 && tag.equals("DAILY")) {
                        holder.image_new.setVisibility(View.VISIBLE);
                    } else {
                        holder.image_new.setVisibility(View.GONE);
                    }

                    // A file named with the "finish" suffix takes priority over the plain
                    // download, so a cell the user has already colored shows that result.
                    if (FileUtils.isFileExist(context, lastName + "finish")) {
                        // Memory and disk caching are turned off so an image rewritten on disk
                        // under the same name is read again instead of served stale.
                        Glide.with(context)
                                .load(context.getFilesDir().getAbsolutePath() + "/" + lastName + "finish")
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(holder.image_view_bitmap);
                        holder.image_vip.setVisibility(View.GONE);
                        checkDownload[position] = true;
                        holder.progressBar.setVisibility(View.GONE);

                    } else {
                        if (FileUtils.isFileExist(context, lastName)) {
                            Glide.with(context)
                                    .load(context.getFilesDir().getAbsolutePath() + "/" + lastName)
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .into(holder.image_view_bitmap);
                            holder.image_vip.setVisibility(View.GONE);
                            checkDownload[position] = true;
                            holder.progressBar.setVisibility(View.GONE);
                        } else {
                            checkDownload[position] = false;
                            holder.progressBar.setVisibility(View.VISIBLE);
                            // With no local copy, the remote image is loaded through
                            // GlideGrayTransform as a preview, and the listener hides the spinner
                            // on either outcome without consuming the event.
                            Glide.with(context)
                                    .load(data.get(position).getFilename())
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .bitmapTransform(new GlideGrayTransform(context,""))
                                    .listener(new RequestListener() {
                                        @Override
                                        public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                                            holder.progressBar.setVisibility(View.GONE);
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                                            holder.progressBar.setVisibility(View.GONE);
                                            return false;
                                        }
                                    })
                                    .into(holder.image_view_bitmap);
                            // Only even positions without a local copy are locked, and only for
                            // users without a subscription; for example, position 4 shows the VIP
                            // badge and position 5 does not.
                            if ((position % 2 == 0))  {
                                if (!AdultColoringBookAplication.isSubOk()) {
                                    holder.image_vip.setVisibility(View.VISIBLE);
                                } else {
                                    holder.image_vip.setVisibility(View.GONE);
                                }
                            } else {
                                holder.image_vip.setVisibility(View.GONE);
                            }
                            if (tag.equals("PokePix") || tag.equals("POKEA") || tag.equals("POKEH") || tag.equals("POKED") || tag.equals("POKEG") || tag.equals("PROALL") || tag.equals("Premium")|| tag.equals("DAILY")) {
                            } else if (tag.equals("Pixel")){
                            }
                        }
                    }
                }


                // Each bind replaces the listener, so the position and holder captured here always
                // match the cell's current content.
                holder.image_view_bitmap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The promotion cell opens a store page for the chosen app's package, or a
                        // fixed store page when appIndex is -1.
                        if (position == 2) {
                            String link_open = "https://play.google.com/store/apps/details?id=com.lormetor.unicorn.pixel.art.aiart.draw.paintbynumber";
                            if (appIndex != -1) {
                                link_open = "https://play.google.com/store/apps/details?id=" + AdultColoringBookAplication.listApp.get(appIndex).getPackage1();
                            }
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link_open));
                            context.startActivity(intent);
                        } else {
                            int numUnlock = preferences.getUnlockAvailable();
                            boolean isUnlock = preferences.isUnlockAll();
                            // Premium items need a lifetime subscription regardless of unlock
                            // credits, so this check runs before the VIP badge is looked at.
                            if (tag.equals("Premium") && !SandboxSPF.getInstance().isSubLifetime()) {
                                Intent intent = new Intent(context, ShopActivity1.class);
                                context.startActivity(intent);
                                Toast.makeText(context, "Need upgrade to premium lifetime", Toast.LENGTH_LONG).show();

                            } else {
                                // The VIP badge's visibility, set in bindPhoto, is the lock state
                                // the click handler checks.
                                if (holder.image_vip.getVisibility() == View.VISIBLE) {
                                    // An unlock credit or the unlock-all flag lets the item
                                    // download directly; the credit count is decremented in both
                                    // preference stores so they stay in step.
                                    if (numUnlock > 0 || isUnlock) {
                                        downLoadBitmap(data.get(position).getFilename());

                                        SandboxSPF.getInstance().setNumUnlock(numUnlock - 1);
                                        preferences.setUnlockavaible(numUnlock - 1);
                                    } else {
                                        // When no ad is loaded, the user is sent to the shop
                                        // instead of seeing an offer that could not play.
                                        if (rewardedInterstitialAd != null) {
                                    positionReward = position;
                                    introduceVideoAd(1, "open this art");
                                } else {
                                    int index = new Random().nextInt(23);
                                    Intent intent = new Intent(context, ShopActivity1.class);
                                    context.startActivity(intent);
                                }


                                    }
                                } else {
                                    // Cells with a local copy open straight into the editor under
                                    // the file name bindPhoto checked; other cells are downloaded
                                    // first, and the download then opens the editor.
                                    if (checkDownload[position]) {
                                        Intent intent = new Intent(context, EditActivity.class);
                                        intent.putExtra("file_name", lastName);
                                        intent.putExtra("online", true);
                                        intent.putExtra("FILE", lastName);
                                        intent.putExtra("TAG", tag);
                                        context.startActivity(intent);
                                    } else  downLoadBitmap(data.get(position).getFilename());
                                }
                            }
                        }
                    }
                });

    }


    /**
     * Downloads the image at the given URL into the app's private files directory, then opens the
     * editor on it; the progress dialog stays up until the request finishes or its three-second
     * timeout runs.
     */
    private void downLoadBitmap(String link_image) {
        showProgressDialog();
        DownLoadUtils.downloadPageDetail(link_image, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only successful responses are written to disk; otherwise the response is closed
                // without saving and no editor opens.
                if (response.isSuccessful()) {
                    hideProgressDialog();

                    byte[] buffer = new byte[1024];
                    // Saves under the URL's last path segment. This is the same name bindPhoto
                    // checks with isFileExist and passes to EditActivity, so the names must stay
                    // in step. Closing the input closes the response body.
                    try (BufferedInputStream input = new BufferedInputStream(response.body().byteStream());
                         BufferedOutputStream output = new BufferedOutputStream(context.openFileOutput(Uri.parse(link_image).getLastPathSegment(), Context.MODE_PRIVATE))) {
                        // Copies the body in chunks of up to 1024 bytes until read returns -1 at
                        // end of stream, flushing after each chunk.
                        while (true) {
                            int read = input.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            output.write(buffer, 0, read);
                            output.flush();
                        }
                    }
                    Intent intent = new Intent(context, EditActivity.class);
                    // Both the file_name and FILE extras carry the same last path segment,
                    // matching the extras the click handler sends for files already on disk.
                    intent.putExtra("file_name", Uri.parse(link_image).getLastPathSegment());
                    intent.putExtra("online", true);
                    intent.putExtra("FILE", Uri.parse(link_image).getLastPathSegment());
                    intent.putExtra("TAG", tag);
                    context.startActivity(intent);
                } else {
                    response.close();
                    hideProgressDialog();
                }
            }
        });
    }

    /**
     * Creates the loading dialog only when none is held, so overlapping downloads share one
     * dialog. It cannot be cancelled by the user and is cancelled automatically after 3000 ms.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(context, null, context.getResources().getString(R.string.dialog_loading).toUpperCase(), true, false);
        }
        // The delayed cancel bounds how long the spinner can block the screen when a download is
        // slow; exceptions from cancelling are ignored.
        final Runnable r = new Runnable() {
            public void run() {
                if (mProgressDialog != null) {
                    try {
                        mProgressDialog.cancel();
                    } catch (Exception e) {
                    }

                }
            }
        };
        Handler handler = new Handler();
        handler.postDelayed(r, 3000);
    }

    /**
     * Dismisses the dialog and clears the reference so the next showProgressDialog builds a new
     * one; exceptions from dismissing are ignored.
     */
    private void hideProgressDialog() {
        try {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Holds the four views of an item_offline cell, looked up once so binding does not search the
     * layout again.
     */
    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView image_view_bitmap;
        ProgressBar progressBar;
        ImageView image_vip;
        ImageView image_new;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            image_view_bitmap = itemView.findViewById(R.id.image_view_bitmap);
            image_vip = itemView.findViewById(R.id.image_vip);
            progressBar = itemView.findViewById(R.id.progress);
            image_new = itemView.findViewById(R.id.image_new);
        }
    }

    /**
     * Wraps a banner_ad_row view; onBindViewHolder treats its itemView as a ViewGroup and puts the
     * AdView inside it.
     */
    public class MyAdViewHolder extends RecyclerView.ViewHolder {

        MyAdViewHolder(View view) {
            super(view);
        }
    }

}
