/*
 * Feeds the category grid with one tile per CategoryItem, each showing the item's name. A tap on a
 * tile starts OnlineActivity with the tile's grid position and the category's key as extras.
 */
package com.fenvobex.coloringbooks.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.model.CategoryItem;
import com.fenvobex.lormetor.activity.OnlineActivity;

import java.util.List;

/**
 * The category tiles. A tile opens the online list of its category, with the category's place
 * in the grid ("position") and its key ("tag").
 */
public class CategoryItemAdapter extends BaseAdapter {
    private final Context context;
    private final List<CategoryItem> data;

    public CategoryItemAdapter(Context context, List<CategoryItem> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CategoryItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // An item's id is just its position in the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is, and a new one is inflated only when none is given.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_category, parent, false);
        }
        final CategoryItem item = data.get(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(item.getName());
        // The listener is set again on every bind. This way a recycled view opens the category now
        // at its position, not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OnlineActivity.class);
                // Extras are "position", the index in this list, and "tag", the category key that
                // OnlineActivity reads.
                intent.putExtra("position", position);
                intent.putExtra("tag", item.getKey());
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
