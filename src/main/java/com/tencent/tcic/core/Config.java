/*
 * Mutable holder for a class session's settings. Url, env, class id, user id, school id, token,
 * device type and splash resource are not stored here but read from and written to the wrapped
 * TCICClassConfig. Signature, nickname, roles, background flag, user agent and the
 * callback-related objects live in fields of their own. Most setters return this so calls can be
 * chained; setInitConfig, setRegisterCallbackParams and setKeyBoardEvent return nothing. The
 * static BUSINESS and SDK_APP_ID constants feed Logger's default configuration.
 */
package com.tencent.tcic.core;

import android.util.Log;

import com.tencent.tcic.TCICClassConfig;
import com.tencent.tcic.core.model.InteractiveAction;
import com.tencent.tcic.core.model.params.RegisterCallbackParams;

/**
 * TCIC配置类。
 */
public class Config {
    public static final String TAG = "Config";
    public static final String BUSINESS = "tcic_sdk";
    /**
     * Class-wide constant used by Logger; it is separate from the per-instance sdkAppId field,
     * which starts at 0 and is changed only by setSdkAppId.
     */
    public static final int SDK_APP_ID = 1400313729;

    public int sdkAppId = 0;
    /**
     * Starts as a fresh TCICClassConfig so the delegating getters and setters work before
     * setInitConfig is called.
     */
    public TCICClassConfig initConfig = new TCICClassConfig();
    public String userSig = "";
    public long globalRandom = 0;
    public String nickName;
    public boolean background = false;
    public int fromRole;
    public int toRole;
    public String userAgent = "";

    public RegisterCallbackParams registerCallbackParams;

    public InteractiveAction reportAction;

    public InteractiveAction keyBoardEventAction;

    public Config() {
    }

    public String getUrl() {
        return initConfig.getHtmlUrl();
    }

    public String getEnv() {
        return initConfig.getCoreEnv();
    }

    public int getSdkAppId() {
        return sdkAppId;
    }

    public long getClassId() {
        return initConfig.getClassId();
    }

    public String getUserId() {
        return initConfig.getUserId();
    }

    public int getSchoolId() {
        return initConfig.getSchoolId();
    }

    public String getToken() {
        return initConfig.getToken();
    }

    public String getDeviceType() {
        return initConfig.getDeviceType();
    }

    public String getUserSig() {
        return userSig;
    }

    public long getGlobalRandom() {
        return globalRandom;
    }

    public String getNickName() {
        return nickName;
    }

    public int getFromRole() {
        return fromRole;
    }

    public int getToRole() {
        return toRole;
    }

    public RegisterCallbackParams getRegisterCallbackParams() {
        return registerCallbackParams;
    }

    public InteractiveAction getReportAction() {
        return reportAction;
    }

    public int getSplashResId() {
        return initConfig.getSplashViewResId();
    }

    public Config setUrl(String url) {
        initConfig.setHtmlUrl(url);
        return this;
    }

    public Config setEnv(String env) {
        initConfig.setCoreEnv(env);
        return this;
    }

    public Config setSdkAppId(int sdkAppId) {
        this.sdkAppId = sdkAppId;
        return this;
    }

    public Config setClassId(long classId) {
        initConfig.setClassId(classId);
        return this;
    }

    public Config setUserId(String userId) {
        initConfig.setUserId(userId);
        return this;
    }

    public Config setSchoolId(int schoolId) {
        initConfig.setSchoolId(schoolId);
        return this;
    }

    public Config setToken(String token) {
        initConfig.setToken(token);
        return this;
    }

    public Config setDeviceType(String deviceType) {
        initConfig.setDeviceType(deviceType);
        return this;
    }

    public Config setSplashResId(int splashViewResId) {
        this.initConfig.setSplashViewResId(splashViewResId);
        return this;
    }

    public Config setUserSig(String userSig) {
        this.userSig = userSig;
        return this;
    }

    /**
     * Also writes the new value to android.util.Log besides storing it.
     */
    public Config setGlobalRandom(long globalRandom) {
        this.globalRandom = globalRandom;
        Log.i(TAG, "setGlobalRandom: " + globalRandom);
        return this;
    }

    public Config setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public Config setBackground(boolean background) {
        this.background = background;
        return this;
    }

    /**
     * Sets both roles in one call; there are no separate setters for fromRole or toRole.
     */
    public Config role(int fromRole, int toRole) {
        this.fromRole = fromRole;
        this.toRole = toRole;
        return this;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public Config setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    /**
     * Replaces the whole delegate, so values set earlier through setUrl, setClassId and the other
     * delegating setters are lost and later reads come from the new object; a null argument would
     * make those delegating calls throw.
     */
    public void setInitConfig(TCICClassConfig initConfig) {
        this.initConfig = initConfig;
    }

    public void setRegisterCallbackParams(RegisterCallbackParams registerCallbackParams) {
        this.registerCallbackParams = registerCallbackParams;
    }

    public Config setReportAction(InteractiveAction reportAction) {
        this.reportAction = reportAction;
        return this;
    }

    /**
     * Stored in keyBoardEventAction and read back with getKeyBoardEvent; unlike setReportAction it
     * does not return this.
     */
    public void setKeyBoardEvent(InteractiveAction keyBoardEventAction) {
        this.keyBoardEventAction = keyBoardEventAction;
    }

    public InteractiveAction getKeyBoardEvent () {
        return keyBoardEventAction;
    }

    /**
     * Prints initConfig through its own toString but leaves out registerCallbackParams,
     * reportAction and keyBoardEventAction.
     */
    @Override
    public String toString() {
        return "Config{" +
                "sdkAppId=" + sdkAppId +
                ", initConfig=" + initConfig.toString() +
                ", userSig='" + userSig + '\'' +
                ", globalRandom=" + globalRandom +
                ", nickName='" + nickName + '\'' +
                ", background=" + background +
                ", fromRole=" + fromRole +
                ", toRole=" + toRole +
                ", userAgent='" + userAgent + '\'' +
                '}';
    }
}
