/*
 * Drives the saved-creations gallery screen under Robolectric. Each test writes files into a
 * folder named after the app's name string, opens the screen, then acts on grid tiles and the
 * toolbar. It checks started intents, dialogs, files on disk and the screen's static creationPaths
 * and selectedPositions fields. Those fields outlive an activity, so what a test asserts depends
 * on each open() loading them again.
 */
package com.velleren.threedtext.live;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velleren.mxtext.live.R;
import com.velleren.threedtext.live.activity.CreationViewerActivity;
import com.velleren.threedtext.live.activity.HomeActivity;
import com.velleren.threedtext.live.activity.MyCreationActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyCreationTest extends AppTest {

    /**
     * Reassigned by each open(), so later lookups always reach the newest instance of the screen.
     */
    private MyCreationActivity creations;

    /**
     * Puts a file under the folder named by R.string.app_name, the folder the gallery lists; a
     * name such as "notes.txt" checks that non-image files are left out.
     */
    private File creation(String name) throws Exception {
        return image(app.getString(R.string.app_name) + "/" + name);
    }

    private void open() {
        creations = start(MyCreationActivity.class, null);
        // Runs main-looper work due within 100 ms, so loading the list on start has finished
        // before a test looks at the grid.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private RecyclerView grid() {
        return creations.findViewById(R.id.recycler_view);
    }

    private View tile(int position) {
        return row(creations, R.id.recycler_view, position);
    }

    /**
     * Selection mode counts as on only when both Share and Delete are visible in the toolbar menu;
     * no activity field is read.
     */
    private boolean selecting() {
        Menu menu = ((Toolbar) creations.findViewById(R.id.toolbar_myCreation)).getMenu();
        return menu.findItem(R.id.action_Share).isVisible() && menu.findItem(R.id.action_Detele).isVisible();
    }

    @Test
    public void gridListsTheSavedImagesAndATapOpensTheViewer() throws Exception {
        File art = creation("a.jpg");
        creation("notes.txt");
        open();

        // Two tiles per row; the path list holds only the .jpg because the .txt file is skipped.
        assertEquals(2, ((GridLayoutManager) grid().getLayoutManager()).getSpanCount());
        assertEquals(Arrays.asList(art.getAbsolutePath()), MyCreationActivity.creationPaths);
        tile(0).findViewById(R.id.imgGalleryPreviewitem).performClick();
        Intent viewer = shadowOf(creations).getNextStartedActivity();
        assertEquals(CreationViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the tapped position as "id" and isFromMain true, and the gallery
        // finishes itself once the viewer is started.
        assertEquals(0, viewer.getIntExtra("id", -1));
        assertTrue(viewer.getBooleanExtra("isFromMain", false));
        assertTrue(creations.isFinishing());
    }

    @Test
    public void noImagesShowsTheEmptyStateAndBackGoesHome() {
        open();
        // With no files written, the empty-state layout shows and the grid is hidden.
        assertEquals(View.VISIBLE, creations.findViewById(R.id.rlNoImage).getVisibility());
        assertEquals(View.GONE, grid().getVisibility());

        creations.onBackPressed();
        Intent home = shadowOf(creations).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Back starts HomeActivity with FLAG_ACTIVITY_CLEAR_TOP set, checked by masking the flags.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void longPressSelectsAndShareSendsTheSelectedFiles() throws Exception {
        creation("a.jpg");
        creation("b.png");
        open();
        assertFalse(selecting());

        // A long press turns selection on and picks tile 0; after that a plain tap on tile 1 picks
        // it too and shows its badge instead of opening the viewer.
        tile(0).findViewById(R.id.imgGalleryPreviewitem).performLongClick();
        assertTrue(selecting());
        tile(1).findViewById(R.id.imgGalleryPreviewitem).performClick();
        assertEquals(View.VISIBLE, tile(1).findViewById(R.id.imgbtnSelect).getVisibility());

        shadowOf(creations).clickMenuItem(R.id.action_Share);
        // The started activity is a chooser, and the real send intent sits in its EXTRA_INTENT.
        Intent send = shadowOf(creations).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Both picked files are sent, each as a Uri whose authority is the app's package name.
        assertEquals(2, uris.size());
        for (Uri uri : uris) {
            assertEquals(app.getPackageName(), uri.getAuthority());
        }
        // Sharing empties the static selection and ends selection mode.
        assertTrue(MyCreationActivity.selectedPositions.isEmpty());
        assertFalse(selecting());
    }

    @Test
    public void unselectingTheLastPickOrBackLeavesSelection() throws Exception {
        creation("a.jpg");
        open();
        tile(0).findViewById(R.id.imgGalleryPreviewitem).performLongClick();
        tile(0).findViewById(R.id.imgbtnSelect).performClick();
        // Unselecting the only pick through its badge leaves selection mode at once.
        assertFalse(selecting());

        // A tap on a picked tile picks it again; one unselect still drops it.
        tile(0).findViewById(R.id.imgGalleryPreviewitem).performLongClick();
        tile(0).findViewById(R.id.imgGalleryPreviewitem).performClick();
        tile(0).findViewById(R.id.imgbtnSelect).performClick();
        assertFalse(selecting());
        assertTrue(MyCreationActivity.selectedPositions.isEmpty());

        tile(0).findViewById(R.id.imgGalleryPreviewitem).performLongClick();
        // While selecting, back only ends selection and does not finish the screen.
        creations.onBackPressed();
        assertFalse(selecting());
        assertTrue(MyCreationActivity.selectedPositions.isEmpty());
        assertFalse(creations.isFinishing());
    }

    @Test
    public void deleteAsksThenRemovesTheSelectedFilesAndReloads() throws Exception {
        File a = creation("a.jpg");
        File b = creation("b.jpeg");
        open();
        tile(0).findViewById(R.id.imgGalleryPreviewitem).performLongClick();
        // The list order is not fixed, so the picked path is read from position 0 rather than
        // assumed to be a.jpg.
        String selected = MyCreationActivity.creationPaths.get(0);

        shadowOf(creations).clickMenuItem(R.id.action_Detele);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The results are checked only after idle(), so queued work from the confirm click has
        // run.
        idle();

        assertFalse(new File(selected).exists());
        // The expected list is both paths minus the deleted one; with one path left, the set's
        // order cannot matter.
        HashSet<String> all = new HashSet<>(Arrays.asList(a.getAbsolutePath(), b.getAbsolutePath()));
        all.remove(selected);
        assertEquals(new ArrayList<>(all), MyCreationActivity.creationPaths);
        // The adapter drops to one item and selection mode ends after the delete.
        assertEquals(1, grid().getAdapter().getItemCount());
        assertFalse(selecting());
    }

    @Test
    public void aScreenOpenedAgainStartsWithNoSelection() throws Exception {
        creation("a.jpg");
        creation("b.jpg");
        open();
        tile(0).findViewById(R.id.imgGalleryPreviewitem).performLongClick();
        // Opened again while a tile is picked, as on rotation.
        open();
        // Only tile 1 is picked on the new instance. If tile 0's earlier pick survived the reopen,
        // both files would be deleted and the list would be empty.
        String kept = MyCreationActivity.creationPaths.get(0);
        tile(1).findViewById(R.id.imgGalleryPreviewitem).performLongClick();

        shadowOf(creations).clickMenuItem(R.id.action_Detele);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList(kept), MyCreationActivity.creationPaths);
        assertTrue(new File(kept).exists());
    }
}
