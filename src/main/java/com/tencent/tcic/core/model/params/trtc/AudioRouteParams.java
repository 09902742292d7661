/*
 * Holds the integer audio route value as a public field with a getter and a setter. The meaning of
 * each number is not defined in this class.
 */
package com.tencent.tcic.core.model.params.trtc;

public class AudioRouteParams {
    /* setAudioRoute参数解析
     * route : 数值
     */
    public int route;

    public int getRoute() {
        return route;
    }

    public void setRoute(int route) {
        this.route = route;
    }
}
