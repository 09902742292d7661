/*
 * Measures the soft keyboard height with an invisible popup window of zero width and full height,
 * placed over the activity's content view. Because the popup resizes for the input method, its
 * visible display frame shrinks when the keyboard opens. On each global layout of the popup, the
 * display height is compared with the frame's bottom, and any change is reported to the observer.
 * The popup is shown by start() when the content view already has a window token, or by the attach
 * listener once that view attaches. close() clears the observer and dismisses, and dismiss() also
 * unregisters the attach listener.
 */
package com.tencent.tcic.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.tencent.tcic.R;
import com.tencent.tcic.common.log.Logger;

public class KeyboardHeightProvider extends PopupWindow {

    public static final String TAG = "KeyboardHeightProvider";

    /**
     * The height last reported; starting at 0 means a first measurement of 0 is never reported,
     * while any nonzero one is.
     */
    public int lastHeight = 0;
    public KeyboardHeightObserver observer;
    public Activity activity;
    public View popupView;
    public View parentView;
    public View.OnAttachStateChangeListener attachStateChangeListener;

    public int keyboardPortraitHeight;
    public int keyboardLandscapeHeight;

    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;

        LayoutInflater inflater = (LayoutInflater) activity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.popupView = inflater.inflate(R.layout.popupwindow, null, false);
        setContentView(popupView);

        // Resize mode makes the popup's window shrink above the keyboard, which is what lets the
        // visible frame reveal the keyboard's height.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        parentView = activity.findViewById(android.R.id.content);
        Log.i(TAG, "KeyboardHeightProvider parentView: " + parentView.toString());

        // Zero width gives the popup no area over the content, and full height lets its frame
        // follow the vertical space the keyboard leaves.
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        popupView.getViewTreeObserver().addOnGlobalLayoutListener(this::onGlobalLayout);

        attachStateChangeListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                Logger.i(TAG, "onViewAttachedToWindow", "");
                // showAtLocation needs the anchor view to have a window token, so the popup is
                // shown only once one exists.
                if(view.getWindowToken() != null) {
                    // Colour 0 is fully transparent, so the popup stays invisible.
                    setBackgroundDrawable(new ColorDrawable(0));
                    showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                Logger.i(TAG, "onViewDetachedFromWindow", "");
            }
        };
        
        this.parentView.addOnAttachStateChangeListener(attachStateChangeListener);
    }

    private void onGlobalLayout() {
        Logger.i(TAG, "onGlobalLayout", "");
        if(popupView != null) {
            handleOnGlobalLayout();
        }
    }

    private int getScreenOrientation() {
        return activity.getResources().getConfiguration().orientation;
    }

    private void handleOnGlobalLayout() {
        Logger.i(TAG, "handleOnGlobalLayout", "");
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);

        Rect rect = new Rect();
        popupView.getWindowVisibleDisplayFrame(rect);

        int orientation = getScreenOrientation();
        // For example, with a display height of 2340 and a frame bottom of 1500, the height is
        // 840; with the keyboard hidden the bottom equals 2340 and the height is 0.
        int keyboardHeight = screenSize.y - rect.bottom;

        // Only changes are reported, so repeated layouts at the same height produce no callback.
        if(keyboardHeight != lastHeight) {
            Logger.i(TAG, "handleOnGlobalLayout", "keyboardHeight: " + keyboardHeight + ", lastHeight: " + lastHeight);
            notifyKeyboardHeightChanged(keyboardHeight, orientation);
            lastHeight = keyboardHeight;
        }
    }

    private void notifyKeyboardHeightChanged(int height, int orientation) {
        Logger.i(TAG, "notifyKeyboardHeightChanged", "height: " + height + ", orientation: " + orientation);
        if (observer != null) {
            observer.onKeyboardHeightChanged(height, orientation);
        }
    }

    public void close() {
        // The observer is cleared first so no callback can reach it during or after dismissal.
        this.observer = null;
        dismiss();
    }

    @Override
    public void dismiss() {
        // Removing the attach listener stops a later reattach of the content view from showing the
        // popup again after it was dismissed.
        this.parentView.removeOnAttachStateChangeListener(attachStateChangeListener);
        super.dismiss();
    }

    public void setKeyboardHeightObserver(KeyboardHeightObserver observer) {
        this.observer = observer;
    }

    public void start() {
        // If the popup is already showing or the content view has no token yet, nothing happens,
        // and the attach listener shows the popup when the view attaches.
        if (!isShowing() && parentView.getWindowToken() != null) {
            Logger.i(TAG, "start", "!isShowing() && parentView.getWindowToken() != null");
            setBackgroundDrawable(new ColorDrawable(0));
            showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
        }
    }
}
