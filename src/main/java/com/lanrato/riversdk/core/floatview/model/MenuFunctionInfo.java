/*
 * Holds one menu entry as parsed from the server's JSON. The fields keep the upper-case JSON key
 * spelling. Every field is read-only except HAS_RED_POINT, the one field with a setter, so the
 * red-point state can be updated after the entry is built.
 */
package com.lanrato.riversdk.core.floatview.model;

import java.util.Map;

/**
 * One entry of the float view menu, as the server's "function_lists" sends it (fields are named
 * as the JSON keys).
 */
public class MenuFunctionInfo {

    private String FUNCTION_CONFIG_ID;
    private String FUNCTION_TYPE;
    private String FUNCTION_NAME;
    private String FUNCTION_LANG_NAME_CHOOSE;
    /**
     * Localized names of the entry, keyed as the server sends them.
     */
    private Map<String, String> FUNCTION_LANG_NAME;
    private String FUNCTION_ICON;
    private String FORWARD_LINK;
    /**
     * Kept as the text the server sent, not as a boolean.
     */
    private String HAS_RED_POINT;

    public String getFUNCTION_CONFIG_ID() {
        return FUNCTION_CONFIG_ID;
    }

    public String getFUNCTION_TYPE() {
        return FUNCTION_TYPE;
    }

    public String getFUNCTION_NAME() {
        return FUNCTION_NAME;
    }

    public String getFUNCTION_LANG_NAME_CHOOSE() {
        return FUNCTION_LANG_NAME_CHOOSE;
    }

    public Map<String, String> getFUNCTION_LANG_NAME() {
        return FUNCTION_LANG_NAME;
    }

    public String getFUNCTION_ICON() {
        return FUNCTION_ICON;
    }

    public String getFORWARD_LINK() {
        return FORWARD_LINK;
    }

    public String getHAS_RED_POINT() {
        return HAS_RED_POINT;
    }

    public void setHAS_RED_POINT(String hasRedPoint) {
        HAS_RED_POINT = hasRedPoint;
    }
}
