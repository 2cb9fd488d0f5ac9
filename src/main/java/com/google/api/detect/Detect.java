package com.google.api.detect;

import com.google.api.GoogleAPI;
import com.google.api.GoogleAPIException;

/**
 * Detects the language of a text through the v2 detect endpoint.
 */
public class Detect {

    public static LangDetectionResult execute(String text) throws GoogleAPIException {
        return GoogleAPI.retrieve("/detect", LangDetectionResult.class, "q", text);
    }
}
