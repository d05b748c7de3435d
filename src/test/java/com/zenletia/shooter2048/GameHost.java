/*
 * Drives the game screen by hand rather than testing it. Once the app is up, each call in the
 * unity property is looked up by name and argument count among UnityPlayerActivity's public
 * methods and invoked with its words as Strings. print puts the new log lines ahead of each
 * progress line. The only assertion is that the Unity view is on screen.
 */
package com.zenletia.shooter2048;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.util.Log;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;
import com.zenletia.common.sdk.SdkManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import backend.StubServer;
import testing.Wait;

/**
 * Starts the app the way a device would, with the backend stand-in, and does Unity's part: it runs the calls
 * given in -Dunity="showInAD A;showRewardVideo x;getTime Clock OnTime" on the game screen one by one and prints
 * what comes back through UnitySendMessage and the log. Run it with: mvn -q test -Dtest=GameHost -Dunity=...
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {
    /**
     * How many ShadowLog entries print has already shown, so each print adds only the new ones.
     */
    private int logsShown;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void run() throws Exception {
        // The player says yes to the permissions the game asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Three seconds of main looper and background work let start-up load the config before it
        // is read.
        Wait.idle(3000);
        print("config loaded: " + (SdkManager.getInstance().getConfig() != null));
        ViewGroup content = activity.findViewById(android.R.id.content);
        print("game screen shows the Unity view: " + (content.getChildAt(0) instanceof UnityPlayer));
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);

        // With no property the string is empty, so split gives one empty call, and the loop skips
        // it.
        String calls = System.getProperty("unity", "");
        for (String call : calls.split(";")) {
            if (call.trim().isEmpty()) continue;
            // For example, "getTime Clock OnTime" finds getTime with two parameters and calls it
            // with "Clock" and "OnTime".
            List<String> words = Arrays.asList(call.trim().split("\\s+"));
            Method method = find(words.get(0), words.size() - 1);
            print("Unity calls " + call.trim());
            // Every argument is a String, so a method with other parameter types throws
            // IllegalArgumentException. An exception inside the method ends the run as
            // InvocationTargetException.
            method.invoke(activity, words.subList(1, words.size()).toArray());
            Wait.idle(2000);
        }
        print("done: " + UnityPlayer.messages.size() + " UnitySendMessage calls");
    }

    /**
     * Takes the first public method, inherited ones included, with that name and parameter count.
     * Among overloads with the same count, the pick follows the unspecified order of getMethods.
     */
    private static Method find(String name, int arguments) throws NoSuchMethodException {
        for (Method method : UnityPlayerActivity.class.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == arguments) return method;
        }
        throw new NoSuchMethodException(name + " with " + arguments + " arguments");
    }

    private void print(String line) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (ShadowLog.LogItem item : logs.subList(logsShown, logs.size())) {
            if (item.type >= Log.DEBUG) System.out.println("  [log " + item.tag + "] " + item.msg);
        }
        logsShown = logs.size();
        System.out.println(line);
    }
}
