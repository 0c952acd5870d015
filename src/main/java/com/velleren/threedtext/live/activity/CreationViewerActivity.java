/*
 * Shows saved creation images in a full-screen swipeable pager and lets the user delete or share
 * the image on screen. onCreate binds the views and reads the "id" position and "isFromMain" flag
 * from the launching intent. It then fills imagePaths with either every entry of
 * MyCreationActivity.creationPaths or the single "img_path" extra, and attaches the inline
 * PagerAdapter. The page-change listener keeps currentPosition in step with the visible page, and
 * the delete and share paths index imagePaths with it to find the file. Back returns to
 * MyCreationActivity unless isFromMain was set, in which case the activity only finishes.
 */
package com.velleren.threedtext.live.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.velleren.mxtext.live.R;
import com.velleren.threedtext.live.adapter.GalleryAdapter;
import com.velleren.threedtext.live.prefs.AdConfig;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.File;
import java.util.ArrayList;

@SuppressLint({"InflateParams"})
public class CreationViewerActivity extends AppCompatActivity implements View.OnClickListener {
    // Backing list for the pager: getCount, every page, the delete dialog and both share paths
    // resolve their file by indexing this list.
    ArrayList<String> imagePaths;
    // Overwritten by instantiateItem for every page it builds, including off-screen neighbours, so
    // it holds the most recently built page's view rather than the visible one.
    ImageViewTouch photoView;
    ViewPager pager;
    GalleryAdapter imageAdapter;
    File currentFile;
    private ImageView instaShareButton;
    private Toolbar toolbar;
    private ImageView whatsAppShareButton;
    private ImageView moreShareButton;
    // Index of the visible page: it starts from the "id" extra and is then updated by
    // onPageSelected.
    int currentPosition = 0;
    // When true the pager holds every creation and back only finishes; when false it holds one
    // image and back reopens the creations list.
    boolean isFromMain;
    private ImageView fbShareButton;


    // Each page is one inflated photo layout, and that view also serves as the page key.
    // instantiateItem returns the view, and isViewFromObject matches by identity. The View-based
    // callbacks cast the container to ViewPager.
    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            View linearLayout = LayoutInflater.from(CreationViewerActivity.this).inflate(R.layout.photo, null);
            // Tags the page with its file path.
            linearLayout.setTag(imagePaths.get(position));
            ((ViewPager) container).addView(linearLayout);
            photoView = linearLayout.findViewById(R.id.photo);

            // Glide shows the loading drawable as a thumbnail until the file at this path has
            // loaded into the zoomable view.
            Glide.with(CreationViewerActivity.this).load(imagePaths.get(position))
                    .thumbnail(Glide.with(CreationViewerActivity.this).load(R.drawable.loading)).into(photoView);
            return linearLayout;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            View view = (View) object;
            ((ViewPager) container).removeView(view);
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            return (v == obj);
        }
    };

    // Returns true when the package manager has the named package; NameNotFoundException becomes
    // false, which lets shareToApp show an install prompt instead of launching.
    private boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;

        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    private void loadAdView() {
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    // Must run after setContentView and before initData and setListeners, which dereference these
    // fields.
    private void bindViews() {
        toolbar = findViewById(R.id.toolbar_viewPager);
        imageAdapter = new GalleryAdapter(this, MyCreationActivity.creationPaths);
        pager = findViewById(R.id.pager);
        fbShareButton = findViewById(R.id.imgFbShare);
        whatsAppShareButton = findViewById(R.id.imgWhatsAppShare);
        instaShareButton = findViewById(R.id.imgInstashare);
        moreShareButton = findViewById(R.id.imgMoreShare);

    }

    private void initData() {
        // The launching intent must carry extras; getInt yields 0 when the "id" key is absent,
        // opening the first page.
        currentPosition = getIntent().getExtras().getInt("id");
        isFromMain = getIntent().getBooleanExtra("isFromMain", false);
        // loadImages branches on isFromMain, so it has to follow the line above.
        loadImages();
        // Keeps two pages on each side of the visible one alive.
        pager.setOffscreenPageLimit(2);
        // The adapter is set before setCurrentItem so that the requested index exists in the
        // pager.
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(currentPosition);
        toolbar.setTitle("Share Art");
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back));

        // The toolbar becomes the action bar, so the options menu inflated in onCreateOptionsMenu
        // appears on it.
        setSupportActionBar(toolbar);

    }


    // Builds a fresh list, so removing an entry here leaves MyCreationActivity.creationPaths
    // unchanged; when not from main the list holds just one path.
    private void loadImages() {
        imagePaths = new ArrayList<>();
        if (isFromMain) {
            for (int i = 0; i < MyCreationActivity.creationPaths.size(); i++) {
                imagePaths.add(MyCreationActivity.creationPaths.get(i));
            }
        } else {
            imagePaths.add(getIntent().getStringExtra("img_path"));
        }
    }

    private void setListeners() {
        fbShareButton.setOnClickListener(this);
        instaShareButton.setOnClickListener(this);
        moreShareButton.setOnClickListener(this);
        whatsAppShareButton.setOnClickListener(this);
        // Only onPageSelected does work, recording the index that delete and share will use.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                currentPosition = position;
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            public void onPageScrollStateChanged(int state) {

            }
        });
        // The toolbar arrow takes the same route as the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }


    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppAlertDialog);
        builder.setTitle(R.string.delete);
        builder.setMessage(R.string.confirmdeletedialog);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                // Steps back one place when the index is one past the end, e.g. size 3 and
                // position 3 becomes 2.
                if (imagePaths.size() == currentPosition) {
                    currentPosition--;
                }
                currentFile = new File(imagePaths.get(currentPosition));
                // The file is removed from disk before its entry leaves the list; the boolean
                // result of delete is not checked.
                currentFile.delete();
                imagePaths.remove(currentPosition);
                // Re-setting the adapter makes the pager rebuild its pages from the shortened
                // list, dropping the page for the removed path.
                pager.setAdapter(pagerAdapter);
                // With the last image removed, the user is sent back to the creations screen.
                if (currentPosition == 0 && imagePaths.size() < 1) {
                    dialog.dismiss();
                    try {
                        Thread.sleep(50);
                        Intent intent = new Intent(CreationViewerActivity.this, MyCreationActivity.class);
                        startActivity(intent);
                        finish();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // After removal the same index holds the following image, e.g. deleting index 1 of
                // [a, b, c] shows c at index 1.
                pager.setCurrentItem(currentPosition);
                dialog.dismiss();
                // Scans the deleted path as image/jpeg so the system media index can update for
                // the removed file.
                MediaScannerConnection.scanFile(CreationViewerActivity.this, new String[]{currentFile.getPath()}, new String[]{"image/jpeg"}, null);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    // Offers the visible image to any app that accepts image/jpg through the system chooser, along
    // with a promotional text.
    private void shareImage() {
        if (imagePaths.size() == currentPosition) {
            currentPosition--;
        }
        String subject = getResources().getString(R.string.app_name);
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The text links to the store listing for this app's package name.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " Try it NOW! https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
        Uri uri;
        // On API 19 and below a file URI is shared. Newer versions use a FileProvider content URI
        // whose authority is the package name, so a FileProvider must be registered under that
        // authority.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            uri = Uri.fromFile(new File(imagePaths.get(currentPosition)));
        } else {
            uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName(), new File(imagePaths.get(currentPosition)));
        }
        sharingIntent.setType("image/jpg");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(sharingIntent, "Share Image"));
    }


    // Builds the same intent as shareImage but limits it to one target package; if that package is
    // missing, a toast asks the user to install the app named by appname.
    public void shareToApp(String pkgName, String appname) {
        String subject = getResources().getString(R.string.app_name);
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " Try it NOW! https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
        if (imagePaths.size() == currentPosition) {
            currentPosition--;
        }
        Uri uri;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            uri = Uri.fromFile(new File(imagePaths.get(currentPosition)));
        } else {
            uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName(), new File(imagePaths.get(currentPosition)));
        }
        sharingIntent.setType("image/jpg");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);

        if (isPackageInstalled(pkgName, this)) {
            // setPackage narrows the chooser to activities of that one package.
            sharingIntent.setPackage(pkgName);
            startActivity(Intent.createChooser(sharingIntent, "Share Image"));
        } else {
            Toast.makeText(getApplicationContext(), "Please Install " + appname, Toast.LENGTH_LONG).show();
        }


    }

    @Override
    public void onBackPressed() {
        // A single-image view was not opened from the list, so the list screen is started before
        // this one closes.
        if (!isFromMain) {
            startActivity(new Intent(this, MyCreationActivity.class));
        }
        finish();
    }


    @Override
    public void onClick(View view) {

        String packageName;
        String appname;

        // Each of the three app buttons maps to a fixed package and display name for shareToApp;
        // the remaining button uses the open chooser.
        switch (view.getId()) {
            case R.id.imgWhatsAppShare:
                packageName = "com.whatsapp";
                appname = "Whatsapp";
                shareToApp(packageName, appname);
                return;
            case R.id.imgFbShare:
                packageName = "com.facebook.katana";
                appname = "Facebook";
                shareToApp(packageName, appname);
                return;
            case R.id.imgInstashare:
                packageName = "com.instagram.android";
                appname = "Instagram";
                shareToApp(packageName, appname);
                return;
            case R.id.imgMoreShare:
                shareImage();
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both calls must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.view_pager);

        // The banner ad loads only when AdConfig.showAds is set.
        if (AdConfig.showAds) {
            loadAdView();
        }

        // Order matters: views are bound, then data and adapter are set up, then listeners are
        // attached to those views.
        bindViews();
        initData();
        setListeners();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_image_preview, menu);
        return true;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return super.onMenuOpened(featureId, menu);
    }

    // Consumes every item by returning true, but only the delete item triggers an action.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_delete) {
            showDeleteDialog();
        }
        return true;
    }

}
