/*
 * Hosts three pages in a ViewPager whose adapter builds a Listen, a Chapters and a Read fragment
 * by position, and reloads them all when a language is picked. It also exposes static wrappers
 * over one DatabaseHandler for favourite verses, so fragments and other activities reach the
 * database without a reference to this activity. The handler exists only after onCreate has run.
 */
package com.dravoza.codex.quranrecitation.activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.dravoza.codex.quranrecitation.R;
import com.dravoza.codex.quranrecitation.UI.LanguageListener;
import com.dravoza.codex.quranrecitation.db.DatabaseHandler;
import com.dravoza.codex.quranrecitation.fragments.ListenFragment;
import com.dravoza.codex.quranrecitation.fragments.ReadFragment;
import com.dravoza.codex.quranrecitation.fragments.SuretFragment;

import java.util.List;

/**
 * The launcher: the Listen, Chapters and Read pages in one ViewPager. Its static calls keep the
 * favourite verses through one DatabaseHandler.
 */
public class ViewPagerActivity extends AppCompatActivity implements SuretFragment.OnFragmentInteractionListener,
        ReadFragment.OnFragmentInteractionListener, LanguageListener {

    private static DatabaseHandler mDatabaseHandler;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);

        // Each onCreate replaces the shared handler. It is built on the application context
        // because the static field outlives this activity.
        mDatabaseHandler = new DatabaseHandler(getApplicationContext());

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 maps to Listen, 1 to Chapters and anything else to Read; with
                // getCount at 3, the default branch is reached only for position 2.
                // FragmentPagerAdapter calls getItem only when no fragment for that position is
                // already in the fragment manager.
                switch (position) {
                    case 0:
                        return new ListenFragment();
                    case 1:
                        return new SuretFragment();
                    default:
                        return new ReadFragment();
                }
            }

            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles follow the same position order as getItem.
                switch (position) {
                    case 0:
                        return getString(R.string.listen);
                    case 1:
                        return getString(R.string.chapters);
                    default:
                        return getString(R.string.read);
                }
            }

            // Every page is rebuilt on notifyDataSetChanged, so a new language is read again.
            @Override
            public int getItemPosition(Object object) {
                return PagerAdapter.POSITION_NONE;
            }
        });
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
    public void OnLanguageClick() {
        // Makes the pager drop and re-add all three pages, because getItemPosition reports every
        // page as gone.
        mViewPager.getAdapter().notifyDataSetChanged();
    }

    public static List<String> getStoredAyahs() {
        return mDatabaseHandler.getStoredAyahs();
    }

    public static void storeAyah(String ayah) {
        mDatabaseHandler.insert(ayah);
    }

    public static boolean checkifAyahExist(String ayah) {
        return mDatabaseHandler.checkIfAyahExist(ayah);
    }

    public static void deleteAyah(String ayah) {
        mDatabaseHandler.deleteAyah(ayah);
    }
}
