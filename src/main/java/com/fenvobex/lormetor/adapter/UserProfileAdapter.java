/*
 * Shows pictures in a RecyclerView grid of square cells, each with a caption. The constructors
 * build two parallel lists, one of photo sources and one of captions. onCreateViewHolder sizes
 * every cell to a third of the screen width. onBindViewHolder sets the caption, loads the photo
 * through Picasso at cell size, and scales the cell in the first time a higher position is bound.
 * setLockedAnimations can stop all further animation.
 */
package com.fenvobex.lormetor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvobex.coloringbooks.R;
import com.fenvobex.lormetor.model.Image;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictures (or avatars) in square cells of a third of the screen, each with its caption under it:
 * for the community's pictures, the name of who shared it. Cells scale in as they first show,
 * until the animations are locked.
 */
public class UserProfileAdapter extends RecyclerView.Adapter<UserProfileAdapter.PhotoViewHolder> {
    /**
     * Base delay in milliseconds before a cell grows. Each position adds 30 ms, so position 4
     * starts after 600 + 4 * 30 = 720 ms.
     */
    private static final int PHOTO_ANIMATION_DELAY = 600;

    private final Context context;
    private final List<String> photos;
    private final List<String> captions;
    private final int cellSize;
    private boolean lockedAnimations = false;
    /**
     * Highest position animated so far. It starts at -1 so that position 0 qualifies.
     */
    private int lastAnimatedItem = -1;

    public UserProfileAdapter(Context context, List<Image> data) {
        // Starts from empty lists and fills them in step, so photos[i] and captions[i] come from
        // the same Image.
        this(context, new ArrayList<String>(), new ArrayList<String>());
        for (Image image : data) {
            photos.add(image.getFilename());
            captions.add(image.getName());
        }
    }

    public UserProfileAdapter(Context context, List<String> photos, List<String> captions) {
        this.context = context;
        this.photos = photos;
        this.captions = captions;
        // Integer division, so a 1080-pixel-wide screen gives 360-pixel cells. The same size
        // serves the layout and the Picasso resize.
        this.cellSize = context.getResources().getDisplayMetrics().widthPixels / 3;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_user_photo, parent, false);
        // Forces the cell square whatever the layout XML says. The params exist because the view
        // was inflated against the parent.
        view.getLayoutParams().height = cellSize;
        view.getLayoutParams().width = cellSize;
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        // captions needs at least as many entries as photos, since getItemCount counts photos
        // only.
        holder.name.setText(captions.get(position));
        Picasso.with(context).load(photos.get(position)).resize(cellSize, cellSize).into(holder.photo);
        // Only positions beyond the last animated one qualify, so scrolling back over recycled
        // cells never replays the animation. Scale 0 hides the cell until its delay ends.
        if (!lockedAnimations && lastAnimatedItem < position) {
            lastAnimatedItem = position;
            holder.itemView.setScaleX(0);
            holder.itemView.setScaleY(0);
            holder.itemView.animate().scaleX(1).scaleY(1).setDuration(200)
                    .setInterpolator(new DecelerateInterpolator())
                    .setStartDelay(PHOTO_ANIMATION_DELAY + position * 30).start();
        }
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    /**
     * Locking keeps lastAnimatedItem, so unlocking resumes only above it.
     */
    public void setLockedAnimations(boolean lockedAnimations) {
        this.lockedAnimations = lockedAnimations;
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        final ImageView photo;
        final TextView name;

        PhotoViewHolder(View view) {
            super(view);
            photo = view.findViewById(R.id.ivPhoto);
            name = view.findViewById(R.id.name);
        }
    }
}
