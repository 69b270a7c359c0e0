/*
 * Shows the chapters and verses of one language in an expandable list, with search, a dialog of
 * actions for each verse and a language picker. onCreateView reads the saved language, and
 * setupLanguage maps it to an asset file. readXml parses that file into SureText entries, hands
 * them to the adapter and to Manager, and installs the verse click handler. The search callbacks
 * pass the query to the adapter and show foundCount, a static counter that onClose resets. The
 * host activity must implement both OnFragmentInteractionListener and LanguageListener; a language
 * change is reported to the host instead of being reloaded here.
 */
package com.dravoza.codex.quranrecitation.fragments;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravoza.codex.quranrecitation.Manager;
import com.dravoza.codex.quranrecitation.PreferenceHelper;
import com.dravoza.codex.quranrecitation.R;
import com.dravoza.codex.quranrecitation.UI.LanguageListener;
import com.dravoza.codex.quranrecitation.activities.FavoriteActivity;
import com.dravoza.codex.quranrecitation.activities.ViewPagerActivity;
import com.dravoza.codex.quranrecitation.adapters.ExpandableListAdapter;
import com.dravoza.codex.quranrecitation.domain.Constants;
import com.dravoza.codex.quranrecitation.domain.SureText;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ReadFragment extends Fragment implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {

    private OnFragmentInteractionListener mListener;
    private ExpandableListView expListView;
    private ExpandableListAdapter explAdapter;
    private ArrayList<SureText> chapters;
    private LanguageListener languageListener;
    private SearchView search;
    private TextView searchResults;
    /**
     * Static, so one value is shared by every instance; it is read after each filterData call and
     * reset to zero only in onClose.
     */
    public static int foundCount = 0;
    /**
     * Holds the last non-empty query, lowercased, in the form passed to the adapter through
     * setSearchData.
     */
    String searchData = "";

    public ReadFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call, onCreateOptionsMenu is not invoked for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_read, container, false);

        expListView = (ExpandableListView) view.findViewById(R.id.expListView);
        // Passing null removes the default expand indicator from the groups.
        expListView.setGroupIndicator(null);
        searchResults = (TextView) view.findViewById(R.id.searchResults);

        // A fresh list is made on each view creation because readXml appends to it, so recreating
        // the view does not duplicate chapters.
        chapters = new ArrayList<>();

        String storedLanguage = PreferenceHelper.getSelectedLanguage(getActivity());
        // The list is filled synchronously, before the view is returned.
        setupLanguage(storedLanguage);
        return view;
    }

    /**
     * Maps the stored name to an asset file by exact, case-sensitive equality, and any
     * unrecognised value loads English. storedLanguage must be non-null, since equals is called on
     * it.
     */
    private void setupLanguage(String storedLanguage) {
        if (storedLanguage.equals(Constants.ENGLISH_LANGUAGE)) {
            readXml(Constants.XML_ENGLISH);
        } else if (storedLanguage.equals(Constants.ARABIC_LANGUAGE)) {
            readXml(Constants.XML_ARABIC);

        } else if (storedLanguage.equals(Constants.INDONESIAN_LANGUAGE)) {
            readXml(Constants.XML_INDONESIA);
        } else if (storedLanguage.equals(Constants.CHINESSE_TRADICIONAL_LANGUAGE)) {
            readXml(Constants.XML_CHINESSE_TRADICIONAL);
        } else if (storedLanguage.equals(Constants.CHINESSE_SIMPLIFIED_LANGUAGE)) {
            readXml(Constants.XML_CHINESSE_SIMPLIFIED);
        } else if (storedLanguage.equals(Constants.FRENCH_LANGUAGE)) {
            readXml(Constants.XML_FRENCH);
        } else if (storedLanguage.equals(Constants.GERMAN_LANGUAGE)) {
            readXml(Constants.XML_GERMAN);
        } else if (storedLanguage.equals(Constants.HINDI_LANGUAGE)) {
            readXml(Constants.XML_HINDI);
        } else if (storedLanguage.equals(Constants.ITALIAN_LANGUAGE)) {
            readXml(Constants.XML_ITALIAN);
        } else if (storedLanguage.equals(Constants.JAPAN_LANGUAGE)) {
            readXml(Constants.XML_JAPAN);
        } else if (storedLanguage.equals(Constants.KOREAN_LANGUAGE)) {
            readXml(Constants.XML_KOREAN);
        } else if (storedLanguage.equals(Constants.NORWEGIAN_LANGUAGE)) {
            readXml(Constants.XML_NORWAY);
        } else if (storedLanguage.equals(Constants.RUSSIAN_LANGUAGE)) {
            readXml(Constants.XML_RUSSIAN);
        } else if (storedLanguage.equals(Constants.TURKISH_LANGUAGE)) {
            readXml(Constants.XML_TURKISH);
        } else {
            readXml(Constants.XML_ENGLISH);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getActivity().getMenuInflater().inflate(R.menu.menu_fragment, menu);

        MenuItem menuItem = menu.findItem(R.id.search);
        SearchView search = (SearchView) menuItem.getActionView();
        // The fragment itself receives the text changes and close events from this SearchView.
        search.setOnQueryTextListener(this);
        search.setOnCloseListener(this);

        MenuItem menuFavorite = menu.findItem(R.id.menuFavorite);
        menuFavorite.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // The favorites screen opens only when ViewPagerActivity reports at least one
                // stored verse; otherwise a toast says the list is empty.
                if (ViewPagerActivity.getStoredAyahs().size() > 0) {
                    startActivity(new Intent(getActivity(), FavoriteActivity.class));
                } else {
                    Toast.makeText(getActivity(), R.string.favorites_empty, Toast.LENGTH_LONG).show();
                }
                // Returning false marks the click as not consumed, so the normal menu handling
                // still runs.
                return false;
            }
        });

        final MenuItem menuLanguage = menu.findItem(R.id.menuLanguage);
        menuLanguage.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                showLanguageDialog();
                return false;
            }
        });
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only OnFragmentInteractionListener is checked, but the context is also cast to
        // LanguageListener, so a host missing that interface fails with ClassCastException here.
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
        // Clearing both references keeps the fragment from holding or calling a detached activity.
        mListener = null;
        languageListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Expects Chapter elements with ChapterName and ChapterID attributes, each containing Verse
     * elements with a VerseID attribute and the text as the first child. Each verse becomes
     * chapterId + "." + verseId + "." + two spaces + text, so ChapterID 2, VerseID 255 and text T
     * give "2.255.  T". That exact string is what gets copied, shared and saved as a favorite. Any
     * exception is printed, and the adapter is then not set.
     */
    private void readXml(String xml) {
        AssetManager manager = getActivity().getAssets();
        try (InputStream stream = manager.open(xml)) {

            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(stream);
            // normalize merges adjacent text nodes, so getFirstChild returns the whole verse text
            // and not just a piece of it.
            doc.getDocumentElement().normalize();

            NodeList chapterList = doc.getElementsByTagName("Chapter");

            for (int i = 0; i < chapterList.getLength(); i++) {
                SureText sure = new SureText();
                Element chapter = (Element) chapterList.item(i);

                String chapterName = chapter.getAttribute("ChapterName");
                String chapterId = chapter.getAttribute("ChapterID");
                sure.setChapterId(chapterId);
                sure.setChapterName(chapterName);
                ArrayList<String> verseIDs = new ArrayList<>();
                ArrayList<String> verses = new ArrayList<>();

                // getElementsByTagName searches all descendants, so Verse elements nested deeper
                // under a Chapter are included.
                NodeList verseList = chapter.getElementsByTagName("Verse");
                for (int j = 0; j < verseList.getLength(); j++) {
                    Element verseElement = (Element) verseList.item(j);
                    String verse = verseElement.getFirstChild().getNodeValue();
                    String verseId = verseElement.getAttribute("VerseID");

                    verseIDs.add(verseId);
                    verses.add(chapterId + "." + verseId + "." + "  " + verse);

                }
                sure.setVerseIds(verseIDs);
                sure.setVerses(verses);
                chapters.add(sure);

            }

            explAdapter = new ExpandableListAdapter(getActivity(), chapters);
            expListView.setAdapter(explAdapter);
            // Manager receives the same list object that the adapter was built from.
            Manager.getInstance().setSuret(chapters);

            expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v,
                                            int groupPosition, int childPosition, long id) {

                    // The child is read from the adapter the list is bound to, so the positions
                    // map to the rows currently shown.
                    String selectedAyah = (String) parent.getExpandableListAdapter().getChild(
                            groupPosition, childPosition);
                    showDialog(selectedAyah);

                    // Returning false leaves the default child-click handling in place.
                    return false;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onQueryTextSubmit(String query) {

        // filterData runs before the label is built, so foundCount holds the count for this query.
        explAdapter.filterData(query);
        searchResults.setVisibility(View.VISIBLE);
        searchResults.setText(getActivity().getString(R.string.found) + ": " + foundCount);
        expandAll();
        // An empty submit still filters with "" but then hides the count label.
        if (query.equals("")) {
            searchResults.setVisibility(View.INVISIBLE);
        }
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The filter runs before setSearchData below, so the adapter gets the new search string
        // only after filtering for it.
        explAdapter.filterData(newText);

        searchResults.setVisibility(View.VISIBLE);
        searchResults.setText(getActivity().getString(R.string.found) + ": " + foundCount);
        expandAll();

        // Empty text clears the adapter's search string with null rather than ""; non-empty text
        // is lowercased before it is stored and passed on.
        if (newText.length() == 0) {

            explAdapter.setSearchData(null);

        } else {

            searchData = newText.toLowerCase();
            explAdapter.setSearchData(searchData);
        }

        if (newText.equals("")) {
            searchResults.setVisibility(View.INVISIBLE);
        }
        return false;
    }

    @Override
    public boolean onClose() {

        explAdapter.filterData("");
        searchResults.setVisibility(View.INVISIBLE);
        // The count is zeroed here because the label is hidden rather than rebuilt after the empty
        // filter.
        foundCount = 0;
        expandAll();
        return false;
    }

    /**
     * Expands every group the adapter currently reports, so matches are visible without opening
     * each chapter by hand.
     */
    private void expandAll() {
        int count = explAdapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            expListView.expandGroup(i);
        }
    }

    /**
     * Offers copy, add to favorites, share and cancel for one verse string, and each action
     * dismisses the dialog first.
     */
    private void showDialog(String selectedAyah) {

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.list_dialog);

        TextView tvCopy = (TextView) dialog.findViewById(R.id.tvCopy);
        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the full formatted string, including its chapter.verse prefix.
                clipboard.setText(selectedAyah);
                Toast.makeText(getActivity(), R.string.text_copied, Toast.LENGTH_SHORT).show();
            }
        });

        TextView tvFavorites = (TextView) dialog.findViewById(R.id.tvFavorites);
        tvFavorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The duplicate check runs before storing, so adding a verse that is already saved
                // only shows a toast.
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

                String link = "https://play.google.com/store/apps/details?id=com.dravoza.codex.quranrecitation&hl=en";
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The shared text puts the verse between a fixed header line and the fixed address
                // in link, with blank lines in between.
                intent.putExtra(Intent.EXTRA_TEXT, "Shared by Quran Recitation:\n\n" + selectedAyah + "\n\n" + link);
                startActivity(Intent.createChooser(intent, "Share via"));

            }
        });

        final TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Lists the languages in a fixed order. A pick saves the name through PreferenceHelper,
     * notifies languageListener and closes the dialog.
     */
    private String showLanguageDialog() {
        final String[] selectedLang = new String[1];
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.language_dialog);

        final TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ListView lvLanguages = (ListView) dialog.findViewById(R.id.lvLanguages);
        List<String> languages = new ArrayList<>();
        // The order of these calls is the order shown. The strings must be the same constants that
        // setupLanguage compares, or the picked language falls back to English when the list is
        // reloaded.
        languages.add(Constants.ENGLISH_LANGUAGE);
        languages.add(Constants.ARABIC_LANGUAGE);
        languages.add(Constants.INDONESIAN_LANGUAGE);
        languages.add(Constants.CHINESSE_TRADICIONAL_LANGUAGE);
        languages.add(Constants.CHINESSE_SIMPLIFIED_LANGUAGE);
        languages.add(Constants.FRENCH_LANGUAGE);
        languages.add(Constants.GERMAN_LANGUAGE);
        languages.add(Constants.HINDI_LANGUAGE);
        languages.add(Constants.ITALIAN_LANGUAGE);
        languages.add(Constants.JAPAN_LANGUAGE);
        languages.add(Constants.KOREAN_LANGUAGE);
        languages.add(Constants.NORWEGIAN_LANGUAGE);
        languages.add(Constants.RUSSIAN_LANGUAGE);
        languages.add(Constants.TURKISH_LANGUAGE);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(),R.layout.text_view_style, R.id.textViewStyle, languages);
        lvLanguages.setAdapter(arrayAdapter);
        lvLanguages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedLang[0] = (String) parent.getItemAtPosition(position);
                PreferenceHelper.setSelectedLanguage(getActivity(),selectedLang[0]);
                // The fragment does not reload itself; the host's OnLanguageClick handles the
                // change, and it runs after the preference has been written.
                languageListener.OnLanguageClick();
                dialog.dismiss();
            }
        });

        dialog.show();

        return selectedLang[0];
    }
}
