/*
 * Wraps each subclass layout inside a shared navigation drawer. setContentView inflates the drawer
 * shell, puts the subclass layout into its content frame, binds views, fills the header from
 * stored preferences and routes menu selection to this activity. Menu items launch other screens
 * from a fixed reveal origin, open Play Store links or share text, and the drawer closes after
 * every selection. The toolbar's navigation button opens the drawer, and onResume refreshes the
 * header avatar.
 */
package com.fenvobex.coloringbooks.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;

import com.fenvobex.coloringbooks.AdultColoringBookAplication;
import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.util.Preferences;
import com.fenvobex.coloringbooks.view.CircleImageView;
import com.fenvobex.lormetor.activity.NewImageActivity;

public class BaseDrawerActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

	/**
	 * Assigned in setupHeader(), so onResume relies on setContentView having run first.
	 */
	private CircleImageView ivMenuUserProfilePhoto;
	@BindView(R.id.drawerLayout) DrawerLayout drawerLayout;
	@BindView(R.id.vNavigation) NavigationView vNavigation;
	@BindDimen(R.dimen.global_menu_avatar_size)
	int				avatarSize;
	private Preferences				mPreferences;

	@Override
	public void setContentView(int layoutResID) {
		// The shell is set without binding because the subclass layout is not in place yet;
		// binding waits until after the inflate below.
		super.setContentViewWithoutInject(R.layout.activity_drawer);

		// Created before setupHeader(), which reads the user name from it.
		mPreferences = new Preferences(AdultColoringBookAplication.getContext());
		ViewGroup contentRoot = findViewById(R.id.flContentRoot);
		// attachToRoot=true adds the subclass layout directly into the content frame of the shell.
		LayoutInflater.from(this).inflate(layoutResID, contentRoot, true);
		// Must follow the inflate so fields bound from both the shell and the subclass layout can
		// be found.
		bindViews();
		setupHeader();
		setNavigationViewListner();
	}

	@Override
	protected void setupToolbar() {
		super.setupToolbar();
		if (getToolbar() != null) {
			getToolbar().setNavigationOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Exceptions from opening the drawer are swallowed, so a tap on the navigation
					// button cannot crash the activity.
					try {
						drawerLayout.openDrawer(Gravity.LEFT);
					} catch (Exception e) {
					}
				}
			});
		}
	}

	private void setupHeader() {
		// The header at index 0 holds the avatar, the name and the clickable header area.
		View headerView = vNavigation.getHeaderView(0);
		ivMenuUserProfilePhoto = headerView.findViewById(R.id.ivMenuUserProfilePhoto);
		TextView name = headerView.findViewById(R.id.name);

		name.setText(mPreferences.getUserName());
		headerView.findViewById(R.id.vGlobalMenuHeader).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onGlobalMenuHeaderClick(v);
			}
		});
		// Only stored values longer than three characters are treated as an avatar URI, so an
		// empty or very short value keeps the default image.
		if (AdultColoringBookAplication.preferences.getAvatar().length() > 3) {
			Uri uri = Uri.parse(AdultColoringBookAplication.preferences.getAvatar());
			ivMenuUserProfilePhoto.setImageURI(uri);
		}
	}

	public void onGlobalMenuHeaderClick(final View v) {
		try {
			// The drawer closes first and the profile screen starts 200 ms later, after the drawer
			// has begun closing.
			drawerLayout.closeDrawer(Gravity.LEFT);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// The origin is the clicked view's screen position moved to its horizontal
					// center: a view at x=100 with width 80 gives x=140, with y unchanged.
					int[] startingLocation = new int[2];
					v.getLocationOnScreen(startingLocation);
					startingLocation[0] += v.getWidth() / 2;
					UserProfileActivity.startUserProfileFromLocation(startingLocation, BaseDrawerActivity.this, mPreferences.getUserid(),
							mPreferences.getUserName());
					// Passing 0, 0 turns off the system's default activity transition.
					overridePendingTransition(0, 0);
				}
			}, 200);
		} catch (Exception e) {
		}

	}

	private void setNavigationViewListner() {

		@SuppressWarnings("deprecation") NavigationView navigationView = findViewById(R.id.vNavigation);
		navigationView.setNavigationItemSelectedListener(this);

	}

	@Override
	public boolean onNavigationItemSelected(@NonNull MenuItem item) {
		int itemId = item.getItemId();

		// Most cases open a screen from a reveal origin of x=500, y=0: a new int[2] is all zeros,
		// so += 500 sets only x. Several cases also call showAds() after launching.
		switch (itemId) {
		case R.id.share_app:
			// Both the share text and the settings link point to this app's own Play Store page,
			// built from getPackageName().
			String shareBody = "This app is great " + "https://play.google.com/store/apps/details?id=" + getPackageName();
			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Coloring app");
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(sharingIntent, "Share"));
			break;
		case R.id.menu_settings:
			String link = "https://play.google.com/store/apps/details?id=" + getPackageName();
			Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
			startActivity(myIntent);
			break;
		case R.id.menu_news:
			int[] startingLocation = new int[2];

			startingLocation[0] += 500;
			NewImageActivity.startUserProfileFromLocation(startingLocation, this);
			overridePendingTransition(0, 0);
			break;
		case R.id.menu_search:
			int[] startingLocation2 = new int[2];

			startingLocation2[0] += 500;
			SearchActivity.startUserProfileFromLocation(startingLocation2, this);
			overridePendingTransition(0, 0);
			AdultColoringBookAplication.showAds();
			break;
		case R.id.menu_top_user:
			int[] startingLocation3 = new int[2];

			startingLocation3[0] += 500;
			TopUserActivity.startUserProfileFromLocation(startingLocation3, this);
			overridePendingTransition(0, 0);
			break;
		case R.id.menu_about:
			// The about item only finishes the current activity; it starts no new screen.
			finish();
			break;
		case R.id.feature_art:
			int[] startingLocation5 = new int[2];

			startingLocation5[0] += 500;
			FeatureArtActivity.startUserProfileFromLocation(startingLocation5, this);
			overridePendingTransition(0, 0);
			AdultColoringBookAplication.showAds();
			break;
		case R.id.coloring_games:
			int[] startingLocation6 = new int[2];

			startingLocation6[0] += 500;
			AboutActivity.startUserProfileFromLocation(startingLocation6, this);
			overridePendingTransition(0, 0);
			AdultColoringBookAplication.showAds();
			break;
		case R.id.menu_category:
			 Intent categoryInten = new Intent(BaseDrawerActivity.this, CategoryActivity.class);
			 startActivity(categoryInten);
			break;
		case R.id.menu_friend:
			Intent friendInten = new Intent(BaseDrawerActivity.this, FriendFacebookActivity.class);
			startActivity(friendInten);
			break;

		case R.id.menu_follow:
			Intent intent = new Intent(BaseDrawerActivity.this, ImageBookActivity2.class);
			startActivity(intent);
			break;
		case R.id.menu_popular:
			int[] startingLocation7 = new int[2];

			startingLocation7[0] += 500;
			PopularActivity.startUserProfileFromLocation(startingLocation7, this);
			overridePendingTransition(0, 0);
			AdultColoringBookAplication.showAds();
			break;
		default:
			break;
		}

		// Runs for every item, including ids that no case matches; returning true marks the
		// selection as handled.
		drawerLayout.closeDrawer(Gravity.LEFT);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repeats the header's avatar check so a changed avatar appears when the user comes back
		// to this screen.
		if (AdultColoringBookAplication.preferences.getAvatar().length() > 3) {
			Uri uri = Uri.parse(AdultColoringBookAplication.preferences.getAvatar());
			ivMenuUserProfilePhoto.setImageURI(uri);
		}
	}
}
