/*
 * Reads the phone's contacts from the ContactsContract Data table and merges their rows into one
 * ContactImpl per contact id. It keeps only the contacts that have the requested detail and sorts
 * them. Each contact's translation language comes from DbHelper, looked up by its phone number,
 * and is held as a code ("none", "auto" or a language code) together with the stored Language. The
 * checked flag and its listeners serve the picker screens.
 */
package com.peltemex.bable.contact.core;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;

import com.peltemex.bable.contact.Helper;
import com.peltemex.bable.contact.OnContactCheckedListener;
import com.peltemex.bable.contact.contact.Contact;
import com.peltemex.bable.contact.contact.ContactDescription;
import com.peltemex.bable.contact.contact.ContactSortOrder;
import com.peltemex.bable.database.DbHelper;
import com.peltemex.bable.database.Language;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A contact of the phone's address book, with its details by type and its translation language:
 * "none", "auto" or a language code, from the stored Language of its number.
 */
public class ContactImpl implements Contact {
    /**
     * Opaque ARGB tile colours, picked by contact id in getContactColor.
     */
    private static final int[] COLORS = {0xFFE53935, 0xFF8E24AA, 0xFF3949AB, 0xFF039BE5, 0xFF00897B, 0xFF7CB342, 0xFFFB8C00, 0xFF6D4C41};

    private final long mId;
    private final String mLookupKey;
    private final String mDisplayName;
    private final String mPhotoUri;
    private String mFirstName;
    private String mLastName;
    private final Map<String, Map<Integer, String>> mDetails = new HashMap<>();
    private boolean mChecked;
    /**
     * transient keeps the listeners and the Language out of Java serialization.
     */
    private final transient List<OnContactCheckedListener> mListeners = new ArrayList<>();
    /**
     * Stays "auto" unless loadLanguage finds a disabled or non-automatic setting.
     */
    private String mLanguageCode = "auto";
    private transient Language mLanguage;

    private ContactImpl(long id, String lookupKey, String displayName, String photoUri) {
        mId = id;
        mLookupKey = lookupKey;
        mDisplayName = displayName;
        mPhotoUri = photoUri;
    }

    /**
     * The contacts that have a detail of the given kind and type, sorted by the given order, with
     * the language stored for their number of that type.
     */
    public static List<ContactImpl> load(Context context, ContactDescription description, int type, ContactSortOrder order) {
        // Rows of the same contact are merged under its id; LinkedHashMap keeps the order in which
        // contacts were first seen.
        Map<Long, ContactImpl> contacts = new LinkedHashMap<>();
        // The cursor indices used below follow this projection: 0 id, 1 mime type, 2 DATA1, 3
        // DATA2, 4 DATA3, 5 display name, 6 lookup key, 7 photo URI.
        Cursor cursor = context.getContentResolver().query(Data.CONTENT_URI, new String[]{Data.CONTACT_ID, Data.MIMETYPE,
                Data.DATA1, Data.DATA2, Data.DATA3, Data.DISPLAY_NAME, Data.LOOKUP_KEY, Data.PHOTO_URI}, null, null, null);
        while (cursor != null && cursor.moveToNext()) {
            ContactImpl contact = contacts.get(cursor.getLong(0));
            if (contact == null) {
                contact = new ContactImpl(cursor.getLong(0), cursor.getString(6), cursor.getString(5), cursor.getString(7));
                contacts.put(contact.mId, contact);
            }
            // For structured-name rows, DATA2 holds the given name and DATA3 the family name.
            if (StructuredName.CONTENT_ITEM_TYPE.equals(cursor.getString(1))) {
                contact.mFirstName = cursor.getString(3);
                contact.mLastName = cursor.getString(4);
            } else {
                // Other rows are grouped by mime type and then by DATA2, their type code (for
                // example Phone.TYPE_MOBILE), with DATA1 as the value.
                Map<Integer, String> details = contact.mDetails.get(cursor.getString(1));
                if (details == null) {
                    contact.mDetails.put(cursor.getString(1), details = new HashMap<>());
                }
                // The first row of each type wins, so a contact's second mobile number is dropped.
                if (!details.containsKey(cursor.getInt(3))) {
                    details.put(cursor.getInt(3), cursor.getString(2));
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        List<ContactImpl> list = new ArrayList<>();
        for (ContactImpl contact : contacts.values()) {
            // Contacts without the requested detail are left out of the result.
            String detail = description == ContactDescription.PHONE ? contact.getPhone(type)
                    : description == ContactDescription.EMAIL ? contact.getEmail(type) : contact.getAddress(type);
            if (!Helper.isNullOrEmpty(detail)) {
                // The language is always looked up by the phone number of the same type, even when
                // the row shows an email or an address. Whitespace is removed first, so "+1 555
                // 0100" is looked up as "+15550100".
                String phone = contact.getPhone(type);
                if (phone != null) {
                    contact.loadLanguage(DbHelper.getLanguagePref(context, phone.replaceAll("\\s+", "")));
                }
                list.add(contact);
            }
        }
        // Sorts case-insensitively by the name the order gives; AUTOMATIC uses the display name.
        Collections.sort(list, (a, b) -> order.getName(a).compareToIgnoreCase(order.getName(b)));
        return list;
    }

    /**
     * A disabled translation gives "none". A language not set automatically gives its own code. A
     * null Language, or one set automatically, leaves the code as it was.
     */
    private void loadLanguage(Language language) {
        mLanguage = language;
        if (language != null && language.translationEnabled == Language.TRANSLATION_DISABLED) {
            mLanguageCode = "none";
        } else if (language != null && language.setBy != Language.SET_BY_AUTO) {
            mLanguageCode = language.languageCode;
        }
    }

    public String getLanguageCode() {
        return mLanguageCode;
    }

    public void setLanguageCode(String languageCode) {
        mLanguageCode = languageCode;
    }

    public Language getLanguage() {
        return mLanguage;
    }

    public void setLanguage(Language language) {
        mLanguage = language;
    }

    private String getDetail(String mimeType, int type) {
        Map<Integer, String> details = mDetails.get(mimeType);
        return details == null ? null : details.get(type);
    }

    @Override
    public String getPhone(int type) {
        return getDetail(Phone.CONTENT_ITEM_TYPE, type);
    }

    @Override
    public String getEmail(int type) {
        return getDetail(Email.CONTENT_ITEM_TYPE, type);
    }

    @Override
    public String getAddress(int type) {
        return getDetail(StructuredPostal.CONTENT_ITEM_TYPE, type);
    }

    @Override
    public long getId() {
        return mId;
    }

    @Override
    public String getLookupKey() {
        return mLookupKey;
    }

    @Override
    public String getDisplayName() {
        return mDisplayName;
    }

    @Override
    public String getFirstName() {
        return mFirstName;
    }

    @Override
    public String getLastName() {
        return mLastName;
    }

    @Override
    public int getContactColor() {
        // The id modulo 8 picks the colour; for example, id 10 gives index 2, which is 0xFF3949AB.
        return COLORS[(int) (mId % COLORS.length)];
    }

    @Override
    public char getContactLetter(ContactSortOrder order) {
        String name = order.getName(this);
        // Returns '?' for a missing or empty name, otherwise the first character in upper case.
        return Helper.isNullOrEmpty(name) ? '?' : Character.toUpperCase(name.charAt(0));
    }

    @Override
    public char getContactLetter() {
        return getContactLetter(ContactSortOrder.AUTOMATIC);
    }

    @Override
    public Uri getPhotoUri() {
        return mPhotoUri == null ? null : Uri.parse(mPhotoUri);
    }

    @Override
    public Set<Long> getGroupIds() {
        // A new, empty set on each call.
        return new HashSet<>();
    }

    @Override
    public boolean matchesQuery(String[] tokens) {
        for (String token : tokens) {
            // Any single token is enough to match. The search covers the display name plus the
            // details map's text form, so numbers, emails and addresses match too, ignoring case.
            if ((mDisplayName + " " + mDetails).toLowerCase().contains(token.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setChecked(boolean checked, boolean propagate) {
        mChecked = checked;
        // Without propagate only the flag changes and no listener is told.
        if (propagate) {
            for (OnContactCheckedListener listener : mListeners) {
                listener.onContactChecked(this, checked, true);
            }
        }
    }

    @Override
    public void addOnContactCheckedListener(OnContactCheckedListener listener) {
        mListeners.add(listener);
    }
}
