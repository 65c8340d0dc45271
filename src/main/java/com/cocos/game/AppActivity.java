/*
 * Runs the game's main activity plus static entry points that the script side reaches: WeChat
 * login and payment, toasts and dialogs, sound playback and microphone recording, uploading a file
 * as Base64, the clipboard, starting other apps or intents, and version queries. onCreate keeps
 * the activity in the static app field and creates the WeChat api, and most static methods use one
 * of these, so they need onCreate to have run. Answers for the script go back through
 * dispatchEventToScript. playSound stops the previous player before it starts a new one, so
 * mediaPlayer holds at most one player.
 */
package com.cocos.game;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.cocos.lib.JsbBridgeWrapper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ttsi.appstore.gs.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class AppActivity extends Activity {
    public static AppActivity app;
    public static IWXAPI api;
    static MediaPlayer mediaPlayer;
    static MediaRecorder mediaRecorder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = this;
        String appId = getString(R.string.app_wxappid);
        // WXEntryActivity later reads WeChat's replies through this same static api.
        api = WXAPIFactory.createWXAPI(this, appId, true);
        api.registerApp(appId);
        JsbBridgeTest.start();
    }

    public void toastMake(String text) {
        // A toast must be shown on the UI thread: runOnUiThread posts it there, or runs it at once
        // if already on that thread.
        runOnUiThread(() -> Toast.makeText(this, text, Toast.LENGTH_SHORT).show());
    }

    public static void WXSendReq() {
        SendAuth.Req req = new SendAuth.Req();
        // The login answer does not come back here; it arrives in WXEntryActivity.onResp as a
        // code.
        req.scope = "snsapi_userinfo";
        api.sendReq(req);
    }

    public static void WxPay(String arg) throws JSONException {
        // arg must be a JSON object with all seven keys; getString throws JSONException at the
        // first missing one, and then no request is sent.
        JSONObject json = new JSONObject(arg);
        PayReq req = new PayReq();
        req.appId = json.getString("appid");
        req.partnerId = json.getString("partnerid");
        req.prepayId = json.getString("prepayid");
        req.packageValue = json.getString("package");
        req.nonceStr = json.getString("noncestr");
        req.timeStamp = json.getString("timestamp");
        req.sign = json.getString("sign");
        api.sendReq(req);
    }

    public static void showToast(String text) {
        app.toastMake(text);
    }

    public static void showCheckDialog() {
        // The only button is OK, and its null listener just closes the dialog.
        app.runOnUiThread(() -> new AlertDialog.Builder(app)
                .setMessage(R.string.check_dialog_message)
                .setPositiveButton(android.R.string.ok, null)
                .show());
    }

    public static void playSound(String path) throws IOException {
        // Stopping first keeps only one sound playing. If setDataSource or prepare throws
        // IOException, mediaPlayer is left holding the new player, which was never started.
        stopSound();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(path);
        mediaPlayer.prepare();
        mediaPlayer.start();
    }

    public static void stopSound() {
        // Does nothing when no player exists; clearing the field lets later calls see that none is
        // left.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public static void prepare(String path) throws IOException {
        // Without the RECORD_AUDIO grant it only asks for the permission, with request code 1, and
        // returns without a recorder, so the script must send the request again once the
        // permission is granted.
        if (app.checkPermission(Manifest.permission.RECORD_AUDIO, Process.myPid(), Process.myUid())
                != PackageManager.PERMISSION_GRANTED) {
            app.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            return;
        }
        // The calls follow the order MediaRecorder needs: audio source, then output format, then
        // encoder and file, then prepare and start.
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setOutputFile(path);
        mediaRecorder.prepare();
        mediaRecorder.start();
    }

    public static void stopRecord() {
        // Does nothing when no recording is running.
        if (mediaRecorder != null) {
            mediaRecorder.stop();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    public static void uploadFile(String path, String index) {
        try {
            // The whole file is read into memory. Index and Base64 text are joined by a plus sign:
            // index 2 and bytes 1, 2, 3 give "2+AQID" followed by the line break that
            // Base64.DEFAULT adds.
            byte[] bytes = Files.readAllBytes(new File(path).toPath());
            String base64 = Base64.encodeToString(bytes, Base64.DEFAULT);
            JsbBridgeWrapper.getInstance().dispatchEventToScript("uploadRecord", index + "+" + base64);
        } catch (IOException e) {
            Log.e("uploadRecord", "读取失败：" + e.getMessage());
        }
    }

    public static void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the primary clip with one plain-text item labelled text.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static void exitApp() {
        // finish runs first, so the activity is marked finishing before the process is killed.
        app.finish();
        Process.killProcess(Process.myPid());
    }

    public static void getAppExist(String packageName) {
        // Starts as true, and only NameNotFoundException makes it false; the script gets the text
        // true or false under setAppExist.
        boolean exist = true;
        try {
            app.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            exist = false;
        }
        JsbBridgeWrapper.getInstance().dispatchEventToScript("setAppExist", String.valueOf(exist));
    }

    public static void openApp(String packageName) {
        // An app that is not installed, or has no launcher activity, gives a null intent, and
        // nothing is started.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            app.startActivity(intent);
        }
    }

    public static void toStore(String packageName) {
        // This and the next two methods only build a URI from the argument and start an intent
        // with it; ACTION_DIAL opens the dialer with the number filled in and does not place the
        // call.
        app.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    public static void callPhone(String number) {
        app.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    public static void toEmail(String address) {
        app.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
    }

    private static PackageInfo packageInfo() throws PackageManager.NameNotFoundException {
        return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
    }

    public static String getAppVersion() throws PackageManager.NameNotFoundException {
        return packageInfo().versionName;
    }

    public static String getAppVerCode() throws PackageManager.NameNotFoundException {
        // The int code is returned as decimal text, so 1 becomes "1".
        return String.valueOf(packageInfo().versionCode);
    }

    public static String getChannel() {
        return app.getString(R.string.app_channel);
    }
}
