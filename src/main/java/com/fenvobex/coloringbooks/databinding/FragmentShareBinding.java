/*
 * Exposes the share screen's back button, preview image and the Instagram, Twitter and more
 * buttons. Each is found by id once, after the root tag has been checked.
 */
package com.fenvobex.coloringbooks.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvobex.coloringbooks.R;

/** Binding of layout/fragment_share. */
public class FragmentShareBinding extends LayoutBinding {
    public final TextView shareBackButton;
    public final ImageView imageView;
    public final TextView socialInstagram;
    public final TextView socialTwitter;
    public final TextView socialMore;

    FragmentShareBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, "layout/fragment_share_0");
        shareBackButton = root.findViewById(R.id.share_back_button);
        imageView = root.findViewById(R.id.image_view);
        socialInstagram = root.findViewById(R.id.social_instagram);
        socialTwitter = root.findViewById(R.id.social_twitter);
        socialMore = root.findViewById(R.id.social_more);
    }

    public static FragmentShareBinding bind(View view, DataBindingComponent bindingComponent) {
        // This inflates nothing: the view passed in must already be the root of fragment_share, or
        // the base constructor throws RuntimeException because of its tag.
        return new FragmentShareBinding(bindingComponent, view);
    }
}
