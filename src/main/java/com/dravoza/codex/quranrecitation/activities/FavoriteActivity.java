/*
 * Shows the ayahs saved as favorites in a list, with a banner ad below. Tapping one opens a dialog
 * to copy, delete or share it, and the menu lets the user pick a reading text size. The list comes
 * from ViewPagerActivity.getStoredAyahs, and deletion goes through ViewPagerActivity.deleteAyah.
 * The adapter reads the size through its SuretListener callback, which returns the textSize field,
 * so changing that field and notifying the adapter redraws the rows at the new size.
 */
package com.dravoza.codex.quranrecitation.activities;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravoza.codex.quranrecitation.PreferenceHelper;
import com.dravoza.codex.quranrecitation.R;
import com.dravoza.codex.quranrecitation.adapters.AyahAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class FavoriteActivity extends AppCompatActivity implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

    private Toolbar toolbar;
    private ListView lvFavorites;
    private AyahAdapter mAdapter;
    /**
     * Shared with the adapter through its callback; it is loaded from preferences on create and
     * updated by the size dialog.
     */
    private int textSize;
    private AdView mAdview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        lvFavorites = (ListView) findViewById(R.id.lvFavorites);

        textSize = PreferenceHelper.getTextSize(this);

        // The cast requires getStoredAyahs to return an ArrayList; any other List type throws
        // ClassCastException here.
        mAdapter = new AyahAdapter(this, (ArrayList<String>) ViewPagerActivity.getStoredAyahs(), new AyahAdapter.SuretListener() {
            @Override
            public int changeTextSize() {
                return textSize;
            }
        });
        lvFavorites.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        lvFavorites.setOnItemLongClickListener(this);
        lvFavorites.setOnItemClickListener(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The banner requests one ad each time the screen is created.
        mAdview = (AdView) findViewById(R.id.addView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_favorite, menu);
        MenuItem menuTextSize = menu.findItem(R.id.menuTextSize);
        menuTextSize.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                changeTextSizeDialog();
                // Returning false leaves the event unconsumed, so normal menu handling can still
                // run after the dialog is shown.
                return false;
            }
        });
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is applied here, so it is set again every time the screen resumes.
        toolbar.setTitle(getString(R.string.favorites));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns false, so long presses are not consumed and trigger nothing here.
        return false;
    }


    private void changeTextSizeDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_text_size);


        // Every label starts with a two-digit number, which the click handler relies on.
        final ArrayList<String> fontsList = new ArrayList<>();
        fontsList.add("12 pt");
        fontsList.add("14 pt");
        fontsList.add("15 pt");
        fontsList.add("16 pt");
        fontsList.add("18 pt");
        fontsList.add("20 pt");
        fontsList.add("22 pt");

        ListView lvFontSize = (ListView) dialog.findViewById(R.id.lvFontSize);

        ArrayAdapter<String> textSizeAdapter = new ArrayAdapter<>(this, R.layout.text_view_style, R.id.textViewStyle, fontsList);
        lvFontSize.setAdapter(textSizeAdapter);
        lvFontSize.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedFontString = (String) parent.getItemAtPosition(position);
                // Parse to strip the " pt" suffix
                textSize = Integer.parseInt(selectedFontString.substring(0, 2));
                PreferenceHelper.setTextSize(FavoriteActivity.this, textSize); // Store data as SP
                // Both the field and the preference are set before the refresh, so the redrawn
                // rows and later launches use the same size.
                mAdapter.notifyDataSetChanged();

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showDialog(final String selectedAyah) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.list_dialog);

        TextView tvCopy = (TextView) dialog.findViewById(R.id.tvCopy);
        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each action in this dialog dismisses it first and then does its work.
                dialog.dismiss();
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Uses the android.content ClipboardManager's setText, which puts plain text on
                // the clipboard.
                clipboard.setText(selectedAyah);
                Toast.makeText(FavoriteActivity.this, R.string.text_copied, Toast.LENGTH_SHORT).show();
            }
        });

        TextView tvFavorites = (TextView) dialog.findViewById(R.id.tvFavorites);
        // This entry is relabelled as delete, and its handler removes the ayah from the stored
        // favorites.
        tvFavorites.setText(getString(R.string.delete));
        tvFavorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // After deletion a new adapter is built from a fresh read of the stored ayahs
                // instead of editing the old list, so the view matches what is stored.
                ViewPagerActivity.deleteAyah(selectedAyah);
                mAdapter = new AyahAdapter(FavoriteActivity.this, (ArrayList<String>) ViewPagerActivity.getStoredAyahs(), new AyahAdapter.SuretListener() {
                    @Override
                    public int changeTextSize() {
                        return textSize;
                    }
                });
                lvFavorites.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }
        });
        TextView tvShare = (TextView) dialog.findViewById(R.id.tvShare);
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, selectedAyah);
                // The chooser lets the user pick any app that accepts plain text.
                startActivity(Intent.createChooser(intent, "Share via"));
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


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row items are ayah strings, so the selected text goes straight to the action dialog.
        String selected = (String) parent.getItemAtPosition(position);
        showDialog(selected);
    }
}
