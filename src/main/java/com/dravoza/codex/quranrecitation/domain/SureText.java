/*
 * A plain holder filled while a chapter is parsed. The two lists start empty, so a new SureText
 * never returns null lists, and the getters hand out the live lists for callers to append to.
 * Keeping verseIds and verses the same length is left to whoever fills them.
 */
package com.dravoza.codex.quranrecitation.domain;

import java.util.ArrayList;

/**
 * One chapter as read from the language XML: its id, its name, and its verse ids and verse rows
 * at matching indexes.
 */
public class SureText {

    private String chapterId;
    private String chapterName;
    private ArrayList<String> verseIds = new ArrayList<>();
    private ArrayList<String> verses = new ArrayList<>();

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public ArrayList<String> getVerseIds() {
        return verseIds;
    }

    public void setVerseIds(ArrayList<String> verseIds) {
        this.verseIds = verseIds;
    }

    public ArrayList<String> getVerses() {
        return verses;
    }

    public void setVerses(ArrayList<String> verses) {
        this.verses = verses;
    }
}
