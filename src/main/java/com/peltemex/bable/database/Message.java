/*
 * Models one row of the SQLite "conversation" table. Static strings give the table name, the
 * column names and the DROP and CREATE statements, and each instance holds one row's values. The
 * six-argument constructor suits rows read back with their _id. The five-argument constructor
 * leaves ID at -1 for a message not yet inserted.
 */
package com.peltemex.bable.database;

public class Message {
    public static String NAME = "conversation";
    public static String COLUMN_ID = "_id";
    public static String COLUMN_THREAD_ID = "threadId";
    public static String COLUMN_MESSAGE_ID = "messageId";
    public static String COLUMN_MESSAGE = "message";
    public static String COLUMN_LANGUAGE_CODE = "languageCode";
    public static String COLUMN_MESSAGE_TYPE = "messageType";

    /**
     * These are the values stored in the INTEGER NOT NULL messageType column: incoming is 0 and
     * outgoing is 1.
     */
    public static int MESSAGE_TYPE_INCOMING = 0;
    public static int MESSAGE_TYPE_OUTGOING = 1;

    /**
     * This array puts messageType before languageCode, so cursor column indexes follow this order
     * rather than the CREATE order.
     */
    public static String[] PROJECTION = {
            COLUMN_ID,
            COLUMN_THREAD_ID,
            COLUMN_MESSAGE_ID,
            COLUMN_MESSAGE,
            COLUMN_MESSAGE_TYPE,
            COLUMN_LANGUAGE_CODE
    };

    public static String DROP = "DROP TABLE IF EXISTS " + NAME;

    /**
     * languageCode is the only column allowed to be NULL, and _id is assigned by AUTOINCREMENT
     * when the row is inserted.
     */
    public static String CREATE = "CREATE TABLE "
            + NAME
            + " ("
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_THREAD_ID + " TEXT NOT NULL, "
            + COLUMN_MESSAGE_ID + " TEXT NOT NULL, "
            + COLUMN_MESSAGE + " TEXT NOT NULL, "
            + COLUMN_MESSAGE_TYPE + " INTEGER NOT NULL, "
            + COLUMN_LANGUAGE_CODE + " TEXT"
            + ");";

    /**
     * -1 marks a message with no stored row id.
     */
    public int ID = -1;

    public long threadId;
    public int messageId;
    public String message;
    public String languageCode;
    public int messageType;

    public Message(int ID, long threadId, int messageId, String message, String languageCode, int messageType) {
        this.ID = ID;
        this.threadId = threadId;
        this.messageId = messageId;
        this.message = message;
        this.languageCode = languageCode;
        this.messageType = messageType;
    }

    public Message(long threadId, int messageId, String message, String languageCode, int messageType) {
        this.threadId = threadId;
        this.messageId = messageId;
        this.message = message;
        this.languageCode = languageCode;
        this.messageType = messageType;
    }
}
