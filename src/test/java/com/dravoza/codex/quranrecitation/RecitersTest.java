/*
 * Drives the reciters dialog end to end against ReciterServer, which the JVM-wide HTTP proxy
 * properties put in the path of the app's requests. setUp makes two reciter folders, starts the
 * server on a free port and builds the activity. show opens a dialog whose listener records the
 * pick, and waitFor polls until the request's result reaches the list or a toast. The tests cover
 * a good list and a pick, a refused connection, and bodies that hold no reciters; each ends with
 * the dialog dismissed.
 */
package com.dravoza.codex.quranrecitation;

import android.widget.ListView;

import com.dravoza.codex.quranrecitation.activities.ViewPagerActivity;
import com.dravoza.codex.quranrecitation.domain.Reciter;
import com.dravoza.codex.quranrecitation.fragments.RecitersDialog;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;

import stubs.ReciterServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The reciters dialog against the local stand-in of the web API.
 */
@RunWith(RobolectricTestRunner.class)
public class RecitersTest {

    /**
     * Gives each test a fresh, empty root; its sub-folders are exactly the reciters the server
     * lists.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Replaced by the third test, so tearDown stops whichever server is current.
     */
    private HttpServer server;
    private ViewPagerActivity activity;
    /**
     * Set only by the dialog's listener, so it stays null until an item is clicked.
     */
    private Reciter picked;

    @Before
    public void setUp() throws Exception {
        // The server sorts the folders, so "Abdul Basit" is position 0 and "Minshawi" position 1.
        new File(folder.getRoot(), "Abdul Basit").mkdir();
        new File(folder.getRoot(), "Minshawi").mkdir();
        server = startServer(folder.getRoot());
        activity = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
    }

    static HttpServer startServer(File root) throws Exception {
        // Port 0 lets the system pick a free port, which is read back from the bound address
        // below.
        HttpServer server = ReciterServer.start(0, root);
        // These are JVM-wide system properties, so they outlive the test; each setUp overwrites
        // the port with its new server's.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    static boolean waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // The sleep lets the background request progress and the idle then runs what it posted;
        // 200 rounds of 50 ms give the ten seconds.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            ReadingTest.idle();
        }
        // Checked once more so that a condition made true by the last idle still counts.
        return condition.call();
    }

    private RecitersDialog show() {
        RecitersDialog dialog = new RecitersDialog();
        // The listener must be set before show, since the click handler reports the pick through
        // it.
        dialog.setValues(activity, new RecitersDialog.ReciterClickListener() {
            @Override
            public void onReciterClick(Reciter selectedReciter, int selectedPosition) {
                picked = selectedReciter;
            }
        });
        dialog.show(activity.getFragmentManager(), "reciters");
        // The fragment transaction that show commits runs asynchronously, so without this idle
        // getView would still be null.
        ReadingTest.idle();
        return dialog;
    }

    @Test
    public void reciterListedFromTheApiAndPickStored() throws Exception {
        final RecitersDialog dialog = show();
        final ListView lvRecituesit = (ListView) dialog.getView().findViewById(R.id.lvRecituesit);
        // Two rows, one per folder made in setUp; the items are the reciter names as strings.
        assertTrue(waitFor(() -> lvRecituesit.getCount() == 2));
        assertEquals("Abdul Basit", lvRecituesit.getItemAtPosition(0));
        assertEquals("Minshawi", lvRecituesit.getItemAtPosition(1));

        // Clicks position 0 with no view; the idle afterwards lets the dismissal commit.
        lvRecituesit.performItemClick(null, 0, 0);
        ReadingTest.idle();
        // The preference holds the picked Reciter as Gson JSON.
        Reciter stored = new Gson().fromJson(PreferenceHelper.getSelectedReciter(activity), Reciter.class);
        assertEquals("Abdul Basit", stored.getName());
        // The Host the app sent is mp3quran.net, and the server encodes the folder name: "Abdul
        // Basit" gives "Abdul+Basit", then "Abdul%20Basit".
        assertEquals("http://mp3quran.net/Abdul%20Basit", stored.getServer());
        assertEquals("Abdul Basit", picked.getName());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void failedRequestToastsAndCloses() throws Exception {
        // Stopped before the dialog opens, so connecting through the proxy port is refused.
        server.stop(0);
        final RecitersDialog dialog = show();
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("Failed to get the reciters", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isAdded());
        // Still the empty default, so a failed request stores nothing.
        assertEquals("", PreferenceHelper.getSelectedReciter(activity));
    }

    @Test
    public void bodyThatIsNotAListOfRecitersToastsAndCloses() throws Exception {
        server.stop(0);
        // Served in order, one per request: a body that is not JSON, JSON without reciters, and
        // reciters given as strings instead of objects.
        final String[] bodies = {"<html>busy</html>", "{}", "{\"reciters\": [\"Minshawi\"]}"};
        // A one-element array, because the lambda can capture only effectively final locals; a
        // fourth request would run past the end of bodies.
        final int[] served = {0};
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = bodies[served[0]++].getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Only the port changes, since proxyHost from setUp already points at 127.0.0.1.
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        // ShadowToast counts every toast shown in the test, so after the i-th dialog the count
        // must be i; for example, round two waits for 2.
        for (int i = 1; i <= bodies.length; i++) {
            // Copied to a final local so the lambda can read it.
            final int toasts = i;
            final RecitersDialog dialog = show();
            assertTrue(waitFor(() -> ShadowToast.shownToastCount() == toasts));
            assertEquals("Failed to get the reciters", ShadowToast.getTextOfLatestToast());
            assertFalse(dialog.isAdded());
        }
    }
}
