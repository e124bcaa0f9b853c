/*
 * Wraps a Bundle that is never null and reads it leniently: any stored value comes back as text,
 * and a boolean is also accepted as text.
 */
package com.lanrato.riversdk.core.model;

import android.os.Bundle;

/**
 * A Bundle of settings or request data with typed reads.
 */
public class DataBundle {

    private final Bundle data;

    public DataBundle() {
        this(new Bundle());
    }

    public DataBundle(Bundle data) {
        // The given bundle is kept as it is, not copied, so later writes through getData() or by
        // the caller show up in the reads.
        this.data = data == null ? new Bundle() : data;
    }

    public Bundle getData() {
        return data;
    }

    /**
     * The value stored under the key as text, or null when there is none.
     */
    public String getStringData(String key) {
        Object value = data.get(key);
        // String.valueOf turns, for example, an int 5 into "5".
        return value == null ? null : String.valueOf(value);
    }

    /**
     * A Boolean value, or the text "true"/"false" (any case); the default otherwise.
     */
    public boolean getBoolData(String key, boolean defValue) {
        Object value = data.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value != null) {
            // Trimmed before comparing, so " TRUE " reads true, while "1" or "yes" give the
            // default.
            String text = String.valueOf(value).trim();
            if ("true".equalsIgnoreCase(text)) {
                return true;
            }
            if ("false".equalsIgnoreCase(text)) {
                return false;
            }
        }
        return defValue;
    }
}
