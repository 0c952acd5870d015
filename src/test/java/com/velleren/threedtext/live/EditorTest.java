/*
 * Drives EditorActivity, opened with the text "Velleren", through colour and frame picks, a round
 * trip through the photo picker, and a save. AppTest's set-up clears the shared static state and
 * storage before openEditor runs for each test. frameColour reads the background by waiting for
 * Glide and then sampling one pixel.
 */
package com.velleren.threedtext.live;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import com.velleren.mxtext.live.R;
import com.velleren.threedtext.live.activity.CreationViewerActivity;
import com.velleren.threedtext.live.activity.EditorActivity;
import com.velleren.threedtext.live.foldergallery.activity.ImageSelectionActivity;
import com.velleren.threedtext.live.util.EditorConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditorTest extends AppTest {

    private EditorActivity editor;
    private ImageView frame;

    @Before
    public void openEditor() {
        editor = start(EditorActivity.class, new Intent(app, EditorActivity.class).putExtra("real_txt", "Velleren"));
        frame = editor.findViewById(R.id.imgFrame);
    }

    /**
     * Needs the loaded drawable to be a BitmapDrawable, otherwise the cast throws; it samples the
     * top-left pixel.
     */
    private int frameColour() throws InterruptedException {
        awaitDrawable(frame);
        return ((BitmapDrawable) frame.getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void coloursAndFramesRestyleTheText() throws Exception {
        TextView text = editor.findViewById(R.id.txtArt);
        assertEquals("Velleren", text.getText().toString());

        // Tapping colour row 2 must give the text the entry at index 2 of R.array.allcolors.
        row(editor, R.id.rvColors, 2).findViewById(R.id.imgColorrow).performClick();
        assertEquals(app.getResources().getIntArray(R.array.allcolors)[2], text.getCurrentTextColor());

        // The first frame's drawable is expected to have 0xFFE53935 as its top-left pixel.
        row(editor, R.id.rvFrames, 0).findViewById(R.id.imgColorrow).performClick();
        assertEquals(0xFFE53935, frameColour());
    }

    @Test
    public void aPhotoPickedInThePickerBecomesTheBackground() throws Exception {
        registerMediaStore();
        media("Pictures/photo.png", "Pictures", "20");
        // The tap only records the request for a result; no picker runs until one is started by
        // hand below.
        editor.findViewById(R.id.btnPhoto).performClick();
        assertEquals("frameEditor", EditorConfig.editorMode);
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1, request.intent.getIntExtra("NoOfImages", 0));
        assertEquals("frameEditor", request.intent.getStringExtra("isFrom"));

        // Cancelled: nothing changes.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        idle();
        // A cancelled result must leave the background alone, so the view still has no drawable.
        assertEquals(null, frame.getDrawable());

        // The picker is built from the exact intent the editor sent, so it sees the same extras,
        // and its result code and intent are then handed back to the editor.
        ImageSelectionActivity picker = start(ImageSelectionActivity.class, request.intent);
        pickImage(picker, 0);
        picker.findViewById(R.id.btnDone).performClick();
        shadowOf(editor).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // 0xFF00FF00 is the colour that image() fills every test file with, so the background now
        // shows the picked photo.
        assertEquals(0xFF00FF00, frameColour());
    }

    @Test
    public void saveWritesTheArtAsAJpegAndOpensItInTheViewer() throws Exception {
        View art = editor.findViewById(R.id.rlArt);
        editor.findViewById(R.id.btnSave).performClick();

        File[] saved = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name)).listFiles();
        // Exactly one file is expected, because storage is emptied before each test.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        Bitmap image;
        try (FileInputStream in = new FileInputStream(saved[0])) {
            image = BitmapFactory.decodeStream(in);
        }
        // The JPEG has the art layout's width and height, which shows that it was drawn from that
        // layout.
        assertEquals(art.getWidth(), image.getWidth());
        assertEquals(art.getHeight(), image.getHeight());
        // The saved path must have been passed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));

        Intent viewer = shadowOf(editor).getNextStartedActivity();
        assertEquals(CreationViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(saved[0].getAbsolutePath(), viewer.getStringExtra("img_path"));
        assertEquals(false, viewer.getBooleanExtra("isFromMain", true));
        // The editor finishes itself after starting the viewer.
        assertTrue(editor.isFinishing());
    }
}
