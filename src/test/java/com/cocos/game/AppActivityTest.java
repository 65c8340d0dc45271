/*
 * Drives AppActivity as the script side would: each test sends an event and its argument with
 * dispatchEventToNative, then checks the toast, dialog, clipboard, started intent, media object,
 * WeChat request or the events sent back to the script. Before every test, launch points the
 * script receiver at sent and builds a fresh activity. recordWxRequests replaces the static WeChat
 * api with a proxy that collects requests in reqs.
 */
package com.cocos.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.Process;
import android.util.Base64;

import com.cocos.lib.JsbBridgeWrapper;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.ttsi.appstore.gs.R;
import com.ttsi.appstore.gs.wxapi.WXEntryActivity;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final JsbBridgeWrapper bridge = JsbBridgeWrapper.getInstance();
    private final List<String> sent = new ArrayList<>();
    private final List<BaseReq> reqs = new ArrayList<>();
    private AppActivity activity;

    @Before
    public void launch() throws Exception {
        // The bridge outlives each test's activity: drop the last test's listeners.
        Field listeners = JsbBridgeWrapper.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((Map<?, ?>) listeners.get(bridge)).clear();
        bridge.setScriptReceiver((event, arg) -> sent.add(event + " " + arg));
        // setup runs onCreate, which sets AppActivity.app and api before any event is sent.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private void send(String event, String arg) throws Exception {
        bridge.dispatchEventToNative(event, arg);
    }

    private void recordWxRequests() {
        AppActivity.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> method.getName().equals("sendReq") && reqs.add((BaseReq) args[0]));
    }

    @Test
    public void toastDialogAndClipboard() throws Exception {
        // The toast is there at once because the test runs on the main thread, where runOnUiThread
        // runs the action directly.
        send("showToast", "hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        send("showCheckDialog", "");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.check_dialog_message), shadowOf(dialog).getMessage());
        // android.R.string.ok reads OK in the test's default locale.
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        send("copyToClipboard", "copied");
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("copied", clipboard.getPrimaryClip().getItemAt(0).getText());
    }

    @Test
    public void queriesAnswerScript() throws Exception {
        send("getAppVersion", "");
        send("getAppVerCode", "");
        send("getChannel", "");
        send("getAppExist", activity.getPackageName());
        send("getAppExist", "no.such.app");
        // Each query is answered by an event named set plus the rest of its name; 1.0 and 1 are
        // the version name and code of the test build, and an unknown package gives false.
        assertEquals(List.of("setAppVersion 1.0", "setAppVerCode 1", "setChannel " + activity.getString(R.string.app_channel),
                "setAppExist true", "setAppExist false"), sent);
    }

    @Test
    public void intentsAreStarted() throws Exception {
        send("openApp", "no.such.app");
        // An uninstalled package gives no launch intent, so nothing starts; the app's own package
        // launches AppActivity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        send("openApp", activity.getPackageName());
        assertEquals(AppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Each case holds an event, its argument, and then the expected action and data URI joined
        // by a space.
        String[][] cases = {{"toStore", "com.example", Intent.ACTION_VIEW + " market://details?id=com.example"},
                {"callPhone", "123", Intent.ACTION_DIAL + " tel:123"}, {"toEmail", "a@b.c", Intent.ACTION_SENDTO + " mailto:a@b.c"}};
        for (String[] c : cases) {
            send(c[0], c[1]);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(c[2], intent.getAction() + " " + intent.getDataString());
        }
    }

    @Test
    public void unZipFolderExtractsEveryEntry() throws Exception {
        File zip = tmp.newFile("a.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // A directory entry followed by a file inside it, so both branches of UnZipFolder run.
            out.putNextEntry(new ZipEntry("dir/"));
            out.putNextEntry(new ZipEntry("dir/f.txt"));
            out.write("data".getBytes());
        }
        File dir = tmp.newFolder("out");
        // JSON without path throws JSONException, and the output folder stays empty.
        assertThrows(JSONException.class, () -> send("UnZipFolder", "{\"name\":\"" + zip + "\"}"));
        assertEquals(0, dir.list().length);
        send("UnZipFolder", "{\"name\":\"" + zip + "\",\"path\":\"" + dir + "\"}");
        // The file lands at out/dir/f.txt, keeping the entry's path below the output folder.
        assertEquals("data", Files.readString(new File(dir, "dir/f.txt").toPath()));
    }

    @Test
    public void recordNeedsPermissionThenRecordsToPath() throws Exception {
        // With no grant yet, only a permission request is made and no recorder exists.
        send("startRecord", "/tmp/r.aac");
        assertNull(AppActivity.mediaRecorder);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        send("startRecord", "/tmp/r.aac");
        // After the grant the recorder has the given path, MIC as its source and is recording;
        // stopRecord then releases it and clears the field.
        ShadowMediaRecorder recorder = shadowOf(AppActivity.mediaRecorder);
        assertEquals("/tmp/r.aac", recorder.getOutputPath());
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        send("stopRecord", "");
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertNull(AppActivity.mediaRecorder);
    }

    @Test
    public void uploadRecordSendsIndexAndBase64() throws Exception {
        File file = tmp.newFile("r.aac");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        // index is a JSON number but shows up as 2 before the plus sign. The missing file sends
        // nothing, so sent holds only the first upload.
        send("uploadRecord", "{\"path\":\"" + file + "\",\"index\":2}");
        send("uploadRecord", "{\"path\":\"/no/such\",\"index\":3}");
        assertEquals(List.of("uploadRecord 2+" + Base64.encodeToString(new byte[]{1, 2, 3}, Base64.DEFAULT)), sent);
    }

    @Test
    public void playSoundStopsTheLastAndStopSoundReleases() throws Exception {
        // The shadow player only knows media registered in advance; this gives a.mp3 a duration of
        // 1000 ms so that prepare succeeds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/tmp/a.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        send("playSound", "/tmp/a.mp3");
        MediaPlayer first = AppActivity.mediaPlayer;
        assertTrue(first.isPlaying());
        send("playSound", "/tmp/a.mp3");
        // Playing again moves the first player to END, its released state, and leaves the new one
        // playing.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        MediaPlayer second = AppActivity.mediaPlayer;
        assertTrue(second.isPlaying());
        send("stopSound", "");
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
    }

    @Test
    public void exitAppFinishesAndKillsTheProcess() throws Exception {
        send("exitApp", "");
        assertTrue(activity.isFinishing());
        // ShadowProcess records the kill instead of ending the test's JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void removeJSCallbackRemovesRequestBtnColor() throws Exception {
        // removeJSCallback must drop every requestBtnColor listener, including this one added by
        // the test, so red is never recorded.
        bridge.addScriptEventListener("requestBtnColor", arg -> sent.add(arg));
        send("removeJSCallback", "");
        send("requestBtnColor", "red");
        assertTrue(sent.isEmpty());
    }

    @Test
    public void wxLoginAndWxPaySendRequests() throws Exception {
        recordWxRequests();
        send("wxLogin", "");
        assertEquals("snsapi_userinfo", ((SendAuth.Req) reqs.get(0)).scope);
        // A pay JSON holding only appid throws at the first missing key and sends nothing, so the
        // full request is reqs entry 1.
        assertThrows(JSONException.class, () -> send("wxPay", "{\"appid\":\"wx1\"}"));
        send("wxPay", "{\"appid\":\"wx1\",\"partnerid\":\"p\",\"prepayid\":\"pp\",\"package\":\"Sign=WXPay\","
                + "\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}");
        assertEquals(2, reqs.size());
        PayReq pay = (PayReq) reqs.get(1);
        // Each of the seven JSON values lands in its own PayReq field, with package going to
        // packageValue.
        assertEquals("wx1 p pp Sign=WXPay n 1 s", String.join(" ", pay.appId, pay.partnerId, pay.prepayId,
                pay.packageValue, pay.nonceStr, pay.timeStamp, pay.sign));
    }

    @Test
    public void wxEntryActivitySendsTheCodeAndFinishes() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "abc";
        // The first response keeps the default errCode 0, which is ERR_OK, so abc is sent; after a
        // cancel the same response sends an empty code.
        entry.onResp(resp);
        resp.errCode = SendAuth.Resp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(resp);
        assertEquals(List.of("sendWxCode abc", "sendWxCode "), sent);
        // onResp finishes the activity after each response.
        assertTrue(entry.isFinishing());
    }

    @Test
    public void wxLogin2QrLogin() throws Exception {
        File dir = tmp.newFolder("qr");
        // The argument is a ticket and a folder joined by +. The answer arrives later, so the loop
        // idles the main looper every 50 ms, for up to 15 seconds, until something is sent.
        send("wxLogin2", "ticket+" + dir + "/");
        for (int i = 0; i < 300 && sent.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The failed attempt is expected to send an empty code and show the error toast.
        assertEquals(List.of("sendWxCode "), sent);
        assertEquals("网络错误，请稍后再试！", ShadowToast.getTextOfLatestToast());
        byte[] png = java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");
        WxQUtils utils = new WxQUtils();
        // The test expects the bytes handed to onAuthGotQrcode to be written unchanged to
        // qrCode.png in the folder given to wxLogin2.
        utils.onAuthGotQrcode("", png);
        assertArrayEquals(png, Files.readAllBytes(new File(dir, "qrCode.png").toPath()));
        // The upload event begins with the file path and a plus sign.
        assertTrue(sent.get(1).startsWith("uploadQrCode " + dir + "/qrCode.png+"));
        // A successful finish is expected to send code1 and show the success toast.
        utils.onAuthFinish(OAuthErrCode.WechatAuth_Err_OK, "code1");
        assertEquals("sendWxCode code1", sent.get(2));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // An argument with no + is expected to throw ArrayIndexOutOfBoundsException out of
        // dispatchEventToNative.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> send("wxLogin2", "ticket"));
    }
}
