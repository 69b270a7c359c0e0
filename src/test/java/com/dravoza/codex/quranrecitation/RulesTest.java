/*
 * Checks the rules the reading screens rest on, each without network: the chapter and verse
 * filters, the bold highlighting of matches, the favourites table, preference defaults, the
 * reciter URL list, the position padding and the Manager's list swap. Most tests build their data
 * with sure, which gives verses the ids "1" to "n", and read the adapters' counts together with
 * the static foundCount fields that the filters write. settingsHaveTheirDefaultsUntilStored relies
 * on each test starting with no stored preferences, which Robolectric's fresh application per test
 * gives.
 */
package com.dravoza.codex.quranrecitation;

import android.content.Context;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.dravoza.codex.quranrecitation.activities.ViewPagerActivity;
import com.dravoza.codex.quranrecitation.adapters.ExpandableListAdapter;
import com.dravoza.codex.quranrecitation.adapters.SuretAdapter;
import com.dravoza.codex.quranrecitation.db.DatabaseHandler;
import com.dravoza.codex.quranrecitation.domain.Reciter;
import com.dravoza.codex.quranrecitation.domain.SureText;
import com.dravoza.codex.quranrecitation.domain.Surja;
import com.dravoza.codex.quranrecitation.fragments.ReadFragment;
import com.dravoza.codex.quranrecitation.fragments.SuretFragment;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules that reading rests on, and the public calls that stand alone.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * The Robolectric application, which the adapters, the database and the preferences all take.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Verse ids follow the order of the verses, so three verses get ids "1", "2" and "3"; with
     * none, both lists are empty.
     */
    private static SureText sure(String id, String name, String... verses) {
        SureText sure = new SureText();
        sure.setChapterId(id);
        sure.setChapterName(name);
        ArrayList<String> ids = new ArrayList<>();
        for (int i = 1; i <= verses.length; i++) {
            ids.add(String.valueOf(i));
        }
        sure.setVerseIds(ids);
        sure.setVerses(new ArrayList<>(Arrays.asList(verses)));
        return sure;
    }

    @Test
    public void chapterFilterMatchesNameOrNumberAndCountsChapters() {
        SuretAdapter adapter = new SuretAdapter(context, new ArrayList<>(Arrays.asList(
                sure("1", "The Opening"), sure("10", "Jonah"), sure("21", "The Prophets"), sure("36", "Ya Sin"))));
        // "1" is matched inside the numbers 1, 10 and 21 but not 36, and no name holds it, so
        // three chapters remain; foundCount mirrors that count.
        adapter.filterData("1");
        assertEquals(3, adapter.getCount());
        assertEquals(3, SuretFragment.foundCount);
        // Matching ignores case: "The Opening" and "The Prophets" match, "Jonah" and "Ya Sin" do
        // not.
        adapter.filterData("THE");
        assertEquals(2, adapter.getCount());
        // An empty query brings back all four, so the full list is kept apart from the filtered
        // one.
        adapter.filterData("");
        assertEquals(4, adapter.getCount());
    }

    @Test
    public void verseFilterKeepsMatchingVersesWithTheirIds() {
        ExpandableListAdapter adapter = new ExpandableListAdapter(context, new ArrayList<>(Arrays.asList(
                sure("24", "The Light", "a Light", "dark", "light again"), sure("2", "The Cow", "none here"))));
        // Case is ignored, so verses 1 and 3 of chapter 24 match; chapter 2 has no match and its
        // group is dropped.
        adapter.filterData("LIGHT");
        assertEquals(1, adapter.getGroupCount());
        // Counts matching verses, not chapters: two verses in one chapter give 2.
        assertEquals(2, ReadFragment.foundCount);
        SureText kept = (SureText) adapter.getGroup(0);
        // The kept verses keep their first ids, so child 1 of the group is the third verse.
        assertEquals(Arrays.asList("1", "3"), kept.getVerseIds());
        assertEquals("light again", adapter.getChild(0, 1));
        adapter.filterData("");
        assertEquals(2, adapter.getGroupCount());
    }

    @Test
    public void highlightMarksEachMatchOnceAndLeavesOtherTextAlone() {
        // Matches ignore case and do not overlap: "aA" at 0 and "aa" at 2 are bold, while "Aa" at
        // 1 is skipped.
        Spanned spanned = (Spanned) ExpandableListAdapter.highlight("aa", "aAaa b", context);
        StyleSpan[] bold = spanned.getSpans(0, spanned.length(), StyleSpan.class);
        assertEquals(2, bold.length);
        // The sum of the two starts, 0 plus 2, holds whatever order getSpans returns them in.
        assertEquals(2, spanned.getSpanStart(bold[1]) + spanned.getSpanStart(bold[0]));
        // With no match the result equals a plain String, which a Spanned would not.
        assertEquals("plain", ExpandableListAdapter.highlight("zz", "plain", context));
    }

    @Test
    public void favouritesAreStoredOnceAndDeletedByExactText() {
        DatabaseHandler db = new DatabaseHandler(context);
        db.insert("2.255.  verse");
        // The same text is stored only once, so three inserts leave two rows.
        db.insert("2.255.  verse");
        db.insert("1.1.  other");
        assertEquals(2, db.getStoredAyahs().size());
        assertTrue(db.checkIfAyahExist("2.255.  verse"));
        // Deletion matches the text exactly, so a different case removes nothing.
        db.deleteAyah("2.255.  VERSE");
        assertEquals(2, db.getStoredAyahs().size());
        db.deleteAyah("2.255.  verse");
        assertFalse(db.checkIfAyahExist("2.255.  verse"));
        assertEquals(Arrays.asList("1.1.  other"), db.getStoredAyahs());
    }

    @Test
    public void unknownStoredLanguageFallsBackToEnglish() {
        // Stored before the activity is built, so setup already reads the unknown language and
        // shows English chapter names.
        PreferenceHelper.setSelectedLanguage(context, "Klingon");
        ViewPagerActivity activity = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
        ListView lvSuret = (ListView) ReadingTest.page(activity, 1).getView().findViewById(R.id.lvSuret);
        TextView name = (TextView) lvSuret.getAdapter().getView(3, null, lvSuret).findViewById(R.id.tvSureName);
        assertEquals("114. Mankind", name.getText().toString());
    }

    @Test
    public void settingsHaveTheirDefaultsUntilStored() {
        // The defaults returned while nothing has been stored in this test's preferences.
        assertEquals(3, PreferenceHelper.getInterstitialAdCount(context));
        assertEquals(12, PreferenceHelper.getTextSize(context));
        assertEquals("en", PreferenceHelper.getSelectedLanguage(context));
        assertEquals("", PreferenceHelper.getSelectedReciter(context));
        assertEquals("", PreferenceHelper.getSurahName(context));
        // Storing 0 then reads back 0, so a stored zero is kept apart from the default of 3.
        PreferenceHelper.setInterstitialAdCount(context, 0);
        PreferenceHelper.setSelectedReciter(context, "{}");
        assertEquals(0, PreferenceHelper.getInterstitialAdCount(context));
        assertEquals("{}", PreferenceHelper.getSelectedReciter(context));
    }

    @Test
    public void storedReciterGivesEveryChapterItsNumberedUrl() throws Exception {
        // Keys "name" and "Server" are spelled as the reciters JSON gives them; the Reciter is
        // saved as Gson JSON, as the dialog stores it.
        JSONObject json = new JSONObject().put("name", "Minshawi").put("Server", "http://host/Minshawi");
        PreferenceHelper.setSelectedReciter(context, new Gson().toJson(new Reciter(json)));
        // One Surja for each of the 114 chapters, each URL being the server, a slash, the padded
        // number and ".mp3".
        List<Surja> surjas = Utils.getStoredReciter(context);
        assertEquals(114, surjas.size());
        assertEquals("Al-Fatiha", surjas.get(0).getName());
        assertEquals("http://host/Minshawi/001.mp3", surjas.get(0).getUrl());
        // Index 9 is chapter 10, so its file is "010.mp3".
        assertEquals("http://host/Minshawi/010.mp3", surjas.get(9).getUrl());
        assertEquals("An-Nas", surjas.get(113).getName());
        assertEquals("http://host/Minshawi/114.mp3", surjas.get(113).getUrl());
    }

    @Test
    public void positionsArePaddedToThreeDigitsFromOne() {
        // The number is position plus one, zero-padded to three digits; four digits are kept
        // whole, so 999 gives "1000".
        assertEquals("001", Utils.parsePosition(0));
        assertEquals("009", Utils.parsePosition(8));
        assertEquals("010", Utils.parsePosition(9));
        assertEquals("099", Utils.parsePosition(98));
        assertEquals("100", Utils.parsePosition(99));
        assertEquals("1000", Utils.parsePosition(999));
    }

    @Test
    public void managerSwapEmptiesTheOldChapterList() {
        ArrayList<SureText> old = new ArrayList<>(Arrays.asList(sure("1", "The Opening")));
        Manager.getInstance().setSuret(old);
        ArrayList<SureText> fresh = new ArrayList<>(Arrays.asList(sure("2", "The Cow")));
        // Swapping empties the list held before in place, so any holder of old sees it cleared.
        Manager.getInstance().setSuret(fresh);
        assertTrue(old.isEmpty());
        // Compares by equals, so the getter's list need only hold the same chapter.
        assertEquals(fresh, Manager.getInstance().getSuret());
    }
}
