package jp.co.weltalin.android.mobileinsight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import jp.co.weltalin.android.mobileinsight.engine.prefs.ClientStorage;
import jp.co.weltalin.android.mobileinsight.util.TaskExecutor;

/**
 * Test helper: starts the stand-in server of stubs/server when it isn't answering, reads the
 * events it logged, and waits for the SDK's work on other threads.
 */
public final class StandIn {

    public static final Path DIR = Paths.get(System.getProperty("stub.server", "stubs/server")).toAbsolutePath();

    public static synchronized void ensureRunning() throws Exception {
        if (answering()) {
            return;
        }
        final Process server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dstub.dir=" + DIR, DIR.resolve("TrackingServer.java").toString())
                .redirectErrorStream(true)
                .redirectOutput(DIR.resolve("server.log").toFile())
                .start();
        // the server this JVM started ends with it, so the next run gets its own checkout's server
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            server.destroy();
            try {
                server.waitFor(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                server.destroyForcibly();
            }
        }));
        await("stand-in server answering", StandIn::answering);
    }

    private static boolean answering() {
        for (int port : new int[] {80, 443}) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress("127.0.0.1", port), 500);
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * The logged events of one install, named by its temporary UUID, oldest first.
     */
    public static List<JSONObject> received(String temporaryUuid) throws Exception {
        List<JSONObject> lines = new ArrayList<>();
        File log = DIR.resolve("received.jsonl").toFile();
        if (log.exists()) {
            for (String line : Files.readAllLines(log.toPath(), StandardCharsets.UTF_8)) {
                JSONObject json = new JSONObject(line);
                if (temporaryUuid.equals(json.getJSONObject("identifier").optString("temporary_uuid"))) {
                    lines.add(json);
                }
            }
        }
        return lines;
    }

    public static List<String> receivedNames(String temporaryUuid) throws Exception {
        List<String> names = new ArrayList<>();
        for (JSONObject line : received(temporaryUuid)) {
            names.add(line.getJSONObject("event").getString("event"));
        }
        return names;
    }

    /**
     * Starts the SDK as the game does, for an app of stubs/server/apps.json on the sandbox entry
     * point, and brings an activity to the foreground.
     */
    public static ActivityController<Activity> startGame(String appId, String secret) throws Exception {
        ensureRunning();
        MobileInsight.init(RuntimeEnvironment.getApplication(), appId, secret, "sandbox");
        drainSdk();
        return foreground();
    }

    public static ActivityController<Activity> foreground() {
        return Robolectric.buildActivity(Activity.class).setup();
    }

    public static String uuid() {
        return ClientStorage.getTemporaryUuid(RuntimeEnvironment.getApplication());
    }

    /**
     * Waits until the server has logged the named event for this install; gives that event.
     */
    public static JSONObject awaitReceived(final String name) throws Exception {
        final String uuid = uuid();
        await(name + " at the server", () -> find(uuid, name) != null);
        return find(uuid, name);
    }

    private static JSONObject find(String uuid, String name) {
        try {
            for (JSONObject line : received(uuid)) {
                if (name.equals(line.getJSONObject("event").getString("event"))) {
                    return line;
                }
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits until the controller's executor has run everything queued before this call.
     */
    public static void drainSdk() throws InterruptedException {
        TaskExecutor executor = ReflectionHelpers.getField(MobileInsightController.getInstance(), "executor");
        final CountDownLatch latch = new CountDownLatch(1);
        executor.execute(latch::countDown);
        latch.await(10, TimeUnit.SECONDS);
    }

    /**
     * Polls the condition for up to 20 seconds, running the main looper's posted work between
     * polls.
     */
    public static void await(String what, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }
}
