/*
 * Exercises the reading features through the launcher activity. It covers the pager's three pages,
 * the Chapters list with search and last-opened tint, and a chapter's verse dialog with text size,
 * reading mark and verse actions. It also covers the Read page's grouped search, the favourites
 * activity and the language picker. Helpers switch pages, open chapters and click dialog views,
 * and each one drains the main looper afterwards so posted work finishes before the next
 * assertion. The text under test holds four chapters.
 */
package com.dravoza.codex.quranrecitation;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.dravoza.codex.quranrecitation.activities.FavoriteActivity;
import com.dravoza.codex.quranrecitation.activities.ViewPagerActivity;
import com.dravoza.codex.quranrecitation.fragments.ListenFragment;
import com.dravoza.codex.quranrecitation.fragments.ReadFragment;
import com.dravoza.codex.quranrecitation.fragments.SuretFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reading side of the app, driven through the launcher activity as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

    private ViewPagerActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
        // Drains work posted during start-up so the pager's fragments are attached before each
        // test.
        idle();
    }

    static void idle() {
        // Runs every task now queued on the main looper, so posted work takes effect before the
        // next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment page(ViewPagerActivity activity, int position) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position, false);
        idle();
        // FragmentPagerAdapter tags each page as android:switcher:<pager id>:<position>. Switching
        // without animation and idling first makes sure the page is attached and has a view.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    private Menu menu() {
        // The menu is read from the toolbar with id action_bar; the tests use its items for
        // search, favourites and language.
        return ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu();
    }

    private SearchView search() {
        return (SearchView) menu().findItem(R.id.search).getActionView();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private ListView chapters() {
        // The Chapters page is at pager position 1.
        return (ListView) page(activity, 1).getView().findViewById(R.id.lvSuret);
    }

    private ListView openChapter(int position) {
        ListView lvSuret = chapters();
        // A real row view is passed so the click listener gets the same kind of view the list
        // would give it.
        lvSuret.performItemClick(lvSuret.getAdapter().getView(position, null, lvSuret), position, position);
        idle();
        // The chapter opens as a platform DialogFragment tagged sureText, so it is looked up in
        // the platform fragment manager rather than the support one.
        DialogFragment sure = (DialogFragment) activity.getFragmentManager().findFragmentByTag("sureText");
        return (ListView) sure.getView().findViewById(R.id.lvVerses);
    }

    private static void click(Dialog dialog, int id) {
        // Each dialog click idles so the action it posts, or the dismissal, completes.
        dialog.findViewById(id).performClick();
        idle();
    }

    @Test
    public void launchShowsListenChaptersAndReadPages() {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Listen", pager.getAdapter().getPageTitle(0));
        assertEquals("Chapters", pager.getAdapter().getPageTitle(1));
        assertEquals("Read", pager.getAdapter().getPageTitle(2));
        assertTrue(page(activity, 0) instanceof ListenFragment);
        assertTrue(page(activity, 1) instanceof SuretFragment);
        assertTrue(page(activity, 2) instanceof ReadFragment);
    }

    @Test
    public void chaptersListSearchAndTintLastOpened() {
        ListView lvSuret = chapters();
        // The test text has four chapters.
        assertEquals(4, lvSuret.getCount());
        View first = lvSuret.getAdapter().getView(0, null, lvSuret);
        // A row shows the number and name as "1. The Opening" and the verse count followed by
        // "ayahs".
        assertEquals("1. The Opening", text(first, R.id.tvSureName));
        assertEquals("7 ayahs", text(first, R.id.tvNrOfAyah));

        TextView found = (TextView) page(activity, 1).getView().findViewById(R.id.searchResults);
        search().setQuery("11", false);
        // Example: the query 11 matches chapters 112, 113 and 114 by number, which leaves three
        // rows and the label "Found: 3".
        assertEquals(3, lvSuret.getCount());
        assertEquals("Found: 3", found.getText().toString());
        search().setQuery("mankind", false);
        // Search also matches names, ignoring letter case: "mankind" finds only the chapter named
        // Mankind.
        assertEquals(1, lvSuret.getCount());
        assertEquals("Found: 1", found.getText().toString());
        search().setQuery("", false);
        // Clearing the query and closing the search view restores all four rows and hides the
        // count label.
        search().setIconified(true);
        assertEquals(4, lvSuret.getCount());
        assertEquals(View.INVISIBLE, found.getVisibility());

        openChapter(2);
        int green = activity.getResources().getColor(R.color.light_green);
        // Opening the chapter at position 2 tints that row light green, while other rows keep a
        // different colour.
        assertEquals(green, ((ColorDrawable) lvSuret.getAdapter().getView(2, null, lvSuret).getBackground()).getColor());
        assertTrue(green != ((ColorDrawable) lvSuret.getAdapter().getView(0, null, lvSuret).getBackground()).getColor());
    }

    @Test
    public void readChapterChangesTextSizeAndKeepsReadingMark() {
        ListView lvVerses = openChapter(3);
        // Position 3 is Mankind, which has six verses.
        assertEquals(6, lvVerses.getCount());

        ((View) lvVerses.getParent()).findViewById(R.id.imgTextSize).performClick();
        Dialog sizes = ShadowDialog.getLatestDialog();
        ListView lvFontSize = (ListView) sizes.findViewById(R.id.lvFontSize);
        // Item 4 of the size list sets 18, which is stored in preferences and applied to verse
        // rows at once; the favourites test shows item 6 giving 22.
        lvFontSize.performItemClick(null, 4, 4);
        assertEquals(18, PreferenceHelper.getTextSize(activity));
        // Compared with a 0.5 tolerance because getTextSize returns a float pixel size.
        assertEquals(18f, ((TextView) lvVerses.getAdapter().getView(0, null, lvVerses)).getTextSize(), 0.5f);

        // A long press on verse 4 stores it as the reading mark together with the chapter name.
        lvVerses.getOnItemLongClickListener().onItemLongClick(lvVerses, null, 4, 4);
        assertEquals(4, PreferenceHelper.getStoredAyahPosition(activity));
        assertEquals("Mankind", PreferenceHelper.getSurahName(activity));
        assertEquals("Reading mark saved", ShadowToast.getTextOfLatestToast());

        ((DialogFragment) activity.getFragmentManager().findFragmentByTag("sureText")).getDialog().cancel();
        idle();
        // After the dialog is cancelled and the same chapter reopened, the list smooth-scrolls
        // back to the saved verse 4.
        assertEquals(4, shadowOf(openChapter(3)).getSmoothScrolledPosition());
    }

    @Test
    public void verseActionsCopyFavouriteAndShare() {
        ListView lvVerses = openChapter(1);
        // The verse text as stored, including the two spaces after the verse number; copy and
        // share hand it over unchanged.
        String verse = "112.1.  Say: He is God, the One,";

        // Each tap on a verse opens a new actions dialog, so the latest dialog is looked up every
        // time.
        lvVerses.performItemClick(null, 0, 0);
        click(ShadowDialog.getLatestDialog(), R.id.tvCopy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(verse, clipboard.getText().toString());
        assertEquals("Text copied", ShadowToast.getTextOfLatestToast());

        lvVerses.performItemClick(null, 0, 0);
        click(ShadowDialog.getLatestDialog(), R.id.tvFavorites);
        assertEquals("Ayah added to favorites", ShadowToast.getTextOfLatestToast());
        lvVerses.performItemClick(null, 0, 0);
        click(ShadowDialog.getLatestDialog(), R.id.tvFavorites);
        // A second add of the same verse is refused, which leaves one stored favourite.
        assertEquals("This ayah is already added", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ViewPagerActivity.getStoredAyahs().size());

        lvVerses.performItemClick(null, 0, 0);
        click(ShadowDialog.getLatestDialog(), R.id.tvShare);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Sharing starts a chooser that wraps a send intent whose text is the verse.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(verse, shared.getStringExtra(Intent.EXTRA_TEXT));

        lvVerses.performItemClick(null, 0, 0);
        Dialog actions = ShadowDialog.getLatestDialog();
        click(actions, R.id.tvCancel);
        // Cancel only dismisses the dialog.
        assertTrue(!actions.isShowing());
    }

    @Test
    public void readPageSearchesHighlightsAndRestores() {
        Fragment read = page(activity, 2);
        ExpandableListView expListView = (ExpandableListView) read.getView().findViewById(R.id.expListView);
        TextView found = (TextView) read.getView().findViewById(R.id.searchResults);
        // The Read page groups verses by chapter and shows four groups before any search.
        assertEquals(4, expListView.getExpandableListAdapter().getGroupCount());

        search().setQuery("seek refuge", false);
        assertEquals("Found: 2", found.getText().toString());
        // Two of the four chapters contain "seek refuge", so two groups remain and the label reads
        // "Found: 2".
        assertEquals(2, expListView.getExpandableListAdapter().getGroupCount());
        View child = expListView.getExpandableListAdapter().getChildView(0, 0, false, null, expListView);
        Spanned highlighted = (Spanned) ((TextView) child.findViewById(R.id.tvChild)).getText();
        // The match inside the first child's text carries exactly one colour span.
        assertEquals(1, highlighted.getSpans(0, highlighted.length(), ForegroundColorSpan.class).length);

        // The Read page's own share adds the app's line around the verse.
        expListView.performItemClick(null, 1, 0);
        click(ShadowDialog.getLatestDialog(), R.id.tvShare);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // Only the start of the text is checked, so whatever follows the verse is not constrained.
        assertTrue(shared.startsWith("Shared by Quran Recitation:\n\n113.1.  Say: I seek refuge"));

        search().setQuery("", false);
        search().setIconified(true);
        // Clearing the search restores all four groups and hides the count label.
        assertEquals(4, expListView.getExpandableListAdapter().getGroupCount());
        assertEquals(View.INVISIBLE, found.getVisibility());
    }

    @Test
    public void favouritesOpenListResizeDeleteAndClose() {
        page(activity, 1);
        menu().performIdentifierAction(R.id.menuFavorite, 0);
        // With no stored favourites the menu item only shows a toast and starts nothing.
        assertEquals("The favorites list is empty", ShadowToast.getTextOfLatestToast());

        // Stored straight into the database through the activity's static wrapper.
        ViewPagerActivity.storeAyah("1.1.  In the name of God");
        menu().performIdentifierAction(R.id.menuFavorite, 0);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Now the item starts FavoriteActivity, which the test then builds from that same intent.
        assertEquals(FavoriteActivity.class.getName(), started.getComponent().getClassName());

        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class, started).setup().get();
        idle();
        ListView lvFavorites = (ListView) favorites.findViewById(R.id.lvFavorites);
        assertEquals(1, lvFavorites.getCount());

        Toolbar toolbar = (Toolbar) favorites.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.menuTextSize, 0);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvFontSize)).performItemClick(null, 6, 6);
        // Item 6 of the size list gives 22.
        assertEquals(22, PreferenceHelper.getTextSize(favorites));

        lvFavorites.performItemClick(null, 0, 0);
        Dialog actions = ShadowDialog.getLatestDialog();
        // In the favourites list the add action is relabelled Delete, and it removes the verse
        // from both the list and the database.
        assertEquals("Delete", ((TextView) actions.findViewById(R.id.tvFavorites)).getText().toString());
        click(actions, R.id.tvFavorites);
        assertEquals(0, lvFavorites.getCount());
        assertEquals(0, ViewPagerActivity.getStoredAyahs().size());

        // The toolbar's navigation button is an ImageButton child, and clicking it finishes the
        // activity.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(favorites.isFinishing());
    }

    @Test
    public void languagePickIsStoredAndPagesReload() {
        page(activity, 1);
        menu().performIdentifierAction(R.id.menuLanguage, 0);
        ListView lvLanguages = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvLanguages);
        // Fourteen languages are offered, and position 6 is German.
        assertEquals(14, lvLanguages.getCount());
        lvLanguages.performItemClick(null, 6, 6);
        idle();
        // The pick is stored as the language name.
        assertEquals("German", PreferenceHelper.getSelectedLanguage(activity));

        ListView lvSuret = chapters();
        // The pages are rebuilt after the pick, so both lists now show German chapter names.
        assertEquals("1. Die Eröffnung", text(lvSuret.getAdapter().getView(0, null, lvSuret), R.id.tvSureName));
        ExpandableListView expListView = (ExpandableListView) page(activity, 2).getView().findViewById(R.id.expListView);
        // Group 3 of the Read page is chapter 114.
        assertEquals("114. Die Menschen", text(expListView.getExpandableListAdapter().getGroupView(3, true, null, expListView), R.id.tvGroup));
    }
}
