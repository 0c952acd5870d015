/*
 * Builds the text-art editor. onCreate binds the views, puts the "real_txt" extra into the text
 * view, and only then attaches the lists and button listeners, because their callbacks use the
 * fields bindViews sets. Colour taps change only the text, while frame taps and a returned photo
 * both load through Glide into the same background image, so the last one chosen is the one shown.
 * A photo is picked by going out to ImageSelectionActivity, after setting the shared
 * EditorConfig.editorMode, and coming back through onActivityResult. Saving renders the art layout
 * to a file and hands that file's path to CreationViewerActivity.
 */
package com.velleren.threedtext.live.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velleren.mxtext.live.R;
import com.velleren.threedtext.live.adapter.ColorAdapter;
import com.velleren.threedtext.live.adapter.FrameAdapter;
import com.velleren.threedtext.live.foldergallery.activity.ImageSelectionActivity;
import com.velleren.threedtext.live.util.EditorConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the entered text over a background. The colour row sets the text colour, the frame row or
 * a picked photo sets the background, and save writes the art as a JPEG into the creations folder.
 */
public class EditorActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult checks, so that only the photo picker's answer can change
     * the background.
     */
    private static final int REQUEST_PHOTO = 101;

    /**
     * Set by bindViews and null until onCreate calls it, so no other method here may run before
     * that.
     */
    RelativeLayout artLayout;
    ImageView frameImage;
    TextView artText;
    RecyclerView colorRecycler;
    RecyclerView frameRecycler;
    Button photoButton;
    Button saveButton;

    private void bindViews() {
        artLayout = findViewById(R.id.rlArt);
        frameImage = findViewById(R.id.imgFrame);
        artText = findViewById(R.id.txtArt);
        colorRecycler = findViewById(R.id.rvColors);
        frameRecycler = findViewById(R.id.rvFrames);
        photoButton = findViewById(R.id.btnPhoto);
        saveButton = findViewById(R.id.btnSave);
    }

    /**
     * Both lists scroll horizontally, and each listener uses a field that bindViews has already
     * set, so this must run after bindViews.
     */
    private void setupAdapters() {
        colorRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        colorRecycler.setAdapter(new ColorAdapter(this, "color", new ColorAdapter.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                // Only the text colour changes; the background image is left as it is.
                artText.setTextColor(color);
            }
        }));
        frameRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        frameRecycler.setAdapter(new FrameAdapter(this, "frame", new FrameAdapter.OnFrameSelectedListener() {
            @Override
            public void onFrameSelected(int index, int framePos) {
                // index is the drawable resource id of the tapped frame.
                Glide.with(EditorActivity.this).load(index).into(frameImage);
            }
        }));
    }

    private void setClickListeners() {
        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPhotoPicker();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveArt();
            }
        });
    }

    private void openPhotoPicker() {
        // The mode is set in the shared static before the picker starts, so it is already in place
        // when the picker runs; the extras ask for one image and name this editor as the caller.
        EditorConfig.editorMode = "frameEditor";
        Intent intent = new Intent(this, ImageSelectionActivity.class);
        intent.putExtra("NoOfImages", 1);
        intent.putExtra("isFrom", "frameEditor");
        startActivityForResult(intent, REQUEST_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns no data: the picked photo is the first image of the application
        // gallery.
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK
                && MyApplication.getInstance().getAllImages().size() > 0) {
            // Loads the path of the first gallery entry into the view that frames also use,
            // replacing any frame chosen before. A cancelled result or an empty gallery leaves the
            // background as it was.
            Glide.with(this).load(MyApplication.getInstance().getAllImages().get(0).path).into(frameImage);
        }
    }

    /**
     * Draws the art as shown into a JPEG in the folder that MyCreationActivity lists, then opens
     * it in the viewer and finishes, so Back from the viewer does not return here.
     */
    private void saveArt() {
        // This is the same folder that AdConfig.getExcludedPathPrefix leaves out of the picker, so
        // saved art is not offered back as a photo. mkdirs creates the folder on the first save
        // and does nothing once it exists.
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name) + "/");
        folder.mkdirs();
        // Each file is named by the current time in milliseconds, so later saves get their own
        // files and do not overwrite earlier ones.
        File file = new File(folder, "Art_" + System.currentTimeMillis() + ".jpg");

        // The bitmap takes the size of the laid-out art, so the layout must already be measured,
        // because createBitmap throws on a zero width or height. draw copies the text colour and
        // the background exactly as they are on screen.
        Bitmap bitmap = Bitmap.createBitmap(artLayout.getWidth(), artLayout.getHeight(), Bitmap.Config.ARGB_8888);
        artLayout.draw(new Canvas(bitmap));
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting, and JPEG keeps no alpha channel.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // If the write fails, nothing is scanned or opened and the editor stays open.
            return;
        }
        // Hands the new file to the media scanner so that gallery apps list it; both callbacks are
        // null because nothing waits for the scan to finish.
        MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null, null);

        Intent intent = new Intent(this, CreationViewerActivity.class);
        intent.putExtra("img_path", file.getAbsolutePath());
        intent.putExtra("isFromMain", false);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);

        bindViews();
        // If the extra is missing, TextView treats the null as empty text.
        artText.setText(getIntent().getStringExtra("real_txt"));
        setupAdapters();
        setClickListeners();
    }
}
