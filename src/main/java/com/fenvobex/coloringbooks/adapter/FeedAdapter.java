/*
 * Binds the community feed to a RecyclerView. Each image gets a card with avatar, name, follow
 * button, tag, likes and the image itself. showLoadingView adds a loader row at position 0, which
 * moves every image down one place. offset is subtracted everywhere a position maps to the data
 * list. Click listeners are attached once per card in onCreateViewHolder and read the card's
 * current position at click time. Follow state is shared through the global
 * AdultColoringBookAplication.listFollow.
 */
package com.fenvobex.coloringbooks.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvobex.coloringbooks.AdultColoringBookAplication;
import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.model.Image;
import com.fenvobex.coloringbooks.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The community feed: each picture with its user (avatar, name, follow), its tag, likes, comments
 * and menu. showLoadingView puts a loading item on top while a new picture is on its way.
 */
public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_DEFAULT = 1;
    private static final int VIEW_TYPE_LOADER = 2;

    private final Context context;
    private final List<Image> data;
    private OnFeedItemClickListener onFeedItemClickListener;
    /**
     * While true, position 0 is the loader row and all image rows shift down by one.
     */
    private boolean showLoadingView = false;

    public FeedAdapter(Context context, List<Image> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LOADER) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_feed_loading, parent, false)) {
            };
        }
        // The listeners are created once per holder. Each one looks up the holder's adapter
        // position only when clicked, so a recycled card reports the image it shows now.
        final CellFeedViewHolder holder = new CellFeedViewHolder(LayoutInflater.from(context).inflate(R.layout.item_feed, parent, false));
        holder.btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onMoreClick gets an index into the data list, not an adapter position. For
                // example, with the loader shown, adapter position 3 becomes index 2.
                onFeedItemClickListener.onMoreClick(v, holder.getAdapterPosition() - offset());
            }
        });
        holder.btnComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFeedItemClickListener.onCommentsClick(v, imageAt(holder));
            }
        });
        // One listener is shared by the avatar and the name, so both open the same profile.
        View.OnClickListener profile = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFeedItemClickListener.onProfileClick(v, imageAt(holder));
            }
        };
        holder.ivUserProfile.setOnClickListener(profile);
        holder.tvUserName.setOnClickListener(profile);
        holder.tvTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFeedItemClickListener.onTagClick(v, imageAt(holder));
            }
        });
        holder.btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Image image = imageAt(holder);
                List<String> listFollow = AdultColoringBookAplication.listFollow;
                // follow is true when the user was not yet followed. The tap adds the user id to
                // the global list or removes it from the list.
                boolean follow = !listFollow.contains(image.getUserId());
                if (follow) {
                    listFollow.add(image.getUserId());
                } else {
                    listFollow.remove(image.getUserId());
                }
                // Rebinds every row, because each picture by the same user shows the same follow
                // label.
                notifyDataSetChanged();
                // The listener gets the new state: true means the tap followed the user.
                onFeedItemClickListener.onFollowClick(v, image, follow);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The loader row has nothing to bind.
        if (!(viewHolder instanceof CellFeedViewHolder)) {
            return;
        }
        CellFeedViewHolder holder = (CellFeedViewHolder) viewHolder;
        // The adapter position is shifted back by the loader offset to get the image's index in
        // data.
        Image image = data.get(position - offset());
        holder.tvUserName.setText(image.getUsername());
        // A picture without a tag shows an empty label, and a tagged one shows "#" before the tag.
        holder.tvTag.setText(image.getTag() == null ? "" : "#" + image.getTag());
        // The like count chooses the plural form and is also the number shown.
        holder.tvLikesCounter.setText(context.getResources().getQuantityString(R.plurals.likes_count, image.getLike(), image.getLike()));
        holder.btnFollow.setText(AdultColoringBookAplication.listFollow.contains(image.getUserId()) ? R.string.following : R.string.follow);
        Picasso.with(context).load(image.getLink_image()).into(holder.ivFeedCenter);
        Picasso.with(context).load(image.getUsers().getAvatar()).into(holder.ivUserProfile);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row can be the loader, and only while showLoadingView is set.
        return showLoadingView && position == 0 ? VIEW_TYPE_LOADER : VIEW_TYPE_DEFAULT;
    }

    @Override
    public int getItemCount() {
        // The count includes the loader row when it is shown.
        return data.size() + offset();
    }

    public void setOnFeedItemClickListener(OnFeedItemClickListener onFeedItemClickListener) {
        this.onFeedItemClickListener = onFeedItemClickListener;
    }

    public void showLoadingView() {
        showLoadingView = true;
        // The insert at 0 lets the RecyclerView move the existing rows down by one, without
        // rebinding them all.
        notifyItemInserted(0);
    }

    private int offset() {
        return showLoadingView ? 1 : 0;
    }

    private Image imageAt(RecyclerView.ViewHolder holder) {
        return data.get(holder.getAdapterPosition() - offset());
    }

    static class CellFeedViewHolder extends RecyclerView.ViewHolder {
        final CircleImageView ivUserProfile;
        final TextView tvUserName;
        final TextView btnFollow;
        final ImageView ivFeedCenter;
        final TextView tvTag;
        final TextView tvLikesCounter;
        final View btnComments;
        final View btnMore;

        CellFeedViewHolder(View view) {
            super(view);
            ivUserProfile = view.findViewById(R.id.ivUserProfile);
            tvUserName = view.findViewById(R.id.tvUserName);
            btnFollow = view.findViewById(R.id.btnFollow);
            ivFeedCenter = view.findViewById(R.id.ivFeedCenter);
            tvTag = view.findViewById(R.id.tvTag);
            tvLikesCounter = view.findViewById(R.id.tvLikesCounter);
            btnComments = view.findViewById(R.id.btnComments);
            btnMore = view.findViewById(R.id.btnMore);
        }
    }

    public interface OnFeedItemClickListener {
        void onCommentsClick(View v, Image data);

        void onMoreClick(View v, int position);

        void onProfileClick(View v, Image data);

        void onTagClick(View v, Image data);

        void onFollowClick(View v, Image data, boolean follow);
    }
}
