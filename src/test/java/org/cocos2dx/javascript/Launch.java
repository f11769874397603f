/*
 * Shared start-up and probes for the tests, plus play, which drives the app from a text script.
 * start drains the services queued during application start-up, then builds AppActivity. log and
 * js read back what the code logged, and answer delivers a result to the screen opened for one.
 * play splits each script line into words and calls the matching static method by reflection. It
 * then runs the main looper and backs out of any screen left open, so the next call starts clean.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * The start: runs the app under Robolectric as Android does, then plays the game's calls from the
 * file that -Dcalls names, one a line: class, method and arguments ("quoted" for a String with
 * spaces), e.g. {@code AppActivity buyGoodsByProductID gem1 0.99 7}. A screen that a call opens (a
 * store's or Facebook's) is closed by the player with the back key.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    /**
     * A word is either a double-quoted run, taken without its quotes (group 1), or a run of
     * non-spaces (group 2). For example, a "b c" gives the words a and b c.
     */
    private static final Pattern WORD = Pattern.compile("\"([^\"]*)\"|(\\S+)");

    /** Runs the services that the app started, then starts the launcher activity. */
    @SuppressWarnings("unchecked")
    static AppActivity start() {
        // getNextStartedService removes each intent it returns, so the loop ends once the queue is
        // empty. A service started here that starts another service has that one drained too.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            try {
                Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                // Calls create, then onStartCommand with flags 0 and startId 1, as Android does
                // for a first start.
                Robolectric.buildService(service, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                // A queued service whose class cannot be loaded fails the test at once.
                throw new IllegalStateException(e);
            }
        }
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** The messages logged under a tag: the game's JavaScript lines, the tracked events. */
    static List<String> log(String tag) {
        // Entries build up within a test until cleared, so callers use ShadowLog.clear to check
        // only the lines logged after that point.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    static List<String> js() {
        return log("Cocos2dxJavascriptJavaBridge");
    }

    /** The screen that the last call opened (a store's or Facebook's) answers; returns its intent. */
    static Intent answer(Activity activity, int resultCode, Intent data) {
        // get, unlike peek, takes the screen off the queue, so each answer handles one screen and
        // the next call finds the following one.
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(screen, resultCode, data);
        return screen;
    }

    @Test
    public void play() throws Exception {
        // Echoes every log line to the console as it is written.
        ShadowLog.stream = System.out;
        AppActivity activity = start();
        // Reads example-calls.txt from the working directory when -Dcalls is unset; blank lines
        // and lines starting with # are skipped.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example-calls.txt")))) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            List<String> words = new ArrayList<>();
            for (Matcher m = WORD.matcher(line); m.find(); ) {
                words.add(m.group(1) != null ? m.group(1) : m.group(2));
            }
            System.out.println("> " + line);
            try {
                // Word 0 is the class, word 1 the method and the rest are its arguments. A line
                // with fewer than two words throws IndexOutOfBoundsException, which is not caught,
                // so the run ends.
                System.out.println("< " + call(words.get(0), words.get(1), words.subList(2, words.size())));
            } catch (InvocationTargetException e) {
                // An exception thrown inside the called method is printed and play goes on; any
                // other failure ends the run.
                System.out.println("! " + e.getCause());
            }
            // Runs the work posted to the main thread, so the check below sees any screen that the
            // call opened.
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult screen = shadowOf(activity).peekNextStartedActivityForResult();
            if (screen != null) {
                System.out.println("screen opened: " + screen.intent + " " + screen.intent.getExtras()
                        + "; the player backs out of it");
                answer(activity, Activity.RESULT_CANCELED, null);
            }
        }
    }

    private static Object call(String className, String methodName, List<String> args) throws Exception {
        // The first public static method with this name and argument count is used. Same-count
        // overloads are picked in getMethods order, which is unspecified.
        for (Method method : Class.forName("org.cocos2dx.javascript." + className).getMethods()) {
            if (method.getName().equals(methodName) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == args.size()) {
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[args.size()];
                for (int i = 0; i < values.length; i++) {
                    String arg = args.get(i);
                    // Only int, float and boolean parameters are converted, so "7" becomes 7 for
                    // an int. Every other parameter gets the String. A non-number throws
                    // NumberFormatException, and any boolean word except "true" gives false.
                    values[i] = types[i] == int.class ? Integer.valueOf(arg)
                            : types[i] == float.class ? Float.valueOf(arg)
                            : types[i] == boolean.class ? Boolean.valueOf(arg) : arg;
                }
                return method.invoke(null, values);
            }
        }
        // Reached when no static method has this name and argument count.
        throw new NoSuchMethodException(className + "." + methodName);
    }
}
