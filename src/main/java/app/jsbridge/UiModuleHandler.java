/*
 * Applies "tcicui" module actions to the shared UI manager, adding or updating a user layout and
 * removing one, each from params of type UserLayoutParams.
 */
package app.jsbridge;

import com.tencent.tcic.TCICManager;
import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.core.IEvaluateJsListener;
import com.tencent.tcic.core.ITCICClassEventListener;
import com.tencent.tcic.core.model.InteractiveAction;
import com.tencent.tcic.core.model.params.ui.UserLayoutParams;

public class UiModuleHandler extends JsModuleHandler {

    public UiModuleHandler(IEvaluateJsListener jsListener, ITCICClassEventListener classEventListener) {
        super(jsListener, classEventListener);
    }

    @Override
    public void handleAction(InteractiveAction action) {
        super.handleAction(action);
        String actionStr = action.getHead().getAction();
        switch (actionStr) {
            case "onInitUserLayout":
                // onInitUserLayout is accepted with no native step, which keeps it out of the
                // unsupported-action warning.
                break;
            case "addOrUpdateUserLayout":
                TCICManager.getInstance().getUiManager().updateLayout((UserLayoutParams) action.getParams());
                break;
            case "removeUserLayout":
                TCICManager.getInstance().getUiManager().removeLayout((UserLayoutParams) action.getParams());
                break;
            default:
                // Unknown actions are logged with the whole head string and code -2, and no
                // callback is sent.
                Logger.w(tag, "handleAction", action.getHeadString(), -2, "not support action");
                break;
        }
    }
}
