/*
 * Holds one process-wide list of SDK listeners and fans four kinds of event out to them. The
 * lazily created singleton is shared by every GKWrongquestion instance, each of which adds its
 * listener when built and removes it in stop(). Each notify method calls the matching listener
 * method on every entry in registration order. With an empty list, a notify call does nothing.
 */
package com.nordeza.gkwrongsdk;

import android.content.Context;

import com.nordeza.gkwrongsdk.listeners.GKWrongquestionSdkListener;

import java.util.ArrayList;
import java.util.List;

public class GKWrongquestionDataFactory {
    private List<GKWrongquestionSdkListener> mGkWrongquestionSdkListeners;
    private static GKWrongquestionDataFactory gkWrongquestionDataFactory;

    private GKWrongquestionDataFactory() {
        mGkWrongquestionSdkListeners = new ArrayList<>();
    }

    public static GKWrongquestionDataFactory getInstance() {
        // The null check is repeated inside the lock so that two threads racing past the first
        // check still create only one instance.
        if (null == gkWrongquestionDataFactory) {
            synchronized (GKWrongquestionDataFactory.class) {
                if (null == gkWrongquestionDataFactory) {
                    gkWrongquestionDataFactory = new GKWrongquestionDataFactory();
                }
            }
        }
        return gkWrongquestionDataFactory;
    }

    public void addGKWrongquestionSdkListener(GKWrongquestionSdkListener listener) {
        // contains() compares with equals, so a listener already present is not added again and
        // gets one call per event.
        if (listener != null && !mGkWrongquestionSdkListeners.contains(listener))
            mGkWrongquestionSdkListeners.add(listener);
    }

    public void removeGKWrongquestionSdkListener(GKWrongquestionSdkListener listener) {
        // Removes the first equal entry. Removing a listener that was never added leaves the list
        // unchanged.
        if (listener != null)
            mGkWrongquestionSdkListeners.remove(listener);
    }

    public void notifyGKWrongquestionSdkListener(String Url) {

        for (int i = 0; i < mGkWrongquestionSdkListeners.size(); i++) {
            GKWrongquestionSdkListener item = mGkWrongquestionSdkListeners.get(i);
            item.onSdkEvent(Url);
        }
    }

    public void notifyGKWrongquestionRefreshListener() {

        for (int i = 0; i < mGkWrongquestionSdkListeners.size(); i++) {
            GKWrongquestionSdkListener item = mGkWrongquestionSdkListeners.get(i);
            item.onRefresh();
        }
    }

    public void notifyGKWrongquestionRefreshMainDataListener() {

        for (int i = 0; i < mGkWrongquestionSdkListeners.size(); i++) {
            GKWrongquestionSdkListener item = mGkWrongquestionSdkListeners.get(i);
            item.onRefreshMainData();
        }
    }

    /**
     * The given context is passed unchanged to each listener's onSetting.
     */
    public void notifyGKWrongquestionSettingListener(Context context) {

        for (int i = 0; i < mGkWrongquestionSdkListeners.size(); i++) {
            GKWrongquestionSdkListener item = mGkWrongquestionSdkListeners.get(i);
            item.onSetting(context);
        }
    }

}
