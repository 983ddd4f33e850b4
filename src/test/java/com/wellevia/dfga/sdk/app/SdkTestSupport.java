/*
 * Base class for the Robolectric SDK tests. Before each test it points the SDK's client log domain
 * at a local Collector, clears the SDK's static fields by reflection, waits for requests still
 * queued, and empties the collector's lists. Subclasses then launch CustomOverride or call DfgaApi
 * through sdk(), move the main looper on with idle(), and read results back from the local event
 * store (stored()), the collector (received()) or Robolectric's log (logged()).
 */
package com.wellevia.dfga.sdk.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import collector.Collector;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lantevik.CustomOverride;
import com.wellevia.dfga.sdk.app.common.NetworkCallback;
import com.wellevia.dfga.sdk.app.db.LocalDbManager;
import com.wellevia.dfga.sdk.app.manager.EventCacheManager;
import com.wellevia.dfga.sdk.app.net.NetworkRequester;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Each test starts as a fresh process would: the SDK's singletons are reset, and a collector
 * (stubs/) on a free port stands for the analytics server.
 */
public abstract class SdkTestSupport {

    /**
     * Static and started on the first test only, so one server and port serve every test in the
     * JVM.
     */
    protected static Collector collector;
    protected Application ctx;

    @Before
    public void startFresh() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        if (collector == null) {
            startCollector(0);
        }
        // Uses the port the collector actually bound, which is not known ahead of time when it was
        // started with port 0.
        System.setProperty("dfga.clientLogDomain", "http://127.0.0.1:" + collector.port());
        resetSdk();
        // Requests left over from the previous test are waited for before the collector's lists
        // are cleared, so they cannot show up in this test's results.
        drainRequests();
        collector.events.clear();
        collector.requests.clear();
    }

    /** Starts the collector on the port (0: a free one) with the A/B data in stubs/. */
    protected static void startCollector(int port) throws IOException {
        // A relative path, so the tests must run with the project root as working directory.
        collector = new Collector(port, Path.of("stubs/java/collector/abtest.txt"));
    }

    /** Forgets the SDK's static state, as a new process would; files and preferences stay. */
    protected static void resetSdk() throws Exception {
        // Only classes compiled under target/classes in com/wellevia/dfga are reset; statics of
        // other packages keep their values.
        Path classes = Path.of("target/classes");
        for (Path file : (Iterable<Path>) Files.walk(classes.resolve("com/wellevia/dfga"))::iterator) {
            String name = classes.relativize(file).toString().replace('/', '.');
            if (!name.endsWith(".class")) {
                continue;
            }
            // Loaded through the test's own class loader, so these are the same classes the tests
            // use; the false argument skips static initializers during loading.
            Class<?> c = Class.forName(name.substring(0, name.length() - 6), false,
                    SdkTestSupport.class.getClassLoader());
            for (Field f : c.getDeclaredFields()) {
                // Final statics are left alone. Every other static becomes false if it is a
                // boolean and null otherwise; for any other primitive type, set(null) would throw
                // IllegalArgumentException.
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, f.getType() == boolean.class ? (Object) false : null);
                }
            }
        }
    }

    /** Waits until the requests queued so far are done. */
    protected void drainRequests() throws InterruptedException {
        // The collector has no /drain path and answers 404, so both callbacks release the latch
        // and the wait ends whatever comes back.
        final CountDownLatch done = new CountDownLatch(1);
        NetworkRequester.request(ctx, "http://127.0.0.1:" + collector.port() + "/drain",
                Collections.<String, String>emptyMap(), new NetworkCallback() {
                    public void onSuccess(String result) { done.countDown(); }
                    public void onFailure(Throwable t) { done.countDown(); }
                });
        // The wait has no time limit, so it blocks for good if neither callback is ever called.
        done.await();
    }

    protected static CustomOverride launch() {
        return Robolectric.buildActivity(CustomOverride.class).setup().get();
    }

    protected static DfgaApi sdk() {
        return DfgaPlatform.getInstance();
    }

    protected static void idle(long seconds) {
        // Runs the main-looper tasks that fall due within that much fake time, such as results
        // posted through a Handler.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 50 ms up to 100 times, about five seconds. It returns quietly even if the
        // condition never held, so callers must check it again.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }

    /** The events reported so far and not yet uploaded, oldest first. */
    protected static List<JsonObject> stored() {
        // Events still in the memory cache are moved into the local database first, so one read
        // sees both. At most 1000 are returned.
        EventCacheManager.getInstance().moveTo(LocalDbManager.getInstance());
        return parse(LocalDbManager.getInstance().read(1000).values());
    }

    /** The events the collector received, oldest first. */
    protected static List<JsonObject> received() {
        // The collector keeps one entry per line of each uploaded "events" field.
        return parse(collector.events);
    }

    private static List<JsonObject> parse(Iterable<String> events) {
        List<JsonObject> result = new ArrayList<>();
        for (String event : events) {
            result.add(JsonParser.parseString(event).getAsJsonObject());
        }
        return result;
    }

    protected static long logged(String tag, String text) {
        // Counts the log lines under that tag whose message contains the text anywhere.
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
    }
}
