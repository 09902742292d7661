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
                break;
            case "addOrUpdateUserLayout":
                UserLayoutParams params1 = (UserLayoutParams) action.getParams();
                TCICManager.getInstance().getUiManager().updateLayout(params1);
                break;
            case "removeUserLayout":
                UserLayoutParams params2 = (UserLayoutParams) action.getParams();
                TCICManager.getInstance().getUiManager().removeLayout(params2);
                break;
            default:
                Logger.w(tag, "handleAction", action.getHeadString(), -2, "not support action");
                break;
        }
    }
}
