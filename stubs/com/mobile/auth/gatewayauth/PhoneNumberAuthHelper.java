// Stand-in for the one-tap number sign-in SDK (com.mobile.auth.gatewayauth). A sign-in service is not
// rebuilt: no page is drawn and no number is fetched. The helper keeps what the app sets on the page
// (click listener, added views, look) and lets its host play the user's taps on that page.
package com.mobile.auth.gatewayauth;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class PhoneNumberAuthHelper {
    private final Context context;
    private AuthUIControlClickListener uiClickListener;
    private final Map<String, AuthRegisterViewConfig> registeredViews = new LinkedHashMap<>();
    private AuthUIConfig authUIConfig;
    private boolean pageShown;

    private PhoneNumberAuthHelper(Context context) {
        this.context = context;
    }

    public static PhoneNumberAuthHelper getInstance(Context context) {
        return new PhoneNumberAuthHelper(context);
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        uiClickListener = listener;
    }

    public void removeAuthRegisterXmlConfig() {
        // the stand-in holds no xml views
    }

    public void removeAuthRegisterViewConfig() {
        registeredViews.clear();
    }

    public void addAuthRegistViewConfig(String viewId, AuthRegisterViewConfig config) {
        registeredViews.put(viewId, config);
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        authUIConfig = config;
    }

    public AuthUIConfig getAuthUIConfig() {
        return authUIConfig;
    }

    public Map<String, AuthRegisterViewConfig> getRegisteredViews() {
        return registeredViews;
    }

    /** Opens the sign-in page. */
    public void getLoginToken(Context context, int timeout) {
        // Only marks the page shown; context and timeout are ignored and no token comes, unlike
        // the SDK, which reports one.
        pageShown = true;
    }

    public void quitLoginPage() {
        pageShown = false;
    }

    public boolean isPageShown() {
        return pageShown;
    }

    /** The user taps a control of the page: the SDK reports it with its code and JSON. */
    public void tapControl(String code, String jsonString) {
        if (pageShown && uiClickListener != null) {
            uiClickListener.onClick(code, context, jsonString);
        }
    }

    /** The user taps a view the app added. */
    public void tapRegisteredView(String viewId) {
        AuthRegisterViewConfig config = registeredViews.get(viewId);
        if (pageShown && config != null && config.customInterface != null) {
            config.customInterface.onClick(context);
        }
    }
}
