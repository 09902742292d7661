// Stand-in for the one-tap number sign-in SDK (com.mobile.auth.gatewayauth), not rebuilt:
// the sign-in page's look, kept as the setting name and the values the app gave.
package com.mobile.auth.gatewayauth;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the SDK's config, which the sign-in page reads to draw itself, this stub only records
 * each setter's name and arguments, and only for the setters listed here.
 */
public class AuthUIConfig {
    private final Map<String, List<Object>> settings;

    private AuthUIConfig(Map<String, List<Object>> settings) {
        this.settings = settings;
    }

    /** The values last given to the setter of that name ("LogBtnText" for setLogBtnText), or null. */
    public List<Object> get(String name) {
        // A setting never set gives null in this stub, where the SDK falls back to its own default
        // look.
        return settings.get(name);
    }

    public static class Builder {
        private final Map<String, List<Object>> settings = new LinkedHashMap<>();

        private Builder put(String name, Object... values) {
            settings.put(name, Arrays.asList(values));
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) { return put("AppPrivacyOne", name, url); }
        public Builder setAppPrivacyColor(int baseColor, int protocolColor) { return put("AppPrivacyColor", baseColor, protocolColor); }
        public Builder setSwitchAccHidden(boolean hidden) { return put("SwitchAccHidden", hidden); }
        public Builder setLogBtnToastHidden(boolean hidden) { return put("LogBtnToastHidden", hidden); }
        public Builder setLightColor(boolean light) { return put("LightColor", light); }
        public Builder setWebNavTextSize(int size) { return put("WebNavTextSize", size); }
        public Builder setAuthPageActIn(String in, String out) { return put("AuthPageActIn", in, out); }
        public Builder setAuthPageActOut(String in, String out) { return put("AuthPageActOut", in, out); }
        public Builder setVendorPrivacyPrefix(String prefix) { return put("VendorPrivacyPrefix", prefix); }
        public Builder setVendorPrivacySuffix(String suffix) { return put("VendorPrivacySuffix", suffix); }
        public Builder setPageBackgroundPath(String path) { return put("PageBackgroundPath", path); }
        public Builder setLogoImgPath(String path) { return put("LogoImgPath", path); }
        public Builder setLogoHeight(int height) { return put("LogoHeight", height); }
        public Builder setLogoWidth(int width) { return put("LogoWidth", width); }
        public Builder setLogBtnBackgroundPath(String path) { return put("LogBtnBackgroundPath", path); }
        public Builder setScreenOrientation(int orientation) { return put("ScreenOrientation", orientation); }
        public Builder setLogBtnText(String text) { return put("LogBtnText", text); }
        public Builder setNavColor(int color) { return put("NavColor", color); }
        public Builder setNavTextColor(int color) { return put("NavTextColor", color); }
        public Builder setNavReturnImgPath(String path) { return put("NavReturnImgPath", path); }
        public Builder setLogBtnTextSize(int size) { return put("LogBtnTextSize", size); }
        public Builder setNumberSize(int size) { return put("NumberSize", size); }

        public AuthUIConfig create() {
            return new AuthUIConfig(new LinkedHashMap<>(settings));
        }
    }
}
