/*
 * Produces a per-install identifier and keeps it in private SharedPreferences. On the first call,
 * generate gathers device identifiers in a fixed order, keeps the first two non-empty ones through
 * KeyBuilder, strips whitespace, Base64-encodes the text and saves it; later calls return the
 * saved value. The static uuid field mirrors whatever generate last returned.
 */
package com.peltemex.bable.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.peltemex.bable.common.utils.MessageUtils;

import java.util.UUID;

public class UniqueID {
	private static final String TAG = "UniqueID";

	private static final String PREF_KEY_UUID = "UniqueIdentifier";
	private static final String PREF_FILE = "UuiD";

	/**
	 * Returned by KeyBuilder when nothing was appended; getDeviceUUID always appends a non-empty
	 * random part when a slot is free, so it never yields this value.
	 */
	private static final String KEY_BUILD_ERRR = "No unique key!";

	/**
	 * Identifier values equal to these are skipped, as are null ones.
	 */
	private static final String BAD_ANDROIDID = "9774d56d682e549c";
	private static final String BAD_ANDROIDSERIAL = "unknown";
	private static final String BAD_DEVICEID = "000000000000000";

	/**
	 * Prefixes tag each part so the stored key shows which source produced it, for example AI: for
	 * the Android ID.
	 */
	private static final String PR_DEVICEID = "DI:";
	private static final String PR_ANDROIDID = "AI:";
	private static final String PR_ANDROIDSERIAL = "AS:";
	private static final String PR_WIFIMACADDRESS = "WMA:";
	private static final String PR_RANDOM = "RND:";
	private static final String PR_IMEI = "IMEI:";
	private static final String PR_IMSI = "IMSI:";
	private static final String PR_MODEL = "MODEL:";

	public static String uuid = null;

	/**
	 * get DeviceId
	 */
	private static String getDeviceId(Context context) {
		String DeviceId = null;
		try {
			DeviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception ex) {
		}
		return DeviceId;
	}

	/**
	 * get AndroidSerial
	 */
	private static String getAndroidSerial() {
		String AndroidSerial = null;

		AndroidSerial = Build.SERIAL;

		return AndroidSerial;
	}

	/**
	 * get WiFiMACAddress
	 */
	private static String getWiFiMACAddress(Context context) {
		String WiFiMACAddress = null;
		try {
			WiFiMACAddress = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()
					.getMacAddress();
		} catch (Exception ex) {

		}
		return WiFiMACAddress;
	}

	/**
	 * get AndroidId
	 */
	private static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	private static String getModel() {
		String model = Build.MODEL;
		if (model != null) {
			// The pattern matches whitespace anywhere, so all of it is removed: " A B 2 " becomes
			// "AB2".
			model = model.trim().replaceAll("\\s*", "");
		} else {
			model = "";
		}
		return model;
	}

	/**
	 * Like getDeviceId, null when the telephony service refuses, e.g. without the phone-state
	 * permission.
	 */
	private static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = null;
		try {
			imei = tm.getDeviceId();
		} catch (SecurityException ex) {
		}
		return imei;
	}

	private static String getIMSI(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = null;
		try {
			imsi = tm.getSimSerialNumber();
		} catch (SecurityException ex) {
		}
		return imsi;
	}

	private static String getPhoneNumber(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String phone = null;
		try {
			phone = tm.getLine1Number();
		} catch (SecurityException ex) {
		}
		return phone;
	}

	/**
	 * Only the first two accepted parts survive, so the order of checks below sets priority: with
	 * an Android ID and a serial the key is "AI:<id>:AS:<serial>", and the random UUID is used
	 * only when fewer than two earlier sources produced a value.
	 */
	private static String getDeviceUUID(Context context) {
		KeyBuilder stringBuilder = new KeyBuilder();

	Log("*** Generating Uuid ***");

	String result = null;
		String AndroidId = getAndroidId(context);
		if ((AndroidId != null) && (!BAD_ANDROIDID.equals(AndroidId))) {
			result = PR_ANDROIDID + AndroidId;
			Log(result);
			stringBuilder.append(result);
		}

		String androidSerial = getAndroidSerial();
		if ((androidSerial != null) && (!BAD_ANDROIDSERIAL.equals(androidSerial))) {
			result = PR_ANDROIDSERIAL + androidSerial;
			Log(result);
			stringBuilder.append(result);
		}

		String macAddress = getWiFiMACAddress(context);
		if (macAddress != null) {
			result = PR_WIFIMACADDRESS + macAddress;
			Log(result);
			stringBuilder.append(result);
		}

		String deviceId = getDeviceId(context);
		if ((deviceId != null) && (!BAD_DEVICEID.equals(deviceId))) {
			result = PR_DEVICEID + deviceId;
			Log(result);
			stringBuilder.append(result);
		}

		String imei = getIMEI(context);
        if(!TextUtils.isEmpty(imei)) {
            result = PR_IMEI+imei;
            Log(result);
            stringBuilder.append(result);
        }

        String imsi = getIMSI(context);
        if(!TextUtils.isEmpty(imsi)) {
            result = PR_IMSI+imsi;
            Log(result);
            stringBuilder.append(result);
        }

        String model = getModel();
        if(!TextUtils.isEmpty(model)) {
            result = PR_MODEL+model;
            Log(result);
            stringBuilder.append(result);
        }

		String random = generateUUID();
        if(!TextUtils.isEmpty(random)) {
            result = PR_RANDOM + random;
            stringBuilder.append(result);
            Log(result);
        }

        // The phone number only feeds a log call, and Log does nothing, so it never reaches the
        // key.
        String phoneNumber = MessageUtils.getLocalNumber();

        if(!TextUtils.isEmpty(phoneNumber))
            Log("Phone Number : "+phoneNumber);

        return stringBuilder.build();
	}

	private static String generateUUID() {
		UUID uuid = UUID.randomUUID();
		// Removing the dashes leaves the 32 hex digits of a random UUID.
		return uuid.toString().replace("-", "");
	}

	public static String generate(Context context) {

		// Mode 0 keeps the preferences file private to the app.
		SharedPreferences mSettings = context.getSharedPreferences(PREF_FILE, 0);
		String md5DeviceUuid = mSettings.getString(PREF_KEY_UUID, null);

		// An empty stored string counts as missing and triggers regeneration.
		if (TextUtils.isEmpty(md5DeviceUuid)) {

			String deviceUuid = getDeviceUUID(context);
			// Repeats the whitespace strip on the whole key, which also covers spaces inside any
			// identifier.
			deviceUuid = deviceUuid.replaceAll("\\s*", "");
			// Base64 with the DEFAULT flag wraps output into lines and ends it with a newline, so
			// the stored value contains line breaks.
			md5DeviceUuid = Base64.encode(deviceUuid);

			Log("> Ids ");

			Log("DeviceUUID : " + deviceUuid);
			Log("Md5DeviceUuid : " + md5DeviceUuid);

			Log("> Saving... ");

			SharedPreferences.Editor editor = mSettings.edit();
			editor.putString(PREF_KEY_UUID, md5DeviceUuid);
			// commit writes synchronously, so the value is stored before generate returns.
			editor.commit();

			Log("> Saved.! ");
			Log("*** Ends ***");

			uuid = md5DeviceUuid;

		} else {

            Log("*** Generating Uuid ***");
            Log("> Already Generated.! ");
            Log("Md5DeviceUuid : " + md5DeviceUuid);
            Log("*** Ends ***");

			uuid = md5DeviceUuid;
		}
		return md5DeviceUuid;
	}

	/**
	 * Empty body: every Log call in this class, including those printing identifiers, has no
	 * effect.
	 */
	private static void Log(String str) {
	}

	static class Base64 {
		public static String encode(String source) {
			// getBytes uses the platform default charset.
			byte[] b = android.util.Base64.encode(source.getBytes(), android.util.Base64.DEFAULT);
			return new String(b);
		}

		public static String decode(String target) {
			byte[] s = android.util.Base64.decode(target, android.util.Base64.DEFAULT);
			return new String(s);
		}
	}

	/**
	 * Keeps the first two non-empty strings passed to append and ignores later ones; build joins
	 * two with a colon, returns a single one as is, or returns the error text when there are none.
	 */
	static class KeyBuilder {
		String Key1 = null;
		String Key2 = null;

		public void append(String str) {
			if (TextUtils.isEmpty(Key1)) {
				Key1 = str;
			} else if (TextUtils.isEmpty(Key2)) {
				Key2 = str;
			}
		}

		public String build() {

			if (!TextUtils.isEmpty(Key1) && !TextUtils.isEmpty(Key2)) {
				return Key1 + ":" + Key2;
			} else if (!TextUtils.isEmpty(Key1)) {
				return Key1;
			} else
				return KEY_BUILD_ERRR;

		}
	}

}
