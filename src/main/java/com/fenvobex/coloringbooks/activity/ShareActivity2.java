package com.fenvobex.coloringbooks.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.fragment.ShareFragment2;

/**
 * Hosts the ShareFragment2 declared in the layout and forwards back presses to it.
 */
public class ShareActivity2 extends FragmentActivity {
    public static final String FILENAME = "filename";
    public static final String PATH = "path";

    private ShareFragment2 mShareFragment;

    /**
     * @param filename the exported picture's name in the shared pictures
     * @param path     the picture's uri, or null to look it up by its name
     */
    public static Intent newIntent(Context context, String filename, String path) {
        Intent intent = new Intent(context, ShareActivity2.class);
        intent.putExtra(FILENAME, filename);
        intent.putExtra(PATH, path);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.activity_share2);
        mShareFragment = (ShareFragment2) getSupportFragmentManager().findFragmentById(R.id.share_fragment2);
    }

    @Override
    public void onBackPressed() {
        mShareFragment.onBackPressed();
    }
}
