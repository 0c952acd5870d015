/*
 * Lists twenty frame drawables as selectable rows and reports the tapped frame. When type is
 * "frame", each row loads its drawable with Glide. A tap records the position, redraws every row
 * to move the selected background, then passes the drawable id and position to
 * OnFrameSelectedListener. For any other type, a tap still moves the highlight but the listener is
 * not called. The adapter reuses the color row layout and its view ids.
 */
package com.velleren.threedtext.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velleren.mxtext.live.R;

public class FrameAdapter extends RecyclerView.Adapter {

    Context context;
    OnFrameSelectedListener listener;
    int selectedPosition = -1;
    String type;
    public int[] frameIds;
    public final int columnCount = 2;

    public FrameAdapter(Context context, String type, OnFrameSelectedListener listener) {
        this.context = context;
        this.type = type;
        this.listener = listener;
        // Resource ids of the frame drawables; their count of 20 is the item count, and positions
        // 0 to 19 index this array.
        frameIds = new int[]{R.drawable.bg_71, R.drawable.bg_72, R.drawable.bg_73, R.drawable.bg_74, R.drawable.bg_75, R.drawable.bg_76,
                R.drawable.bg_77, R.drawable.bg_78, R.drawable.bg_79, R.drawable.bg_80, R.drawable.bg_81, R.drawable.bg_82,
                R.drawable.bg_83, R.drawable.bg_84, R.drawable.bg_85, R.drawable.bg_86, R.drawable.bg_87, R.drawable.bg_88,
                R.drawable.bg_89, R.drawable.bg_90};

    }

    @Override
    public int getItemCount() {
        return frameIds.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bind((FrameViewHolder) holder, position);
    }

    public static class FrameViewHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout frameBackground;
        public ImageView frameImage;

        public FrameViewHolder(View view) {
            super(view);

            frameImage = view.findViewById(R.id.imgColorrow);
            frameBackground = view.findViewById(R.id.rowBg);
        }

    }

    public void bind(final FrameViewHolder holder, final int position) {
        try {
            // The type string given to the constructor decides how the row is drawn, and only the
            // exact value "frame" takes the Glide branch.
            if (!type.equals("frame")) {
                Log.i("TagFrame", "Main If");
                holder.frameImage.setImageDrawable(null);
                holder.frameImage.setBackgroundColor(frameIds[position]);
            } else {
                if (position <=86) {
                    Log.i("TagFrame", "Else If");
                    Log.i("TagFrame", "Else");
                    // Padding is reset to zero so the loaded frame fills the whole image view.
                    holder.frameImage.setPadding(0, 0, 0, 0);
                    // Glide decodes the drawable resource and sets it on this row's image view.
                    Glide.with(context)
                            .load(frameIds[position])
                            .into(holder.frameImage);
                } else {
                    holder.frameImage.setImageDrawable(null);
                    holder.frameImage.setBackgroundColor(frameIds[position]);
                }

            }

            holder.frameImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    selectedPosition = position;
                    // The refresh comes before the callback, so every row rebinds with the new
                    // selectedPosition and only this row shows bg_selected.
                    notifyDataSetChanged();
                    if (type.equals("frame")) {
                        // The first argument is the drawable resource id, not a list index; the
                        // position is passed as the second.
                        listener.onFrameSelected(frameIds[position], position);

                    }
                }
            });


            if (selectedPosition == position) {
                holder.frameBackground.setBackgroundResource(R.drawable.bg_selected);
            } else {
                holder.frameBackground.setBackgroundColor(Color.TRANSPARENT);
            }

        } catch (Exception e) {
            // A failure while binding is only printed and does not stop other rows from binding.
            e.printStackTrace();
        }
    }

    public FrameViewHolder createHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_color_adapter, parent, false);
        return new FrameViewHolder(row);
    }

    public interface OnFrameSelectedListener {
        void onFrameSelected(int index, int framePos);
    }

}
