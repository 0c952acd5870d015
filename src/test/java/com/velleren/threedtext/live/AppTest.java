package com.velleren.threedtext.live;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velleren.mxtext.live.R;
import com.velleren.threedtext.live.activity.MyApplication;
import com.velleren.threedtext.live.activity.MyCreationActivity;
import com.velleren.threedtext.live.util.EditorConfig;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Comparator;
import java.util.stream.Stream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the app's tests: clears the app's static state, runs AsyncTasks in place, and
 * gives the device media store and real image files on Robolectric's external storage.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    protected Application app;

    /** Rows the media store answers with: path, bucket name, bucket id; null makes the query fail. */
    public static List<String[]> mediaRows = new ArrayList<>();

    @Before
    public void resetApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // One fixed external storage folder, as on a device: FileProvider keeps the first one it
        // sees for the rest of the process.
        Path storage = Paths.get(System.getProperty("java.io.tmpdir"), "threedtext-external-storage");
        if (Files.exists(storage)) {
            try (Stream<Path> files = Files.walk(storage)) {
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        mediaRows = new ArrayList<>();
        MyApplication.allImages.clear();
        MyApplication.cameraBucketId = MyApplication.whatsAppBucketId = MyApplication.xenderBucketId = null;
        MyApplication.screenshotBucketId = MyApplication.statusSaverBucketId = MyApplication.instaSaverBucketId = null;
        MyCreationActivity.selectedPositions.clear();
        EditorConfig.editorMode = "";
    }

    protected void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until Glide has set a drawable on the view, or fails after 10 s. */
    protected static void awaitDrawable(ImageView view) throws InterruptedException {
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue("no image was loaded", view.getDrawable() != null);
    }

    /** Lets the list lay out, then gives the row view at the position. */
    protected static View row(Activity screen, int listId, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((RecyclerView) screen.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the picker's thumbnail at the position once Glide has loaded it. */
    protected static void pickImage(Activity picker, int position) throws InterruptedException {
        ImageView thumb = row(picker, R.id.rvImageAlbum, position).findViewById(R.id.imageView1);
        awaitDrawable(thumb);
        thumb.performClick();
    }

    /** Writes a real green PNG image at the path, under external storage, and returns its file. */
    protected static File image(String path) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF00FF00);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Puts a real image file at the path and a row for it in the media store. */
    protected static String media(String path, String bucketName, String bucketId) throws Exception {
        String absolute = image(path).getAbsolutePath();
        mediaRows.add(new String[]{absolute, bucketName, bucketId});
        return absolute;
    }

    protected static void registerMediaStore() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /** The device media store, answering the picker's image query with mediaRows in order. */
    public static class MediaProvider extends ContentProvider {
        /** The cursor of the last answered query. */
        public static Cursor lastCursor;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID});
            for (String[] row : mediaRows) {
                cursor.addRow(row);
            }
            lastCursor = cursor;
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    protected static <T extends Activity> T start(Class<T> type, android.content.Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }
}
