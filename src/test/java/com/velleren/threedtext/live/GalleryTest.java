/*
 * Fills AppTest's fake media store through row, which places a path under external storage, and
 * cameraRow, which places it under the public DCIM Camera folder. Each test then runs
 * MyApplication.loadImages and checks what it produced: the bucket map, the ids it remembers for
 * the special albums, and the album order AlbumAdapter builds from those ids. Status images are
 * written only as files, with no media row, because the load is expected to find them by reading
 * their folder.
 */
package com.velleren.threedtext.live;

import android.os.Environment;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velleren.mxtext.live.R;
import com.velleren.threedtext.live.activity.MyApplication;
import com.velleren.threedtext.live.foldergallery.adapter.AlbumAdapter;
import com.velleren.threedtext.live.model.ImageItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** MyApplication.loadImages, which fills the picker's albums, and the album order it is shown in. */
public class GalleryTest extends AppTest {

    private void row(String path, String bucketName, String bucketId) {
        mediaRows.add(new String[]{Environment.getExternalStorageDirectory() + "/" + path, bucketName, bucketId});
    }

    private void cameraRow(String name, String bucketId) {
        String camera = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera/";
        mediaRows.add(new String[]{camera + name, "Camera", bucketId});
    }

    private MyApplication loaded() {
        MyApplication gallery = MyApplication.getInstance();
        gallery.loadImages();
        return gallery;
    }

    /**
     * Turns each item into "file name:bucket name", so that /x/Camera/a.jpg in bucket Camera
     * becomes a.jpg:Camera and a whole album can be compared as one list.
     */
    private static List<String> paths(List<ImageItem> items) {
        List<String> paths = new ArrayList<>();
        for (ImageItem item : items) {
            paths.add(item.path.substring(item.path.lastIndexOf('/') + 1) + ":" + item.bucketName);
        }
        return paths;
    }

    @Test
    public void loadSkipsGifsAndOwnCreationsAndMarksTheSpecialAlbums() throws Exception {
        registerMediaStore();
        cameraRow("a.jpg", "cam");
        cameraRow("b.gif", "cam");
        row(app.getString(R.string.app_name) + "/art.jpg", "Art", "art");
        row("WhatsApp/Media/WhatsApp Images/w.jpg", "WhatsApp Images", "wa");
        row("Xender/image/x.jpg", "image", "xe");
        row("Pictures/Screenshots/Screenshot_1.png", "Screenshots", "sc");
        row("Name Shadow/Whatsapp Status Saver/s.jpg", "Whatsapp Status Saver", "ss");
        row("Name Shadow/InstaSaver/i.jpg", "InstaSaver", "is");
        // The mp4 next to the jpg in the status folder must be left out of the load.
        image("WhatsApp/Media/.Statuses/st.jpg");
        image("WhatsApp/Media/.Statuses/st.mp4");

        HashMap<String, ArrayList<ImageItem>> buckets = loaded().getBucketMap();

        // The gif in the camera album is dropped, so only a.jpg remains.
        assertEquals(Arrays.asList("a.jpg:Camera"), paths(buckets.get("cam")));
        // Images from the app's own creations folder form no album.
        assertNull(buckets.get("art"));
        assertEquals(Arrays.asList("st.jpg:Whatsapp Status"), paths(buckets.get("-1")));
        // There are seven media buckets plus the status folder, making eight; the skipped art
        // bucket leaves seven keys.
        assertEquals(8 - 1, buckets.size());
        assertEquals(Arrays.asList("cam", "wa", "xe", "sc", "ss", "is"), Arrays.asList(MyApplication.cameraBucketId,
                MyApplication.whatsAppBucketId, MyApplication.xenderBucketId, MyApplication.screenshotBucketId,
                MyApplication.statusSaverBucketId, MyApplication.instaSaverBucketId));
        // The load must close the cursor that it queried.
        assertTrue(MediaProvider.lastCursor.isClosed());
    }

    @Test
    public void aFailedMediaQueryLeavesOnlyTheStatusFolder() throws Exception {
        registerMediaStore();
        // A null row list makes MediaProvider's loop throw, so the query fails; the status folder
        // must still be loaded.
        mediaRows = null;
        image("WhatsApp/Media/.Statuses/st.png");
        assertEquals(Arrays.asList("-1"), new ArrayList<>(loaded().getBucketMap().keySet()));
    }

    @Test
    public void albumsSortIgnoringCaseWithSpecialOnesFirstAndStatusAfterThem() throws Exception {
        registerMediaStore();
        row("b/1.jpg", "b", "b");
        row("Pictures/Screenshots/Screenshot_1.png", "Screenshots", "Shots");
        row("A/1.jpg", "A", "A");
        cameraRow("1.jpg", "zCam");
        row("c/1.jpg", "c", "c");
        image("WhatsApp/Media/.Statuses/st.png");
        loaded();

        AlbumAdapter albums = new AlbumAdapter(app);
        // The expected order puts the camera album first, then screenshots, then the status key
        // "-1", then the rest sorted without regard to case, so A comes before b and c.
        assertEquals(Arrays.asList("zCam", "Shots", "-1", "A", "b", "c"), albums.albumKeys);
        // The first album in that order becomes the selected bucket.
        assertEquals("zCam", MyApplication.getInstance().getSelectedBucket());
    }

    @Test
    public void anEmptyAlbumToastsAndKeepsTheSelection() throws Exception {
        registerMediaStore();
        row("A/1.jpg", "A", "A");
        // A camera album remembered from an earlier load, which this load no longer has.
        MyApplication.cameraBucketId = "gone";
        loaded();
        AlbumAdapter albums = new AlbumAdapter(app);
        // The remembered camera id still leads the list, even though this load found no images for
        // it.
        assertEquals(Arrays.asList("gone", "A"), albums.albumKeys);

        FrameLayout parent = new FrameLayout(app);
        // The holders are created and bound by hand against a plain parent, without any
        // RecyclerView.
        RecyclerView.ViewHolder empty = albums.createViewHolder(parent, 0);
        albums.bindViewHolder(empty, 0);
        RecyclerView.ViewHolder full = albums.createViewHolder(parent, 0);
        albums.bindViewHolder(full, 1);
        // An album with no images is labelled Unknown.
        assertEquals("Unknown", ((TextView) empty.itemView.findViewById(R.id.textView1)).getText().toString());

        full.itemView.performClick();
        assertEquals("A", MyApplication.getInstance().getSelectedBucket());
        // Tapping the empty album only shows a toast, and the selection stays on A.
        empty.itemView.performClick();
        assertEquals("Data not found !", ShadowToast.getTextOfLatestToast());
        assertEquals("A", MyApplication.getInstance().getSelectedBucket());
    }
}
