/*
 * Drives the Listen page end to end under Robolectric. setUp writes two chapter files under a
 * temporary reciter folder, starts RecitersTest's HTTP server on it, stores that reciter as the
 * selection and opens the launcher on the Listen page. The tests then download, play and delete a
 * chapter and switch reciters. They also check the empty, failed and offline cases through the
 * real rows and listeners.
 */
package com.dravoza.codex.quranrecitation;

import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravoza.codex.quranrecitation.activities.ViewPagerActivity;
import com.dravoza.codex.quranrecitation.adapters.MyAdapter;
import com.dravoza.codex.quranrecitation.domain.Reciter;
import com.dravoza.codex.quranrecitation.domain.Surja;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Listen page downloads, plays and deletes a reciter's chapters from the local stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ListenTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The exact bytes each served file holds, compared byte for byte with what a download writes.
     */
    private final byte[] served = "first chapter".getBytes();
    private HttpServer server;
    private ViewPagerActivity activity;
    private ListView lvSurahs;

    @Before
    public void setUp() throws Exception {
        File reciter = new File(folder.getRoot(), "Minshawi");
        reciter.mkdir();
        // Only 001 and 002 exist on disk, so the chapter at position 2 has no file to serve; the
        // failed-download test depends on this.
        Files.write(new File(reciter, "001.mp3").toPath(), served);
        Files.write(new File(reciter, "002.mp3").toPath(), served);
        server = RecitersTest.startServer(folder.getRoot());

        JSONObject json = new JSONObject().put("name", "Minshawi").put("Server", "http://mp3quran.net/Minshawi");
        // Must be stored before the activity is built, because ListenFragment reads the selection
        // while creating its view.
        PreferenceHelper.setSelectedReciter(RuntimeEnvironment.getApplication(), new Gson().toJson(new Reciter(json)));
        activity = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
        // Page 0 is the Listen page, fetched through ReadingTest.page so that its view exists.
        lvSurahs = (ListView) ReadingTest.page(activity, 0).getView().findViewById(R.id.lvSurahs);
    }

    @After
    public void tearDown() {
        // Stops at once, with no delay for open exchanges.
        server.stop(0);
    }

    /** Binds the row again through the adapter, reusing its view as the list does. */
    private View bind(int position, View row) {
        return lvSurahs.getAdapter().getView(position, row, lvSurahs);
    }

    /** Taps the row's icon and waits for the download to end, binding the row while it runs. */
    private Surja download(int position, View row) throws Exception {
        final Surja surja = (Surja) lvSurahs.getItemAtPosition(position);
        // The click starts the background download. The flag is set before the thread starts, so
        // it is already true here.
        row.findViewById(R.id.rlDownIcon).performClick();
        assertTrue(surja.isDownloading());
        // This bind shows the row in its downloading state; the bind after waitFor redraws it as
        // finished.
        bind(position, row);
        // Asserts that waitFor saw the flag clear, which happens on the UI thread after the
        // download ends.
        assertTrue(RecitersTest.waitFor(() -> !surja.isDownloading()));
        bind(position, row);
        return surja;
    }

    @Test
    public void downloadPlayAndDeleteAChapter() throws Exception {
        assertEquals("Minshawi", ((TextView) activity.findViewById(R.id.tvReciter)).getText().toString());
        // The list holds 114 chapters even though only two files are served.
        assertEquals(114, lvSurahs.getCount());

        View row = bind(0, null);
        Surja fatiha = download(0, row);
        assertTrue(Utils.checkIfFileExist("Al-Fatiha", activity, "Minshawi"));
        String path = Utils.getFilePath(activity, "Minshawi", "Al-Fatiha");
        // The written file must equal the served bytes, which shows the part file was renamed
        // whole.
        assertArrayEquals(served, Files.readAllBytes(new File(path).toPath()));
        // Once the download has finished, the row hides its progress view.
        assertEquals(View.GONE, row.findViewById(R.id.progress).getVisibility());
        assertFalse(fatiha.isDownloading());

        final List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // ShadowMediaPlayer needs media info registered for a data source before it can prepare
        // it. A 60000 ms duration with 0 preparation delay lets one idle finish preparing and
        // start playback.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
        lvSurahs.performItemClick(null, 0, 0);
        ReadingTest.idle();
        // The player was given the downloaded path rather than the URL, because the file now
        // exists.
        assertEquals(DataSource.toDataSource(path), shadowOf(players.get(0)).getDataSource());
        assertTrue(players.get(0).isPlaying());
        // A second tap on the same row releases the player, which Robolectric reports as state
        // END.
        lvSurahs.performItemClick(null, 0, 0);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

        // A null view is enough because the listener reads the item from the list itself.
        lvSurahs.getOnItemLongClickListener().onItemLongClick(lvSurahs, null, 0, 0);
        // Pressing Yes deletes the file and redraws the list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ReadingTest.idle();
        assertFalse(Utils.checkIfFileExist("Al-Fatiha", activity, "Minshawi"));
        bind(0, row);
        // The download icon is back and clickable, so the chapter can be fetched again.
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivDownIcon).getVisibility());
        assertTrue(row.findViewById(R.id.ivDownIcon).isEnabled());
    }

    @Test
    public void anEmptyListOfChaptersCanBeShown() {
        // An empty list with a null download listener still gives an adapter with zero rows.
        lvSurahs.setAdapter(new MyAdapter(activity, new ArrayList<Surja>(), "Minshawi", null));
        assertEquals(0, lvSurahs.getCount());
    }

    @Test
    public void tapOnTheReciterPicksAnotherAndListsItsChapters() throws Exception {
        // A second folder beside Minshawi makes the reciters list hold two entries, and the test
        // expects Abdul Basit at position 0.
        new File(folder.getRoot(), "Abdul Basit").mkdir();
        activity.findViewById(R.id.tvReciter).performClick();
        ReadingTest.idle();
        final ListView lvRecituesit = (ListView) activity.getFragmentManager().findFragmentByTag("reciters")
                .getView().findViewById(R.id.lvRecituesit);
        // The reciters load asynchronously, so the test waits for both entries before clicking.
        assertTrue(RecitersTest.waitFor(() -> lvRecituesit.getCount() == 2));
        lvRecituesit.performItemClick(null, 0, 0);
        ReadingTest.idle();
        assertEquals("Abdul Basit", ((TextView) activity.findViewById(R.id.tvReciter)).getText().toString());
        // The chapter URL is the server address plus the three-digit file name, with the space in
        // the reciter name encoded as %20; index 113 is chapter 114.
        assertEquals("http://mp3quran.net/Abdul%20Basit/114.mp3", ((Surja) lvSurahs.getItemAtPosition(113)).getUrl());
    }

    @Test
    public void failedDownloadLeavesNoFileAndTheIcon() throws Exception {
        View row = bind(2, null);
        download(2, row);
        // The app's reciter folder is left empty after the failed transfer: it holds neither a
        // final file nor a part file.
        assertEquals(0, new File(Utils.getFilePath(activity, "Minshawi", "Al-Imran")).getParentFile().list().length);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivDownIcon).getVisibility());
        // The row returns to its download icon with the progress view hidden.
        assertEquals(View.GONE, row.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void withoutNetworkDownloadOnlyNotifies() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network makes the reachability check fail.
        shadowOf(cm).setActiveNetworkInfo(null);
        bind(1, null).findViewById(R.id.rlDownIcon).performClick();
        ReadingTest.idle();
        // Only a notice is shown; the chapter is never marked as downloading and no file appears.
        assertEquals("No network connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(((Surja) lvSurahs.getItemAtPosition(1)).isDownloading());
        assertFalse(Utils.checkIfFileExist("Al-Baqarah", activity, "Minshawi"));
    }
}
