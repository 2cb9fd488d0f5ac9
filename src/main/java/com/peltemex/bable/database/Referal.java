/*
 * Models one row of a "Referal" table that tracks invitation texts sent to phone numbers. Static
 * names and SQL strings define the table, and instances carry the mobile number, a status and a
 * message URI.
 */
package com.peltemex.bable.database;

public class Referal {

    public static final String URL = "https://play.google.com/store/apps/details?id=com.peltemex.bable";
    /**
     * The single %s is filled by one String.format argument, the recipient's name, before the
     * link.
     */
    public static final String REFERAL_MESSAGE = "Hello %s, I use Bable. Get it here: " + URL;

    public static String NAME = "Referal";

    /**
     * These are the status column values: 0 while sending and 1 once delivered.
     */
    public static int DELIVERED = 1;
    public static int SENDING = 0;

    public static String COLUMN_ID = "_id";
    public static String COLUMN_MESSAGE_URI = "messageUri";
    public static String COLUMN_MOBILE_NUMBER = "mobilenumber";
    public static String COLUMN_STATUS = "status";

    public static String[] PROJECTION = {
            COLUMN_ID,
            COLUMN_MESSAGE_URI,
            COLUMN_MOBILE_NUMBER,
            COLUMN_STATUS
    };

    public static String DROP = "DROP TABLE IF EXISTS " + NAME;

    public static String CREATE = "CREATE TABLE "
            + NAME
            + " ("
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_MESSAGE_URI + " TEXT NOT NULL, "
            + COLUMN_MOBILE_NUMBER + " TEXT NOT NULL, "
            + COLUMN_STATUS + " INTEGER NOT NULL"
            +");";

    /**
     * The row's _id, or -1 for a referal not yet stored.
     */
    public int ID = -1;

    public String mobileNumber;
    public int status;
    public String messageUri;
    /**
     * This constructor is for referals not yet stored, so it sets ID to -1 explicitly, matching
     * the field default.
     */
    public Referal(String mobileNumber, int status, String messageUri) {
        ID = -1;
        this.mobileNumber = mobileNumber;
        this.status = status;
        this.messageUri = messageUri;
    }

    /**
     * This constructor is for when the row id is known, such as a referal rebuilt from a stored
     * row.
     */
    public Referal (int ID, String mobileNumber, int status, String messageUri) {
        this.ID = ID;
        this.mobileNumber = mobileNumber;
        this.status = status;
        this.messageUri = messageUri;
    }
}
