/*
 * Checks the login page that the Host opens through openAuthPage, which already carries
 * FullPortConfig's setup: the registered switch_msg view, the button text in the UI config, what a
 * tap on that view does, the back control and the login control's terms check. JUnit builds a new
 * instance for each test method, so every test gets its own Host and page from the field
 * initialisers.
 */
package com.example.keylibrary.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.example.host.Host;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FullPortConfigTest {
    private final Host host = new Host();
    /**
     * Opened once per test instance, so registered views and page state from one test never reach
     * another.
     */
    private final PhoneNumberAuthHelper page = host.openAuthPage();

    @Test
    public void configAuthPageRegistersTheSwitchViewAndTheLook() {
        assertEquals("切换到其他方式", ((TextView) page.getRegisteredViews().get("switch_msg").view).getText().toString());
        assertEquals(Collections.singletonList("本机号码一键登录"), page.getAuthUIConfig().get("LogBtnText"));
        // configured again, the switch view is not added twice
        new FullPortConfig(host.activity, page).configAuthPage();
        // One entry after a second configAuthPage means the switch_msg registration does not pile
        // up across calls.
        assertEquals(1, page.getRegisteredViews().size());
    }

    @Test
    public void tapOnTheSwitchViewOpensTheLoginLinkAndTellsJS() {
        page.tapRegisteredView("switch_msg");
        // The JS event is reported before the screen start, and the list comparison holds that
        // order too.
        assertEquals(Arrays.asList("event to JS: RCTDeviceEventEmitter.emit(toLogin, null)",
                "started: android.intent.action.VIEW Demoapp://Demoapp/app/login"), host.report());
        assertFalse(page.isPageShown());
    }

    @Test
    public void backButtonQuitsThePageAndFinishesTheScreen() {
        // The test name ties control code 700000 to the back button; an empty JSON object is
        // enough as its payload.
        page.tapControl("700000", "{}");
        assertFalse(page.isPageShown());
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void loginWithTermsUncheckedToastsOnlyThen() {
        // With the checkbox reported as checked, no toast is shown, so the latest toast is still
        // null.
        page.tapControl("700002", "{\"isChecked\":true}");
        assertNull(ShadowToast.getTextOfLatestToast());
        page.tapControl("700002", "{\"isChecked\":false}");
        assertEquals("同意服务条款才可以登录", ShadowToast.getTextOfLatestToast());
        // malformed JSON counts as an empty object: unchecked
        ShadowToast.reset();
        page.tapControl("700002", "{not json");
        assertEquals("同意服务条款才可以登录", ShadowToast.getTextOfLatestToast());
        // and so does an empty one
        ShadowToast.reset();
        page.tapControl("700002", "");
        assertEquals("同意服务条款才可以登录", ShadowToast.getTextOfLatestToast());
        // None of the unchecked taps closes the page or finishes the activity.
        assertTrue(page.isPageShown());
        assertFalse(host.activity.isFinishing());
    }
}
