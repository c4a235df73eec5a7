/*
 * Holds what is shared for a piece of music: a title, a description, the music URL, a thumbnail
 * bitmap and an image given by path and name. It implements IShareMedia, so code that takes that
 * interface can accept it. Every field starts null, and each setter stores its argument with no
 * check.
 */
package com.telleria.library_oauthsdk.share;

import android.graphics.Bitmap;

public class ShareMusicMedia implements IShareMedia {
    private String title;
    private String description;
    private String musicUrl;
    private Bitmap thumb;
    /**
     * The image path and the image name are held as separate strings, and nothing in this class
     * joins them.
     */
    private String imagePath;
    private String imageName;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public Bitmap getThumb() {
        return thumb;
    }

    public void setThumb(Bitmap thumb) {
        this.thumb = thumb;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
}
