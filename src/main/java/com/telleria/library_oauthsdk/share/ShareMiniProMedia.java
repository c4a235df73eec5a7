/*
 * Mini-program share payload of plain fields with getters and setters. ShareMiniProgram fills the
 * title, description and web page URL, the userName and urlPath from the game's userName and path,
 * and the thumb.
 */
package com.telleria.library_oauthsdk.share;

import android.graphics.Bitmap;

public class ShareMiniProMedia implements IShareMedia {
    private String title;
    private String description;
    private String webPageUrl;
    private String userName;
    private String urlPath;
    /**
     * ShareMiniProgram sets this to the launcher icon, decoded anew for each share.
     */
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

    public String getWebPageUrl() {
        return webPageUrl;
    }

    public void setWebPageUrl(String webPageUrl) {
        this.webPageUrl = webPageUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUrlPath() {
        return urlPath;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }

    public Bitmap getThumb() {
        return thumb;
    }

    public void setThumb(Bitmap thumb) {
        this.thumb = thumb;
    }
}
