/*
 * Gives each test a freshly loaded TrackerServer and removes it, with its proxy settings,
 * afterwards. It also provides helpers that save the user's number, build list rows and wait on
 * the main looper for asynchronous answers.
 */
package com.norneria.findmyfamily;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Paths;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import trackerserver.TrackerServer;

/** Starts the server stand-in with its data file and points the app's fixed URLs at it. */
public abstract class ServerTestBase {
    protected TrackerServer server;

    @Before
    public void startServer() throws Exception {
        // Reloaded for each test, so changes a test makes do not reach the next; port 0 picks a
        // free port.
        server = new TrackerServer(Paths.get("stubs/server/tracker-data.txt"), 0);
        // HTTPS connections that use the JVM's default proxy settings go to this port, where the
        // server answers CONNECT and tunnels to itself.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    protected static void keepNumber(String mobile) {
        // commit writes synchronously, so the number is saved before the next line runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("trackmyfamily", android.content.Context.MODE_PRIVATE)
                .edit().putString("username", mobile).commit();
    }

    protected static View[] rows(ListView list) throws InterruptedException {
        waitFor(() -> list.getAdapter());
        View[] rows = new View[list.getAdapter().getCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = list.getAdapter().getView(i, null, list);
        }
        return rows;
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Runs the main looper, where Volley's answers arrive, until there is an answer. */
    protected static <T> T waitFor(Supplier<T> what) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        T value;
        // Null or Boolean.FALSE means not yet, so a supplier can return either an object or a
        // condition.
        while ((value = what.get()) == null || Boolean.FALSE.equals(value)) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // Idling delivers queued callbacks; the 20 ms sleep gives network threads time between
            // checks, up to the 10 s deadline.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return value;
    }
}
