/*
 * Callback that receives a changed soft keyboard height in pixels and the screen orientation.
 */
package com.tencent.tcic.widgets;

public interface KeyboardHeightObserver {

    void onKeyboardHeightChanged(int height, int orientation);
    
}
