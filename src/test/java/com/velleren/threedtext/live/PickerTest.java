/*
 * Exercises the image picker opened for a frame editor with a set number of slots. Tests register
 * media entries, open the picker, pick thumbnails from albums and check the counter text, the
 * picker's selectedPaths and lastIndex, toasts and the result it finishes with. After Done,
 * MyApplication.allImages holds the picks in slot order, so the tests read the chosen paths back
 * from that static list.
 */
package com.velleren.threedtext.live;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;


import com.velleren.mxtext.live.R;
import com.velleren.threedtext.live.activity.MyApplication;
import com.velleren.threedtext.live.foldergallery.activity.ImageSelectionActivity;
import com.velleren.threedtext.live.model.ImageItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PickerTest extends AppTest {

    private ImageSelectionActivity picker;

    /**
     * NoOfImages sets the slot count, and the counter shows filled slots over that count.
     */
    private void open(int slots) {
        Intent intent = new Intent(app, ImageSelectionActivity.class)
                .putExtra("NoOfImages", slots).putExtra("isFrom", "frameEditor");
        picker = start(ImageSelectionActivity.class, intent);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private String counter() {
        return ((TextView) picker.findViewById(R.id.tvCounter)).getText().toString();
    }

    /**
     * Collects each ImageItem path from MyApplication.allImages, keeping list order.
     */
    private List<String> galleryPaths() {
        List<String> paths = new ArrayList<>();
        for (ImageItem item : MyApplication.allImages) {
            paths.add(item.path);
        }
        return paths;
    }

    @Test
    public void picksFromAlbumsFillTheSlotsAndDoneReturnsThem() throws Exception {
        registerMediaStore();
        String camera = media("DCIM/Camera/a.png", "Camera", "10");
        String pictures = media("Pictures/c.png", "Pictures", "20");
        open(2);
        assertEquals("0/2", counter());

        pickImage(picker, 0);
        assertEquals("1/2", counter());
        picker.findViewById(R.id.btnDone).performClick();
        // With one of two slots filled, Done only shows a toast and the picker stays open.
        assertEquals("Please select image", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        // Album row 1 is Pictures; choosing it changes the image grid, so pick 0 there is c.png.
        row(picker, R.id.rvAlbum, 1).performClick();
        assertEquals("Pictures", ((TextView) row(picker, R.id.rvAlbum, 1).findViewById(R.id.textView1)).getText().toString());
        pickImage(picker, 0);
        assertEquals("2/2", counter());
        picker.findViewById(R.id.btnDone).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
        // The Camera pick comes before the Pictures one, the order in which the slots were filled.
        assertEquals(Arrays.asList(camera, pictures), galleryPaths());
    }

    @Test
    public void aPickFillsTheCurrentSlotThenMovesToTheNextFreeOneWrappingRound() throws Exception {
        registerMediaStore();
        String a = media("Pictures/a.png", "Pictures", "20");
        String b = media("Pictures/b.png", "Pictures", "20");
        open(3);

        pickImage(picker, 0);
        // Once slot 0 is filled, lastIndex moves to slot 1, the next free slot.
        assertEquals(1, picker.lastIndex);
        // Tapping slot 2's thumbnail makes it the current slot, so the next pick lands there and
        // slot 1 stays "" in selectedPaths.
        row(picker, R.id.rvImages, 2).findViewById(R.id.ivThumb).performClick();
        assertEquals(2, picker.lastIndex);
        pickImage(picker, 1);
        assertEquals(Arrays.asList(a, "", b), picker.selectedPaths);
        // After slot 2 fills, the search for a free slot wraps: slot 0 holds a, so it stops at
        // slot 1.
        assertEquals(1, picker.lastIndex);

        // Remove clears the slot to "" and makes it the current one.
        row(picker, R.id.rvImages, 0).findViewById(R.id.ivRemove).performClick();
        assertEquals(Arrays.asList("", "", b), picker.selectedPaths);
        assertEquals(0, picker.lastIndex);
        // Empty "" slots are not counted, so one filled slot of three reads 1/3.
        assertEquals("1/3", counter());
    }

    @Test
    public void noImagesToastsAndBackCancels() {
        open(1);
        // With no media registered, the picker toasts and finishes with RESULT_CANCELED.
        assertEquals("No Images Found!", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());

        // Opened from elsewhere, the picker still goes back rather than stay empty.
        picker = start(ImageSelectionActivity.class, new Intent(app, ImageSelectionActivity.class).putExtra("NoOfImages", 1));
        assertEquals("No Images Found!", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void backFromTheEditorCancels() throws Exception {
        registerMediaStore();
        media("Pictures/a.png", "Pictures", "20");
        open(1);
        picker.onBackPressed();
        // Back with an image available also finishes with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
    }
}
