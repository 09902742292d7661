/*
 * Gives page JavaScript one callable entry point that passes each raw message string to a
 * JsMessageRouter built from the two listeners; destroy empties the router's handler table.
 */
package app.jsbridge;

import android.webkit.JavascriptInterface;

import com.tencent.tcic.core.IEvaluateJsListener;
import com.tencent.tcic.core.ITCICClassEventListener;

public class JsBridge {

    public final JsMessageRouter dispatcher;

    public JsBridge(IEvaluateJsListener jsListener, ITCICClassEventListener classEventListener) {
        dispatcher = new JsMessageRouter(jsListener, classEventListener);
    }

    public void destroy() {
        dispatcher.clearHandlers();
    }

    @JavascriptInterface
    public void sendChannel(String message) {
        dispatcher.dispatchMessage(message);
    }
}
