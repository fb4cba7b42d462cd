/*
 * Built by newIntent with the chosen collection object and a from-gallery flag. The screen either
 * finishes at once when its intent only brought an existing task to the front, or keeps the screen
 * on, routes volume keys to media playback and binds the layout. Each resume stores the current
 * time as the last time the screen was opened.
 */
package com.fenvobex.coloringbooks.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.data.CollectionObject;
import com.fenvobex.coloringbooks.databinding.ActivityColoringBinding;
import com.fenvobex.coloringbooks.fragment.ColoringFragment;
import com.fenvobex.coloringbooks.util.Preferences;

/**
 * Hosts the ColoringFragment declared in the layout and forwards back presses and permission
 * answers to it.
 */
public class ColoringActivity
		extends
			FragmentActivity
{												
	private ActivityColoringBinding	mBinding;
	private ColoringFragment		mColoringFragment;
	public static final String		EXTRA_STARTED_GALLERY		= "EXTRA_STARTED_GALLERY";
	public static final String		EXTRA_COLLECTION_OBJECT		= "EXTRA_COLLECTION_OBJECT";

	public static Intent newIntent(Context context, CollectionObject bookObject, boolean fromGallery)
	{
		Intent coloringIntent = new Intent(context, ColoringActivity.class);
		// If a ColoringActivity is already in the task, the activities above it are cleared.
		coloringIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		coloringIntent.putExtra(EXTRA_COLLECTION_OBJECT, bookObject);
		coloringIntent.putExtra(EXTRA_STARTED_GALLERY, fromGallery);
		return coloringIntent;
	}

	@Override
	public void onCreate(Bundle savedInstance)
	{
		super.onCreate(savedInstance);

		// In this branch no layout is set and mColoringFragment stays null, so a back press falls
		// through to the default handling.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)
		{
			finish();
		}
		else
		{
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			// The hardware volume keys adjust the media stream while this screen is showing.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);

			mBinding = DataBindingUtil.setContentView(this, R.layout.activity_coloring);

			mColoringFragment = (ColoringFragment) getSupportFragmentManager().findFragmentById(R.id.colouring_fragment);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		Preferences preferences = new Preferences(this);
		// Stored in epoch milliseconds on every resume, including returns from other screens.
		preferences.setLastTimeOpened(System.currentTimeMillis());
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// The fragment asks through this activity, so its answers arrive here.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (mColoringFragment != null)
		{
			mColoringFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onBackPressed()
	{
		if (mColoringFragment != null)
		{
			mColoringFragment.onBackPressed();
		}
		else
		{
			super.onBackPressed();
		}
	}

}
