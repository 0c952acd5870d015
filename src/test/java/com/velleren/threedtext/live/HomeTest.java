/*
 * Exercises the launcher and HomeActivity under Robolectric: the splash sequence, the rotating
 * banner, the storage request through Dexter, the store and share links, and the exit sheet. next
 * reads each started activity from the application's shadow after idling the looper, so that work
 * posted to the looper has already run. answerStorageRequest plays the system's part by building
 * Dexter's activity from the captured intent, setting the rationale flag, granting the permission
 * if asked to, and delivering the result. checkActivities(true) makes Robolectric refuse intents
 * that no activity handles, which is how the tests reach the market-not-found toasts.
 */
package com.velleren.threedtext.live;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.karumi.dexter.DexterActivity;
import com.velleren.mxtext.live.R;
import com.velleren.threedtext.live.activity.EnterNameActivity;
import com.velleren.threedtext.live.activity.HomeActivity;
import com.velleren.threedtext.live.activity.MyCreationActivity;
import com.velleren.threedtext.live.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private HomeActivity home;

    /**
     * Idles first so that intents started from posted callbacks are recorded before they are read.
     */
    private Intent next() {
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private void tap(int id) {
        home.findViewById(id).performClick();
    }

    /** Answers the Dexter request that is under way, as the user would in the system dialog. */
    private void answerStorageRequest(boolean grant, boolean canAskAgain) {
        Intent request = next();
        assertEquals(DexterActivity.class.getName(), request.getComponent().getClassName());
        // Set before the answer is given. false together with a denial is the platform's sign that
        // the user will not be asked again, and permanentDenialOffersTheAppSettings relies on that
        // case.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, canAskAgain);
        Activity dexter = Robolectric.buildActivity(DexterActivity.class, request).setup().get();
        // Dexter's activity must itself send the platform permission request before any answer is
        // delivered.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next().getAction());
        if (grant) {
            grantStorage();
        }
        // Delivers the answer straight to Dexter's activity, as the system dialog would.
        dexter.onRequestPermissionsResult(42, new String[]{STORAGE},
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        idle();
    }

    @Test
    public void launcherFadesInItsImagesInTurnThenOpensHome() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launch).create();
        SplashActivity splash = controller.get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ivImg1).getVisibility());
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.ivImg4).getVisibility());
        controller.start().resume().visible();

        // Ten seconds of virtual time lets every timed fade-in run and lets the delayed start of
        // home happen.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertEquals(View.VISIBLE, splash.findViewById(R.id.ivImg4).getVisibility());
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void bannersCycleAndEachOpensItsStorePage() {
        grantStorage();
        home = start(HomeActivity.class, null);
        // The last entry repeats the first, so five taps three seconds apart show that the banner
        // list wraps round after four banners.
        String[] packages = {"cameraeffect", "voicescreenlock", "flashblinkcallandsms", "textonphotoimage", "cameraeffect"};
        for (String pkg : packages) {
            home.findViewById(R.id.ivSliderBanner).performClick();
            assertEquals("market://details?id=com.example." + pkg, next().getDataString());
            // Three seconds of virtual time moves the slider on to the next banner.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        }

        // From here on, intents with no matching activity fail, so the same tap must fall back to
        // the toast.
        shadowOf(app).checkActivities(true);
        home.findViewById(R.id.ivSliderBanner).performClick();
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void createAsksForStorageAndOpensNameEntryOnGrant() {
        home = start(HomeActivity.class, null);
        // The request made at start is denied once: nothing is shown and nothing opens.
        answerStorageRequest(false, true);
        // A denial that may be asked again shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(next());

        // Tapping create after that denial starts a new request, and only granting it opens name
        // entry.
        tap(R.id.imgCreate);
        answerStorageRequest(true, true);
        assertEquals(EnterNameActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void permanentDenialOffersTheAppSettings() {
        home = start(HomeActivity.class, null);
        // A denial with no rationale counts as permanent and brings up the settings dialog.
        answerStorageRequest(false, false);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Need Permissions", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        // The positive button opens this app's details page in the system settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent settings = next();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void myCreationsOpensWithStorageGranted() {
        // Storage is granted before start, so no Dexter screen is queued and the first started
        // intent is the one the tap causes.
        grantStorage();
        home = start(HomeActivity.class, null);
        tap(R.id.imgMycreation);
        assertEquals(MyCreationActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void rateShareAndMoreAppsReachTheStoreOrSayThereIsNone() {
        grantStorage();
        home = start(HomeActivity.class, null);
        tap(R.id.imgRateus);
        // Rate opens this app's own store page.
        assertEquals("market://details?id=" + app.getPackageName(), next().getDataString());
        tap(R.id.imgShare);
        Intent share = next();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Get free  " + app.getString(R.string.app_name)
                        + " at here : https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                share.getStringExtra(Intent.EXTRA_TEXT));
        tap(R.id.imgMoreApps);
        assertEquals("market://search?q=pub:Example Publisher", next().getDataString());

        shadowOf(app).checkActivities(true);
        tap(R.id.imgRateus);
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
        // Both toasts read the same, so the record is reset so that the next check proves
        // more-apps showed its own toast.
        ShadowToast.reset();
        tap(R.id.imgMoreApps);
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backShowsTheExitSheetWhoseButtonsCancelOrExit() {
        grantStorage();
        home = start(HomeActivity.class, null);
        home.onBackPressed();
        idle();
        // The sheet is found by the tag home shows it with.
        DialogFragment sheet = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("ExitBottomSheet");
        Dialog dialog = sheet.getDialog();
        dialog.findViewById(R.id.btnCancel).performClick();
        idle();
        // Cancel only closes the sheet, and home keeps running.
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        idle();
        // Back shows a new sheet, so it is looked up again.
        sheet = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("ExitBottomSheet");
        sheet.getDialog().findViewById(R.id.btnExit).performClick();
        // Exit finishes home itself.
        assertTrue(home.isFinishing());
    }
}
