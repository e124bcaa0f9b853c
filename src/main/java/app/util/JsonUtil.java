/*
 * Shared Gson instance plus a fromJson wrapper that prints any exception thrown while parsing and
 * returns null instead of throwing.
 */
package app.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonUtil {

    public static Gson gson = new GsonBuilder().create();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        T data = null;
        try {
            data = gson.fromJson(json, classOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
