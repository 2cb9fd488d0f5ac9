package com.peltemex.bable;

import com.peltemex.bable.stubs.GoogleTranslateServer;

import java.io.IOException;

/**
 * The host's part for tests and the start command: starts and registers the stand-ins of stubs/
 * (never done by the app itself).
 */
public class Host {

    public static GoogleTranslateServer translateServer;

    public static void register() throws IOException {
        if (translateServer == null) {
            translateServer = GoogleTranslateServer.start();
        }
    }
}
