package com.velleren.threedtext.live.model;

/**
 * One gallery image: its file path, the path its thumbnail is loaded from, the album (bucket) it
 * belongs to, and how many times it was added to the application gallery.
 */
public class ImageItem {

    public String path;
    public String thumbnailPath;
    public String bucketName;
    public int galleryCount = 0;

    public void setPath(String path) {
        this.path = path;
    }
}
