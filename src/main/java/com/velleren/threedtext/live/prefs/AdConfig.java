package com.velleren.threedtext.live.prefs;

import android.os.Environment;

import com.velleren.mxtext.live.R;
import com.velleren.threedtext.live.activity.MyApplication;

import java.io.File;

/**
 * Ad switch shared by every screen, and the folder whose images the photo picker leaves out.
 */
public class AdConfig {

    public static boolean showAds = true;

    /**
     * The app's own creations folder, so saved art is not offered again as a photo. Never empty.
     */
    public String getExcludedPathPrefix() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + MyApplication.getInstance().getString(R.string.app_name) + File.separator;
    }
}
