// Stand-in for the Unity engine's player view (the engine itself is not part of this project).
// It is a plain FrameLayout that takes the lifecycle calls the game screen forwards, and UnitySendMessage
// prints and records each message the Android side sends to the game.
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer extends FrameLayout {
    /** Every UnitySendMessage call as {gameObject, method, argument}, in order. */
    public static final List<String[]> messages = new CopyOnWriteArrayList<>();
    /** The lifecycle calls this player received, in order. */
    public final List<String> calls = new CopyOnWriteArrayList<>();

    public UnityPlayer(Activity activity) {
        super(activity);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static void UnitySendMessage(String gameObject, String method, String argument) {
        messages.add(new String[]{gameObject, method, argument});
        System.out.println("UnitySendMessage(" + gameObject + ", " + method + ", " + argument + ")");
        Log.i("Unity", "UnitySendMessage " + gameObject + "." + method + "(" + argument + ")");
    }

    public void newIntent(Intent intent) {
        calls.add("newIntent");
    }

    public void destroy() {
        calls.add("destroy");
    }

    public void stop() {
        calls.add("stop");
    }

    public void start() {
        calls.add("start");
    }

    public void pause() {
        calls.add("pause");
    }

    public void resume() {
        calls.add("resume");
    }

    public void configurationChanged(Configuration configuration) {
        calls.add("configurationChanged");
    }

    public void lowMemory() {
        calls.add("lowMemory");
    }

    public void windowFocusChanged(boolean hasFocus) {
        calls.add("windowFocusChanged " + hasFocus);
    }

    public boolean injectEvent(KeyEvent event) {
        calls.add("key " + event.getKeyCode());
        return true;
    }

    public boolean injectEvent(MotionEvent event) {
        calls.add("motion " + event.getActionMasked());
        return true;
    }
}
