/*
 * Shows the stored reciter's chapters in a list and drives three actions per row: a tap plays or
 * stops a chapter, the row's download icon fetches its file on a background thread, and a long
 * press deletes a downloaded file after a yes/no dialog. mReciterName names the folder that all
 * the file helpers use. mPlayer and mPlaying track the one chapter playing, and stop() is the
 * single place both are reset; picking a new reciter and destroying the fragment both go through
 * it.
 */
package com.dravoza.codex.quranrecitation.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravoza.codex.quranrecitation.PreferenceHelper;
import com.dravoza.codex.quranrecitation.R;
import com.dravoza.codex.quranrecitation.UI.CustomAlertDialog;
import com.dravoza.codex.quranrecitation.Utils;
import com.dravoza.codex.quranrecitation.adapters.MyAdapter;
import com.dravoza.codex.quranrecitation.domain.Reciter;
import com.dravoza.codex.quranrecitation.domain.Surja;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The Listen page: the selected reciter and the chapters of its recitation, each downloaded,
 * played and deleted from its row.
 */
public class ListenFragment extends Fragment implements MyAdapter.DownloadSureListener,
        RecitersDialog.ReciterClickListener {

    private TextView tvReciter;
    private ListView lvSurahs;
    private MyAdapter mAdapter;
    private String mReciterName;
    private MediaPlayer mPlayer;
    /**
     * Row position of the chapter now playing, or -1 when none. play compares it with the tapped
     * position to detect a second tap on the same row.
     */
    private int mPlaying = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listen, container, false);

        tvReciter = (TextView) view.findViewById(R.id.tvReciter);
        tvReciter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecitersDialog recitersDialog = new RecitersDialog();
                // The dialog reports the choice back through onReciterClick on this fragment.
                recitersDialog.setValues(getActivity(), ListenFragment.this);
                recitersDialog.show(getActivity().getFragmentManager(), "reciters");
            }
        });

        lvSurahs = (ListView) view.findViewById(R.id.lvSurahs);
        lvSurahs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position goes to play along with the Surja because play needs it to
                // recognise a repeat tap.
                play((Surja) parent.getItemAtPosition(position), position);
            }
        });
        lvSurahs.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final Surja surja = (Surja) parent.getItemAtPosition(position);
                // Returning false leaves the long press unhandled when the chapter has no
                // downloaded file, so no delete dialog appears.
                if (!Utils.checkIfFileExist(surja.getName(), getActivity(), mReciterName)) {
                    return false;
                }
                new CustomAlertDialog(getActivity()).createQuestion(surja.getName(), getString(R.string.delete_question),
                        getString(R.string.yes), getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Utils.deleteFile(surja.getName(), getActivity(), mReciterName);
                                // Redraws the rows so the deleted chapter shows its download icon
                                // again.
                                mAdapter.notifyDataSetChanged();
                            }
                        }, null);
                return true;
            }
        });

        loadReciter();
        return view;
    }

    /**
     * Lists the stored reciter's chapters; the reciter's name is the folder its files go to.
     */
    private void loadReciter() {
        String reciterJson = PreferenceHelper.getSelectedReciter(getActivity());
        // With no stored reciter nothing is listed, and mReciterName keeps its previous value,
        // which is null on the first load.
        if (reciterJson.isEmpty()) {
            return;
        }
        // The stored value is a Reciter serialised by Gson; only its name is taken here, for the
        // label and the file folder.
        mReciterName = new Gson().fromJson(reciterJson, Reciter.class).getName();
        tvReciter.setText(mReciterName);
        mAdapter = new MyAdapter(getActivity(), Utils.getStoredReciter(getActivity()), mReciterName, this);
        lvSurahs.setAdapter(mAdapter);
    }

    @Override
    public void onReciterClick(Reciter selectedReciter, int selectedPosition) {
        // Stops the current chapter first because it belongs to the old reciter. The arguments are
        // then ignored and the list is rebuilt from the stored reciter.
        stop();
        loadReciter();
    }

    @Override
    public void onDownloadClick(final Surja surja, int position) {
        // Without a network only a notice is shown; the row keeps its download icon and nothing is
        // written.
        if (!Utils.isNetworkReachable(getActivity())) {
            new CustomAlertDialog(getActivity()).setNotification(getString(R.string.no_network), getString(R.string.ok), null);
            return;
        }
        // Marked and redrawn before the thread starts, so the row switches to its downloading
        // state at once.
        surja.setDownloading(true);
        mAdapter.notifyDataSetChanged();

        // The activity and the file are captured on the UI thread because getActivity can return
        // null once the fragment is detached while the thread runs.
        final Activity activity = getActivity();
        final File file = new File(Utils.getFilePath(activity, mReciterName, surja.getName()));
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(surja.getUrl(), file);
                // The flag and the adapter change only on the UI thread. This runs whether the
                // download succeeded or failed, since download reports errors only by printing
                // them.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        surja.setDownloading(false);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    /**
     * Copies the URL to a part file and renames it when whole, so the row shows the chapter as
     * downloaded only then; a failed download leaves no file.
     */
    private static void download(String url, File file) {
        // Example: a target x.mp3 is first written as x.mp3.part. mkdirs creates the reciter
        // folder on the first download.
        File part = new File(file.getPath() + ".part");
        part.getParentFile().mkdirs();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Try-with-resources closes both streams before the finally block disconnects, so the
            // part file is complete and flushed before the rename.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int read;
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                connection.disconnect();
            }
            part.renameTo(file);
        } catch (IOException e) {
            e.printStackTrace();
            part.delete();
        }
    }

    /**
     * Plays the downloaded file when there is one, else the URL; a tap on the chapter that is
     * playing stops it.
     */
    private void play(Surja surja, int position) {
        // Read before stop() resets mPlaying. Example: tapping row 0 while row 0 plays gives true,
        // so playback stops and nothing restarts. Tapping row 3 while row 0 plays stops row 0 and
        // starts row 3.
        boolean playing = position == mPlaying;
        stop();
        if (playing) {
            return;
        }
        // A finished download is preferred over streaming the URL.
        String source = Utils.checkIfFileExist(surja.getName(), getActivity(), mReciterName)
                ? Utils.getFilePath(getActivity(), mReciterName, surja.getName()) : surja.getUrl();
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(source);
        } catch (IOException e) {
            e.printStackTrace();
            // If the source cannot be set, the new player is released and nothing is left playing.
            stop();
            return;
        }
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end of the chapter the player is released and mPlaying goes back to -1,
                // so the next tap on that row plays it again.
                stop();
            }
        });
        // Preparation runs asynchronously and onPrepared starts playback. mPlaying is set now, so
        // a second tap before preparation ends still stops it.
        mPlayer.prepareAsync();
        mPlaying = position;
    }

    private void stop() {
        if (mPlayer != null) {
            // release may be called in any player state, whether playing or still preparing.
            mPlayer.release();
            mPlayer = null;
        }
        mPlaying = -1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player so audio does not outlive the fragment.
        stop();
    }
}
