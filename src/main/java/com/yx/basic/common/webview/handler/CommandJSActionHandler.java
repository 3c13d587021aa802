package com.yx.basic.common.webview.handler;

import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.webview.YXWebView;

/**
 * Handles "command_*" actions; subclasses take the commands they know and pass the rest here.
 */
public class CommandJSActionHandler extends BaseJSActionHandler {

    public CommandJSActionHandler(YXWebView webView) {
        super(webView);
    }

    @Override
    public void handleAction(String action, String params) {
        handleCommand(action, params);
    }

    public void handleCommand(String commandType, String paramsJsonValue) {
        callbackFail(commandType, "unsupported command: " + commandType);
    }

    /** Takes the activity a screen returned to as the one later results go to. */
    protected void syncUserState(BaseActivity activity) {
        currentActivity = resolveActivity(activity);
    }
}
