/*
 * Picks a client credential pair at random from a fixed set of three, skipping any pair marked
 * expired for the current month. Expiry is kept in shared preferences through PrefUtil: setExpired
 * stores the current year-month under the client id and raises a shared flag. isExpired compares
 * that stored month with the current one, so a marked key becomes usable again once the month
 * changes. getKey rebuilds the usable list on every call before choosing.
 */
package com.memetix.mst.translate;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class MstKeys {

    /**
     * Singleton
     */
    private static MstKeys instance;

    /**
     * Keys expired
     */
    public static final String KEY_EXPIRY = "key_expiry";

    /**
     * Expiry date format
     */
    public static final String DATE_FORMAT = "yyyy-MM";

    /**
     * Keys List
     */
    ArrayList<Key> keys = new ArrayList<Key>();

    /**
     * Context
     */
    private Context context;

    /**
     * Constructor
     * 
     * @param context
     */
    public MstKeys(Context context) {
        this.context = context;
    }

    /**
     * Initilization
     * 
     * @param context
     * @return instance
     */
    public static MstKeys init(Context context) {
        // Only the first call creates the instance; later calls return it and ignore the context
        // they pass.
        if (instance == null) {
            instance = new MstKeys(context);
        }
        return instance;
    }

    /**
     * Update Keys
     * 
     * @return this
     */
    public MstKeys refreshKeys() {

        Key key1 = new Key(context, "YOUR_CLIENT_ID_1",
                "YOUR_CLIENT_SECRET_1");

        Key key2 = new Key(context, "YOUR_CLIENT_ID_2",
                "YOUR_CLIENT_SECRET_2");

        Key key3 = new Key(context, "YOUR_CLIENT_ID_3",
                "YOUR_CLIENT_SECRET_3");

        // Clearing first makes each refresh reflect the current expiry state instead of piling up
        // duplicate keys.
        keys.clear();

        if (!key1.isExpired())
            keys.add(key1);

        if (!key2.isExpired())
            keys.add(key2);

        if (!key3.isExpired())
            keys.add(key3);

        return this;
    }

    /**
     * Get Key
     * 
     * @return key
     */
    public Key getKey() {

        // refresh keys
        refreshKeys();

        int rndIndex;
        Random r = new Random();
        int keysSize = keys.size();
        Key key = null;

        // When every key is expired the list is empty and null is returned, since nextInt would
        // throw on zero.
        if (keysSize > 0) {
            rndIndex = r.nextInt(keysSize);
            key = keys.get(rndIndex);
        }

        return key;
    }

    /**
     * Key
     */
    public class Key {

        public Context context;
        public String clientId;
        public String clientSecret;

        /**
         * Constructor
         * 
         * @param context
         * @param clientId
         * @param clientSecret
         */
        public Key(Context context, String clientId, String clientSecret) {
            this.context = context;
            this.clientId = clientId;
            this.clientSecret = clientSecret;
        }

        /**
         * set key expired
         */
        public void setExpired() {

            if (context != null) {

                // This flag is shared by all keys; isExpired looks at the per-key dates only once
                // it is true.
                PrefUtil.get(context).addBoolean(KEY_EXPIRY, true);
                String date = new SimpleDateFormat(DATE_FORMAT)
                        .format(new Date());
                PrefUtil.get(context).addString(clientId, date);
            }
        }

        /**
         * Check if key is expired or not
         * 
         * @return yes/no
         */
        public boolean isExpired() {

            boolean expired = false;

            if (context != null) {
                // if key expiry is set
                boolean keyExpirySet = PrefUtil.get(context).getBoolean(KEY_EXPIRY, false);

                if (keyExpirySet) {
                    String last_Saved_date = PrefUtil.get(context).getString(
                            clientId, "");

                    // A key that was never marked has no stored date and reads as empty, so it
                    // counts as not expired.
                    if (!TextUtils.isEmpty(last_Saved_date)) {
                        String date = new SimpleDateFormat(DATE_FORMAT)
                                .format(new Date());

                        // The comparison is on the formatted year-month string, so a key marked in
                        // one month is usable again from the first day of the next.
                        if (last_Saved_date.equals(date)) {
                            expired = true;
                        } else {
                            expired = false;
                        }
                    }
                }
            }

            return expired;
        }
    }
}
