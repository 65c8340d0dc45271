// Stand-in for the game engine's script bridge: the engine is not rebuilt here. The script's side
// is played by whoever calls dispatchEventToNative and setScriptReceiver (a test, ScriptConsole).
package com.cocos.lib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

public class JsbBridgeWrapper {
    public interface OnScriptEventListener {
        void onScriptEvent(String arg) throws Exception;
    }

    private static final JsbBridgeWrapper instance = new JsbBridgeWrapper();
    private final Map<String, List<OnScriptEventListener>> listeners = new HashMap<>();
    /**
     * Until setScriptReceiver is called, events sent to the script are silently dropped, whereas
     * the engine's bridge passes them to the script runtime.
     */
    private BiConsumer<String, String> scriptReceiver = (event, arg) -> { };

    public static JsbBridgeWrapper getInstance() {
        return instance;
    }

    public synchronized void addScriptEventListener(String event, OnScriptEventListener listener) {
        listeners.computeIfAbsent(event, k -> new ArrayList<>()).add(listener);
    }

    public synchronized void removeAllListenersForEvent(String event) {
        listeners.remove(event);
    }

    public void dispatchEventToScript(String event, String arg) {
        scriptReceiver.accept(event, arg);
    }

    public void dispatchEventToNative(String event, String arg) throws Exception {
        List<OnScriptEventListener> list;
        synchronized (this) {
            list = new ArrayList<>(listeners.getOrDefault(event, List.of()));
        }
        for (OnScriptEventListener listener : list) {
            listener.onScriptEvent(arg);
        }
    }

    public void setScriptReceiver(BiConsumer<String, String> receiver) {
        scriptReceiver = receiver;
    }
}
