/*
 * Replays a file of script events against a live AppActivity and prints what the device side does
 * after each one: events sent back to the script, new toasts, a newly shown dialog and started
 * intents. Audio permission is granted up front, so startRecord records at once.
 */
package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.cocos.lib.JsbBridgeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.nio.file.Paths;

// The start command: plays the engine's script side and the device for AppActivity.
// mvn -B -q test -Dtest=ScriptConsole -Devents=FILE sends each line of FILE ("event arg") to native.
@RunWith(RobolectricTestRunner.class)
public class ScriptConsole {
    @Test
    public void run() throws Exception {
        JsbBridgeWrapper bridge = JsbBridgeWrapper.getInstance();
        bridge.setScriptReceiver((event, arg) -> System.out.println("script <- " + event + " " + arg));
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        int toasts = 0;
        Dialog dialog = null;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("events")))) {
            // Only the first space splits, so "showToast hello world" gives the argument "hello
            // world"; a line with no space gets an empty argument.
            String[] parts = line.trim().split(" ", 2);
            String arg = parts.length > 1 ? parts[1] : "";
            System.out.println("> " + line);
            if (parts[0].equals("playSound")) {
                // The shadow player can only prepare paths registered in advance.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(arg), new ShadowMediaPlayer.MediaInfo(1000, 0));
            }
            try {
                bridge.dispatchEventToNative(parts[0], arg);
            } catch (Exception e) {
                // An event that throws is printed, and the run goes on with the next line.
                System.out.println("exception " + e);
            }
            // The WeChat SDK answers QR login from a background task.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                // Only after wxLogin2 does each idle also sleep 100 ms, about two seconds in all.
                Thread.sleep(parts[0].equals("wxLogin2") ? 100 : 0);
            }
            // Comparing counts reports only toasts shown after this line; if several are new, only
            // the latest text prints.
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast " + ShadowToast.getTextOfLatestToast());
            }
            if (ShadowDialog.getLatestDialog() != dialog) {
                dialog = ShadowDialog.getLatestDialog();
                System.out.println("dialog " + shadowOf((AlertDialog) dialog).getMessage());
            }
            // Prints every intent started for this line; one without data, such as an openApp
            // launch, prints its target class.
            for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
                System.out.println("intent " + intent.getAction() + " " + (intent.getData() != null ? intent.getDataString()
                        : intent.getComponent().getClassName()));
            }
        }
    }
}
