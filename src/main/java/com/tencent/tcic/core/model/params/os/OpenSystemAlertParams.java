/*
 * Carries the title, message and option labels of a system alert, using public fields with getters
 * and setters. The options list keeps the order in which it was supplied.
 */
package com.tencent.tcic.core.model.params.os;

import java.util.List;

public class OpenSystemAlertParams {
    // alert标题
    public String title;

    // alert message
    public String message;

    // 选项
    public List<String> actions;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the same list object that was passed to setActions, not a copy, so changes made
     * through either reference show in both. It is null until a list is set.
     */
    public List<String> getActions() {
        return actions;
    }

    public String getMessage() {
        return message;
    }

    public void setActions(List<String> actions) {
        this.actions = actions;
    }
}
