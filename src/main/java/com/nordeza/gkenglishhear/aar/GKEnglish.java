/*
 * Entry object for the English SDK, configured through GKEnglishBuilder and then driven with
 * start, stop and finish. Building an instance has global effects: the constructor chooses the
 * server endpoints and registers the listener with the shared SdkListenerManager. start clears the
 * ActivityStack and passes every stored setting, plus the caller's callback, to the shared
 * SdkInitializer. stop undoes the listener registration and cancels pending requests; finish also
 * closes all activities on the stack.
 */
package com.nordeza.gkenglishhear.aar;

import android.content.Context;
import android.os.Bundle;

import com.nordeza.gkenglishhear.aar.http.SdkInitializer;
import com.nordeza.gkenglishhear.aar.listeners.GKEnglishSdkListener;
import com.nordeza.gkenglishhear.aar.stack.ActivityStack;
import com.nordeza.gkenglishhear.aar.ui.Orientation;

import java.util.Map;

public class GKEnglish {
    private String mMarkId;
    private String mPartnerId;
    private String mSecret;
    private String mExtra;
    private Map<String, String> mExtraweb;
    private String mH5module;
    private Context mContext;
    private int mShowType;
    private int mIsOpen;
    private Orientation mOrientation;
    private String mBarColor;
    /**
     * The "" default is overwritten by the constructor with the builder's value, which is null
     * when setPageTitle was never called.
     */
    private String mPageTitle = "";
    private GKEnglishSdkListener mListener;

    /**
     * Endpoint selection happens here, at build time, so the "change_test" preference must be set
     * before builder() is called for it to take effect.
     */
    private GKEnglish(Context context, String partnerId, String markId, String h5module, String secret, String extra, int showType, int isOpen, Orientation orientation, String barColor, String pageTitle, Map<String, String> extraweb, GKEnglishSdkListener listener) {
        this.mContext = context;
        this.mPartnerId = partnerId;
        this.mMarkId = markId;
        this.mSecret = secret;
        this.mH5module = h5module;
        this.mExtra = extra;
        this.mShowType = showType;
        this.mIsOpen = isOpen;
        this.mOrientation = orientation;
        this.mBarColor = barColor;
        this.mPageTitle = pageTitle;
        this.mExtraweb = extraweb;
        this.mListener = listener;
        SdkEnvironment.selectEndpoints(this.mContext);
        // Null listeners and ones already registered are ignored by the manager, so building twice
        // with one listener object registers it once.
        SdkListenerManager.getInstance().addListener(mListener);
    }

    /**
     * The listener is removed and requests are cancelled before the activities are closed.
     */
    public void finish() {
        stop();
        ActivityStack.getInstance().finishAll();
    }

    /**
     * Clearing the stack first means activities from an earlier start are no longer tracked.
     */
    public void start(GKEnglishCallback callback) {
        ActivityStack.getInstance().clear();
        SdkInitializer.getInstance().init(mContext, mMarkId, mPartnerId, mH5module,
                mExtra, mSecret, mShowType, mIsOpen, mOrientation, mBarColor, mPageTitle, mExtraweb, callback);
    }

    /**
     * 移除设置进来的监听并停止初始化
     */
    public void stop() {
        // Only this instance's listener is removed; listeners of other instances stay registered.
        SdkListenerManager.getInstance().removeListener(mListener);
        SdkInitializer.getInstance().cancelRequests();
    }

    /**
     * Defaults apply to any setter not called: show type 1, isOpen 0, Horizontal, tab colour
     * "#ffffff"; the ids, secret, extras, title and listener stay null.
     */
    public static class GKEnglishBuilder {
        private String mMarkId;
        private String mPartnerId;
        private String mSecret;
        private String mExtra;
        private Map<String, String> mExtraweb;
        private String mH5module;

        private int mShowType = 1;
        private int mIsOpen = 0;
        private Orientation mOrientation = Orientation.Horizontal;
        private String mTabColor = "#ffffff";
        private String mPageTitle;
        private GKEnglishSdkListener mListener;

        public GKEnglishBuilder() {
        }

        /**
         * Every call creates a new GKEnglish, so every call repeats the endpoint selection and
         * listener registration.
         */
        public GKEnglish builder(Context context) {
            return new GKEnglish(context, mPartnerId, mMarkId, mH5module,
                    mSecret, mExtra, mShowType, mIsOpen, mOrientation, mTabColor, mPageTitle, mExtraweb, mListener);
        }

        public GKEnglishBuilder setExtra(String extra) {
            this.mExtra = extra;
            return this;
        }

        public GKEnglishBuilder setExtraweb(Map<String, String> extraweb) {
            this.mExtraweb = extraweb;
            return this;
        }

        public GKEnglishBuilder setH5module(String h5module) {
            this.mH5module = h5module;
            return this;
        }

        public GKEnglishBuilder setIsOpen(int isOpen) {
            this.mIsOpen = isOpen;
            return this;
        }

        public GKEnglishBuilder setMarkId(String markId) {
            this.mMarkId = markId;
            return this;
        }

        public GKEnglishBuilder setOrientation(Orientation orientation) {
            this.mOrientation = orientation;
            return this;
        }

        public GKEnglishBuilder setPageTitle(String pageTitle) {
            this.mPageTitle = pageTitle;
            return this;
        }

        public GKEnglishBuilder setPartnerId(String partnerId) {
            this.mPartnerId = partnerId;
            return this;
        }

        public GKEnglishBuilder setSdkListener(GKEnglishSdkListener listener) {
            this.mListener = listener;
            return this;
        }

        public GKEnglishBuilder setSecret(String secret) {
            this.mSecret = secret;
            return this;
        }

        public GKEnglishBuilder setShowType(int showType) {
            this.mShowType = showType;
            return this;
        }

        /**
         * The tab colour is stored on the instance as mBarColor and reaches the initializer under
         * that name.
         */
        public GKEnglishBuilder setTabColor(String tabColor) {
            this.mTabColor = tabColor;
            return this;
        }

    }

    /**
     * Both initSuccess overloads must be implemented; which of them the initializer calls is
     * decided outside this class.
     */
    public interface GKEnglishCallback {
        void initSuccess();

        void initSuccess(Bundle args);

        void initFailure(int code, String msg);
    }
}
