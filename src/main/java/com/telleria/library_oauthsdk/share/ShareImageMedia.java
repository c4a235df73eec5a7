/*
 * Image share payload: a bitmap plus a directory and a file name kept apart, with the directory
 * ending in '/' so the name can be appended. ShareImage sets all three, using the launcher icon
 * when the file does not decode.
 */
package com.telleria.library_oauthsdk.share;

import android.graphics.Bitmap;

public class ShareImageMedia implements IShareMedia {
    private Bitmap image;
    private String imagePath;
    private String imageName;

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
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
