/*
 * Builds one album row per key of the application's bucket map and highlights the row whose key
 * equals MyApplication's selected bucket. The keys are sorted case-insensitively, and then certain
 * special bucket ids are pulled to the front. The constructor makes the first row the selected
 * bucket, so it needs at least one row. Tapping a row whose bucket has images stores that key as
 * the selected bucket, passes the bucket's first ImageItem to the listener, and redraws every row
 * so the highlight moves. Because the selection lives in MyApplication, FolderImageAdapter reads
 * the same value through getSelectedBucket.
 */
package com.velleren.threedtext.live.foldergallery.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.velleren.mxtext.live.R;
import com.velleren.threedtext.live.activity.MyApplication;
import com.velleren.threedtext.live.model.ImageItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AlbumAdapter extends RecyclerView.Adapter {

  private LayoutInflater inflater;
  /**
   * Display order of bucket keys; an adapter position is an index into this list.
   */
  public ArrayList<String> albumKeys;
  private Context context;
  private MyApplication app = MyApplication.getInstance();
  private ItemClickListener<Object> listener;

  public AlbumAdapter(Context context) {

    // Holds the map's keys as they are at construction; keys added to the map later get no row
    // unless a new adapter is built.
    this.albumKeys = new ArrayList<>(app.getBucketMap().keySet());
    this.context = context;

    // Null names compare equal, and other names compare without case, so "camera" sorts before
    // "Downloads".
    Collections.sort(albumKeys, new Comparator<String>() {

      @Override
      public int compare(String name1, String name2) {
        return compareNames(name1, name2);
      }

      public int compareNames(String name1, String name2) {
        if (name1 == null || name2 == null) return 0;
        try {
          return name1.compareToIgnoreCase(name2);
        } catch (Exception e) {
          e.printStackTrace();
          return 0;
        }
      }
    });
    // Must run after the sort, because sorting afterwards would scatter the special albums again.
    moveSpecialAlbumsToFront();
    // Throws IndexOutOfBoundsException when there are no keys. When cameraBucketId is non-null,
    // index 0 holds that id.
    app.setSelectedBucket(albumKeys.get(0));
    this.inflater = LayoutInflater.from(context);
  }

  private String getKeyAt(int pos) {
    return albumKeys.get(pos);
  }

  @Override
  public int getItemCount() {
    return albumKeys.size();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return inflateViewHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindAlbum((AlbumViewHolder) holder, position);
  }

  public void bindAlbum(AlbumViewHolder holder, int position) {
    final String key = getKeyAt(position);
    // Holds the bucket's first image, or null when the bucket is empty; its bucketName becomes the
    // row title and it is what a tap delivers.
    ImageItem albumImg = null;
    if (app.getImagesForBucket(key).size() > 0) {
      albumImg = app.getImagesForBucket(key).get(0);
    } else {
      albumImg = null;
    }

    Log.d("AlbumAdpter","Size : "+app.getImagesForBucket(key).size());

    holder.titleView.setSelected(true);
    holder.titleView
      .setText((albumImg != null) ? albumImg.bucketName : "Unknown");
    // The title and both indicator layouts carry the selected state for the current bucket only.
    if (key.equals(app.getSelectedBucket())) {
      holder.titleView.setSelected(true);
      holder.firstIndicator.setSelected(true);
      holder.secondIndicator.setSelected(true);
    } else {
      holder.titleView.setSelected(false);
      holder.firstIndicator.setSelected(false);
      holder.secondIndicator.setSelected(false);
    }
    // A final copy is needed so the click handler can capture the image.
    final ImageItem clickedItem = albumImg;
    holder.itemView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // An empty bucket only shows a toast; the selected bucket stays as it was.
        if (clickedItem == null) {
          Toast.makeText(context, "Data not found !", Toast.LENGTH_SHORT).show();
          return;
        }
        app.setSelectedBucket(key);
        if (listener != null) listener.onItemClick(v, clickedItem);
        // Rebinds every row so the old highlight is cleared and the new one drawn.
        notifyDataSetChanged();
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
   * viewType is ignored, and every row uses the same layout.
   */
  public AlbumViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.cat_items_dark_theme, parent, false);

    return new AlbumViewHolder(view);
  }

  public class AlbumViewHolder extends RecyclerView.ViewHolder {

    View rootView;
    TextView titleView;
    LinearLayout firstIndicator;
    LinearLayout secondIndicator;

    AlbumViewHolder(View itemView) {
      super(itemView);
      this.rootView = itemView;
      this.titleView = itemView.findViewById(R.id.textView1);
      this.firstIndicator = itemView.findViewById(R.id.llMain);
      this.secondIndicator = itemView.findViewById(R.id.indictor);


    }

  }

  /**
   * Each non-null special id, in the fixed order camera, whatsApp, xender, screenshot,
   * statusSaver, instaSaver, has its first occurrence removed and is inserted at the next front
   * slot, which movedItems_ArrayIndex counts. An id is inserted even if the map lacked it.
   * Example: [a, cam, wa, z] with the camera and whatsApp ids set becomes [cam, a, wa, z] and then
   * [cam, wa, a, z].
   */
  public void moveSpecialAlbumsToFront() {
    int movedItems_ArrayIndex = 0;

    if (MyApplication.cameraBucketId != null) {
      String bucketId = MyApplication.cameraBucketId;
      albumKeys.remove(MyApplication.cameraBucketId);
      albumKeys.add(0, bucketId);

      // Move the special albums to front
      movedItems_ArrayIndex += 1;
    }
    if (MyApplication.whatsAppBucketId != null) {
      String bucketId = MyApplication.whatsAppBucketId;
      albumKeys.remove(MyApplication.whatsAppBucketId);
      albumKeys.add(movedItems_ArrayIndex, bucketId);

      // Move the special albums to front
      movedItems_ArrayIndex += 1;
    }
    if (MyApplication.xenderBucketId != null) {
      String bucketId = MyApplication.xenderBucketId;
      albumKeys.remove(MyApplication.xenderBucketId);
      albumKeys.add(movedItems_ArrayIndex, bucketId);

      // Move the special albums to front
      movedItems_ArrayIndex += 1;
    }
    if (MyApplication.screenshotBucketId != null) {
      String bucketId = MyApplication.screenshotBucketId;
      albumKeys.remove(MyApplication.screenshotBucketId);
      albumKeys.add(movedItems_ArrayIndex, bucketId);

      // Move the special albums to front
      movedItems_ArrayIndex += 1;
    }

    if (MyApplication.statusSaverBucketId != null) {
      String bucketId = MyApplication.statusSaverBucketId;
      albumKeys.remove(MyApplication.statusSaverBucketId);
      albumKeys.add(movedItems_ArrayIndex, bucketId);

      // Move the special albums to front
      movedItems_ArrayIndex += 1;
    }

    if (MyApplication.instaSaverBucketId != null) {
      String bucketId = MyApplication.instaSaverBucketId;
      albumKeys.remove(MyApplication.instaSaverBucketId);
      albumKeys.add(movedItems_ArrayIndex, bucketId);

      // Move the special albums to front
      movedItems_ArrayIndex += 1;
    }

    // The "-1" key is moved only if present, and it lands right after the special ids.
    if (albumKeys.contains("-1")) {
      albumKeys.remove("-1");
      albumKeys.add(movedItems_ArrayIndex, "-1");
    }
  }
}
