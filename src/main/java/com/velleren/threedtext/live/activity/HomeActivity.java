/*
 * Home screen with a banner ad, an auto-cycling slider of promotional banners, and buttons to
 * create, view creations, rate, share and browse more apps. The create and creations buttons store
 * pendingAction as 1 or 2 and then run a Dexter write-external-storage check. Its grant callback
 * reads pendingAction to choose which activity to start. onCreate also runs that check once while
 * pendingAction is still 0, so permission is requested at startup without navigating anywhere.
 * Back opens an exit bottom sheet instead of finishing.
 */
package com.velleren.threedtext.live.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.velleren.mxtext.live.R;
import com.velleren.threedtext.live.adapter.SliderAdapter;
import com.velleren.threedtext.live.fragment.ExitBottomSheet;
import com.velleren.threedtext.live.model.BannerItem;
import com.velleren.threedtext.live.prefs.AdConfig;
import com.smarteist.autoimageslider.SliderView;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends AppCompatActivity {

    ImageView createButton;
    ImageView myCreationButton;
    ImageView rateButton;
    ImageView shareButton;
    ImageView moreAppsButton;
    /**
     * 0 before any tap, 1 for create, 2 for my creations; it is read only in the
     * permission-granted callback.
     */
    int pendingAction;
    private SliderView imageSlider;

    private void setupContent() {
        checkPermissions();
        setupSlider();
    }

    private void bindViews() {
        createButton = findViewById(R.id.imgCreate);
        myCreationButton = findViewById(R.id.imgMycreation);
        imageSlider = findViewById(R.id.imageSlider);
        rateButton = findViewById(R.id.imgRateus);
        shareButton = findViewById(R.id.imgShare);
        moreAppsButton = findViewById(R.id.imgMoreApps);
    }

    private void setClickListeners() {
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pendingAction = 1;
                checkPermissions();
            }
        });
        myCreationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pendingAction = 2;
                checkPermissions();
            }
        });
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateApp();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareApp();
            }
        });
        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMoreApps();
            }
        });
    }

    private void loadAds() {

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


    }


    /**
     * Fills the slider with four fixed banners, each a drawable, a package id and the label "Ad",
     * and starts auto-cycling right away.
     */
    private void setupSlider() {
        List<BannerItem> sliderItems = new ArrayList<>();

        BannerItem banner1 = new BannerItem(R.drawable.dslr_camera_banner, "com.example.cameraeffect", "Ad");
        sliderItems.add(banner1);
        BannerItem banner2 = new BannerItem(R.drawable.voice_lock_banner, "com.example.voicescreenlock", "Ad");
        sliderItems.add(banner2);
        BannerItem banner3 = new BannerItem(R.drawable.flash_light_banner, "com.example.flashblinkcallandsms", "Ad");
        sliderItems.add(banner3);
        BannerItem banner4 = new BannerItem(R.drawable.text_on_photo_banner, "com.example.textonphotoimage", "Ad");
        sliderItems.add(banner4);

        SliderAdapter sliderAdapter = new SliderAdapter(HomeActivity.this, sliderItems);
        imageSlider.setSliderAdapter(sliderAdapter);
        imageSlider.startAutoCycle();

    }

    private void checkPermissions() {
        Dexter.withActivity(this)
                .withPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // Only a permanent denial shows the settings dialog; an ordinary denial
                        // does nothing, so a later tap prompts the system dialog again.
                        if (response.isPermanentlyDenied()) {
                            showPermissionDialog();
                        }
                    }

                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {

                        // On the startup check pendingAction is 0, so neither branch runs.
                        if (pendingAction == 1) {
                            startActivity(new Intent(HomeActivity.this, EnterNameActivity.class));
                        } else if (pendingAction == 2) {
                            Intent intent = new Intent(HomeActivity.this, MyCreationActivity.class);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Continues straight to the system prompt without showing a rationale.
                        token.continuePermissionRequest();
                    }
                }).check();
    }


    private void showExitSheet() {
        ExitBottomSheet bottomSheetDialogFragment = new ExitBottomSheet();
        bottomSheetDialogFragment.show(getSupportFragmentManager(), "ExitBottomSheet");
    }

    private void shareApp() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        // Shares a plain-text message with a store link built from this package name, without a
        // chooser.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "Get free  " + getString(R.string.app_name) + " at here : https://play.google.com/store/apps/details?id=" + getPackageName());
        sharingIntent.setType("text/plain");
        startActivity(sharingIntent);
    }

    private void openMoreApps() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A market: search URI; when no app can handle it, the exception becomes a toast.
        intent.setData(Uri.parse("market://search?q=pub:Example Publisher"));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    private void rateApp() {

        // Opens this app's store page through the market: scheme, with the same toast fallback as
        // openMoreApps.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }


    public void showPermissionDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Need Permissions");
        alertDialogBuilder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        alertDialogBuilder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openAppSettings();
            }
        });

        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialogBuilder.show();
    }

    public void openAppSettings() {
        // The package: URI opens this app's details page in system settings, where the permission
        // can be granted by hand.
        Intent appSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(appSettingsIntent, 101);
    }

    @Override
    public void onBackPressed() {
        // Back does not finish here; the exit bottom sheet is shown instead.
        showExitSheet();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        if (AdConfig.showAds)
            loadAds();

        bindViews();
        // Runs the first permission check and builds the slider before the click listeners are
        // attached.
        setupContent();
        setClickListeners();
    }
}
