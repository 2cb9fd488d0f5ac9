/*
 * Parses the signed JSON once in the constructor and keeps the raw text for toString. Malformed
 * text throws JSONException; a missing productId or developerPayload gives an empty string rather
 * than null.
 */
package com.peltemex.bable.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase, read from the purchase data (JSON) that the billing service signed.
 */
public class Purchase {

    private final String mOriginalJson;
    private final String mSku;
    private final String mDeveloperPayload;

    public Purchase(String json) throws JSONException {
        JSONObject data = new JSONObject(json);
        mOriginalJson = json;
        mSku = data.optString("productId");
        mDeveloperPayload = data.optString("developerPayload");
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    @Override
    public String toString() {
        return "Purchase: " + mOriginalJson;
    }
}
