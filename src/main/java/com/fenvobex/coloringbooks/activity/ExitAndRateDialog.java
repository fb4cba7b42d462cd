/*
 * Builds and shows an untitled rating dialog for a FirstActivity as soon as it is constructed: it
 * loads three fonts from assets, styles the title, text and two buttons, and wires the buttons.
 * Cancel only dismisses the dialog; rate stores the rated flag, opens the app's Play Store page
 * and then dismisses.
 */
package com.fenvobex.coloringbooks.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.util.Preferences;

public class ExitAndRateDialog extends Dialog {
	private FirstActivity	mContext;
	/**
	 * These fields are static, so each new dialog reloads the fonts and overwrites the values
	 * shared by all instances.
	 */
	public static Typeface	roboto_bold;
	public static Typeface	roboto_medium;
	public static Typeface	roboto_regular;

	public ExitAndRateDialog(FirstActivity activity, int theme) {
		super(activity, theme);

		mContext = activity;

		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.layout_rate_dialog);

		roboto_bold = Typeface.createFromAsset(activity.getAssets(), "fonts/ro_bold.ttf");
		roboto_medium = Typeface.createFromAsset(activity.getAssets(), "fonts/ro_medium.ttf");
		roboto_regular = Typeface.createFromAsset(activity.getAssets(), "fonts/ro_regular.ttf");

		// A tap outside the dialog does not close it, but canceling with the back key is still
		// allowed.
		setCanceledOnTouchOutside(false);

		TextView cancle = findViewById(R.id.btCancle);
		TextView rate = findViewById(R.id.btRate);
		cancle.setTypeface(roboto_medium);
		rate.setTypeface(roboto_medium);

		TextView tvRateTitle = findViewById(R.id.tvRateTitle);
		tvRateTitle.setTypeface(roboto_medium);

		TextView tvRateContent = findViewById(R.id.tvRateContent);
		tvRateContent.setTypeface(roboto_regular);

		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		rate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Preferences preferences = new Preferences(mContext.getApplicationContext());
				// The flag is saved before the store is opened, so it stays set even if the store
				// fails to start.
				preferences.setRated(true);

				String link = "https://play.google.com/store/apps/details?id=" + mContext.getPackageName();
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
				mContext.startActivity(myIntent);
				dismiss();
			}
		});

		show();

	}
}
