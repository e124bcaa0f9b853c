/*
 * Stores one encrypted login record per user type as a file named river_login_cache_ plus the
 * type, inside the river_sdk directory. Saving adds USER_TYPE and LOGIN_UNIQUEID to the login
 * response JSON, encrypts its text with CacheCipher and writes it on the executor. Reading
 * decrypts and parses the file, then rebuilds a LoginCache from those two keys, with the whole
 * JSON as its response. Reads run on the caller's thread, which is why LoginCacheManager calls
 * getLoginCacheSync from executor tasks; saves and deletes queue their work on the executor.
 */
package com.lanrato.riversdk.core.auth.cache;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.FileUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.core.cipher.CacheCipher;
import com.lanrato.riversdk.core.login.model.UserType;

import java.io.File;

import org.json.JSONObject;

/**
 * 登录信息缓存到本地文件
 */
public class LoginFileCache {

    public static final String TAG = "LoginFileCacheUtils";

    private static final String FILE_PREFIX = "river_login_cache";

    private static final String DIR_NAME = "river_sdk";

    /**
     * Removes the file whatever it contains, even when it cannot be decrypted.
     */
    public static void deleteCacheAsync(final Context context, final UserType loginType) {
        LogHelper.d("FileCacheUtils", "deleteCacheAsync context=" + context + " loginType=" + loginType);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String filePath = getFilePath(context, loginType);
                LogHelper.i(TAG, "deleteCache filePath = " + filePath);
                FileUtils.deleteFile(filePath);
            }
        });
    }

    /**
     * Reads and decrypts the file first and deletes it only when the stored USER_TYPE equals
     * loginType; a file that is missing, empty or fails to decrypt is left on disk.
     */
    public static void deleteCacheByLoginType(final Context context, final UserType loginType) {
        LogHelper.d("FileCacheUtils", "deleteCacheByLoginType context=" + context + " loginType=" + loginType);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LoginCache cache = LoginFileCache.getLoginCacheSync(context, loginType);
                LogHelper.i(TAG, "deleteCacheByLoginType cache = " + (null == cache ? null : cache.getLoginType()));
                if (null != cache) {
                    UserType cacheLoginType = cache.getLoginType();
                    if (null != cacheLoginType && cacheLoginType.equals(loginType)) {
                        String filePath = getFilePath(context, loginType);
                        LogHelper.i(TAG, "deleteCacheByLoginType filePath = " + filePath);
                        FileUtils.deleteFile(filePath);
                    }
                }
            }
        });
    }

    /**
     * The path depends only on the user type, so each type maps to exactly one file, and reads,
     * writes and deletes all resolve to the same path.
     */
    private static String getFilePath(Context context, UserType userType) {
        LogHelper.d("FileCacheUtils", "getFilePath context=" + context + " userType=" + userType);
        return FileUtils.getDirectory(context, DIR_NAME).getAbsolutePath()
                + "/" + FILE_PREFIX + "_" + userType.toString();
    }

    public static LoginCache getLoginCacheSync(Context context, UserType loginType) {
        LogHelper.d("FileCacheUtils", "getLoginCacheSync context=" + context + " userType=" + loginType);
        String filePath = getFilePath(context, loginType);
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }

        final String data = FileUtils.readFile(file);
        LogHelper.i(TAG, "getLoginCache data=" + data);
        // A missing file or empty content returns null without calling the cipher.
        if (StringUtils.isEmpty(data)) {
            return null;
        }

        try {
            // Any failure from here on is caught and yields null: decryption, malformed JSON, or a
            // missing or unknown USER_TYPE.
            String decryptData = CacheCipher.getInstance().decrypt(data);
            LogHelper.i(TAG, "getLoginCache decrypt success");
            JSONObject loginResultData = new JSONObject(decryptData);
            // optString returns "" for a missing key and valueOf("") throws, so a file without
            // USER_TYPE is treated as unreadable.
            UserType storedLoginType = UserType.valueOf(loginResultData.optString("USER_TYPE"));
            String loginUniqueId = loginResultData.optString("LOGIN_UNIQUEID");
            // The response keeps the added USER_TYPE and LOGIN_UNIQUEID keys next to the original
            // response fields.
            return new LoginCache.Builder()
                    .setLoginType(storedLoginType)
                    .setLoginUniqueId(loginUniqueId)
                    .setLoginResult(loginResultData)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "getLoginCache error:" + e);
        }
        return null;
    }

    public static void saveCacheInFileAsync(final Context context, final LoginCache loginCache) {
        LogHelper.d("FileCacheUtils", "saveCacheInFileAsync context=" + context + " loginType="
                + (null == loginCache ? null : loginCache.getLoginType()));
        // Nothing is queued when either argument is null.
        if (null == context || null == loginCache) {
            return;
        }

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String encryptData = "";
                try {
                    // This is the same object the cache holds, so the two keys are also added to
                    // the in-memory record's response. A null response throws here and leaves
                    // encryptData empty.
                    JSONObject jsonObject = loginCache.getLoginResult();
                    jsonObject.put("USER_TYPE", loginCache.getLoginType().name());
                    jsonObject.put("LOGIN_UNIQUEID", loginCache.getLoginUniqueId());
                    LogHelper.i(TAG, "saveDataInFile loginType=" + loginCache.getLoginType());
                    encryptData = CacheCipher.getInstance().encrypt(jsonObject.toString());
                    LogHelper.i(TAG, "saveDataInFile encryptData=" + encryptData);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogHelper.e(TAG, "saveDataInFile error:" + e);
                }
                // An empty value means serialization or encryption failed, and then nothing is
                // written.
                if (StringUtils.isNotEmpty(encryptData)) {
                    String filePath = getFilePath(context, loginCache.getLoginType());
                    FileUtils.writeFile(filePath, encryptData);
                }
            }
        });
    }
}
