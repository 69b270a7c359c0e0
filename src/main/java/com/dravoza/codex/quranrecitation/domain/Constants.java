/*
 * Pairs each language name shown to the user with the asset XML file that holds the text in that
 * language. ReadFragment compares the saved preference with the *_LANGUAGE strings and loads the
 * matching XML_* asset. Each name must match the stored value exactly, spelling included, and
 * renaming one changes which file a previously saved choice maps to.
 */
package com.dravoza.codex.quranrecitation.domain;

public class Constants {



    /**
     * These display names are also the stored preference values; when the list is read, a saved
     * name that matches none of them falls back to English.
     */
    public final static String ARABIC_LANGUAGE = "Arabic";
    public final static String ENGLISH_LANGUAGE = "English";
    public final static String INDONESIAN_LANGUAGE = "Indonesian";
    public final static String CHINESSE_TRADICIONAL_LANGUAGE = "Chinesse Traditional";
    public final static String CHINESSE_SIMPLIFIED_LANGUAGE = "Chinesse Simplified";
    public final static String FRENCH_LANGUAGE = "French";
    public final static String GERMAN_LANGUAGE = "German";
    public final static String HINDI_LANGUAGE = "Hindi";
    public final static String ITALIAN_LANGUAGE = "Italian";
    public final static String JAPAN_LANGUAGE = "Japan";
    public final static String KOREAN_LANGUAGE = "Korean";
    public final static String NORWEGIAN_LANGUAGE = "Norwegian";
    public final static String RUSSIAN_LANGUAGE = "Russian";
    public final static String TURKISH_LANGUAGE = "Turkish";

    /**
     * These are asset file names opened through AssetManager. If a file is absent, readXml catches
     * the exception and no chapters are shown.
     */
    public final static String XML_ARABIC = "ar.xml";
    public final static String XML_ENGLISH = "en.xml";
    public final static String XML_INDONESIA = "indo.xml";
    public final static String XML_CHINESSE_TRADICIONAL = "chinesse_t.xml";
    public final static String XML_CHINESSE_SIMPLIFIED = "chinesse_s.xml";
    public final static String XML_FRENCH = "french.xml";
    public final static String XML_GERMAN = "german.xml";
    public final static String XML_HINDI = "hindi.xml";
    public final static String XML_ITALIAN = "ital.xml";
    public final static String XML_JAPAN = "japan.xml";
    public final static String XML_KOREAN = "korean.xml";
    public final static String XML_NORWAY = "norway.xml";
    public final static String XML_RUSSIAN = "russian.xml";
    public final static String XML_TURKISH = "turkish.xml";


}
