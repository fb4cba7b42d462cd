/*
 * Shows the picture's colors as numbered swatches in a RecyclerView and reports a tap through
 * IColorOnClick. The caller sets entries of getIsFinishBooleanList and the chosen position with
 * setClickPosition, then notifies the adapter. Each bind redraws the swatch and its number or
 * check, and starts the finish animation the first time a color is bound as finished.
 */
package com.lormetor.unicorn.pixel.art.animegirl.draw.paintbynumber.lormetor.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvobex.coloringbooks.R;
import com.lormetor.unicorn.pixel.art.animegirl.draw.paintbynumber.lormetor.appInterface.IColorOnClick;

import java.util.ArrayList;

/**
 * The palette: one round swatch per color of the picture, numbered from 1 in the given order.
 * The chosen swatch is ringed, a finished color shows a check and plays the finish animation once.
 */
public class AdapterBasicColor extends RecyclerView.Adapter<AdapterBasicColor.ColorHolder> {
    private final ArrayList<Integer> colorList;
    private final ArrayList<Boolean> isFinishBooleanList = new ArrayList<>();
    private final ArrayList<Boolean> isAnimatedList = new ArrayList<>();
    private IColorOnClick iColorOnClick;
    private Animation colorFinnishAnimation;
    private int clickPosition = 0;

    /**
     * Both flag lists get one false entry per color. The color list is kept, not copied, and one
     * position indexes all three lists.
     */
    public AdapterBasicColor(ArrayList<Integer> colorList) {
        this.colorList = colorList;
        for (int i = 0; i < colorList.size(); i++) {
            isFinishBooleanList.add(false);
            isAnimatedList.add(false);
        }
    }

    public ArrayList<Boolean> getIsFinishBooleanList() {
        return isFinishBooleanList;
    }

    /**
     * Nothing changes on screen until the caller notifies the adapter.
     */
    public void setClickPosition(int clickPosition) {
        this.clickPosition = clickPosition;
    }

    public void setiColorOnClick(IColorOnClick iColorOnClick) {
        this.iColorOnClick = iColorOnClick;
    }

    public void setColorFinnishAnimation(Animation colorFinnishAnimation) {
        this.colorFinnishAnimation = colorFinnishAnimation;
    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_basic_color, parent, false));
    }

    @Override
    public void onBindViewHolder(ColorHolder holder, final int position) {
        final int color = colorList.get(position);
        // A new drawable on every bind means a recycled holder never keeps another position's
        // ring.
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        swatch.setColor(color);
        if (position == clickPosition) {
            swatch.setStroke(holder.itemView.getResources().getDimensionPixelSize(R.dimen.color_ring), Color.DKGRAY);
        }
        holder.colorView.setBackground(swatch);
        boolean finished = isFinishBooleanList.get(position);
        holder.numText.setText(String.valueOf(position + 1));
        // Weighted luminance times 1000, compared with 140: yellow (255, 255, 0) gives 225930 and
        // black text, while blue (0, 0, 255) gives 29070 and white text.
        holder.numText.setTextColor(Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 > 140000 ? Color.BLACK : Color.WHITE);
        // Both views are set either way, because holders are reused between finished and
        // unfinished colors.
        holder.numText.setVisibility(finished ? View.GONE : View.VISIBLE);
        holder.finishImage.setVisibility(finished ? View.VISIBLE : View.GONE);
        if (finished && !isAnimatedList.get(position) && colorFinnishAnimation != null) {
            // Marked before starting, so later binds of the same position never replay it; the one
            // Animation object is shared by every swatch.
            isAnimatedList.set(position, true);
            holder.itemView.startAnimation(colorFinnishAnimation);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iColorOnClick != null) {
                    // position is the one bound here, and the number passed is the shown one,
                    // which is one more.
                    iColorOnClick.onColorClick(position, position, color, position + 1);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return colorList.size();
    }

    static class ColorHolder extends RecyclerView.ViewHolder {
        final View colorView;
        final TextView numText;
        final ImageView finishImage;

        ColorHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.color_view);
            numText = itemView.findViewById(R.id.color_num);
            finishImage = itemView.findViewById(R.id.color_finish);
        }
    }
}
