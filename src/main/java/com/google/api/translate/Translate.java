/*
 * Sends text to the translate endpoint through GoogleAPI.retrieve and reads
 * data.translations[0].translatedText from the JSON answer. A missing member or a wrong type there
 * becomes a GoogleAPIException, so every failure reaches the caller as that one checked exception.
 */
package com.google.api.translate;

import com.google.api.GoogleAPI;
import com.google.api.GoogleAPIException;
import com.google.gson.JsonObject;

/**
 * Translates plain text through the v2 translate endpoint; a null source language lets Google
 * detect it.
 */
public class Translate {

    public static final Translate DEFAULT = new Translate();

    public String execute(String text, Language from, Language to) throws GoogleAPIException {
        // retrieve leaves out null values, so a null language sends no source or target parameter.
        JsonObject json = GoogleAPI.retrieve("", JsonObject.class, "q", text,
                "source", from == null ? null : from.toString(),
                "target", to == null ? null : to.toString(), "format", "text");
        try {
            return json.getAsJsonObject("data").getAsJsonArray("translations").get(0).getAsJsonObject()
                    .get("translatedText").getAsString();
        } catch (RuntimeException e) {
            throw new GoogleAPIException(e);
        }
    }
}
