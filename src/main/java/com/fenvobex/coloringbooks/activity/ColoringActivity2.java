/*
 * Opens a second coloring screen for a file name, an image width and a new-color flag that
 * newIntent passes as extras, keeping the screen on and routing volume keys to media. If binding
 * the layout or finding its fragment throws, the activity finishes; otherwise back presses go to
 * the fragment.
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
import com.fenvobex.coloringbooks.databinding.ActivityColoring2Binding;
import com.fenvobex.coloringbooks.fragment.ColoringFragment2;
import com.fenvobex.coloringbooks.util.Preferences;

public class ColoringActivity2 extends FragmentActivity {
	private ActivityColoring2Binding	mBinding;
	private ColoringFragment2			mColoringFragment;
	/**
	 * Keys under which newIntent stores its three arguments; whatever reads the intent must use
	 * the same constants.
	 */
	public static final String			FILENAME	= "filename";
	public static final String			WIDTHIMAGE	= "widthimage";
	public static final String			NEWCOLOR	= "newColor";

	public static Intent newIntent(Context context, String filename, int widthimage, boolean newColor) {
		Intent coloringIntent = new Intent(context, ColoringActivity2.class);
		coloringIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		coloringIntent.putExtra(FILENAME, filename);
		coloringIntent.putExtra(WIDTHIMAGE, widthimage);
		coloringIntent.putExtra(NEWCOLOR, newColor);
		return coloringIntent;
	}

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);

		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		try {
			mBinding = DataBindingUtil.setContentView(this, R.layout.activity_coloring2);

			mColoringFragment = (ColoringFragment2) getSupportFragmentManager().findFragmentById(R.id.colouring_fragment2);
		} catch (Exception e) {
			finish();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onResume() {
		super.onResume();

		Preferences preferences = new Preferences(this);
		// The same last-opened timestamp that the other coloring screen records, in epoch
		// milliseconds.
		preferences.setLastTimeOpened(System.currentTimeMillis());
	}

	@Override
	public void onBackPressed() {
		if (mColoringFragment != null) {
			mColoringFragment.onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

}
