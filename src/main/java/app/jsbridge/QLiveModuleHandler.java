/*
 * Handles "qlive" actions only by logging them through the base class; no callback is sent.
 */
package app.jsbridge;

import com.tencent.tcic.core.IEvaluateJsListener;
import com.tencent.tcic.core.model.InteractiveAction;

public class QLiveModuleHandler extends JsModuleHandler {

    public QLiveModuleHandler(IEvaluateJsListener jsListener) {
        super(jsListener);
    }

    @Override
    public void handleAction(InteractiveAction action) {
        super.handleAction(action);
    }
}
