/*
 * Button part of a dialog config: inherits the text, colour and background fields of TitleParams
 * and adds two read-only strings, the click action and its link.
 */
package com.lanrato.riversdk.core.customdialog.model;

/**
 * A dialog button: its look as in TitleParams, plus the action on click ("openWebview",
 * "openBrowser", "exit" or "close") and the link the open actions take.
 */
public class BtnParams extends TitleParams {

    private String action;
    private String link;

    public String getAction() {
        return action;
    }

    public String getLink() {
        return link;
    }
}
