/*
 * Takes WeChat's replies in a short-lived activity: it hands its intent to the shared api, passes
 * any login code to the script, and closes.
 */
package com.ttsi.appstore.gs.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.cocos.game.AppActivity;
import com.cocos.lib.JsbBridgeWrapper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the static api from AppActivity.onCreate, so AppActivity must have been created
        // first.
        AppActivity.api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            // Any error code, a user cancel for example, sends an empty code. Other response types
            // send nothing, but the activity still finishes.
            String code = resp.errCode == BaseResp.ErrCode.ERR_OK ? ((SendAuth.Resp) resp).code : "";
            JsbBridgeWrapper.getInstance().dispatchEventToScript("sendWxCode", code);
        }
        finish();
    }
}
