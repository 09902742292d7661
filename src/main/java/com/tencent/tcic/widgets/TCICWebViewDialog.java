/*
 * Shows a sub page full-screen in a dialog and owns its web view while the dialog lives. The
 * constructor inflates the layout, links the view to its opener and action, sets itself as the
 * view's listener, and loads the action's URL under its web id. A touch outside or a close request
 * from the page dismisses the dialog. Dismissing unloads, detaches and destroys the view.
 */
package com.tencent.tcic.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.tencent.tcic.R;
import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.core.model.InteractiveAction;
import com.tencent.tcic.core.model.params.os.OpenSubWebViewParams;

import java.util.Objects;

public class TCICWebViewDialog extends Dialog implements OnWebViewEventListener {
    public static final String TAG = "TCICWebViewDialog";

    public TCICWebView tcicWebView;

    public TCICWebViewDialog(Context context, TCICWebView parent, InteractiveAction action) {
        super(context, R.style.BaseMenuDialog);

        // Watching outside touches lets onTouchEvent receive ACTION_OUTSIDE.
        Objects.requireNonNull(getWindow())
                .setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        getWindow().setBackgroundDrawable(null);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        setContentView(R.layout.dialog_webview_layout);
        tcicWebView = findViewById(R.id.content);

        tcicWebView.setParentInfo(parent, action);
        tcicWebView.setOnWebViewEventListener(this);

        OpenSubWebViewParams params = (OpenSubWebViewParams) action.getParams();
        String url = params.getUrl();
        tcicWebView.loadUrl(url, params.getWebId());
        Logger.i(TAG, "TCICWebViewDialog",params.getUrl());
    }


    @Override
    public void show() {
        // Before showing, the window is sized to the display's full width and height, placed at
        // 0,0.
        WindowManager.LayoutParams windowManLp = getWindow().getAttributes();

        Display d = getWindow().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        d.getSize(point);
        windowManLp.width = point.x;
        windowManLp.height = point.y;
        windowManLp.x = 0;
        windowManLp.y = 0;

        getWindow().setAttributes(windowManLp);

        super.show();
    }

    @Override
    public void dismiss() {

        releaseContainer();
        super.dismiss();
    }

    private void releaseContainer() {
        if (tcicWebView != null) {
            // Loads an empty page and clears history before removing and destroying the view; the
            // field is then nulled, so a second call does nothing.
            tcicWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            tcicWebView.clearHistory();
            ((ViewGroup) tcicWebView.getParent()).removeView(tcicWebView);
            tcicWebView.destroy();

            tcicWebView = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            dismiss();
        }
        return false;
    }

    /**
     * Only close has an effect; the sub page's other events are ignored.
     */
    @Override
    public void onPageStarted() {

    }

    @Override
    public void onPageFinished() {

    }

    @Override
    public void closeSplashView() {

    }

    @Override
    public void onReceivedError(int code, String description, long exceptionId) {

    }

    @Override
    public void onCustomMessageReceived(String json) {

    }

    @Override
    public void close() {
        // Cleans up the view as releaseContainer does, so the dismiss call that follows finds it
        // already null.
        if (tcicWebView != null) {
            tcicWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            tcicWebView.clearHistory();
            ((ViewGroup) tcicWebView.getParent()).removeView(tcicWebView);
            tcicWebView.destroy();

            tcicWebView = null;
        }
        dismiss();
    }
}
