/*
 * Shows image files from a folder named after the app under external storage in a two-column grid,
 * and lets the user select, share or delete them. onCreate binds the views, and initToolbar resets
 * the shared creationPaths and selectedPositions lists and starts LoadCreationsTask. That task
 * fills creationPaths off the main thread, then builds the GalleryAdapter and switches between the
 * grid and the empty-state layout. selectionMode, set by enterSelectionMode and exitSelectionMode,
 * controls the menu items. selectedPositions holds indices into creationPaths that this class only
 * reads and clears. Back, share and delete each end selection mode.
 */
package com.velleren.threedtext.live.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.velleren.mxtext.live.R;
import com.velleren.threedtext.live.adapter.GalleryAdapter;
import com.velleren.threedtext.live.prefs.AdConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MyCreationActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private GalleryAdapter adapter;

    Toolbar toolbar;
    RelativeLayout noImageLayout;

    /**
     * Null until onCreateOptionsMenu runs. setShareDeleteVisible uses them directly, so selection
     * changes rely on the menu existing.
     */
    MenuItem deleteMenuItem, shareMenuItem;

    /**
     * 0 outside selection mode and 1 inside it. setShareDeleteVisible shows share and delete for
     * any nonzero value.
     */
    public int selectionMode = 0;

    /**
     * Static and replaced with a new list in initToolbar; each GalleryAdapter is given this same
     * list object.
     */
    public static ArrayList<String> creationPaths;
    /**
     * Indices into creationPaths, valid only while that list keeps its order and size.
     */
    public static ArrayList<Integer> selectedPositions = new ArrayList<Integer>();

    /**
     * Called after each delete so the system media scanner rechecks that path; no completion
     * callback is passed.
     */
    private void scanMediaFile(String filePath){
        MediaScannerConnection.scanFile(this, new String[]{filePath}, null, null);
    }

    private void setShareDeleteVisible(int selectionMode){
        if (selectionMode == 0){
            deleteMenuItem.setVisible(false);
            shareMenuItem.setVisible(false);
            return;
        }
        deleteMenuItem.setVisible(true);
        shareMenuItem.setVisible(true);
    }

    /**
     * The position argument is unused; only the first call after leaving selection mode changes
     * the menu.
     */
    public void enterSelectionMode(int selectionPos){
        if (selectionMode != 1){
            selectionMode = 1;
            setShareDeleteVisible(selectionMode);
        }
    }

    public void exitSelectionMode(){
        selectionMode = 0;
        setShareDeleteVisible(selectionMode);
    }

    /**
     * In selection mode, back only clears the selection and hides the actions. Otherwise it starts
     * HomeActivity with FLAG_ACTIVITY_CLEAR_TOP, which brings an existing HomeActivity in the task
     * to the front and closes activities above it, and then finishes this one.
     */
    @Override
    public void onBackPressed() {
        if (selectionMode == 1){
            selectedPositions.clear();
            exitSelectionMode();
            if (adapter != null){
                adapter.clearSelection();
            }
        }
        else {
            Intent intent = new Intent(MyCreationActivity.this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, so it is the first call after super.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_my_creation);
        if (AdConfig.showAds) {
            loadAd();
        }
        // bindViews must run before initToolbar, because initToolbar uses the toolbar and starts
        // the load whose completion uses recyclerView and noImageLayout.
        bindViews();
        initToolbar();
        setToolbarListener();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.multi_select_option, menu);

        deleteMenuItem = menu.findItem(R.id.action_Detele);
        shareMenuItem = menu.findItem(R.id.action_Share);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Deletion waits for the confirmation dialog; selection mode stays on if the user answers
        // No.
        if (id == R.id.action_Detele) {
            showDeleteDialog();
            return true;
        }

        // Sharing reads selectedPositions, so the selection is cleared only after shareImages has
        // built its URI list.
        if (id == R.id.action_Share) {
            shareImages();
            if (selectionMode == 1){
                selectedPositions.clear();
                exitSelectionMode();
                if (adapter != null){
                    adapter.clearSelection();
                }
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void bindViews() {

        recyclerView = findViewById(R.id.recycler_view);
        toolbar = findViewById(R.id.toolbar_myCreation);
        noImageLayout = findViewById(R.id.rlNoImage);

    }

    private void initToolbar() {
        toolbar.setTitle("My Arts");
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back));

        setSupportActionBar(toolbar);

        // A new list rather than a clear, so an adapter from before keeps its old list.
        creationPaths = new ArrayList<>();
        selectedPositions.clear();

        new LoadCreationsTask().execute();
    }

    private void setToolbarListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void loadAd() {
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground runs on a worker
     * thread. creationPaths is written only in the background step and read after it ends.
     */
    public class LoadCreationsTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;

        @SuppressLint("InlinedApi")
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(MyCreationActivity.this);
            progressDialog.setTitle("Please wait");
            progressDialog.setMessage("Preparing for Images");
            // Not cancelable, so the user waits until onPostExecute closes it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            loadCreationsFromFolder();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }

            // The adapter is built even with no files, but it is attached to the grid only when
            // there are some.
            adapter = new GalleryAdapter(MyCreationActivity.this, creationPaths);
            GridLayoutManager layoutManager = new GridLayoutManager(MyCreationActivity.this, 2);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setVisibility(View.VISIBLE);

            // With no files, the empty-state layout replaces the grid. With files, that layout is
            // hidden and the adapter attached.
            if (creationPaths.size() == 0) {
                if (noImageLayout.getVisibility() == View.GONE) {
                    noImageLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            if (creationPaths.size() > 0) {
                if (noImageLayout.getVisibility() == View.VISIBLE) {
                    noImageLayout.setVisibility(View.GONE);
                }
                recyclerView.setAdapter(adapter);
            }
            super.onPostExecute(result);
        }
    }

    private void showDeleteDialog() {

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MyCreationActivity.this, R.style.AppAlertDialog);
        alertDialogBuilder.setTitle("Delete");
        alertDialogBuilder.setMessage("Are you sure you want to Delete?");
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteSelected();
            }
        });
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Collects one URI per selected position and sends them all through a single
     * ACTION_SEND_MULTIPLE chooser with a promotional text line. An empty selection still opens
     * the chooser with an empty list.
     */
    private void shareImages() {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name)
                + " Try it NOW! https://play.google.com/store/apps/details?id="
                + getApplicationContext().getPackageName());

        ArrayList<Uri> files = new ArrayList<Uri>();
        for(int i = 0; i< selectedPositions.size(); i++) {
            File file = new File(creationPaths.get(selectedPositions.get(i)));
            Uri uri;
            // On API 19 and lower a file URI is used. Newer versions go through FileProvider with
            // the package name as authority, and getUriForFile throws IllegalArgumentException for
            // a file outside the provider's configured paths.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                uri = Uri.fromFile(file);
            } else {
                uri = FileProvider.getUriForFile(MyCreationActivity.this, getApplicationContext().getPackageName(), file);
            }
            files.add(uri);
        }

        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);

        startActivity(Intent.createChooser(intent, "Share Image using"));
    }

    /**
     * Runs on the main thread from the dialog button. Each selected file is deleted and rescanned,
     * then creationPaths is rebuilt from disk and a new adapter is attached, so the grid follows
     * what is actually in the folder.
     */
    private void deleteSelected() {

        for (int i = 0; i< selectedPositions.size(); i++){
            File file = new File(creationPaths.get(selectedPositions.get(i)));
            if (file.exists()){
                file.delete();
                creationPaths.remove(selectedPositions.get(i));
            }
            // The rescan runs even when the file was already gone.
            scanMediaFile(file.getAbsolutePath());
        }

        // Both lists are cleared before the reload because loadCreationsFromFolder only appends to
        // creationPaths.
        selectedPositions.clear();
        creationPaths.clear();

        loadCreationsFromFolder();

        adapter = new GalleryAdapter(MyCreationActivity.this, creationPaths);
        recyclerView.setVisibility(View.VISIBLE);

        if (creationPaths.size() == 0) {
            if (noImageLayout.getVisibility() == View.GONE) {
                noImageLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }

        if (creationPaths.size() > 0) {
            if (noImageLayout.getVisibility() == View.VISIBLE) {
                noImageLayout.setVisibility(View.GONE);
            }
            recyclerView.setAdapter(adapter);
        }
        // Hides share and delete once the grid shows the reloaded list.
        exitSelectionMode();
    }

    /**
     * Appends every regular file with a lowercase .jpg, .jpeg or .png name to creationPaths and
     * then reverses the whole list. listFiles gives no set order, so this is not a sort. Example:
     * a.jpg, notes.txt and b.png listed in that order give [b.png, a.jpg]. A missing folder leaves
     * the list as it was.
     */
    private void loadCreationsFromFolder() {
        File folder=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ "/" + getString(R.string.app_name) + "/");
        File[] listOfFiles = folder.listFiles();
        if (listOfFiles != null) {
            for (File file : listOfFiles) {
                if (file.isFile() && (file.getName().endsWith(".jpg") || file.getName().endsWith(".jpeg") || file.getName().endsWith(".png"))) {
                    creationPaths.add(file.getAbsolutePath());
                }
            }
            Collections.reverse(creationPaths);
        }
    }
}
