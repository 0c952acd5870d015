/*
 * Shows a row of color swatches read from the allcolors resource array and tracks one selection.
 * Binding paints each swatch and attaches a click handler that records the tapped position,
 * reports its color through OnColorSelectedListener and redraws every row, so only the tapped row
 * keeps the selected background.
 */
package com.velleren.threedtext.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.velleren.mxtext.live.R;

public class ColorAdapter extends RecyclerView.Adapter {

    Context context;
    OnColorSelectedListener listener;
    /**
     * Position of the highlighted swatch; -1 means none, so no row matches until the first tap.
     */
    int selectedPosition = -1;
   public int[] colors;
    String type;

    public ColorAdapter(Context context, String type, OnColorSelectedListener listener) {
        this.context = context;
        this.type = type;
        this.listener = listener;
        // Read once here; getItemCount and bind both index this array, so its length sets the row
        // count.
        colors = context.getResources().getIntArray(R.array.allcolors);

    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bind((ColorViewHolder) holder, position);
    }

    public static class ColorViewHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout rowBackground;
        public ImageView colorImage;

        public ColorViewHolder(View view) {
            super(view);

            colorImage = view.findViewById(R.id.imgColorrow);
            rowBackground = view.findViewById(R.id.rowBg);
        }

    }

    public void bind(final ColorViewHolder holder, final int position) {
        try {
            // Clears any image a recycled row still holds, so only the background color shows.
            holder.colorImage.setImageDrawable(null);

            holder.colorImage.setBackgroundColor(colors[position]);
            holder.colorImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    listener.onColorSelected(colors[position]);
                    // A full refresh is needed because the previously highlighted row must also
                    // rebind to drop its background; for example, tapping row 3 then row 5 moves
                    // selectedPosition from 3 to 5, and both rows repaint.
                    notifyDataSetChanged();
                }
            });

            if (selectedPosition == position) {
                holder.rowBackground.setBackgroundResource(R.drawable.bg_selected);
            } else {
                holder.rowBackground.setBackgroundColor(Color.TRANSPARENT);
            }

        } catch (Exception e) {
            // A failure while binding is only printed, and the row may be left partly drawn.
            e.printStackTrace();
        }
    }

    public ColorViewHolder createHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_color_adapter, parent, false);
        return new ColorViewHolder(row);
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

}
