/*
 * Shows saved image files in a list and runs a selection mode whose state lives in the static
 * MyCreationActivity.selectedPositions, shared with that activity. With nothing selected, a tap
 * opens CreationViewerActivity for the image and finishes the current activity. A long press adds
 * the position and asks the activity to enter selection mode, and while anything is selected, taps
 * add positions instead. Tapping a row's select button removes that position and, once nothing
 * remains, asks the activity to leave selection mode. The context must be a MyCreationActivity,
 * because the handlers cast it to one.
 */
package com.velleren.threedtext.live.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velleren.mxtext.live.R;
import com.velleren.threedtext.live.activity.CreationViewerActivity;
import com.velleren.threedtext.live.activity.MyCreationActivity;

import java.util.ArrayList;

@SuppressLint({"NewApi", "InflateParams"})
public class GalleryAdapter extends RecyclerView.Adapter{
	
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<String> imagePaths = new ArrayList<>();
	// The constructor sets this to the same list object as imagePaths, so changes made through
	// either field are seen by both.
	public ArrayList<String> visiblePaths = new ArrayList<>();
	int anchor = 0;

	public GalleryAdapter(Context context,ArrayList<String> imagePaths) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.imagePaths = imagePaths;
		visiblePaths = imagePaths;
		// The stable ids are the positions themselves, as returned by getItemId.
		setHasStableIds(true);
		
		
	}

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a row view is only reused for the same
        // position.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bind((GalleryViewHolder) holder,position);
    }

    public class GalleryViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public ImageButton selectButton;

        public GalleryViewHolder(View view) {
            super(view);

            image = view.findViewById(R.id.imgGalleryPreviewitem);
            selectButton = view.findViewById(R.id.imgbtnSelect);

        }

    }

    public void bind(final GalleryViewHolder holder, final int position) {
        Glide.with(context)
                .load(imagePaths.get(position))
                .into(holder.image);

        // The select button's visibility is read from the shared selection on every bind, so marks
        // come back after scrolling or a refresh.
        if(MyCreationActivity.selectedPositions.contains(position))
            holder.selectButton.setVisibility(View.VISIBLE);
        else
            holder.selectButton.setVisibility(View.GONE);

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection means normal mode, so the tap opens the viewer with the path,
                // the position and an isFromMain flag.
                if(MyCreationActivity.selectedPositions.size() == 0){
                    Intent intent = new Intent(context, CreationViewerActivity.class);
                    intent.putExtra("img_path",  imagePaths.get(position));
                    intent.putExtra("id", position);
                    intent.putExtra("isFromMain", true);
                    v.getContext().startActivity(intent);
                    ((MyCreationActivity)context).finish();
                }else{
                    holder.selectButton.setVisibility(View.VISIBLE);
                    // A position tapped twice is added twice; the removal loop in the select
                    // button handler drops every copy.
                    MyCreationActivity.selectedPositions.add(position);
                }
            }
        });

        holder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.selectButton.setVisibility(View.GONE);
                // Drops every entry equal to this position from the shared selection. Walks
                // backwards, so a removal shifts no entry that is still to be checked.
                for(int i=MyCreationActivity.selectedPositions.size()-1;i>=0;i--){
                    if(position == MyCreationActivity.selectedPositions.get(i)){
                        MyCreationActivity.selectedPositions.remove(i);
                    }
                }

                // All rows are refreshed so each select button matches the updated selection.
                notifyDataSetChanged();

                if(MyCreationActivity.selectedPositions.size() == 0)
                    ((MyCreationActivity)context).exitSelectionMode();
            }
        });

        holder.image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press always adds this position and starts selection mode, whether or not
                // the position was already selected.
                MyCreationActivity.selectedPositions.add(position);
                holder.selectButton.setVisibility(View.VISIBLE);
                ((MyCreationActivity)context).enterSelectionMode(position);
                return true;
            }
        });

    }

    /**
     * Redraws every row after the caller has emptied MyCreationActivity.selectedPositions, so no
     * selection mark stays shown.
     */
    public void clearSelection() {
        notifyDataSetChanged();
    }

    // The row is inflated with the parent's context and not attached, because RecyclerView
    // attaches it itself.
    public GalleryViewHolder createHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.open_gallery_adapter, parent, false);
        return new GalleryViewHolder(row);
    }

}
