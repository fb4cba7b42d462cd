package com.fenvobex.coloringbooks.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.fragment.MainFragment;

/**
 * The coloring book's home: hosts the MainFragment declared in the layout and forwards back
 * presses to it.
 */
public class MainActivity extends FragmentActivity {
    private MainFragment mMainFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.activity_main);
        mMainFragment = (MainFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment);
    }

    @Override
    public void onBackPressed() {
        mMainFragment.onBackPressed();
    }
}
