/*
 * Wraps the default shared preferences with typed getters and setters for the app's saved
 * settings: the chosen reciter as JSON, text size, last ayah position, surah name, language and an
 * ad counter. Each setter writes synchronously with commit and ignores its boolean result. Each
 * getter returns a fixed default when its key is absent.
 */
package com.dravoza.codex.quranrecitation;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferenceHelper {

    private static final String SELECTED_RECITER = "selectedReciter";
    private static final String TEXT_SIZE = "textSize";
    private static final String SELECTED_AYAH_POSITION = "selectedAyahPosition";
    private static final String SELECTED_SURAH_NAME = "selectedSurahName";
    private static final String SELECTED_LANGUAGE = "selectedLanguage";
    /**
     * Counts already saved under this key string are found only while the string stays exactly as
     * it is.
     */
    private static final String INTERSTITIAL_AD_COUNT = "intersteal";

    public static void setInterstitialAdCount(Context ctx,int count) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt(INTERSTITIAL_AD_COUNT,count).commit();
    }

    public static int getInterstitialAdCount(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getInt(INTERSTITIAL_AD_COUNT, 3);
    }


    public static void setSelectedReciter(Context ctx, String jsonString) {
        // Writes under the literal key string, not under the SELECTED_RECITER constant's value, so
        // getSelectedReciter must use the same literal to find it.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("SELECTED_RECITER", jsonString).commit();
    }

    public static String getSelectedReciter(Context ctx) {
        // Returns an empty string when nothing was saved, so callers that parse the result as JSON
        // need a reciter to have been stored first.
        return PreferenceManager.getDefaultSharedPreferences(ctx).getString("SELECTED_RECITER", "");
    }

    public static void setTextSize(Context ctx, int textSize) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt(TEXT_SIZE, textSize).commit();
    }

    public static int getTextSize(Context ctx) {
        // The default of 12 matches the smallest size offered in FavoriteActivity's text size
        // list.
        return PreferenceManager.getDefaultSharedPreferences(ctx).getInt(TEXT_SIZE, 12);
    }

    public static void setStoredAyah(Context ctx,int ayah) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt(SELECTED_AYAH_POSITION, ayah).commit();
    }

    public static int getStoredAyahPosition(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getInt(SELECTED_AYAH_POSITION, 0);
    }

    public static void setSurahName(Context ctx, String surahName) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(SELECTED_SURAH_NAME, surahName).commit();
    }

    public static String getSurahName(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getString(SELECTED_SURAH_NAME, "");

    }

    public static void setSelectedLanguage(Context ctx, String language) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(SELECTED_LANGUAGE, language).commit();
    }

    public static String getSelectedLanguage(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getString(SELECTED_LANGUAGE, "en");

    }
}
