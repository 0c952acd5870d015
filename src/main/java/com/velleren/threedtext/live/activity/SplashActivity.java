/*
 * Plays four fade-in animations in sequence on four images and then moves to HomeActivity, showing
 * an interstitial ad first if one has loaded. Each animation's end listener reveals and starts the
 * next image. The last one sets adStatus to 101 and either shows the ad or opens home directly.
 * When ads are enabled, loadInterstitial starts the ad request in onCreate, and its close listener
 * opens home only once adStatus is set, then requests another ad.
 */
package com.velleren.threedtext.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.velleren.mxtext.live.R;
import com.velleren.threedtext.live.prefs.AdConfig;

public class SplashActivity extends Activity {

    private final int splashDelay = 3000;
    private ImageView imageView1, imageView2, imageView3, imageView4;
    private Animation fadeAnim1, fadeAnim2, fadeAnim3, fadeAnim4;
    /**
     * Stays 0 until the last animation ends. onAdClosed acts only on 101, so closing an ad earlier
     * does not navigate.
     */
    private int adStatus;
    /**
     * Stays null when ads are off, which the final animation listener checks for.
     */
    private InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The request starts before the animations, so the ad has their full running time to load.
        if (AdConfig.showAds) {
            loadInterstitial();
        }

        bindViews();
        startAnimations();
    }

    private void bindViews() {
        imageView1 = findViewById(R.id.ivImg1);
        imageView2 = findViewById(R.id.ivImg2);
        imageView3 = findViewById(R.id.ivImg3);
        imageView4 = findViewById(R.id.ivImg4);
    }

    private void startAnimations() {
        setupAnimations();
    }

    /**
     * Only the first image starts here. Each later one is made visible and started from the
     * previous animation's end, so they appear one after another.
     */
    private void setupAnimations() {
        fadeAnim1 = AnimationUtils.loadAnimation(this, R.anim.alpha_1);
        fadeAnim2 = AnimationUtils.loadAnimation(this, R.anim.alpha_2);
        fadeAnim3 = AnimationUtils.loadAnimation(this, R.anim.alpha_3);
        fadeAnim4 = AnimationUtils.loadAnimation(this, R.anim.alpha_4);
        imageView1.setVisibility(View.VISIBLE);
        imageView1.startAnimation(fadeAnim1);
        fadeAnim1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageView2.setVisibility(View.VISIBLE);
                imageView2.startAnimation(fadeAnim2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        fadeAnim2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageView3.setVisibility(View.VISIBLE);
                imageView3.startAnimation(fadeAnim3);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        fadeAnim3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageView4.setVisibility(View.VISIBLE);
                imageView4.startAnimation(fadeAnim4);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        fadeAnim4.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Marks the splash as finished before showing the ad, so closing the ad opens
                // home. With no loaded ad, including when ads are off, home opens at once.
                adStatus = 101;
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    openHome();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        String adUnitId = getString(R.string.admob_inter);
        interstitialAd.setAdUnitId(adUnitId);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
        // Only onAdClosed is handled, so a failed load just leaves isLoaded false and the final
        // listener falls back to openHome.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (adStatus == 101) {
                    openHome();
                }
                // Requests a new ad on the same object after each close.
                reloadAd();
            }
        });

    }

    private void reloadAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * finish removes the splash, so pressing back from home does not return to it.
     */
    private void openHome() {
        Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
