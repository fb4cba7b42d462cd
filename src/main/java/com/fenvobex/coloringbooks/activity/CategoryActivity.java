/*
 * Shows a grid of fixed categories behind a circular reveal. onCreate sets a back-arrow toolbar,
 * starts or restores the reveal and fills the grid from a hard-coded list of label and key pairs.
 * The reveal view reports its state through onStateChange, which keeps the grid hidden until the
 * reveal has finished. A toolbar intro animation runs once from onCreateOptionsMenu when
 * pendingIntroAnimation is set.
 */
package com.fenvobex.coloringbooks.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.GridView;

import butterknife.BindView;

import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.adapter.CategoryItemAdapter;
import com.fenvobex.coloringbooks.model.CategoryItem;
import com.fenvobex.coloringbooks.utils.Utils;
import com.fenvobex.coloringbooks.view.RevealBackgroundView;

import java.util.ArrayList;

public class CategoryActivity extends BaseActivity implements RevealBackgroundView.OnStateChangeListener {
	/**
	 * Milliseconds for each slide of the toolbar and the logo.
	 */
	private static final int ANIM_DURATION_TOOLBAR = 300;

	@BindView(R.id.vRevealBackground)
	RevealBackgroundView vRevealBackground;

	@BindView(R.id.gridview)
	GridView categoryGrid;

	/**
	 * When true, the next onCreateOptionsMenu call plays the toolbar intro once.
	 */
	private boolean pendingIntroAnimation;
	ArrayList<CategoryItem> data = new ArrayList<CategoryItem>();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_category);
		// The back arrow acts the same as the system back button.
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The listener is registered before the grid is filled; from then on the grid's visibility
		// follows the reveal's state callbacks.
		setupRevealBackground(savedInstanceState);
		GridView gridview = findViewById(R.id.gridview);
		// Each item pairs an upper-case label with a lower-case key, and the adapter is given the
		// list in exactly this order.
		data.add(new CategoryItem("ANIMAL", "animal"));
		data.add(new CategoryItem("PONY", "pony"));
		data.add(new CategoryItem("UNICORN", "unicorn"));
		data.add(new CategoryItem("DOG", "dog"));
		data.add(new CategoryItem("OWL", "owl"));
		data.add(new CategoryItem("PENGUIN", "penguin"));
		data.add(new CategoryItem("PRINCESS", "princess"));
		data.add(new CategoryItem("BEAR", "bear"));
		data.add(new CategoryItem("CUPCAKE", "cupcake"));
		data.add(new CategoryItem("KITTY", "kitty"));
		data.add(new CategoryItem("PUPPY", "puppy"));
		data.add(new CategoryItem("MOON", "moon"));
		data.add(new CategoryItem("PARROT", "parrot"));
		data.add(new CategoryItem("SANTA", "santa"));
		data.add(new CategoryItem("FLORAS", "floras"));
		data.add(new CategoryItem("FOOD", "food"));
		data.add(new CategoryItem("LOVE", "love"));
		data.add(new CategoryItem("MANDALA", "mandala"));
		data.add(new CategoryItem("BASIC", "basic"));
		data.add(new CategoryItem("FACE", "face"));
		data.add(new CategoryItem("OWL", "owl"));
		data.add(new CategoryItem("PATTERN", "pattern"));
		data.add(new CategoryItem("HEART", "heart"));
		data.add(new CategoryItem("SEA", "seaworld"));
		data.add(new CategoryItem("ZODIAC", "zodiac"));
		data.add(new CategoryItem("KIDS", "kids"));
		data.add(new CategoryItem("MESSAGES", "mess"));
		data.add(new CategoryItem("BUTTERFLY", "butter"));
		data.add(new CategoryItem("CANVAS", "canvas"));
		data.add(new CategoryItem("ORIENTAL", "orien"));
		data.add(new CategoryItem("GIRL", "girl"));
		data.add(new CategoryItem("ALPHABET", "alphabet"));

		CategoryItemAdapter adapter = new CategoryItemAdapter(this, data);
		gridview.setAdapter(adapter);

	}

	private void startIntroAnimation() {
		// 56 dp is converted to pixels; the toolbar and the logo start that far above their
		// resting place and slide back to zero, the logo starting 100 ms after the toolbar.
		int actionbarSize = Utils.dpToPx(56);
		getToolbar().setTranslationY(-actionbarSize);
		getIvLogo().setTranslationY(-actionbarSize);
		getToolbar().animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR).setStartDelay(300);
		getIvLogo().animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR).setStartDelay(400).start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// The flag is cleared before the animation starts so a later menu rebuild does not play it
		// again.
		if (pendingIntroAnimation) {
			pendingIntroAnimation = false;
			startIntroAnimation();
		}
		return true;
	}

	private void setupRevealBackground(Bundle savedInstanceState) {
		vRevealBackground.setOnStateChangeListener(this);
		// Only a fresh launch animates; when the activity is recreated with saved state, the view
		// jumps straight to its finished frame.
		if (savedInstanceState == null) {
			final int[] startingLocation = new int[2];
			// A new array is all zeros, so the reveal starts at x=500, y=0.
			startingLocation[0] += 500;
			vRevealBackground.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					// The listener removes itself on the first pre-draw, so the reveal starts
					// exactly once and only after the view has been laid out and has a size.
					vRevealBackground.getViewTreeObserver().removeOnPreDrawListener(this);
					vRevealBackground.startFromLocation(startingLocation);
					return true;
				}
			});
		} else {
			vRevealBackground.setToFinishedFrame();
		}
	}

	@Override
	public void onStateChange(int state) {
		// Any state other than finished keeps the grid invisible while it still takes up its space
		// in the layout.
		if (state == RevealBackgroundView.STATE_FINISHED) {
			categoryGrid.setVisibility(View.VISIBLE);
		} else {
			categoryGrid.setVisibility(View.INVISIBLE);
		}
	}

}
