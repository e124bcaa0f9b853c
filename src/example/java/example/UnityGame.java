/*
 * Runs a scripted session against the bridge SDK inside Robolectric and prints everything that
 * crosses the bridge. main copies the call list, the logcat filter and the launch link into system
 * properties, then runs Play through JUnit. Play.play launches GameActivity and registers each
 * helper under its simple class name. It then runs every semicolon-separated call by reflection
 * and settles the main looper after each step. All output goes through print, whose shared counter
 * tells settle that callbacks have stopped. Line prefixes mark the kind of line: '>' a call, '<' a
 * listener callback, '=' a returned value, '!' an error and '#' a lifecycle step.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.lansaren.bridge.SDKManage;
import com.lansaren.bridge.aggregation_sanqi.SDKAggregationHelper;
import com.lansaren.bridge.aggregation_sanqi.SDKAggregationListener;
import com.lansaren.bridge.banner.SDKBannerHelper;
import com.lansaren.bridge.banner.SDKBannerListener;
import com.lansaren.bridge.download.SDKDownLoadHelper;
import com.lansaren.bridge.download.SDKDownLoadListener;
import com.lansaren.bridge.init.SDKInitHelper;
import com.lansaren.bridge.init.SDKInitListener;
import com.lansaren.bridge.interstitial.SDKInterstitialHelper;
import com.lansaren.bridge.interstitial.SDKInterstitialListener;
import com.lansaren.bridge.thinkingdata.SDKThinkingDataHelperInstance;
import com.lansaren.bridge.thinkingdata.SDKThinkingdataHelper;
import com.lansaren.bridge.thinkingdata.SDKThinkingdataListener;
import com.lansaren.bridge.videoad.SDKVideoHelper;
import com.lansaren.bridge.videoad.SDKVideoListener;
import com.lansaren.polymerizationsdk.activity.SDKActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import gameserver.GameServer;

/**
 * The example host: plays the Unity game's part, and no more, under Robolectric. The application
 * is SDKApplication (the manifest names it); the game's activity forwards its lifecycle to
 * SDKActivity; the bridge helpers are built with listeners that print each callback; the calls
 * given in the arguments (or EXAMPLE_CALLS, which `mvn exec:exec -Dcalls=..` sets) are made by
 * name, as the game makes them through its Java bridge, and the main looper runs after each until
 * its callbacks have arrived.
 * At the end the activity pauses, stops and is destroyed. See the README ("Example host").
 */
public class UnityGame {

    /**
     * System properties carry the settings into Play because JUnit creates the test class itself
     * and passes it nothing. Each missing variable becomes "", so the splits and isEmpty checks in
     * Play never meet null.
     */
    public static void main(String[] args) {
        // Arguments are joined with blanks before Play splits them at ';'. So the shell words A.b
        // 1; C.d become the two calls "A.b 1" and " C.d".
        String calls = args.length > 0 ? String.join(" ", args) : System.getenv("EXAMPLE_CALLS");
        System.setProperty("calls", calls == null ? "" : calls);
        String logcat = System.getenv("EXAMPLE_LOGCAT");
        System.setProperty("logcat", logcat == null ? "" : logcat);
        String launch = System.getenv("EXAMPLE_LAUNCH");
        System.setProperty("launch", launch == null ? "" : launch);
        // Robolectric's sandbox needs its runner, so the game runs as the one "test" of Play.
        Result result = new JUnitCore().run(Play.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit status is 0 only when the one test passed, and exiting here also ends any
        // threads the SDK left running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The game's activity: hands every lifecycle step to SDKActivity, as the Unity player does. */
    public static class GameActivity extends Activity {
        /**
         * Each override below calls super first and only then forwards, so the framework's step
         * has run before the SDK's hook for it.
         */
        private final SDKActivity sdk = new SDKActivity();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            lifecycle("onCreate");
            sdk.onCreate(this);
        }

        @Override
        protected void onStart() {
            super.onStart();
            lifecycle("onStart");
            sdk.onStart(this);
        }

        @Override
        protected void onResume() {
            super.onResume();
            lifecycle("onResume");
            sdk.onResume(this);
        }

        @Override
        protected void onPause() {
            super.onPause();
            lifecycle("onPause");
            sdk.onPause(this);
        }

        @Override
        protected void onStop() {
            super.onStop();
            lifecycle("onStop");
            sdk.onStop(this);
        }

        @Override
        protected void onRestart() {
            super.onRestart();
            lifecycle("onRestart");
            sdk.onRestart(this);
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            lifecycle("onDestroy");
            sdk.onDestroy(this);
        }

        @Override
        public void onNewIntent(Intent intent) {
            super.onNewIntent(intent);
            // getData() is null for an intent without a URI, and then prints as "null".
            lifecycle("onNewIntent " + intent.getData());
            sdk.onNewIntent(this, intent);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            lifecycle("onActivityResult " + requestCode + " " + resultCode);
            sdk.onActivityResult(this, requestCode, resultCode, data);
        }

        /**
         * Goes through print like every other line, so lifecycle steps also count as output for
         * settle.
         */
        private static void lifecycle(String step) {
            print("# GameActivity." + step + " -> SDKActivity");
        }
    }

    /**
     * The Robolectric runner loads Play in its sandbox, which is what makes Activity, Looper and
     * ShadowLog usable in a plain JVM.
     */
    @RunWith(RobolectricTestRunner.class)
    public static class Play {
        /**
         * Counts the lines printed so far by any thread. settle compares it with its last reading
         * to see whether callbacks are still arriving.
         */
        private static final AtomicInteger printed = new AtomicInteger();
        /** The logcat tags to print (EXAMPLE_LOGCAT, which `-Dlogcat=..` sets): comma-separated, or "all". */
        private static final List<String> LOGCAT = Arrays.asList(System.getProperty("logcat", "").split(","));
        /**
         * Index of the next ShadowLog entry to look at. It only grows, so each logcat entry is
         * considered once, even across many settles.
         */
        private static int logged;
        /**
         * Holds the names call() accepts before the dot: helper instances under their simple class
         * name, one Class whose static methods are called, the controller and the activity.
         * Insertion order is kept, so the "unknown helper" message lists them as registered.
         */
        private final Map<String, Object> helpers = new LinkedHashMap<>();
        private ActivityController<GameActivity> controller;

        @Test
        public void play() {
            GameServer.start();
            // Started from a link (EXAMPLE_LAUNCH, which `-Dlaunch=URL` sets), its intent carries it as data.
            String launch = System.getProperty("launch", "");
            Intent intent = launch.isEmpty() ? null : new Intent().setData(Uri.parse(launch));
            // setup() drives create, start and resume, so all three forwarding steps have printed
            // before any helper is made.
            controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
            // Lets the work posted during start-up finish before the helpers exist, so its output
            // stays ahead of theirs.
            settle();
            GameActivity activity = controller.get();
            // Each listener is a printing proxy of its interface. Only the init helper is also
            // given the activity.
            add(new SDKInitHelper(listener(SDKInitListener.class), activity));
            add(new SDKDownLoadHelper(listener(SDKDownLoadListener.class)));
            add(new SDKVideoHelper(listener(SDKVideoListener.class)));
            add(new SDKInterstitialHelper(listener(SDKInterstitialListener.class)));
            add(new SDKBannerHelper(listener(SDKBannerListener.class)));
            add(new SDKThinkingdataHelper(listener(SDKThinkingdataListener.class)));
            add(new SDKAggregationHelper(listener(SDKAggregationListener.class)));
            add(new SDKManage());
            // Stored as a Class, so call() invokes its static methods with no receiver.
            helpers.put("SDKThinkingDataHelperInstance", SDKThinkingDataHelperInstance.class);
            // The game's lifecycle steps (pause, stop, restart, start, resume, newIntent URL) go
            // through Robolectric's controller; its other calls (onActivityResult) to the activity.
            helpers.put("Activity", controller);
            helpers.put("GameActivity", activity);
            settle();

            // Calls are split at ';' before words() sees them, so a semicolon inside quotes still
            // ends a call. For example, "A.b 'x;y'" becomes "A.b 'x" and "y'".
            for (String call : System.getProperty("calls", "").split(";")) {
                List<String> words = words(call);
                // Empty pieces are skipped, such as the one after a trailing ';' or an empty call
                // list.
                if (!words.isEmpty()) {
                    call(words.get(0), words.subList(1, words.size()));
                    settle();
                }
            }
            // Tears down in the order the framework uses, and each step is again forwarded and
            // printed. The last settle collects what these steps cause.
            controller.pause().stop().destroy();
            settle();
        }

        /**
         * Keyed by simple class name, so a second helper of the same class would replace the
         * first.
         */
        private void add(Object helper) {
            helpers.put(helper.getClass().getSimpleName(), helper);
        }

        /** A listener printing each callback: helper (SDKxListener's SDKxHelper), callback, arguments. */
        private static <T> T listener(Class<T> type) {
            // Derives the printed helper name from the listener type; for example,
            // SDKVideoListener gives SDKVideoHelper.
            String helper = type.getSimpleName().replace("Listener", "Helper");
            Class<?>[] types = {type};
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), types, (proxy, method, args) -> {
                // args is null for a callback with no parameters, so an empty array keeps show()
                // working.
                print("< " + helper + " " + method.getName() + show(args == null ? new Object[0] : args));
                return null;
            }));
        }

        /** Calls "Helper.method" with the words converted to its method of that name and count. */
        private void call(String name, List<String> args) {
            print("> " + name + show(args.toArray()));
            int dot = name.indexOf('.');
            // A name without a dot, or with an unregistered prefix, leaves target null.
            Object target = dot < 0 ? null : helpers.get(name.substring(0, dot));
            if (target == null) {
                print("! unknown helper; one of " + helpers.keySet());
                return;
            }
            // For the registered Class entry, methods are looked up on that class itself, not on
            // java.lang.Class.
            Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
            String methodName = name.substring(dot + 1);
            for (Method method : type.getMethods()) {
                // The first public method with this name and argument count wins. Among overloads
                // with the same count, getMethods returns them in no fixed order, so which one
                // runs is not defined.
                if (method.getName().equals(methodName) && method.getParameterCount() == args.size()) {
                    try {
                        Object[] values = new Object[args.size()];
                        for (int i = 0; i < values.length; i++) {
                            // A word that can't be converted, such as "abc" for an int, throws a
                            // NumberFormatException. It is caught below and printed with '!'.
                            values[i] = convert(args.get(i), method.getParameterTypes()[i]);
                        }
                        boolean isStatic = Modifier.isStatic(method.getModifiers());
                        // Static methods get a null receiver, which is how the Class entry works.
                        Object result = method.invoke(isStatic ? null : target, values);
                        // Void results are not printed, and neither are results that are the
                        // receiver itself, so chained setters add no '=' lines.
                        if (method.getReturnType() != void.class && result != target) {
                            print("= " + result);
                        }
                    } catch (InvocationTargetException e) {
                        // Unwraps the reflection wrapper so the method's own exception is the one
                        // shown.
                        print("! " + e.getCause());
                    } catch (ReflectiveOperationException | RuntimeException e) {
                        print("! " + e);
                    }
                    // Returns after the first matching method even when it threw; no other
                    // overload is tried.
                    return;
                }
            }
            print("! no method " + name + " with " + args.size() + " argument(s)");
        }

        /**
         * Turns one word into a value of the parameter type. For int, "42" gives 42; for boolean,
         * "true" gives true and any other word false; for String[], "a,b" gives [a, b] and '' an
         * empty array; for Intent, a word gives a VIEW intent with that URI. "null" becomes null
         * only for reference types; for int it reaches Integer.valueOf and fails. Any other type
         * receives the word itself.
         */
        private static Object convert(String word, Class<?> type) {
            if (word.equals("null") && !type.isPrimitive()) return null;
            if (type == int.class || type == Integer.class) return Integer.valueOf(word);
            if (type == long.class || type == Long.class) return Long.valueOf(word);
            if (type == boolean.class || type == Boolean.class) return Boolean.valueOf(word);
            if (type == String[].class) return word.isEmpty() ? new String[0] : word.split(",");
            if (type == Intent.class) return new Intent(Intent.ACTION_VIEW, Uri.parse(word));
            return word;
        }

        /** Splits a call into words at blanks; 'quoted text' is one word (it may be empty). */
        private static List<String> words(String call) {
            // Trace of "A.b 'x y' ''": A.b ends at the blank, the quotes keep x y together, and ''
            // opens a word with no text. The result is ["A.b", "x y", ""].
            List<String> words = new ArrayList<>();
            StringBuilder word = null;
            boolean quoted = false;
            for (char c : call.toCharArray()) {
                if (c == '\'') {
                    quoted = !quoted;
                    // A quote creates the word even before any character, which is what makes ''
                    // an empty argument.
                    word = word == null ? new StringBuilder() : word;
                } else if (Character.isWhitespace(c) && !quoted) {
                    if (word != null) words.add(word.toString());
                    word = null;
                } else {
                    // Quotes inside a word are dropped and the word goes on, so a'b c'd is the
                    // single word "ab cd".
                    word = (word == null ? new StringBuilder() : word).append(c);
                }
            }
            // Adds the last word, which has no trailing blank to end it.
            if (word != null) words.add(word.toString());
            return words;
        }

        private static String show(Object[] args) {
            StringBuilder line = new StringBuilder();
            for (Object arg : args) {
                // Arrays are shown by their elements, e.g. [a, b], rather than by their identity.
                Object shown = arg instanceof Object[] ? Arrays.toString((Object[]) arg) : arg;
                // Only strings that are empty or contain a blank get quotes, matching the syntax
                // words() reads.
                line.append(' ').append(arg instanceof String && (((String) arg).isEmpty()
                        || ((String) arg).contains(" ")) ? "'" + arg + "'" : shown);
            }
            return line.toString();
        }

        /**
         * Runs the main looper (and its clock) with short sleeps for background threads until
         * nothing has been printed for a second of real time, 20 seconds at most.
         */
        private static void settle() {
            long end = System.currentTimeMillis() + 20000;
            long quietSince = System.currentTimeMillis();
            int seen = printed.get();
            while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 1000) {
                // Each pass runs due main-thread work and moves the looper clock 100 ms ahead, so
                // delayed posts fire. With passes of about 20 ms, one quiet second moves the clock
                // about 5 seconds.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                try {
                    // The real sleep gives background threads time to post their results to the
                    // main looper.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and stops settling.
                    Thread.currentThread().interrupt();
                    return;
                }
                List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
                // Only entries added since the last pass are examined, so each logcat line prints
                // once.
                for (; logged < logs.size(); logged++) {
                    ShadowLog.LogItem item = logs.get(logged);
                    if (LOGCAT.contains(item.tag) || LOGCAT.contains("all")) {
                        // The entry's priority picks the letter printed before the tag. These
                        // lines count as output, so steady logging keeps settle running.
                        print("  logcat " + "??VDIWEA".charAt(item.type) + "/" + item.tag + ": " + item.msg);
                    }
                }
                // Any new output resets the quiet clock, so the loop ends one quiet second after
                // the last line.
                if (printed.get() != seen) {
                    seen = printed.get();
                    quietSince = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * Synchronized so lines from listener threads and the main thread never interleave. The
     * counter moves only after its line is out.
     */
    private static synchronized void print(String line) {
        System.out.println(line);
        Play.printed.incrementAndGet();
    }
}
