/*
 * The setters only store values, and only build() reads them, so every setter call must come
 * before build(). build() wraps the content in a full-screen mask, creates the PopupWindow and
 * shows it at once. Several setters are aliases that forward to one another. The close listener
 * installed in build() reads dismissListener and dismissedByCode when the popup closes, so
 * setDismissListener still works after build(). It can tell a close from dismiss() apart from one
 * by the user.
 */
package com.nordeza.gkenglishhear.aar.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A popup sheet over the screen: the content sits at the bottom, inside the margins, on the
 * background colour, over a mask of the dim colour. build() and create() show it. A tap on the
 * mask (when cancelable) or Back closes it and tells the DismissListener; dismiss() from the code
 * closes it without telling, since the caller then handles the choice itself.
 */
public class DialogBuilder {
    private final Context context;
    private View contentView;
    private View anchor;
    private int backgroundColor;
    /**
     * 0 is the default and is also what setDimBackground(false) stores. It is a fully transparent
     * ARGB colour, so the mask shows no dim.
     */
    private int dimColor;
    private int marginHorizontal;
    private int marginVertical;
    private int offsetY;
    private boolean cancelable = true;
    private boolean focusable = true;
    private PopupWindow popup;
    private DismissListener dismissListener;
    /**
     * Set by dismiss() just before it closes the popup, and read by the popup's close listener.
     */
    private boolean dismissedByCode;

    public interface DismissListener {
        void onDismiss();
    }

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public DialogBuilder setContentView(View view) {
        contentView = view;
        return this;
    }

    /** The sheet always sits at the bottom; the position, style and animation codes keep it there. */
    public DialogBuilder setGravity(int gravity) {
        return this;
    }

    public DialogBuilder setStyle(int style) {
        return this;
    }

    public DialogBuilder setAnimationType(int type) {
        return this;
    }

    /** The sheet shows without animation. */
    public DialogBuilder setShowAnimation(int type, int duration, float from, float to) {
        return this;
    }

    public DialogBuilder setDismissAnimation(int type, int duration, float[] values) {
        return this;
    }

    public DialogBuilder setAlphaAnimation(int duration, float from, float to) {
        return this;
    }

    public DialogBuilder setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public DialogBuilder setOffset(int offset) {
        return setOffsetY(offset);
    }

    public DialogBuilder setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public DialogBuilder setAnchor(View anchor) {
        this.anchor = anchor;
        return this;
    }

    public DialogBuilder setAnchorView(View anchor) {
        return setAnchor(anchor);
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogBuilder setOutsideTouchable(boolean touchable) {
        return setCancelable(touchable);
    }

    public DialogBuilder setFocusable(boolean focusable) {
        this.focusable = focusable;
        return this;
    }

    /** The margins around the sheet, in dp. */
    public DialogBuilder setMargins(int horizontal, int vertical) {
        // Converts dp to pixels and truncates. For example, 16 dp is 44 px at density 2.75 and 24
        // px at density 1.5.
        float density = context.getResources().getDisplayMetrics().density;
        marginHorizontal = (int) (horizontal * density);
        marginVertical = (int) (vertical * density);
        return this;
    }

    public DialogBuilder setPadding(int horizontal, int vertical) {
        return setMargins(horizontal, vertical);
    }

    public DialogBuilder setSize(int horizontal, int vertical) {
        return setMargins(horizontal, vertical);
    }

    public DialogBuilder setDimColor(int color) {
        dimColor = color;
        return this;
    }

    public DialogBuilder setMaskColor(int color) {
        return setDimColor(color);
    }

    public DialogBuilder setDimBackground(boolean dim) {
        // Passing true keeps whatever setDimColor stored; it does not choose a colour of its own.
        if (!dim) {
            dimColor = 0;
        }
        return this;
    }

    public DialogBuilder build() {
        FrameLayout mask = new FrameLayout(context);
        mask.setBackgroundColor(dimColor);
        // Full width, as tall as the content, pinned to the bottom of the mask.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // offsetY is added to the bottom margin only, which lifts the sheet. A vertical margin of
        // 10 px with offsetY 30 px puts it 40 px above the bottom edge.
        params.setMargins(marginHorizontal, marginVertical, marginHorizontal, marginVertical + offsetY);
        contentView.setBackgroundColor(backgroundColor);
        // The content takes its own taps, so they never reach the mask's click listener and close
        // the sheet.
        contentView.setClickable(true);
        mask.addView(contentView, params);
        // The popup is as large as the window. focusable lets it receive key presses, such as
        // Back.
        popup = new PopupWindow(mask, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, focusable);
        // A transparent drawable, so only the mask's dim colour shows over the screen.
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(cancelable);
        // A tap on the mask around the content closes the sheet only when cancelable is true.
        mask.setOnClickListener(v -> {
            if (cancelable) {
                popup.dismiss();
            }
        });
        // Runs on every close. The listener is told only when the close did not come through
        // dismiss().
        popup.setOnDismissListener(() -> {
            if (!dismissedByCode && dismissListener != null) {
                dismissListener.onDismiss();
            }
        });
        // Without an anchor, the context must be an Activity or the cast throws.
        View parent = anchor != null ? anchor.getRootView() : ((Activity) context).getWindow().getDecorView();
        // Shown at 0,0 with NO_GRAVITY; the full-window size makes the mask cover the screen.
        popup.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        return this;
    }

    public DialogBuilder create() {
        return build();
    }

    public void dismiss() {
        // Does nothing before build() or when the sheet is already closed.
        if (popup != null && popup.isShowing()) {
            dismissedByCode = true;
            popup.dismiss();
        }
    }

    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    public void setOnDismissListener(DismissListener listener) {
        setDismissListener(listener);
    }
}
