/*
 * Shows one cell per entry of the activity's selectedPaths, loading each path over a placeholder,
 * and lets the user choose the current slot or clear a slot. The slot equal to activity.lastIndex
 * is marked current. FolderImageAdapter writes the next picked image into that slot, so both
 * adapters share lastIndex and selectedPaths through the activity. Clearing sets the slot to ""
 * and makes it current. When the static isFromPreview flag is set, clearing may also drop the same
 * index from selectedImages. The listener is then notified.
 */
package com.velleren.threedtext.live.foldergallery.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.velleren.mxtext.live.R;
import com.velleren.threedtext.live.activity.MyApplication;
import com.velleren.threedtext.live.model.ImageItem;
import com.velleren.threedtext.live.foldergallery.activity.ImageSelectionActivity;

import java.util.ArrayList;

public class SelectedImageAdapter extends RecyclerView.Adapter {

    private MyApplication app;
    ImageSelectionActivity activity;
    private LayoutInflater inflater;
    private RequestManager imageLoader;
    private ItemClickListener<Object> listener;
    Context context;
    final int offset = 0;
    public boolean checked = false;

    public SelectedImageAdapter(ImageSelectionActivity context) {
        this.context = context;
        this.activity = context;
        this.app = MyApplication.getInstance();
        this.inflater = LayoutInflater.from(context);
        imageLoader = Glide.with(context);
    }


    @Override
    public int getItemCount() {
        return activity.selectedPaths.size();
    }

    /**
     * Returning the position gives every position its own view type, so RecyclerView never reuses
     * a holder for a different position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSelected((SelectedViewHolder) holder, position);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener<Object> listener) {
        this.listener = listener;
    }

    public void bindSelected(final SelectedViewHolder holder, final int position) {
        holder.rootView.setVisibility(View.VISIBLE);


        // Indexes getAllImages by slot position, not by the slot's path.
        final ImageItem item = getSelectedItem(position);
        Log.e("Postchk", "::" + activity.lastIndex + "==" + position);

        // The current slot gets the selected check mark.
        if (activity.lastIndex == position) {

            holder.checkView.setSelected(true);
            holder.removeView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setSelected(false);
            holder.removeView.setVisibility(View.GONE);
        }
        imageLoader.load(activity.selectedPaths.get(position))
                .apply(new RequestOptions().placeholder(R.drawable.photo_mask)).into(holder.thumbView);

        // Runs after the check above and decides remove-button visibility for every row: shown for
        // a filled slot and hidden for an empty one.
        if (activity.selectedPaths.get(position).equals("")) {
            holder.removeView.setVisibility(View.GONE);
        } else {
            holder.removeView.setVisibility(View.VISIBLE);
        }


        holder.thumbView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e("CLickkkkk", "call : " + activity.lastIndex);
                // position is the one captured at bind time. Making this slot current means the
                // next folder pick fills it.
                activity.lastIndex = position;
                notifyDataSetChanged();
            }
        });

        holder.removeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e("RemoveSizechk", "remove : " + activity.selectedPaths.size());

                // Clamps selectionIndex to at most the slot before the removed one. Example:
                // removing slot 3 with selectionIndex 5 gives 2, and removing slot 0 gives 0.
                if (activity.fromPreview) {
                    activity.selectionIndex =
                            Math.min(activity.selectionIndex,
                                    Math.max(0, position - 1));
                }
                if (ImageSelectionActivity.isFromPreview) {
                    // selectedImages shares indices with the slots. The size check keeps
                    // remove(position) in range.
                    if (position < ImageSelectionActivity.selectedImages.size()) {
                        if (app.getAllImages().contains(ImageSelectionActivity.selectedImages.get(position).path)) {
                            ImageSelectionActivity.selectedImages.remove(position);

                        }
                    }
                }
                // The slot is emptied, not removed, so the list length and the other slots'
                // indices stay fixed.
                activity.selectedPaths.set(position, "");
                Log.i("TagCheck", "1:: " + position);
                // The cleared slot becomes current, so the next pick refills it.
                activity.lastIndex = position;
                if (listener != null) listener.onItemClick(v, item);
                notifyDataSetChanged();

            }
        });

    }

    /**
     * Returns a blank ImageItem when pos is past the end of all images, so callers always get a
     * non-null item.
     */
    public ImageItem getSelectedItem(int pos) {
        final ArrayList<ImageItem> allImages = app.getAllImages();
        if (allImages.size() <= pos) {
            return new ImageItem();
        }
        return allImages.get(pos);
    }

    public SelectedViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recycler_selected_item_view, parent, false);

        return new SelectedViewHolder(view);
    }


    public class SelectedViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbView;
        private ImageView checkView;
        private ImageView removeView;
        View rootView;

        public SelectedViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;

            thumbView = itemView.findViewById(R.id.ivThumb);
            checkView = itemView.findViewById(R.id.imageView);

            removeView = itemView.findViewById(R.id.ivRemove);
            removeView.setVisibility(View.GONE);
        }
    }

}
