/*
 * Lists the chapters of a translation read from an XML asset chosen by the stored language, and
 * opens a tapped chapter in a SelectedSureFragment dialog. onCreateView picks the asset through
 * setupLanguage, and each readXml call rebuilds chapters and a fresh SuretAdapter. The search box
 * forwards every change or submit to the adapter's filter and shows the static foundCount; closing
 * the search clears the filter and zeroes the count. A tap also saves the chapter's index under
 * "position" in the default shared preferences, and onResume uses that index to scroll back. The
 * options menu opens favorites when any are stored, and opens a language picker that saves the
 * choice and tells the host.
 */
package com.dravoza.codex.quranrecitation.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravoza.codex.quranrecitation.PreferenceHelper;
import com.dravoza.codex.quranrecitation.R;
import com.dravoza.codex.quranrecitation.UI.LanguageListener;
import com.dravoza.codex.quranrecitation.activities.FavoriteActivity;
import com.dravoza.codex.quranrecitation.activities.ViewPagerActivity;
import com.dravoza.codex.quranrecitation.adapters.SuretAdapter;
import com.dravoza.codex.quranrecitation.domain.SureText;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SuretFragment extends Fragment implements android.widget.SearchView.OnQueryTextListener,
        android.widget.SearchView.OnCloseListener,
        AdapterView.OnItemClickListener {


    /**
     * Shows the match count during a search; it is hidden whenever the query is empty.
     */
    private TextView searchResults;
    /**
     * Replaced with a new list on each readXml call; holds chapters in file order.
     */
    private ArrayList<SureText> chapters;
    private ListView lvSuret;
    /**
     * Null until a readXml call succeeds; onResume checks for that.
     */
    private SuretAdapter mAdapter;
    private OnFragmentInteractionListener mListener;
    /**
     * Taken from the same host context as mListener in onAttach; used after a language is picked.
     */
    private LanguageListener languageListener;
    private SearchView search;
    /**
     * Static, so one value is shared by every instance. This class reads it when building the
     * count text and sets it to 0 only in onClose.
     */
    public static int foundCount = 0;
    /**
     * The last non-empty query, lower-cased, as handed to the adapter.
     */
    String searchData = "";

    public SuretFragment() {
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without this call, onCreateOptionsMenu is not invoked for this fragment, so there would
        // be no search, favorites or language items.
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);

    }

    /**
     * Maps the stored language name to its asset file using exact, case-sensitive matches. The
     * names are the same strings showLanguageDialog offers; for example "Norwegian" loads
     * norway.xml. Any other value loads en.xml.
     */
    private void setupLanguage(String storedLanguage) {

        if (storedLanguage.equals("English")) {
            readXml("en.xml");
        } else if (storedLanguage.equals("Arabic")) {
            readXml("ar.xml");
        } else if (storedLanguage.equals("Indonesian")) {
            readXml("indo.xml");
        } else if (storedLanguage.equals("Chinesse Traditional")) {
            readXml("chinesse_t.xml");
        } else if (storedLanguage.equals("Chinesse Simplified")) {
            readXml("chinesse_s.xml");
        } else if (storedLanguage.equals("French")) {
            readXml("french.xml");
        } else if (storedLanguage.equals("German")) {
            readXml("german.xml");
        } else if (storedLanguage.equals("Hindi")) {
            readXml("hindi.xml");
        } else if (storedLanguage.equals("Italian")) {
            readXml("ital.xml");
        } else if (storedLanguage.equals("Japan")) {
            readXml("japan.xml");
        } else if (storedLanguage.equals("Korean")) {
            readXml("korean.xml");
        } else if (storedLanguage.equals("Norwegian")) {
            readXml("norway.xml");
        } else if (storedLanguage.equals("Russian")) {
            readXml("russian.xml");
        } else if (storedLanguage.equals("Turkish")) {
            readXml("turkish.xml");
        } else {
            readXml("en.xml"); /*default language english*/
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_suret, container, false);

        lvSuret = (ListView) view.findViewById(R.id.lvSuret);
        searchResults = (TextView) view.findViewById(R.id.searchResults);

        // This is the name saved by showLanguageDialog. The list is loaded during view creation,
        // so the adapter exists by the time onResume runs.
        final String storedLanguage = PreferenceHelper.getSelectedLanguage(getActivity());

        setupLanguage(storedLanguage);

        return view;

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        getActivity().getMenuInflater().inflate(R.menu.menu_fragment, menu);
        MenuItem menuItem = menu.findItem(R.id.search);

        // The search item's action view must be an android.widget.SearchView for this cast to
        // succeed.
        search = (SearchView) menuItem.getActionView();
        search.setOnQueryTextListener(this);
        search.setOnCloseListener(this);

        MenuItem menuFavorite = menu.findItem(R.id.menuFavorite);
        menuFavorite.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Opens FavoriteActivity only when at least one verse is stored; with none stored
                // it shows a message instead.
                if (ViewPagerActivity.getStoredAyahs().size() > 0) {
                    startActivity(new Intent(getActivity(), FavoriteActivity.class));
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.favorites_empty), Toast.LENGTH_LONG).show();
                }

                // Returning false leaves the click unconsumed, so normal menu handling still runs.
                return false;
            }
        });

        MenuItem menuLanguage = menu.findItem(R.id.menuLanguage);
        menuLanguage.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showLanguageDialog();

                return false;
            }
        });
    }


    /**
     * Forwards to the host only while attached, since onDetach clears mListener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the OnFragmentInteractionListener type is checked. The LanguageListener cast also
        // needs the host to implement that interface, or it throws ClassCastException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
            languageListener = (LanguageListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        languageListener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items are SureText objects from the adapter. The dialog gets the activity as its context
        // and the chapter before show, as SelectedSureFragment requires.
        SureText sureText = (SureText) parent.getItemAtPosition(position);
        SelectedSureFragment selectedSureFragment = new SelectedSureFragment();
        selectedSureFragment.setValues(getActivity(), sureText);
        selectedSureFragment.show(getActivity().getFragmentManager(), "sureText");

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Stores the chapter's index in the full chapters list, or -1 if indexOf finds no match.
        // commit writes it at once so onResume can read it.
        sharedPreferences.edit().putInt("position", chapters.indexOf(sureText)).commit();
        view.setBackgroundColor(getResources().getColor(R.color.light_green));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mAdapter is null when no readXml call has succeeded, and then there is no list to
        // refresh or scroll.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            // Scrolls to the index saved by onItemClick, or to the top when none was saved.
            lvSuret.smoothScrollToPosition(PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .getInt("position", 0));
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        // Filtering must run before the count text is built, because the text reads foundCount.
        mAdapter.filterData(query);

        searchResults.setVisibility(View.VISIBLE);
        searchResults.setText(getActivity().getString(R.string.found) + ": " + foundCount);

        // An empty submit hides the count again after it was set visible above.
        if (query.equals("")) {
            searchResults.setVisibility(View.INVISIBLE);
        }

        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Runs on every change to the box, so the list and count follow the text as it is typed.
        mAdapter.filterData(newText);

        searchResults.setVisibility(View.VISIBLE);
        searchResults.setText(getActivity().getString(R.string.found) + ": " + foundCount);

        // An empty box clears the adapter's search data by passing null. Otherwise the adapter
        // gets the lower-cased text, for example "Mercy" becomes "mercy".
        if (newText.length() == 0) {
            mAdapter.setSearchData(null);
        } else {
            searchData = newText.toLowerCase();
            mAdapter.setSearchData(searchData);
        }

        if (newText.equals("")) {
            searchResults.setVisibility(View.INVISIBLE);
        }

        return false;
    }

    @Override
    public boolean onClose() {

        // Passes the same empty query that a cleared search box sends, so closing and clearing
        // give the adapter the same filter.
        mAdapter.filterData("");
        searchResults.setVisibility(View.INVISIBLE);
        foundCount = 0;
        return false;
    }

    /**
     * Expects Chapter elements with ChapterName and ChapterID attributes, each containing Verse
     * elements with a VerseID attribute and text. Any exception is only printed. In that case no
     * adapter is set, and chapters is left with those read before the failure.
     */
    private void readXml(String xml) {
        // A fresh list on each call, so switching language replaces the chapters instead of
        // appending to them.
        chapters = new ArrayList<>();

        AssetManager manager = getActivity().getAssets();

        // try-with-resources closes the asset stream whether parsing succeeds or throws.
        try (InputStream stream = manager.open(xml)) {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(stream);
            //optional, but recommended
            doc.getDocumentElement().normalize();

            // Returns all Chapter elements anywhere in the document, in document order, which
            // becomes the list order.
            NodeList chapterList = doc.getElementsByTagName("Chapter");

            String verse;

            for (int i = 0; i < chapterList.getLength(); i++) {

                SureText sure = new SureText();

                Element chapter = (Element) chapterList.item(i);

                String chapterName = chapter.getAttribute("ChapterName");
                String chapterId = chapter.getAttribute("ChapterID");

                sure.setChapterId(chapterId);
                sure.setChapterName(chapterName);

                ArrayList<String> verseIDs = new ArrayList<>();
                ArrayList<String> verses = new ArrayList<>();

                // Searches only inside this chapter element, so each chapter collects its own
                // Verse descendants in document order.
                NodeList verseList = chapter.getElementsByTagName("Verse");
                Element verseElement;

                for (int j = 0; j < verseList.getLength(); j++) {
                    verseElement = (Element) verseList.item(j);
                    // The verse text is read from the element's first child node.
                    verse = verseElement.getFirstChild().getNodeValue();
                    String verseId = verseElement.getAttribute("VerseID");
                    verseIDs.add(verseId);
                    // Each entry carries its reference prefix: chapter "2", verse "255" and text T
                    // give "2.255.  T", with two spaces before the text.
                    verses.add(chapterId + "." + verseId + ".  " + verse);
                }

                sure.setVerseIds(verseIDs);
                sure.setVerses(verses);

                chapters.add(sure);
            }

            // The adapter and click listener are set only after every chapter has parsed, so a
            // failed read leaves any earlier adapter on the list.
            mAdapter = new SuretAdapter(getActivity(), chapters);
            lvSuret.setAdapter(mAdapter);
            lvSuret.setOnItemClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the fixed language list in a dialog. Picking a language saves the name, notifies the
     * host through languageListener and closes the dialog.
     */
    private String showLanguageDialog() {
        final String[] selectedLang = new String[1];
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.language_dialog);

        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final ListView lvLanguages = (ListView) dialog.findViewById(R.id.lvLanguages);

        final List<String> languages = new ArrayList<>();

        languages.add("English");
        languages.add("Arabic");
        languages.add("Indonesian");
        languages.add("Chinesse Traditional");
        languages.add("Chinesse Simplified");
        languages.add("French");
        languages.add("German");
        languages.add("Hindi");
        languages.add("Italian");
        languages.add("Japan");
        languages.add("Korean");
        languages.add("Norwegian");
        languages.add("Russian");
        languages.add("Turkish");

        final ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), R.layout.text_view_style, R.id.textViewStyle, languages);

        lvLanguages.setAdapter(arrayAdapter);

        lvLanguages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedLang[0] = (String) parent.getItemAtPosition(position);
                // Saved before the host is notified, so anything the host triggers that reads the
                // stored language sees the new value.
                PreferenceHelper.setSelectedLanguage(getActivity(), selectedLang[0]);
                languageListener.OnLanguageClick();
                dialog.dismiss();
            }
        });

        dialog.show();
        return selectedLang[0];
    }

    /**
     * The host activity must implement this, as onAttach enforces.
     */
    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }

}
