package com.fenvobex.coloringbooks.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.data.CollectionObject;
import com.fenvobex.coloringbooks.fragment.ShareFragment;

/**
 * Hosts the ShareFragment declared in the layout and forwards back presses to it.
 */
public class ShareActivity extends FragmentActivity {
    public static final String EXTRA_COLLECTION_OBJECT = "EXTRA_COLLECTION_OBJECT";
    public static final String EXTRA_STARTED_GALLERY = "EXTRA_STARTED_GALLERY";
    public static final String EXTRA_STARTED_ONLY_SHARE = "EXTRA_STARTED_ONLY_SHARE";
    public static final String EXTRA_IS_EMPTY = "EXTRA_IS_EMPTY";
    private ShareFragment mShareFragment;

    /**
     * @param startedFromGallery the picture is a gallery coloring, not a collection one
     * @param onlyShare          opened to share a saved coloring, not after coloring it
     * @param isEmpty            the picture has no fill yet
     */
    public static Intent newIntent(Context context, CollectionObject collectionObject, boolean startedFromGallery,
                                   boolean onlyShare, boolean isEmpty) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra(EXTRA_COLLECTION_OBJECT, collectionObject);
        intent.putExtra(EXTRA_STARTED_GALLERY, startedFromGallery);
        intent.putExtra(EXTRA_STARTED_ONLY_SHARE, onlyShare);
        intent.putExtra(EXTRA_IS_EMPTY, isEmpty);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.activity_share);
        mShareFragment = (ShareFragment) getSupportFragmentManager().findFragmentById(R.id.share_fragment);
    }

    @Override
    public void onBackPressed() {
        mShareFragment.onBackPressed();
    }
}
