/*
 * Serves the "os" module: class setup for logging, device and app details for the page, web view
 * and splash control, toasts, and message relays between web views. Most actions are forwarded to
 * the class event listener. The rest update the shared TCICManager config, start the logger or
 * post a local broadcast. handleAction runs after the base-class log and sends each action name to
 * one branch, warning with code -2 on names it does not know.
 */
package app.jsbridge;

import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.tcic.TCICInitProvider;
import com.tencent.tcic.TCICManager;
import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.core.Config;
import com.tencent.tcic.core.IEvaluateJsListener;
import com.tencent.tcic.core.ITCICClassEventListener;
import com.tencent.tcic.core.model.InteractiveAction;
import com.tencent.tcic.core.model.params.os.GetClassInfoParams;
import com.tencent.tcic.core.model.params.os.RegistMsgRecvFuncParams;
import com.tencent.tcic.core.model.params.os.SendMsgToWebViewParams;
import com.tencent.tcic.core.model.params.os.ShowToastParams;
import com.tencent.tiw.logger.TIWLoggerConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class OsModuleHandler extends JsModuleHandler {

    public OsModuleHandler(IEvaluateJsListener jsListener, ITCICClassEventListener classEventListener) {
        super(jsListener, classEventListener);
    }

    private void handleGetClassInfo(InteractiveAction action) {
        GetClassInfoParams params = (GetClassInfoParams) action.getParams();
        // The sdkAppId from the page is stored in the shared config before the logger is set up,
        // and the same value goes into the logger config.
        TCICManager.getInstance().getConfig().setSdkAppId(params.getSdkAppId());
        Config config = TCICManager.getInstance().getConfig();
        TIWLoggerConfig tiwLoggerConfig = new TIWLoggerConfig();
        tiwLoggerConfig.enterId = config.getSchoolId();
        tiwLoggerConfig.sdkAppId = params.getSdkAppId();
        tiwLoggerConfig.roomId = (int) config.getClassId();
        tiwLoggerConfig.userId = config.getUserId();
        tiwLoggerConfig.nativeSdkVersion = "1.0.0.58";
        tiwLoggerConfig.webSdkVersion = params.getWebSdkVersion();
        tiwLoggerConfig.business = "tcic_sdk";
        // Log files go under the app's private files directory, taken from the context held by
        // TCICInitProvider.
        tiwLoggerConfig.fileDir = TCICInitProvider.context.getFilesDir().toString();
        Logger.initLogger(TCICInitProvider.context, tiwLoggerConfig);
    }

    private void handleKeyBoardEvent(InteractiveAction action) {
        // The config keeps the whole action, not just its params, so its head and callback name
        // stay available too.
        TCICManager.getInstance().getConfig().setKeyBoardEvent(action);
    }

    private void handleNativeParams(InteractiveAction action) {
        try {
            JSONObject obj = buildNativeParams();
            // The details go back as callback data with code 0 and an empty message. If building
            // them throws, no callback is sent and only an error is logged.
            postCallback(action, 0, "", obj);
        } catch (JSONException e) {
            if (action != null) {
                String paramsStr = action.getHead().getAction() + "," + action.getParamsString();
                Logger.e(tag, "handleNativeParams", paramsStr, -1, "params parse failed", e);
            } else {
                Logger.e(tag, "handleNativeParams", null, -1, "action is null", e);
            }
        }
    }

    private JSONObject buildNativeParams() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("os", "android");
        // Joins model, release and API level. For example, model "M1" on release 13 with API 33
        // gives "M1, Android 13, API 33".
        object.put("osDevType", Build.MODEL + ", Android " + Build.VERSION.RELEASE + ", API " + Build.VERSION.SDK_INT);
        object.put("osDevName", Build.MODEL);
        object.put("osSysVersion", "Android " + Build.VERSION.RELEASE);
        // App identity comes from static fields on TCICInitProvider, so these hold whatever it has
        // at the time the page asks.
        object.put("appBundleId", TCICInitProvider.appPkgName);
        object.put("appName", TCICInitProvider.appName);
        object.put("appVersion", TCICInitProvider.appVersion);
        object.put("tcicSdkVersion", "1.0.0.58");
        object.put("trtcSdkVersion", "8.2.9808");
        return object;
    }

    private void handleRegistMsgRecvFunc(InteractiveAction action) {
        RegistMsgRecvFuncParams params = (RegistMsgRecvFuncParams) action.getParams();
        classEventListener.onRegistMsgRecvFunc(params.getMsgRecvFunc());
    }

    private void handleShowToast(InteractiveAction action) {
        ShowToastParams params = (ShowToastParams) action.getParams();
        final String tipText = params.getTipText();
        // Toast needs a thread with a Looper, so the call is routed through runOnMainThread.
        TCICManager.getInstance().runOnMainThread(() -> Toast.makeText(TCICInitProvider.context, tipText, Toast.LENGTH_SHORT).show());
        TCICManager.getInstance().getConfig().setKeyBoardEvent(action);
    }

    private void handleSendMsgToWebView(InteractiveAction action) {
        // The message travels as an in-process local broadcast with action "sendMsgToWebView" and
        // the extras webId and the params' original string. Only receivers registered with
        // LocalBroadcastManager for that action get it.
        Intent intent = new Intent("sendMsgToWebView");
        SendMsgToWebViewParams params = (SendMsgToWebViewParams) action.getParams();
        intent.putExtra("webId", params.getWebId());
        intent.putExtra("message", params.getOrgString());
        LocalBroadcastManager.getInstance(TCICInitProvider.context).sendBroadcast(intent);
    }

    @Override
    public void handleAction(InteractiveAction action) {
        super.handleAction(action);
        String actionStr = action.getHead().getAction();
        switch (actionStr) {
            case "onGetClassInfo":
                handleGetClassInfo(action);
                break;
            case "registKeyBoardEventFunc":
                handleKeyBoardEvent(action);
                break;
            case "getNativeParams":
                handleNativeParams(action);
                break;
            // openWebView is accepted with no native step, which keeps it out of the
            // unsupported-action warning.
            case "openWebView":
                break;
            case "closeWebView":
                classEventListener.closeWebView();
                break;
            // Both names close the sub web view the same way.
            case "closeSubWebView":
            case "subWebViewRemoveSelf":
                classEventListener.closeSubWebView();
                break;
            case "openSubWebView":
                classEventListener.openSubWebView(action);
                break;
            case "sendMsgToWebView":
                handleSendMsgToWebView(action);
                break;
            case "closeSplashView":
                classEventListener.closeSplashView();
                break;
            case "onPageFinished":
                classEventListener.onPageFinished();
                break;
            case "openSystemAlert":
                classEventListener.onOpenSystemAlert(action);
                break;
            case "saveFinishedResult":
                classEventListener.onSaveFinishedResult(action);
                break;
            case "registMsgRecvFunc":
                handleRegistMsgRecvFunc(action);
                break;
            default:
                Logger.w(tag, "handleAction", actionStr, -2, "not support action");
                break;
        }
    }
}
