/*
 * Routes "custom" module actions from page JavaScript to the class event listener. One action
 * hands over a receive callback and the other forwards a message. handleAction logs through the
 * base class first, then picks a private handler by action name.
 */
package app.jsbridge;

import com.tencent.tcic.core.IEvaluateJsListener;
import com.tencent.tcic.core.ITCICClassEventListener;
import com.tencent.tcic.core.model.InteractiveAction;
import com.tencent.tcic.core.model.params.custom.CustomMsgParams;
import com.tencent.tcic.core.model.params.custom.SendCustomMsgParams;

public class CustomModuleHandler extends JsModuleHandler {

    public CustomModuleHandler(IEvaluateJsListener jsListener, ITCICClassEventListener classEventListener) {
        super(jsListener, classEventListener);
    }

    private void handleRegistCustomRecvCb(InteractiveAction action) {
        CustomMsgParams params = (CustomMsgParams) action.getParams();
        // The callback taken from the params is passed on as is; this class does not keep it.
        classEventListener.onRegistCustomRecvCb(params.getRecvCallBack());
    }

    private void handleSendCustomMsg(InteractiveAction action) {
        SendCustomMsgParams params = (SendCustomMsgParams) action.getParams();
        // A message the page sends reaches the listener's receive method, so native code sees it
        // as incoming.
        classEventListener.onCustomMessageReceive(params.getCustomMsg());
    }

    @Override
    public void handleAction(InteractiveAction action) {
        super.handleAction(action);
        String actionStr = action.getHead().getAction();
        // Action names other than these two get only the base-class log line.
        switch (actionStr) {
            case "registCustomRecvCb":
                handleRegistCustomRecvCb(action);
                break;
            case "sendCustomMsg":
                handleSendCustomMsg(action);
                break;
        }
    }
}
