package com.google.api;

/**
 * Thrown when a call to the Google Translate API fails: no connection, an HTTP error, or an
 * answer that can't be read.
 */
public class GoogleAPIException extends Exception {

    public GoogleAPIException(String message) {
        super(message);
    }

    public GoogleAPIException(Throwable cause) {
        super(cause);
    }
}
