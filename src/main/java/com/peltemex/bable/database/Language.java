/*
 * Holds the schema and the row model for per-thread language preferences: table and column names,
 * integer flag values for who set the language, the translation switch and the detection state.
 * Objects are built either from a cursor, with a real ID, or fresh, with ID -1, and DbHelper turns
 * them into ContentValues for storage. updateLanguage applies a newly detected language code and
 * saves the result through DbHelper.
 */
package com.peltemex.bable.database;

import android.content.Context;

import java.util.Locale;

public class Language {
	public static String NAME = "language";
	
	public static int SET_BY_AUTO = 0;
	public static int SET_BY_USER = 1;

	public static int TRANSLATION_DISABLED = 0;
	public static int TRANSLATION_ENABLED = 1;

	public static int DETECT_STATUS_DEFAULT = 0;
	/**
	 * DETECT_FINISHED equals DETECT_LIMIT (1), so one applied detection moves a preference from
	 * the default state 0 to finished.
	 */
	public static int DETECT_LIMIT = 1;
	public static int DETECT_FINISHED = DETECT_LIMIT;

	public static String COLUMN_ID = "_id";
	public static String COLUMN_THREAD_ID = "threadId";
	public static String COLUMN_PHONE_NO = "phoneNo";
	public static String COLUMN_LANGUAGE_CODE = "languageCode";
	public static String COLUMN_SET_BY = "setby";
	public static String COLUMN_DETECTION_STATUS = "detectionStatus";
	public static String COLUMN_TRANSLATE_ENABLED = "translateEnabled";

	/**
	 * The order here differs from CREATE; DbHelper reads cursors by position using this order.
	 */
	public static String[] PROJECTION = new String[] { COLUMN_ID,
			COLUMN_THREAD_ID, COLUMN_PHONE_NO, COLUMN_SET_BY,
			COLUMN_TRANSLATE_ENABLED, COLUMN_LANGUAGE_CODE, COLUMN_DETECTION_STATUS };

	public static String DROP = "DROP TABLE IF EXISTS " + NAME;

	public static String CREATE = "CREATE TABLE " + NAME 
			+ " (" + COLUMN_ID	+ " INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ COLUMN_THREAD_ID + " TEXT NOT NULL, " 
			+ COLUMN_PHONE_NO + " TEXT NOT NULL, " 
			+ COLUMN_SET_BY	+ " INTEGER NOT NULL, "
			+ COLUMN_TRANSLATE_ENABLED + " INTEGER NOT NULL, " 
			+ COLUMN_DETECTION_STATUS + " INTEGER NOT NULL, " 
			+ COLUMN_LANGUAGE_CODE + " TEXT NOT NULL);";

	public String languageCode;
	/**
	 * -1 marks an object not yet saved; DbHelper then leaves _id out so AUTOINCREMENT assigns it.
	 */
	public int ID = -1;
	public String phoneNo;
	public long threadId;
	public int setBy;
	public int translationEnabled;
	public int detectionStatus;

	public Language(int ID, long threadId, String languageCode, String phoneNo,
			int setBy, int translationEnabled, int detectionStatus) {
		this.ID = ID;
		this.languageCode = languageCode;
		this.phoneNo = phoneNo;
		this.threadId = threadId;
		this.setBy = setBy;
		this.translationEnabled = translationEnabled;
		this.detectionStatus = detectionStatus;
	}

	public Language(long threadId, String languageCode,  String phoneNo,
            int setBy, int translationEnabled, int detectionStatus) {
        this.threadId = threadId;
        this.languageCode = languageCode;
        this.phoneNo = phoneNo;
        this.setBy = setBy;
        this.translationEnabled = translationEnabled;
        this.detectionStatus = detectionStatus;
    }

	/**
	 * Does nothing, and saves nothing, if the detected code equals the current one ignoring case.
	 * Once detection is finished, only the code is replaced and the translation flag is kept.
	 * Before that, the first differing detection also sets translation: off if it matches the
	 * device locale's language, on otherwise. For example, with device "en", status 0 and
	 * detection "fr", the result is "fr" with translation on and status finished. A later
	 * detection of "en" then changes only the code.
	 */
	public void updateLanguage(Context mContext, String newLanguageDetected) {
		String systemLanguage = Locale.getDefault().getLanguage();
		if (!this.languageCode.equalsIgnoreCase(newLanguageDetected)) {
			if (this.detectionStatus == DETECT_FINISHED) {
				this.languageCode = newLanguageDetected;
			} else {
				if (systemLanguage.equalsIgnoreCase(newLanguageDetected)) {
					this.languageCode = newLanguageDetected;
					this.translationEnabled = Language.TRANSLATION_DISABLED;
					this.detectionStatus = Language.DETECT_FINISHED;
				} else {
					this.languageCode = newLanguageDetected;
					this.translationEnabled = Language.TRANSLATION_ENABLED;
					this.detectionStatus = Language.DETECT_FINISHED;
				}
			}
			DbHelper.insertOrUpdateLanguagePref(mContext, this);
		}
	}
}
