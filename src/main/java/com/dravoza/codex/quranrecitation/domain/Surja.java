/*
 * Holds one chapter row's data. downloading starts false; ListenFragment sets it true when a
 * download begins and false on the UI thread when it ends, so the row can be redrawn from it.
 */
package com.dravoza.codex.quranrecitation.domain;

/**
 * One chapter of the selected reciter: its name, the URL of its recitation and whether a
 * download of it is running.
 */
public class Surja {

    private String name;
    private String url;
    private boolean downloading;

    public Surja(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }
}
