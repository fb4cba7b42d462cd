/*
 * Lists the saved colorings in the app's private "coloringbook" directory. Each item stacks the
 * saved fill ("color" + filename) and the line-art file. A tap measures the line art and opens it
 * in ColoringActivity2. onBindViewHolder also scales each position in, with a delay that grows
 * with the position, the first time it is bound, unless animations are locked.
 */
package com.fenvobex.coloringbooks.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.activity.ColoringActivity2;

import java.io.File;
import java.util.List;

/**
 * The saved colorings: each line-art file of the app's "coloringbook" folder drawn over its saved
 * coloring ("color" + its name). A tap reopens the picture in ColoringActivity2 to go on coloring
 * it. Items scale in as they first show, until the animations are locked.
 */
public class ImageGallaxyAdapter extends RecyclerView.Adapter<ImageGallaxyAdapter.ViewHolder> {
    /**
     * Delay in ms before the first item scales in. Item n waits 300 + 30·n ms, so item 4 starts at
     * 420 ms.
     */
    private static final int ANIMATION_DELAY = 300;

    private final Context context;
    private final File directory;
    private List<String> data;
    private boolean lockedAnimations = false;
    private int lastAnimatedItem = -1;

    public ImageGallaxyAdapter(Context context, List<String> data) {
        this.context = context;
        this.data = data;
        // Context.getDir returns the app's private "coloringbook" directory and creates it if it
        // is missing.
        this.directory = context.getDir("coloringbook", Context.MODE_PRIVATE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image_gallaxy, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final String filename = data.get(position);
        final File lineArt = new File(directory, filename);
        // BitmapFactory.decodeFile returns null for a missing or unreadable file. The view is then
        // left without an image.
        holder.coloring.setImageBitmap(BitmapFactory.decodeFile(new File(directory, "color" + filename).getPath()));
        holder.lineArt.setImageBitmap(BitmapFactory.decodeFile(lineArt.getPath()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With inJustDecodeBounds set, only the size is read and no pixels are loaded. The
                // line art's width is what is passed on to ColoringActivity2.
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(lineArt.getPath(), bounds);
                context.startActivity(ColoringActivity2.newIntent(context, filename, bounds.outWidth, false));
            }
        });
        // lastAnimatedItem only moves forward, so each position animates the first time it is
        // bound. Scrolling back or rebinding does not animate again.
        if (!lockedAnimations && lastAnimatedItem < position) {
            lastAnimatedItem = position;
            holder.itemView.setScaleX(0);
            holder.itemView.setScaleY(0);
            holder.itemView.animate().scaleX(1).scaleY(1).setDuration(200)
                    .setInterpolator(new DecelerateInterpolator())
                    .setStartDelay(ANIMATION_DELAY + position * 30).start();
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /** Shows the given list of colorings in place of the one shown. */
    public void setData(List<String> data) {
        // Replaces the list and rebinds all items. lastAnimatedItem is kept, so only positions
        // beyond those already animated will scale in.
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * While locked, binding shows items at full size with no animation.
     */
    public void setLockedAnimations(boolean lockedAnimations) {
        this.lockedAnimations = lockedAnimations;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView coloring;
        final ImageView lineArt;

        ViewHolder(View view) {
            super(view);
            coloring = view.findViewById(R.id.coloring);
            lineArt = view.findViewById(R.id.line_art);
        }
    }
}
