// Example, not a test: it plays Unity's part for the README's start command, under Robolectric.
// It launches the app, then runs Unity's calls from the file named by -Dcalls, one a line:
//   Class.method arg...            calls a method of a class in this package, as Unity's
//                                  AndroidJavaClass and AndroidJavaObject do
//   battery TEMPERATURE LEVEL HEALTH, click NAME, secure NAME VALUE, finish
//                                  do what the device and the player would
package com.example.androidnative;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The single test method is the whole run, so the app's manifest, activities and resources are
 * loaded in the JVM first.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    /**
     * One instance per class, made on first use by target and reused, so state set by one line is
     * seen by later lines.
     */
    private final Map<Class<?>, Object> objects = new HashMap<>();
    /**
     * Controller of the latest started activity, which finish drives; it is not cleared
     * afterwards.
     */
    private ActivityController<? extends Activity> current;

    @Test
    public void run() throws Exception {
        // Routes android.util.Log to stdout, so UnitySendMessage and app logs appear next to each
        // result line.
        ShadowLog.stream = System.out;
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity main = start(launcher);
        // The launcher activity must start another activity during setup; if none was started,
        // getNextStartedActivity gives null and start throws.
        start(shadowOf(main).getNextStartedActivity());
        // The path is relative to the working directory; blank lines and lines starting with "#"
        // are skipped.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            try {
                Object result = run(line);
                // Runs main-looper work such as posted UI tasks and broadcast delivery, so their
                // logs print before the result line.
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println(line + " -> " + result);
            } catch (Exception ex) {
                // Reflection wraps what the called method throws, so the cause is printed; any
                // failure only marks its line, and the run goes on.
                Throwable cause = ex instanceof InvocationTargetException ? ex.getCause() : ex;
                System.out.println(line + " !! " + cause);
            }
        }
    }

    private Activity start(Intent intent) throws ClassNotFoundException {
        System.out.println("start " + intent.getComponent().getClassName());
        // setup drives the new activity through create, start and resume.
        current = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        return current.get();
    }

    private Object run(String line) throws Exception {
        String[] words = line.split("\\s+");
        // Set by UnityPlayerActivity.onCreate; the device commands need it non-null, and a missing
        // word gives an index error that the loop prints.
        Activity activity = UnityPlayer.currentActivity;
        switch (words[0]) {
            case "battery":
                // Sticky, so receivers registered later still get it; "battery 315 42 2" sends
                // temperature 315, level 42 and health 2.
                activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                        .putExtra(BatteryManager.EXTRA_TEMPERATURE, Integer.parseInt(words[1]))
                        .putExtra(BatteryManager.EXTRA_LEVEL, Integer.parseInt(words[2]))
                        .putExtra(BatteryManager.EXTRA_HEALTH, Integer.parseInt(words[3])));
                return "sent";
            case "click":
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Only the latest dialog, and only while it shows, is searched; the id is looked
                // up by resource name in the app's package.
                View view = dialog == null || !dialog.isShowing() ? null
                        : dialog.findViewById(activity.getResources().getIdentifier(words[1], "id", activity.getPackageName()));
                if (view == null) {
                    throw new IllegalStateException("no view " + words[1] + " in a showing dialog");
                }
                // Returns whether a click listener ran.
                return view.performClick();
            case "secure":
                return Settings.Secure.putString(activity.getContentResolver(), words[1], words[2]);
            case "finish":
                current.pause().stop().destroy();
                return "destroyed";
            default:
                return call(line);
        }
    }

    /**
     * Splits off "Class.method" and keeps the rest whole for splitting per method; the class is
     * looked up in this package, and a head with no dot makes substring throw.
     */
    private Object call(String line) throws Exception {
        String[] head = line.split("\\s+", 2);
        int dot = head[0].lastIndexOf('.');
        Class<?> type = Class.forName(getClass().getPackage().getName() + "." + head[0].substring(0, dot));
        String name = head[0].substring(dot + 1);
        String rest = head.length > 1 ? head[1] : "";
        for (Method method : type.getMethods()) {
            int count = method.getParameterCount();
            // The last argument takes the rest of the line, so JSON with spaces stays whole.
            String[] words = rest.isEmpty() ? new String[0] : rest.split("\\s+", count);
            // With limit 0, split is unlimited, so a method with no parameters matches only an
            // empty rest, and "a b c" splits as "a" and "b c" for two parameters.
            if (!method.getName().equals(name) || words.length != count) {
                continue;
            }
            Object[] args = new Object[count];
            for (int i = 0; i < count; i++) {
                args[i] = convert(method.getParameterTypes()[i], words[i]);
            }
            // getMethods includes inherited public methods, and its order is unspecified, so with
            // overloads of equal count the one chosen is not fixed.
            return method.invoke(Modifier.isStatic(method.getModifiers()) ? null : target(type), args);
        }
        // The count here splits every word, which can exceed what a matching method would have
        // seen.
        throw new NoSuchMethodException(head[0] + " taking " + (rest.isEmpty() ? 0 : rest.split("\\s+").length) + " words");
    }

    /** The current activity for its own class's methods, else one kept instance a class. */
    private Object target(Class<?> type) throws Exception {
        if (type.isInstance(UnityPlayer.currentActivity)) {
            return UnityPlayer.currentActivity;
        }
        if (!objects.containsKey(type)) {
            // The class needs a reachable no-argument constructor, or this throws and the line
            // fails.
            objects.put(type, type.getDeclaredConstructor().newInstance());
        }
        return objects.get(type);
    }

    /**
     * A parameter of any type the current activity fits, such as Context, gets the activity and
     * ignores its word; Boolean.parseBoolean gives false for anything but "true" in any case.
     */
    private static Object convert(Class<?> type, String word) {
        if (type == String.class) {
            return word;
        } else if (type == int.class) {
            return Integer.parseInt(word);
        } else if (type == long.class) {
            return Long.parseLong(word);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(word);
        } else if (type == File.class) {
            return new File(word);
        } else if (type.isInstance(UnityPlayer.currentActivity)) {
            return UnityPlayer.currentActivity;
        }
        throw new IllegalArgumentException("no " + type.getSimpleName() + " from " + word);
    }
}
