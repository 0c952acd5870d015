/*
 * Holds process-wide gallery state and builds an album index of the device's images. loadImages
 * queries the media store and skips rows with no path, GIFs and paths under the AdConfig prefix.
 * It groups the remaining rows into bucketImages by bucket id, lists the ids in bucketIds, and
 * then adds image files from a status folder under the pseudo id "-1". getBucketMap and
 * getImagesForBucket read that index and fall back to empty collections before a load or after
 * clearCache. onCreate stores the instance that getInstance returns.
 */
package com.velleren.threedtext.live.activity;

import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.velleren.threedtext.live.model.ImageItem;
import com.velleren.threedtext.live.foldergallery.activity.ImageSelectionActivity;
import com.velleren.threedtext.live.prefs.AdConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MyApplication extends MultiDexApplication {

    public static ImageSelectionActivity imageSelectionActivity;

    public static ArrayList<Object> pendingItems = new ArrayList<>();

    public static int maxSelection = 5;
    /**
     * Also part of the two saver-folder paths that loadImages tests image paths against.
     */
    public static String appFolderName = "Name Shadow";

    /**
     * Final, so the list object is never replaced: addToGallery appends to it and clearCache
     * empties it in place. loadImages fills only the bucket index, not this list.
     */
    public static final ArrayList<ImageItem> allImages = new ArrayList<ImageItem>();
    public static boolean imagesLoaded = false;
    public static boolean cacheReady = false;
    public static boolean scanRunning = false;
    public static boolean statusScanned = false;
    public static boolean galleryRefreshed = false;
    public static boolean permissionGranted = false;



    /**
     * Returns null until onCreate has run.
     */
    public static MyApplication getInstance() {
        return instance;
    }

    private static MyApplication instance;

    /**
     * Each is set by loadImages to the bucket id of the last row whose path passed that folder's
     * test. They stay null when nothing matches and keep old values across loads and clearCache.
     */
    public static String cameraBucketId, whatsAppBucketId, xenderBucketId, screenshotBucketId, statusSaverBucketId, instaSaverBucketId;


    /**
     * Null until loadImages runs and again after clearCache, so readers go through getBucketMap,
     * which substitutes an empty map.
     */
    public HashMap<String, ArrayList<ImageItem>> bucketImages;
    /**
     * Ids in the order first seen in the query, with "-1" appended after them when status images
     * exist; replaced on each load.
     */
    private ArrayList<String> bucketIds;

    public int minDimension = Integer.MAX_VALUE;

    private String selectedBucket = "";

    int counter = 0;
    ImageItem defaultItem = new ImageItem();

    /**
     * An unknown id, a null id or a call before loadImages yields a fresh empty list rather than
     * null. A known id returns the stored list itself, so changes to it alter the index.
     */
    public ArrayList<ImageItem> getImagesForBucket(String bucketId) {
        ArrayList<ImageItem> images = getBucketMap().get(bucketId);
        if (images == null) {
            images = new ArrayList<>();
        }
        return images;
    }

    /**
     * Adds a reference, not a copy: adding one item twice leaves it in allImages twice with its
     * galleryCount at 2.
     */
    public void addToGallery(ImageItem imageItem) {

        allImages.add(imageItem);

        Log.e("@@_@@", "Size of Og : " + allImages.size());

        imageItem.galleryCount++;
    }

    /**
     * Runs the query and the folder scan on the calling thread. Both index fields are replaced
     * first, so a load that finds nothing leaves empty collections rather than the previous index.
     */
    public void loadImages() {
        Cursor cursor = null;
        try {
            bucketIds = new ArrayList<>();
            bucketImages = new HashMap<>();
            String[] projection = {MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.DATE_TAKEN,
                    MediaStore.Images.ImageColumns.DATA};

            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            // The selection drops rows whose path contains a CropTempImg folder. Ordering by path
            // descending puts each bucket's list in reverse path order, e.g. .../a/2.jpg before
            // .../a/1.jpg.
            cursor = getContentResolver().query(uri, projection, "_data not like '%/CropTempImg/%'", null,
                    MediaStore.Images.ImageColumns.DATA + " DESC");

        } catch (Exception e) {
            // If the query throws, cursor stays null, the loop below is skipped and only the
            // status folder contributes.
            Log.d("Excepation", "Error : " + e.getMessage());
            e.printStackTrace();
        }

        // An exception part-way through the loop is swallowed. Buckets collected up to that row
        // are kept, the cursor is closed, and the status folder is still scanned.
        try {
            // moveToFirst is false for an empty result, which leaves the index empty apart from
            // status images.
            if (cursor != null && cursor.moveToFirst()) {

                int bucketColumn = cursor.getColumnIndex(
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

                int bucketIdColumn = cursor.getColumnIndex(
                        MediaStore.Images.Media.BUCKET_ID);

                // Rows whose path begins with this prefix are left out of every bucket.
                String excludedPrefix = new AdConfig().getExcludedPathPrefix();

                // These folder paths are built once per load from the current storage roots and
                // matched with contains, so a subfolder of a matched folder also counts.
                String cameraFolderPath = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "Camera";

                File rootFolder = Environment.getExternalStorageDirectory();
                String whatsAppPath = rootFolder.getAbsolutePath() + File.separator + "WhatsApp" + File.separator + "Media" + File.separator + "WhatsApp Images";

                String xenderPath = rootFolder.getAbsolutePath() + File.separator + "Xender" + File.separator + "image";

                String statusSaver = rootFolder.getAbsolutePath() + File.separator + appFolderName + "/Whatsapp Status Saver/";

                String instaSaver = rootFolder.getAbsolutePath() + File.separator + appFolderName + "/InstaSaver/";

                do {
                    ImageItem imageItem = new ImageItem();
                    imageItem.path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    imageItem.thumbnailPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));


                    // Rows without a path are skipped. The suffix checks here are case-sensitive,
                    // so a ".GIF" file is not skipped.
                    if (imageItem.path == null || imageItem.path.endsWith(".gif")) {
                        continue;
                    }

                    if (imageItem.path.startsWith(excludedPrefix)) {
                        continue;
                    }

                    String bucketName = cursor.getString(bucketColumn);
                    String bucketId;

                    bucketId = cursor.getString(bucketIdColumn);

                    if (!bucketIds.contains(bucketId)) {
                        bucketIds.add(bucketId);
                    }

                    // Create ArrayList for the current album (bucketId)
                    ArrayList<ImageItem> bucketImageItems = bucketImages.get(bucketId);
                    // The first row of a bucket starts its list; later rows append to the list
                    // already in the map.
                    if (bucketImageItems == null) {
                        bucketImageItems = new ArrayList<>();
                    }

                    imageItem.bucketName = bucketName;

                    bucketImageItems.add(imageItem);

                    // The tests stop at the first match in this order, so a file such as
                    // .../DCIM/Camera/Screenshot_1.png sets only cameraBucketId, not
                    // screenshotBucketId.
                    if (imageItem.path.contains(cameraFolderPath)) {
                        MyApplication.cameraBucketId = bucketId;
                    } else if (imageItem.path.contains(whatsAppPath)) {
                        MyApplication.whatsAppBucketId = bucketId;
                    } else if (imageItem.path.contains(xenderPath)) {
                        MyApplication.xenderBucketId = bucketId;
                    } else if (imageItem.path.contains("Screenshot")) {
                        MyApplication.screenshotBucketId = bucketId;
                    } else if (imageItem.path.contains(statusSaver)) {
                        MyApplication.statusSaverBucketId = bucketId;
                    } else if (imageItem.path.contains(instaSaver)) {
                        MyApplication.instaSaverBucketId = bucketId;
                    }

                    if (bucketImageItems.size() > 0) {
                        bucketImages.put(bucketId, bucketImageItems);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // WhatsApp status images are collected into the pseudo bucket "-1"
        String statusPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses/";

        // listFiles returns null when the folder does not exist or cannot be read, and that is
        // treated the same as an empty folder.
        File whatsAppOldStatusFolder = new File(statusPath);
        File[] listFile = whatsAppOldStatusFolder.listFiles();

        if (listFile != null) {
            if (listFile.length > 0) {

                for (File file : listFile) {

                    // Only lowercase .jpg, .jpeg and .png names are taken, in the unsorted order
                    // listFiles returns.
                    boolean isImage = file.getName().endsWith(".jpg") || file.getName().endsWith(".jpeg") || file.getName().endsWith(".png");

                    if (!isImage) {
                        continue;
                    }
                    ImageItem statusImageItem = new ImageItem();
                    statusImageItem.path = file.getAbsolutePath();
                    statusImageItem.thumbnailPath = file.getAbsolutePath();

                    // Every status image goes into this one pseudo bucket under a fixed name, so
                    // they all share one list whose id comes after the media store ids in
                    // bucketIds.
                    String statusBucketId = "-1";
                    if (!bucketIds.contains(statusBucketId)) {
                        bucketIds.add(statusBucketId);
                    }

                    ArrayList<ImageItem> bucketImageItems = bucketImages.get(statusBucketId);
                    if (bucketImageItems == null) {
                        bucketImageItems = new ArrayList<>();
                    }
                    statusImageItem.bucketName = "Whatsapp Status";

                    bucketImageItems.add(statusImageItem);

                    if (bucketImageItems.size() > 0) {
                        bucketImages.put(statusBucketId, bucketImageItems);
                    }
                }
            }
        }
    }


    public void setSelectedBucket(String selectedBucket) {
        this.selectedBucket = selectedBucket;
    }

    /**
     * Returns a new empty map when no index exists, so anything written into that result is lost.
     */
    public HashMap<String, ArrayList<ImageItem>> getBucketMap() {
        if (bucketImages != null) {
            return bucketImages;
        } else {
            return new HashMap<String, ArrayList<ImageItem>>();
        }
    }

    public ArrayList<ImageItem> getAllImages() {
        return allImages;
    }

    public String getSelectedBucket() {
        return selectedBucket;
    }

    /**
     * getBucketMap returns empty until loadImages runs again. bucketIds, the bucket-id statics and
     * the flags keep their values.
     */
    public void clearCache() {
        bucketImages = null;
        getAllImages().clear();
        pendingItems.clear();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

}
