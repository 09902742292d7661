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
        // An empty grade keeps the grade the server already holds for this markId.
        host.call("CTB.getCTB", markId, "张三", grade, "p1001", "s3cret-1001", "cuotiben", "0", "小明");
        host.report();
        // The listener is added after the sign-in report, so heard holds only what follows. The
        // factory is a singleton, so the registration outlives this object unless it is removed.
        GKWrongquestionDataFactory.getInstance().addGKWrongquestionSdkListener(this);
        return this;
    }

    /** Closes the book's screens: its fragments live on for the next test. */
    public void close() {
        host.leave();
    }

    /** Scans a question from the main screen: the scan tab, its permissions, this picture from the camera. */
    public WrongBook scan(String picture) throws Exception {
        host.tap("拍错题");
        // Permissions are granted before the camera answers. The camera step runs only after the
        // scan screen has asked.
        host.permissions(true);
        host.report();
        host.camera(picture);
        return this;
    }

    /** Waits (at most five seconds) until the upload map holds this key: pictures compress and upload on threads of their own. */
    public String uploaded(String key) throws InterruptedException {
        // The map is static and kept across tests. The loop waits at most 250 × 20 ms = 5 s.
        for (int i = 0; i < 250 && !com.nordeza.gkwrongsdk.fragment.UploadContentFragment.Companion.getMap().containsKey(key); i++) {
            Thread.sleep(20);
            host.report();
        }
        // Null if the key never appeared within the wait.
        return com.nordeza.gkwrongsdk.fragment.UploadContentFragment.Companion.getMap().get(key);
    }

    /** A picture file of the given size, as a camera would take it. */
    public static String picture(String name, int width, int height) throws java.io.IOException {
        java.io.File file = java.io.File.createTempFile(name, ".png");
        // Width and height must be at least 1, or BufferedImage throws.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        // One pixel is set from the name's hash, so pictures with different names usually differ
        // in content.
        image.setRGB(width / 2, height / 2, name.hashCode());
        javax.imageio.ImageIO.write(image, "png", file);
        return file.getPath();
    }

    public String token() {
        // Reads the stored token, which is "" after a test clears it.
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
