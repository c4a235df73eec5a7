/*
 * Carries plain text to share as an IShareMedia; the setter stores it without a check.
 */
package com.telleria.library_oauthsdk.share;

public class ShareTextMedia implements IShareMedia {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
