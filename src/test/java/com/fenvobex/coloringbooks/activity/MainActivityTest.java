/*
 * Drives the home screen through Robolectric. Each test builds MainActivity after TestApp.reset,
 * then taps rows of its RecyclerViews with tap. It answers the AlertDialogs those taps raise with
 * the shared answer helper and reads the intents the activity started from its shadow. Saved
 * colorings are written with ImageHandler or ImageHandlerGallery before any list is opened, so the
 * rows see them when they are bound. The last test creates and binds adapters by hand, outside any
 * RecyclerView, to check that a reused row never shows a coloring loaded for a position it no
 * longer holds.
 */
package com.fenvobex.coloringbooks.activity;

import static com.fenvobex.coloringbooks.activity.ColoringActivityTest.answer;
import static com.fenvobex.coloringbooks.activity.ColoringActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.TestApp;
import com.fenvobex.coloringbooks.adapter.MainCollectionsChooserAdapter;
import com.fenvobex.coloringbooks.adapter.MainGalleryAdapter;
import com.fenvobex.coloringbooks.data.CollectionCategory;
import com.fenvobex.coloringbooks.data.CollectionObject;
import com.fenvobex.coloringbooks.data.ImageHandler;
import com.fenvobex.coloringbooks.data.ImageHandlerGallery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;

/** The coloring book's home: collections, pictures, gallery and the rate tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class MainActivityTest {
    /**
     * Category titles in the order of the collection tiles. PICTURES gives the picture count at
     * the same index, so both arrays must keep the same length and order.
     */
    private static final String[] TITLES = {"FLORAS", "ANIMALS", "MANDALA", "SEA WORLD", "CHRISTMAS", "FACES"};
    /**
     * The pictures adapter adds two rows to each count, so ANIMALS at index 1 expects 26 + 2 = 28
     * items.
     */
    private static final int[] PICTURES = {18, 26, 36, 18, 9, 8};

    @Before
    public void freshApp() throws Exception {
        // Each test starts from a reset app, so saved colorings and preferences from another test
        // cannot change what the screens show. The rate tab test counts its starts from here.
        TestApp.reset();
    }

    @Test
    public void eachCategoryTileOpensItsPicturesUnderItsTitleAndBackReturnsToTheTiles() {
        // setup runs the activity up to resumed, so the views are inflated before findViewById.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("COLLECTIONS", title(activity));
        // On the top level there is nothing to go back to, so the back button is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.main_back_button).getVisibility());

        for (int i = 0; i < TITLES.length; i++) {
            // Position i of the collection list is tile i, which is why TITLES[i] must be the
            // title that follows.
            tap(activity, R.id.recycler_view_collections, i);
            assertEquals(TITLES[i], title(activity));
            RecyclerView pictures = activity.findViewById(R.id.recycler_view_pictures);
            assertEquals(View.VISIBLE, pictures.getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.recycler_view_collections).getVisibility());
            // A section header, the pictures and the footer.
            assertEquals(PICTURES[i] + 2, pictures.getAdapter().getItemCount());
            // Even indexes use the system back and odd ones the on-screen button, so both paths
            // back to the tiles are checked across the six categories.
            if (i % 2 == 0) {
                activity.onBackPressed();
            } else {
                activity.findViewById(R.id.main_back_button).performClick();
            }
            assertEquals("COLLECTIONS", title(activity));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.recycler_view_collections).getVisibility());
        }
        // Once on the tiles, back is no longer taken by the collection view and finishes the
        // activity.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPictureOpensForColoringOrWithASavedColoringOffersContinueShareAndNew() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // ANIMALS id 1 gets a saved coloring before the list opens. Its row therefore raises the
        // continue, share or new dialog instead of opening the coloring screen at once.
        CollectionObject saved = new CollectionObject(1, CollectionCategory.ANIMALS);
        ImageHandler.saveImageCollection(Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888), activity, saved);
        // Tile 1 is ANIMALS, the category of the saved coloring.
        tap(activity, R.id.recycler_view_collections, 1);

        // Row 0 of the pictures list is the section header, so row 1 is picture id 0. That picture
        // has no saved coloring and opens ColoringActivity directly. Row 2 is id 1.
        tap(activity, R.id.recycler_view_pictures, 1);
        Intent coloring = shadowOf(activity).getNextStartedActivity();
        assertEquals(ColoringActivity.class.getName(), coloring.getComponent().getClassName());
        CollectionObject opened = (CollectionObject) coloring.getSerializableExtra(ColoringActivity.EXTRA_COLLECTION_OBJECT);
        assertEquals(CollectionCategory.ANIMALS, opened.getCategory());
        assertEquals(0, opened.getId());

        tap(activity, R.id.recycler_view_pictures, 2);
        // Positive continues the saved coloring, so the started intent carries id 1.
        answer(activity, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, ((CollectionObject) shadowOf(activity).getNextStartedActivity()
                .getSerializableExtra(ColoringActivity.EXTRA_COLLECTION_OBJECT)).getId());

        tap(activity, R.id.recycler_view_pictures, 2);
        // Neutral goes to ShareActivity with the only-share flag set.
        answer(activity, AlertDialog.BUTTON_NEUTRAL);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getBooleanExtra(ShareActivity.EXTRA_STARTED_ONLY_SHARE, false));

        tap(activity, R.id.recycler_view_pictures, 2);
        // Negative opens the coloring screen anew and removes the saved file, so the lookup below
        // returns null.
        answer(activity, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(ColoringActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(ImageHandler.getFileSavedObject(activity, saved));
    }

    @Test
    public void theGalleryTabListsSavedColoringsToContinueShareOrDelete() {
        // Two gallery colorings with distinct dates. The final check on the key 1000L relies on
        // the gallery map being keyed by these dates.
        Bitmap bitmap = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
        CollectionObject older = new CollectionObject(2, CollectionCategory.FACES);
        older.setDate(1000);
        CollectionObject newer = new CollectionObject(5, CollectionCategory.OWLS);
        newer.setDate(2000);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageHandlerGallery.saveImageCollection(bitmap, activity, older);
        ImageHandlerGallery.saveImageCollection(bitmap, activity, newer);

        activity.findViewById(R.id.tab_root_gallery).performClick();
        assertEquals("MY GALLERY", title(activity));
        RecyclerView gallery = activity.findViewById(R.id.recycler_view_gallery);
        // Two saved colorings plus one more row give three items.
        assertEquals(3, gallery.getAdapter().getItemCount());

        // Row 0 is the newer coloring (id 5, date 2000), because the gallery lists newest first.
        tap(activity, R.id.recycler_view_gallery, 0);
        answer(activity, AlertDialog.BUTTON_POSITIVE);
        Intent coloring = shadowOf(activity).getNextStartedActivity();
        assertEquals(5, ((CollectionObject) coloring.getSerializableExtra(ColoringActivity.EXTRA_COLLECTION_OBJECT)).getId());
        // A continue from the gallery marks the coloring intent as started from the gallery.
        assertTrue(coloring.getBooleanExtra(ColoringActivity.EXTRA_STARTED_GALLERY, false));

        tap(activity, R.id.recycler_view_gallery, 0);
        answer(activity, AlertDialog.BUTTON_NEUTRAL);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertTrue(share.getBooleanExtra(ShareActivity.EXTRA_STARTED_GALLERY, false));

        tap(activity, R.id.recycler_view_gallery, 0);
        // Negative deletes the row 0 coloring. The adapter drops from 3 to 2 items, and only the
        // older entry, keyed 1000, stays in the map.
        answer(activity, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, gallery.getAdapter().getItemCount());
        assertEquals(1, ImageHandlerGallery.getGalleryMap(activity).size());
        assertTrue(ImageHandlerGallery.getGalleryMap(activity).containsKey(1000L));
    }

    @Test
    public void theRateTabShowsFromTheFourthStartAndHidesOnceRated() {
        // Each build counts as one start. Starts 1 to 3 keep the tab hidden, and the fourth build
        // below shows it.
        for (int start = 1; start <= 3; start++) {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals(View.GONE, activity.findViewById(R.id.tab_root_rate).getVisibility());
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        View rateTab = activity.findViewById(R.id.tab_root_rate);
        assertEquals(View.VISIBLE, rateTab.getVisibility());

        rateTab.performClick();
        // Positive in the rate dialog opens the app's store page with ACTION_VIEW.
        answer(activity, AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.fenvobex.coloringbooks", store.getDataString());
        // Pause and resume make the activity check the rated state again, after which the same tab
        // view is hidden.
        controller.pause().resume();
        assertEquals(View.GONE, rateTab.getVisibility());
    }

    @Test
    public void aRecycledTileOrGalleryRowWithoutAKeptColoringShowsNoneOfTheLastOnes() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bitmap bitmap = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
        // Only ANIMALS 1 is colored. In the adapter below, position 2 is therefore the colored one
        // and position 1 the uncolored one.
        ImageHandler.saveImageCollection(bitmap, activity, new CollectionObject(1, CollectionCategory.ANIMALS));
        // After the section row: tile 1 is ANIMALS 0 (not colored), tile 2 is ANIMALS 1.
        assertNoStaleColoring(new MainCollectionsChooserAdapter(activity, null, CollectionCategory.ANIMALS), 2, 1);

        CollectionObject newer = new CollectionObject(2, CollectionCategory.FACES);
        // Dates are set so that newer sorts to row 0 and older to row 1.
        newer.setDate(2000);
        CollectionObject older = new CollectionObject(5, CollectionCategory.OWLS);
        older.setDate(1000);
        ImageHandlerGallery.saveImageCollection(bitmap, activity, newer);
        ImageHandlerGallery.saveImageCollection(bitmap, activity, older);
        // Newest first: row 0 keeps its file, row 1 has lost it.
        new File(new File(activity.getFilesDir(), "images"), ImageHandlerGallery.getFileNameFromObject(older)).delete();
        // The older entry stays in the map but its file is gone. Row 1 is therefore the uncolored
        // case for the gallery adapter.
        assertNoStaleColoring(new MainGalleryAdapter(activity, null), 0, 1);
    }

    /**
     * Binds a row to the position with a kept coloring and at once, as a fast scroll does, to one
     * without; a second row bound to the first position shows when the coloring has loaded.
     */
    private static void assertNoStaleColoring(RecyclerView.Adapter adapter, int colored, int uncolored) throws Exception {
        // A bare FrameLayout is enough as the parent for inflating rows outside a RecyclerView.
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder recycled = adapter.onCreateViewHolder(parent, 0);
        RecyclerView.ViewHolder other = adapter.onCreateViewHolder(parent, 0);
        // Binding the same holder twice with no wait between the binds lets the load begun for the
        // colored position finish after the second bind. The final assertion fails if that late
        // result lands on this row.
        adapter.onBindViewHolder(recycled, colored);
        adapter.onBindViewHolder(recycled, uncolored);
        // A second holder bound to the colored position signals when that load has finished.
        adapter.onBindViewHolder(other, colored);
        ImageView loaded = other.itemView.findViewById(R.id.image_view_bitmap);
        // Waits up to 10000 ms for the second row to show its picture. Only after that does the
        // recycled row's empty image prove that the late result was dropped.
        assertTrue(TestApp.until(() -> showsPicture(loaded), 10000));
        assertFalse(showsPicture(recycled.itemView.findViewById(R.id.image_view_bitmap)));
    }

    /** An emptied ImageView may keep a drawable of no bitmap, which has no size. */
    private static boolean showsPicture(ImageView view) {
        Drawable drawable = view.getDrawable();
        // A null drawable and a drawable with zero or negative width both count as showing
        // nothing.
        return drawable != null && drawable.getIntrinsicWidth() > 0;
    }

    private static String title(MainActivity activity) {
        // Reads the header title, which names the current collection, COLLECTIONS or MY GALLERY.
        return ((TextView) activity.findViewById(R.id.title_text_view)).getText().toString();
    }

    /** Taps the row at position of the list. */
    private static void tap(MainActivity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // The first idle lets pending layout run, so a holder exists for the position. The second
        // lets what the click posted run before the caller asserts.
        idle(0);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(0);
    }
}
