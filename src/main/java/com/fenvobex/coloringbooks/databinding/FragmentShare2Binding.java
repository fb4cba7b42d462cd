/*
 * Exposes the second share screen's back button, preview image, Twitter button and upload button,
 * each found once by id after the base class verifies the root tag.
 */
package com.fenvobex.coloringbooks.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvobex.coloringbooks.R;

/** Binding of layout/fragment_share2. */
public class FragmentShare2Binding extends LayoutBinding {
    public final TextView shareBackButton;
    public final ImageView imageView;
    public final TextView socialTwitter;
    public final TextView upload;

    FragmentShare2Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, "layout/fragment_share2_0");
        shareBackButton = root.findViewById(R.id.share_back_button);
        imageView = root.findViewById(R.id.image_view);
        socialTwitter = root.findViewById(R.id.social_twitter);
        // This field replaces the Instagram and more buttons of FragmentShareBinding; both
        // bindings share the ids share_back_button, image_view and social_twitter.
        upload = root.findViewById(R.id.upload);
    }

    public static FragmentShare2Binding bind(View view, DataBindingComponent bindingComponent) {
        return new FragmentShare2Binding(bindingComponent, view);
    }
}
