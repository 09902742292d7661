/*
 * Event contract with ten methods: some receive an InteractiveAction, some a raw message string,
 * and the rest take no arguments and return nothing.
 */
package com.tencent.tcic.core;

import com.tencent.tcic.core.model.InteractiveAction;

public interface ITCICClassEventListener {
    void openSubWebView(InteractiveAction action);

    void closeWebView();

    void closeSubWebView();

    void onPageFinished();

    void onSaveFinishedResult(InteractiveAction action);

    void onRegistMsgRecvFunc(String message);

    void onRegistCustomRecvCb(String message);

    void onCustomMessageReceive(String message);

    void onOpenSystemAlert(InteractiveAction message);

    void closeSplashView();
}
