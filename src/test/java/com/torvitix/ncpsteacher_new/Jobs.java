package com.torvitix.ncpsteacher_new;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvitix.ncpsteacher_new.activity.HomeActivity;
import com.torvitix.ncpsteacher_new.activity.LoginActivity;
import com.torvitix.ncpsteacher_new.other.SessionManager;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the job tests share: the stand-in server (started fresh for each test class, so no state
 * crosses classes), waiting for Volley's answers on the main looper, and moving between screens.
 */
public abstract class Jobs {
    private static Process server;
    private static HttpServer fixed;

    @Before
    public void server() throws Exception {
        stopFixed();
        startServer();
    }

    @AfterClass
    public static void stop() throws Exception {
        stopFixed();
        stopServer();
    }

    /** In the stand-in's place until the next test: every call gets this answer, after the delay. */
    public static void answer(int code, String body, long delayMillis) throws Exception {
        stopServer();
        fixed = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
        fixed.createContext("/", exchange -> {
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] data = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, data.length);
            exchange.getResponseBody().write(data);
            exchange.close();
        });
        fixed.start();
    }

    static void stopFixed() {
        if (fixed != null) fixed.stop(0);
        fixed = null;
    }

    /** The request queues' threads now alive. */
    public static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getName().startsWith("com.android.volley.")).count();
    }

    /** Starts stubs/school_server.py on the port that BASE_URL names, unless it runs already. */
    public static void startServer() throws Exception {
        if (server != null) return;
        int port = port();
        server = new ProcessBuilder("python3", "stubs/school_server.py", "--port", String.valueOf(port))
                .redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/school_server.log")))
                .start();
        for (int i = 0; i < 200; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return;
            } catch (java.io.IOException e) {
                Thread.sleep(25);
            }
        }
        fail("the school server stand-in did not start");
    }

    public static void stopServer() throws Exception {
        if (server == null) return;
        server.destroy();
        server.waitFor();
        server = null;
    }

    static int port() {
        return Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.BASE_URL)).getPort();
    }

    /** Runs the main looper, where Volley and Picasso deliver, until the condition holds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for the server's answer");
            shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Signs a teacher in as the launcher does and returns the home screen the launcher opens. */
    public static HomeActivity home(String teacherId, String name) {
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession(teacherId, name);
        return next(Robolectric.buildActivity(LoginActivity.class).setup().get(), HomeActivity.class);
    }

    /** Clicks the button and returns the screen it opens once the screen has loaded. */
    public static <T extends Activity> T open(Activity from, int button, Class<T> screen) {
        from.findViewById(button).performClick();
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, screen);
    }

    /** Builds the screen that the activity started last, with the intent it was started with. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was opened", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for a dialog other than the progress dialog and returns its message. */
    public static String dialogMessage() {
        await(() -> message(ShadowDialog.getLatestDialog()) != null);
        return message(ShadowDialog.getLatestDialog()).toString();
    }

    static CharSequence message(Dialog d) {
        if (d == null || !d.isShowing() || d instanceof android.app.ProgressDialog) return null;
        TextView message = d.findViewById(android.R.id.message);
        return message == null ? null : message.getText();
    }

    /** Waits until the spinner offers the item, then picks it as a person would. */
    public static void choose(Spinner spinner, String item) {
        await(() -> position(spinner, item) >= 0);
        // The two-argument form: Robolectric's one-argument setSelection calls the listener twice.
        spinner.setSelection(position(spinner, item), false);
        shadowOf(getMainLooper()).idle();
    }

    static int position(Spinner spinner, String item) {
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            if (item.equals(spinner.getAdapter().getItem(i))) return i;
        }
        return -1;
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
