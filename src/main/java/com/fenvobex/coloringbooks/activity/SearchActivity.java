/*
 * Filters the community's pictures by the text in the search box. A tap on the search button
 * reruns showImages on the loaded data. Only pictures whose tag or user name contains the text are
 * passed on to showPictures.
 */
package com.fenvobex.coloringbooks.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.model.Image;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The pictures whose tag or user's name holds the searched text (all of them before a search). */
public class SearchActivity extends BaseImagesActivity {

    @BindView(R.id.etSearch)
    EditText etSearch;

    public static void startUserProfileFromLocation(int[] startingLocation, Activity startingActivity) {
        start(startingActivity, new Intent(startingActivity, SearchActivity.class), startingLocation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvTitle.setText(R.string.menu_search);
        findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until data is set, a tap does nothing.
                if (data != null) {
                    showImages(data);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void showImages(List<Image> all) {
        // The search text and every compared field are lowercased with Locale.ROOT, so the match
        // ignores case whatever the device locale is. An empty box matches every picture, because
        // any string contains "".
        String text = etSearch.getText().toString().trim().toLowerCase(Locale.ROOT);
        List<Image> images = new ArrayList<>();
        for (Image image : all) {
            // A picture with no tag has its tag treated as empty. With non-empty search text, such
            // a picture can then match only through its user name.
            String tag = image.getTag() == null ? "" : image.getTag().toLowerCase(Locale.ROOT);
            if (tag.contains(text) || image.getUsername().toLowerCase(Locale.ROOT).contains(text)) {
                images.add(image);
            }
        }
        showPictures(images);
    }
}
