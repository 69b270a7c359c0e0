/*
 * Holds one reciter's name and server address, read from a JSON object; optString turns a missing
 * key into an empty string. The server key is read with a capital S.
 */
package com.dravoza.codex.quranrecitation.domain;

import org.json.JSONObject;

/**
 * One element of the API's "reciters" array. Stored as JSON with Gson, so its fields are what
 * Utils.getStoredReciter reads back.
 */
public class Reciter {

    private String name;
    private String server;

    public Reciter(JSONObject o) {
        name = o.optString("name");
        server = o.optString("Server");
    }

    public String getName() {
        return name;
    }

    public String getServer() {
        return server;
    }
}
