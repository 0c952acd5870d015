/*
 * Collects text from the user and opens EditorActivity with it, showing an interstitial ad first
 * when one is ready. When AdConfig.showAds is set, onCreate loads a banner and an interstitial.
 * The create button validates the first input, sets adRequestCode to 108, and then shows a loaded
 * interstitial or opens the editor directly. When the ad closes, its listener opens the editor if
 * the code is 108 and then requests a new interstitial.
 */
package com.velleren.threedtext.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.velleren.mxtext.live.R;
import com.velleren.threedtext.live.prefs.AdConfig;

public class EnterNameActivity extends AppCompatActivity {

    Context context;

    EditText nameInput;
    EditText secondNameInput;
    Button createButton;

    String enteredName;

    private InterstitialAd interstitialAd;
    private int adRequestCode;

    public final String tag = EnterNameActivity.class.getSimpleName();

    private void setupClickListener() {
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    enteredName = nameInput.getText().toString();
                    // Rejects empty and whitespace-only input, e.g. "   " trims to length 0 and
                    // gets the toast.
                    if (!TextUtils.isEmpty(enteredName) && nameInput.getText().toString().trim().length() != 0) {

                        // Marks that closing the next interstitial should continue on to the
                        // editor.
                        adRequestCode = 108;
                        // interstitialAd stays null when ads are disabled, so this falls through
                        // to opening the editor directly.
                        if (interstitialAd != null && interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        } else {
                            openEditor();
                        }
                    } else {
                        Toast.makeText(EnterNameActivity.this, "Please enter your text.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void saveContext() {
        context = this;
    }

    private void bindViews() {
        nameInput = findViewById(R.id.edtInputtextone);
        secondNameInput = findViewById(R.id.edtInputtexttwo);
        createButton = findViewById(R.id.imgCreatetext);
    }


    private void setupAds() {
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_inter));
        AdRequest ar = new AdRequest.Builder().build();
        interstitialAd.loadAd(ar);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (adRequestCode == 108) {
                    openEditor();
                }
                // Requests a fresh interstitial after each close so that a later tap can show one.
                loadInterstitial();
            }
        });

    }

    private void loadInterstitial() {
        AdRequest ar = new AdRequest.Builder().build();
        interstitialAd.loadAd(ar);

    }


    /**
     * Passes the trimmed text as "real_txt" and finishes, so back from the editor does not return
     * here.
     */
    private void openEditor() {

        Intent intent = new Intent(this, EditorActivity.class);
        intent.putExtra("real_txt", enteredName.trim());
        startActivity(intent);
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_name);

        // Ads are set up before the views are bound, since setupAds finds its own banner view.
        if (AdConfig.showAds)
            setupAds();

        bindViews();
        saveContext();
        setupClickListener();
    }
}
