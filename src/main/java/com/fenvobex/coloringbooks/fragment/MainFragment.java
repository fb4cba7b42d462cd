/*
 * Runs the app's main screen. A bottom tab bar switches between three RecyclerViews: the list of
 * collection categories, the pictures of the chosen category, and the user's saved gallery. Only
 * the list for the current state is visible and the other two are hidden. Three fields,
 * mActivePage, mActiveCollection and mActiveCollectionCategory, hold that state, and each
 * navigation step changes them and then calls setupViewContent, which retitles the header and
 * shows the matching list. Picture clicks open ColoringActivity or ShareActivity, sometimes after
 * a choice dialog, and onActivityResult refreshes the list a coloring session came back from. A
 * launch counter in Preferences decides whether the rate tab appears.
 */
package com.fenvobex.coloringbooks.fragment;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvobex.coloringbooks.AdultColoringBookAplication;
import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.activity.ColoringActivity;
import com.fenvobex.coloringbooks.activity.ShareActivity;
import com.fenvobex.coloringbooks.adapter.MainCollectionsAdaper;
import com.fenvobex.coloringbooks.adapter.MainCollectionsChooserAdapter;
import com.fenvobex.coloringbooks.adapter.MainGalleryAdapter;
import com.fenvobex.coloringbooks.data.CollectionCategory;
import com.fenvobex.coloringbooks.data.CollectionObject;
import com.fenvobex.coloringbooks.data.ImageHandler;
import com.fenvobex.coloringbooks.data.ImageHandlerGallery;
import com.fenvobex.coloringbooks.databinding.FragmentMainBinding;
import com.fenvobex.coloringbooks.dialog.RateDialog;
import com.fenvobex.coloringbooks.dialog.SelectGalleryDialog;
import com.fenvobex.coloringbooks.dialog.SelectPictureDialog;
import com.fenvobex.coloringbooks.task.TaskFragment;
import com.fenvobex.coloringbooks.util.Preferences;

public class MainFragment extends TaskFragment {
    /**
     * Request codes for startActivityForResult. onActivityResult reacts only to
     * RC_COLLECTIONS_START and RC_GALLERY_START, so coming back from either share screen refreshes
     * nothing.
     */
    public static final int RC_COLLECTIONS_START = 412;
    public static final int RC_GALLERY_START = 232;
    public static final int RC_SHARE_START = 194;
    public static final int RC_SHARE_GALLERY_START = 314;

    /**
     * Set in onCreateView and used for every view access, so any method that touches it must run
     * after the view exists.
     */
    private FragmentMainBinding mBinding;
    /**
     * Each adapter is built the first time its list is shown and reused after that. Because the
     * instance is retained, the adapters outlive the views, and the setup methods attach them to
     * the new RecyclerViews.
     */
    private MainCollectionsAdaper mCollectionsAdapter;
    private MainGalleryAdapter mGalleryAdapter;
    private MainCollectionsChooserAdapter mCollectionsChooserAdapter;

    /**
     * Navigation state. mActiveCollection and mActiveCollectionCategory are only read while
     * mActivePage is COLLECTIONS.
     */
    private ActivePage mActivePage;
    private ActiveCollection mActiveCollection;
    private CollectionCategory mActiveCollectionCategory;

    private Preferences mPreferences;

    /**
     * Handles clicks on a picture in a category. If ImageHandler finds saved work for it, a dialog
     * offers continue, share or start anew. If not, coloring opens at once. Every coloring launch
     * here uses RC_COLLECTIONS_START so the chooser list is rebound on return.
     */
    private MainCollectionsChooserAdapter.OnImageClickListener mAdapterCollectionsChooserListener = new MainCollectionsChooserAdapter.OnImageClickListener() {
        @Override
        public void onImageClick(final CollectionObject collectionObject) {
            if (ImageHandler.getFileSavedObject(getContext(), collectionObject) != null) {
                SelectPictureDialog dialog = SelectPictureDialog.newInstance(collectionObject);
                dialog.setListener(new SelectPictureDialog.OnSelectPictureListener() {
                    @Override
                    public void onContinueClick() {
                        // The third argument is false for collection pictures here and true in the
                        // gallery listener. ShareActivity gets the same split.
                        startActivityForResult(ColoringActivity.newIntent(getContext(), collectionObject, false), RC_COLLECTIONS_START);
                        AdultColoringBookAplication.showAds();
                    }
                    @Override
                    public void onShareClick() {
                        startActivityForResult(ShareActivity.newIntent(getContext(), collectionObject, false, true, false), RC_SHARE_START);
                    }

                    @Override
                    public void onNewClick() {
                        // The saved work is deleted before the coloring screen opens, and the
                        // launch is then the same as in the no-saved-file branch.
                        ImageHandler.deleteImage(getContext(), collectionObject);
                        startActivityForResult(ColoringActivity.newIntent(getContext(), collectionObject, false), RC_COLLECTIONS_START);
                    }
                });
                // Each show commits its own new transaction under a fixed tag per dialog kind.
                dialog.show(getFragmentManager().beginTransaction(), "dialog_collection");
            } else {
                startActivityForResult(ColoringActivity.newIntent(getContext(), collectionObject, false), RC_COLLECTIONS_START);
            }

        }
    };

    /**
     * A category click switches to PICTURE mode for that category. setupViewContent then builds or
     * refills the chooser adapter with the new category and updates the title.
     */
    private MainCollectionsAdaper.OnPageClickListener mAdapterCollectionsListener = new MainCollectionsAdaper.OnPageClickListener() {
        @Override
        public void onPageClick(CollectionCategory collectionCategory) {
            try {
                getActivity();
            } catch (Exception e) {
                Log.e("error", e.toString());
            }
            mActiveCollection = ActiveCollection.PICTURE;
            mActiveCollectionCategory = collectionCategory;

            setupViewContent();
        }
    };

    /**
     * A gallery picture always opens the dialog, because anything in the gallery is already saved
     * work.
     */
    private MainGalleryAdapter.OnImageClickListener mAdapterGalleryListener = new MainGalleryAdapter.OnImageClickListener() {
        @Override
        public void onImageClick(final CollectionObject collectionObject) {
            SelectGalleryDialog dialog = SelectGalleryDialog.newInstance(collectionObject);
            dialog.setListener(new SelectGalleryDialog.OnSelectPictureListener() {
                @Override
                public void onContinueClick() {
                    startActivityForResult(ColoringActivity.newIntent(getContext(), collectionObject, true), RC_GALLERY_START);
                }

                @Override
                public void onShareClick() {
                    startActivityForResult(ShareActivity.newIntent(getContext(), collectionObject, true, true, false), RC_SHARE_GALLERY_START);
                }

                @Override
                public void onDeleteClick() {
                    // Deleting refills the gallery list straight away instead of waiting for an
                    // activity result, so the removed image drops out of the list.
                    ImageHandlerGallery.deleteImage(getContext(), collectionObject);
                    mGalleryAdapter.refill(getContext());
                }
            });
            dialog.show(getFragmentManager().beginTransaction(), "dialog_gallery");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is kept across configuration changes, so its fields and adapters survive
        // rotation. onCreate runs only once for the kept instance, so the counter below does not
        // grow on rotation.
        setRetainInstance(true);
        mActivePage = ActivePage.COLLECTIONS;
        mActiveCollection = ActiveCollection.COLLECTION;
        mActiveCollectionCategory = CollectionCategory.ANIMALS;
        mPreferences = new Preferences(getContext());
        // Counts how many times this fragment was created. On the first creation the stored count
        // goes from 0 to 1. On the fourth it reaches 4, and the rate tab starts to show unless the
        // app is already rated.
        mPreferences.setOpenedCount(mPreferences.getOpenedCount() + 1);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToParent is false because the fragment framework adds the returned root view to
        // the container itself.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_main, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // renderViews must come first so the layout managers and tab listeners are in place before
        // any adapter is attached. setBottomTabState also calls setupViewContent on its own.
        renderViews();
        setBottomTabState(mActivePage);
        setupViewContent();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked. Any return from a coloring session started from the
        // category pictures triggers a refresh, whatever the result code.
        if (requestCode == RC_COLLECTIONS_START){
            runTaskCallback(new Runnable() {
                @Override
                public void run() {
                    if (mCollectionsChooserAdapter != null) {
                        // Rebinds the chooser's current items in place. The gallery branch below
                        // refills its adapter instead.
                        mCollectionsChooserAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
        if (requestCode == RC_GALLERY_START){
            runTaskCallback(new Runnable() {
                @Override
                public void run() {
                    if (mGalleryAdapter != null) {
                        // Reloads the gallery with the same click listener, so its list reflects
                        // the images saved when coloring ends.
                        mGalleryAdapter.refill(getContext(), mAdapterGalleryListener);
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        runTaskCallback(new Runnable() {
            @Override
            public void run() {
                // Same rule as at the end of renderViews, checked again on each resume. After
                // onRateClick stores rated and opens the store, coming back hides the tab. The tab
                // is only ever hidden here, never made visible again.
                if (mPreferences.getOpenedCount() < 4 || mPreferences.isRated()) {
                    mBinding.tabRootRate.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Back inside a category's picture list returns to the category list. From the category list,
     * the gallery or the rate page it finishes the host activity.
     */
    public void onBackPressed() {
        runTaskCallback(new Runnable() {
            @Override
            public void run() {
                switch (mActivePage) {
                    case COLLECTIONS:

                        switch (mActiveCollection) {
                            case COLLECTION:
                                getActivity().finish();
                                break; // This is not back, it's exit
                            case PICTURE:
                                mActiveCollection = ActiveCollection.COLLECTION;
                                setupViewContent();
                                // The chooser adapter stays attached while hidden and is later
                                // refilled rather than replaced, so without this scroll the next
                                // category would open at the old position.
                                if (mBinding.recyclerViewPictures.getAdapter() != null) {
                                    mBinding.recyclerViewPictures.scrollToPosition(0);
                                }
                                break;
                        }
                        break;
                        // These cases belong to the outer switch on mActivePage, not to the inner
                        // one on mActiveCollection.
                        case GALLERY:
                            getActivity().finish();
                            break; // This is not back, it's exit
                        case RATE:
                            getActivity().finish();
                            break; // This is not back, it's exit

                }
            }
        });
    }

    /**
     * Stores the page and redraws the content first. It then sets all three tab icons and labels
     * so that only the active tab uses the selected drawable and color, and the other two are
     * reset to unselected.
     */
    private void setBottomTabState(ActivePage activePage) {
        mActivePage = activePage;
        setupViewContent();
        switch (mActivePage) {
            case COLLECTIONS: {
                mBinding.tabImageCollections.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.main_icon_collections_selected));
                mBinding.tabImageRate.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.main_icon_rate));
                mBinding.tabImageGallery.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.main_icon_gallery));
                mBinding.tabTextCollections.setTextColor(ContextCompat.getColor(getContext(), R.color.main_color_selected));
                mBinding.tabTextRate.setTextColor(ContextCompat.getColor(getContext(), R.color.main_color_unselected));
                mBinding.tabTextGallery.setTextColor(ContextCompat.getColor(getContext(), R.color.main_color_unselected));
                break;
            }
            case RATE: {
                mBinding.tabImageCollections.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.main_icon_collections));
                mBinding.tabImageRate.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.main_icon_rate_selected));
                mBinding.tabImageGallery.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.main_icon_gallery));
                mBinding.tabTextCollections.setTextColor(ContextCompat.getColor(getContext(), R.color.main_color_unselected));
                mBinding.tabTextRate.setTextColor(ContextCompat.getColor(getContext(), R.color.main_color_selected));
                mBinding.tabTextGallery.setTextColor(ContextCompat.getColor(getContext(), R.color.main_color_unselected));
                break;
            }
            case GALLERY: {
                mBinding.tabImageCollections.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.main_icon_collections));
                mBinding.tabImageRate.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.main_icon_rate));
                mBinding.tabImageGallery.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.main_icon_gallery_selected));
                mBinding.tabTextCollections.setTextColor(ContextCompat.getColor(getContext(), R.color.main_color_unselected));
                mBinding.tabTextRate.setTextColor(ContextCompat.getColor(getContext(), R.color.main_color_unselected));
                mBinding.tabTextGallery.setTextColor(ContextCompat.getColor(getContext(), R.color.main_color_selected));
                break;
            }
        }
    }

    /**
     * The first call creates the adapter. Later calls only notify it of changes. The instanceof
     * check sets the adapter when the RecyclerView has none, for example on a view recreated
     * around the retained fragment.
     */
    private void setupCollectionsView() {
        if (mCollectionsAdapter == null) {
            mCollectionsAdapter = new MainCollectionsAdaper(getContext(), mAdapterCollectionsListener);
        } else {
            mCollectionsAdapter.notifyDataSetChanged();
        }

        if ((mBinding.recyclerViewCollections.getAdapter() == null) ||
                (!(mBinding.recyclerViewCollections.getAdapter() instanceof MainCollectionsAdaper))) {
            mBinding.recyclerViewCollections.setAdapter(mCollectionsAdapter);
        }
        // setupViewContent hid all three lists just before, so this call is what makes the
        // category list appear.
        mBinding.recyclerViewCollections.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the picture chooser for mActiveCollectionCategory. Later calls refill the same
     * adapter with the current category instead of making a new one, so the attached adapter
     * instance does not change.
     */
    private void setupColletionsChooserView() {
        if (mCollectionsChooserAdapter == null) {
            mCollectionsChooserAdapter = new MainCollectionsChooserAdapter(getContext(), mAdapterCollectionsChooserListener, mActiveCollectionCategory);
        } else {
            mCollectionsChooserAdapter.refill(getContext(), mAdapterCollectionsChooserListener, mActiveCollectionCategory);
        }

        if ((mBinding.recyclerViewPictures.getAdapter() == null) ||
                (!(mBinding.recyclerViewPictures.getAdapter() instanceof MainCollectionsChooserAdapter))) {
            mBinding.recyclerViewPictures.setAdapter(mCollectionsChooserAdapter);
        }
        mBinding.recyclerViewPictures.setVisibility(View.VISIBLE);
    }

    /**
     * The gallery adapter is refilled every time the gallery tab is shown, so the list is re-read
     * on each visit.
     */
    private void setupColletionsGalleryView() {
        if (mGalleryAdapter == null) {
            mGalleryAdapter = new MainGalleryAdapter(getContext(), mAdapterGalleryListener);
        } else {
            mGalleryAdapter.refill(getContext(), mAdapterGalleryListener);
        }

        if ((mBinding.recyclerViewGallery.getAdapter() == null) ||
                (!(mBinding.recyclerViewGallery.getAdapter() instanceof MainGalleryAdapter))) {
            mBinding.recyclerViewGallery.setAdapter(mGalleryAdapter);
        }
        mBinding.recyclerViewGallery.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the header title from the current state. The back button is visible only in PICTURE
     * mode, the one state it handles. toUpperCase() without a locale argument uses the device's
     * default locale.
     */
    private void setupTopView() {
        switch (mActivePage) {
            case COLLECTIONS: {
                switch (mActiveCollection) {
                    case COLLECTION:
                        mBinding.titleTextView.setText(getString(R.string.collections).toUpperCase());
                        mBinding.mainBackButton.setVisibility(View.GONE);
                        break;
                    case PICTURE:
                        // Maps each category to its string resource, for example BIRDS to
                        // category_birds shown in upper case. A category without a case here keeps
                        // whatever title was shown before.
                        switch (mActiveCollectionCategory) {
                            case ANIMALS:
                                mBinding.titleTextView.setText(getString(R.string.category_animals).toUpperCase());
                                break;
                            case ZODIAC:
                                mBinding.titleTextView.setText(getString(R.string.category_zodiac).toUpperCase());
                                break;
                            case BIRDS:
                                mBinding.titleTextView.setText(getString(R.string.category_birds).toUpperCase());
                                break;
                            case OWLS:
                                mBinding.titleTextView.setText(getString(R.string.category_owls).toUpperCase());
                                break;
                            case FLORAS:
                                mBinding.titleTextView.setText(getString(R.string.category_floras).toUpperCase());
                                break;
                            case MANDALAS:
                                mBinding.titleTextView.setText(getString(R.string.category_mandala).toUpperCase());
                                break;
                            case PATTERN:
                                mBinding.titleTextView.setText(getString(R.string.category_pattern).toUpperCase());
                                break;
                            case ORIENTAL:
                                mBinding.titleTextView.setText(getString(R.string.category_oriental).toUpperCase());
                                break;
                            case FOOD:
                                mBinding.titleTextView.setText(getString(R.string.category_food).toUpperCase());
                                break;
                            case LOVE:
                                mBinding.titleTextView.setText(getString(R.string.category_love).toUpperCase());
                                break;
                            case BUTTERFLIES:
                                mBinding.titleTextView.setText(getString(R.string.category_butterflies).toUpperCase());
                                break;
                            case SEAWORLD:
                                mBinding.titleTextView.setText(getString(R.string.category_seaworld).toUpperCase());
                                break;
                            case CHRISTMASS:
                                mBinding.titleTextView.setText(getString(R.string.category_christmass).toUpperCase());
                                break;
                            case FACES:
                                mBinding.titleTextView.setText(getString(R.string.category_faces).toUpperCase());
                                break;
                        }
                        mBinding.mainBackButton.setVisibility(View.VISIBLE);
                        break;
                }
                break;
            }
            case RATE: {
                mBinding.titleTextView.setText(getString(R.string.rate).toUpperCase());
                mBinding.mainBackButton.setVisibility(View.GONE);
                break;
            }
            case GALLERY: {
                mBinding.titleTextView.setText(getString(R.string.my_galery).toUpperCase());
                mBinding.mainBackButton.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Hides all three lists, then the chosen setup method makes exactly one visible again. The
     * RATE page has no case, so all three stay hidden and only the title changes.
     */
    private void setupViewContent() {
        setupTopView();

        mBinding.recyclerViewCollections.setVisibility(View.GONE);
        mBinding.recyclerViewPictures.setVisibility(View.GONE);
        mBinding.recyclerViewGallery.setVisibility(View.GONE);

        switch (mActivePage) {
            case COLLECTIONS: {
                switch (mActiveCollection) {
                    case COLLECTION:
                        setupCollectionsView();
                        break;

                    case PICTURE:
                        setupColletionsChooserView();
                        break;
                }
                break;
            }
            case GALLERY: {
                setupColletionsGalleryView();
                break;
            }
        }
    }

    /**
     * Runs once per created view. It gives each list a vertical LinearLayoutManager and starts
     * each hidden. setHasFixedSize tells RecyclerView that content changes do not resize the list
     * itself.
     */
    private void renderViews() {
        mBinding.recyclerViewCollections.setHasFixedSize(true);
        mBinding.recyclerViewCollections.setLayoutManager(new LinearLayoutManager(getContext()));

        mBinding.recyclerViewCollections.setVisibility(View.GONE);
        mBinding.recyclerViewPictures.setHasFixedSize(true);
        mBinding.recyclerViewPictures.setLayoutManager(new LinearLayoutManager(getContext()));
        mBinding.recyclerViewPictures.setVisibility(View.GONE);

        mBinding.recyclerViewGallery.setHasFixedSize(true);
        mBinding.recyclerViewGallery.setLayoutManager(new LinearLayoutManager(getContext()));
        mBinding.recyclerViewGallery.setVisibility(View.GONE);

        mBinding.tabRootCollections.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBottomTabState(ActivePage.COLLECTIONS);
            }
        });

        // The rate tab does not change the page. It only opens RateDialog.
        mBinding.tabRootRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RateDialog dialog = RateDialog.newInstance();
                dialog.setListener(new RateDialog.OnRateListener() {
                    @Override
                    public void onRateClick() {
                        // Rated is stored before the store page is opened, so the tab stays hidden
                        // later even if the launch below throws. An example is no app able to
                        // handle the VIEW intent.
                        mPreferences.setRated(true);
                        try {
                            String link = "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
                            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                            startActivity(myIntent);
                        } catch (Exception e) {
                            Log.e("error", e.toString());
                        }
                    }

                    @Override
                    public void onLaterClick() {

                    }
                });
                dialog.show(getFragmentManager().beginTransaction(), "dialog_rate");
            }
        });

        mBinding.tabRootGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBottomTabState(ActivePage.GALLERY);
            }
        });

        // Header back button. It handles the same PICTURE to COLLECTION step as onBackPressed but
        // never finishes the activity. In other states it does nothing, and setupTopView hides it
        // there anyway.
        mBinding.mainBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runTaskCallback(new BackButtonRunnable());
            }

            private class BackButtonRunnable implements Runnable {
                @Override
                public void run() {
                    switch (mActivePage) {
                        case COLLECTIONS:
                            switch (mActiveCollection) {
                                case COLLECTION:
                                    break;
                                case PICTURE:
                                    mActiveCollection = ActiveCollection.COLLECTION;
                                    setupViewContent();
                                    if (mBinding.recyclerViewPictures.getAdapter() != null) {
                                        mBinding.recyclerViewPictures.scrollToPosition(0);
                                    }
                                    break;
                            }
                            break;
                    }
                }
            }
        });

        // Hides the rate tab for the first three creations, while the count is 1 to 3, or once the
        // user has rated.
        if (mPreferences.getOpenedCount() < 4 || mPreferences.isRated()) {
            mBinding.tabRootRate.setVisibility(View.GONE);
        }

    }

    /**
     * The content under the bottom tabs. GALLERY shows saved images. RATE shows an empty list area
     * with only a title.
     */
    public enum ActivePage {
        COLLECTIONS,
        RATE,
        GALLERY
    }

    /**
     * The two levels of the collections tab. COLLECTION is the category list, and PICTURE lists
     * the pictures of mActiveCollectionCategory.
     */
    public enum ActiveCollection {
        COLLECTION,
        PICTURE
    }
}
