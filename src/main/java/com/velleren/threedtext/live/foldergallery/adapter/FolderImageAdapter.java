/*
 * Shows thumbnails for the images in MyApplication's selected bucket and fills the activity's
 * fixed-length selectedPaths slots. The count and items are read from MyApplication on every call,
 * so after the selected bucket changes, refresh switches the grid. A tap writes the image path
 * into slot activity.lastIndex, advances lastIndex to the next empty ("") slot (searching forward
 * and then wrapping to the start), redraws, and then notifies the listener. Any image whose path
 * sits in some slot is drawn as checked.
 */
package com.velleren.threedtext.live.foldergallery.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.velleren.mxtext.live.R;
import com.velleren.threedtext.live.activity.MyApplication;
import com.velleren.threedtext.live.model.ImageItem;
import com.velleren.threedtext.live.foldergallery.activity.ImageSelectionActivity;

public class FolderImageAdapter extends RecyclerView.Adapter {

    private RequestManager imageLoader;
    private MyApplication app = MyApplication.getInstance();
    private LayoutInflater inflater;
    private ItemClickListener<Object> listener;
    int index=0;
    private ImageSelectionActivity activity;
    ImageButton selectButton;

    public FolderImageAdapter(ImageSelectionActivity imageSelectionActivity, ImageButton selectButton) {
        this.inflater = LayoutInflater.from(imageSelectionActivity);
        // The Glide RequestManager follows the activity's lifecycle.
        imageLoader = Glide.with(imageSelectionActivity);
        this.activity = imageSelectionActivity;
        this.selectButton = selectButton;


    }



    /**
     * The lookup goes through the selected bucket on each call, so pos must be below that bucket's
     * current size.
     */
    private ImageItem getItem(int i) {
        return app.getImagesForBucket(app.getSelectedBucket()).get(i);
    }

    @Override
    public int getItemCount() {
        return app.getImagesForBucket(app.getSelectedBucket()).size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    public void bindItem(final ItemViewHolder holder, int pos) {
        final ImageItem item = getItem(pos);
        imageLoader.load(item.path)
                .into(holder.thumbView);
        // A thumbnail is checked when its path sits in any slot, whichever slot that is.
        if (activity.selectedPaths.contains(item.path)) {
            holder.checkView.setSelected(true);
        } else {
            holder.checkView.setSelected(false);
        }

        holder.thumbView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Log.e("RemoveSizechk","add : "+activity.selectedPaths.size());
                // When the thumbnail has no drawable, the tap is refused with a toast and no slot
                // is written.
                if (holder.thumbView.getDrawable()==null){

                    Toast.makeText(app, app.getString(R.string.img_not_support), Toast.LENGTH_LONG).show();
                    return;
                }
                Log.e("Checkuu","Click : "+activity.lastIndex);

                Log.e("RemoveSizechk","click pos : "+activity.lastIndex);
                // Overwrites whatever path the current slot held. lastIndex must lie in [0, size),
                // or set throws.
                activity.selectedPaths.set(activity.lastIndex, item.path);
                // Move the current slot to the next empty one, wrapping around to the start
                if(activity.lastIndex<=activity.selectedPaths.size()-1){
                    // tempPos remembers the start. If the forward scan finds no empty slot,
                    // lastIndex still equals tempPos and the wraparound scan runs. Example: size
                    // 4, lastIndex 3, slots ["", b, c, new] give lastIndex 0. When every slot is
                    // full, lastIndex stays put and the next tap overwrites the same slot.
                    int tempPos=activity.lastIndex;
                    for(int i=activity.lastIndex;i<activity.selectedPaths.size();i++){

                        if(activity.selectedPaths.get(i).equals("")){
                            activity.lastIndex=i;
                            break;
                        }
                    }
                    if(tempPos==activity.lastIndex){
                        for(int i=0;i<tempPos;i++){

                            if(activity.selectedPaths.get(i).equals("")){
                                activity.lastIndex=i;
                                break;
                            }
                        }
                    }
                }else{
                    for(int i=0;i<activity.selectedPaths.size();i++){

                        if(activity.selectedPaths.get(i).equals("")){
                            activity.lastIndex=i;
                            break;
                        }
                    }
                }

                // Redraws so check marks reflect the new slot contents.
                notifyDataSetChanged();

                if (listener != null) listener.onItemClick(v, item);
            }
        });
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener<Object> listener) {
        this.listener = listener;
    }

    /**
     * viewType is ignored, and every cell uses the same layout.
     */
    public ItemViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.items_by_folder, parent, false);

        return new ItemViewHolder(view);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        ImageView thumbView;
        ImageView checkView;

        ItemViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.thumbView = itemView.findViewById(R.id.imageView1);
            this.checkView = itemView.findViewById(R.id.imageView);
        }
    }
}
