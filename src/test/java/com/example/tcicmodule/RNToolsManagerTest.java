/*
 * Calls RNToolsManager.getAppVersion through the Host bridge and expects the test manifest's
 * versionName as the only callback value, so the expected string has to follow that manifest.
 */
package com.example.tcicmodule;

import static org.junit.Assert.assertEquals;

import com.example.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RNToolsManagerTest {

    @Test
    public void getAppVersionAnswersTheManifestVersionName() throws Exception {
        Host host = new Host();
        host.call("RNToolsManager.getAppVersion");
        assertEquals(Collections.singletonList("1.0.0.58"), host.callbacks);
    }
}
