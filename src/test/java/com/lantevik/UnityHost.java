/*
 * Acts as a scriptable game host. It starts CustomOverride under Robolectric, invokes the methods
 * named in -Dcalls with arguments parsed from text, and prints logs to standard output. Afterwards
 * it advances the main looper and waits, so that delayed and background work can finish before the
 * run ends.
 */
package com.lantevik;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the game's part: starts CustomOverride and calls its public methods named in -Dcalls,
 * e.g. -Dcalls="SetPrefabMsgObj GameRoot; UploadSDKEventDirect key=level_up,level=3".
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        CustomOverride activity = Robolectric.buildActivity(CustomOverride.class).setup().get();
        for (String call : System.getProperty("calls", "").split(";")) {
            // Words are split on single spaces, so an argument cannot contain a space; an empty
            // -Dcalls gives one empty name, which matches no method.
            String[] words = call.trim().split(" ");
            for (Method method : CustomOverride.class.getMethods()) {
                // Every public method with that name and argument count is invoked, so overloads
                // with the same number of parameters each run once.
                if (!method.getName().equals(words[0]) || method.getParameterCount() != words.length - 1) {
                    continue;
                }
                Object[] args = new Object[words.length - 1];
                for (int i = 0; i < args.length; i++) {
                    Class<?> type = method.getParameterTypes()[i];
                    // Only boolean and Map parameters are converted; every other parameter
                    // receives the raw String.
                    args[i] = type == boolean.class ? Boolean.parseBoolean(words[i + 1])
                            : type == Map.class ? toMap(words[i + 1]) : words[i + 1];
                }
                System.out.println("UnityHost calls " + call.trim());
                method.invoke(activity, args);
            }
        }
        // 11 simulated seconds let delayed main-thread work run, and then 2 real seconds give
        // other threads time before the test returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Thread.sleep(2000);
    }

    private static Map<String, String> toMap(String pairs) {
        Map<String, String> map = new HashMap<>();
        for (String pair : pairs.split(",")) {
            // Splitting with limit 2 keeps any later = inside the value: key=level_up,level=3
            // gives key=level_up and level=3, and a pair without = maps to an empty string.
            String[] kv = pair.split("=", 2);
            map.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        return map;
    }
}
