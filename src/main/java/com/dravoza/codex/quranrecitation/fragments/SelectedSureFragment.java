/*
 * Shows one chapter's verses in a full-screen dialog and lets the reader act on single verses. The
 * caller must call setValues before showing it, because onCreateView reads both the context and
 * the SureText from those fields. The stored text size feeds the heading and the AyahAdapter,
 * which gets this fragment as its listener and can read the size through changeTextSize. Picking a
 * new size saves it and redraws the rows. A long press saves the verse position and chapter name,
 * so reopening that same chapter scrolls back to it. A tap opens a small menu to copy the verse,
 * save it to favorites or share it.
 */
package com.dravoza.codex.quranrecitation.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravoza.codex.quranrecitation.PreferenceHelper;
import com.dravoza.codex.quranrecitation.R;
import com.dravoza.codex.quranrecitation.activities.ViewPagerActivity;
import com.dravoza.codex.quranrecitation.adapters.AyahAdapter;
import com.dravoza.codex.quranrecitation.domain.SureText;

import java.util.ArrayList;

public class SelectedSureFragment extends DialogFragment implements AyahAdapter.SuretListener,
        AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Set only by setValues; it is null until then, and onCreateView dereferences it.
     */
    private SureText mSureText;

    public SelectedSureFragment() {

    }


    /**
     * Must run before the dialog is shown, since onCreateView uses both values and nothing else in
     * this class assigns them.
     */
    public void setValues(Context context, SureText sureText) {
        mContext = context;
        mSureText = sureText;
    }

    private ListView lvVerses;
    private AyahAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and touches outside the dialog do not dismiss it.
        getDialog().setCancelable(false);
        View view = inflater.inflate(R.layout.selected_sure_fragment, container, false);

        ArrayList<String> sureTextList = mSureText.getVerses();

        // Read once per view creation; later changes come from changeTextSizeDialog, which updates
        // this field directly.
        textSize = PreferenceHelper.getTextSize(mContext);


        tvSurja = (TextView) view.findViewById(R.id.tvSurja);
        tvSurja.setText(mSureText.getChapterName());
        tvSurja.setTextSize(textSize);

        imgTextSize = (ImageView) view.findViewById(R.id.imgTextSize);
        imgTextSize.setOnClickListener(this);

        lvVerses = (ListView) view.findViewById(R.id.lvVerses);
        // The fragment is passed as the adapter's SuretListener, so changeTextSize supplies the
        // current size to it.
        mAdapter = new AyahAdapter(mContext, sureTextList, this);
        lvVerses.setAdapter(mAdapter);
        lvVerses.setOnItemClickListener(this);
        lvVerses.setOnItemLongClickListener(this);

        final int storedAyahPosition = PreferenceHelper.getStoredAyahPosition(mContext);
        String storedSurahName = PreferenceHelper.getSurahName(mContext);

        // Scrolls only when the saved bookmark belongs to this chapter; onItemLongClick saves the
        // chapter name together with the position.
        if (storedSurahName.equals(mSureText.getChapterName())){
            // Posted to the list's queue so the scroll runs after the view is attached and laid
            // out, not while onCreateView is still building it.
            lvVerses.post(new Runnable() {
                @Override
                public void run() {
                    lvVerses.smoothScrollToPosition(storedAyahPosition);
                }
            });
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Done in onStart, when the dialog window exists, to stretch it to full screen with a
            // white background.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
    }

    private TextView tvSurja;
    private ImageView imgTextSize;
    private Context mContext;
    private int textSize;


    /**
     * Opens a plain dialog that lists fixed sizes. Picking one updates textSize, saves it and
     * refreshes the verse rows.
     */
    private void changeTextSizeDialog() {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_text_size);

        final ArrayList<String> fontsList = new ArrayList<>();
        fontsList.add("12 pt");
        fontsList.add("14 pt");
        fontsList.add("15 pt");
        fontsList.add("16 pt");
        fontsList.add("18 pt");
        fontsList.add("20 pt");
        fontsList.add("22 pt");

        final ListView lvFontSize = (ListView) dialog.findViewById(R.id.lvFontSize);
        final ArrayAdapter<String> textSizeAdapter = new ArrayAdapter<String>(mContext,
                R.layout.text_view_style, R.id.textViewStyle, fontsList);

        lvFontSize.setAdapter(textSizeAdapter);
        lvFontSize.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedFontString = (String) parent.getItemAtPosition(position);
                // Takes the first two characters as the number, which works because every listed
                // entry starts with two digits: "16 pt" gives "16" and then 16.
                textSize = Integer.parseInt(selectedFontString.substring(0, 2));
                PreferenceHelper.setTextSize(mContext, textSize);
                mAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public int changeTextSize() {
        return textSize;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final String selected = (String) parent.getItemAtPosition(position);
        // The list item is the verse string itself, so that text is what gets copied, saved or
        // shared.
        showDialog(selected);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgTextSize:
                changeTextSizeDialog();
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Saves a bookmark made of the row position and the chapter name, which onCreateView
        // compares before scrolling back.
        PreferenceHelper.setStoredAyah(getActivity(), position);
        PreferenceHelper.setSurahName(getActivity(), mSureText.getChapterName());
        Toast.makeText(getActivity(), R.string.end_reading, Toast.LENGTH_LONG).show();

        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }


    /**
     * Each option dismisses the dialog first and then acts on selectedAyah.
     */
    private void showDialog(final String selectedAyah) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.list_dialog);

        TextView tvCopy = (TextView) dialog.findViewById(R.id.tvCopy);
        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(selectedAyah);
                Toast.makeText(getActivity(), R.string.text_copied, Toast.LENGTH_SHORT).show();
            }
        });

        TextView tvFavorites = (TextView) dialog.findViewById(R.id.tvFavorites);
        tvFavorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Favorites are matched by verse text, and the verse is stored only when
                // checkifAyahExist reports it absent.
                boolean exist = ViewPagerActivity.checkifAyahExist(selectedAyah);

                if (!exist) {
                    ViewPagerActivity.storeAyah(selectedAyah);
                    Toast.makeText(getActivity(), R.string.ayah_added, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), R.string.ayah_already_added, Toast.LENGTH_SHORT).show();
                }
            }
        });

        TextView tvShare = (TextView) dialog.findViewById(R.id.tvShare);
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, selectedAyah);
                // The chooser lets the user pick any app that accepts plain text.
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        });

        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }
}
