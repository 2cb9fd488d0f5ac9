package com.peltemex.bable.contact.contact;

import android.net.Uri;

import com.peltemex.bable.contact.ContactElement;

import java.util.Set;

/**
 * A contact entry with per-category email, phone and address lookups. First and last name may be
 * null, so callers must check before using them. getContactLetter without an order uses the
 * default sort order.
 */
public interface Contact extends ContactElement {

    /**
     * Returns the stored lookup key.
     *
     * @return The lookup key
     */
    String getLookupKey();

    /**
     * The contact's first name, if known. May be null.
     *
     * @return The contact's first name
     */
    String getFirstName();

    /**
     * The contact's last name, if known. May be null.
     *
     * @return The contact's last name
     */
    String getLastName();

    /**
     * The contact's color.
     *
     * @return The contact's color
     */
    int getContactColor();

    /**
     * The contact's first letter.
     *
     * @return The contact's first letter
     */
    char getContactLetter(ContactSortOrder order);

    /**
     * The contact's first letter, using the default sort order.
     *
     * @return The contact's first letter
     */
    char getContactLetter();

    /**
     * The contact's first email in the chosen category.
     *
     * @param type The category to search in
     * @return The first email of the contact
     */
    String getEmail(int type);

    /**
     * The contact's first phone number in the chosen category.
     *
     * @param type The category to search in
     * @return The first phone number of the contact
     */
    String getPhone(int type);

    /**
     * The contact's first address in the chosen category.
     *
     * @param type The category to search in
     * @return The first address of the contact
     */
    String getAddress(int type);

    /**
     * Returns the URI for the contact's picture, if it has one.
     *
     * @return The contact's photo uri
     */
    Uri getPhotoUri();

    /**
     * Returns the id of every group this contact is associated with
     *
     * @return The set of contact groups.
     */
    Set<Long> getGroupIds();
}
