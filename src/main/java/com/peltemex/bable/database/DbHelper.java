/*
 * Keeps the app's local SQLite store, opened through one lazily created helper, with three tables:
 * per-message rows, per-thread language preferences and referral records keyed by mobile number.
 * Callers use only the static methods, which all reach the single helper through the private
 * readable and writable accessors. Each "insertOrUpdate" method first queries for a row by its
 * natural key, then updates or inserts, and closes the probe cursor in a finally block. Row
 * objects are rebuilt by reading cursor columns by position, so each reader depends on its table's
 * projection order. Language writes also notify one static listener.
 */
package com.peltemex.bable.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class DbHelper extends SQLiteOpenHelper {
	private static final String TAG = "DbHelper";

	private final static String SD_FOLDER = "/Bable";
	private final static String DB_SUFFIX = ".db";

	/**
	 * The file is named "conversations.db"; export names its copies "conversations_<millis>.db" in
	 * the same style.
	 */
	private final static String DB_NAME = "conversations";

	/**
	 * Raising this runs onUpgrade, which drops every table, so stored rows do not survive a
	 * version change.
	 */
	private static final int DB_VERSION = 9;

	/**
	 * Created on first use by getInstance and then reused by every static method.
	 */
	private static DbHelper mInstance;

	/**
	 * Holds one listener at a time; a later call to the setter replaces the earlier one, and
	 * passing null turns notification off.
	 */
	private static LanguageUpdateListener languageUpdateListener;

	/**
	 * Opens the writable database once, which makes SQLiteOpenHelper run onCreate or onUpgrade now
	 * rather than on the first query; any failure is only printed.
	 */
	public static void init(Context context) {
		DbHelper dbHelper = DbHelper.getInstance(context);
		try {
			dbHelper.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setLanguageUpdateListener(
			LanguageUpdateListener languageUpdateListener) {
		DbHelper.languageUpdateListener = languageUpdateListener;
	}

	private DbHelper(Context context) {
		super(context, DB_NAME + DB_SUFFIX, null, DB_VERSION);
	}

	/**
	 * Wraps the application context rather than the caller's, so the long-lived helper does not
	 * keep an Activity or other short-lived context alive.
	 */
	private static DbHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DbHelper(context.getApplicationContext());
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(Message.CREATE);
		db.execSQL(Language.CREATE);
		db.execSQL(Referal.CREATE);
	}

	/**
	 * Upgrades do not migrate data: all three tables are dropped and onCreate rebuilds them empty.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(Message.DROP);
		db.execSQL(Language.DROP);
		db.execSQL(Referal.DROP);
		onCreate(db);
	}

	/**
	 * Copies the open database file byte for byte to "<external
	 * storage>/Bable/conversations_<currentTimeMillis>.db". Each call makes a new timestamped
	 * file. If the folder cannot be written, nothing is copied. Any exception along the way is
	 * logged and swallowed, so callers get no signal of failure.
	 */
	public static void export(Context context) {
		Log.v(TAG, "*** Exporting db started ***");
		try {

			String sdPath = Environment.getExternalStorageDirectory()
					.toString();
			File myDir = new File(sdPath + SD_FOLDER);

			if (!myDir.exists()) {
				boolean success = myDir.mkdirs();
				if (!success) {
					Log.e(TAG, "Directory not created");
				} else {
					Log.e(TAG, "Directory created...");
				}
			}

			Log.v(TAG, "SD card path : " + myDir);

			File data = Environment.getDataDirectory();
			Log.v(TAG, "Data directory : " + data.getPath());

			// The copy happens only when the folder exists and is writable; a failed mkdirs leaves
			// the folder missing and skips the whole export.
			if (myDir.canWrite()) {

				String backupDBPath = DB_NAME + "_"
						+ System.currentTimeMillis() + DB_SUFFIX;
				// The file this helper has open
				File currentDB = new File(getReadableDatabase(context).getPath());

				Log.v(TAG, "DB path : " + currentDB.getPath());
				Log.v(TAG, "DB name : " + backupDBPath);

				File backupDB = new File(myDir, backupDBPath);
				if (backupDB.exists() == false) {
					boolean success = backupDB.createNewFile();
					if (!success) {
						Log.e(TAG, "File not created");
					} else {
						Log.e(TAG, "File created...");
					}
				} else {
					// An old file with the same name is deleted here; the FileOutputStream below
					// creates it again.
					backupDB.delete();
				}

				if (currentDB.exists()) {
					// Both channels are closed when the block ends, also after a failed copy.
					try (FileChannel src = new FileInputStream(currentDB).getChannel();
							FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
						// The copy starts at position 0 and covers src.size() bytes, the whole
						// file as it is at that moment.
						dst.transferFrom(src, 0, src.size());
					}
				}

				Log.e(TAG, "*** Database successfully exported !! ***");
			}
		} catch (Exception e) {
			Log.v("ERROR", "***" + e.toString() + "***");
		}
	}

	/**
	 * Returns every message row whose message id matches, or an empty list when none does. It
	 * never returns null.
	 */
	public static List<Message> getAllConversations(Context context,
			long messageId) {
		Cursor data = getConversationCursor(context, messageId);

		List<Message> tmpConversations = new ArrayList<Message>();

		try {
			if (data == null || data.getCount() <= 0)
				return tmpConversations;

			Message conversation;
			// A do-while is used because getConversationCursor has already moved the cursor to the
			// first row. The current row is read before moveToNext, so a single match still yields
			// one element.
			do {
				conversation = getConverstionFromCursor(data);
				tmpConversations.add(conversation);
			} while (data.moveToNext());
		} finally {
			if (data != null)
				data.close();
		}

		return tmpConversations;
	}

	/**
	 * Returns the first row with this message id, or null if there is none; additional rows with
	 * the same id are ignored.
	 */
	public static Message getConversation(Context context, long messageId) {
		SQLiteDatabase db = getReadableDatabase(context);

		String[] selectionArgs = { String.valueOf(messageId) };
		String selection = Message.COLUMN_MESSAGE_ID + "=?";

		Cursor data = db.query(Message.NAME, Message.PROJECTION, selection,
				selectionArgs, null, null, null);

		data.moveToFirst();

		try {
			return (data != null && data.getCount() > 0) ? getConverstionFromCursor(data)
					: null;
		} finally {
			data.close();
		}
	}

	/**
	 * Looks up a message by both thread id and message id. It reads the "SELECT *" columns by
	 * position 0–5, so the Message table's column order must match these indices. If a value fails
	 * to parse, the exception is caught and null is returned, as for no match.
	 */
	public static Message getTranslatedMessageIfAny(Context mContext,
			long threadId, int msgId) {
		SQLiteDatabase db = getReadableDatabase(mContext);
		String[] selectionArgs = { String.valueOf(threadId),
				String.valueOf(msgId) };

		String selectQuery = "Select * from " + Message.NAME + " where "
				+ Message.COLUMN_THREAD_ID + "=? AND "
				+ Message.COLUMN_MESSAGE_ID + "=?";

		Cursor data = db.rawQuery(selectQuery, selectionArgs);
		try {

			if (data != null && data.getCount() > 0) {
				data.moveToFirst();
				int ID = Integer.parseInt(data.getString(0));

				long threadIdDb = Long.parseLong(data.getString(1));
				int messageId = Integer.parseInt(data.getString(2));
				String message = data.getString(3);
				int messageType = Integer.parseInt(data.getString(4));
				String languageCode = data.getString(5);

				return new Message(ID, threadIdDb, messageId, message,
						languageCode, messageType);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (data != null)
				data.close();
		}

		return null;
	}

	/**
	 * The returned cursor is already on its first row, or past the end when there are no rows.
	 * Callers must close it.
	 */
	private static Cursor getConversationCursor(Context context, long messageId) {
		SQLiteDatabase db = getReadableDatabase(context);

		String[] selectionArgs = { String.valueOf(messageId) };
		String selection = Message.COLUMN_MESSAGE_ID + "=?";

		Cursor data = db.query(Message.NAME, Message.PROJECTION, selection,
				selectionArgs, null, null, null);

		data.moveToFirst();

		return data;
	}

	/**
	 * Upserts keyed only on message id. When a row exists, updateConversation rewrites every row
	 * with that message id, whatever its thread.
	 */
	public static void insertOrUpdateConversation(Context context,
			Message conversation) {
		Cursor data = DbHelper.getConversationCursor(context,
				conversation.messageId);

		try {
			if (data != null && data.getCount() > 0) {
				DbHelper.updateConversation(context, conversation);
			} else {
				DbHelper.insertConversation(context, conversation);
			}
		} finally {
			if (data != null)
				data.close();
		}
	}

	public static void insertConversation(Context context,
			Message conversation) {
		SQLiteDatabase db = getReadableDatabase(context);
		ContentValues values = createContentValuesFor(conversation);
		db.insert(Message.NAME, null, values);
	}

	/**
	 * The column indices assume the projection order ID, thread id, message id, text, type,
	 * language code. Integer.parseInt throws NumberFormatException on a null or non-numeric cell.
	 */
	private static Message getConverstionFromCursor(Cursor data) {
		int ID = Integer.parseInt(data.getString(0));
		long threadId = Long.parseLong(data.getString(1));
		int messageId = Integer.parseInt(data.getString(2));
		String message = data.getString(3);
		int messageType = Integer.parseInt(data.getString(4));
		String languageCode = data.getString(5);

		Message conversation = new Message(ID, threadId, messageId, message,
				languageCode, messageType);

		return conversation;
	}

	public static void updateConversation(Context context, Message cMessage) {
		SQLiteDatabase db = getWritableDatabase(context);
		ContentValues values = createContentValuesFor(cMessage);
		// The ContentValues include _id whenever the object's ID is not -1, so an update can also
		// rewrite the primary key of the matched rows.
		db.update(Message.NAME, values,
				Message.COLUMN_MESSAGE_ID + "=?",
				new String[] { String.valueOf(cMessage.messageId) });
	}

	/**
	 * An ID of -1 marks an object that has not been saved. The _id column is then left out, so the
	 * database assigns it on insert.
	 */
	private static ContentValues createContentValuesFor(Message cMessage) {
		ContentValues values = new ContentValues();
		if (cMessage.ID != -1)
			values.put(Message.COLUMN_ID, cMessage.ID);

		values.put(Message.COLUMN_THREAD_ID, cMessage.threadId);
		values.put(Message.COLUMN_MESSAGE_ID, cMessage.messageId);
		values.put(Message.COLUMN_MESSAGE, cMessage.message);
		values.put(Message.COLUMN_MESSAGE_TYPE, cMessage.messageType);
		values.put(Message.COLUMN_LANGUAGE_CODE, cMessage.languageCode);

		return values;
	}

	/**
	 * Upserts the preference keyed on thread id. The listener runs after the probe cursor is
	 * closed, on both the insert and the update path.
	 */
	public static void insertOrUpdateLanguagePref(Context context,
			Language language) {
		Cursor data = DbHelper
				.getLanguagePrefCursor(context, language.threadId);

		try {
			if (data != null && data.getCount() > 0) {
				DbHelper.updateLanguagePref(context, language);
			} else {
				DbHelper.insertLanguagePref(context, language);
			}
		} finally {
			if (data != null)
				data.close();
		}
		if (getLanguageUpdateListener() != null)
			getLanguageUpdateListener().onLanguageUpdated(language.threadId,
					language);
	}

	private static LanguageUpdateListener getLanguageUpdateListener() {
		return languageUpdateListener;
	}

	private static Cursor getLanguagePrefCursor(Context context, long threadId) {
		SQLiteDatabase db = getReadableDatabase(context);

		String[] selectionArgs = { String.valueOf(threadId) };
		String selection = Language.COLUMN_THREAD_ID + "=?";

		Cursor data = db.query(Language.NAME, Language.PROJECTION, selection,
				selectionArgs, null, null, null);

		data.moveToFirst();

		return data;
	}

	public static void updateLanguagePref(Context context, Language language) {
		SQLiteDatabase db = getWritableDatabase(context);
		ContentValues values = createContentValuesFor(language);
		db.update(Language.NAME, values, Language.COLUMN_THREAD_ID + "=?",
				new String[] { String.valueOf(language.threadId) });
	}

	public static void insertLanguagePref(Context context, Language language) {
		SQLiteDatabase db = getReadableDatabase(context);
		ContentValues values = createContentValuesFor(language);
		db.insert(Language.NAME, null, values);
	}

	private static ContentValues createContentValuesFor(Language language) {
		ContentValues values = new ContentValues();

		if (language.ID != -1)
			values.put(Language.COLUMN_ID, language.ID);

		// Whitespace is stripped before storing, so "+1 555 0100" is saved as "+15550100". The "%"
		// lookup in getLanguagePref(Context, String) compares against this stripped form.
		String phoneNumber = language.phoneNo;
		if (!TextUtils.isEmpty(phoneNumber))
			phoneNumber = phoneNumber.replaceAll("\\s+", "");

		values.put(Language.COLUMN_THREAD_ID, language.threadId);
		values.put(Language.COLUMN_PHONE_NO, phoneNumber);
		values.put(Language.COLUMN_SET_BY, language.setBy);
		values.put(Language.COLUMN_TRANSLATE_ENABLED,
				language.translationEnabled);
		values.put(Language.COLUMN_LANGUAGE_CODE, language.languageCode);
		values.put(Language.COLUMN_DETECTION_STATUS,
				language.detectionStatus);

		return values;
	}

	public static Language getLanguagePref(Context context, String phoneNo) {
		SQLiteDatabase db = getReadableDatabase(context);

		// Match stored numbers that end with the given number
		String[] selectionArgs = { "%" + phoneNo };
		// For example, the argument "5550100" gives the pattern "%5550100", which matches a stored
		// "+15550100". When several rows match, only the first one is returned.
		String selection = Language.COLUMN_PHONE_NO + " LIKE ?";

		Language language = null;
		Cursor data = db.query(Language.NAME, Language.PROJECTION, selection,
				selectionArgs, null, null, null);
		data.moveToFirst();

		try {

			if ((data != null && data.getCount() > 0)) {

				language = createLanguagePrefFromCursor(data);

			}

		} finally {
			if (data != null)
				data.close();
		}

		return language;
	}

	/**
	 * Returns the stored preference for the thread. If none exists, it creates and saves a
	 * default: empty language code, set automatically, translation enabled and detection status
	 * default. Saving also fires the listener. The returned default keeps ID -1 even after the
	 * insert, which still works with later upserts because they key on thread id.
	 */
	public static Language getLanguagePref(Context context, long threadId,
			String phoneNo) {
		Language language;

		SQLiteDatabase db = getReadableDatabase(context);

		String[] selectionArgs = { String.valueOf(threadId) };
		String selection = Language.COLUMN_THREAD_ID + "=?";

		Cursor data = db.query(Language.NAME, Language.PROJECTION, selection,
				selectionArgs, null, null, null);

		data.moveToFirst();

		if (data != null && data.getCount() > 0) {
			language = createLanguagePrefFromCursor(data);
		} else {
			// The empty-result cursor is closed here. On the found path,
			// createLanguagePrefFromCursor closes it instead.
			data.close();
			String langCode = "";
			language = new Language(threadId, langCode,
					phoneNo,
					Language.SET_BY_AUTO,
					Language.TRANSLATION_ENABLED, Language.DETECT_STATUS_DEFAULT);
			DbHelper.insertOrUpdateLanguagePref(context, language);
		}

		return language;
	}

	/**
	 * The indices follow Language.PROJECTION (ID, thread id, phone, set-by, translate flag,
	 * language code, detection status), not the CREATE TABLE column order. This method closes the
	 * cursor after reading it.
	 */
	private static Language createLanguagePrefFromCursor(Cursor data) {
		int ID = Integer.parseInt(data.getString(0));
		long threadId = Long.parseLong(data.getString(1));
		String phoneNo = data.getString(2);
		int setBy = Integer.parseInt(data.getString(3));
		int translateEnabled = Integer.parseInt(data.getString(4));
		String languageCode = data.getString(5);
		int detectStatus = Integer.parseInt(data.getString(6));

		data.close();

		return new Language(ID, threadId,
				languageCode, phoneNo, setBy, translateEnabled, detectStatus);
	}

	/**
	 * Receives the thread id and the saved object after each insertOrUpdateLanguagePref.
	 */
	public interface LanguageUpdateListener {
		void onLanguageUpdated(long threadId, Language language);
	}

	/**
	 * Upserts keyed on mobile number. An existing row is overwritten with the given status as is.
	 */
	public static void insertOrUpdateReferal(Context context, Referal referal) {
		Cursor data = getReferalCursor(context, referal.mobileNumber);

		try {
			if (data != null && data.getCount() > 0) {
				DbHelper.updateReferal(context, referal);
			} else {
				DbHelper.insertReferal(context, referal);
			}
		} finally {
			if (data != null)
				data.close();
		}
	}

	/**
	 * Same upsert as insertOrUpdateReferal, except that DELIVERED is sticky. If the stored row is
	 * already DELIVERED, the caller's object is switched to DELIVERED before the update, so a
	 * later status never moves it back. The caller sees that change on its own object.
	 */
	public static void insertAndCheckReferal(Context context, Referal referal) {
		Cursor data = getReferalCursor(context, referal.mobileNumber);

		try {
			if (data != null && data.getCount() > 0) {
				Referal alreadyExistedReferal = createReferalFromCursor(data);

				if (alreadyExistedReferal != null
						&& alreadyExistedReferal.status == Referal.DELIVERED)
					referal.status = Referal.DELIVERED;

				DbHelper.updateReferal(context, referal);
			} else {
				DbHelper.insertReferal(context, referal);
			}
		} finally {
			if (data != null)
				data.close();
		}
	}

	private static Cursor getReferalCursorByMessageUri(Context context,
			String messageUri) {
		SQLiteDatabase db = getReadableDatabase(context);

		String[] selectionArgs = { messageUri };
		String selection = Referal.COLUMN_MESSAGE_URI + "=?";

		Cursor data = db.query(Referal.NAME, Referal.PROJECTION, selection,
				selectionArgs, null, null, null);

		data.moveToFirst();

		return data;
	}

	/**
	 * Matches the mobile number exactly, with no whitespace stripping. The returned cursor is
	 * positioned on its first row and must be closed by the caller.
	 */
	private static Cursor getReferalCursor(Context context, String mobileNumber) {
		SQLiteDatabase db = getReadableDatabase(context);

		String[] selectionArgs = { mobileNumber };
		String selection = Referal.COLUMN_MOBILE_NUMBER + "=?";

		Cursor data = db.query(Referal.NAME, Referal.PROJECTION, selection,
				selectionArgs, null, null, null);

		data.moveToFirst();

		return data;
	}

	/**
	 * Rewrites every referral row with this mobile number. The _id is included when the object's
	 * ID is not -1.
	 */
	public static void updateReferal(Context context, Referal referal) {
		SQLiteDatabase db = getWritableDatabase(context);
		ContentValues values = createContentValuesFor(referal);
		db.update(Referal.NAME, values, Referal.COLUMN_MOBILE_NUMBER + "=?",
				new String[] { String.valueOf(referal.mobileNumber) });
	}

	public static void insertReferal(Context context, Referal referal) {
		SQLiteDatabase db = getReadableDatabase(context);
		ContentValues values = createContentValuesFor(referal);
		db.insert(Referal.NAME, null, values);
	}

	private static ContentValues createContentValuesFor(Referal referal) {
		ContentValues values = new ContentValues();

		if (referal.ID != -1)
			values.put(Referal.COLUMN_ID, referal.ID);

		values.put(Referal.COLUMN_MESSAGE_URI, referal.messageUri);
		values.put(Referal.COLUMN_MOBILE_NUMBER, referal.mobileNumber);
		values.put(Referal.COLUMN_STATUS, referal.status);

		return values;
	}

	/**
	 * Returns the first referral with exactly this mobile number, or null when there is none.
	 */
	public static Referal getReferal(Context context, String mobileNumber) {
		SQLiteDatabase db = getReadableDatabase(context);

		String[] selectionArgs = { mobileNumber };
		String selection = Referal.COLUMN_MOBILE_NUMBER + "=?";

		Cursor data = db.query(Referal.NAME, Referal.PROJECTION, selection,
				selectionArgs, null, null, null);

		data.moveToFirst();

		try {
			return (data != null && data.getCount() > 0) ? createReferalFromCursor(data)
					: null;
		} finally {
			data.close();
		}
	}

	/**
	 * Returns the first referral whose message URI equals the argument, or null when there is
	 * none.
	 */
	public static Referal getReferalByMessageUri(Context context,
			String messageUri) {
		SQLiteDatabase db = getReadableDatabase(context);

		String[] selectionArgs = { messageUri };
		String selection = Referal.COLUMN_MESSAGE_URI + "=?";

		Cursor data = db.query(Referal.NAME, Referal.PROJECTION, selection,
				selectionArgs, null, null, null);

		data.moveToFirst();

		try {
			return (data != null && data.getCount() > 0) ? createReferalFromCursor(data)
					: null;
		} finally {
			data.close();
		}
	}

	/**
	 * Reads columns 0–3 as ID, message URI, mobile number and status. The Referal constructor
	 * takes them in a different order (mobile number, status, message URI), so the order must be
	 * kept when editing.
	 */
	private static Referal createReferalFromCursor(Cursor data) {
		int ID = Integer.parseInt(data.getString(0));
		String messageUri = data.getString(1);
		String mobileNumber = data.getString(2);
		int status = Integer.parseInt(data.getString(3));

		return new Referal(ID, mobileNumber, status, messageUri);
	}

	/**
	 * Both accessors go through getInstance, so the first database access from any static method
	 * also creates the helper.
	 */
	private static SQLiteDatabase getReadableDatabase(Context context) {
		return DbHelper.getInstance(context).getReadableDatabase();
	}

	private static SQLiteDatabase getWritableDatabase(Context context) {
		return DbHelper.getInstance(context).getWritableDatabase();
	}
}
