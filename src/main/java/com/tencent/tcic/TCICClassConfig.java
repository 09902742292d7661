/*
 * Holds the parameters for joining a class and turns them into the URL of the web page to load and
 * the URL of the cache config. Values arrive through setters, through the fluent Builder, or from
 * an Android Parcel whose read order mirrors writeToParcel. The first time getHtmlUrl runs while
 * htmlUrl still equals DEFAULT_URL, it rewrites htmlUrl. getCacheConfigUrl also tests htmlUrl
 * against DEFAULT_URL, so when coreEnv is set, calling the two in a different order changes the
 * cache URL.
 */
package com.tencent.tcic;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.tcic.common.log.Logger;

/**
 * TCIC 服务初始化配置参数类
 */
public class TCICClassConfig implements Parcelable {
    public static final String TAG = "TCICInitConfig";

    /**
     * Computed once, when the class loads, from the TCICConstants values of that moment. A later
     * change to RELEASE_URL or CORE_VERSION does not update it. htmlUrl is compared against it to
     * tell whether the page URL is still the default.
     */
    public static final String DEFAULT_URL = TCICConstants.RELEASE_URL + TCICConstants.CORE_VERSION + "/index.html";
    /**
     * Both ids default to -1 and are appended unchanged to the page query, so an unset id shows up
     * as schoolid=-1 or classid=-1.
     */
    public int schoolId = -1;
    public long classId = -1;
    public String userId = "";
    public String token = "";
    public String coreEnv = "";
    public String deviceType = TCICConstants.DEVICE_PHONE;
    public String htmlUrl = DEFAULT_URL;
    public int splashViewResId = -1;
    public String scene = "";
    public String debugCSSUrl = "";
    public String debugJSUrl = "";
    public String coreVersion = TCICConstants.CORE_VERSION;

    public TCICClassConfig() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field in one place but not the other shifts every later value.
     */
    public TCICClassConfig(Parcel in) {
        schoolId = in.readInt();
        classId = in.readLong();
        userId = in.readString();
        token = in.readString();
        coreEnv = in.readString();
        deviceType = in.readString();
        htmlUrl = in.readString();
        splashViewResId = in.readInt();
        scene = in.readString();
        debugCSSUrl = in.readString();
        debugJSUrl = in.readString();
        coreVersion = in.readString();
    }

    public long getClassId() {
        return classId;
    }

    public String getCoreEnv() {
        return coreEnv;
    }

    public String getCoreVersion() {
        return coreVersion;
    }


    public String getDebugCSSUrl() {
        return debugCSSUrl;
    }

    public String getDebugJSUrl() {
        return debugJSUrl;
    }

    /**
     * 获取缓存配置路径
     *
     * @return 缓存配置路径
     */
    public String getCacheConfigUrl() {
        // Falls back to the fixed CACHE_CONFIG_URL when htmlUrl no longer equals the default, or
        // when coreEnv is anything other than empty or the exact, case-sensitive "pre".
        String url = TCICConstants.CACHE_CONFIG_URL;
        if (DEFAULT_URL.equals(htmlUrl) && (TextUtils.isEmpty(coreEnv) || "pre".equals(coreEnv))) {
            String baseUrl = TCICConstants.RELEASE_URL;
            if (!TextUtils.isEmpty(coreEnv)) {
                baseUrl = "https://" + coreEnv + "-" + TCICConstants.RELEASE_DOMAIN;
            }
            url = baseUrl + coreVersion + "/cache/tiwcache.json";
        }
        Logger.i(TAG, "getCacheConfigUrl", url);
        return url;
    }

    public String getDeviceType() {
        return deviceType;
    }

    /**
     * 获取组件化配置路径
     *
     * @return 已准备好的格式化配置路径
     */
    public String getHtmlUrl() {
        // Only the default URL is rebuilt from coreEnv and coreVersion. The field itself is
        // overwritten, so later calls and writeToParcel see the resolved URL, which no longer
        // equals DEFAULT_URL when coreEnv is non-empty.
        if (DEFAULT_URL.equals(htmlUrl)) {
            String baseUrl = TCICConstants.RELEASE_URL;
            if (!TextUtils.isEmpty(coreEnv)) {
                baseUrl = "https://" + coreEnv + "-" + TCICConstants.RELEASE_DOMAIN;
            }
            if ("test".equalsIgnoreCase(coreEnv) || "dev".equalsIgnoreCase(coreEnv)) {
                htmlUrl = baseUrl + "index.html";
            } else {
                htmlUrl = baseUrl + coreVersion + "/index.html";
            }
        }
        StringBuilder builder = new StringBuilder();
        builder.append(htmlUrl);
        // Keeps any query already in htmlUrl: "page.html?a=1" continues with "&platform=android",
        // while a bare "page.html" gets "?platform=android".
        builder.append(htmlUrl.contains("?") ? "&" : "?");
        builder.append("platform=").append(TCICConstants.PLATFORM_ANDROID);
        builder.append("&schoolid=").append(schoolId);
        builder.append("&classid=").append(classId);
        // Values are appended as they are, without URL encoding.
        builder.append("&userid=").append(userId);
        builder.append("&token=").append(token);
        builder.append("&device=").append(deviceType);
        builder.append("&sessionid=").append(Logger.sessionId());//追踪id
        builder.append("&globalrandom=").append(Logger.globalRandom());//请求随机数

        String url = builder.toString();
        // Optional parameters are added only when non-empty and after the fixed ones, so they
        // always sit at the end of the query.
        if (!TextUtils.isEmpty(scene)) {
            url += "&scene=" + scene;
        }
        if (!TextUtils.isEmpty(debugJSUrl)) {
            url += "&debugjs=" + debugJSUrl;
        }
        if (!TextUtils.isEmpty(debugCSSUrl)) {
            url += "&debugcss=" + debugCSSUrl;
        }
        // token 不写入日志
        Logger.i(TAG, "getComponentUrl", TextUtils.isEmpty(token) ? url : url.replace("&token=" + token, "&token=***"));
        return url;
    }

    public String getScene() {
        return scene;
    }

    public int getSchoolId() {
        return schoolId;
    }

    /**
     * 获取启动页view Resource Id
     *
     * @return resource id
     */
    public int getSplashViewResId() {
        return splashViewResId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public void setCoreEnv(String coreEnv) {
        this.coreEnv = coreEnv;
    }

    public void setCoreVersion(String coreVersion) {
        this.coreVersion = coreVersion;
    }

    public void setDebugCSSUrl(String debugCSSUrl) {
        this.debugCSSUrl = debugCSSUrl;
    }

    public void setDebugJSUrl(String debugJSUrl) {
        this.debugJSUrl = debugJSUrl;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    /**
     * 设置场景id
     *
     * @param scene 场景id
     */
    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    /**
     * 设置启动页view res id
     *
     * @param splashViewResId resource id
     */
    public void setSplashViewResId(int splashViewResId) {
        this.splashViewResId = splashViewResId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Uses the same environment test as getCacheConfigUrl but ignores htmlUrl, so a custom page
     * with an empty coreEnv still reports true.
     */
    public boolean shouldEnableCache() {
        return TextUtils.isEmpty(coreEnv) || "pre".equals(coreEnv);
    }

    @Override
    public String toString() {
        // The label is the TAG text rather than the class name. htmlUrl is printed as it stands
        // after any rewrite by getHtmlUrl.
        return "TCICInitConfig{" +
                "schoolId=" + schoolId +
                ", classId=" + classId +
                ", userId='" + userId + '\'' +
                ", token='" + token + '\'' +
                ", env='" + coreEnv + '\'' +
                ", deviceType=" + deviceType +
                ", htmlUrl='" + htmlUrl + '\'' +
                ", splashViewResId=" + splashViewResId +
                ", scene='" + scene + '\'' +
                ", debugCSSUrl='" + debugCSSUrl + '\'' +
                ", debugJSUrl='" + debugJSUrl + '\'' +
                ", coreVersion='" + coreVersion + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero because the parcel carries only primitives and strings, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with the Parcel constructor above.
        dest.writeInt(schoolId);
        dest.writeLong(classId);
        dest.writeString(userId);
        dest.writeString(token);
        dest.writeString(coreEnv);
        dest.writeString(deviceType);
        dest.writeString(htmlUrl);
        dest.writeInt(splashViewResId);
        dest.writeString(scene);
        dest.writeString(debugCSSUrl);
        dest.writeString(debugJSUrl);
        dest.writeString(coreVersion);
    }

    /**
     * Required by Parcelable so that Android can recreate instances from a Parcel.
     */
    public static final Parcelable.Creator<TCICClassConfig> CREATOR = new Parcelable.Creator<TCICClassConfig>() {
        @Override
        public TCICClassConfig createFromParcel(Parcel in) {
            return new TCICClassConfig(in);
        }

        @Override
        public TCICClassConfig[] newArray(int size) {
            return new TCICClassConfig[size];
        }
    };

    /**
     * Mirrors every field and default of the config. build copies each value through its setter
     * into a new instance, so changing the Builder afterwards does not affect configs already
     * built.
     */
    public static final class Builder {
        public int schoolId = -1;
        public long classId = -1;
        public String userId = "";
        public String token = "";
        public String coreEnv = "";
        public String deviceType = TCICConstants.DEVICE_PHONE;
        public String htmlUrl = DEFAULT_URL;
        public int splashViewResId = -1;
        public String scene = "";
        public String debugCSSUrl = "";
        public String debugJSUrl = "";
        public String coreVersion = TCICConstants.CORE_VERSION;

        /**
         * Static factory that shares the type's name, called as TCICClassConfig.Builder.Builder().
         */
        public static Builder Builder() {
            return new Builder();
        }

        public TCICClassConfig build() {
            TCICClassConfig config = new TCICClassConfig();
            config.setSchoolId(schoolId);
            config.setClassId(classId);
            config.setUserId(userId);
            config.setToken(token);
            config.setCoreEnv(coreEnv);
            config.setDeviceType(deviceType);
            config.setHtmlUrl(htmlUrl);
            config.setSplashViewResId(splashViewResId);
            config.setScene(scene);
            config.setDebugCSSUrl(debugCSSUrl);
            config.setDebugJSUrl(debugJSUrl);
            config.setCoreVersion(coreVersion);

            return config;
        }

        public Builder classId(long classId) {
            this.classId = classId;
            return this;
        }

        public Builder coreEnv(String env) {
            this.coreEnv = env;
            return this;
        }

        public Builder coreVersion(String coreVersion) {
            this.coreVersion = coreVersion;
            return this;
        }

        public Builder debugCSSUrl(String debugCSSUrl) {
            this.debugCSSUrl = debugCSSUrl;
            return this;
        }

        public Builder debugJSUrl(String debugJSUrl) {
            this.debugJSUrl = debugJSUrl;
            return this;
        }

        public Builder deviceType(String deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        public Builder htmlUrl(String htmlUrl) {
            this.htmlUrl = htmlUrl;
            return this;
        }

        public Builder scene(String scene) {
            this.scene = scene;
            return this;
        }

        public Builder schoolId(int schoolId) {
            this.schoolId = schoolId;
            return this;
        }

        public Builder splashViewResId(int splashViewResId) {
            this.splashViewResId = splashViewResId;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }
    }
}
