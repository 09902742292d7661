/*
 * Keeps a process-wide list of open activities so they can all be finished at once. Callers push
 * and remove activities one at a time, and finishAll calls finish on each entry and then empties
 * the list.
 */
package com.nordeza.gkenglishhear.aar.stack;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity 堆栈，用于退出应用清除所有 activity
 */
public class ActivityStack {
    private static ActivityStack instance;
    /**
     * Holds strong references, so an activity stays reachable until it is removed or the list is
     * cleared.
     */
    private Stack<Activity> activities;

    private ActivityStack() {
        activities = new Stack<Activity>();
    }

    public static ActivityStack getInstance() {
        if (instance == null)
            instance = new ActivityStack();
        return instance;
    }

    /**
     * 清空
     */
    public void clear() {
        if (!activities.isEmpty())
            activities.clear();
    }

    /**
     * 入栈
     */
    public void push(Activity activity) {
        // contains uses equals, so pushing the same activity twice keeps one entry.
        if (!activities.contains(activity))
            activities.add(activity);
    }

    /**
     * 结束所有 activity
     */
    public void finishAll() {
        // Walks from the bottom of the stack upward by index, skipping null entries.
        for (int i = 0; i < activities.size(); i++) {
            if (null != activities.get(i)) {
                activities.get(i).finish();
            }
        }
        activities.clear();
    }

    /**
     * 移除指定的 activity
     */
    public void remove(Activity activity) {
        if (activities.contains(activity))
            activities.remove(activity);
    }
}
