/*
 * A single shared list of open activities. Screens add and remove themselves, and
 * finishAllActivity finishes each one and empties the list.
 */
package com.nordeza.gkwrongsdk.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题本打开的页面
 */
public class GKWrongquestionActivityManager {
    private static final GKWrongquestionActivityManager instance = new GKWrongquestionActivityManager();
    /**
     * Holds strong references; an activity stays here until removeActivity, clear or
     * finishAllActivity takes it out.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static GKWrongquestionActivityManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void clear() {
        activities.clear();
    }

    public void finishAllActivity() {
        // Iterates a copy, so removeActivity calls made while finishing cannot disturb the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
