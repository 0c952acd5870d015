package com.velleren.threedtext.live.model;

/**
 * One banner of the home slider: the image it shows and the package whose store page it opens.
 */
public class BannerItem {

    private int imageResId;
    private String packageName;
    private String label;

    public BannerItem(int imageResId, String packageName, String label) {
        this.imageResId = imageResId;
        this.packageName = packageName;
        this.label = label;
    }

    public int getImageResId() {
        return imageResId;
    }

    public String getPackageName() {
        return packageName;
    }
}
