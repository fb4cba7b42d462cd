/*
 * Runs the paint-by-number editing screen. It takes an image file name from the intent, decodes
 * that image and counts its colors into an ordered, numbered palette, then hands the grid data to
 * the PixelView2 canvas and the NumView number overlay. Palette clicks, the rubber, locate, fill
 * and zoom tools all change state on both views together. On completion or save, the screen fades
 * into a share layout that offers video export and upload. Tip counts live in SandboxSPF and are
 * mirrored in fields; the billing client adds to them when a purchase arrives. onCreate builds the
 * views and animations, and onResume builds the palette once orderColorList is still empty.
 */
package com.lormetor.unicorn.pixel.art.animegirl.draw.paintbynumber.lormetor.activity

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.util.SparseIntArray
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.ScaleAnimation
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.lormetor.unicorn.pixel.art.animegirl.draw.paintbynumber.lormetor.adapter.AdapterBasicColor
import com.lormetor.unicorn.pixel.art.animegirl.draw.paintbynumber.lormetor.appInterface.IColorOnClick
import com.lormetor.unicorn.pixel.art.animegirl.draw.paintbynumber.lormetor.bean.ColorBlockBean
import com.lormetor.unicorn.pixel.art.animegirl.draw.paintbynumber.lormetor.decoration.CustomItemDecoration
import com.fenvobex.lormetor.host.Service
import com.fenvobex.coloringbooks.activity.ShopActivity1
import com.fenvobex.coloringbooks.activity.ShopingActivity
import com.fenvobex.lormetor.activity.NewImageActivity
import com.fenvobex.lormetor.tools.BitmapTool
import com.lormetor.unicorn.pixel.art.animegirl.draw.paintbynumber.lormetor.tools.FiveStarUtil
import com.fenvobex.lormetor.tools.PixelGameTool
import com.fenvobex.lormetor.tools.SandboxSPF
import com.fenvobex.lormetor.view.BackgroundSurfaceView
import com.lormetor.unicorn.pixel.art.animegirl.draw.paintbynumber.lormetor.view.NumView
import com.fenvobex.lormetor.view.PixelView2
import com.fenvobex.coloringbooks.AdultColoringBookAplication
import com.facebook.ads.AdView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.fenvobex.coloringbooks.R
import com.stepstone.apprating.listener.RatingDialogListener

import fr.castorflex.android.circularprogressbar.CircularProgressBar

import java.util.ArrayList
import java.util.Collections
import java.util.Locale
import java.util.Random

import kotlin.jvm.internal.Ref

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The activity is the click listener for its own toolbar views and for the buttons inside the
 * location popup, so onClick dispatches on view id. It also receives the rating dialog callbacks.
 */
class EditActivity : BaseActivity1(), View.OnClickListener, RatingDialogListener  {
    /**
     * Assigned in onCreate and handed to acknowledgePurchase in handlePurchase, which dereferences
     * it with !!. Its response body does nothing.
     */
    private var acknowledgePurchaseResponseListener: AcknowledgePurchaseResponseListener? = null
    /**
     * Banner created and loaded in initBannerAd and destroyed in onDestroy.
     */
    var adView1: com.google.android.gms.ads.AdView? = null
    private lateinit var adView_holder_rl: FrameLayout
    /**
     * Palette colors in the order given by sorting ColorBlockBean. Position i here is color number
     * i + 1 everywhere else. It stays empty until initColorViewPager succeeds, and onResume uses
     * that emptiness as its cue to build the palette.
     */
    private lateinit var orderColorList: ArrayList<Int>
    /**
     * Maps each color int to its 1-based palette number. For sorted colors [A, B, C] it holds A→1,
     * B→2, C→3. The same instance is shared with PixelGameTool, pixelView and numView.
     */
    private lateinit var colorMapSparseIntArray: SparseIntArray
    private lateinit var pixelGameTool: PixelGameTool
    private lateinit var basicColorRecyclerView: RecyclerView
    private var adapterColor: AdapterBasicColor? = null
    /**
     * Colored-pixel layer. Its alpha is cross-faded against numView while zooming.
     */
    private lateinit var pixelView: PixelView2
    /**
     * Number overlay that sits above pixelView. It becomes visible as zoom increases and is hidden
     * (alpha 0) in the finished and share states.
     */
    private lateinit var numView: NumView
    /**
     * Surface used in the share layout to play back the drawing. startPlayVideo fills it with the
     * same grid data as pixelView.
     */
    private lateinit var backgroundSurfaceView: BackgroundSurfaceView
    /**
     * Static image shown in place of the surface on one specific SDK level, as chosen in
     * startPlayVideo.
     */
    private lateinit var backgroundSurfaceView1: ImageView
    /**
     * Made visible only in the share layout, where it takes clicks over the area of the hidden
     * editing tools.
     */
    private lateinit var clickHolderView: View
    private lateinit var idTextView: TextView
    private lateinit var ownerTextView: TextView
    /**
     * Shows the current tag prefixed with "#". It is updated from the intent and from the
     * change-tag dialog.
     */
    internal var starcoloring_tag_tv: TextView? = null
    internal var changeTag: TextView? = null
    /**
     * While this is visible, onKeyDown does nothing with the back key and returns false.
     */
    private lateinit var circularProgressBar: CircularProgressBar
    private lateinit var mEdit_total_rl: RelativeLayout
    private lateinit var mShare_ll: RelativeLayout
    private lateinit var mRedoUndo_ll: LinearLayout
    private lateinit var mLocationView: View
    private lateinit var mSave_rl: RelativeLayout
    private lateinit var mHome_rl: RelativeLayout
    private lateinit var mRedo_rl: RelativeLayout
    private lateinit var mUndo_rl: RelativeLayout
    /**
     * Tool bar that is faded out in the share layout and faded back in when editing resumes.
     */
    private lateinit var mEditToolRl: View
    // 定位点数、定位按钮、填充按钮
    private lateinit var mToolLocationRl: RelativeLayout
    /**
     * Icon swapped between enabled and disabled drawables by changeTipButton.
     */
    private lateinit var mToolLcoation: ImageView
    private lateinit var mEditToolScale: ImageView
    private lateinit var fillNumberRl: RelativeLayout
    private lateinit var mSelectColor_rl: RelativeLayout
    /**
     * Label for the remaining location tips. It is re-read from SandboxSPF in onResume and after
     * each decrement.
     */
    private lateinit var mTipCount: TextView
    /**
     * Label for the remaining fill tips, kept equal to mfillTipCount.
     */
    private lateinit var tv_fill_count: TextView
    private lateinit var upload_icon: TextView
    /**
     * Shown only in the share layout of a finished online image, when file has at least 3
     * characters.
     */
    private lateinit var upload_layout: RelativeLayout

    private lateinit var promote_gif_iv: ImageView
    private lateinit var promote_get_now_tv: TextView
    private lateinit var promote_not_now_tv: TextView
    
    /**
     * True when every palette entry is flagged finished or a fill reached "100%". It is passed to
     * setFinish on pixelView and to the background surface, and it gates the upload option.
     */
    private var isFinish: Boolean = false
    /**
     * When true, finishing stores the file name with "finish" and ".png" stripped as the gif
     * finish name.
     */
    private var isGif: Boolean = false
    /**
     * When true on resume, the user is recorded as having rated, and the rate popup is hidden.
     */
    private var mIsClickRateUs: Boolean = false
    private var isNotRecordCompletion: Boolean = false
    

    // 点亮动画与点亮结束的动画
    private lateinit var saveAnimation: Animation
    private lateinit var colorFinnishAnimation: ScaleAnimation
    
    /**
     * onResume calls showShareActionAd only when this is false and isOnce is still true. share()
     * resets both.
     */
    private var isBackNotFromAlbum: Boolean = true
    private var isGetPermission: Boolean = false
    private var isSaveClick: Boolean = false
    private var shareSucceedSwitchState: Boolean = false

    private lateinit var mEdit_title_rl: RelativeLayout
    /**
     * Zoom scale at which numbers start to fade in. 0 means not yet fetched; changeScaleAndAlpha
     * fills it once from numView.getTextScale().
     */
    private var textScale: Float = 0f
    /**
     * Message codes: 0 clicks save, 1 hides the background layers, 2 re-posts 1 after 100 ms, and
     * 9 gives the palette adapter its finish animation. Any other code is ignored.
     */
    private var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Sent when saveAnimation ends, so the save flow starts only after the finish jump
                // animation has played.
                0 -> paint_save_rl.performClick()
                // Hides both playback layers and their holder, which brings the editing canvas
                // back after the share layout. startShareLayout(false) sends this with a 500 ms
                // delay.
                1 -> if (null != backgroundSurfaceView && null != backgroundSurfaceView1) {
                    backgroundSurfaceView.setVisibility(View.GONE)
                    backgroundSurfaceView1.setVisibility(View.GONE)
                    findViewById<View>(R.id.background_holder).setVisibility(View.GONE)
                }
                2 -> mHandler.sendEmptyMessageDelayed(1, 100)
                // Sent one second after onResume builds the palette, so the adapter exists by
                // then.
                9 -> if (null != adapterColor) {
                    adapterColor!!.setColorFinnishAnimation(colorFinnishAnimation)
                }
                else -> {
                }
            }
        }
    }
    /**
     * Image file name taken from the "file_name" extra. It is decoded several ways, and stripping
     * "finish" and ".png" gives the gif name; for example, "catfinish.png" becomes "cat".
     */
    private var bitmapContentUrl = ""

    // Share
    private lateinit var saveToAlbum_rv: ImageView
    private lateinit var shareToFacebook_rv: ImageView
    private lateinit var shareToIns_rv: ImageView
    private lateinit var shareMore_rv: ImageView

    /**
     * Set by setCanExpand. The scale button expands numView when this is true and reduces it
     * otherwise.
     */
    private var canExpand: Boolean = true
    // 本次涂色点击了几次定位
    private var mClickEditLocationCount: Int = 0
    private var mSweep_mode_hint_rl: RelativeLayout? = null
    /**
     * Built once in initLocationPopupWindow. It is shown when a locate or fill is attempted with
     * no tips left.
     */
    private var mLocationPopupWindow: PopupWindow? = null
    private var mNewRateUsPopupWindow: PopupWindow? = null
    private lateinit var mRubber_iv: ImageView
    private lateinit var mRecordColorCount: TextView
    private var mProgressDialog: ProgressDialog? = null

    /**
     * Together with isBackNotFromAlbum, lets showShareActionAd run at most once per share.
     */
    private var isOnce: Boolean = true
    /**
     * A new task is created for every save, because an AsyncTask instance can be executed only
     * once.
     */
    private lateinit var myAsyncTask: MyAsyncTask
    private lateinit var mAlphaOutAnimation: AlphaAnimation
    private lateinit var mAlphaEnterAnimation: AlphaAnimation
    private lateinit var paint_save_iv: ImageView
    private lateinit var paint_save_rl: RelativeLayout

    /**
     * Same view id as adView_holder_rl. It receives the banner in initBannerAd.
     */
    private var fbBannerAdContainer: FrameLayout? = null
    private lateinit var owner_ll: LinearLayout
    /**
     * Completion text captured from pixelView when the share flow starts.
     */
    private var canvasCompletion: String? = null
    private lateinit var myAsyncTask2: MyAsyncTask2

    private lateinit var mBack_rl: RelativeLayout

    private var mBackgroundToogle: Switch? = null

    /**
     * When this and isShouldShowPromotePopupWindow are both true, the first save or full fill only
     * clears this flag and skips the share flow. Later attempts proceed normally.
     */
    private var isFirstShowPromotePopupWindow: Boolean = true
    private var isShouldShowPromotePopupWindow: Boolean = false

    /**
     * Read once in onCreate. Subscribers don't get the ad holder made visible again when they
     * leave the share layout.
     */
    private var isUserSubscription: Boolean = false
    private var promotePopupWindow: PopupWindow? = null
    private var isStartUser: Boolean = false
    /**
     * In-memory copies of the stored tip counts, refreshed by judgeNeedRewardAd and onResume.
     */
    private var mLocationTipCount: Int = 0
    private var mfillTipCount: Int = 0

    /**
     * Online image identifier from the "FILE" extra. It is sent by uploadImage, and its length
     * decides whether upload is offered.
     */
    internal var file = ""
    /**
     * Tag used when saving to the database and when uploading. The value "mywork" sends upload to
     * NewImageActivity and hides the change-tag button.
     */
    internal var tag = "a"
    private var progressBar: ProgressBar? = null
    private var progressMsg: TextView? = null
    /**
     * Rubber mode flag. It is cleared whenever a palette color is picked.
     */
    private var isRubberOnClick: Boolean = false
    /**
     * Last palette index picked, stored by the color click listener.
     */
    private var colorIndex: Int = 0
    var adView: AdView? = null
    var BUY_REQUEST_CODE = 12345
    var buyHelperIsSetup = false

    /**
     * Product id that, once purchased, adds 1000 location tips and 1000 fill tips.
     */
    var SKU_TIPS = "tips"

    private var shareSuccess: Boolean = false

    /**
     * Order matters here. Animations and tip counts are prepared before initView writes them into
     * views, and orderColorList is created empty so that onResume builds the palette. Billing and
     * the interstitial check come last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit)
        if (intent != null) {
            if (null != intent.getStringExtra("file_name")) {
                // Without this extra, bitmapContentUrl stays empty and initColorViewPager returns
                // before drawing anything.
                bitmapContentUrl = intent.getStringExtra("file_name")!! }
            isStartUser = intent.getBooleanExtra("start_user", false)
        }
        isUserSubscription = SandboxSPF.getInstance().isUserSubscription()

        setViewAnimation()
        // Loads the stored tip counts so initView can show them in the counters.
        judgeNeedRewardAd()
        initView()
        initAnimAndOthers()
        initShareField()
        orderColorList = ArrayList()
        initBannerAd()
        initLocationPopupWindow()
        // Online launches must carry "FILE" and "TAG"; the !! throws if either one is missing.
        if (intent.getBooleanExtra("online", false)) {
            file = intent.getStringExtra("FILE")!!
            tag = intent.getStringExtra("TAG")!!
            starcoloring_tag_tv!!.setText("#" + tag)
        }
        // Purchase updates are delivered to purchasesUpdatedListener. Pending purchases are
        // allowed, and handlePurchase acts only on purchased ones.
        billingClient = BillingClient.newBuilder(this)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build()
        // Connection results are ignored. onResume queries purchases whenever the client exists,
        // whatever its connection state.
        billingClient!!.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {}

            override fun onBillingServiceDisconnected() {}
        })
        acknowledgePurchaseResponseListener = object : AcknowledgePurchaseResponseListener {
            override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {}
        }
        // A set checkInterReward flag skips the ad once and clears itself, so the next launch
        // shows it.
        if(!AdultColoringBookAplication.checkInterReward){
            AdultColoringBookAplication.showAdsFaceBook(this)
        }else{
            AdultColoringBookAplication.checkInterReward = false
        }

    }


    /**
     * Handles only an OK result with a non-null list, and passes each purchase to handlePurchase.
     */
    var purchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult, purchases ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (purchase in purchases) {
                    handlePurchase(purchase)
                }
            }
        }
    var billingClient: BillingClient? = null


    /**
     * Grants tips only for a purchased purchase that is not yet acknowledged, and acknowledges it
     * at the same time. Every purchase passed in is then sent to consumeAsync, whatever its state.
     * Example: location 3 and fill 2 become 1003 and 1002 after one SKU_TIPS purchase.
     */
    internal fun handlePurchase(purchase: Purchase) {

        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            // Grant entitlement to the user.
            if (!purchase.isAcknowledged) {
                val consumeParams: AcknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                billingClient!!.acknowledgePurchase(
                    consumeParams,
                    acknowledgePurchaseResponseListener!!
                )

                // One purchase may list several products. Each one equal to SKU_TIPS adds another
                // 1000 of each tip type.
                val skuList = purchase.skus
                for (skuItem in skuList) {
                    if (skuItem.equals(SKU_TIPS)) {
                        SandboxSPF.getInstance()
                            .setLocationTipCount(SandboxSPF.getInstance().locationTipCount + 1000)
                        SandboxSPF.getInstance()
                            .setFillTipCount(SandboxSPF.getInstance().fillTipCount + 1000)
                    }
                }
            }
        }

        // Consuming lets the same product be bought again. The consume result is ignored.
        var consumeParams =
            ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        var consumeResponseListener = object: ConsumeResponseListener {
            override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
            }
        };
        billingClient!!.consumeAsync(consumeParams, consumeResponseListener);

    }
    /**
     * The banner always starts loading. It is placed in the holder only when none of the three
     * remove-ads or subscription checks apply and the ad reports it is loading.
     */
    private fun initBannerAd() {
        fbBannerAdContainer = findViewById(R.id.adView_holder_rl)
        adView1 = com.google.android.gms.ads.AdView(this)
        adView1!!.setAdSize(AdSize.BANNER)
        adView1!!.adUnitId = resources.getString(R.string.banner)
        val adRequest = AdRequest.Builder().build()
// Start loading the ad in the background.
        adView1!!.loadAd(adRequest)
        if (!SandboxSPF.getInstance()
                .isRemoveAds && !AdultColoringBookAplication.isSubOk() && !AdultColoringBookAplication.preferences.isRemoveAds
        ) {
            // Checked right after loadAd. When false, the banner is never added to the container.
            if(adView1!!.isLoading) {
                fbBannerAdContainer!!.removeAllViews()
                fbBannerAdContainer!!.addView(adView1)
            }
        }
    }

    /**
     * Dismisses the rate popup only when it exists and is showing.
     */
    fun hideNewRateUsPopupWindow() {
        if (null != mNewRateUsPopupWindow && mNewRateUsPopupWindow!!.isShowing) {
            mNewRateUsPopupWindow!!.dismiss()
        }
    }

    /**
     * Purchases made elsewhere (for example in the shop screens) are picked up here through the
     * in-app query and granted by handlePurchase.
     */
    override fun onResume() {
        super.onResume()
        if (billingClient != null) {
            billingClient!!.queryPurchasesAsync(
                "inapp"
            ) { billingResult, list ->
                if (list != null) {
                    for (purchase in list) {
                        handlePurchase(purchase)
                    }
                }
            }
        }
        // Counters are re-read on every resume, so grants from purchases, ads or other screens
        // appear without restarting.
        mTipCount.text = "" + SandboxSPF.getInstance().locationTipCount
        tv_fill_count.text = "" + SandboxSPF.getInstance().fillTipCount

        mfillTipCount =  SandboxSPF.getInstance().fillTipCount
        if (mIsClickRateUs) {
            SandboxSPF.getInstance().setUserRateUs(true)
            hideNewRateUsPopupWindow()
        }
        // Shows the share ad only for the first resume after share() while isBackNotFromAlbum is
        // false.
        if (!isBackNotFromAlbum && isOnce) {
            isOnce = false
            showShareActionAd()
        }
        // Builds the palette on the first resume. If decoding found no bitmap, the list stays
        // empty and the build is tried again on each resume.
        if (orderColorList.size <= 0) {
            initColorViewPager()
            mHandler.sendEmptyMessageDelayed(9, 1000)
        }
    }

    /**
     * The color-finish pulse scales from 1 to 1.2 around the view center for 300 ms. It then
     * reverses once, so it lasts 600 ms and ends at normal size.
     */
    private fun initAnimAndOthers() {
        saveAnimation = AnimationUtils.loadAnimation(this, R.anim.finish_jump_anim)
        colorFinnishAnimation = ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        colorFinnishAnimation.duration = 300
        colorFinnishAnimation.repeatCount = 1
        colorFinnishAnimation.repeatMode = Animation.REVERSE
        // When the save jump animation ends, message 0 clicks save_rl, which chains
        // showFinishWorkFlag into the save flow.
        saveAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                mHandler.sendEmptyMessage(0)
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
    }

    /**
     * The album button exports the drawing as a video through share().
     */
    private fun initShareField() {
        saveToAlbum_rv = findViewById(R.id.save_in_album)
        saveToAlbum_rv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onCompletePic()
            }
        })
    }

    /**
     * Finds every view and attaches the activity as click listener. mSave_rl and paint_save_rl
     * both resolve save_rl, and changeSaveState later makes that view clickable.
     */
    private fun initView() {
        mEditToolRl = findViewById(R.id.edit_tool_rl)
        starcoloring_tag_tv = findViewById(R.id.txtTag)
        starcoloring_tag_tv!!.setOnClickListener(this)
        changeTag = findViewById(R.id.changeTag)
        changeTag!!.setOnClickListener(this)
        progressBar = findViewById(R.id.progressBar)
        progressMsg = findViewById(R.id.progressMsg)

        backgroundSurfaceView = findViewById(R.id.gray_pixel_surface)
        backgroundSurfaceView1 = findViewById(R.id.gray_pixel_surface1)
        mBackgroundToogle = findViewById(R.id.background_toogle)
        // The toggle both persists the gray-background choice and applies it to the playback
        // surface at once.
        mBackgroundToogle!!.setOnCheckedChangeListener { compoundButton, isChecked ->
            if (isChecked) {
                SandboxSPF.getInstance().setDrawBackground(true)
                backgroundSurfaceView.setDrawGrayBackground(true)
            } else {
                SandboxSPF.getInstance().setDrawBackground(false)
                backgroundSurfaceView.setDrawGrayBackground(false)
            }
        }

        adView_holder_rl = findViewById(R.id.adView_holder_rl)

        paint_save_rl = findViewById(R.id.save_rl)
        paint_save_rl.setOnClickListener(this)
        paint_save_iv = findViewById(R.id.edit_ok_iv)

        mEdit_title_rl = findViewById(R.id.edit_title_layout)
        mEdit_total_rl = findViewById(R.id.edit_total_rl)


        circularProgressBar = findViewById(R.id.save_progress_bar)

        owner_ll = findViewById(R.id.owner_ll)
        // The owner row is visible only when SandboxSPF says to show it.
        if (SandboxSPF.getInstance().isShouldShowOwner()) {
            owner_ll.visibility = View.VISIBLE
        } else {
            owner_ll.visibility = View.GONE
        }
        idTextView = findViewById(R.id.id_tv)
        ownerTextView = findViewById(R.id.owner_tv)

        clickHolderView = findViewById(R.id.click_holder)
        clickHolderView.setOnClickListener(this)

        mBack_rl = findViewById(R.id.back_rl)
        mBack_rl.setOnClickListener(this)
        mShare_ll = findViewById(R.id.share_ll)
        mSelectColor_rl = findViewById(R.id.select_color_layout)
        mRedoUndo_ll = findViewById(R.id.redo_undo_ll)
        mHome_rl = findViewById(R.id.home_rl)
        mHome_rl.setOnClickListener(this)
        mRecordColorCount = findViewById(R.id.record_color_count)
        mSave_rl = findViewById(R.id.save_rl)
        mSave_rl.setOnClickListener(this)
        mSave_rl.setClickable(false)

        pixelView = findViewById(R.id.main_image)
        numView = findViewById(R.id.image_num_view)
        mUndo_rl = findViewById(R.id.undo_image_rl)
        mUndo_rl.setOnClickListener(this)
        mRedo_rl = findViewById(R.id.redo_image_rl)
        mRedo_rl.setOnClickListener(this)
        mToolLcoation = findViewById(R.id.edit_tool_location)
        mToolLocationRl = findViewById(R.id.edit_location_rl)
        mToolLocationRl.setOnClickListener(this)
        mSweep_mode_hint_rl = findViewById(R.id.sweep_hint_rl)
        mSweep_mode_hint_rl!!.setVisibility(View.GONE)
        mRubber_iv = findViewById(R.id.rubber_iv)
        mEditToolScale = findViewById(R.id.edit_tool_scale)
        mRubber_iv.setOnClickListener(this)
        mEditToolScale.setOnClickListener(this)
        mTipCount = findViewById(R.id.location_tip_count)
        // mLocationTipCount was already loaded by judgeNeedRewardAd in onCreate.
        mTipCount.setText("" + mLocationTipCount)
        fillNumberRl = findViewById(R.id.fill_number_rl)
        fillNumberRl.setOnClickListener(this)
        tv_fill_count = findViewById(R.id.fill_number_count)
        tv_fill_count.text = "" + mfillTipCount
        upload_icon = findViewById(R.id.upload_icon)
        upload_layout = findViewById(R.id.upload_rl)
        // Upload button. Network and name checks happen in uploadImageServer.
        upload_icon.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View) {
                uploadImageServer()
            }
        })
    }

    /**
     * Makes save usable. initView leaves it non-clickable until this is called.
     */
    fun changeSaveState() {
        mSave_rl.setClickable(true)
        mSave_rl.setAlpha(1f)
    }

    fun showProgressBar() {
        circularProgressBar.setVisibility(View.VISIBLE)
        circularProgressBar.requestLayout()
    }

    /**
     * position is the 1-based color number, so it writes slot position - 1; color 3 updates index
     * 2. The whole list is then redrawn.
     */
    fun changeFinishState(position: Int, isFinished: Boolean) {
        (basicColorRecyclerView.getAdapter() as AdapterBasicColor?)!!.getIsFinishBooleanList()
            .set(position - 1, isFinished)
        basicColorRecyclerView.getAdapter()!!.notifyDataSetChanged()

    }

    /**
     * Completed count in red, then "/" and the total; for example, 5 of 12 colors shows as a red
     * "5" followed by "/12".
     */
    fun setFinishCount(completeCount: Int, totalCount: Int) {
        mRecordColorCount.setText(
            Html.fromHtml(
                "<font color='#FF0000'>" + completeCount + "</font>" + "/" + totalCount
            )
        )
    }

    /**
     * Shows or hides the sweep-mode hint. The view is null-asserted, so initView must run first.
     */
    fun shouldShowSweepMode(isShow: Boolean) {
        if (isShow) {
            mSweep_mode_hint_rl!!.setVisibility(View.VISIBLE)
        } else {
            mSweep_mode_hint_rl!!.setVisibility(View.GONE)
        }
    }

    /**
     * Tries three decodes in turn: the online file, then "offlinework/" plus the name, then the
     * plain name. It counts colors, sorts them into the palette, numbers them, wires the adapter
     * and, for a non-empty name, prepares both views and selects color 1.
     */
    private fun initColorViewPager() {
        basicColorRecyclerView = findViewById(R.id.color_liset_view)

        var bitmap = BitmapTool.decodeOnlineFile(this.bitmapContentUrl, this, 1)
        if (null == bitmap) {
            bitmap = BitmapTool.decodeOfflineFile("offlinework/" + this.bitmapContentUrl, this)
        }
        if (null == bitmap) {
            bitmap = BitmapTool.decodeOfflineFile(this.bitmapContentUrl, this)
        }
        if (null != bitmap) {
            val resultColorBlockMap = BitmapTool.getColorFromBitmap(bitmap)
            // The decoded bitmap is used only to count colors. PixelGameTool loads the image again
            // later from bitmapContentUrl.
            bitmap.recycle()
            var sortedColorBlockList = ArrayList<ColorBlockBean>()
            for (i in 0..<resultColorBlockMap.size()) {
                sortedColorBlockList.add(
                    ColorBlockBean(
                        resultColorBlockMap.keyAt(i),
                        resultColorBlockMap.valueAt(i)
                    )
                )
            }
            // The ordering comes from ColorBlockBean's own comparison. The sorted position fixes
            // each color's number.
            Collections.sort<ColorBlockBean>(sortedColorBlockList)


            for (i in sortedColorBlockList.indices) {
                orderColorList.add(sortedColorBlockList.get(i).key)
            }
            colorMapSparseIntArray = SparseIntArray()
            // Numbers start at 1, matching the clickNum values the views use.
            for (i in orderColorList.indices) {
                colorMapSparseIntArray.put(orderColorList.get(i), i + 1)
            }

            basicColorRecyclerView.addItemDecoration(CustomItemDecoration())
            adapterColor =  AdapterBasicColor(orderColorList)
            basicColorRecyclerView.adapter = adapterColor
            basicColorRecyclerView.setLayoutManager(
                LinearLayoutManager(
                    this,
                    RecyclerView.HORIZONTAL,
                    false
                )
            )
            adapterColor!!.setiColorOnClick(object : IColorOnClick {
                // Picking a color leaves rubber mode and sets the same number and color on both
                // views. Both views are redrawn, and the picked entry is highlighted.
                override fun onColorClick(position: Int, index: Int, color: Int, clickNum: Int) {

                    if (isRubberOnClick) {
                        mRubber_iv.setImageResource(R.drawable.edit_2)
                        isRubberOnClick = false
                    }
                    colorIndex = index
                    pixelView.setClickNum(clickNum)
                    pixelView.setNewColor(color)
                    numView.setClickNum(clickNum)
                    numView.setNewColor(color)
                    pixelView.setClearColor(false)
                    numView.setClearColor(false)
                    pixelView.invalidate()
                    numView.invalidate()
                    adapterColor!!.setClickPosition(index)
                    adapterColor!!.notifyDataSetChanged()
                }
            })


            // An empty name returns here with the adapter already wired but nothing drawn.
            if (!TextUtils.isEmpty(bitmapContentUrl)) {
                numView.setColorBlockBeanArrayList(sortedColorBlockList)
                pixelView.setColorMapSparseIntArray(colorMapSparseIntArray)
                numView.setColorMapSparseIntArray(colorMapSparseIntArray)
            } else {
                return
            }

            // MARK 获取像素相关信息
            pixelView.setClickNum(1)
            numView.setClickNum(1)
            // Must run before generateCanvas, because it supplies grid size, scale and color beans
            // to both views.
            getPixelData()
            pixelView.generateCanvas()
            pixelView.drawPixel()
            numView.generateCanvas()
            numView.drawNum()
            pixelView.setNewColor(orderColorList.get(0))
            numView.setNewColor(orderColorList.get(0))
            numView.invalidate()
            pixelView.invalidate()
        }
    }

    /**
     * The color map is given to PixelGameTool before setBitmapSource, so the loaded grid can be
     * numbered. The results are then copied into both views.
     */
    private fun getPixelData() {
        pixelGameTool = PixelGameTool()
        pixelGameTool.setColorMapSparseIntArray(colorMapSparseIntArray)
        pixelGameTool.setBitmapSource(bitmapContentUrl, this)
        initPixelView()
        initNumView()
    }

    private fun initNumView() {
        numView.setmColorBeanArrayList(pixelGameTool.getColorBeanArrayList())
        numView.setSquareSize(pixelGameTool.getSquareSize())
        numView.setMinScale(pixelGameTool.getMinScale())
        numView.setWidth(pixelGameTool.getWidth())
        numView.setHeight(pixelGameTool.getHeight())
        numView.setmColorBeanHashMap(pixelGameTool.getmColorBeanHashMap())
        numView.setColorMapSparseIntArray(colorMapSparseIntArray)
    }

    private fun initPixelView() {
        pixelView.setmColorBeanArrayList(pixelGameTool.getColorBeanArrayList())
        // pixelView receives the square size truncated to Int, while numView keeps the raw value.
        pixelView.setSquareSize(pixelGameTool.getSquareSize().toInt())
        pixelView.setBitmapFileName(pixelGameTool.getBitmapFileName())
        pixelView.setClickSquareList(pixelGameTool.getClickSquareList())
        pixelView.setMinScale(pixelGameTool.getMinScale())
        pixelView.setWidth(pixelGameTool.getWidth())
        pixelView.setHeight(pixelGameTool.getHeight())
        pixelView.setmColorBeanHashMap(pixelGameTool.getmColorBeanHashMap())
        pixelView.setColorMapSparseIntArray(colorMapSparseIntArray)
    }

    /**
     * Recenters both views, shows only the pixel layer, and starts the save jump animation. When
     * that animation ends, the handler clicks save.
     */
    fun showFinishWorkFlag() {
        pixelView.resetPosition()
        numView.reset()
        pixelView.setAlpha(1f)
        mEdit_title_rl.setAlpha(1f)
        numView.setAlpha(0f)
        paint_save_iv.startAnimation(saveAnimation)
        isFinish = true
    }

    /**
     * When both stored gif names contain this image's stripped name, the finish record is removed.
     * The fill hint is shown at most once per activity, and only until the user confirms it.
     */
    fun setNotFinishState() {
        isFinish = false
        pixelView.setFinish(false)
        val finishFileName = SandboxSPF.getInstance().gifFinishFileName
        val fileName = SandboxSPF.getInstance().gifFileName
        val file = bitmapContentUrl.replace("finish", "").replace(".png", "")
        if (fileName.contains(file) && finishFileName.contains(file)) {
            SandboxSPF.getInstance().removeGifFinishFileName(file)
        }
        if(!SandboxSPF.getInstance().isFillColor()){
            try{
                // isShowFill limits this to once per activity instance. Only tapping the watch
                // area sets the stored flag that stops it on later visits.
                if(!isShowFill) {
                    showFillColor()
                    isShowFill = true
                }
            }catch (e:Exception){}
        }


    }

    private var isShowFill = false
    /**
     * Full-screen popup with clipping disabled so it can cover the system bars. The close icon
     * dismisses it without storing anything.
     */
    fun showFillColor() {
        val contentView = LayoutInflater.from(this).inflate(R.layout.dialog_fill_number, null)
        val fillDialog = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        fillDialog.setBackgroundDrawable(BitmapDrawable())
        fillDialog.isClippingEnabled = false
        fillDialog.animationStyle  = R.style.anim_popupWindow
        val id_watch_click = contentView.findViewById<RelativeLayout>(R.id.id_watch_light_layout)
        val id_watch_pop_dismiss = contentView.findViewById<ImageView>(R.id.id_watch_pop_dismiss)
        id_watch_click.setOnClickListener(View.OnClickListener {
            SandboxSPF.getInstance().setFillColor(true)
            fillDialog.dismiss()
            })
        id_watch_pop_dismiss.setOnClickListener(View.OnClickListener { fillDialog.dismiss() })
        fillDialog.showAtLocation(this.window.decorView, Gravity.CENTER, 0, 0)
    }

    /**
     * Tag input has its spaces removed and is accepted only with 3 to 14 characters and not equal
     * to "pokeColor"; "my cat" becomes "mycat" and is accepted, while "ab" is rejected. The dialog
     * closes in every case.
     */
    fun showDialogChangeTag() {
        val dialog = Dialog(this, R.style.BottomDialog2)
        val contentView = LayoutInflater.from(this).inflate(R.layout.layout_change_tag, null)
        val cancel = contentView.findViewById<ImageView>(R.id.cancel)
        cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.dismiss()
            }
        })
        contentView.findViewById<TextView>(R.id.govip).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                val txt_tag = contentView.findViewById<EditText>(R.id.namePokepix).text.toString()
                if (txt_tag != null && txt_tag.length > 0) {
                    var txt_tag2 = txt_tag.replace(" ", "")
                    if (txt_tag2.length > 2 && txt_tag2.length < 15 && !txt_tag2.equals("pokeColor")) {
                        tag = txt_tag2
                        starcoloring_tag_tv!!.text = "#" + tag
                    } else {
                        Toast.makeText(this@EditActivity, "Tag is at least 3 word", Toast.LENGTH_LONG).show()
                    }
                } else {
                    Toast.makeText(
                        this@EditActivity,
                        "Please change tag",
                        Toast.LENGTH_LONG
                    ).show()
                }

                dialog.dismiss()
            }
        })
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(contentView)
        // Back dismisses the dialog but returns false, leaving the key event unconsumed.
        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss()
                }
                return false
            }
        })
        val window = dialog.getWindow()
        if (window != null) {
            window.setLayout(
                resources.getDimensionPixelSize(R.dimen.size_296dp),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        // If showing fails, the exception is swallowed and no dialog appears.
        try {
            dialog.show()
        } catch (e: Exception) {
        }
    }


    override fun onClick(v: View) {
        when (v.id) {
            // Forces the gray background on, then sets isFinish only if every adapter flag is
            // true; an empty list counts as finished. The finish state is applied even when the
            // faded title stops the rest.
            R.id.save_rl -> run {
                mBackgroundToogle!!.isChecked = true
                SandboxSPF.getInstance().setDrawBackground(true)
                var i = 0
                isFinish = true
                while (i < (basicColorRecyclerView.adapter as AdapterBasicColor).isFinishBooleanList.size) {
                    if (!(basicColorRecyclerView.adapter as AdapterBasicColor).isFinishBooleanList[i]) {
                        isFinish = false
                    }
                    i++
                }

                if (isFinish) {
                    if (isGif) {
                        var str_save = bitmapContentUrl.replace("finish", "")
                        str_save = str_save.replace(".png", "")
                        SandboxSPF.getInstance().setGifFinishFileName(str_save)
                    }
                }
                pixelView.setFinish(isFinish)
                // An alpha this low means changeScaleAndAlpha has faded the title while zoomed in,
                // so save does nothing further.
                if (mEdit_title_rl.alpha < 0.05f) {
                    return
                }
                isSaveClick = true
                if (isFirstShowPromotePopupWindow && isShouldShowPromotePopupWindow) {
                    isFirstShowPromotePopupWindow = false
                } else {

                    numView.reset()
                    numView.setAlpha(0f)
                    startPlayVideo()
                    startShareLayout(true)

                    // Saves the canvas in the background under the current tag.
                    myAsyncTask = MyAsyncTask(this, pixelView)
                    myAsyncTask.execute()

                    canvasCompletion = pixelView.getPaintCompletion()
                    var paramsBundle:Bundle = Bundle()
                    if (numView.getSingleColorCount() >= numView.getContinuousColorCount()) {
                      paramsBundle.putString("mode","single")
                    } else {
                        paramsBundle.putString("mode","continuous")
                    }

                }
            }
            R.id.changeTag -> showDialogChangeTag()
            // In the share layout, back returns to editing. Otherwise it saves and closes with a
            // fade.
            R.id.back_rl -> {
                if (mEdit_title_rl.alpha < 0.05f) {
                    return
                }
                if (mHome_rl.getVisibility() == View.VISIBLE) {
                    if (!isUserSubscription) {
                        adView_holder_rl.setVisibility(View.VISIBLE)
                    }
                    pixelView.reset()
                    pixelView.drawPixel()
                    startShareLayout(false)
                } else {
                    myAsyncTask = MyAsyncTask(this, pixelView)
                    myAsyncTask.execute()
                    finish()
                    overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out)
                }
            }
            R.id.edit_tool_scale -> {
                if (canExpand) {
                    numView.expandView()
                    mEditToolScale.setImageResource(R.drawable.edit_view_reduce)
                } else {
                    numView.reduceView()
                    mEditToolScale.setImageResource(R.drawable.edit_view_expand)
                }
            }
            // With no location tips left this opens the purchase popup; otherwise numView jumps to
            // a cell that still needs color. This branch does not decrement the count.
            R.id.edit_location_rl -> {
                if (SandboxSPF.getInstance().getLocationTipCount() == 0) {
                    showLocationPopupWindow()
                } else {
                    mClickEditLocationCount++
                    numView.jumpToNeedColorIndex()
                }
            }
            R.id.home_rl -> {
                finish()
                overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out)
            }
            // Turning the rubber on deselects the palette (-1) and puts both views in clear mode.
            // Turning it off reselects clickNum - 1, because clickNum is 1-based.
            R.id.rubber_iv -> {
                isRubberOnClick = !isRubberOnClick
                if (isRubberOnClick) {
                    (basicColorRecyclerView.adapter as AdapterBasicColor?)!!.setClickPosition(-1)
                    basicColorRecyclerView.adapter!!.notifyDataSetChanged()
                    mRubber_iv.setImageResource(R.drawable.edit_1)
                    pixelView.setClearColor(true)
                    numView.setClearColor(true)
                } else {
                    (basicColorRecyclerView.adapter as AdapterBasicColor?)!!
                        .setClickPosition(pixelView.getClickNum() - 1)
                    basicColorRecyclerView.adapter!!.notifyDataSetChanged()
                    mRubber_iv.setImageResource(R.drawable.edit_2)
                    pixelView.setClearColor(false)
                    numView.setClearColor(false)
                }
            }
            // 定位按钮、定位数字
            R.id.location_tip_ll -> {
                // 看广告
                AdultColoringBookAplication.showVideoAds(this, true)
                hideLocationPopupWindow()
            }

            // With fewer than 1 fill tip, the same location popup is offered. Otherwise every cell
            // of the current color is filled, one tip is spent and saved (3 becomes 2), and an
            // exact "100%" result runs the same finish flow as save.
            R.id.fill_number_rl -> {
                if(SandboxSPF.getInstance().getFillTipCount() < 1){
                    showLocationPopupWindow()
                }else{
                    pixelView.finishAllColor()
                    numView.addColorPaint()
                    numView.changePerColorNum()
                    numView.setCount()
                    mfillTipCount -= 1
                    tv_fill_count.text = "" + mfillTipCount
                    SandboxSPF.getInstance().setFillTipCount(mfillTipCount )
                    // The completion string must match "100%" exactly to count as finished.
                    if (pixelView.getPaintCompletion().equals("100%")) {
                        isFinish = true
                        if (isGif) {
                            var str_save = bitmapContentUrl.replace("finish", "")
                            str_save = str_save.replace(".png", "")
                            SandboxSPF.getInstance().setGifFinishFileName(str_save)
                        }
                        pixelView.setFinish(isFinish)
                        if (mEdit_title_rl.alpha < 0.05f) {
                            return
                        }
                        isSaveClick = true
                        if (isFirstShowPromotePopupWindow && isShouldShowPromotePopupWindow) {
                            isFirstShowPromotePopupWindow = false
                        } else {
                            numView.reset()
                            numView.setAlpha(0f)
                            startPlayVideo()
                            startShareLayout(true)
                            myAsyncTask = MyAsyncTask(this, pixelView)
                            myAsyncTask.execute()
                            canvasCompletion = pixelView.getPaintCompletion()


                            var paramsBundle:Bundle = Bundle()
                            if (numView.getSingleColorCount() >= numView.getContinuousColorCount()) {
                                paramsBundle.putString("mode","single")
                            } else {
                                paramsBundle.putString("mode","continuous")
                            }
                        }
                    }
                    }
                }


            // Closes the popup before opening the premium shop.
            R.id.premium -> {
                hideLocationPopupWindow()
                startActivity(Intent(this, ShopActivity1::class.java))
            }

            // Closes the popup before opening the tip shop.
            R.id.location_tip_buy -> {
                hideLocationPopupWindow()

                startActivity(Intent(this, ShopingActivity::class.java))
            }


            R.id.location_cancel -> hideLocationPopupWindow()

        }
    }

    /**
     * No request code is handled here; results only go to the superclass.
     */
    override  fun onActivityResult(requestCode:Int, resultCode:Int, data:Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The worker thread only posts to the UI thread, so all view work runs on the main thread.
     * Playback gets the current click list, finish state and gif name; on exactly the TIRAMISU SDK
     * level a static image replaces the surface.
     */
    private fun startPlayVideo() {
        Thread(Runnable {
            runOnUiThread {
                try {

                    backgroundSurfaceView.setSquareSize(pixelGameTool.getSquareSize().toInt())
                    backgroundSurfaceView.setWidth(pixelGameTool.getWidth())
                    backgroundSurfaceView.setmColorBeanArrayList(pixelGameTool.getColorBeanArrayList())
                    backgroundSurfaceView.setClickSquareList(pixelView.getClickSquareList())
                    backgroundSurfaceView.setFinish(isFinish)
                    backgroundSurfaceView.setGif(isGif)
                    backgroundSurfaceView.setGifFileName(
                        bitmapContentUrl.replace("finish", "").replace(".png", "")
                    )
                    backgroundSurfaceView.setmColorBeanHashMap(pixelGameTool.getmColorBeanHashMap())
                    if(Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU ) {
                        pixelView.visibility = View.GONE
                        backgroundSurfaceView.visibility = View.GONE
                        val imgView = backgroundSurfaceView1

                        // This decode can return null, in which case the image view is cleared.
                        var bitmap = BitmapTool.decodeOnlineFile(bitmapContentUrl, this, 1)
                        imgView.setImageBitmap(bitmap)
                        imgView.visibility = View.VISIBLE
                    }else{
                        backgroundSurfaceView.visibility = View.VISIBLE
                        pixelView.visibility = View.GONE
                    }
                } catch (e: Exception) {
                    Log.e("SurfaceViewError", "Failed to update SurfaceView", e)
                }
            }
        }).start()
    }

    /**
     * The popup's four buttons route back to onClick: watch ad, cancel, buy tips and premium.
     */
    private fun initLocationPopupWindow() {
        mLocationView = LayoutInflater.from(this).inflate(R.layout.popupwindow_location, null)
        mLocationPopupWindow = PopupWindow(mLocationView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mLocationPopupWindow!!.animationStyle = R.style.anim_popupWindow
        mLocationView.findViewById<View>(R.id.location_tip_ll).setOnClickListener(this)
        mLocationView.findViewById<View>(R.id.location_cancel).setOnClickListener(this)
        mLocationView.findViewById<View>(R.id.location_tip_buy).setOnClickListener(this)
        mLocationView.findViewById<View>(R.id.premium).setOnClickListener(this)
    }

    /**
     * Centers the popup over the editing root. It does nothing if the popup was never built.
     */
    fun showLocationPopupWindow() {
        if (null != mLocationPopupWindow) {
            mLocationPopupWindow!!.showAtLocation(
                findViewById<View>(R.id.edit_total_rl),
                Gravity.CENTER,
                0,
                0
            )
        }
    }

    fun hideLocationPopupWindow() {
        if (null != mLocationPopupWindow && mLocationPopupWindow!!.isShowing) {
            mLocationPopupWindow!!.dismiss()
        }
    }

    /**
     * true fades out the editing tools and shows home and share, adding upload for a finished
     * online image. false restores editing and schedules the background layers to hide 500 ms
     * later. Both directions rely on the alpha animations from setViewAnimation.
     */
    private fun startShareLayout(isShowShareLayout: Boolean) {
        if (isShowShareLayout) {
            mRecordColorCount.visibility = View.GONE
            clickHolderView.visibility = View.VISIBLE
            mHome_rl.startAnimation(mAlphaEnterAnimation)
            mHome_rl.visibility = View.VISIBLE
            mSave_rl.startAnimation(mAlphaOutAnimation)
            mSave_rl.visibility = View.GONE
            mEditToolRl.startAnimation(mAlphaOutAnimation)
            mEditToolRl.visibility = View.GONE
            mRedoUndo_ll.visibility = View.GONE
            pixelView.startAnimation(mAlphaOutAnimation)
            adView_holder_rl.startAnimation(mAlphaOutAnimation)
            mSelectColor_rl.startAnimation(mAlphaOutAnimation)
            mSelectColor_rl.visibility = View.GONE
            // Only online launches set file, so offline images get share without upload.
            if (isFinish && file.length >= 3) {
                upload_layout.visibility = View.VISIBLE
                mShare_ll.visibility = View.VISIBLE

                if (tag.equals("mywork")) {
                    changeTag!!.visibility = View.GONE
                }
                // Records this image as finished under its name with "finish" appended.
                SandboxSPF.getInstance().setFinishPic(bitmapContentUrl + "finish")
            } else {
                mShare_ll.startAnimation(mAlphaEnterAnimation)
                mShare_ll.visibility = View.VISIBLE
                upload_layout.visibility = View.GONE
            }

            // Users who have already rated are not shown the five-star prompt.
            if (!SandboxSPF.getInstance().isUserRateUs) {
                // A mutable flag that starts false and is shared with RateListener.
                val isDisplay = Ref.BooleanRef()
                isDisplay.element = false
                FiveStarUtil.show(
                    this,
                    "five_star_setting_page",
                    2,
                    RateListener(this, isDisplay),
                    1,
                    1,
                    false
                )
            }
        } else {
            findViewById<View>(R.id.background_holder).visibility = View.VISIBLE
            pixelView.visibility  = View.VISIBLE
            pixelView.startAnimation(mAlphaEnterAnimation)
            adView_holder_rl.visibility = View.VISIBLE
            mRecordColorCount.visibility = View.VISIBLE
            clickHolderView.visibility = View.GONE
            mHome_rl.startAnimation(mAlphaOutAnimation)
            mHome_rl.visibility = View.GONE
            // Each startAnimation call replaces the previous one, so the pixel view ends on the
            // fade-in.
            pixelView.startAnimation(mAlphaOutAnimation)
            pixelView.startAnimation(mAlphaEnterAnimation)
            mSave_rl.startAnimation(mAlphaEnterAnimation)
            mSave_rl.visibility = View.VISIBLE
            mEditToolRl.startAnimation(mAlphaEnterAnimation)
            mEditToolRl.visibility = View.VISIBLE
            mRedoUndo_ll.visibility = View.VISIBLE
            mShare_ll.startAnimation(mAlphaOutAnimation)
            mShare_ll.visibility = View.GONE
            mSelectColor_rl.visibility = View.VISIBLE
            mSelectColor_rl.startAnimation(mAlphaEnterAnimation)
            if (backgroundSurfaceView.getVisibility() == View.VISIBLE) {
                mHandler.sendEmptyMessageDelayed(1, 500)
            }
            if (backgroundSurfaceView1.getVisibility() == View.VISIBLE) {
                mHandler.sendEmptyMessageDelayed(1, 500)
            }
            upload_layout.visibility = View.GONE
        }
    }

    /**
     * Only 4 or 5 stars mark the user as rated and open this package's store listing.
     */
    override fun onPositiveButtonClicked(rate: Int, note: String?) {
        if (rate > 3) {
            SandboxSPF.getInstance().setUserRateUs(true)
            val link = "https://play.google.com/store/apps/details?id=$packageName"
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(link)
            startActivity(intent)
        }
    }

    override fun onNegativeButtonClicked() {

    }

    override fun onNeutralButtonClicked() {

    }





    /**
     * Back is handled in order: close the rate popup, close the promote popup, ignore the key
     * while saving progress shows, leave the share layout, and otherwise save, show an ad and
     * finish.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event)
        }
        if (null != mNewRateUsPopupWindow && mNewRateUsPopupWindow!!.isShowing) {
            mNewRateUsPopupWindow!!.dismiss()
            return true
        }
        if (null != promotePopupWindow && promotePopupWindow!!.isShowing) {
            promotePopupWindow!!.dismiss()
            return true
        }
        if (circularProgressBar.getVisibility() == View.VISIBLE) {

        } else {
            if (mHome_rl.visibility == View.VISIBLE) {
                pixelView.reset()
                pixelView.drawPixel()
                startShareLayout(false)
            } else {
                myAsyncTask = MyAsyncTask(this, pixelView)
                myAsyncTask.execute()
                AdultColoringBookAplication.showAds(this)
                finish()
                overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out)
            }
            return true
        }
        return false

    }

    /**
     * Zoom drives the cross-fade. For textScale 2, topScale 4 and currentScale 3, alpha =
     * (3-2)/(4-2) = 0.5, so both layers sit at 0.5. For bottomScale 1, the title alpha =
     * 1-(current-1)/(2-1), which reaches 0 at scale 2 and blocks save and back. Values are not
     * clamped here.
     */
    fun changeScaleAndAlpha(
        topScale: Float,
        bottomScale: Float,
        currentScale: Float,
        scaleFactor: Float,
        focusX: Float,
        focusY: Float
    ) {
        pixelView.setScale(scaleFactor, focusX, focusY)
        if (0f == textScale) {
            textScale = numView.getTextScale()
        }
        val interval = topScale - textScale
        val alpha = 1 / interval * (currentScale - textScale)
        pixelView.setAlpha(1 - alpha)
        numView.setAlpha(alpha)
        mEdit_title_rl.alpha = 1 - 1 / (2 - bottomScale) * (currentScale - bottomScale)
    }

    /**
     * Only pixelView is translated here.
     */
    fun changePosition(dx: Float, dy: Float) {
        pixelView.setTranslation(dx, dy)
    }

    fun syncPixelViewBehavior(method: Int, index: Int) {
        // Only the fill-color behavior (0) is mirrored on the pixel view
        if (method != 0) {
            return
        }
        // The index goes straight to the same-area fill, followed by a redraw.
        pixelView.fillColorToSameArea(index)
        pixelView.invalidate()
    }

    /**
     * Closes billing, dialogs and popups, releases both drawing views, and destroys both ad views.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (billingClient != null) {
            billingClient!!.endConnection()
        }

        hideProgressDialog()
        if (null != mNewRateUsPopupWindow && mNewRateUsPopupWindow!!.isShowing) {
            mNewRateUsPopupWindow!!.dismiss()
        }
        if (null != pixelView) {
            pixelView.release()
        }
        if (null != numView) {
            numView.release()
        }
        if (null != adView) {
            adView!!.destroy()
        }
        if (null != adView1) {
            adView1!!.destroy()
        }
        System.gc()

    }

    fun setIdAndOwner(idStr: String?, ownerStr: String?) {
    }

    fun errorPaint() {
    }

    /**
     * Only copies the stored tip counts into the fields.
     */
    private fun judgeNeedRewardAd() {

        mLocationTipCount = SandboxSPF.getInstance().locationTipCount
        mfillTipCount = SandboxSPF.getInstance().fillTipCount
    }

    /**
     * The icon shows the action the next click will take: expand while expanding is possible,
     * reduce otherwise.
     */
    fun setCanExpand(canExpand: Boolean) {
        this.canExpand = canExpand
        if (this.canExpand) {
            mEditToolScale.setImageResource(R.drawable.edit_view_expand)
        } else {
            mEditToolScale.setImageResource(R.drawable.edit_view_reduce)
        }
    }

    /**
     * Spends one stored location tip, refreshes the label, and re-syncs the in-memory counts.
     */
    fun changeTipCountNum() {
        SandboxSPF.getInstance().setLocationTipCount(SandboxSPF.getInstance().locationTipCount - 1)
        mTipCount.setText("" + SandboxSPF.getInstance().locationTipCount)

        judgeNeedRewardAd()
    }

    /**
     * Turns locate input on or off and dims the icon and count to 0.4 alpha when disabled.
     */
    fun changeTipButton(isEnable: Boolean) {
        mTipCount.isClickable  = isEnable
        mToolLocationRl.isClickable  = isEnable
        if (isEnable) {
            mToolLcoation.setImageResource(R.drawable.edit_location_pos_f)
            mToolLcoation.alpha  = 1f
            mTipCount.alpha  = 1f
        } else {
            mToolLcoation.setImageResource(R.drawable.edit_location_pos_n)
            mToolLcoation.alpha  = 0.4f
            mTipCount.alpha  = 0.4f
        }
    }

    /**
     * Counts as online only when an active network exists and reports connected.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.getActiveNetworkInfo() != null && manager.getActiveNetworkInfo()!!.isConnected()
    }




    /**
     * Needs a network connection. A stored name that is empty or the default "Coloring Book" first
     * goes through the name prompt, which uploads on OK. Exceptions from either path are
     * swallowed.
     */
    fun uploadImageServer() {
        val name = SandboxSPF.getInstance().getUserName()
        if (isNetworkAvailable(this)) {
            if (name != "" && !name.equals("Coloring Book")) {
                try {
                    uploadImage()
                } catch (e: Exception) {
                }
            } else {
                try {
                    getName()
                } catch (e: Exception) {
                }
            }
        } else {
            Toast.makeText(this, "Check your internet connection", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The "mywork" tag makes no network call; it opens NewImageActivity with a review notice. Any
     * other tag posts file, user id, name and tag, then shows the success dialog and saves the
     * device token once.
     */
    fun uploadImage() {
        if (tag.equals("mywork")) {
            val intent = Intent(this, NewImageActivity::class.java)
            startActivity(intent)
            Toast.makeText(
                this,
                "This pixel need to review before public",
                Toast.LENGTH_LONG
            ).show()
            AdultColoringBookAplication.showAdsFaceBook(this)
        } else {
            showProgressDialog()

            var retrofit: Retrofit = Retrofit.Builder().baseUrl("https://api.example/colorpixel/public/api/v1/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
            val service: Service = retrofit.create(Service::class.java)
            val call = service.postImageS4(file, getUserId_2(), SandboxSPF.getInstance().getUserName(), tag)
            call.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    hideProgressDialog()
                    if (!response.isSuccessful) {
                        Toast.makeText(this@EditActivity, "Upload failed: " + response.code(), Toast.LENGTH_LONG).show()
                        return
                    }
                    // If the dialog cannot be shown, the activity is finished instead.
                    try {
                        showAlertDialog()
                    } catch (e: Exception) {
                        finish()
                    }
                    if (!SandboxSPF.getInstance().isToken()) {
                        try {
                            AdultColoringBookAplication.saveDeviceToken2()
                        } catch (e: Exception) {
                        }
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    t.printStackTrace()
                    hideProgressDialog()
                }
            })
        }
    }

    /**
     * Non-cancelable success dialog. Its positive button opens the user's images and closes this
     * screen.
     */
    fun showAlertDialog() {
        val alertDialog = AlertDialog.Builder(this)
        //set title for alert dialog
        alertDialog.setTitle("Success")
        //set message for alert dialog
        alertDialog.setMessage("Upload image successfully")
        alertDialog.setCancelable(false)

        //performing positive action
        alertDialog.setPositiveButton("Go to my image", DialogInterface.OnClickListener { dialogInterface, i ->
                    SandboxSPF.getInstance().setLock()
                    val intent: Intent =  Intent(this@EditActivity, NewImageActivity::class.java)
                    startActivity(intent)
                    AdultColoringBookAplication.showAdsFaceBook(this)
                    finish()

                    dialogInterface.dismiss()
                })

        //performing negative action
        alertDialog.setNegativeButton("Cancel", DialogInterface.OnClickListener { dialogInterface, i ->
                    dialogInterface.dismiss()
                })

        // Create alert dialog object via builder
        val alertDialogObject = alertDialog.create()
        //Show the dialog
        alertDialogObject.show()
    }

    /**
     * With a real stored name, returns it at once. Otherwise it opens the prompt and returns
     * immediately, before any input, with the still-unset stored name. Empty input is stored as
     * "Coloring Book", and OK starts uploadImage directly.
     */
    fun getName(): String {
        val name = SandboxSPF.getInstance().getUserName()
        if (name != "" && !name.equals("Coloring Book")) {
            return name
        } else {
            val alert = AlertDialog.Builder(this)

            alert.setTitle("Enter your full name")

            val inputView = LayoutInflater.from(this).inflate(R.layout.dialog_text, null, false)
            val input = inputView.findViewById<EditText>(R.id.input)
            alert.setView(inputView)

            alert.setPositiveButton(android.R.string.ok,
                DialogInterface.OnClickListener { dialog, whichButton ->
                    dialog.dismiss()
                    var value = input.text.toString()
                    if (value.length == 0) {
                        value = "Coloring Book"
                    }
                    SandboxSPF.getInstance().setUserName(value)
                    uploadImage()
                })

            alert.setNegativeButton(android.R.string.cancel,
                DialogInterface.OnClickListener { dialog, whichButton -> dialog.cancel() })

            alert.show()
        }
        return SandboxSPF.getInstance().getUserName()
    }

    /**
     * Creates the id once and stores it. It joins a random integer below the given bound with the
     * current time in milliseconds as decimal text, so 42 and 1000 give "421000".
     */
    fun getUserId_2(): String {
        val userid = SandboxSPF.getInstance().getUserid()
        if (userid != "") {
            return userid
        } else {
            val random = Random()
            val randomPart = random.nextInt(686869)
            val current = System.currentTimeMillis()
            SandboxSPF.getInstance().setUserId("" + randomPart + current)
            return "" + randomPart + current

        }

    }


    /**
     * Creates a dialog only when none is held, so repeated calls don't stack. The dialog is
     * indeterminate and not cancelable.
     */
    private fun showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(
                this,
                null,
                resources.getString(R.string.dialog_loading).uppercase(Locale.getDefault()),
                true,
                false
            )
        }
    }

    /**
     * Clearing the field lets the next showProgressDialog create a fresh dialog.
     */
    private fun hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog!!.dismiss()
            mProgressDialog = null
        }
    }

    /**
     * Shows an ad before the default back handling.
     */
    override fun onBackPressed() {
        AdultColoringBookAplication.showAds(this)
        super.onBackPressed()
    }

    /**
     * Saves progress when the album button isn't on screen, which means the user is still editing.
     * Video generation is cancelled on every pause.
     */
    override fun onPause() {
        super.onPause()

        if (!saveToAlbum_rv.isShown) {
            myAsyncTask = MyAsyncTask(this, pixelView)
            myAsyncTask.execute()
        }
        pixelView.cancleGenVideo()
    }

    /**
     * Runnable wrapper that hides the download progress views.
     */
    internal inner class HideProgressRunnable : Runnable {
        public override fun run() {
            hideProgress()
        }
    }

    /**
     * Reports download progress as a short toast instead of updating the progress views.
     */
    fun showProgress(animatedFraction: String) {
        Toast.makeText(this, "Download progress: $animatedFraction", Toast.LENGTH_SHORT).show()
    }

    fun hideProgress() {

        if (null != progressBar) {
            progressBar!!.visibility = View.GONE
        }
        if (null != progressMsg) {
            progressMsg!!.visibility = View.GONE
        }
    }
    /**
     * Posts to the UI thread, so it can be called from a worker thread.
     */
    fun saveVideoFailed(msg: String) {
        runOnUiThread(Runnable {

            Toast.makeText(this, "Failed to save video: $msg", Toast.LENGTH_LONG).show()
            // Hide progress UI
            hideProgress()
        })
    }
    /**
     * true dims the undo button to 0.3; false restores full opacity.
     */
    fun changeUndoImageAlpha(isEnable: Boolean) {
        if (isEnable) {
            mUndo_rl.alpha = 0.3f
        } else {
            mUndo_rl.alpha  = 1.0f
        }
    }

    /**
     * Same mapping as undo: true dims to 0.3, false gives 1.0.
     */
    fun changeRedoImageAlpha(isEnable: Boolean) {
        if (isEnable) {
            mRedo_rl.alpha  = 0.3f
        } else {
            mRedo_rl.alpha  = 1.0f
        }
    }

    fun saveVideoSuccess() {
        // Reported from the encoder's thread: the ad and the toast go on the UI thread
        runOnUiThread(Runnable {
            AdultColoringBookAplication.showAds(this)
            Toast.makeText(this, "Download success ", Toast.LENGTH_LONG).show()
        })
    }

    /**
     * Writes the pixel view's bitmap to the database on a background thread using the activity's
     * current tag.
     */
    inner class MyAsyncTask(var contextParent: Activity, var pixel: PixelView2) : AsyncTask<Void, Void, Void>() {
        protected override fun onPreExecute() {
            super.onPreExecute()
        }

        protected override fun doInBackground(vararg params: Void): Void? {
            pixel.saveBitmapToDatabase(tag)
            return null
        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
        }
    }

    /**
     * Loads the bitmap source into the given PixelGameTool off the main thread.
     */
    inner class MyAsyncTask2(
        var contextParent: Activity,
        var pixel: PixelGameTool,
        var url: String
    ) : AsyncTask<Void, Void, Void>() {
        protected override fun onPreExecute() {
            super.onPreExecute()
        }

        override fun doInBackground(vararg params: Void): Void? {
            pixel.setBitmapSource(url, contextParent)
            return null
        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
        }
    }

    var isFirstFinish = true

    // 分享操作广告
    private fun showShareActionAd() {

    }
    
    private fun savePaintBitmapToAlbum() {

    }

    /**
     * Shared 500 ms fade instances that startShareLayout reuses on many views. They must exist
     * before that method runs.
     */
    fun setViewAnimation() {
        mAlphaEnterAnimation = AlphaAnimation(0f, 1f)
        mAlphaEnterAnimation.duration =  500
        mAlphaOutAnimation = AlphaAnimation(1f, 0f)
        mAlphaOutAnimation.duration = 500
    }

    /**
     * Delegates to share(), which starts the video export.
     */
    fun onCompletePic() {
        share()
    }

    /**
     * Resets the share flags for onResume and applies the toggle's gray-background choice before
     * exporting. Export errors are reported through saveVideoFailed.
     */
    fun share() {
        isGetPermission = false
        shareSuccess = true
        shareSucceedSwitchState = mBackgroundToogle!!.isChecked
        isOnce = true
        isBackNotFromAlbum = true
        try {
            Toast.makeText(this,"Download start",Toast.LENGTH_SHORT).show()
            pixelView.setDrawGrayBackground(mBackgroundToogle!!.isChecked)
            pixelView.image2Mp4()
        }catch (exception: Exception) {
            exception.printStackTrace()
            saveVideoFailed("Error: ${exception.message}")
            hideProgress()
        }


        }

    /**
     * Dismisses any showing dialog, then stores the new one in mProgressDialog so
     * hideProgressDialog can close it. The dialog cannot be cancelled by the user.
     */
    fun createProgressDlg(value: String): ProgressDialog? {
        if (mProgressDialog != null && mProgressDialog!!.isShowing) {
            mProgressDialog!!.dismiss()
            Log.d("ProgressDialog", "Previous dialog dismissed")
        }

        val progressDialog  =  ProgressDialog(this)
        mProgressDialog = progressDialog
        progressDialog?.setMessage(value)
        progressDialog?.setCancelable(false)
        progressDialog?.setCanceledOnTouchOutside(false)
        progressDialog?.show()

        Log.d(
            "ProgressDialog",
            "Dialog shown on thread: ${Thread.currentThread().name}, Context: ${this::class.java.simpleName}, Android Version: ${Build.VERSION.SDK_INT}"
        )
        return progressDialog
    }

    /**
     * Short notice shown when one color is complete.
     */
    fun showFinishToast() {
        Toast.makeText(this,"You have finished this color",Toast.LENGTH_SHORT).show()
    }


}
