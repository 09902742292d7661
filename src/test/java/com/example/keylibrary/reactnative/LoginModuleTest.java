/*
 * Drives the React Native Login module through Host.call with module.method names, then reads back
 * what Host recorded: started screens with their extras, errors sent to JS, callback values and
 * emitted events. Each test builds its own Host, so those lists start empty.
 */
package com.example.keylibrary.reactnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.host.Host;
import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LoginModuleTest {

    @Test
    public void startActivityFromJSStartsTheNamedScreenWithTheFourExtras() throws Exception {
        Host host = new Host();
        // Arguments go in as class name, params JSON, http address, token and base64 string; the
        // report lists the extras as access_token, base64Str, params and http.
        host.call("Login.startActivityFromJS", "android.app.Activity", "{\"id\":1}", "http://h", "tok", "b64");
        assertEquals(Collections.singletonList(
                "started: android.app.Activity access_token=tok base64Str=b64 params={\"id\":1} http=http://h"), host.report());

        // An unknown class name starts nothing and instead passes a
        // JSApplicationIllegalArgumentException to JS.
        host.call("Login.startActivityFromJS", "no.such.Screen", "{}", "h", "t", "b");
        assertEquals(Collections.singletonList("error to JS: com.facebook.react.bridge.JSApplicationIllegalArgumentException: "
                + "不能打开Activity : no.such.Screen"), host.report());
    }

    @Test
    public void androidToRNCallbackAnswersAndroid() throws Exception {
        Host host = new Host();
        host.call("Login.AndroidToRNCallback");
        assertEquals(Collections.singletonList("Android"), host.callbacks);
    }

    @Test
    public void sendEventReachesTheDeviceEventEmitter() {
        Host host = new Host();
        // sendEvent is static and still reaches the Host built just above; the map's text form is
        // not pinned down, so only a prefix and the value are checked.
        LoginModule.sendEvent("loginDone", JavaOnlyMap.of("user", "u1"));
        assertEquals(1, host.events.size());
        assertTrue(host.events.get(0), host.events.get(0).startsWith("RCTDeviceEventEmitter.emit(loginDone, {"));
        assertTrue(host.events.get(0), host.events.get(0).contains("u1"));
    }
}
