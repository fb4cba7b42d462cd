/*
 * Shows a one-button screen that sends the user to the Play Store page of the package id passed in
 * the "change" extra. The id is read once in onCreate and used on each tap.
 */
package com.fenvobex.coloringbooks.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.fenvobex.coloringbooks.R;

public class AppRemoveActivity extends Activity {
	String change = "";

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_app_remove);
		// Read once at creation, so every later tap uses this value; for example "com.example.app"
		// yields a link ending in id=com.example.app.
		change = getIntent().getExtras().getString("change");

		Button button = findViewById(R.id.button_remove);

		button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				String link = "https://play.google.com/store/apps/details?id=" + change+"";
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
				startActivity(myIntent);
			}
		});
	}
}
