/*
 * Base for the per-module handlers. It logs each incoming action and sends results back to page
 * JavaScript by evaluating a call to the callback name the action carries. Subclasses override
 * handleAction, call super first for the log line, then dispatch on the action name. Handlers
 * built with the one-argument constructor leave classEventListener null.
 */
package app.jsbridge;

import android.util.Log;

import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.core.IEvaluateJsListener;
import com.tencent.tcic.core.ITCICClassEventListener;
import com.tencent.tcic.core.model.Head;
import com.tencent.tcic.core.model.InteractiveAction;
import com.tencent.tcic.core.model.jscallback.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsModuleHandler {

    /**
     * Set from the runtime class, so each subclass logs under its own name, e.g.
     * "OsModuleHandler".
     */
    public final String tag;

    public IEvaluateJsListener jsListener;
    public ITCICClassEventListener classEventListener;

    public JsModuleHandler(IEvaluateJsListener jsListener) {
        tag = getClass().getSimpleName();
        this.jsListener = jsListener;
    }

    public JsModuleHandler(IEvaluateJsListener jsListener, ITCICClassEventListener classEventListener) {
        tag = getClass().getSimpleName();
        this.jsListener = jsListener;
        this.classEventListener = classEventListener;
    }

    public void handleAction(InteractiveAction action) {
        Logger.i(tag, action.getHead().getAction(), action.getParamsString());
    }

    /**
     * Wraps code, message and data in a JsCallback and evaluates nativecb(json), so a callback
     * name "cb1" gives the script "cb1({...})". A null action is only logged.
     */
    public void postCallback(InteractiveAction action, int code, String message, JSONObject data) {
        if (action == null) {
            Logger.i(tag, "postCallback", "invalid operation: null action", -2, "invalid operation: null action");
            return;
        }
        JsCallback callback = new JsCallback(action, code, message, data);
        try {
            String jsCode = action.getNativecb() + "(" + callback.toJson().toString() + ")";
            Log.d(tag, "jsMethodDispatcher postCallback: " + jsCode);
            jsListener.evaluateJs(jsCode);
        } catch (JSONException e) {
            // The key rebuilds the failed call as module.action(params), code, message and data,
            // so the error log shows what could not be encoded.
            String key = "";
            if (action != null) {
                Head head = action.getHead();
                key = head.getModule() + "." + head.getAction() + "(" + action.getParamsString() + ")";
            }
            key += ", " + code;
            key += ", " + message;
            if (data != null) {
                key += "," + data.toString();
            }
            Logger.e(tag, "postCallback", key, -2, "JSONException happened when decode.", e);
        }
    }

    /**
     * Delivers the same way as postCallback, but takes a caller-supplied head object in place of
     * code and message. The action must be non-null because its callback name is read before any
     * check.
     */
    public void postCallbackWithExtras(InteractiveAction action, JSONObject head, JSONObject data) {
        JsCallback callback = new JsCallback(action, head, data);
        try {
            String callbackStr = callback.toJson().toString();
            String jsCode = action.getNativecb() + "(" + callbackStr + ")";
            Logger.i(tag, action.getNativecb(), callbackStr);
            jsListener.evaluateJs(jsCode);
        } catch (JSONException e) {
            String key = "";
            if (action != null) {
                key = action.getHead().getModule() + "." + action.getHead().getAction() + "(" + action.getParamsString() + ")";
            }
            if (head != null) {
                key += "," + head.toString();
            }
            if (data != null) {
                key += "," + data.toString();
            }
            Logger.e(tag, "postCallback", key, -2, "JSONException happened when decode.", e);
        }
    }
}
