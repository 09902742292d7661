package com.nordeza.gkwrongsdk;

import com.example.host.Host;
import com.nordeza.gkwrongsdk.listeners.GKWrongquestionSdkListener;
import com.nordeza.gkwrongsdk.utils.SPUtils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The wrong-question book as a host app drives it: signed in through CTB.getCTB, and a listener that
 * records what the book reports.
 */
public class WrongBook implements GKWrongquestionSdkListener {
    public final Host host = new Host();
    public final List<String> heard = new ArrayList<>();

    /** Signs in through the React Native module and opens the main screen. */
    public WrongBook signIn(String markId, String grade) throws Exception {
        host.call("CTB.getCTB", markId, "张三", grade, "p1001", "s3cret-1001", "cuotiben", "0", "小明");
        host.report();
        GKWrongquestionDataFactory.getInstance().addGKWrongquestionSdkListener(this);
        return this;
    }

    /** Closes the book's screens, as GKWrongquestion.finish does: its fragments live on for the next one. */
    public void close() {
        com.nordeza.gkwrongsdk.manager.GKWrongquestionActivityManager.getInstance().finishAllActivity();
        host.report();
    }

    public String token() {
        return SPUtils.getInstance(host.app).getString("cuoti_sdk_token");
    }

    @Override
    public void onSetting(Context context) {
        heard.add("onSetting");
    }

    @Override
    public void onRefresh() {
        heard.add("onRefresh");
    }

    @Override
    public void onRefreshMainData() {
        heard.add("onRefreshMainData");
    }

    @Override
    public void onSdkEvent(String sdkEventType) {
        heard.add("onSdkEvent " + sdkEventType);
    }
}
