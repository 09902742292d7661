package com.example.host;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Robolectric's WebView, keeping every script the app evaluates in a page (the host has no JavaScript engine). */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {
    /**
     * The list is copy-on-write, so it can be read while scripts are still being added.
     */
    public final List<String> evaluated = new CopyOnWriteArrayList<>();

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        // Robolectric's own handling runs first, and the script is recorded after it.
        super.evaluateJavascript(script, callback);
        evaluated.add(script);
    }

    /** The scripts evaluated in this page so far (empty unless this shadow is in force). */
    public static List<String> of(WebView page) {
        Object shadow = Shadow.extract(page);
        // A page under any other shadow yields an immutable empty list.
        return shadow instanceof RecordingWebView ? ((RecordingWebView) shadow).evaluated : List.of();
    }
}
