package com.lansaren.polymerizationsdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void givenIdsResolveToTheCompiledResources() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("Load succeeded", app.getString(R.string.eyu_load_success));
    }
}
