/*
 * Keeps one LoginCache per user type in a static in-memory map, backed by encrypted files through
 * LoginFileCache. getInstance creates the map, and init starts a background load of every type's
 * file into it. getCache serves from the map or, on a miss, reads the file with a 3-second wait,
 * then applies the expiry and account-id checks. putCache, deleteCache and clearAll change the map
 * at once but queue file writes or deletes on the executor, so memory and disk can briefly differ.
 */
package com.lanrato.riversdk.core.auth.cache;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.monitor.constants.CallLoginType;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * use to manage the login cache
 */
public class LoginCacheManager {

    private static final String TAG = "LoginCacheManager";

    /**
     * Declared volatile so the double-checked locking in getInstance does not hand a partly built
     * instance to another thread.
     */
    private static volatile LoginCacheManager instance = null;

    /**
     * 缓存的数据,  LoginCache 中有相应的过期时间管控
     */
    private static Map<UserType,LoginCache> loginCacheMap;

    public static LoginCacheManager getInstance() {
        if (instance == null) {
            synchronized (LoginCacheManager.class) {
                if (instance == null) {
                    instance = new LoginCacheManager();
                    // The map is created here or by an earlier putCache, and is kept once made.
                    // It is synchronized because preloadCache fills it off the main thread.
                    // Static methods that run before both see null, which is why they test for it.
                    if (null == loginCacheMap) {
                        loginCacheMap = Collections.synchronizedMap(new HashMap<UserType, LoginCache>());
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Looks only at memory, not at files, so before the preload finishes it can return false even
     * when a guest file exists on disk.
     */
    public static boolean hasAnonymousCache() {
        if (null != loginCacheMap) {
            return loginCacheMap.containsKey(UserType.ANYNOMOUS_TYPE);
        }
        return false;
    }

    public void init(Context context) {
        //从文件中预加载登录数据到 HashMap 中
        preloadCache(context);
    }

    /**
     * 获取缓存数据
     * 读文件操作异步IO，增加3秒超时控制
     *
     * @see LoginCache
     */
    public static LoginCache getCache(Context context, final UserType loginType, String uniqueId) {
        if (null == loginType || null == context) {
            return null;
        }

        LoginCache cache = null;
        //如果 loginCacheMap 中有历史登录缓存，那么直接返回用于继续处理
        if (null != loginCacheMap && loginCacheMap.containsKey(loginType)) {
            // Map values are never null, because putCache and preloadCache skip null records, so a
            // key hit always yields a cache here.
            cache = loginCacheMap.get(loginType);
            LogHelper.i(TAG, "getCache  use historyLoginCache loginType:" + loginType
                    + " uniqueId:" + uniqueId);
        } else {
            final Context appContext = context.getApplicationContext();
            // On a miss the file is read on the executor; the result is not put into the map, so
            // every later miss reads the file again.
            Future<LoginCache> future = TaskExecutor.getInstance().submit(new Callable<LoginCache>() {
                @Override
                public LoginCache call() throws Exception {
                    return LoginFileCache.getLoginCacheSync(appContext, loginType);
                }
            },null);

            try {
                // Waits at most 3000 ms; on a timeout, a cancellation or any read failure, cache
                // stays null and the method returns null.
                cache = future.get(3000, TimeUnit.MILLISECONDS);
            }catch (TimeoutException | CancellationException timeoutException) {
                LogHelper.exception(TAG, timeoutException);
            }catch (Exception e) {
                LogHelper.exception(TAG, e);
            }
        }

        // An entry older than LoginCache's expiry is not replayed.
        if (null == cache || cache.isExpired()) {
            return null;
        }

        //如果该登录类型有传入了 uniqueId，但是cache登录数据的uniqueId 与传入的uniqueId不一致
        if (StringUtils.isNotEmpty(uniqueId) && !uniqueId.equals(cache.getLoginUniqueId())) {
            // Reached only for a non-empty uniqueId that differs from the stored id, for example
            // "123" against "0123"; an empty uniqueId skips this check and accepts any cached
            // account of this type.
            LogHelper.d(TAG, "the cache login id not match!!uniqueId=" + cache.getLoginUniqueId());
            LogHelper.d(TAG, "curr uniqueId=" + uniqueId);
            return null;
        }
        return cache;
    }

    /**
     * 预加载缓存登录登录数据到 HashMap 中
     */
    private void preloadCache(final Context context) {
        // Runs on the executor, so getCache calls made before it finishes miss the map and fall
        // back to their own file read. Only records that exist and decrypt are put, keyed by the
        // type that was read.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (UserType userType : UserType.values()) {
                    LoginCache loginCache = LoginFileCache.getLoginCacheSync(context, userType);
                    if (null != loginCache) {
                        loginCacheMap.put(userType, loginCache);
                    }
                }
            }
        });
    }

    /**
     * 将登录登录数据缓存
     */
    public static void putCache(Context context, UserType loginType, LoginCache currLoginCache) {
        if (null == currLoginCache || null == context) {
            return;
        }
        if (null == loginCacheMap) {
            loginCacheMap = Collections.synchronizedMap(new HashMap<UserType, LoginCache>());
        }
        // The map key is loginType, but the file name comes from currLoginCache.getLoginType(); if
        // the two differ, memory and disk hold the record under different types.
        loginCacheMap.put(loginType, currLoginCache);
        LoginFileCache.saveCacheInFileAsync(context.getApplicationContext(), currLoginCache);
    }

    /**
     * 删除该登录类型的文件缓存
     */
    public static void deleteCache(Context context, UserType loginType) {
        if (null == context) {
            return;
        }

        // The map entry goes at once; the file is removed on the executor.
        if (null != loginCacheMap) {
            loginCacheMap.remove(loginType);
        }
        // The file is deleted only if it still decrypts to a record of this same type; an
        // unreadable file stays on disk.
        LoginFileCache.deleteCacheByLoginType(context.getApplicationContext(), loginType);
    }

    /**
     * Forgets every login record but the guest one, in memory and on file, so that logout can
     * still fall back to the guest login.
     */
    public static void clearAll() {
        // Without an application context, only the in-memory entries are removed.
        Context context = RiverSDKApplicationProxy.getContext();
        for (UserType userType : UserType.values()) {
            if (userType == UserType.ANYNOMOUS_TYPE) {
                continue;
            }
            if (null != loginCacheMap) {
                loginCacheMap.remove(userType);
            }
            if (null != context) {
                // Deletes by path without reading the file first, unlike deleteCache.
                LoginFileCache.deleteCacheAsync(context.getApplicationContext(), userType);
            }
        }
    }

    /**
     * 统计 使用缓存贴点
     * @param reason  使用缓存的原因
     */
    public static void trackUseCache(UserType userType, String reason, LoginCache loginCache) {
        if (null != userType && null != loginCache) {
            Map<String, Object> map = new HashMap<>();
            // cacheTime is the response's data.TIMESTAMP string, or "" when it is absent.
            map.put("cacheTime", loginCache.getTimestamp());
            map.put("reason", reason);
            RiverDataMonitor.getInstance().trackUseLoginCache(CallLoginType.get(userType), map);
        }
    }

}
