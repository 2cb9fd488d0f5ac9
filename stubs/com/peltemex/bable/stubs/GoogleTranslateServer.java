package com.peltemex.bable.stubs;

import com.google.api.GoogleAPI;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for Google's hosted Translate service (REST API v2), for tests and runs: an HTTP server
 * on 127.0.0.1 answering the two endpoints the app's client (com.google.api) calls, translate
 * ({@code <base>?key=&q=&source=&target=}) and detect ({@code <base>/detect?key=&q=}). Detection
 * counts the words of the text found in each language's word list ("und" when none is found);
 * translation goes word by word, longest phrase first, through the dictionary
 * {@code stubs/translate-dictionary.tsv} (directory set by the property stubs.dir), and words it
 * lacks pass through unchanged. {@link #start()} points the client's setting (system property
 * google.translate.url) at it; {@link #setFailing(boolean)} makes it answer HTTP 500.
 */
public class GoogleTranslateServer {

    private static final String PATH = "/language/translate/v2";
    private static final Pattern WORD = Pattern.compile("\\p{L}+");
    private static final int LONGEST_PHRASE = 3;

    private final HttpServer server;
    private final List<String> languages = new ArrayList<String>();
    private final List<String[]> rows = new ArrayList<String[]>();
    /** per language: lower-case word or phrase to its dictionary row */
    private final Map<String, Map<String, Integer>> index = new HashMap<String, Map<String, Integer>>();
    /** per language: the single words of its entries, for detection */
    private final Map<String, Set<String>> vocabulary = new HashMap<String, Set<String>>();
    private volatile boolean failing;

    /** Starts a server on a free port and sets the client's base address to it. */
    public static GoogleTranslateServer start() throws IOException {
        GoogleTranslateServer server = new GoogleTranslateServer(
                new File(System.getProperty("stubs.dir", "stubs"), "translate-dictionary.tsv"));
        System.setProperty(GoogleAPI.URL_PROPERTY, server.url());
        return server;
    }

    /** The base address the client is to use for this server. */
    public String url() {
        return "http://127.0.0.1:" + port() + PATH;
    }

    private GoogleTranslateServer(File dictionary) throws IOException {
        for (String line : Files.readAllLines(dictionary.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#"))
                continue;
            String[] cells = line.split("\t");
            if (languages.isEmpty()) {
                languages.addAll(Arrays.asList(cells));
                for (String language : languages) {
                    index.put(language, new HashMap<String, Integer>());
                    vocabulary.put(language, new HashSet<String>());
                }
                continue;
            }
            for (int i = 0; i < cells.length && i < languages.size(); i++) {
                String entry = cells[i].toLowerCase(Locale.ROOT);
                if (!index.get(languages.get(i)).containsKey(entry))
                    index.get(languages.get(i)).put(entry, rows.size());
                vocabulary.get(languages.get(i)).addAll(Arrays.asList(entry.split(" ")));
            }
            rows.add(cells);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH, exchange -> answer(exchange, false));
        server.createContext(PATH + "/detect", exchange -> answer(exchange, true));
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** While failing, every request is answered with HTTP 500. */
    public void setFailing(boolean failing) {
        this.failing = failing;
    }

    private void answer(HttpExchange exchange, boolean detect) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : (query == null ? "" : query).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && !params.containsKey(pair.substring(0, eq)))
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String text = params.get("q"), source = params.get("source"), target = params.get("target");
        int status = 200;
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        if (failing) {
            status = 500;
            body.put("error", error(status, "Backend Error"));
        } else if (text == null || (!detect && target == null)) {
            status = 400;
            body.put("error", error(status, "Required Text: " + (text == null ? "q" : "target")));
        } else if (detect) {
            body.put("data", Collections.singletonMap("detections",
                    Collections.singletonList(Collections.singletonList(detect(text)))));
        } else {
            Map<String, String> translation = new LinkedHashMap<String, String>();
            if (source == null) {
                source = (String) detect(text).get("language");
                translation.put("detectedSourceLanguage", source);
            }
            translation.put("translatedText", translate(text, source, target));
            body.put("data", Collections.singletonMap("translations", Collections.singletonList(translation)));
        }
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, Object> error(int code, String message) {
        Map<String, Object> error = new LinkedHashMap<String, Object>();
        error.put("code", code);
        error.put("message", message);
        return error;
    }

    /** The language whose word list holds most of the text's words. */
    private Map<String, Object> detect(String text) {
        List<String> words = new ArrayList<String>();
        for (Matcher m = WORD.matcher(text.toLowerCase(Locale.ROOT)); m.find(); )
            words.add(m.group());
        String best = "und";
        int bestCount = 0;
        for (String language : languages) {
            int count = 0;
            for (String word : words)
                if (vocabulary.get(language).contains(word))
                    count++;
            if (count > bestCount) {
                best = language;
                bestCount = count;
            }
        }
        Map<String, Object> detection = new LinkedHashMap<String, Object>();
        detection.put("language", best);
        detection.put("isReliable", bestCount * 2 > words.size());
        detection.put("confidence", words.isEmpty() ? 0f : (float) bestCount / words.size());
        return detection;
    }

    /** Replaces each word, or the longest phrase that starts there, by its dictionary entry. */
    private String translate(String text, String source, String target) {
        Map<String, Integer> entries = index.containsKey(source) ? index.get(source) : Collections.<String, Integer>emptyMap();
        int column = languages.indexOf(target);
        List<int[]> words = new ArrayList<int[]>();
        for (Matcher m = WORD.matcher(text); m.find(); )
            words.add(new int[]{m.start(), m.end()});
        StringBuilder out = new StringBuilder();
        int done = 0;
        for (int i = 0; i < words.size(); ) {
            int n = Math.min(LONGEST_PHRASE, words.size() - i);
            String translated = null;
            for (; n > 0 && translated == null; n--) {
                String phrase = text.substring(words.get(i)[0], words.get(i + n - 1)[1]);
                Integer row = phrase.matches("[\\p{L} ]+") ? entries.get(phrase.toLowerCase(Locale.ROOT)) : null;
                if (row != null && column >= 0 && column < rows.get(row).length && !rows.get(row)[column].isEmpty())
                    translated = sameCase(phrase, rows.get(row)[column]);
            }
            n = translated == null ? 1 : n + 1;
            int start = words.get(i)[0], end = words.get(i + n - 1)[1];
            out.append(text, done, start).append(translated == null ? text.substring(start, end) : translated);
            done = end;
            i += n;
        }
        return out.append(text.substring(done)).toString();
    }

    private static String sameCase(String original, String translated) {
        if (original.length() > 1 && original.equals(original.toUpperCase(Locale.ROOT)))
            return translated.toUpperCase(Locale.ROOT);
        if (Character.isUpperCase(original.charAt(0)))
            return Character.toUpperCase(translated.charAt(0)) + translated.substring(1);
        return translated;
    }
}
