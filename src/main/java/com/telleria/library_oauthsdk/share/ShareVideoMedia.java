/*
 * Holds what is shared for a video: a title, a description, the video URL and a thumbnail bitmap,
 * as an IShareMedia. Unlike the music and web kinds, it has no image path or name. Fields start
 * null, and the setters store values without checks.
 */
package com.telleria.library_oauthsdk.share;

import android.graphics.Bitmap;

public class ShareVideoMedia implements IShareMedia {
    private String title;
    private String description;
    private String videoUrl;
    private Bitmap thumb;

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

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public Bitmap getThumb() {
        return thumb;
    }

    public void setThumb(Bitmap thumb) {
        this.thumb = thumb;
    }
}
