package com.google.api;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Settings shared by the Google Translate v2 calls (referrer, key, base address) and the request
 * they all make.
 */
public class GoogleAPI {

    /**
     * System property holding the base address of the v2 API; runs and tests point it at a local
     * server.
     */
    public static final String URL_PROPERTY = "google.translate.url";
    public static final String DEFAULT_URL = "https://translation.googleapis.com/language/translate/v2";

    private static String referrer;
    private static String key;

    public static void setHttpReferrer(String pReferrer) {
        referrer = pReferrer;
    }

    public static void setKey(String pKey) {
        key = pKey;
    }

    /**
     * GETs the base address plus path with the key and the given name/value pairs (null values
     * left out) and reads the JSON answer into type.
     */
    public static <T> T retrieve(String path, Class<T> type, String... params) throws GoogleAPIException {
        try {
            StringBuilder url = new StringBuilder(System.getProperty(URL_PROPERTY, DEFAULT_URL) + path + "?key=");
            url.append(URLEncoder.encode(key == null ? "" : key, "UTF-8"));
            for (int i = 0; i < params.length; i += 2) {
                if (params[i + 1] != null)
                    url.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (referrer != null)
                conn.setRequestProperty("Referer", referrer);
            try {
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                    throw new GoogleAPIException("Google Translate answered HTTP " + conn.getResponseCode());
                T result = new Gson().fromJson(new InputStreamReader(conn.getInputStream(), "UTF-8"), type);
                if (result == null)
                    throw new GoogleAPIException("Empty answer from Google Translate");
                return result;
            } finally {
                conn.disconnect();
            }
        } catch (GoogleAPIException e) {
            throw e;
        } catch (Exception e) {
            throw new GoogleAPIException(e);
        }
    }
}
