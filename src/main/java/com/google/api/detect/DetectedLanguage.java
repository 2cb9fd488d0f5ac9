package com.google.api.detect;

/**
 * Represents an object containing the language code of the language of a sample
 * of text and a value specifying if the language was reliably
 * detected.
 */
public class DetectedLanguage {

    /**
     * The language code of the detected language.
     */
    public String language;
    /**
     * The confidence value of the language
     */
    public String confidence;
    /**
     * A value if the language was reliably detected
     */
    public String isReliable;
}
