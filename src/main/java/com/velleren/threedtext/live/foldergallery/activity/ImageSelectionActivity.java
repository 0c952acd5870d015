/*
 * Lets the user pick a set number of images from device albums and passes the choice back through
 * the application's shared gallery. On create it reads the requested count and other extras,
 * publishes the count as MyApplication.maxSelection and loads images on a background task. When
 * albums exist, it builds an album strip, a four-column image grid and a strip of selected slots,
 * then wires their click listeners. Each adapter is given this activity, and the slots live in the
 * public selectedPaths list, seeded from whatever the gallery already holds. Done rebuilds the
 * gallery from the filled slots and finishes with RESULT_OK only when their count equals the
 * requested one. Coming back from a pause reloads the albums and refreshes every list.
 */
package com.velleren.threedtext.live.foldergallery.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velleren.mxtext.live.R;
import com.velleren.threedtext.live.activity.MyApplication;
import com.velleren.threedtext.live.foldergallery.adapter.AlbumAdapter;
import com.velleren.threedtext.live.foldergallery.adapter.FolderImageAdapter;
import com.velleren.threedtext.live.foldergallery.adapter.ItemClickListener;
import com.velleren.threedtext.live.foldergallery.adapter.SelectedImageAdapter;
import com.velleren.threedtext.live.model.ImageItem;
import com.velleren.threedtext.live.util.EditorConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ImageSelectionActivity extends AppCompatActivity {
    
    public static ArrayList<ImageItem> selectedImages = new ArrayList<>();

    public static boolean isFromPreview = false;
    public ArrayList<ImageItem> images = new ArrayList<>();
    public ArrayList<Object> items = new ArrayList<>();
    /**
     * Scratch counter for filled slots during setup; it is set back to 0 once used, so a later run
     * starts from zero.
     */
    int nonEmptyCount = 0;
    /**
     * Whole-screen index the image grid and slot strip may move the slots through; it starts at
     * the first slot.
     */
    public int selectionIndex = 0;
    private AlbumAdapter albumAdapter;
    private RecyclerView albumRecycler;
    public int imageCount;
    public TextView counterText;
    public int pendingCount = 0;
    private FolderImageAdapter imageAdapter;
    RecyclerView imageRecycler;
    private RecyclerView imageAlbumRecycler;
    ImageButton doneButton;
    Toolbar toolbar;
    
    public boolean fromPreview = false;
    boolean wasPaused = false;
    private SelectedImageAdapter selectedAdapter;
    private ProgressDialog progressDialog;
    /**
     * Target size read from the "hight" and "width" extras, with 1280 and 720 as defaults when the
     * extras are absent.
     */
    private int imageHeight = 1280;
    private int imageWidth = 720;
    private int cutMode;
    public RelativeLayout rootLayout;
    /**
     * Slot the selected strip scrolls to after a grid click; setup sets it from how many images
     * the gallery already holds.
     */
    public int lastIndex = 0;
    // One slot per requested image; an empty string marks a free slot
    public ArrayList<String> selectedPaths = new ArrayList<>();
    private boolean fromStore = false;
    private String uniqueId = "";

    private MyApplication app;

    /**
     * Replaced in onCreate by the "isFrom" extra, which can be null; Back compares against the
     * literal, so null is fine there.
     */
    String source ="Frame";
    /**
     * Runs only after images have loaded. It seeds the slots, sets the Done look and attaches all
     * three adapters, so setListeners must come after it.
     */
    @SuppressLint("NewApi")
    private void setupAdapters() {

        Log.i("TagTest","value :: "+source);

        // Makes imageCount free slots; with a count of 0 the list stays empty.
        for (int i = 0; i < imageCount; i++) {
            selectedPaths.add("");
        }

        // Copies the gallery's paths into slots 0, 1, 2 in order, so earlier picks show again when
        // the screen reopens.
        for (int i = 0; i < app.getAllImages().size(); i++) {
            // Points lastIndex at the next free slot, or at the last slot when all are full. With
            // 5 slots and 3 images it is 3; with 5 and 5 it is 4.
            if (app.getAllImages().size() == imageCount){
                lastIndex = imageCount - 1;
            }else {
                lastIndex = app.getAllImages().size();
            }
            selectedPaths.set(i,app.getAllImages().get(i).path);
            Log.i("TagImage","Temp Image Path : "+app.getAllImages().get(i).path);
        }

        for (String path : selectedPaths) {
            Log.i("TagImage", "getTempImagePath :: " + selectedPaths);

            // Only non-empty strings count as filled slots.
            if (!path.equals("")){
                nonEmptyCount++;
            }
        }

        if (nonEmptyCount != 0){
            // The enabled look shows when at least one slot is filled; the click listener itself
            // is never turned off here.
            doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_enable));
            nonEmptyCount = 0;

        }else {
            doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_disable));
        }

        albumAdapter = new AlbumAdapter(this);
        imageAdapter = new FolderImageAdapter(this, doneButton);
        
        selectedAdapter = new SelectedImageAdapter(this);

        // imageRecycler shows the selected slots as a horizontal strip. It is not the grid of
        // album images.
        LinearLayoutManager selectedLayoutManager = new LinearLayoutManager(this);
        selectedLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageRecycler.setLayoutManager(selectedLayoutManager);
        imageRecycler.setAdapter(selectedAdapter);
        
        LinearLayoutManager albumLayoutManager = new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.HORIZONTAL, false);
        albumRecycler.setLayoutManager(albumLayoutManager);
        albumRecycler.setItemAnimator(new DefaultItemAnimator());
        albumRecycler.setAdapter(albumAdapter);
        imageRecycler.getLayoutManager().scrollToPosition(0);

        // The grid of the current album's images uses four columns.
        GridLayoutManager imageLayoutManager = new GridLayoutManager(getApplicationContext(), 4);
        imageAlbumRecycler.setLayoutManager(imageLayoutManager);
        imageAlbumRecycler.setItemAnimator(new DefaultItemAnimator());
        imageAlbumRecycler.setAdapter(imageAdapter);

    }

    /**
     * Needs app to be set first, because the counter is built from the gallery size and the
     * requested count, for example "2/5".
     */
    private void initViews() {
        albumRecycler = findViewById(R.id.rvAlbum);
        counterText = findViewById(R.id.tvCounter);
        imageAlbumRecycler = findViewById(R.id.rvImageAlbum);
        imageRecycler = findViewById(R.id.rvImages);
        rootLayout = findViewById(R.id.root_layout);
        doneButton = findViewById(R.id.btnDone);
        toolbar = findViewById(R.id.toolbar);
        // The toolbar becomes the action bar with its title hidden, and its navigation icon goes
        // through onBackPressed so the frame-editor cancel logic applies.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        counterText.setText(app.getAllImages().size() + "/" + MyApplication.maxSelection);
    }

    /**
     * Only reached from Done once the gallery holds exactly the requested count. Each path ends
     * with RESULT_OK and an empty intent; an empty gallery shows a toast instead.
     */
    private void finishWithResult() {
        if (app.getAllImages().size() > 0) {
            Log.e("checkdoneclick","else call : " + app.getAllImages().size());

                if (EditorConfig.editorMode.equalsIgnoreCase("frameEditor")){

                    setResult(RESULT_OK, new Intent());
                    finish();

                }
            // The intent carries no data, so the selection stays in the application gallery.
            setResult(RESULT_OK, new Intent());
            finish();

        } else {
            Toast.makeText(this, getString(R.string.msg_atleast_one_img), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Needs the three adapters from setupAdapters; before setup they are null here.
     */
    private void setListeners() {
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("checkdoneclick","test : " + selectedPaths);

                // The gallery is cleared and rebuilt from the filled slots in slot order, even
                // when the count check below then keeps the screen open.
                app.getAllImages().clear();

                for (String path : selectedPaths) {
                    if (!path.equals("")) {

                        ImageItem imgItem = new ImageItem();
                        imgItem.setPath(path);

                        app.addToGallery(imgItem);

                        Log.i("TagImage", "done click ");
                    }
                }
                    // Finishes only on an exact match. With 3 requested, 2 filled gives the toast
                    // and 3 filled finishes; more than 3 gives the toast too.
                    if (app.getAllImages().size() >= MyApplication.maxSelection) {

                        if (MyApplication.maxSelection == app.getAllImages().size()) {
                            finishWithResult();
                        }else {
                            Toast.makeText(ImageSelectionActivity.this, "Please select image", Toast.LENGTH_SHORT).show();
                            Log.e("checkdoneclick","else call : " + app.getAllImages().size());
                        }
                    } else {
                        Toast.makeText(ImageSelectionActivity.this, "Please select image", Toast.LENGTH_SHORT).show();
                    }

            }
        });
        // Picking an album refreshes the grid so it shows that album's images.
        albumAdapter.setOnItemClickListener(new ItemClickListener<Object>() {
            @Override
            public void onItemClick(View view, Object item) {
                imageAdapter.refresh();
            }
        });
        imageAdapter.setOnItemClickListener(new ItemClickListener<Object>() {
            @Override
            public void onItemClick(View view, Object item) {
                // A grid click may change the slots, so the strip is redrawn and scrolled to
                // lastIndex before the filled slots are counted again.
                selectedAdapter.refresh();
                imageRecycler.getLayoutManager().scrollToPosition(lastIndex);
                int counter = 0;
                for (String path : selectedPaths) {
                    if (!path.equals("")) {
                        counter++;
                    }
                }
                // The counter and Done look are rebuilt from the slots, not from the gallery,
                // which only changes when Done is pressed.
                counterText.setText(counter + "/" + MyApplication.maxSelection);
                Log.e("Couterr", counter + "");
                if (counter != 0){
                    doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_enable));
                }else {
                    doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_disable));
                }
            }
        });
        // A click in the selected strip refreshes the grid so its marks match the slots, then
        // rebuilds the counter and Done look the same way.
        selectedAdapter.setOnItemClickListener(new ItemClickListener<Object>() {
            @Override
            public void onItemClick(View view, Object item) {
                imageAdapter.refresh();
                int counter = 0;
                for (String path : selectedPaths) {
                    if (!path.equals("")) {
                        counter++;
                    }
                }
                counterText.setText(counter + "/" + MyApplication.maxSelection);
                if (counter != 0){
                    doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_enable));
                }else {
                    doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_disable));
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        Log.d("TagImage","Is Default->");

        // Opened with isFrom "frameEditor", back returns RESULT_CANCELED. Comparing on
        // the literal also handles a missing extra. From any other source, back finishes as usual.
        if ("frameEditor".equalsIgnoreCase(source)) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers this instance in a static field so other code can reach the live screen;
        // onDestroy clears it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_select_activity_ss);
        MyApplication.imageSelectionActivity = this;
        this.app = MyApplication.getInstance();

        // Reads the requested count and store extras. The catch branch reads them again with 5 as
        // the default count.
        try {
            this.imageCount = getIntent().getIntExtra("NoOfImages", 0);
            this.fromStore = getIntent().getBooleanExtra("isFromStore", false);
            this.uniqueId = getIntent().getStringExtra("UniqueIDNo");
            Log.i("TagTest","No of image : "+this.imageCount);
        }catch (Exception e){
            this.imageCount = getIntent().getIntExtra("NoOfImages", 5);
            this.fromStore = getIntent().getBooleanExtra("isFromStore", false);
            this.uniqueId = getIntent().getStringExtra("UniqueIDNo");
        }

        // Shared through a static field, so the counter, the Done check and any other reader all
        // use this screen's requested count.
        MyApplication.maxSelection = imageCount;
        // Read here, before the images load, so Back works even when none are found.
        source=getIntent().getStringExtra("isFrom");
        this.fromPreview = getIntent().hasExtra("extra_from_preview");
        this.imageHeight = getIntent().getIntExtra("hight", 1280);
        this.imageWidth = getIntent().getIntExtra("width", 720);
        // The extras are all read before initViews, and the load task starts last so setup finds
        // the views ready.
        this.cutMode = getIntent().getIntExtra("isCut", 0);
        initViews();

        new ImageLoadTask().execute();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets go of this activity, unless a newer one has already taken its place.
        if (MyApplication.imageSelectionActivity == this) {
            MyApplication.imageSelectionActivity = null;
        }
    }

    /**
     * Marks a real pause so onResume can tell a return to the screen from the first resume after
     * create.
     */
    @Override
    protected void onPause() {
        super.onPause();
        this.wasPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after onCreate finds the flag false and does nothing, because
        // ImageLoadTask is already loading.
        if (this.wasPaused) {
            this.wasPaused = false;
            new AlbumLoadTask().execute();
        }
    }

    /**
     * Does the first load. Images load on a worker thread while a modal dialog blocks input; the
     * UI is then built on the main thread.
     */
    private class ImageLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // One dialog is created lazily and shared with AlbumLoadTask; setCancelable(false)
            // stops it being dismissed early.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(ImageSelectionActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.please_wait));
            }
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            app.loadImages();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // With no album buckets there is nothing to show, so the screen leaves through
                // onBackPressed and applies its frame-editor result rule.
                if (app.getBucketMap() == null || app.getBucketMap().size() <= 0) {
                    Toast.makeText(ImageSelectionActivity.this, "No Images Found!", Toast.LENGTH_SHORT).show();
                    onBackPressed();
                } else {
                    // The order matters: setListeners uses the adapters that setupAdapters
                    // creates.
                    setupAdapters();
                    setListeners();
                }
            } catch (Exception e) {
                Toast.makeText(ImageSelectionActivity.this, "No Images Found!", Toast.LENGTH_SHORT).show();
                onBackPressed();
                e.printStackTrace();
            }
            // Runs on every path, so the dialog never stays up after a load.
            progressDialog.dismiss();
        }
    }

    /**
     * Reloads after the user comes back, since images may have changed while the screen was away.
     * It refreshes the existing adapters in place.
     */
    private class AlbumLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            app.loadImages();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (albumAdapter != null) {
                    // The album keys are rebuilt from the new bucket map and sorted by name
                    // without case, so "beach" comes before "Cats". A null name counts as equal to
                    // any other.
                    albumAdapter.albumKeys = new ArrayList<>(app.getBucketMap().keySet());
                    Collections.sort(albumAdapter.albumKeys, new Comparator<String>() {
                        public int compareNames(String s1, String s2) {
                            if (s1 == null || s2 == null) {
                                return 0;
                            }
                            try {
                                return s1.compareToIgnoreCase(s2);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return 0;
                            }
                        }

                        @Override
                        public int compare(String s1, String s2) {
                            return compareNames(s1, s2);
                        }
                    });
                    // Runs after the sort, so the adapter's special albums can be placed ahead of
                    // the sorted names.
                    albumAdapter.moveSpecialAlbumsToFront();
                    // If the chosen album no longer exists, the first album is chosen instead; an
                    // empty list makes get(0) throw, and that is caught here.
                    if (!albumAdapter.albumKeys.contains(app.getSelectedBucket())) {
                        try {
                            app.setSelectedBucket(albumAdapter.albumKeys.get(0));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    albumAdapter.refresh();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            try {
                // When setup never ran, a grid adapter is created here so the reload still has one
                // to refresh.
                if (imageAdapter != null) {
                    imageAdapter.refresh();
                } else {
                    imageAdapter = new FolderImageAdapter(ImageSelectionActivity.this, doneButton);
                    imageAdapter.refresh();
                }
                if (selectedAdapter != null) {
                    selectedAdapter.refresh();
                }
            } catch (Exception e3) {
                Log.e("ImageSelectionActivity", "errorCode : " + e3.getMessage());
                e3.printStackTrace();
            }
            // Dismisses the shared dialog on every path, like the first load does.
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(ImageSelectionActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.please_wait));
            }
            progressDialog.show();
        }
    }
}
