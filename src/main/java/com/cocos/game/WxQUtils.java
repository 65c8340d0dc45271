/*
 * Runs a QR-code login through the WeChat diffdev OAuth SDK and relays the results to script.
 * create stores a save directory and passes the ticket to sign. sign restarts the shared OAuth
 * instance and requests auth with a SHA-1 signature built over appid, noncestr, sdk_ticket and
 * timestamp. The SDK then calls onAuthGotQrcode, which writes the image and sends its path plus
 * base64, and later onAuthFinish, which sends the auth code (or an empty string) and shows a
 * toast. oauth and filePath are static, so each create overwrites the state of the previous one.
 */
package com.cocos.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.cocos.lib.JsbBridgeWrapper;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;
import com.ttsi.appstore.gs.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WxQUtils implements OAuthListener {
    private static final String TIME_FORMAT = "yyyyMMddHHmmss";
    /**
     * Shared by all instances and replaced on each create.
     */
    private static IDiffDevOAuth oauth;
    private static String filePath = "";

    private void sign(String ticket) {
        if (oauth != null) {
            //需要将自身从所有oauth回调中移除
            oauth.removeAllListeners();
            // Any running auth is stopped and the instance detached before a new auth begins.
            oauth.stopAuth();
            oauth.detach();
            String nonceStr = "noncestr";
            String timestamp = new SimpleDateFormat(TIME_FORMAT).format(new Date());
            String appId = AppActivity.app.getString(R.string.app_wxappid);
            // The keys go in alphabetical order. The timestamp is the 14-digit local time from
            // TIME_FORMAT, and the same string is passed to auth, so the signed value and the sent
            // value match.
            String signOri = String.format("appid=%s&noncestr=%s&sdk_ticket=%s&timestamp=%s", appId, nonceStr, ticket, timestamp);
            String sha1 = Sha1Utils.sha1(signOri);
            //准备开始授权
            oauth.auth(appId, "snsapi_userinfo,snsapi_base", nonceStr, timestamp, sha1, this);
        }
    }

    public void create(String arg) {
        oauth = DiffDevOAuthFactory.getDiffDevOAuth();
        // Splits on a literal plus sign: for "T+/dir/" the ticket is T and filePath is /dir/.
        // Because filePath is prefixed directly to qrCode.png, it needs a trailing separator.
        String[] split = arg.split("\\+", 0);
        filePath = split[1];
        sign(split[0]);
    }

    @Override
    public void onAuthGotQrcode(String s, byte[] bytes) {
        //扫码回调二维码图像，接入方需要将二维码显示出来供微信扫描
        Bitmap bitmapOri = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        String pathStr = filePath + "qrCode.png";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 30 is ignored. The base64 sent to script comes
        // from this re-encoded PNG, while the file receives the original bytes.
        bitmapOri.compress(Bitmap.CompressFormat.PNG, 30, baos);
        String base64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        Log.e("QrcodepathStr", pathStr);
        try {
            // 在 try（）语句的括号中初始化的流无需手动关闭
            try (FileOutputStream fos = new FileOutputStream(new File(pathStr))) {
                fos.write(bytes);
                Log.e("Qrcode", "图片上传成功，保存路径：" + pathStr);
                // Sent only after the write succeeds, so on an IOException script receives no
                // uploadQrCode event.
                JsbBridgeWrapper.getInstance().dispatchEventToScript("uploadQrCode", pathStr + "+"+base64);
            }
        } catch (IOException e) {
            Log.e("Qrcode", "图片上传失败：" + e.getMessage());
        }

    }

    @Override
    public void onQrcodeScanned() {
        //二维码被扫描回调
    }

    @Override
    public void onAuthFinish(OAuthErrCode errCode, String authCode) {
        Log.e("Qrcode", "用户确认登录errCode：" + errCode);
        Log.e("Qrcode", "用户确认登录auCode：" + (authCode == null ? "null" : "***"));
        // success decides both the payload and the toast. On WechatAuth_Err_OK script receives the
        // code; otherwise it receives an empty string. Codes not listed in the switch keep the
        // generic failure text.
        boolean success = errCode == OAuthErrCode.WechatAuth_Err_OK;
        String msg = "失败";

        switch (errCode) {
            case WechatAuth_Err_OK:
                msg = "登录成功";
                break;
            case WechatAuth_Err_Timeout:
                msg = "登录超时";
                break;
            case WechatAuth_Err_Cancel:
                msg = "用户取消";
                break;
            case WechatAuth_Err_NetworkErr:
                msg = "网络错误";
                break;
            default:
                break;
        }
        JsbBridgeWrapper.getInstance().dispatchEventToScript("sendWxCode", success ? authCode : "");
        // A failed login also gets a retry hint appended to its message.
        AppActivity.app.toastMake(msg + (!success ? "，请稍后再试！" : ""));

    }

    private static class Sha1Utils {
        //toHexString 转换成 16进制
        private static String toHexString(byte[] bytes) {
            String sign = "";
            for (byte aByte : bytes) {
                // Masking with 0xFF maps a signed byte to 0..255: -1 becomes ff, and 10 becomes a,
                // which the one-digit branch pads to 0a. A SHA-1 digest therefore yields 40
                // lowercase hex characters.
                String hexString = Integer.toHexString(aByte & 0xFF);
                if (hexString.length() == 1) {
                    sign = sign + "0" + hexString;
                } else {
                    sign += hexString;
                }
            }
            return sign;
        }

        //sha1
        public static String sha1(String message) {
            byte[] digest = null;
            try {
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                // getBytes uses the default charset, which is UTF-8 on Android.
                md.update(message.getBytes());
                digest = md.digest();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            return toHexString(digest);
        }
    }
}
