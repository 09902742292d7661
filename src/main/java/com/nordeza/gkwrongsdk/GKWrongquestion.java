/*
 * Lets a host app configure and open the wrong-question screens. GKWrongquestionBuilder collects
 * settings over defaults, and builder(context) creates the instance. The constructor picks
 * endpoints through MyApp.init and registers the listener with the shared
 * GKWrongquestionDataFactory. start() either opens GKWrongquestionMainActivity directly (local
 * mode) or hands the token request and the callback to the GKWrongquestionHttp singleton. jump()
 * and setGrade() act on an already started session. stop() undoes the registration and releases
 * the HTTP layer, and finish() also closes the tracked activities.
 */
package com.nordeza.gkwrongsdk;

import android.content.Context;
import android.content.Intent;

import com.nordeza.gkwrongsdk.http.GKWrongquestionHttp;
import com.nordeza.gkwrongsdk.listeners.GKWrongquestionSdkListener;
import com.nordeza.gkwrongsdk.manager.GKWrongquestionActivityManager;
import com.nordeza.gkwrongsdk.model.MessageEvent;
import com.nordeza.gkwrongsdk.ui.tackcamera.TakePhotoActivity;
import com.nordeza.gkwrongsdk.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 快速调用
 */

public class GKWrongquestion {
    private Context mContext;
    private String mPartnerId;
    private String mMarkId;
    private String mSecret;
    private String mH5module;
    private String mExtra;
    private int mIsLocal;
    private GKWrongquestionSdkListener mListener;
    private int mShowType;
    private String mToken;
    private int mShowIcon;
    private int mGrade;

    /**
     * Calling MyApp.init here sets the CuotiApi endpoint fields before start() can issue any
     * request. The listener registration ignores null and repeats, so building twice with the same
     * listener still delivers each event once.
     */
    public GKWrongquestion(Context context, String partnerId, String markId, String h5module, String secret, String extra, int isLocal, String token, int showType, int showIcon, int grade, GKWrongquestionSdkListener listener) {
        this.mContext = context;
        this.mPartnerId = partnerId;
        this.mMarkId = markId;
        this.mSecret = secret;
        this.mH5module = h5module;
        this.mExtra = extra;
        this.mListener = listener;
        this.mIsLocal = isLocal;
        this.mShowType = showType;
        this.mToken = token;
        this.mShowIcon = showIcon;
        this.mGrade = grade;
        MyApp.init(mContext);
        GKWrongquestionDataFactory.getInstance().addGKWrongquestionSdkListener(mListener);
    }

    public void start(GKWrongquestionCallback callback) {
        // Only the exact value 1 selects local mode; the builder default 0 and any other value
        // take the remote branch.
        if (mIsLocal == 1) {
            Intent intent = new Intent(mContext, GKWrongquestionMainActivity.class);
            // These values are written to SPUtils under fixed keys, so they outlive this object;
            // the token is also passed in the intent.
            SPUtils.getInstance(mContext).put("cuoti_sdk_token", mToken);
            SPUtils.getInstance(mContext).put("isCuotibenLocal", 1);
            SPUtils.getInstance(mContext).put("cuoti_sdk_channel", mPartnerId);
            intent.putExtra("cuoti_sdk_token", mToken);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            // In local mode the no-argument initSuccess() is called right after startActivity on
            // the caller's thread, so the callback must not be null here.
            callback.initSuccess();
        } else {
            // Storing 0 overwrites the flag left by an earlier local start().
            SPUtils.getInstance(mContext).put("isCuotibenLocal", 0);
            GKWrongquestionActivityManager.getInstance().clear();
            // In remote mode, reporting to the callback is left to getSdkToken; nothing is opened
            // directly here.
            GKWrongquestionHttp.getInstance().getSdkToken(mContext, mMarkId, mPartnerId, mH5module, mExtra, mSecret, mShowType, mShowIcon, mGrade, callback);
        }
    }

    public void jump() {
        if (mContext == null) return;
        // The photo screen opens only when SPUtils yields a non-null value for the token key;
        // otherwise jump() does nothing.
        if (SPUtils.getInstance(mContext).getString("cuoti_sdk_token") != null) {
            Intent intent = new Intent(mContext, TakePhotoActivity.class);
            // Needed when the context is not an Activity, as in start().
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    /**
     * Does not change mGrade. It posts a MessageEvent with the grade's label, the number and the
     * code 101 on the default EventBus. Grades below 1 are dropped, while grades above 12 are
     * still posted with an empty label. For example, setGrade(8) posts the label returned for 8,
     * the value 8 and 101.
     */
    public void setGrade(int grade) {
        if (mContext == null) return;
        if (grade < 1) return;
        MessageEvent messageEvent = new MessageEvent(getGradeName(grade), grade, 101);
        EventBus.getDefault().post(messageEvent);
    }

    /**
     * The listener stops getting factory events and the HTTP singleton is released, but open
     * activities stay up; use finish() to close them too.
     */
    public void stop() {
        GKWrongquestionDataFactory.getInstance().removeGKWrongquestionSdkListener(mListener);
        GKWrongquestionHttp.getInstance().release();
    }

    public void finish() {
        stop();
        GKWrongquestionActivityManager.getInstance().finishAllActivity();
    }

    /**
     * Maps each whole number from 1 to 12 to a fixed label, checked one value at a time, and
     * returns an empty string for any other number.
     */
    private String getGradeName(int number) {
        if (number == 1) {
            return "一年级";
        } else if (number == 2) {
            return "二年级";
        } else if (number == 3) {
            return "三年级";
        } else if (number == 4) {
            return "四年级";
        } else if (number == 5) {
            return "五年级";
        } else if (number == 6) {
            return "六年级";
        } else if (number == 7) {
            return "初一";
        } else if (number == 8) {
            return "初二";
        } else if (number == 9) {
            return "初三";
        } else if (number == 10) {
            return "高一";
        } else if (number == 11) {
            return "高二";
        } else if (number == 12) {
            return "高三";
        } else {
            return "";
        }
    }

    /**
     * Unset fields keep these defaults: empty strings, remote mode (0), showType and showIcon 1,
     * grade 0 and a null listener. Nothing is validated before construction.
     */
    public static class GKWrongquestionBuilder {
        private String mPartnerId = "";
        private String mMarkId="";
        private String mSecret="";
        private String mH5module="";
        private String mExtra="";
        private int mIsLocal=0;
        private int mShowType=1;
        private GKWrongquestionSdkListener mListener;
        private String mToken ="";
        private int mShowIcon =1;
        private int mGrade;

        public GKWrongquestionBuilder setPartnerId(String partnerId) {
            this.mPartnerId = partnerId;
            return this;
        }
        public GKWrongquestionBuilder setMarkId(String markId) {
            this.mMarkId = markId;
            return this;
        }
        public GKWrongquestionBuilder setSecret(String secret) {
            this.mSecret = secret;
            return this;
        }
        public GKWrongquestionBuilder setH5module(String h5module) {
            this.mH5module = h5module;
            return this;
        }
        public GKWrongquestionBuilder setExtra(String extra) {
            this.mExtra = extra;
            return this;
        }
        public GKWrongquestionBuilder setShowType(int showType) {
            this.mShowType = showType;
            return this;
        }
        public GKWrongquestionBuilder setIsLocal(int isLocal) {
            this.mIsLocal = isLocal;
            return this;
        }
        public GKWrongquestionBuilder setToken(String token) {
            this.mToken = token;
            return this;
        }
        public GKWrongquestionBuilder setShowIcon(int showIcon) {
            this.mShowIcon = showIcon;
            return this;
        }
        public GKWrongquestionBuilder setGrade(int grade) {
            this.mGrade = grade;
            return this;
        }
        public GKWrongquestionBuilder setSdkListener(GKWrongquestionSdkListener listener) {
            this.mListener = listener;
            return this;
        }

        public GKWrongquestion builder(Context context) {
            // The arguments follow the constructor's order, in which h5module comes before secret.
            return new GKWrongquestion(context, mPartnerId, mMarkId, mH5module, mSecret, mExtra,mIsLocal,mToken,mShowType,mShowIcon,mGrade, mListener);
        }
    }

    /**
     * start() calls initSuccess() in local mode. In remote mode the callback goes to the HTTP
     * layer, which decides which method runs.
     */
    public interface GKWrongquestionCallback {
        void initSuccess();
        void initSuccess(String url);
        void initFailure(int code,String message);
    }
}
