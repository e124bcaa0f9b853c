/*
 * Checks under Robolectric that RiverSDKApplicationProxy hands out the running application as its
 * context and follows the foreground activity through its lifecycle. It also checks what depends
 * on that context: SdkContext reads game and platform settings, and a connectivity broadcast sent
 * through the application reaches NetworkStateManager listeners. No test hooks the proxy into the
 * application itself, so the proxy must already be in place when the tests run. Each test only
 * observes state held by the proxy and the singletons.
 */
package com.lanrato.riversdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.model.SdkContext;
import com.lanrato.riversdk.core.net.NetworkStateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The application proxy (context, foreground activity) and what stands on its context: the
 * settings and the connectivity listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class RiverSDKApplicationProxyTest {

    @Test
    public void settingsComeFromTheConfigAssetAndManifestMetaData() {
        // assertSame shows that the proxy returns the very application instance Robolectric
        // created, not some other Context.
        assertSame(RuntimeEnvironment.getApplication(), RiverSDKApplicationProxy.getContext());
        SdkContext sdk = SdkContext.getInstance();
        assertEquals("1001", sdk.getGameConfig().getStringData("PRODUCTID"));
        assertEquals("examplegame", sdk.getGameConfig().getStringData("GAMECODE"));
        // The default of false makes this fail when the key is missing, so it proves the value
        // true was actually read rather than defaulted.
        assertTrue(sdk.getPlatformConfig().getBoolData("RiverSDK.OpenLoginCache", false));
        assertEquals(PlatformInfo.Platform.GOOGLEPLAY, sdk.getPlatform());
    }

    @Test
    public void currentActivityFollowsTheLifecycle() {
        // setup() drives create, start and resume, so the activity is in the foreground when the
        // proxy is asked.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertSame(controller.get(), RiverSDKApplicationProxy.getCurrentActivity());
        // After the full teardown ending in destroy, the proxy must drop its reference and no
        // longer hand out the destroyed activity.
        controller.pause().stop().destroy();
        assertNull(RiverSDKApplicationProxy.getCurrentActivity());
    }

    @Test
    public void connectivityBroadcastReachesListeners() {
        // The counter is final and atomic so the anonymous listener can change it and the test can
        // read the total afterwards.
        final AtomicInteger connected = new AtomicInteger();
        NetworkStateManager.getInstance().registerListener(new NetworkStateManager.NetworkStateListener() {
            @Override
            public void onConnected() {
                connected.incrementAndGet();
            }

            @Override
            public void onDisconnected() {
            }
        });
        // The broadcast is sent through the application, so it reaches whatever receiver the SDK
        // registered on its context.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered on the main looper, so idling it runs the receiver and the
        // listener before the assertion.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Exactly one: a single broadcast must give one onConnected, so a receiver registered
        // twice would show up here as 2.
        assertEquals(1, connected.get());
    }
}
