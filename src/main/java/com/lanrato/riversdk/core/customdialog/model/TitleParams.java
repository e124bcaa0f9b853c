/*
 * Base look holder extended by ContentParams and BtnParams. All values are strings as given, with
 * no parsing or checking of the colour format here.
 */
package com.lanrato.riversdk.core.customdialog.model;

import android.graphics.drawable.Drawable;

/**
 * Title part of a server dialog config: text, "#RRGGBB" text colour, and a background given as an
 * image url, a colour or (set in code only) a drawable. The content and the buttons have the same
 * look fields.
 */
public class TitleParams {

    private String text;
    private String textColor;
    private String bgUrl;
    private String bgColor;
    /**
     * transient keeps the drawable out of serialization, so it never comes from the config text.
     */
    private transient Drawable bgDrawable;

    public String getText() {
        return text;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public String getBgColor() {
        return bgColor;
    }

    public Drawable getBgDrawable() {
        return bgDrawable;
    }
}
