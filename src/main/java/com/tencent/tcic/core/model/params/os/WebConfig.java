/*
 * Holds three boolean flags for a web view's extra configuration: scroll, os and custom. Each flag
 * is false unless it is set.
 */
package com.tencent.tcic.core.model.params.os;

public class WebConfig {
    public boolean scroll;
    public boolean os;
    public boolean custom;

    public boolean getCustom() {
        return this.custom;
    }

    public boolean getOs() {
        return this.os;
    }

    public boolean getScroll() {
        return this.scroll;
    }

    /**
     * Prints only scroll and os. The custom flag does not appear in this output.
     */
    @Override
    public String toString() {
        return "WebConfig{" +
                "scroll=" + scroll +
                ", os=" + os +
                '}';
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public void setOs(boolean os) {
        this.os = os;
    }

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }
}
