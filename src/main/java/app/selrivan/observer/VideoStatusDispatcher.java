/*
 * Fans camera and mic enable events out to any number of registered OnVideoStatusChangedListener
 * objects through one lazily created shared instance. Callers register with addListener and
 * unregister with removeListener. Each event is forwarded to every listener registered at that
 * moment, in the order they were added.
 */
package app.selrivan.observer;

import com.tencent.tcic.observer.OnVideoStatusChangedListener;

import java.util.LinkedList;

public class VideoStatusDispatcher implements OnVideoStatusChangedListener {
    public static VideoStatusDispatcher instance;
    public LinkedList<OnVideoStatusChangedListener> listeners = new LinkedList<>();

    public  static VideoStatusDispatcher getInstance() {
        // The second null check inside the lock stops a thread that waited for the lock from
        // replacing an instance another thread has just created.
        if (instance == null) {
            synchronized (VideoStatusDispatcher.class) {
                if (instance == null) {
                    instance = new VideoStatusDispatcher();
                }
            }
        }
        return instance;
    }

    public void addListener(OnVideoStatusChangedListener listener) {
        // contains compares with equals, so registering the same listener twice adds it once, and
        // a single removeListener call then removes it.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    @Override
    public void onCameraEnable(boolean enable) {
        // The loop runs over a copy of the list, so a listener can add or remove listeners during
        // its callback without a ConcurrentModificationException. Such changes take effect from
        // the next event on.
        for (OnVideoStatusChangedListener l : new LinkedList<>(listeners)) {
          l.onCameraEnable(enable);
        }
    }

    @Override
    public void onMicEnable(boolean enable) {
        for (OnVideoStatusChangedListener l : new LinkedList<>(listeners)) {
            l.onMicEnable(enable);
        }
    }

    public void removeListener(OnVideoStatusChangedListener listener) {
        // Removing a listener that was never added does nothing.
        this.listeners.remove(listener);
    }
}
