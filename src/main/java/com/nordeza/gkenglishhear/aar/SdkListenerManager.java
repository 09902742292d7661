/*
 * Process-wide registry of GKEnglishSdkListener objects. GKEnglish adds and removes listeners
 * here, and dispatchEvent passes one event string to every listener registered at that moment.
 */
package com.nordeza.gkenglishhear.aar;

import com.nordeza.gkenglishhear.aar.listeners.GKEnglishSdkListener;

import java.util.ArrayList;
import java.util.List;

public class SdkListenerManager {

    private List<GKEnglishSdkListener> listeners = new ArrayList<>();

    private static SdkListenerManager instance;

    /**
     * Lazily created on the first call, and the same instance is returned from then on.
     */
    public static SdkListenerManager getInstance() {
        if (instance == null) {
            synchronized (SdkListenerManager.class) {
                if (instance == null) {
                    instance = new SdkListenerManager();
                }
            }
        }
        return instance;
    }

    private SdkListenerManager() {
    }

    public void addListener(GKEnglishSdkListener listener) {
        // Null listeners and listeners already in the list are ignored, so no listener is
        // registered twice.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void dispatchEvent(String s) {
        // Listeners are called in the order they were added, on the thread that calls
        // dispatchEvent.
        for (int i = 0; i < listeners.size(); i++) {
            GKEnglishSdkListener item = listeners.get(i);
            item.onSdkEvent(s);
        }
    }

    /**
     * Removing a listener that is not registered leaves the list unchanged.
     */
    public void removeListener(GKEnglishSdkListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }
}
