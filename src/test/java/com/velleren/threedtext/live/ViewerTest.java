/*
 * Tests the creation viewer in its two entry modes. From the gallery it gets a position into
 * MyCreationActivity.creationPaths; after a new save it gets a single img_path. The tests check
 * the pager's starting page, the chooser intents and toasts from the share buttons, confirmed
 * deletion, and where back leads.
 */
package com.velleren.threedtext.live;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.velleren.mxtext.live.R;
import com.velleren.threedtext.live.activity.CreationViewerActivity;
import com.velleren.threedtext.live.activity.MyCreationActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ViewerTest extends AppTest {

    private CreationViewerActivity viewer;

    private File creation(String name) throws Exception {
        return image(app.getString(R.string.app_name) + "/" + name);
    }

    private void open(Intent intent) {
        // setClass points an intent that carries only extras at the viewer before starting it.
        viewer = start(CreationViewerActivity.class, intent.setClass(app, CreationViewerActivity.class));
    }

    private Intent shared() {
        // Requires the next started activity to be a chooser and returns the send intent wrapped
        // inside it.
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void opensAtTheTappedCreationAndSharesItToTheChosenApp() throws Exception {
        // The gallery's static list is set directly, so the viewer pages over three paths without
        // the gallery ever opening.
        MyCreationActivity.creationPaths = new ArrayList<>(Arrays.asList(
                creation("a.jpg").getPath(), creation("b.jpg").getPath(), creation("c.jpg").getPath()));
        open(new Intent().putExtra("id", 1).putExtra("isFromMain", true));
        // The pager opens at id 1, the second path.
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // With that package installed, its share button targets it, and b.jpg is sent because it
        // is the page shown.
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        viewer.findViewById(R.id.imgWhatsAppShare).performClick();
        Intent send = shared();
        assertEquals("com.whatsapp", send.getPackage());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getPackageName(), image.getAuthority());
        assertTrue(image.getPath().endsWith("/b.jpg"));

        viewer.findViewById(R.id.imgMoreShare).performClick();
        // The more-share button leaves the package unset, so any app can take the image.
        assertNull(shared().getPackage());

        viewer.findViewById(R.id.imgFbShare).performClick();
        assertEquals("Please Install Facebook", ShadowToast.getTextOfLatestToast());
        viewer.findViewById(R.id.imgInstashare).performClick();
        assertEquals("Please Install Instagram", ShadowToast.getTextOfLatestToast());
        // Buttons whose target packages are not installed only show a toast and start nothing.
        assertNull(shadowOf(viewer).getNextStartedActivity());

        viewer.onBackPressed();
        assertNull(shadowOf(viewer).getNextStartedActivity());
        // When opened from the gallery, back only finishes and starts no other screen.
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void deletingTheLastImageOpensMyCreations() throws Exception {
        File saved = creation("art.jpg");
        // With only this image present, deleting it leaves nothing to show, so the viewer opens
        // the gallery and finishes.
        open(new Intent().putExtra("img_path", saved.getPath()).putExtra("isFromMain", false));

        shadowOf(viewer).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertFalse(saved.exists());
        assertEquals(MyCreationActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void backFromANewArtGoesToMyCreations() throws Exception {
        open(new Intent().putExtra("img_path", creation("art.jpg").getPath()).putExtra("isFromMain", false));
        // In this mode, back also goes to the gallery instead of simply closing.
        viewer.onBackPressed();
        assertEquals(MyCreationActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
        assertTrue(viewer.isFinishing());
    }
}
