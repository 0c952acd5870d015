/*
 * Supplies banner items to an image slider, where each slide shows its item's image and a tap
 * opens the store page for the item's package name. Binding reads from the list given to the
 * constructor, so the size of that list is the slide count.
 */
package com.velleren.threedtext.live.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.velleren.mxtext.live.R;
import com.velleren.threedtext.live.model.BannerItem;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.List;

public class SliderAdapter extends SliderViewAdapter {

    private Context context;
    private List<BannerItem> items;

    public SliderAdapter(Context context, List<BannerItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public SliderViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    private void openMarket(String pkgname) {
        //Try Market URL
        Uri marketUri = Uri.parse("market://details?id=" + pkgname);

        //Market App intent
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);

        try {
            context.startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBindViewHolder(SliderViewAdapter.ViewHolder holder, int position) {
        bind((SliderViewHolder) holder, position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public SliderViewHolder createHolder(ViewGroup parent) {
        View row = LayoutInflater.from(context)
                .inflate(R.layout.home_slider_layout, parent, false);
        return new SliderViewHolder(row);
    }

    public static class SliderViewHolder extends SliderViewAdapter.ViewHolder {

        ImageView bannerImage;

        public SliderViewHolder(View itemView) {
            super(itemView);

            bannerImage = itemView.findViewById(R.id.ivSliderBanner);

        }
    }

    /**
     * Binds view to the item object at the position.
     */
    public void bind(SliderViewHolder holder, int position) {
        // Declared final so the click listener below can use it after bind returns, which gives
        // each slide's listener its own item.
        final BannerItem item = items.get(position);

        // The banner image comes from a drawable resource id held in the item.
        holder.bannerImage.setImageResource(item.getImageResId());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMarket(item.getPackageName());
            }
        });
    }

}
