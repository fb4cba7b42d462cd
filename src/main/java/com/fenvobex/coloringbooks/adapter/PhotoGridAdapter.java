package com.fenvobex.coloringbooks.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvobex.coloringbooks.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/** Square cells of a third of the screen: a picture (or avatar) with its caption under it. */
public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoViewHolder> {
    private final Context context;
    private final List<String> photos;
    private final List<String> captions;
    private final int cellSize;

    public PhotoGridAdapter(Context context, List<String> photos, List<String> captions) {
        this.context = context;
        this.photos = photos;
        this.captions = captions;
        this.cellSize = context.getResources().getDisplayMetrics().widthPixels / 3;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_user_photo, parent, false);
        view.getLayoutParams().height = cellSize;
        view.getLayoutParams().width = cellSize;
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        holder.name.setText(captions.get(position));
        Picasso.with(context).load(photos.get(position)).resize(cellSize, cellSize).into(holder.photo);
    }

    @Override
    public int getItemCount() {
        return photos.size();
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
