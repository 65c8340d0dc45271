/*
 * Registers native handlers for named script events on the JsbBridgeWrapper singleton, and most of
 * them pass the string argument to a static AppActivity method. A few parse the argument as JSON
 * first. The three getters answer by dispatching a paired set event back to script instead of
 * returning a value. None of these events is handled until start has run.
 */
package com.cocos.game;

import android.util.Log;

import com.cocos.lib.JsbBridgeWrapper;

import org.json.JSONObject;

public class JsbBridgeTest {

    public static void start() {

        // The lambdas capture this same singleton and use it when they reply.
        JsbBridgeWrapper jsbBridgeWrapper = JsbBridgeWrapper.getInstance();
        //登录
        jsbBridgeWrapper.addScriptEventListener("wxLogin", arg -> {
            AppActivity.WXSendReq();
        });
        //二维码登录
        jsbBridgeWrapper.addScriptEventListener("wxLogin2", arg -> {
            // Each request gets a new WxQUtils. It expects arg to be the ticket and the save
            // directory joined by a plus sign.
            new WxQUtils().create(arg);
        });

        jsbBridgeWrapper.addScriptEventListener("wxPay", arg -> {
            AppActivity.WxPay(arg);
        });

        jsbBridgeWrapper.addScriptEventListener("showToast", arg -> {
            AppActivity.showToast(arg);
        });

        jsbBridgeWrapper.addScriptEventListener("showCheckDialog", arg -> {
            AppActivity.showCheckDialog();
        });
        jsbBridgeWrapper.addScriptEventListener("stopSound", arg -> {
            AppActivity.stopSound();
        });

        jsbBridgeWrapper.addScriptEventListener("playSound", arg -> {
            AppActivity.playSound(arg);
        });

        jsbBridgeWrapper.addScriptEventListener("UnZipFolder", arg -> {
            // Expects a JSON object with string fields name and path; getString throws
            // JSONException if either key is missing.
            JSONObject jsonObject = new JSONObject(arg);
            zipUtils.UnZipFolder(jsonObject.getString("name"), jsonObject.getString("path"));
        });

        jsbBridgeWrapper.addScriptEventListener("startRecord", arg -> {
            Log.e("startRecord", arg);
            // The raw argument is logged before it is passed on.
            AppActivity.prepare(arg);
        });
        jsbBridgeWrapper.addScriptEventListener("stopRecord", arg -> {
            AppActivity.stopRecord();
        });
        jsbBridgeWrapper.addScriptEventListener("uploadRecord", arg -> {
            JSONObject jsonObject = new JSONObject(arg);
            // On Android, getString coerces a numeric index to its string form.
            AppActivity.uploadFile(jsonObject.getString("path"), jsonObject.getString("index"));
        });
        jsbBridgeWrapper.addScriptEventListener("copyToClipboard", arg -> {
            AppActivity.copyToClipboard(arg);
        });
        jsbBridgeWrapper.addScriptEventListener("exitApp", arg -> {
            AppActivity.exitApp();
        });
        jsbBridgeWrapper.addScriptEventListener("getAppExist", arg -> {
            AppActivity.getAppExist(arg);
        });
        jsbBridgeWrapper.addScriptEventListener("openApp", arg -> {
            AppActivity.openApp(arg);
        });
        jsbBridgeWrapper.addScriptEventListener("toStore", arg -> {
            AppActivity.toStore(arg);
        });

        jsbBridgeWrapper.addScriptEventListener("callPhone", arg -> {
            AppActivity.callPhone(arg);
        });
        jsbBridgeWrapper.addScriptEventListener("toEmail", arg -> {
            AppActivity.toEmail(arg);
        });
        jsbBridgeWrapper.addScriptEventListener("getAppVersion", arg -> {
            // The version returns as a separate setAppVersion event, so script must listen for
            // that event.
            jsbBridgeWrapper.dispatchEventToScript("setAppVersion", AppActivity.getAppVersion());
        });

        jsbBridgeWrapper.addScriptEventListener("getAppVerCode", arg -> {
            jsbBridgeWrapper.dispatchEventToScript("setAppVerCode", AppActivity.getAppVerCode());
        });
        jsbBridgeWrapper.addScriptEventListener("getChannel", arg -> {
            jsbBridgeWrapper.dispatchEventToScript("setChannel", AppActivity.getChannel());
        });
        jsbBridgeWrapper.addScriptEventListener("removeJSCallback", arg -> {
            // Removes every listener for requestBtnColor, an event that is not registered in this
            // method; the argument is ignored.
            jsbBridgeWrapper.removeAllListenersForEvent("requestBtnColor");
        });
    }
}
