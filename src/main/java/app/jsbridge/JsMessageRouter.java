/*
 * Turns JSON strings from page JavaScript into InteractiveAction objects and hands each one to the
 * module handler named in its head. Parsing and lookup run inside runOnWorkerThread, and the
 * chosen handler then runs inside runOnMainThread. The constructor fills the handler table once,
 * keyed by module name, and clearHandlers empties it.
 */
package app.jsbridge;

import com.google.gson.Gson;
import com.tencent.tcic.TCICManager;
import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.core.IEvaluateJsListener;
import com.tencent.tcic.core.ITCICClassEventListener;
import com.tencent.tcic.core.model.Head;
import com.tencent.tcic.core.model.InteractiveAction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsMessageRouter {

    public static final String TAG = "TCICJSBridge";

    public final Gson gson;
    public final Map<String, JsModuleHandler> handlers;

    public JsMessageRouter(IEvaluateJsListener jsListener, ITCICClassEventListener classEventListener) {
        gson = new Gson();
        handlers = new HashMap<>();
        handlers.put("trtc", new TrtcActionHandler(jsListener));
        handlers.put("tcicui", new UiModuleHandler(jsListener, classEventListener));
        handlers.put("os", new OsModuleHandler(jsListener, classEventListener));
        handlers.put("custom", new CustomModuleHandler(jsListener, classEventListener));
        handlers.put("qlive", new QLiveModuleHandler(jsListener));
    }

    public void clearHandlers() {
        handlers.clear();
    }

    public void dispatchMessage(String message) {
        // Returns at once and parsing happens later, so the JavaScript caller gets no result or
        // error back from this call.
        TCICManager.getInstance().runOnWorkerThread(() -> handleMessageOnWorker(message));
    }

    private void handleMessageOnWorker(String message) {
        handleMessage(message);
    }

    private void handleMessage(String message) {
        Logger.i(TAG, "jsMethodDispatcher", message);
        try {
            JSONObject jsonObject = new JSONObject(message);
            // If the "head" member is missing, JSONException is thrown; it is logged with code -2
            // and the message is dropped.
            String headStr = jsonObject.getString("head");
            Head head = gson.fromJson(headStr, Head.class);
            InteractiveAction action = new InteractiveAction();
            action.parse(jsonObject);
            // Module names must match exactly, so "os" selects OsModuleHandler. After
            // clearHandlers every lookup misses, and each message is logged with code -1.
            JsModuleHandler handler = handlers.get(head.getModule());
            if (handler == null) {
                Logger.e(TAG, "JSBridgeCallFailed ", head.getModule(), -1, "not support module");
                return;
            }
            JsModuleHandler finalHandler = handler;
            TCICManager.getInstance().runOnMainThread(() -> {
                finalHandler.handleAction(action);
            });
        } catch (JSONException e) {
            Logger.e(TAG, "JSBridgeCallFailed ", message, -2, "json parse failed");
        }
    }
}
