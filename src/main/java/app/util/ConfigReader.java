/*
 * Lazily created holder that reads keys from the eyuconfig.properties asset into one shared
 * Properties object.
 */
package app.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads values from the eyuconfig.properties asset.
 */
public class ConfigReader {

    public static ConfigReader instance;
    public Properties properties = new Properties();

    public static ConfigReader getInstance() {
        if (instance == null) {
            synchronized (ConfigReader.class) {
                instance = new ConfigReader();
            }
        }
        return instance;
    }

    /**
     * Every call reopens the asset and loads it again into the same Properties, overwriting keys
     * with the file's values.
     */
    public String getConfigValue(Context context, String key) {
        try {
            AssetManager assetManager = context.getAssets();
            InputStream inputStream = assetManager.open("eyuconfig.properties");
            properties.load(inputStream);
            inputStream.close();
            // An absent key gives null; "" comes back only when opening or reading throws
            // IOException.
            return properties.getProperty(key);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
}
